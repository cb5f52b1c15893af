/*
 * Tests the launcher's first frames and the settings file carried from one activity's life to the
 * next.
 */
package com.misavo.meteorfullwvga;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.view.KeyEvent;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /** The start: the launcher's first frames show the main menu, written to target/main-menu.png. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void firstFramesDrawTheMainMenuAndTheThirdLoadsTheBackgrounds() throws Exception {
        Game game = new Game().frames(2);
        // The backgrounds load on the third frame, not in the first two.
        assertNull(game.level.m_nTextureBg[0]);
        game.frames(1);
        assertNotNull(game.level.m_nTextureBg[0]);
        Bitmap screen = ShadowScreen.screen;
        try (FileOutputStream out = new FileOutputStream("target/main-menu.png")) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        assertEquals(GLThread.MAIN_MENU, game.state());
        // For rows from y 250, every 110 px, the pixel at x 130 is exactly 0xFF2A5DB0, and the
        // pixel 60 px lower is not.
        for (int y = 250; y < 700; y += 110) {
            assertEquals(0xFF2A5DB0, screen.getPixel(130, y));
            assertNotEquals(0xFF2A5DB0, screen.getPixel(130, y + 60));
        }
    }

    @Test
    public void releaseWritesTheSettingsThatTheNextStartReadsOnItsFirstFrame() {
        Game first = new Game().newGame(0, 4);
        first.level.AddScore(1234);
        first.key(KeyEvent.KEYCODE_BACK).tap(240, 490);
        first.drag(162, 239, 100);
        // Destroying the activity calls release, which writes the settings file. The next Game's
        // first frame reads it: volume 80 from the drag, the quit game's 1234 as best record, and
        // tile 4's level, mission and lives, so a choice dialog is offered.
        first.app.pause().stop().destroy();
        Game next = new Game().frames(1);
        assertEquals(80, next.level.iSound.GetSoundVolume());
        assertEquals(1234, next.level.m_pScoreMenu.bestRecords[0]);
        CSettings saved = next.thread.iSettings;
        assertEquals(11, saved.m_uiLevel);
        assertEquals(1, saved.m_uiMission);
        assertEquals(18, saved.m_uiNumLives);
        assertTrue(next.thread.IsChoiceDlg());
    }
}
