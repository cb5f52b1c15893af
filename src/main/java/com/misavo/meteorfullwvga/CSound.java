/*
 * Plays the game's sound effects through one Android SoundPool that holds a loaded sample for each
 * effect index. InitSounds must run before Play or Stop, because both use the pool it creates.
 * Each index constant selects the same slot in nResID, m_Sounds and m_Streams, so all three stay
 * in one order. Play records the stream it starts for an index so that Stop can halt it later, and
 * StopAllSounds and Save apply Stop to every index. The sound volume is kept both as a 0–100
 * integer and as the float factor that Play passes to the pool.
 */
package com.misavo.meteorfullwvga;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

class CSound {
	
	
	/**
	 * Each constant is a position in nResID, m_Sounds and m_Streams, so its value must match the
	 * place of its resource in nResID; the distinct slots run from 0 to 34.
	 */
	public static final	int	_3bonus = 0;
	public static final	int	_7bonus = 1;
	public static final	int	ballalwaysbrick = 2;
	public static final	int	balldevice = 3;
	public static final	int	balldevicebottom = 4;
	public static final	int	balldevicemagnet = 5;
	public static final	int	ballrect = 6;
	public static final	int	ballrobot = 7;
	public static final	int	ballwall = 8;
	public static final	int	bigbonus = 9;
	public static final	int	bullet = 10;
	public static final	int	bulletbonus = 11;
	public static final	int	change = 12;
	public static final	int	deviceexplode = 13;
	public static final	int	enemybomb = 14;
	public static final	int	explode = 15;
	public static final	int	fastbonus = 16;
	public static final	int	fireballbonus = 17;
	public static final	int	gamecomplete = 18;
	public static final	int	gameover = 19;
	public static final	int	levelcomplete = 20;
	public static final	int	lifebonus = 21;
	public static final	int	magnetbonus = 22;
	public static final	int	missile = 23;
	public static final	int	missilebonus = 24;
	public static final	int	plasmabonus = 25;
	public static final	int	robotappear = 26;
	// Robot explosions reuse the regular explosion sound
	public static final	int	robotexplode = 15;
	public static final	int	shieldbonus = 27;
	public static final	int	slowbonus = 28;
	public static final	int	smallbonus = 29;
	public static final	int	sorry = 30;
	public static final	int	supermissile = 31;
	public static final	int	supermissilebonus = 32;
	public static final	int	usualballbonus = 33;
	public static final	int	wallbonus = 34;

	
	/**
	 * Length of the per-sound arrays and the bound InitSounds uses when reading nResID, which also
	 * has 35 entries.
	 */
	public static final int MAX_SOUNDS = 35;
	
	int m_Music;
	
    void StopAllSounds()
    {
        for ( int i = 0; i < MAX_SOUNDS; i++ ) Stop ( i );
    }

    /**
     * Only stops the effects that are playing; the volume fields are left as they are.
     */
    public final void Save()
    {
        StopAllSounds();
    }

	
	
    /**
     * Created in InitSounds and null before that, so Play and Stop depend on InitSounds having
     * run.
     */
    private SoundPool snd = null;
    /**
     * Sample IDs returned by SoundPool.load, indexed by sound constant.
     */
    private int[] m_Sounds = new int[MAX_SOUNDS];
    /**
     * Stream ID of the latest Play for each index; a new Play overwrites it, so Stop reaches only
     * the newest instance of that effect.
     */
    private int[] m_Streams = new int[MAX_SOUNDS];
    private int m_uiSoundVolume = 50;
    private int m_uiMusicVolume = 50;
    /**
     * Sound volume as a 0..1 factor, updated together with m_uiSoundVolume by SetSoundVolume; the
     * default matches 50.
     */
    float m_fSoundVolume = 0.5f;
    
    /**
     * Entry i is loaded into m_Sounds[i], so the order must follow the index constants.
     */
    int[] nResID = {R.raw.three,
    		R.raw.seven,
    		R.raw.ballalways,
    		R.raw.balldevice,
    		R.raw.balldevicebottom,
    		R.raw.balldevicemagnet,
    		R.raw.ballrect,
    		R.raw.ballrobot,
    		R.raw.ballwall,
    		R.raw.big,
    		R.raw.bullet,
    		R.raw.bulletbonus,
    		R.raw.change,
    		R.raw.deviceexplode,
    		R.raw.enemybomb,
    		R.raw.explode,
    		R.raw.fastbonus,
    		R.raw.fireball,
    		R.raw.gc,
    		R.raw.go,
    		R.raw.lc,
    		R.raw.life,
    		R.raw.magnetbonus,
    		R.raw.missile,
    		R.raw.missilebonus,
    		R.raw.plasmaball,
    		R.raw.robotappear,
    		R.raw.shieldbonus,
    		R.raw.slow,
    		R.raw.smallbonus,
    		R.raw.sorry,
    		R.raw.supermissile,
    		R.raw.supermissilebonus,
    		R.raw.usualball,
    		R.raw.wall};
    
    void InitSounds(Context con)
    {
    	
    	// At most 10 streams play at once; the last argument is the default source quality.
    	snd = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
    	
    	// SoundPool loads samples asynchronously, so a Play issued before a load finishes may be
    	// silent.
    	for ( int i = 0; i < MAX_SOUNDS; i++ ) m_Sounds [i] = snd.load ( con, nResID[i], 0 );

    }
    
    void UnloadSounds()
    {
    	// Skips the release when InitSounds never ran.
    	if ( snd != null ) snd.release();
    }
    
	public final	void SetSoundVolume ( int uiVolume )
	{
	    m_uiSoundVolume = uiVolume;
	    // Percent to factor, e.g. 50 gives 0.5f and 80 gives 0.8f.
	    m_fSoundVolume = uiVolume * 0.01f;
	}
	

	public final	void SetMusicVolume ( int uiVolume )
	{
	    m_uiMusicVolume = uiVolume;
	}

	public final int GetSoundVolume ( )
	{
		return m_uiSoundVolume;
	}

	public final int GetMusicVolume ( )
	{  
	    return m_uiMusicVolume;
	}
	
	
	public final void Play ( int uiSound )
	{
	    // Same volume on left and right, priority 1, loop 0 (play once), normal rate 1.0f.
	    m_Streams[uiSound] = snd.play(m_Sounds[uiSound], m_fSoundVolume, m_fSoundVolume, 1, 0, 1.0f);
	}

	
	public final void PlayLoopedSound ( int uiSound )
	{
		
	}
	
	public final void Stop ( int uiSound )
	{
		// Stopping a stream that has already finished has no effect in SoundPool.
		snd.stop(m_Streams[uiSound]);
	}

	
	public final void PlayMusic () 
	{
		
	}
	
	
	public final boolean IsPlaying( int uiSound )
	{
	    return true;
	}    
	
}
