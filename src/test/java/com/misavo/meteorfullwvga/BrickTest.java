/*
 * Tests brick hit rules on level 1 by calling BasicUpdate on chosen bricks directly, so each hit
 * is counted without aiming a ball; the boolean argument marks a vertical hit. Tests that need
 * bricks to move, animate, explode or be drawn run frames through the Game helper and read the
 * shadowed screen.
 */
package com.misavo.meteorfullwvga;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Mission 1, level 1: row 0 holds the surprises, row 1 (bricks 12..23) _3Switch, Hard, Animated,
 * Switch, Always, Partial, Bomb, Bomb, Brother, Brother, Transparent, Usual; brick 36 moves.
 */
@RunWith(RobolectricTestRunner.class)
public class BrickTest {

    private static Game level1() {
        return new Game().newGame(0, 0);
    }

    private static void hits(MeteorLevel level, CBrick brick, int n, boolean vertical) {
        // Each call counts as one hit, and the level's sound object is handed in.
        for (int i = 0; i < n; i++) brick.BasicUpdate(vertical, level.iSound);
    }

    @Test
    public void livesAndDrawTypesFollowTheBrickType() {
        MeteorLevel level = level1().level;
        CBrick switch3 = level.m_pBricks[12], hard = level.m_pBricks[13], switch2 = level.m_pBricks[15];
        CBrick always = level.m_pBricks[16], partial = level.m_pBricks[17], usual = level.m_pBricks[23];
        hits(level, switch3, 2, false);
        // After two hits the three-switch brick shows the Switch1 look.
        assertEquals(CBrick.Switch1, switch3.m_ucDrawType);
        hits(level, hard, 2, false);
        assertTrue(hard.IsProcessed());
        // The hard brick survives two hits and is gone after the third.
        hits(level, hard, 1, false);
        assertFalse(hard.IsProcessed());
        hits(level, switch2, 1, false);
        assertEquals(CBrick.Switch1, switch2.m_ucDrawType);
        // Ten vertical hits leave the always brick at 5 lives. It is not a game brick, so
        // GameTest's clear leaves it alone.
        hits(level, always, 10, true);
        assertEquals(5, always.m_ucLife);
        assertFalse(always.IsGameBrick());
        // The partial brick ignores three horizontal hits and loses a life only on the vertical
        // one, turning to the Partial2 look at 2 lives.
        hits(level, partial, 3, false);
        assertEquals(3, partial.m_ucLife);
        hits(level, partial, 1, true);
        assertEquals(2, partial.m_ucLife);
        assertEquals(CBrick.Partial2, partial.m_ucDrawType);
        hits(level, usual, 1, false);
        assertFalse(usual.IsProcessed());
        // Every hit above together is expected to total a score of 15.
        assertEquals(15, level.m_nScore);
    }

    @Test
    public void brothersGoTogetherOnceBothAreHit() {
        Game game = level1();
        MeteorLevel level = game.level;
        CBrick first = level.m_pBricks[20], second = level.m_pBricks[21];
        // Two hits on one brother leave it at 2 lives and set the level's brother count to 2.
        // After one more hit on each brother, a single frame removes both.
        hits(level, first, 2, false);
        assertEquals(2, first.m_ucLife);
        assertEquals(2, level.m_uiBrotherCount);
        hits(level, first, 1, false);
        hits(level, second, 1, false);
        game.frames(1);
        assertFalse(first.IsProcessed());
        assertFalse(second.IsProcessed());
    }

    @Test
    public void transparentBrickShowsOnlyOnceHit() {
        Game game = level1();
        CBrick brick = game.level.m_pBricks[22];
        game.frames(1);
        // The transparent brick at (382,85) is not drawn before it is hit and is drawn after one
        // hit.
        assertFalse(Game.screen().contains("at (382,85)"));
        hits(game.level, brick, 1, false);
        game.frames(1);
        assertTrue(Game.screen().contains("at (382,85)"));
    }

    @Test
    public void bombChainsToTheNextBombAndBlastsItsNeighbours() {
        Game game = level1();
        MeteorLevel level = game.level;
        // Crashing bomb 18 sets the explode counter of the next bomb, 19, to 45 as well, and brick
        // 30 is still standing at once. After 10 frames bricks 5 and 30 are gone while brick 28
        // remains.
        level.CrashBomb(level.m_pBricks[18], 0);
        assertEquals(45, level.m_pBricks[18].m_ucBombExplode);
        assertEquals(45, level.m_pBricks[19].m_ucBombExplode);
        assertTrue(level.m_pBricks[30].IsProcessed());
        game.frames(10);
        assertFalse(level.m_pBricks[5].IsProcessed());
        assertFalse(level.m_pBricks[30].IsProcessed());
        assertTrue(level.m_pBricks[28].IsProcessed());
    }

    @Test
    public void movingAndAnimatedBricksStepWhileTheGameRuns() {
        Game game = level1();
        CBrick moving = game.level.m_pBricks[36], animated = game.level.m_pBricks[14];
        int x = moving.m_uiScreenX;
        // After six frames the moving brick has gone right and the animated brick shows its second
        // look. Once the pause icon at (10,20) is tapped, three more frames leave the moving brick
        // where it was.
        game.frames(6);
        assertTrue(moving.m_uiScreenX > x);
        assertEquals(CBrick.Animated2, animated.m_ucDrawType);
        game.tap(10, 20);
        x = moving.m_uiScreenX;
        game.frames(3);
        assertEquals(x, moving.m_uiScreenX);
    }

    @Test
    public void ballMovingSidewaysIntoABrickBouncesBack() {
        Game game = level1();
        MeteorLevel level = game.level;
        // Brick 27 is emptied and its neighbours updated. The ball, placed at (141,122) and moving
        // right, should hit a brick's side and come back moving left.
        level.m_pBricks[27].m_ucLife = 0;
        level.UpdateNeighborBricks(27);
        CBall ball = game.ball(141, 122, 1, 0);
        game.frames(1);
        assertTrue(ball.m_fDirX < 0);
    }
}
