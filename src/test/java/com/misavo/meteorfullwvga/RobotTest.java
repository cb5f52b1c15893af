/*
 * Tests robots on level 11 of tile 4, where four robots of types 0 to 3 follow paths. park pins a
 * robot by giving its path two equal points and zero steps. hit sends a ball of a chosen type
 * straight up at a robot's underside, so each test controls where a robot is struck and with what.
 */
package com.misavo.meteorfullwvga;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RobotTest {

    /** Mission 2, level 11: four armed robots of types 0..3. */
    private static Game robots() {
        return new Game().newGame(0, 4);
    }

    /** Holds the robot still at (x, y) by giving both points of its path that place. */
    private static CRobot park(Game game, int robot, float x, float y) {
        CRobot r = game.level.m_pRobots[robot];
        // One frame lets the level take up the new path before anything hits the robot.
        r.m_pCoords = new float[] {x, y, x, y};
        r.m_fDeltaX = r.m_fDeltaY = 0;
        game.frames(1);
        return r;
    }

    /** Sends the ball of the given type straight up into the robot's underside. */
    private static void hit(Game game, CRobot robot, int ballType) {
        game.level.m_pBalls.SetBallType(ballType);
        // The ball starts 17 px below the point found by adding the image's GetHeight2 to the
        // robot's y, so one frame brings it into contact.
        game.ball(robot.m_fX, robot.m_fY + robot.m_pCurrentImage.GetHeight2() + 17, 0, -1);
        game.frames(1);
    }

    @Test
    public void robotsAppearFollowTheirPathsAndExplodeWithScoreWhenHit() {
        // The first frame shows the appear animation, and 24 frames later the robot image. Robot 0
        // then moves 2 px on x per frame. Two usual balls take its 2 lives, scoring 30 only on the
        // kill, and 45 frames later it is no longer processed.
        Game game = robots().frames(1);
        assertTrue(Game.screen().contains("drawable/robotappear_alpha"));
        game.frames(24);
        assertTrue(Game.screen().contains("drawable/robots"));
        CRobot robot = game.level.m_pRobots[0];
        float x = robot.m_fX;
        game.frames(1);
        assertEquals(2, Math.abs(robot.m_fX - x), 0.01f);
        hit(game, robot, MeteorLevel.USUAL_BALL);
        assertEquals(1, robot.m_ucLife);
        assertEquals(0, game.level.m_nScore);
        hit(game, robot, MeteorLevel.USUAL_BALL);
        assertEquals(0, robot.m_ucLife);
        assertEquals(30, game.level.m_nScore);
        assertTrue(Game.screen().contains("drawable/brickexplosion"));
        game.frames(45);
        assertFalse(robot.IsProcessed());
    }

    @Test
    public void armedRobotDropsABombThatBlowsUpTheRocketUnlessShielded() {
        Game game = robots();
        MeteorLevel level = game.level;
        // Robot 0, parked above the rocket, drops a bomb within 298 frames. With the shield on,
        // the rocket survives; without it, the next 300 frames blow the rocket up and cost one
        // life.
        CRobot robot = park(game, 0, 240, 330);
        level.mRocket.EnableShield(true);
        game.frames(298);
        assertTrue(ShadowSpeaker.last.wasResourcePlayed(R.raw.enemybomb));
        game.frames(60);
        assertEquals(0, level.mRocket.m_ucRocketExplode);
        level.mRocket.EnableShield(false);
        game.frames(300);
        assertNotEquals(0, level.mRocket.m_ucRocketExplode);
        assertEquals(17, level.GetLives());
        assertTrue(robot.IsShootingEnabled());
    }

    @Test
    public void ballTakesOneLifeFireBallTwoPlasmaBallAll() {
        Game game = robots().frames(24);
        // Robot 3 starts at 3 lives: a usual ball takes one, and a fire ball takes the other two.
        // A plasma ball kills robot 2 outright.
        CRobot three = park(game, 3, 240, 400), two = park(game, 2, 100, 300);
        hit(game, three, MeteorLevel.USUAL_BALL);
        assertEquals(2, three.m_ucLife);
        hit(game, three, MeteorLevel.FIRE_BALL);
        assertEquals(0, three.m_ucLife);
        hit(game, two, MeteorLevel.PLASMA_BALL);
        assertEquals(0, two.m_ucLife);
    }

    @Test
    public void bulletTakesOneLifeMissileTwoSuperMissileAll() {
        Game game = robots().frames(24);
        // The first tap launches the ball. Then the bullet (shooter 0) and the missile (shooter 1)
        // fire once each, leaving 2 and then 0 lives. After the 45 explosion frames, robot 2 is
        // parked on the same spot and one super missile kills it.
        CRobot three = park(game, 3, 170, 540);
        game.tap(240, 400);
        int[] lives = {3, 2, 0};
        for (int shot = 0; shot < 2; shot++) {
            game.level.SetShooter(shot);
            game.tap(240, 400).frames(20);
            assertEquals(lives[shot + 1], three.m_ucLife);
        }
        game.frames(45);
        CRobot two = park(game, 2, 170, 540);
        game.level.SetShooter(CShooter.SHOOTER_SUPER_MISSILE);
        game.tap(240, 400).frames(20);
        assertEquals(0, two.m_ucLife);
    }
}
