/*
 * Holds an enemy shot's integer position and an active flag; StepY moves the shot down by sDy and
 * clears the flag once Y passes nScreenH, which IsProcessed then reports.
 */
package com.misavo.meteorfullwvga;

class CEnemyShooter {
	public CEnemyShooter(){
	}
	
	private boolean m_bActive=false; 
	
	public final boolean IsProcessed(){
		return m_bActive;
	}
	
	public static final int ENEMY_MISSILE_NONE   = 0;
	public static final int ENEMY_MISSILE_BULLET = 1;
	public static final int ENEMY_MISSILE_ROCKET = 2;
	
	public final void SetPos(int usX, int usY){
		m_usX = usX; m_usY = usY;
	}
	
	public int GetX(){
		return m_usX;
	}
	public int GetY(){
		return m_usY;
	}
	
	public final void StepY(int sDy, int nScreenH){
		m_usY+=sDy;
		// The test is strictly greater, so a shot exactly at nScreenH stays active.
		if(m_usY>nScreenH) Enable(false);
	}
	
	public static final int BOMB_HEIGHT = 20;
	
	public final void Enable(boolean bEnable){
		m_bActive=bEnable;
	}
	private int m_usX, m_usY;
}
