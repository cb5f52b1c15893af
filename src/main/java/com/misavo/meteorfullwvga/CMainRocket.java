/*
 * Keeps the player's rocket at the bottom of the screen. It tracks the rocket's horizontal centre,
 * its size tier, the weapon sprite, the shield and magnet overlays and an explosion animation.
 * ProcessKeyInput and MoveToFinger only set motion state; draw() applies that state through Step
 * each frame, then places every sprite relative to m_iCX and m_nScreenH. The size setters and
 * EnableShield/EnableMagnet keep the overlay sprites matched to the current tier. LoadL must run
 * before draw, and SetSoundSystem must run before any method that plays a sound, because PlaySound
 * calls iSound directly.
 */
package com.misavo.meteorfullwvga;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.KeyEvent;

class CMainRocket
{
	/**
	 * End value of the explosion counter m_ucRocketExplode: 0 means not exploding, and values 1 to
	 * 31 are the animation frames, so draw() shows 31 explosion frames.
	 */
	public static final int ROCKETEXPLODE = 32;

	/**
	 * Radii per size tier, stored in m_iRadius, used to derive m_iCY and to pick the overlay index
	 * in EnableShield/EnableMagnet.
	 */
	public static final int ROCKET_LARGE =  102;		
	public static final int ROCKET_STANDARD =   73; 
	public static final int ROCKET_SMALL =       49; 

	/**
	 * Pixels per frame for key movement, scaled by (m_nExtraSpeed + 1); an extra speed of 1 gives
	 * 12 px per frame.
	 */
	public static final int ROCKET_MOVEMENT = 6; 
	public static final int ROCKET_UP_SPEED = 14; 

	public static final int ROCKET_COVER = 24;

	public static final int ROCKET_MAIN_W =  132;
	public static final int ROCKET_MAIN_H =  80; 

	public static final int ROCKET_SMALL_W =  84;
	public static final int ROCKET_LARGE_W =  132;
	public static final int ROCKET_STANDARD_W =  108; 

	/**
	 * Half widths centre the top cover on m_iCX in draw().
	 */
	public static final int ROCKET_SMALL_W2 = (ROCKET_SMALL_W/2);
	public static final int ROCKET_LARGE_W2 = (ROCKET_LARGE_W/2);
	public static final int ROCKET_STANDARD_W2 = (ROCKET_STANDARD_W/2);
	public static final int ROCKET_BASE_W = 96;

	public static final int FINGER_BAR_H = 114;

	GLSprite m_sprLarge = new GLSprite(0, 0, ROCKET_LARGE_W, ROCKET_COVER,
										  								0, 315, 256);

	GLSprite m_sprSmall = new GLSprite(0, 0, ROCKET_SMALL_W, ROCKET_COVER,
										  								33, 184, 256);

	GLSprite m_sprStandard = new GLSprite(0, 0, ROCKET_STANDARD_W, ROCKET_COVER,
										  								0, 291, 256);

	/**
	 * Points at one of the three cover sprites; SetLarge and SetSmall compare it by identity to
	 * find the current tier.
	 */
	GLSprite m_pTop = null;

	GLSprite m_sprBulletRocket = new GLSprite(0, 0, 131, 82, 125, 166, 256);
	GLSprite m_sprMissileRocket = new GLSprite(0, 0, 131, 82, 125, 83, 256);
	GLSprite m_sprSMissileRocket = new GLSprite(0, 0, 131, 82, 125, 0, 256);
	GLSprite m_sprRocket = new GLSprite(0, 0, 131, 82, 125, 249, 256);

	/**
	 * Base sprite, swapped by SetShooter to show the fitted weapon.
	 */
	GLSprite m_pRocket = null;

	GLSprite m_sprContour = new GLSprite(0, 0, 55, 55, 201, 201, 256);

	/**
	 * Non-null only while the matching flag is set and the rocket has not been lifted by Up().
	 */
	GLSprite m_pCurShield = null;
	GLSprite m_pCurMagnet = null;

	/**
	 * Index 0 is small, 1 is standard and 2 is large; LoadL fills these arrays.
	 */
	GLSprite m_sprAllShield[] = new GLSprite[3];
	GLSprite m_sprAllMagnet[] = new GLSprite[3];

	public Bitmap m_nRocketTexture;
	public Bitmap m_nShieldTexture;
	public Bitmap m_nExplodeTexture;

	int m_nExtraSpeed = 0;
	GLSprite m_RocketExplode[] = new GLSprite[16];

	int m_usStepUp = 0;

	/**
	 * m_iCX is kept in 0..m_nScreenW by Step; m_iCY is the screen height minus (104 - radius).
	 */
	int m_iCX, m_iCY;

	int m_uiDelta = 11;

	int m_usHalfSize;
	int m_iRadius;

	boolean m_bShield = false;
	boolean m_bMagnet = false;

	int m_ucShooterType = CShooter.SHOOTER_NONE;
	int m_ucRocketExplode;

	private int m_nScreenW = 480;
    public int m_nScreenH;
	
	boolean m_bKeyDown;
	int m_fDelta;
	int m_fOrigDelta;
	
	int m_nDstX;
	int m_nSpeed = 5;
	boolean m_bMoveToFinger = false;

	public static final int EStdKeyLeftArrow = 1;
	public static final int EStdKeyRightArrow = 0;
	
	public CSound iSound = null;


	/**
	 * Moves 15 px per frame toward nX; when nX already equals m_iCX, no movement is started and
	 * m_nSpeed keeps its old value.
	 */
	public final void MoveToFinger(int nX)
	{
		m_nDstX = nX;
		
		if (nX > m_iCX) m_nSpeed = +15;
		else if (nX < m_iCX) m_nSpeed = -15;

		m_bMoveToFinger = nX != m_iCX;
    }

	public final int GetScreenH()
	{
		return m_nScreenH;
	}

	public final int GetScreenW()
	{
		return m_nScreenW;
	}

	public CMainRocket()
	{
		SetStandard();

		SetX(m_nScreenW / 2);

		m_pRocket = m_sprRocket;
		m_pTop = m_sprStandard;
	}
	
	public void draw(Canvas gl, MeteorLevel gameLevel)
	{
		if(m_ucRocketExplode != 0 && m_ucRocketExplode != ROCKETEXPLODE)
		{
			// Picks the explosion frame for the current counter value; the counter then advances
			// once per drawn frame.
			int j = m_RocketExplode[0].GetMulti(m_ucRocketExplode);
			
			m_RocketExplode[j].SetPos(m_iCX - m_RocketExplode[j].GetWidth2(), m_nScreenH - m_RocketExplode[j].GetHeight());
			m_RocketExplode[j].draw(gl, m_nExplodeTexture);

			m_ucRocketExplode++;

			// Reactivation happens on the frame the counter reaches 32; after that IsProcessed()
			// is true again, but the explosion is not drawn, because the draw condition excludes
			// 32.
			if(m_ucRocketExplode == ROCKETEXPLODE)
			{
				// Reactivate the rocket
				gameLevel.ActivateRocket();
			}
			
			return;
		}

		if(m_bKeyDown)
		{
			Step(m_fDelta);
		}

		if (m_bMoveToFinger)
		{
			Step(m_nSpeed);

			// Snaps to the target on overshoot: from 100 toward 110 at +15, Step reaches 115,
			// which is >= 110, so m_iCX becomes 110.
			if ((m_nSpeed > 0 && m_iCX >= m_nDstX) ||
				 (m_nSpeed < 0 && m_iCX <= m_nDstX))
			{
		    	m_iCX = m_nDstX;
				m_bMoveToFinger = false;
			}
		}

		// Stacks the parts upward: with a height of 800 and no lift, the base is drawn at y=720
		// and the cover at y=696.
		m_pRocket.SetPos(m_iCX - m_pRocket.GetWidth2(), m_nScreenH - ROCKET_MAIN_H - m_usStepUp);
		m_pRocket.draw(gl, m_nRocketTexture);
		m_pTop.SetPos(m_iCX - m_usHalfSize, m_nScreenH - ROCKET_MAIN_H - ROCKET_COVER - m_usStepUp);
		m_pTop.draw(gl, m_nRocketTexture);

		if(m_pCurShield != null)
		{
			// Overlays sit on top of the base and ignore m_usStepUp; Up() clears them instead.
			m_pCurShield.SetPos(m_iCX - m_pCurShield.GetWidth2(), 
            m_nScreenH - ROCKET_MAIN_H - m_pCurShield.GetHeight());
			
			m_pCurShield.draw(gl, m_nShieldTexture);	
		}

		if(m_pCurMagnet != null)
		{
			m_pCurMagnet.SetPos(m_iCX - m_pCurMagnet.GetWidth2(), 
            m_nScreenH - ROCKET_MAIN_H - m_pCurMagnet.GetHeight());

			m_pCurMagnet.draw(gl, m_nShieldTexture);		
		}
	}
	
	public void LoadL(Bitmap nRocket, Bitmap nShield, Bitmap nRocketExplode) 
	{
		m_nRocketTexture = nRocket;
		m_nShieldTexture = nShield;
		m_nExplodeTexture = nRocketExplode;
		
		//
		// Shields & Magnets
		//
		m_sprAllMagnet[0] =  new GLSprite(0, 0, 84, 24, 0, 84, 128, 120, 44);
		m_sprAllShield[0] = new GLSprite(0, 0,  84, 24,  0, 0, 128, 115, 48);       

		m_sprAllMagnet[1] = new GLSprite(0, 0, 108, 24,   0, 84, 128, 120, 44);
		m_sprAllShield[1] = new GLSprite(0,  0,  108, 24,  0, 0, 128, 115, 48);       

		m_sprAllMagnet[2] = new GLSprite(0, 0, 132, 24,   0, 84, 128, 120, 44);
		m_sprAllShield[2] = new GLSprite(0,  0,  132, 24,  0, 0, 128, 115, 48);   
		//
		// Rocket Explode
		//
		for(int i = 0; i < 16; i++)
		{
			// Frames come from a 4x4 grid of 64 px cells; frame i=5 starts at (64, 64).
			m_RocketExplode[i] = new GLSprite(0, 0, 85, 85, (i % 4) * 64, (i / 4) * 64, 256, 64, 64);
			m_RocketExplode[i].SetAnimation(2, 16);
		 }
	}
	
	public final void SetLarge()
    {
		// Sizes change one step at a time: from small, a grow only reaches standard. The big bonus
		// sound plays either way.
		if (m_pTop == m_sprSmall) 
		{
			SetStandard();
		}
		else
		{
			m_iRadius = CMainRocket.ROCKET_LARGE;
			// With a height of 800, m_iCY is 798 for large, 769 for standard and 745 for small.
			m_iCY = m_nScreenH - ((CMainRocket.ROCKET_MAIN_H + CMainRocket.ROCKET_COVER) - m_iRadius);
			m_usHalfSize = CMainRocket.ROCKET_LARGE_W2;

			m_pTop = m_sprLarge;

			if (m_bShield) m_pCurShield = m_sprAllShield[2];
			if (m_bMagnet) m_pCurMagnet = m_sprAllMagnet[2];
		}

		PlaySound(CSound.bigbonus);	
    }

	public final void SetStandard()
    {
		m_iRadius = CMainRocket.ROCKET_STANDARD;
		m_iCY = m_nScreenH - ((CMainRocket.ROCKET_MAIN_H + CMainRocket.ROCKET_COVER) - m_iRadius);
		m_usHalfSize = CMainRocket.ROCKET_STANDARD_W2;

		m_pTop = m_sprStandard;

		if (m_bShield) m_pCurShield = m_sprAllShield[1];
		if (m_bMagnet) m_pCurMagnet = m_sprAllMagnet[1];	
    }

	public final void SetSmall()
    {
		// From large, a shrink only reaches standard. The small bonus sound plays either way.
		if (m_pTop == m_sprLarge) 
		{
			SetStandard();
		}
		else
		{
			m_iRadius = CMainRocket.ROCKET_SMALL;
			m_iCY = m_nScreenH - ((CMainRocket.ROCKET_MAIN_H + CMainRocket.ROCKET_COVER) - m_iRadius);
			m_usHalfSize = CMainRocket.ROCKET_SMALL_W2;

			m_pTop = m_sprSmall;

			if (m_bShield) m_pCurShield = m_sprAllShield[0];
			if (m_bMagnet) m_pCurMagnet = m_sprAllMagnet[0];
		}

		PlaySound(CSound.smallbonus);		
    }

	public final void SetX(int x) 
    {
		m_iCX = x;
    }

	public final void EnableShield(boolean bFlag)
    {
		m_bShield = bFlag;

		if (m_bShield)
		{
			// Any radius other than small or standard selects the large overlay.
			if (m_iRadius == CMainRocket.ROCKET_SMALL) m_pCurShield = m_sprAllShield[0];
			else if (m_iRadius == CMainRocket.ROCKET_STANDARD) m_pCurShield = m_sprAllShield[1];
			else m_pCurShield = m_sprAllShield[2];

			PlaySound(CSound.shieldbonus);	
		}
		else m_pCurShield = null;
    }

	public final void EnableMagnet(boolean bFlag)
    {
		m_bMagnet = bFlag;

		if (m_bMagnet)
		{
			PlaySound(CSound.magnetbonus);	

			if (m_iRadius == CMainRocket.ROCKET_SMALL) m_pCurMagnet = m_sprAllMagnet[0];
			else if (m_iRadius == CMainRocket.ROCKET_STANDARD) m_pCurMagnet = m_sprAllMagnet[1];
			else m_pCurMagnet = m_sprAllMagnet[2];
		}
		else m_pCurMagnet = null;
    }

	public final boolean IsMagnetic() 
	{
		return m_bMagnet;
	}
	
	public final void SetShooter(int iType)
    {
		switch (iType)
		{
			case CShooter.SHOOTER_BULLET: m_pRocket = m_sprBulletRocket; break;

			case CShooter.SHOOTER_MISSILE: m_pRocket = m_sprMissileRocket; break;

			case CShooter.SHOOTER_SUPER_MISSILE: m_pRocket = m_sprSMissileRocket; break;

			default: m_pRocket = m_sprRocket; break;
		}

		m_ucShooterType = iType;
    }

	public final void SetDelta(int usDelta)
    {
		// The stored speed includes the extra speed, but the sounds test only the raw usDelta.
		m_uiDelta = m_nExtraSpeed + usDelta;

		if(usDelta == MeteorLevel.FAST_SPEED) 
		{
			PlaySound(CSound.fastbonus);
		}
		else if(usDelta == MeteorLevel.SLOW_SPEED)
		{
			PlaySound(CSound.slowbonus);
		}
    }

	public final void DrawContour(Canvas gl)
    {
		// Vertical position works out to the screen height plus 4.
		m_sprContour.SetPos(m_iCX - m_sprContour.GetWidth2(), 
        m_nScreenH - 110 + FINGER_BAR_H);
		
		m_sprContour.draw(gl, m_nExplodeTexture);
	}

	// Shooter type SHOOTER_NONE means no weapon
	public final boolean IsShootingEnabled()
    {
		// SetShooter maps any other type to the plain sprite, but only SHOOTER_NONE counts as
		// unarmed.
		return m_ucShooterType != CShooter.SHOOTER_NONE;
    }

	public final void ResetBonuses()
    {
		// The flags are cleared first, so SetStandard attaches no overlay sprites.
		EnableShield(false);
		EnableMagnet(false);
		SetStandard();

		m_usStepUp = 0;
		m_ucRocketExplode = 0;

		m_pRocket = m_sprRocket;
		m_ucShooterType = CShooter.SHOOTER_NONE;
    }
	
	public final void Step(int iDelta)
    {
		// Movement is ignored while the explosion counter runs.
		if (IsProcessed())
		{
			m_iCX += iDelta;

			if (m_iCX < 0)	m_iCX = 0;
			else if (m_iCX > m_nScreenW) m_iCX = m_nScreenW;
		}
    }

	public final boolean IsProcessed()
    {
		return m_ucRocketExplode == 0|| m_ucRocketExplode == ROCKETEXPLODE;
    }
	
	public final void Up()
    {
		// The flags stay set, so the next size change re-attaches the overlays that were cleared
		// here.
		m_usStepUp += ROCKET_UP_SPEED;

		m_pCurShield = null;
		m_pCurMagnet = null;
    }

	public final void RocketExplode()
    {
		// A nonzero counter below ROCKETEXPLODE makes draw() play the explosion and skip the
		// rocket.
		m_ucRocketExplode = 1;
		
		// Play the explode sound effect
		PlaySound(CSound.deviceexplode);
    }
	
	public final void SetExtraSpeed(int nExtraSpeed) {
		m_nExtraSpeed = nExtraSpeed;
	}
	
	public final void PlaySound(int nSound)
	{
		iSound.Play(nSound);
	}
	
	// Methods for Keys
	public final void ProcessKeyInput(int uiMsg, int uiKeyCode)		
	{
		// Repeated presses while held are ignored.
		if(uiMsg == GLThread.WM_KEYUP)
		{
			m_bKeyDown = false; 
		}
		else if(uiMsg == GLThread.WM_KEYDOWN && !m_bKeyDown)
		{
			m_bKeyDown = true; 
		
			// Other key codes leave m_fDelta at its previous value, while still marking the key as
			// held.
			if(uiKeyCode == KeyEvent.KEYCODE_DPAD_RIGHT) m_fDelta = ROCKET_MOVEMENT * (m_nExtraSpeed + 1);
			else if(uiKeyCode == KeyEvent.KEYCODE_DPAD_LEFT) m_fDelta = -ROCKET_MOVEMENT * (m_nExtraSpeed + 1);

			m_fOrigDelta = m_fDelta;
		}
	}
	
	public final void SetSoundSystem(CSound aSound)		{ iSound = aSound; }
}
