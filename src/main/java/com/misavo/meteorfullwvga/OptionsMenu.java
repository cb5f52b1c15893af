/*
 * Shows the options screen with a Back button and a sound-volume slider, and passes touches to
 * that slider. The constructor gives both sliders their track sprites, one shared ball sprite and
 * a y position. When the sound slider reports a change, AdjustSound pushes its percent to iSound.
 * iSound starts null, so it must be assigned before any touch moves the slider.
 */
package com.misavo.meteorfullwvga;

import android.graphics.Bitmap;
import android.graphics.Canvas;

class OptionsMenu {
    public static final int BTN_WIDTH = 246;
    public static final int BTN_HEIGHT = 58;

    private static final int BTN_BACK_X = 120;
    private static final int BTN_BACK_Y = 740;

    private static final int TEXT_BACK_X = 192;
    private static final int TEXT_BACK_Y = 757;

    private static final int TEXT_TITLE_X = 154;
    private static final int TEXT_TITLE_Y = 2;

    private static final int SOUND_TXT_X = 5;
    private static final int SOUND_TXT_Y = 65;
    private static final int MUSIC_TXT_X = 5;
    private static final int MUSIC_TXT_Y = 165;

    public Bitmap texSliders;
    public Bitmap texButton;

    private GLSprite sprButton = new GLSprite(0, 0, BTN_WIDTH, BTN_HEIGHT-1, 0, 0, 256);

    private CSlider sliderMusic = new CSlider();
    private CSlider sliderSound = new CSlider();

    GLSprite sprBall = new GLSprite(0,0,27, 26, 0, 230, 256);
    GLSprite sprMusic = new GLSprite(34,200,256, 32, 0, 197, 256);
    GLSprite sprSound = new GLSprite(34,100,256, 32, 0, 197, 256);

    private GLFont gameFont;

    public CSound iSound = null;

	public OptionsMenu() {
        // Both sliders receive the same sprBall instance rather than separate copies.
        sliderMusic.m_sprSlider = sprMusic;
        sliderSound.m_sprSlider = sprSound;
        sliderSound.m_sprBall = sprBall;
        sliderMusic.m_sprBall = sprBall;

        // These y values match the y positions of the sprMusic and sprSound track sprites, 200 and
        // 100.
        sliderMusic.SetY(200);
        sliderSound.SetY(100);
    }

    public void SetFont(GLFont aFont) {
        gameFont = aFont;
    }

    /**
     * Only moves the slider. It does not call AdjustSound, so iSound is not touched here.
     */
    public void SetSoundVolume(int nVolume) {
        sliderSound.SetSliderPercent(nVolume);
    }

    public final void AdjustSound() {
        iSound.SetSoundVolume(sliderSound.GetSliderPercent());
    }

    public final void ProcessUI(int nMsg, int nX, int nY)
    {
        // The volume is pushed only when the slider's ProcessUI returns true.
        if ( sliderSound.ProcessUI(nMsg, nX, nY) )
            AdjustSound();
    }

    public void draw(Canvas canvas) {
        sprButton.SetPos(BTN_BACK_X, BTN_BACK_Y);
        sprButton.draw(canvas, texButton);
        sliderSound.draw(canvas, texSliders);

        gameFont.DrawText(canvas, "Options", TEXT_TITLE_X, TEXT_TITLE_Y);
        gameFont.DrawText(canvas, "Back", TEXT_BACK_X, TEXT_BACK_Y);

        gameFont.DrawText(canvas, "Sound", SOUND_TXT_X, SOUND_TXT_Y);
    }
}
