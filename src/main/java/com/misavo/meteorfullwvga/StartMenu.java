/*
 * Draws the episode-select screen: nine episode tiles, a row of three difficulty labels and a Back
 * button. It also maps touches to a difficulty and an episode command. The constructor lays the
 * tiles out in a 3x3 grid and builds a hit region for each tile and each difficulty label. A touch
 * down on a label sets m_ucGameLevel. draw uses that value to show one label normal and the others
 * gray, and GetGameLevel reports it. A touch up on a tile returns that episode's command.
 */
package com.misavo.meteorfullwvga;

import android.graphics.Bitmap;
import android.graphics.Canvas;

class StartMenu {
    public static final int BTN_WIDTH = 246;
    public static final int BTN_HEIGHT = 58;

    public static final int BTN_BACK_X = 120;
    public static final int BTN_BACK_Y = 740;

    private static final int TEXT_BACK_X = 192;
    private static final int TEXT_BACK_Y = 757;
    private static final int TEXT_TITLE_X = 160;
    private static final int TEXT_TITLE_Y = 2;

    private static final int TEXT_Y = 30;
    private static final int TEXT_EASY_X = 5;
    private static final int TEXT_NORM_X = 110;
    private static final int TEXT_HARD_X = 215;

    /**
     * These values equal the index into m_rgnDifficulty, because ProcessUI stores the hit index
     * directly as the level.
     */
    public static final int GAME_EASY = 0;
    public static final int GAME_NORMAL = 1;
    public static final int GAME_HARD = 2;

    /**
     * Tile size in pixels, used both for the screen rectangle and for the texture cell.
     */
    private static final int EP_W = 115;
    private static final int EP_H = 150;

    public Bitmap texBg;
    public Bitmap texButton;

    private GLSprite sprButton = new GLSprite(0, 0, BTN_WIDTH, BTN_HEIGHT-1, 0, 0, 256);

    private GLSprite[] sprEpisodes = new GLSprite[9];

    private CHitRegion[] m_rgnEpisodes = new CHitRegion[9];
    private CHitRegion[] m_rgnDifficulty = new CHitRegion[3];

    private GLFont gameFont;

    private boolean m_bExtraInfo = false;

    /**
     * Starts at 2, which is GAME_HARD, until a difficulty label is touched.
     */
    private int m_ucGameLevel = 2;
    private int m_ucGameEpisode = 0;

	public StartMenu() {
        for (int i = 0; i < 9; i++) {
            int tX,tY;
            // Texture cells: the first five are stacked 150 apart in the column at x 0, and the
            // other four in the column at x 115. For example, i = 6 gives tX 115 and tY 150.
            if ( i < 5) {
                tX = 0;tY = i*EP_H;
            }
            else {
                tX = EP_W;tY = (i-5)*EP_H;
            }
            int nX, nY;
            // Screen grid: the column is i % 3 with a 130 px step, and the row is i / 3 with a 170
            // px step. For example, i = 5 lands at (300, 240). Tiles are 115 wide, leaving gaps of
            // 15 px between columns and 20 px between rows.
            nX = 40 + (i % 3)*130; nY = 70+(i/3)*(EP_H+20);
            sprEpisodes[i] = new GLSprite(nX, nY, EP_W, EP_H, tX, tY, 512);
            // The hit region is built from the same x, y, width and height as the tile sprite.
            m_rgnEpisodes[i] = new CHitRegion(nX, nY, EP_W, EP_H );

        }

        // Each box is 100 by 25 at y 25, starting at the x of its label (5, 110 and 215).
        m_rgnDifficulty[0] = new CHitRegion( 5, 25, 100, 25 );
        m_rgnDifficulty[1] = new CHitRegion( 110, 25, 100, 25 );
        m_rgnDifficulty[2] = new CHitRegion( 215, 25, 100, 25 );

    }

    public final int GetGameLevel() {
        return m_ucGameLevel;
    }

    public void SetFont(GLFont aFont) {
        gameFont = aFont;
    }

    public void draw(Canvas canvas) {

        // Tiles are drawn first, then the button and text over them.
        for ( int i = 0; i < 9; i++ )
            sprEpisodes[i].draw(canvas, texBg);

        sprButton.SetPos(BTN_BACK_X, BTN_BACK_Y);
        sprButton.draw(canvas, texButton);
        gameFont.DrawText(canvas, "Welcome", TEXT_TITLE_X, TEXT_TITLE_Y);
        gameFont.DrawText(canvas, "Back", TEXT_BACK_X, TEXT_BACK_Y);

        // Any level other than 0 or 1 falls into the last branch and highlights Hard.
        if (m_ucGameLevel == GAME_EASY) {
            gameFont.DrawText(canvas, "Easy", TEXT_EASY_X, TEXT_Y);
            gameFont.DrawGrayText(canvas, "Norm", TEXT_NORM_X, TEXT_Y);
            gameFont.DrawGrayText(canvas, "Hard", TEXT_HARD_X, TEXT_Y);
        } else if (m_ucGameLevel == GAME_NORMAL) {
            gameFont.DrawGrayText(canvas, "Easy", TEXT_EASY_X, TEXT_Y);
            gameFont.DrawText(canvas, "Norm", TEXT_NORM_X, TEXT_Y);
            gameFont.DrawGrayText(canvas, "Hard", TEXT_HARD_X, TEXT_Y);
        } else {
            gameFont.DrawGrayText(canvas, "Easy", TEXT_EASY_X, TEXT_Y);
            gameFont.DrawGrayText(canvas, "Norm", TEXT_NORM_X, TEXT_Y);
            gameFont.DrawText(canvas, "Hard", TEXT_HARD_X, TEXT_Y);
        }
    }

    // nMsg: touch down selects difficulty, touch up picks an episode and returns CMD_EP1 + episode
    int ProcessUI(int nMsg, int nX, int nY) {
        // Touch up on a tile returns CMD_EP1..CMD_EP1 + 8, which sets episode picks apart from
        // plain command numbers. Otherwise it returns -1.
        if (nMsg == GLThread.WM_LBUTTONUP) {
            // The first tile whose region contains the point wins, and its index is kept in
            // m_ucGameEpisode.
            for (int i = 0; i < 9; i++ )
                if (m_rgnEpisodes[i].IsHit(nX, nY)) {
                    m_ucGameEpisode = i;
                    return GLThread.CMD_EP1 + m_ucGameEpisode;
                }
        }


        // A touch down never returns a command. It only updates the level, and a touch outside all
        // three boxes keeps the current one.
        if (nMsg == GLThread.WM_LBUTTONDOWN) {
            for (int i = 0; i < 3; i++) {
                if (m_rgnDifficulty[i].IsHit(nX, nY)) {
                    m_ucGameLevel = i;
                }
            }
        }


        // Reached for touch-up misses, for every touch down and for any other message.
        return -1;
    }
}
