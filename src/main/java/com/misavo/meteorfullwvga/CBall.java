/*
 * Moves a ball along a unit direction vector, clamps it to the screen walls, and bounces it off or
 * snaps it to a circular rocket. Each Step call adds direction times distance to the position.
 * StepAway and StepEx also write the new point into mBallPos, a ring buffer indexed by m_uiCurPos
 * that wraps at m_uiUpper. IsRocketHit stores the contact angle in m_fSnapCos and m_fSnapSin,
 * which MoveSnapped then uses to keep the ball on the rocket's rim. iSound must be assigned before
 * Die or PlaySound runs.
 */
package com.misavo.meteorfullwvga;

/**
 * Ball with a ring buffer of recent positions for its tail; tail length m_uiUpper is 6 for a usual
 * ball and 12 for any other type.
 */
class CBall {
	/**
	 * Tail length for any type other than a usual ball, and also the size of mBallPos, so
	 * m_uiUpper never exceeds the array.
	 */
	public static final int FIRE_TAIL_NUM 	= 12;
	public static final int USUAL_TAIL_NUM 	= 6;
	public static final int N_MOTION 		= 20;

	public CSound iSound = null;

	public float m_fDirX=0, m_fDirY=-1;
	int iRandSeed;
	
	public float m_uiScreenX, m_uiScreenY;
	
	public final void Init(int _X, int _Y){
		m_uiScreenX = _X;
		m_uiScreenY = _Y;
	}
	
	
	int  m_ucLife;
	public final void SetLives(int uiLivesNum){ m_ucLife = uiLivesNum; }
	public final int GetLives(){ return m_ucLife; }

	int  m_ucBallType;
	public final int GetBallType(){ return m_ucBallType; }
	public final void SetBallType(int ucType){ 
		m_ucBallType = ucType;
		// While a death is in progress (m_uiDieFrame not zero), the type still changes but the
		// tail length stays as it was.
		if(m_uiDieFrame==0){
			// a usual ball uses the short tail
			if(ucType==MeteorLevel.USUAL_BALL)
				m_uiUpper = USUAL_TAIL_NUM;
			else{
				// Slots 6 to 11 may hold old points from an earlier long tail, so they are set to
				// the current position before the ring grows to 12.
				for(int i=USUAL_TAIL_NUM; i<FIRE_TAIL_NUM; ++i){
					mBallPos[i].iX = (int)m_uiScreenX;
					mBallPos[i].iY = (int)m_uiScreenY;
				}
				m_uiUpper = FIRE_TAIL_NUM;
			}
		}
	}
	
	/**
	 * Contact angle on the rocket rim; the defaults (cos 0, sin 1) place the ball straight above
	 * the centre.
	 */
	float m_fSnapCos=0, m_fSnapSin=1;
	public final void MoveSnapped(CMainRocket Rocket){ 
		// Y is subtracted because screen Y grows downward, and sin is never negative, so the point
		// lies on the upper half of the rim; StepEx then pushes the ball 12 along its direction
		// and records a tail point.
		m_uiScreenX = Rocket.m_iCX + Rocket.m_iRadius*m_fSnapCos;
		m_uiScreenY = Rocket.m_iCY - Rocket.m_iRadius*m_fSnapSin; 
		StepEx(12.0f, Rocket.GetScreenW(), Rocket.GetScreenH());
	}

	public final void SetDir(float dx, float dy){
		// Scales the vector to length 1; for example, (3, 4) has length 5 and becomes (0.6, 0.8).
		float fInvLen = (float)Math.sqrt(dx*dx + dy*dy);
		fInvLen = 1.0f / fInvLen;
		m_fDirX = dx*fInvLen;
		m_fDirY = dy*fInvLen;
	}
	public final void SetDirEx(float dx, float dy){
		SetDir(dx, dy);
	}	
	public final void StepLife(){
		++m_ucLife;
	}
	
	public final boolean IsHorizontalLimit(int  uiScreenW){
		// Keeps X within [12, W-12], using the 12-pixel margin found throughout this class, and
		// returns true when X sits on either edge.
		if(m_uiScreenX<12.0f) m_uiScreenX=12.0f;
		else if(m_uiScreenX>uiScreenW - 12) m_uiScreenX = uiScreenW - 12;
		if(m_uiScreenX==12.0f || m_uiScreenX==uiScreenW - 12) return true;
		return false;
	}
	int m_uiCurPos=0, m_uiUpper=0;
	boolean m_bSnap2Rocket = false;
	public final void HitBallFromRocket(){
		EnableSnap(false);
	}
	/**
	 * Returns 0 when the ball passed the floor and died, 1 when it is on the top limit or on the
	 * safe-wall floor at H-126, and 2 otherwise; without bSafeWall, the ball is placed at H-12 and
	 * Die runs.
	 */
	public final int  IsVerticalLimit(boolean bSafeWall, int  uiScreenH){
		if(m_uiScreenY<=12.0f) m_uiScreenY=12.0f;
		else if(bSafeWall && m_uiScreenY>=uiScreenH - 12 - 114) m_uiScreenY= uiScreenH - 12 - 114;
		else if(m_uiScreenY>=uiScreenH - 12 - 114){ m_uiScreenY=uiScreenH - 12; Die(); return 0; }
		if(m_uiScreenY==12.0f || m_uiScreenY==uiScreenH - 12 - 114) return 1;
		return 2;
	}

	public CBall(float x, float y, int n){
		m_uiScreenX = x;
		m_uiScreenY = y;
		m_ucLife = n;

		// Points must exist before SetBallType, which writes into them for any type but a usual ball.
		for(int i=0; i<FIRE_TAIL_NUM; ++i){
			mBallPos[i] = new TPoint();
		}
		SetBallType(MeteorLevel.USUAL_BALL);
	}
	
	public final void Die(){
		// Lives never go below zero, and the 40-frame counter also freezes the tail length in
		// SetBallType.
		if(m_ucLife!=0) --m_ucLife;
		m_uiDieFrame = 40; 
		PlaySound(CSound.sorry);
	}
	
	int m_uiDieFrame = 0;

	public final void EnableSnap(boolean en){
		m_bSnap2Rocket = en;
	} 
	
	public final void InitBallOnRocket(CMainRocket Rocket){
		m_uiScreenX = Rocket.m_iCX;
		m_uiScreenY = Rocket.m_iCY - Rocket.m_iRadius;
		SetDir(0, -1.0f);
		m_fSnapCos = 0;
		m_fSnapSin = 1.0f;
		// Moves 12 pixels against the upward direction before snapping is turned on, so the X
		// clamp still applies to this step.
		Step(-12.0f, Rocket.GetScreenW(), Rocket.GetScreenH());
		EnableSnap(true); 
		m_bVisible = true;
		m_uiCurPos = 0;
		// Fills every slot with the start point so that the tail draws no positions from before
		// the reset.
		for(int i=0; i<FIRE_TAIL_NUM; ++i){
			mBallPos[i].iX = (int)m_uiScreenX;
			mBallPos[i].iY = (int)m_uiScreenY;
		}
		if(m_ucBallType==MeteorLevel.USUAL_BALL) m_uiUpper = USUAL_TAIL_NUM; 
		else m_uiUpper = FIRE_TAIL_NUM;
	}

	boolean m_bVisible = true;	
	float m_pMotion[] = new float[N_MOTION]; 
	public final boolean IsRocketHit(CMainRocket Rocket, boolean bWallHit){
		float fDist = (float)Math.sqrt( (m_uiScreenX-Rocket.m_iCX)*(m_uiScreenX-Rocket.m_iCX) + 
				(m_uiScreenY-Rocket.m_iCY)*(m_uiScreenY-Rocket.m_iCY) );
		// A bounce needs a ball that is falling or level (m_fDirY >= 0), that overlaps the band
		// from H-104 to H-80 and the rocket's horizontal span, and that lies within radius + 12 of
		// the centre.
		if(m_fDirY>=0 && m_uiScreenY-12<=Rocket.GetScreenH()-80 && m_uiScreenY+12>=Rocket.GetScreenH()-80-24 && 
		   m_uiScreenX+12>=Rocket.m_iCX-Rocket.m_usHalfSize && m_uiScreenX-12<=Rocket.m_iCX+Rocket.m_usHalfSize && 
		   fDist<=Rocket.m_iRadius+12){
			
			m_fSnapCos = (m_uiScreenX-Rocket.m_iCX)/fDist; m_fSnapSin = (float)Math.sqrt(1-m_fSnapCos*m_fSnapCos);
			// Backs the ball out along its direction by the overlap; for example, radius 40 and
			// distance 45 give a step of -7.
			Step( -(Rocket.m_iRadius+12-fDist), Rocket.GetScreenW(), Rocket.GetScreenH());
			// reflect the direction about the normal from the rocket centre
			m_fDirX = -m_fDirX; m_fDirY = -m_fDirY;
			float nx = (m_uiScreenX-Rocket.m_iCX), ny = (m_uiScreenY-Rocket.m_iCY);
			float faLen = (float)Math.sqrt(nx*nx + ny*ny); faLen = 1.0f / faLen; nx *= faLen; ny *= faLen;
			// The direction was negated above, so 2n minus it equals 2n plus the incoming
			// direction, which SetDir then normalizes.
			SetDir(nx*2 - m_fDirX, ny*2 - m_fDirY);
			
			if(Rocket.IsMagnetic()){ EnableSnap(true);
				Rocket.PlaySound(CSound.balldevicemagnet);
			}
			else{
				Rocket.PlaySound(CSound.balldevice);
			}
			
			return true;
		}
		else if(bWallHit && m_fDirY<=0 && m_uiScreenY-12<=Rocket.GetScreenH()-80 && m_uiScreenY+12>=Rocket.GetScreenH()-80 && 
			m_uiScreenX>=Rocket.m_iCX-Rocket.m_usHalfSize && m_uiScreenX<=Rocket.m_iCX+Rocket.m_usHalfSize){
			// This branch catches a rising ball that crosses line H-80 under the rocket span; a
			// nearly flat direction (|dirY| <= 0.06) would make the division below very large, so
			// the ball just steps to the line and flips Y.
			if((m_fDirY<=0.06 && m_fDirY>=-0.06)){
				Step( Rocket.GetScreenH()-80- m_uiScreenY, Rocket.GetScreenW(), Rocket.GetScreenH() );
				ReflectYDir();
				Rocket.PlaySound(CSound.balldevicebottom); return true;
			}
			Step( -12.0f, Rocket.GetScreenW(), Rocket.GetScreenH() );
			// fK is the signed distance along the direction needed to reach Y = H-68, and X moves
			// by that same distance so the ball stays on its path.
			float fK = (Rocket.GetScreenH()+12-80 - m_uiScreenY)/m_fDirY;
			m_uiScreenY = Rocket.GetScreenH()-80+12;
			m_uiScreenX += m_fDirX*fK;
			ReflectYDir();
			Rocket.PlaySound(CSound.balldevicebottom); 
			return true;
		}
		return false;
	}
	
	final public void PlaySound(int sSound){
		// iSound starts as null and must be set before any sound is played.
		iSound.Play(sSound);
	}
	
	public final void ReflectXDir(){
		m_fDirX = -m_fDirX;
	}
	public final void ReflectYDir(){
		m_fDirY = -m_fDirY;
	}
	
	public final void StepAway(float sDist){
		// Unlike StepEx, this method does no clamping.
		m_uiScreenX += m_fDirX*sDist;
		m_uiScreenY += m_fDirY*sDist;

		// Writes the point into the current tail slot, then advances and wraps the index, so a
		// usual ball cycles through slots 0 to 5.
		mBallPos[m_uiCurPos].iX = (int)m_uiScreenX;
		mBallPos[m_uiCurPos].iY = (int)m_uiScreenY;
		
		++m_uiCurPos;
		if(m_uiCurPos>=m_uiUpper) m_uiCurPos=0;
	}
	
	public final void StepEx(float sDist, int w, int h){
		m_uiScreenX += m_fDirX*sDist;
		// X is not clamped while the ball is snapped; Y is always clamped to [0, h].
		if(!m_bSnap2Rocket){
			if(m_uiScreenX<0) m_uiScreenX=0; else if(m_uiScreenX>w) m_uiScreenX=w;
		}
		m_uiScreenY += m_fDirY*sDist;
		if(m_uiScreenY<0) m_uiScreenY=0; else if(m_uiScreenY>h) m_uiScreenY = h;

		mBallPos[m_uiCurPos].iX = (int)m_uiScreenX;
		mBallPos[m_uiCurPos].iY = (int)m_uiScreenY;
		
		++m_uiCurPos;
		if(m_uiCurPos>=m_uiUpper) m_uiCurPos=0;
	}

	/**
	 * Same movement and clamping as StepEx, but the tail buffer is left untouched.
	 */
	public final void Step(float sDist, int w, int h){
		m_uiScreenX += m_fDirX*sDist;
		if(!m_bSnap2Rocket){
			if(m_uiScreenX<0) m_uiScreenX=0; else if(m_uiScreenX>w) m_uiScreenX=w;
		}
		m_uiScreenY += m_fDirY*sDist;
		if(m_uiScreenY<0) m_uiScreenY=0; else if(m_uiScreenY>h) m_uiScreenY = h;
	}

	TPoint mBallPos[] = new TPoint[FIRE_TAIL_NUM]; 
	
	/**
	 * Sets position and direction exactly as given, without normalizing and without touching the
	 * tail.
	 */
	public final void RestoreState(float x, float y, float dx, float dy){
		m_uiScreenX = x;
		m_uiScreenY = y;
		m_fDirX = dx; 
		m_fDirY = dy;
	}
	
	CBall m_pNextBall=null;
}
