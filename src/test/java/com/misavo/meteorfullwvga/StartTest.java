package com.misavo.meteorfullwvga;

import static org.junit.Assert.*;

import android.graphics.Bitmap;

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
        assertNull(game.level.m_nTextureBg[0]);
        game.frames(1);
        assertNotNull(game.level.m_nTextureBg[0]);
        Bitmap screen = ShadowScreen.screen;
        try (FileOutputStream out = new FileOutputStream("target/main-menu.png")) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        assertEquals(GLThread.MAIN_MENU, game.state());
        for (int y = 250; y < 700; y += 110) {
            assertEquals(0xFF2A5DB0, screen.getPixel(130, y));
            assertNotEquals(0xFF2A5DB0, screen.getPixel(130, y + 60));
        }
    }
}
