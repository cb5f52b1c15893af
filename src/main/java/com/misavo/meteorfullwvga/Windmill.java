package com.misavo.meteorfullwvga;

/**
 * Keeps calling draw on the game thread until shut down.
 */
class Windmill extends Thread {
    private static final String TAG = "Windmill";
    private volatile boolean    m_running;
    private GLThread        m_game;
    
    public Windmill(GLThread game) {
        m_game = game;
        m_running = true;
    }
    
    @Override
    public void run() {
        // Calls draw back to back with no sleep. m_running is volatile so a shutdown from another
        // thread is seen; the game is read once, since shutdown clears m_game.
        GLThread game = m_game;
        while (m_running) {
            game.draw();
        }
    }
    
    @Override
    protected void finalize() {
    }
    
    /**
     * The loop exits after the draw in progress returns.
     */
    public void shutdown() {
        m_running = false;
        m_game = null;
    }
}
