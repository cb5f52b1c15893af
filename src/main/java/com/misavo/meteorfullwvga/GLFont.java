/*
 * Draws text on a Canvas from one bitmap that holds glyphs in fixed 24-pixel square cells. Load
 * builds one sprite per character of fontChars, each mapped to its cell, and SetTexture supplies
 * the bitmap; both are needed before any draw call. DrawText and DrawGrayText look up each
 * character's index in fontChars and advance 24 pixels per character, so the drawn width equals
 * GetTextLength.
 */
package com.misavo.meteorfullwvga;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

class GLFont
{
	private static final	int		FONT_HEIGHT = 24;
	/**
	 * A character's index here picks its glyph cell, so this order must match the texture layout;
	 * matching is case sensitive and there is no space, so spaces fall into the blank-gap case.
	 */
	private static final	String	fontChars   = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789:,.!-";
	private static final	int		NUM_CHARS = fontChars.length();

	private GLSprite[] sprChars = new GLSprite[NUM_CHARS];
	
	public Bitmap	fontTexture;
	private Paint m_grayPaint = new Paint();
	
	public void Load()
	{
	  	// Black at half alpha (0x80), used as a translucent overlay.
	  	m_grayPaint.setColor(0x80000000);
		// Glyphs are laid out 10 per row in the font texture
		for ( int i = 0; i < NUM_CHARS; i++ )
		{
		     // Cell origin from the index, e.g. '0' at index 52 maps to (2*24, 5*24) = (48, 120).
		     sprChars[i] = new GLSprite ( 0, 0, FONT_HEIGHT, FONT_HEIGHT, (i%10)*FONT_HEIGHT, (i/10)*FONT_HEIGHT, 256 );
		}
	}

	public int GetFontSize ( )
	{
	    return FONT_HEIGHT;
	}
	
	
	public int GetTextLength ( String pString )
	{
	    return pString.length() * FONT_HEIGHT;
	}
	
	
	public void SetTexture ( Bitmap nTexture )
	{
		fontTexture = nTexture;
	}
	
	
	public void DrawGrayText ( Canvas gl, String pString, int X, int Y )
	{
		int uiCurPos = 0;
	  	
		
		
		for ( int i = 0; i < pString.length(); i++ )
		{
			int j = 0;
			
			while ( ( j < NUM_CHARS ) && ( fontChars.charAt( j ) != pString.charAt( i ) ) ) j++;
		
			// Unknown characters leave a blank gap
			if ( j == NUM_CHARS ) { uiCurPos+=FONT_HEIGHT; continue; } 
			
			// One sprite is shared by every occurrence of a character, so its position is reset
			// before each draw.
			sprChars[j].SetPos ( X+uiCurPos, Y );
			sprChars[j].drawGray( gl, fontTexture);
			
			// Darken the glyph with a translucent overlay
			gl.drawRect(X+uiCurPos, Y, X+uiCurPos+FONT_HEIGHT, Y+FONT_HEIGHT, m_grayPaint);
		
			uiCurPos+=FONT_HEIGHT;
		}
	}
	
	
	public void DrawText ( Canvas gl, String pString, int X, int Y )
	{
	
		int uiCurPos = 0;
		
		for ( int i = 0; i < pString.length(); i++ )
		{
			int j = 0;
			
			while ( ( j < NUM_CHARS ) && ( fontChars.charAt( j ) != pString.charAt( i ) ) ) j++;
		
			if ( j == NUM_CHARS ) { uiCurPos+=FONT_HEIGHT; continue; } 
			
			sprChars[j].SetPos ( X+uiCurPos, Y );
			sprChars[j].draw( gl, fontTexture);
		
			uiCurPos+=FONT_HEIGHT;
		}
	}
	
	
	public void DrawTextEx ( Canvas gl, int uiValue, int iX, int iY )
	{
	    // Prints the decimal form; '-' is in fontChars, so negative values draw too.
	    DrawText ( gl, uiValue+"", iX, iY );
	}
	
}
