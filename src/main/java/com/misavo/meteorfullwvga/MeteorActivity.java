/*
 * Puts the game's GLView in as the whole content and forwards pause, resume and destroy to it.
 * glView is set in onCreate, and every later callback relies on it.
 */
package com.misavo.meteorfullwvga;

import android.app.Activity;
import android.os.Bundle;

/**
 * Launcher activity: shows the game's GLView full screen and hands the lifecycle on to it.
 */
public class MeteorActivity extends Activity {

    /**
     * Package-private so the tests' Game helper can reach the view, its thread and its level.
     */
    GLView glView;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        glView = new GLView(this);
        setContentView(glView);
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        glView.pause();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        glView.resume();
    }

    @Override
    protected void onDestroy()
    {
        // release() writes the settings file.
        glView.release();
        super.onDestroy();
    }
}
