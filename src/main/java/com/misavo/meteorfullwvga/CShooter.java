/*
 * Tracks one shot of a chosen type that can fly as two projectiles, at columns X0 and X1, sharing
 * one row Y. SetShooter picks the type and takes that sprite's height as the hit width.
 * SetProcessed(true) marks the shot active and plays its launch sound. Each StepY call moves it up
 * and deactivates it near the top. Load has to run before SetShooter or Draw, because both index
 * m_pImages by type.
 */
package com.misavo.meteorfullwvga;

import android.graphics.Bitmap;
import android.graphics.Canvas;

class CShooter
{
    // Текущие разрешенные типы стрелялок 
    public static final int  SHOOTER_BULLET       = 0;
    public static final int  SHOOTER_MISSILE      = 1;
    public static final int  SHOOTER_SUPER_MISSILE= 2; // не исчезает при попадании
    public static final int  SHOOTER_NONE         = 3;
    
    /**
     * A projectile whose X is at or above this value is gone: Draw skips it.
     */
    public static final int SHOOTER_EXPIRE = 1000;
    // Движение выстрела   
    int m_uiX0, m_uiX1;
    int m_uiY;
    public int m_nTexture;
    private GLSprite[] m_pImages = new GLSprite[3];
    public CSound     iSound = null;
    int          m_usCurrentWidth = 0;
    int m_ucType = SHOOTER_NONE;
    
    boolean         m_bProcessed = false;
	    
    public final int GetType()
    {
        return m_ucType;
    }
    public final void SetSoundSystem(CSound aSound)
    {
    	iSound = aSound;
    }
    public final void SetPos(int uiX0, int uiX1, int uiY)
    {
        m_uiX0 = uiX0;
        m_uiX1 = uiX1;
        m_uiY  = uiY;
    }
    public final void SetShooter(int ucType)
    {
        m_ucType = ucType;
        if(ucType != SHOOTER_NONE)
        	m_usCurrentWidth = m_pImages[m_ucType].GetHeight();
    }
    public final void SetProcessed(boolean bFlag)
    {
        m_bProcessed = bFlag;		
        // Sounds play only on activation; deactivating a shot is silent.
        if(bFlag)
        {
	        if(m_ucType==SHOOTER_BULLET)
	        {
	            iSound.Play(CSound.bullet);
	        }
	        if(m_ucType==SHOOTER_MISSILE)
	        	iSound.Play(CSound.missile);
	
	        if(m_ucType==SHOOTER_SUPER_MISSILE)
	        	iSound.Play(CSound.supermissile);
        }        
    }
    
    public final void PlaySound(int nSound)
    {
        iSound.Play(nSound);        
    }
    public final boolean IsProcessed()
    {
        return m_bProcessed;
    }
    
    public final void Load(GLSprite[] aImages)
    {
    	int i;
    	for (i=0;i<3;i++)
    		m_pImages[i] = aImages[i];
    }
    
    public final void Draw(Canvas aGL, Bitmap bmp)
    {
        if(m_ucType != SHOOTER_NONE)
        {
        	if(m_uiX0 <SHOOTER_EXPIRE)
            {
        		m_pImages[m_ucType].SetPos(m_uiX0, m_uiY);
        		m_pImages[m_ucType].draw(aGL, bmp);
            }
            if(m_uiX1 < SHOOTER_EXPIRE)
            {
            	m_pImages[m_ucType].SetPos(m_uiX1, m_uiY);
                m_pImages[m_ucType].draw(aGL, bmp);
            }
        }        
    }
    public final void Reset()
    {
        m_ucType = SHOOTER_NONE;
        m_bProcessed = false;
        // Both projectiles start at SHOOTER_EXPIRE, so nothing is drawn until SetPos places them.
        SetPos(SHOOTER_EXPIRE, SHOOTER_EXPIRE, 240);
    }
    public final void StepY(int uiDelta)
    {
    	if(m_ucType != SHOOTER_NONE)
	    {
	        // Проверяем, не дошли ли мы до верха - если дошли, то все сбрасываем
	        if(m_uiY < uiDelta)
	        {
	            SetProcessed(false);
	        }
	        // Обычный отсчет
	        m_uiY -= uiDelta;            
	    }
    }
}
