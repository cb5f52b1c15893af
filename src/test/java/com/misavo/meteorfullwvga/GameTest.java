/*
 * End-to-end tests of a game: starting an episode from the menu, steering and launching, clearing
 * a level, losing lives, pausing, leaving with the back key and resuming. Each test drives
 * MeteorActivity through the Game helper and reads results from the level's fields and the
 * thread's current screen type.
 */
package com.misavo.meteorfullwvga;

import static org.junit.Assert.*;

import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GameTest {

    @Test
    public void episodeTileStartsItsLevelFromTheMissionFile() {
        // Tile 4 is expected to open mission 1, episode 1, level 11 with 18 lives, 49 bricks and 4
        // robots, with the first brick a PlasmaBallSurprise at (12,60), and the frame to draw bg2.
        Game game = new Game().newGame(0, 4);
        MeteorLevel level = game.level;
        assertEquals(GLThread.GAME_LEVEL, game.state());
        assertEquals(1, level.m_nMission);
        assertEquals(1, level.m_nEpisode);
        assertEquals(11, level.m_nLevel);
        assertEquals(18, level.GetLives());
        assertEquals(49, level.m_pBricks.length);
        assertEquals(4, level.m_pRobots.length);
        assertEquals(12, level.m_pBricks[0].m_uiScreenX);
        assertEquals(60, level.m_pBricks[0].m_uiScreenY);
        assertEquals(CBrick.PlasmaBallSurprise, level.m_pBricks[0].m_ucType);
        assertTrue(Game.screen().contains("drawable/bg2"));
    }

    @Test
    public void pressLaunchesTheBallDragMovesTheRocketAndABrickHitScores() {
        Game game = new Game().newGame(1, 0);
        MeteorLevel level = game.level;
        assertTrue(level.m_pBalls.m_bSnap2Rocket);
        // A drag along y 780 puts the rocket's centre at the finger's x. A press held at x 100
        // pulls it there over 20 frames, and lifting that finger leaves the ball on the rocket,
        // while a tap higher up at (240,400) launches it.
        game.drag(240, 290, 780);
        assertEquals(290, level.mRocket.m_iCX);
        game.touch(Game.DOWN, 100, 780).frames(20);
        assertEquals(100, level.mRocket.m_iCX);
        game.touch(Game.UP, 100, 780);
        assertTrue(level.m_pBalls.m_bSnap2Rocket);
        game.tap(240, 400);
        assertFalse(level.m_pBalls.m_bSnap2Rocket);
        game.frames(60);
        assertTrue(level.m_nScore > 0);
    }

    /** Takes out every game brick but the usual one at the end of row 1, then the ball knocks that one out. */
    private static void clear(Game game) {
        // InitNeighborBricks runs after the lives are zeroed so the neighbour data matches the
        // emptied bricks. The ball then rises from y 130 into brick 23 from below.
        CBrick last = game.level.m_pBricks[23];
        for (CBrick brick : game.level.m_pBricks) if (brick != last && brick.IsGameBrick()) brick.m_ucLife = 0;
        game.level.InitNeighborBricks();
        game.ball(last.m_uiScreenX + 18, 130, 0, -1);
    }

    @Test
    public void clearedLevelFadesShowsTheNumberSavesAndLoadsTheNextOneAfterThirtyTheNextMission() {
        Game game = new Game().newGame(0, 0);
        MeteorLevel level = game.level;
        // Level 30 is set so that clearing it moves to the next mission. One frame breaks the last
        // brick; the next shows the level number beside the title and already holds level 1. After
        // 170 more frames, the settings file exists and level 1 is running with 37 bricks.
        level.m_nLevel = 30;
        clear(game);
        game.frames(1);
        assertFalse(level.m_pBricks[23].IsProcessed());
        game.frames(1);
        assertEquals(1, level.m_nMission);
        assertEquals(1, level.m_nLevel);
        assertTrue(Game.screen().contains("drawable/title at (110,230)"));
        assertTrue(Game.screen().contains("at (191,230) with height=15 and width=13 taken from Rect(38, 173"));
        game.frames(170);
        assertTrue(game.app.get().getFileStreamPath("meteorsettings.txt").exists());
        assertEquals(CBrick.FireBallSurprise, level.m_pBricks[0].m_ucType);
        assertEquals(37, level.m_pBricks.length);
        assertTrue(level.IsRunning());
        assertEquals(GLThread.GAME_LEVEL, game.state());
    }

    @Test
    public void clearingTheLastLevelOfTheThirdMissionCompletesTheGame() {
        Game game = new Game().newGame(0, 8);
        // Tile 8 starts the third mission. Clearing its level 30 shows a different title image
        // and, 170 frames later, returns to the main menu instead of loading a level.
        game.level.m_nLevel = 30;
        clear(game);
        game.frames(2);
        assertTrue(Game.screen().contains("drawable/title at (75,230) with height=14 and width=166"));
        game.frames(170);
        assertEquals(GLThread.MAIN_MENU, game.state());
    }

    @Test
    public void lostBallCostsALifeAndWithNoneLeftTheScoreGoesToTheRecords() {
        Game game = new Game().newGame(0, 0);
        MeteorLevel level = game.level;
        // A ball sent down at y 725 is lost within a frame, taking lives from 18 to 17, and after
        // 41 frames it is back on the rocket. With one life left, a lost ball ends the game within
        // three frames and puts the score of 150 first in the best records.
        game.ball(50, 725, 0, 1);
        game.frames(1);
        assertEquals(17, level.GetLives());
        game.frames(41);
        assertTrue(level.m_pBalls.m_bSnap2Rocket);
        level.AddScore(150);
        level.SetBallLife(1);
        game.ball(50, 725, 0, 1);
        game.frames(3);
        assertEquals(GLThread.MAIN_MENU, game.state());
        assertEquals(150, level.m_pScoreMenu.bestRecords[0]);
    }

    @Test
    public void pauseIconShowsTheDialogContinueResumesQuitSavesAndLeaves() {
        Game game = new Game().newGame(0, 0);
        MeteorLevel level = game.level;
        // The pause icon at (10,20) stops the level and draws the dialog, and (240,380) continues.
        // Activity pause and resume stop and restart the level too. The quit button at (240,470)
        // saves the position file and returns to the main menu.
        game.tap(10, 20).frames(1);
        assertFalse(level.IsRunning());
        assertTrue(Game.screen().contains("drawable/dlg at (113,332)"));
        game.tap(240, 380);
        assertTrue(level.IsRunning());
        game.app.pause();
        assertFalse(level.IsRunning());
        game.app.resume();
        assertTrue(level.IsRunning());
        game.tap(10, 20).tap(240, 470);
        assertEquals(GLThread.MAIN_MENU, game.state());
        assertTrue(game.app.get().getFileStreamPath("mdposition.txt").exists());
    }

    @Test
    public void backKeyLeavesTheGameThenTheSubMenuThenTheApp() {
        Game game = new Game().newGame(0, 0);
        // Back in a game saves the position and shows the main menu. From the options screen
        // opened at (240,490), back only returns to the main menu, and one more back finishes the
        // activity.
        game.key(KeyEvent.KEYCODE_BACK);
        assertEquals(GLThread.MAIN_MENU, game.state());
        assertTrue(game.app.get().getFileStreamPath("mdposition.txt").exists());
        game.tap(240, 490).key(KeyEvent.KEYCODE_BACK);
        assertEquals(GLThread.MAIN_MENU, game.state());
        assertFalse(game.app.get().isFinishing());
        game.key(KeyEvent.KEYCODE_BACK);
        assertTrue(game.app.get().isFinishing());
    }

    @Test
    public void resumeContinuesTheQuitGameFromItsPositionLivesAndScore() {
        Game game = new Game().newGame(1, 0);
        MeteorLevel level = game.level;
        // After quitting with score 40, 9 lives and brick 30 gone, LoadLevelL(0) loads level 0
        // into the same object, so the values checked after the resume tap can only come from the
        // saved files.
        level.AddScore(40);
        level.SetBallLife(9);
        level.m_pBricks[30].m_ucLife = 0;
        game.frames(1).key(KeyEvent.KEYCODE_BACK);
        level.LoadLevelL(0);
        game.tap(240, 380).frames(1);
        assertEquals(GLThread.GAME_LEVEL, game.state());
        assertEquals(40, level.m_nScore);
        assertEquals(9, level.GetLives());
        assertFalse(level.m_pBricks[30].IsProcessed());
        assertTrue(level.m_pBricks[29].IsProcessed());
    }
}
