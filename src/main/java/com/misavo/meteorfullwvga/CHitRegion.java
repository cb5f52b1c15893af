/*
 * Stores an axis-aligned rectangle as a top-left corner plus a size and tests points against it
 * with inclusive bounds.
 */
package com.misavo.meteorfullwvga;

class CHitRegion{
    private int m_uiXPos;
    private int m_uiYPos;
    private int m_uiWidth;
    private int m_uiHeight;

    public final void Init(int uiX, int uiY, int uiW, int uiH){
    	m_uiXPos = uiX;
    	m_uiYPos = uiY;
    	m_uiWidth = uiW;
    	m_uiHeight = uiH;
    }

    public CHitRegion(int aX, int aY, int aW, int aH){
    	m_uiXPos = aX; m_uiYPos = aY;
    	m_uiWidth = aW; m_uiHeight = aH;
    }

    final public boolean IsHit(int uiX, int uiY){
    	// Both edges count, so a region at (10, 20) sized 30 by 40 accepts X from 10 to 40 and Y
    	// from 20 to 60.
    	if(uiX>=m_uiXPos && uiY>=m_uiYPos && uiX<=m_uiXPos + m_uiWidth && uiY<=m_uiYPos + m_uiHeight)
    		return true;
    	return false;
    }

    final public int GetX(){ return m_uiXPos; }
    final public int GetY(){ return m_uiYPos; }
    final public int GetWidth(){ return m_uiWidth; }
    final public int GetHeight(){ return m_uiHeight; }
    
    /**
     * Integer division rounds down, so a width of 5 puts the centre 2 pixels in.
     */
    final public int GetCenterX(){ return m_uiXPos + m_uiWidth/2; }
    final public int GetCenterY(){ return m_uiYPos + m_uiHeight/2; }
}
