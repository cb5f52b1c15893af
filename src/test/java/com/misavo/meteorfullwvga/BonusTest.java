/*
 * Tests that catching a falling bonus changes the rocket, ball or lives as its type says.
 * catchBonus drives every case the same way: it aims the ball straight down at a row 0 brick, puts
 * the ball back on the rocket and runs frames until the bonus has fallen. Because the rocket was
 * moved under the brick first, the bonus lands on it. The helper returns the same Game, so one
 * level can catch several bonuses in turn.
 */
package com.misavo.meteorfullwvga;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCanvas.RectPaintHistoryEvent;

@RunWith(RobolectricTestRunner.class)
public class BonusTest {

    /**
     * In mission 1, level 1 the surprise brick in column c drops bonus c. The ball knocks it out
     * from above, is put back on the rocket, and the rocket waits under the falling bonus.
     */
    private static Game catchBonus(Game game, int column) {
        MeteorLevel level = game.level;
        CBrick brick = level.m_pBricks[column];
        // Rocket and ball get the same x inside the brick, so the bonus that drops from the brick
        // falls onto the rocket.
        level.mRocket.SetX(brick.m_uiScreenX + 18);
        game.ball(brick.m_uiScreenX + 18, 40, 0, 1);
        game.frames(1);
        assertTrue(brick.IsBonusActive());
        // With the ball back on the rocket, it cannot hit more bricks or be lost while the loop
        // waits for the bonus.
        level.m_pBalls.InitBallOnRocket(level.mRocket);
        while (brick.IsBonusActive()) game.frames(1);
        return game;
    }

    @Test
    public void missileBonusArmsTheRocketAndAPressFiresShotsThatBreakBricks() {
        Game game = catchBonus(new Game().newGame(0, 0), CBrick.MissileSurprise);
        MeteorLevel level = game.level;
        assertTrue(level.mRocket.IsShootingEnabled());
        game.tap(240, 400).frames(1);
        // After one frame the screen should show a shot sprite from the elements image just above
        // the rocket's centre at x 270.
        assertTrue(Game.screen().contains("drawable/elements at (270,629) with height=22 and width=12 taken from Rect(37, 68"));
        assertTrue(level.m_pBricks[34].IsProcessed());
        // By the test's count, 80 frames are enough for that shot to reach brick 34 and break it.
        game.frames(80);
        assertFalse(level.m_pBricks[34].IsProcessed());
        // Bullets with the left one 2 px short of brick 30, whose left neighbour is gone, and the
        // right one under brick 32: each shot stops at the brick it hits.
        game = new Game().newGame(0, 0);
        level = game.level;
        // The shooter is set directly and brick 29 is emptied to build the case described above
        // without catching a bonus. UpdateNeighborBricks follows the life change so that the
        // neighbour data matches.
        level.SetShooter(CShooter.SHOOTER_BULLET);
        level.m_pBricks[29].m_ucLife = 0;
        level.UpdateNeighborBricks(29);
        level.mRocket.SetX(283);
        game.ball(60, 400, 1, 0);
        game.key(KeyEvent.KEYCODE_DPAD_CENTER).frames(80);
        assertFalse(level.m_pBricks[30].IsProcessed());
        assertFalse(level.m_pBricks[32].IsProcessed());
        // Brick 17 keeps its 3 lives, so the left shot stopped at brick 30 and went no further.
        assertEquals(3, level.m_pBricks[17].m_ucLife);
    }

    @Test
    public void fastAndSlowBonusesSetTheFastAndSlowSpeeds() {
        Game game = catchBonus(new Game().newGame(0, 0), CBrick.FastSurprise);
        // Each catch replaces m_uiDelta, so the slow bonus caught after the fast one leaves
        // SLOW_SPEED and not a combination of the two.
        assertEquals(MeteorLevel.FAST_SPEED, game.level.mRocket.m_uiDelta);
        catchBonus(game, CBrick.SlowSurprise);
        assertEquals(MeteorLevel.SLOW_SPEED, game.level.mRocket.m_uiDelta);
    }

    @Test
    public void wallBonusIsDrawnAtTheBottomOfThePlayAreaWhereTheBallBounces() {
        Game game = catchBonus(new Game().newGame(0, 0), CBrick.WallSurprise).frames(1);
        // The wall should be the last rect drawn in the frame after the catch: a 3 px strip across
        // the full 480 px width, from y 737 to 740.
        RectPaintHistoryEvent wall = shadowOf(ShadowScreen.frame).getLastDrawnRect();
        assertEquals(0, wall.left, 0);
        assertEquals(737, wall.top, 0);
        assertEquals(480, wall.right, 0);
        assertEquals(740, wall.bottom, 0);
        // A ball heading down at y 720 bounces off the wall, and lives stay at the starting 18.
        CBall ball = game.ball(60, 720, 0, 1);
        game.frames(1);
        assertTrue(ball.m_fDirY < 0);
        assertEquals(18, game.level.GetLives());
        // A nearly level ball moving up across the rocket's line keeps its course.
        int x = game.level.mRocket.m_iCX;
        // The ball starts on the rocket's x at y 660, rising almost level. One frame later it
        // should be about 11 px further right, so neither the rocket nor the wall turned it.
        game.ball(x, 660, 0.9998f, -0.02f);
        game.frames(1);
        assertEquals(x + 11, ball.m_uiScreenX, 1);
    }

    @Test
    public void caughtBonusesTakeEffect() {
        Game game = new Game().newGame(0, 0);
        MeteorLevel level = game.level;
        catchBonus(game, CBrick.LifeSurprise);
        assertEquals(19, level.GetLives());
        catchBonus(game, CBrick.SmallSurprise);
        assertEquals(CMainRocket.ROCKET_SMALL_W2, level.mRocket.m_usHalfSize);
        catchBonus(game, CBrick.MagnetSurprise);
        assertTrue(level.mRocket.IsMagnetic());
        catchBonus(game, CBrick.FireBallSurprise);
        assertEquals(MeteorLevel.FIRE_BALL, level.m_pBalls.GetBallType());
        // At least three balls should now be chained from the first through m_pNextBall.
        catchBonus(game, CBrick._3Surprise);
        assertNotNull(level.m_pBalls.m_pNextBall.m_pNextBall);
    }
}
