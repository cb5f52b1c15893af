/*
 * Robolectric tests of launching the ball, steering the rocket and bouncing, each starting level 1
 * through the Game helper and checking fields after a counted number of frames.
 */
package com.misavo.meteorfullwvga;

import static org.junit.Assert.*;

import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BallTest {

    @Test
    public void keysAndTrackballLaunchTheBallAndMoveTheRocket() {
        Game game = new Game().newGame(0, 0);
        MeteorLevel level = game.level;
        game.key(KeyEvent.KEYCODE_DPAD_CENTER);
        assertFalse(level.m_pBalls.m_bSnap2Rocket);
        game.app.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        // While the right key is held, the rocket moves frame by frame: the test expects centre x
        // 270 after five frames and no further move once the key is released.
        game.frames(5);
        assertEquals(270, level.mRocket.m_iCX);
        game.app.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_RIGHT));
        game.frames(2);
        assertEquals(270, level.mRocket.m_iCX);
        level.m_pBalls.InitBallOnRocket(level.mRocket);
        // The ball goes back on the rocket first, so a trackball move of -2 is expected to shift
        // the rocket from 270 to 251, and the DOWN that follows can be checked to launch it.
        game.trackball(Game.MOVE, -2);
        assertEquals(251, level.mRocket.m_iCX);
        game.trackball(Game.DOWN, 0);
        assertFalse(level.m_pBalls.m_bSnap2Rocket);
    }

    @Test
    public void ballBouncesOffTheWallsAndTheRocket() {
        Game game = new Game().newGame(0, 0);
        CBall ball = game.ball(15, 400, -0.6f, -0.8f);
        game.frames(1);
        assertTrue(ball.m_fDirX > 0);
        game.ball(300, 20, 0.6f, -0.8f);
        game.frames(1);
        assertTrue(ball.m_fDirY > 0);
        game.ball(240, 600, 0, 1);
        game.frames(3);
        assertTrue(ball.m_fDirY < 0);
        assertTrue(ShadowSpeaker.last.wasResourcePlayed(R.raw.balldevice));
        // The count is still the starting 18, so the bounce off the rocket cost no life.
        assertEquals(18, game.level.GetLives());
    }
}
