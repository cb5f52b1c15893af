/*
 * Represents one rectangular part of a bitmap (srcRect) and the place it is drawn on a Canvas
 * (dstRect), using Canvas.drawBitmap, which scales when the two sizes differ. The Init overloads
 * set both rectangles and the stored size, and SetPos then moves only the destination while
 * keeping that size. SetAnimation and GetMulti turn a running counter into a frame index.
 */
package com.misavo.meteorfullwvga;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

class GLSprite
{
	/**
	 * Half sizes use integer division, e.g. width 25 gives 12.
	 */
	private int			m_nWidth, m_nWidth2;
	private int			m_nHeight, m_nHeight2;
	private	int			m_nNumMulti, m_nDelta;
	

    
    Rect dstRect = new Rect();
    Rect srcRect = new Rect();
	
    
	public	GLSprite(){};
	/**
	 * Sets only the destination; srcRect keeps its default of all zeros.
	 */
	public	GLSprite( int x0, int y0, int w, int h )
	{
	  	m_nWidth = w; m_nWidth2 = m_nWidth / 2;
	  	m_nHeight = h; m_nHeight2 = h / 2;
	  	dstRect.set ( x0, y0, x0+w, y0+h );
	};
	public	GLSprite( int x0, int y0, int w, int h, int tx, int ty, int tw )
	{    Init( x0, y0, w, h, tx, ty, tw );  };
	public	GLSprite( int x0, int y0, int w, int h, int tx, int ty, int tw, int w0, int h0)
	{    Init( x0, y0, w, h, tx, ty, tw, w0, h0 );  };

	public final int GetWidth ( ) { return m_nWidth; }
	public final int GetXSize ( ) { return m_nWidth; }

	public final 	int GetWidth2( )	{ return m_nWidth2; }

	public final 	int GetHeight ( )	{ return m_nHeight; };
	public final 	int GetYSize ( )	{ return m_nHeight; };

	public final 	int GetHeight2 ( )	{ return m_nHeight2; }
	
	public	void	SetPos ( int x, int y )
	{
	    // The size comes from the stored width and height, not from the previous rectangle.
	    dstRect.set ( x, y, x+m_nWidth, y+m_nHeight );
	}

	public void drawGray ( Canvas gl, Bitmap bmp ) 
	{
		gl.drawBitmap(bmp, srcRect, dstRect, null);
	}
	
	public	void	Init( int x0, int y0, int w, int h,
                          int tx, int ty, int tw)
	{
	  	m_nWidth = w; m_nWidth2 = m_nWidth / 2;
	  	m_nHeight = h; m_nHeight2 = h / 2;

	  	dstRect.set ( x0, y0, x0+w, y0+h );
	  	srcRect.set ( tx, ty, tx+w, ty+h );
	}
	
	// Source region may differ in size from the destination
	public	void	Init( int x0, int y0, int w, int h,
                          int tx, int ty, int tw, int tx0, int ty0 )
	{
	  	m_nWidth = w; m_nWidth2 = m_nWidth / 2;
	  	m_nHeight = h; m_nHeight2 = h / 2;
	    
	    // A tx0 by ty0 source is scaled to w by h when drawn, e.g. 64x64 into 32x32 halves it.
	    srcRect.set( tx, ty, tx+tx0, ty+ty0 );
	    dstRect.set( x0, y0, x0+w, y0+h );
	    
	}
	
	public void draw ( Canvas gl, Bitmap bmp ) 
	{
		gl.drawBitmap(bmp, srcRect, dstRect, null);
	}
	
	
	/**
	 * Both values must be nonzero before GetMulti is called, since it divides by the delta and
	 * takes the remainder by the frame count.
	 */
	public final void SetAnimation ( int aDelta, int aMulti )
    {
    m_nDelta = aDelta;
    m_nNumMulti = aMulti;
    }


    public final int GetMulti ( int nIndex )
    {
    // The frame changes every m_nDelta counts and wraps after m_nNumMulti frames, e.g. delta 4, 3
    // frames, index 13 gives 13/4 = 3, then 3%3 = 0.
    return nIndex/m_nDelta%m_nNumMulti;
    }
	
}
