/*
 * Holds a top-ten score table kept in descending order and draws it under a title with a Back
 * button. SetValues replaces the table from an outside array. SetNewBestValue inserts a score at
 * its rank, shifts lower entries down and drops the tenth.
 */
package com.misavo.meteorfullwvga;

import android.graphics.Bitmap;
import android.graphics.Canvas;

class ScoreMenu {
    public static final int BTN_WIDTH = 246;
    public static final int BTN_HEIGHT = 58;

    private static final int BTN_BACK_X = 120;
    private static final int BTN_BACK_Y = 740;

    private static final int TEXT_BACK_X = 192;
    private static final int TEXT_BACK_Y = 757;

    private static final int TEXT_TITLE_X = 122;
    private static final int TEXT_TITLE_Y = 2;

    public Bitmap texButton;

    private GLSprite sprButton = new GLSprite(0, 0, BTN_WIDTH, BTN_HEIGHT-1, 0, 0, 256);

    private GLFont gameFont;

    public int bestRecords[] = new int[10];
	
	public ScoreMenu() {
        for ( int i = 0; i < 10; i++)
            bestRecords[i] = 0;
	}

    public void SetFont(GLFont aFont) {
        gameFont = aFont;
    }

    /**
     * nValues must hold at least ten entries, or the loop throws ArrayIndexOutOfBoundsException.
     */
    public void SetValues( int nValues[] ) {

        for ( int i = 0; i < 10; i++)
            bestRecords[i] = nValues[i];

    }

    /**
     * For example, with the table 90, 50, 20, ..., inserting 60 stops at i = 1, shifts 50 and 20
     * down and writes 60. A score equal to an existing entry stops with no change, so it is not
     * added twice. A score not above any entry also leaves the table unchanged.
     */
    public final void SetNewBestValue( int aScore) {

        for ( int i = 0; i < 10; i++)
            if ( bestRecords[i] < aScore ) {
                for ( int j = 9; j >= i+1; j--)
                    bestRecords[j] = bestRecords[j-1];

                bestRecords[i] = aScore;
                break;
            }
            else {
                if ( bestRecords[i] == aScore)
                    break;
            }

    }

    public void draw(Canvas canvas)
    {
        sprButton.SetPos(BTN_BACK_X, BTN_BACK_Y);
        sprButton.draw(canvas, texButton);

        gameFont.DrawText(canvas, "Best Scores", TEXT_TITLE_X, TEXT_TITLE_Y);
        gameFont.DrawText(canvas, "Back", TEXT_BACK_X, TEXT_BACK_Y);

        // Row i is drawn at y 60 + 30i, spanning 60 to 330. The index passed at x 5 runs from 0 to
        // 9.
        for ( int i = 0; i < 10; i++)
        {
            gameFont.DrawTextEx(canvas, i, 5, 60+ i*30);
            gameFont.DrawText(canvas,".......", 30, 60+ i*30);
            gameFont.DrawTextEx(canvas, bestRecords[i], 200, 60+ i*30);
        }
    }
}
