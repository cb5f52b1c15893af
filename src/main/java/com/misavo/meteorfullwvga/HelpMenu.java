/*
 * Draws the help screen: background, a Back button at (120, 740) and the title and Back labels in
 * the shared font. texBg, texButton and the font must be assigned before draw; texBg arrives only
 * once the background textures load.
 */
package com.misavo.meteorfullwvga;

import android.graphics.Bitmap;
import android.graphics.Canvas;

class HelpMenu {
	private static final int TEXT_BACK_X 	= 192;
	private static final int TEXT_TITLE_Y 	= 2;
	private static final int TEXT_BACK_Y 	= 757;
	private static final int TEXT_TITLE_X  = 192;

	private static final int BTN_BACK_X   = 120;
	private static final int BTN_BACK_Y   = 740;

	
	
	public static final int BTN_WIDTH = 246;
	public static final int BTN_HEIGHT = 58;
	private GLSprite sprBg;
	private GLSprite sprButton;

	private GLFont gameFont;
	public Bitmap texBg, texButton;
	
	public HelpMenu()
	{
		sprBg     = new GLSprite(0, 25, 310, 390, 0, 0, 390); // BG
		sprButton = new GLSprite(0, 0, 246, 57, 0, 0, 256);		// button
	}
	
	public void SetFont(GLFont aFont)
	{
		gameFont = aFont;
	}
	
	public void draw(Canvas canvas) 
	{
		// draw background
		sprBg.draw(canvas, texBg);

		// This spot matches the area GLThread.ProcessUI treats as Back (x 120 to 360, y at least
		// 740).
		sprButton.SetPos(BTN_BACK_X, BTN_BACK_Y);
		sprButton.draw(canvas, texButton);
		
		gameFont.DrawText(canvas, "Help", TEXT_TITLE_X, TEXT_TITLE_Y);
		gameFont.DrawText(canvas, "Back", TEXT_BACK_X, TEXT_BACK_Y);
    }
}
