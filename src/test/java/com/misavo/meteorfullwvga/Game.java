/*
 * Test driver that builds MeteorActivity with Robolectric and reaches into its view, render thread
 * and level. Tests step frames by hand and send touches, trackball moves and keys. Every action
 * returns the same Game, so calls chain in the order a player would make them, and screen and
 * state read back the last frame drawn and the current screen type.
 */
package com.misavo.meteorfullwvga;

import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * The game as its launcher starts it: MeteorActivity with its GLView, GLThread and level, driven
 * by frames, touches and keys.
 */
class Game {
    static final int DOWN = MotionEvent.ACTION_DOWN, UP = MotionEvent.ACTION_UP, MOVE = MotionEvent.ACTION_MOVE;

    /**
     * setup() runs the activity through create and resume, so glView exists before the field
     * initialisers below read it in order.
     */
    final ActivityController<MeteorActivity> app = Robolectric.buildActivity(MeteorActivity.class).setup();
    final GLView view = app.get().glView;
    final GLThread thread = view.glThread;
    final MeteorLevel level = thread.GetGameLevel();

    /** Frames as the Windmill thread draws them. */
    Game frames(int n) {
        // draw is called directly on the test thread, once per frame, so time in these tests is
        // counted in frames.
        for (int i = 0; i < n; i++) thread.draw();
        return this;
    }

    private static MotionEvent event(int action, int x, int y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are the same instant, and the meta state is 0.
        return MotionEvent.obtain(now, now, action, x, y, 0);
    }

    Game touch(int action, int x, int y) {
        view.dispatchTouchEvent(event(action, x, y));
        return this;
    }

    Game tap(int x, int y) {
        return touch(DOWN, x, y).touch(UP, x, y);
    }

    /** Down at (x0, y), moved to (x1, y), up there. */
    Game drag(int x0, int x1, int y) {
        return touch(DOWN, x0, y).touch(MOVE, x1, y).touch(UP, x1, y);
    }

    Game trackball(int action, int x) {
        view.dispatchTrackballEvent(event(action, x, 0));
        return this;
    }

    /** A key pressed and released, through the Activity's window. */
    Game key(int code) {
        app.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        app.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
        return this;
    }

    /** From the main menu: New Game, a difficulty (0..2) and an episode tile (0..8). */
    Game newGame(int difficulty, int tile) {
        // Three frames bring up the main menu, then New Game is tapped. The difficulty is only
        // pressed down, at x 10, 115 or 220. The tile tap lands in a 3-column grid; for example,
        // tile 4 gives (40+130+50, 70+170+70) = (220, 310).
        frames(3).tap(240, 270).frames(1);
        touch(DOWN, 10 + 105 * difficulty, 35);
        return tap(40 + (tile % 3) * 130 + 50, 70 + (tile / 3) * 170 + 70).frames(1);
    }

    /** Puts the ball, off the rocket, at (x, y) heading (dx, dy). */
    CBall ball(float x, float y, float dx, float dy) {
        CBall ball = level.m_pBalls;
        // Turning the snap off takes the ball off the rocket before its position and heading are
        // set.
        ball.EnableSnap(false);
        ball.RestoreState(x, y, dx, dy);
        return ball;
    }

    int state() {
        return thread.GetCurrentType();
    }

    /** What the last frame drew. */
    static String screen() {
        return shadowOf(ShadowScreen.frame).getDescription();
    }
}
