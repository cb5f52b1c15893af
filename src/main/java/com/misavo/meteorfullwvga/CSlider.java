/*
 * A horizontal slider: a ball sprite moves along a 256-pixel track from x 34 to 290, with minus
 * and plus buttons at either end. ProcessUI handles touch input. A press on the track band grabs
 * the ball and moves it to the touch x. While it is held, each move shifts the ball by the
 * finger's change in x, and release lets it go. SetY has to be called to place the track row,
 * since the hit tests and the ball's row depend on it.
 */
package com.misavo.meteorfullwvga;

import android.graphics.Bitmap;
import android.graphics.Canvas;

class CSlider
{
	    public GLSprite m_sprSlider;
	    public GLSprite m_sprBall;
	    TPoint m_vBallPos = new TPoint();
	    
	    final int m_iRadius = 14;
	    final int m_iRadiusSq = m_iRadius * m_iRadius;
	    /**
	     * The ball moves between x 34 and 290.
	     */
	    final int m_iXMin = 34;
	    final int m_iXMax = 290;
	    final int m_iMinusX = 34;
	    final int m_iPlusX  = 290;
	    int             m_uiMouseX;
	    boolean m_bBallSnapped;
	    int m_iY;
	    final int m_iBallRadiusSq = 24*24;
	    final int m_iBallX = 0;
	    public CSlider()
	    {
	    	m_bBallSnapped = false;	    	
	    	m_vBallPos.iX = 162; 
	    }

	    public final boolean IsPlusHit(int uiX, int uiY)
	    {
	        // The plus button is a circle of radius 14 centred at x 290, 15 pixels below m_iY.
	        // IsMinusHit uses the same test at x 34.
	        return (uiX-m_iPlusX)*(uiX-m_iPlusX)+(uiY-m_iY-15)*(uiY-m_iY-15) <=m_iRadiusSq;
	    }
	    public final boolean IsMinusHit(int uiX, int uiY)
	    {
	        return (uiX-m_iMinusX)*(uiX-m_iMinusX)+(uiY-m_iY-15)*(uiY-m_iY-15) <=m_iRadiusSq;
	    }
	    public final boolean IsBallHit(int uiX, int uiY)
	    {
	        // The hit area is the whole track width within 24 rows of m_iY, not a circle around
	        // the ball.
	        return (uiX>=m_iXMin)&&(uiX<=m_iXMax)&&(
	        		(uiY-m_iY)*(uiY-m_iY)<=m_iBallRadiusSq);
	    }
	    public final void StepBall(int iDelta)
	    {
		     // Clamps the ball to the track. For example, at x 280 a delta of 20 stops it at 290,
		     // and at x 40 a delta of -10 stops it at 34.
		     if(iDelta>0)
		     {
		         if(m_vBallPos.iX +iDelta<m_iXMax)
		             m_vBallPos.iX+=iDelta;
		         else
		             m_vBallPos.iX = m_iXMax;
		     }
		     else
		     {
		         if(m_vBallPos.iX +iDelta>m_iXMin)
		             m_vBallPos.iX+=iDelta;
		         else
		             m_vBallPos.iX = m_iXMin;
		     }
	    }
	    public final void SetY(int iY)
	    {
	        m_iY = iY;
	        // The ball is drawn 4 pixels above the track row.
	        m_vBallPos.iY= iY-4;
	    }
	    
	    public final int GetSliderPercent()
	    {
	        // 2.56 pixels per percent maps the track to 0 to 100. For example, x 162 gives
	        // (162-34)/2.56 = 50.
	        return ((int)((m_vBallPos.iX  - m_iXMin) / 2.56));
	    }
	    public final void SetSliderPercent(int uiPercent)
	    {
	        // This is the inverse of GetSliderPercent: 50 gives 128+34 = 162.
	        m_vBallPos.iX = (int)(2.56*uiPercent) + m_iXMin;
	    }

	    
	     void draw(Canvas aCanvas, Bitmap bmp)
	    {
	        m_sprSlider.draw(aCanvas, bmp);
	        m_sprBall.SetPos(m_vBallPos.iX, m_vBallPos.iY);
	        m_sprBall.draw(aCanvas, bmp);
	    }
	     //---------------------------------------------------------------------------------
	     // Метод возвращает true, если действие пользователя затронуло объект и нужно произвести перерисовку
	     // иначе false
	     //---------------------------------------------------------------------------------
	     boolean ProcessUI(int uiMsg, int x, int y)
	     {
	    	 switch (uiMsg)
			{
				case GLThread.WM_LBUTTONDOWN: // нажатие
					if(IsBallHit(x, y))
                     {
                         m_bBallSnapped=true;
                         // Moves the ball's centre to the touch x, clamped to the track.
                         StepBall(x-m_vBallPos.iX);
                         m_uiMouseX = m_vBallPos.iX;
                         return true;
                     }					
					break;
				case GLThread.WM_MOUSEMOVE: // перемещение
					if(m_bBallSnapped)
                     {
						// The step is measured from the last finger x, not from the ball, so the
						// ball follows the finger's motion.
						StepBall(x-m_uiMouseX);
                        m_uiMouseX = x;
                        return true;
                     }
					break;
				case GLThread.WM_LBUTTONUP: // отпускание
					if(m_bBallSnapped)
                     {
                         m_bBallSnapped=false;
                     }
					break;
				default:
					break;
			}
	    	 // Returns true only for a press on the band or a move while the ball is held; a
	    	 // release gives false.
	    	 return false;
	     }
		
}
