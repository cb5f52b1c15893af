/*
 * Hosts the game on a SurfaceView: it creates the GLThread with its holder, starts a Windmill
 * worker when the surface appears and stops and joins it when the surface goes, and forwards key,
 * touch and trackball input to the GLThread. release() saves settings and frees sounds when the
 * view is discarded.
 */
package com.misavo.meteorfullwvga;

import android.content.Context;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

class GLView extends SurfaceView implements SurfaceHolder.Callback {

    private SurfaceHolder mSurfaceHolder;

    public Windmill m_thread;

    public GLThread glThread;
    
    GLView(Context context) 
    {
        super(context);
        mSurfaceHolder = getHolder();
        mSurfaceHolder.addCallback(this);
        
        setFocusable(true);
        setFocusableInTouchMode(true);
        glThread = new GLThread(context, mSurfaceHolder);
    }
    
    @Override
    protected void finalize()
    {
    }
    
    public void release()
    {
    	// The callback is removed first, so no further surface events arrive while the game state
    	// is torn down.
    	getHolder().removeCallback(this);
        glThread.requestExitAndWait();
    	glThread = null;
    }
    
    
    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) 
    {
        
    }
    
    public void surfaceCreated(SurfaceHolder holder) 
    {
        m_thread = new Windmill(glThread);
        m_thread.start();
    }

    /**
     * Joins until it succeeds even if interrupted, so the worker has ended before the surface is
     * gone.
     */
    public void surfaceDestroyed(SurfaceHolder holder) 
    {
    	m_thread.shutdown();
    	boolean retry = true;
    	while (retry)
    	{
    		try
    		{
    			m_thread.join();
    			m_thread = null;
    			retry = false;
    		}
    		catch (InterruptedException e) {}
    	}
    }

    public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) 
    {
       
    }  
    
    public boolean onKeyUp(int keyCode, KeyEvent msg)
    {
    	return glThread.ProcessKeyInput(GLThread.WM_KEYUP, keyCode);
    }
    public boolean onKeyDown(int keyCode, KeyEvent msg) 
    {
    	// Back is consumed when the game leaves a submenu or the level; on the main menu it goes
    	// to the default handler.
    	if (keyCode == KeyEvent.KEYCODE_BACK)
    	{
    		if (glThread.HandleBack())
    			return true;
    		return super.onKeyDown(keyCode, msg);    			
    	}
    	else
        return glThread.ProcessKeyInput(GLThread.WM_KEYDOWN, keyCode);
    }
    
    // Doesn't have multi-touch support in android see: 
    // http://developer.android.com/reference/android/view/MotionEvent.html#ACTION_POINTER_DOWN
    public boolean onTouchEvent(MotionEvent event) 
    {
            glThread.ProcessUI(event.getAction(), (int)event.getX(), (int)event.getY());
            return true;
    }
    
    @Override
    public boolean onTrackballEvent(MotionEvent event)
    {
    	if (glThread.GetCurrentType() == GLThread.GAME_LEVEL)
    	{
    		float nPrec = event.getXPrecision();
    		// Trackball x is a relative motion scaled by x precision and 9.5: with getX 0.5 and
    		// precision 2 the rocket steps by (int)9.5 = 9.
    		glThread.ProcessTrackball((int) (9.5 * nPrec * event.getX()));
    		if (event.getAction() == MotionEvent.ACTION_DOWN)
    			glThread.GetGameLevel().BtnPressProcess();
    		return true;
    	}
    	return false;
    }
    
    public void pause()
    {
    	glThread.pause();
    }
    
    public void resume()
    {
    	glThread.resume();
    }

}
