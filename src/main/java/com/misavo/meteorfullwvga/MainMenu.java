/*
 * Draws the main menu on an Android Canvas and turns touches into menu commands. ProcessUI records
 * two things on touch down: the pressed row and the command to send. On touch up it returns that
 * command and clears both. draw reads the pressed row so that row is shown with the pressed
 * sprite. gameFont, texBg and texButton are used directly by draw, so SetFont and both bitmaps
 * must be set before the first draw.
 */
package com.misavo.meteorfullwvga;

import android.graphics.Bitmap;
import android.graphics.Canvas;

class MainMenu {
    /**
     * Shared hit-box size for every button row: 246 wide and 58 high.
     */
    public static final int BTN_WIDTH = 246;
    public static final int BTN_HEIGHT = 58;

    /**
     * The five main rows share x 122, so their hit boxes span x 122 to 368.
     */
    private static final int BTN_START_X = 122;
    private static final int BTN_RESUME_X = 122;
    private static final int BTN_OPTIONS_X = 122;
    private static final int BTN_HELP_X = 122;
    private static final int BTN_SCORE_X = 122;
    private static final int BTN_CONTINUE_X = 42;
    private static final int BTN_ABORT_GAME_X = 42;

    /**
     * draw places rows at 247 + 110 * n, which gives 247, 357, 467, 577 and 687. The Options and
     * Records hit boxes below start 1 px lower than those drawn positions.
     */
    private static final int BTN_START_Y = 247;
    private static final int BTN_RESUME_Y = 357;
    private static final int BTN_OPTIONS_Y = 468;
    private static final int BTN_HELP_Y = 577;
    private static final int BTN_SCORE_Y = 688;
    private static final int BTN_CONTINUE_Y = 166;
    private static final int BTN_ABORT_GAME_Y = 257;

    /**
     * Each label sits 16 px below its button's top edge, for example 263 - 247 for New Game.
     */
    private static final int TEXT_START_X = 145;
    private static final int TEXT_RESUME_X = 167;
    private static final int TEXT_OPTIONS_X = 157;
    private static final int TEXT_HELP_X = 190;
    private static final int TEXT_SCORE_X = 158;

    private static final int TEXT_START_Y = 263;
    private static final int TEXT_RESUME_Y = 373;
    private static final int TEXT_OPTIONS_Y = 484;
    private static final int TEXT_HELP_Y = 593;
    private static final int TEXT_SCORE_Y = 704;

    public Bitmap texBg;
    public Bitmap texButton;

    private GLSprite sprBg = new GLSprite(0, 0, 480, 854, 0, 0, 480);
    private GLSprite sprButton = new GLSprite(0, 0, BTN_WIDTH, BTN_HEIGHT-1, 0, 0, 256);
    private GLSprite sprButtonDown = new GLSprite(0, 0, BTN_WIDTH, BTN_HEIGHT+4, 0, 194, 256);

    private GLFont gameFont;

    /**
     * Enables the Resume hit test in ProcessUI. It is set through ActivateDlg and read back by
     * IsChoiceDlg.
     */
    private boolean m_bChoiceOfLevel = false;

    /**
     * Command armed by the last touch down, or -1 when none is armed. m_nButtonDown holds the
     * drawn row 0..4, or -1.
     */
    private int m_nCurrentCmd = -1;
    private int m_nButtonDown = -1;

	public MainMenu() {
    }

    public final void ActivateDlg(boolean bFlag) {
        m_bChoiceOfLevel = bFlag;
    }

    public final boolean IsChoiceDlg() {
        return m_bChoiceOfLevel;
    }

    public void SetFont(GLFont aFont) {
        gameFont = aFont;
    }

    // nMsg: touch down or touch up; returns the chosen command on touch up, otherwise -1
	public int ProcessUI(int nMsg, int nX, int nY) {
        int iRet = -1;
		
        if ( nMsg == GLThread.WM_LBUTTONDOWN ) {
            // Each row's x range runs from its button X to X + BTN_WIDTH, edges included.
            if ( nX >= BTN_START_X && nX <= BTN_START_X + BTN_WIDTH && nY >= BTN_START_Y && nY <= BTN_START_Y + BTN_HEIGHT) {
                m_nButtonDown = 0;
                m_nCurrentCmd = GLThread.CMD_START_GAME;
            }
            // The rows are about 110 px apart and 58 px high, so at most one of these tests
            // matches. m_nButtonDown is the drawn row (0..4), but the returned command differs.
            if ( nX >= BTN_OPTIONS_X && nX <= BTN_OPTIONS_X + BTN_WIDTH && nY >= BTN_OPTIONS_Y && nY <= BTN_OPTIONS_Y + BTN_HEIGHT) {
                m_nButtonDown = 2;
                m_nCurrentCmd = GLThread.CMD_OPTIONS;
            }
            if ( nX >= BTN_SCORE_X && nX <= BTN_SCORE_X + BTN_WIDTH && nY >= BTN_SCORE_Y && nY <= BTN_SCORE_Y + BTN_HEIGHT) {
                m_nButtonDown = 4;
                m_nCurrentCmd = GLThread.CMD_SCORE;
            }
            if ( nX >= BTN_HELP_X && nX <= BTN_HELP_X + BTN_WIDTH && nY >= BTN_HELP_Y && nY <= BTN_HELP_Y + BTN_HEIGHT) {
                m_nButtonDown = 3;
                m_nCurrentCmd = GLThread.CMD_HELP;
            }
            // The Resume row is drawn every time, but it only reacts while the level-choice flag
            // is set. It returns CMD_LOAD_SAVED.
            if ( m_bChoiceOfLevel ) {
                if ( nX >= BTN_RESUME_X && nX <= BTN_RESUME_X + BTN_WIDTH && nY >= BTN_RESUME_Y && nY <= BTN_RESUME_Y + BTN_HEIGHT) {
                    m_nButtonDown = 1;
                    m_nCurrentCmd = GLThread.CMD_LOAD_SAVED;
                }
            }
        }
        else
            if ( nMsg == GLThread.WM_LBUTTONUP ) {
                // Returns the armed command wherever the finger is lifted. For example, a down at
                // (200, 500) arms CMD_OPTIONS because 500 lies in 468..526. An up at any point
                // then returns it. An up with nothing armed returns -1.
                m_nButtonDown = -1;
                iRet = m_nCurrentCmd;
                m_nCurrentCmd = -1;
            }

        return iRet;
    }

    public void draw(Canvas canvas) {
        // The background goes first so that buttons and labels are painted over it.
        sprBg.draw(canvas, texBg);

        // Row 0 is handled on its own, and the loop below covers rows 1 to 4.
        if ( m_nButtonDown == 0 ) {
            sprButtonDown.SetPos(BTN_START_X, BTN_START_Y);
            sprButtonDown.draw(canvas, texButton);
        }
        else {
            sprButton.SetPos(BTN_START_X, BTN_START_Y);
            sprButton.draw(canvas, texButton);
        }

            // Loop index i stands for row i + 1, matching m_nButtonDown values 1..4. For example,
            // i = 1 draws at y 247 + 220 = 467.
            for (int i = 0; i < 4; i++) {
                if (i+1 == m_nButtonDown) {
                    sprButtonDown.SetPos(BTN_START_X, 110 * (i + 1) + BTN_START_Y);
                    sprButtonDown.draw(canvas, texButton);
                } else {
                    sprButton.SetPos(BTN_START_X, 110 * (i + 1) + BTN_START_Y);
                    sprButton.draw(canvas, texButton);
                }
            }

        // Text is drawn after the sprites so it sits on top. The Resume label is drawn whether or
        // not the row is active.
        gameFont.DrawText(canvas, "1.4.1", 80, 20);
        gameFont.DrawText(canvas, "New Game", TEXT_START_X, TEXT_START_Y);
        gameFont.DrawText(canvas, "Options", TEXT_OPTIONS_X, TEXT_OPTIONS_Y);
        gameFont.DrawText(canvas, "Help", TEXT_HELP_X, TEXT_HELP_Y);
        gameFont.DrawText(canvas, "Records", TEXT_SCORE_X, TEXT_SCORE_Y);

        gameFont.DrawText(canvas, "Resume", TEXT_RESUME_X, TEXT_RESUME_Y);
    }
}
