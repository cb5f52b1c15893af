/*
 * Tests the main menu buttons, the sound slider, the help screen and the table of best records.
 * The records are also tested directly through ScoreMenu's SetValues and SetNewBestValue.
 */
package com.misavo.meteorfullwvga;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {

    @Test
    public void mainMenuButtonsOpenTheirScreensAndBackReturns() {
        // The tap at (40,150) is expected to hit no button.
        Game game = new Game().frames(3).tap(40, 150);
        assertEquals(GLThread.MAIN_MENU, game.state());
        // Each row holds a button's touch y, the screen it opens, and the y of its pressed title
        // image, 23 px above the touch. The image shows while the finger is down, and the screen
        // changes on release.
        int[][] buttons = {{270, GLThread.START_MENU, 247}, {490, GLThread.OPTIONS_MENU, 467},
                {600, GLThread.HELP_MENU, 577}, {710, GLThread.SCORE_MENU, 687}};
        for (int[] button : buttons) {
            game.touch(Game.DOWN, 240, button[0]).frames(1);
            assertTrue(Game.screen().contains("drawable/title at (122," + button[2] + ") with height=62"));
            game.touch(Game.UP, 240, button[0]);
            assertEquals(button[1], game.state());
            // (240,760) is the back button on each of these screens.
            game.tap(240, 760);
            assertEquals(GLThread.MAIN_MENU, game.state());
        }
        game.tap(240, 380);
        assertEquals(GLThread.MAIN_MENU, game.state());
    }

    @Test
    public void soundSliderSetsTheVolumeSoundPoolPlaysAt() {
        Game game = new Game().frames(3).tap(240, 490);
        // Dragging from x 162 to 470 sets full volume, 100. The drag from 290 to 239 leaves a
        // volume that SoundPool then plays at 0.8 left volume.
        game.drag(162, 470, 100);
        assertEquals(100, game.level.iSound.GetSoundVolume());
        game.drag(290, 239, 100);
        game.tap(240, 760).newGame(0, 0).tap(10, 20);
        ShadowSpeaker speaker = ShadowSpeaker.last;
        assertEquals(0.8f, speaker.getResourcePlaybacks(R.raw.change).get(0).leftVolume, 0.001f);
    }

    @Test
    public void helpShowsItsPicture() {
        Game game = new Game().frames(3).tap(240, 600).frames(1);
        assertTrue(Game.screen().contains("drawable/help at (0,25) with height=390 and width=310"));
    }

    @Test
    public void recordsShowTheTenBestHighestFirstWithAnAbortedGamesScore() {
        Game game = new Game().newGame(0, 0);
        ScoreMenu records = game.level.m_pScoreMenu;
        // The aborted game's 600 goes in third. The list stays ten long, so 10 drops off, and the
        // records screen draws its digits from font_all.
        records.SetValues(new int[] {900, 700, 500, 300, 100, 90, 70, 50, 30, 10});
        game.level.AddScore(600);
        game.key(android.view.KeyEvent.KEYCODE_BACK).tap(240, 710).frames(1);
        assertArrayEquals(new int[] {900, 700, 600, 500, 300, 100, 90, 70, 50, 30}, records.bestRecords);
        assertTrue(Game.screen().contains("font_all at (200,120) with height=24 and width=24 taken from Rect(192, 120"));
    }

    @Test
    public void newBestValueIsInsertedInOrderOnceAndOnlyAboveALowerOne() {
        ScoreMenu records = new Game().level.m_pScoreMenu;
        // 400 is inserted between 500 and 300, while 300 and 0 are not added again. With a full
        // list, 11 goes first and the lowest entry, 1, drops out.
        records.SetValues(new int[] {500, 300, 100, 0, 0, 0, 0, 0, 0, 0});
        records.SetNewBestValue(400);
        records.SetNewBestValue(300);
        records.SetNewBestValue(0);
        assertArrayEquals(new int[] {500, 400, 300, 100, 0, 0, 0, 0, 0, 0}, records.bestRecords);
        records.SetValues(new int[] {10, 9, 8, 7, 6, 5, 4, 3, 2, 1});
        records.SetNewBestValue(11);
        assertArrayEquals(new int[] {11, 10, 9, 8, 7, 6, 5, 4, 3, 2}, records.bestRecords);
    }
}
