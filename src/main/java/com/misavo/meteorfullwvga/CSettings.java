/*
 * Holds the game configuration in public fields with defaults: episode, level and mission, ten
 * best-record slots that the constructor zeroes through SetDefaultValues, sound and music volumes
 * (both 50), lives, score and difficulty.
 */
package com.misavo.meteorfullwvga;

class CSettings
{

    
    public static final int DEFAULT_SOUND = 50;
    // конфигурация 
    
    public int m_uiEpisode;
    public int  m_uiLevel;  
    public int m_uiMission;
    public int[] m_dwBestRecords = new int[10]; 
    public int m_uiSoundVolume = DEFAULT_SOUND;
    public int m_uiNumLives = 0;
    public int m_uiScore = 0;
    public int m_nDifficulty = 1;
    public int m_uiMusicVolume = 50;
	    
    void SetDefaultValues()
    {
        int i;
        for(i=0;i<10;i++)
            m_dwBestRecords[i]=0;
    }    
    public CSettings()
    {
    	SetDefaultValues();
        
    }
    
    
    /**
     * Returns the array itself, so any writes a caller makes to it change these settings directly.
     */
    public final int[] GetBestRecords()
    {
        return m_dwBestRecords;
    }
    public final int  GetSoundVolume()
    {
        return m_uiSoundVolume;
    }
    public final int  GetMusicVolume()
    {
        return m_uiMusicVolume;
    }
    boolean LoadSettingsL()
    {
    	return true;
    }
    public final void SaveSettingsL(int[] aRecords, int aSoundVolume, int aMusic) 
    {
    	
    }
    
}
