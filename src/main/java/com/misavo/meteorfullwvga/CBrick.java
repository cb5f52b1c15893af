/*
 * Models one brick of a level: its type, lives, sprite slot, optional back-and-forth movement and
 * the bonus a surprise brick drops. A ball or shot is tested against the 36 by 24 rectangle using
 * a 12-pixel ball radius. The bouncing checks reposition and reflect the ball. Each hit then goes
 * through UpdateState and BasicUpdate or through Destroy, which change lives, draw type and the
 * score on the shared MeteorLevel and may start the bonus. draw and DrawEx render the brick and
 * count a bomb down through its delay and explosion, while StepBonus and DrawBonus move and show
 * the falling bonus until the rocket catches it or it leaves the screen. Init sets a brick up, and
 * SetOwnBonus must supply the level before any hit, draw or bonus call.
 */
package com.misavo.meteorfullwvga;

import android.graphics.Bitmap;
import android.graphics.Canvas;

class CBrick {
	/**
	 * Indices into m_Neighbors, one per brick face.
	 */
	private static final int BRICK_LEFT	= 0x00000000;
	private static final int BRICK_RIGHT	= 0x00000001;
	private static final int BRICK_TOP	= 0x00000002;
	private static final int BRICK_BOTTOM	= 0x00000003;

    /**
     * Surprise brick types, all below _3Switch, so the test m_ucType < _3Switch picks out bricks
     * that carry a bonus; the type also indexes m_BonusImages in SetOwnBonus and selects the
     * effect in StepBonus.
     */
    public static final int SmallSurprise = 0;
    public static final int BigSurprise = 1;
    public static final int LifeSurprise = 2;
    public static final int _3Surprise = 3;
    public static final int FastSurprise = 4;
    public static final int FireBallSurprise = 5;
    public static final int UsualBallSurprise = 6;
    public static final int SlowSurprise = 7;
    public static final int MissileSurprise = 8;
    public static final int WallSurprise = 9;
    public static final int BulletSurprise = 10;
    public static final int MagnetSurprise = 11;
    public static final int ShieldSurprise = 12;
    public static final int _7Surprise = 13;
    public static final int SuperMissileSurprise = 14;
    public static final int PlasmaBallSurprise = 15;

    /**
     * Plain brick types; Init gives each its starting lives and draw type.
     */
    public static final int _3Switch = 16;
    public static final int Hard = 17;
    public static final int Usual = 18;
    public static final int Animated = 19;
    public static final int Switch = 20;
    public static final int Always = 21;
    public static final int Partial = 22;
    public static final int Bomb = 23;
    public static final int Brother = 24;
    public static final int Transparent = 25;

    /**
     * Draw-type values, not brick types: m_ucDrawType is an offset into the episode's block of
     * MaxDraws sprites in m_BrickImages, so draw uses m_nEpisode * 21 + m_ucDrawType.
     */
    public static final int	Surprise	= 0;
    public static final int	EmptySurprise	= 1;
    public static final int MaxDraws = 21;

    /**
     * Sprite slots within an episode block. Switch3, Switch2 and Switch1 are 2, 3 and 4, so
     * incrementing m_ucDrawType on each hit walks a switch brick along them; Partial1..3 and
     * Animated1..3 are consecutive as well.
     */
    public static final int Usual0 = 6;
    public static final int Usual1 = 7;
    public static final int Usual2 = 8;
    public static final int Usual3 = 9;
    public static final int dHard = 5;
    public static final int dAlways = 10;
    public static final int dBomb = 11;
    public static final int Brother1 = 12;
    public static final int Brother2 = 13;
    public static final int dTransparent = 14;
    public static final int Partial1 = 15;
    public static final int Partial2 = 16;
    public static final int Partial3 = 17;
    public static final int Switch1 = 4;
    public static final int Switch2 = 3;
    public static final int Switch3 = 2;
    public static final int Animated1 = 18;
    public static final int Animated2 = 19;
    public static final int Animated3 = 20;

    private final int NUM_NEXT = 4;

    public int m_uiBonusX;
    public int m_uiBonusY;
    /**
     * Top-left corner in screen pixels; every check treats the brick as spanning X to X+36 and Y
     * to Y+24.
     */
    int m_uiScreenX;
    int m_uiScreenY;
    /**
     * Start of the movement path, copied from the initial position in Init; m_fX1 and m_fY1 hold
     * the other end.
     */
    int m_fX;
    int m_fY;
    /**
     * Fractional movement carried between Move calls until a whole pixel is due.
     */
    float m_fAccumX = 0.0F;
    float m_fAccumY = 0.0F;
    float m_fDeltaX;
    float m_fDeltaY;
    int m_fX1;
    int m_fY1;

    public MeteorLevel   s_pGameLevel;

    /**
     * Scratch state for the corner search in CheckHit: t1 is the best distance found so far along
     * the ball's direction, with 1000 meaning none, and iFound says which face won, 0 for a side
     * face and 1 for the top or bottom.
     */
    private float t1;
    private int iFound;

    boolean	m_bStatic;
    byte		m_ucType;
    byte		m_ucDrawType;
    byte		m_ucLife;
    /**
     * Indexed by BRICK_LEFT to BRICK_BOTTOM; -1 marks an open face, and any other value means a
     * brick covers that face, so the collision code bounces the ball off another face instead.
     */
    int[] m_Neighbors = new int [NUM_NEXT];

    // Every brick watches next four positions.
    // Besides, bomb and 2.explosion recalculates neighbors (could be destroyed)

    GLSprite		m_pOwnBonus = null;	// Bonus associated with brick
    /**
     * Above 45 it counts down the delay set by Destroy before a bomb goes off; 45 down to 1 are
     * explosion frames, each used up by one draw or DrawEx call.
     */
    short		m_ucBombExplode = 0;	// Explosion frame counter
    public GLSprite		m_pBonus = null;	// Bonus on the active brick
    /**
     * Shared by AnimateBrick, which counts it down, and DrawBonus, which counts it up to pick
     * sparkle frames.
     */
    short		m_ucFrame = 5;	// Animation frame counter
    /**
     * True once the level's brother counter has reached zero; the hit checks and draw then zero
     * this brick's life, so every brother brick disappears together.
     */
    public boolean IsZeroBrotherBrick() { return IsBrotherBrick() && s_pGameLevel.m_uiBrotherCount == 0; }

	/**
	 * Advances the draw type through Animated1, Animated2, Animated3 and back each time the
	 * counter runs out. The counter is reloaded with the value of Animated1, 18, so each frame
	 * after the first lasts 18 calls, while the first lasts the 5 set by Init.
	 */
	void AnimateBrick() {
            if (--m_ucFrame == 0) {
                m_ucFrame = Animated1;
                if (m_ucDrawType == Animated3) m_ucDrawType = Animated1;
                else m_ucDrawType++;
            }
    }

    /**
     * A fire ball removes the brick outright regardless of lives.
     */
    void UpdateState(CBall _Ball, boolean bVert) {
        // Other balls take the ordinary one-hit path; callers pass bVert true when the ball struck
        // from below, and only Partial bricks react to it.
        if (_Ball.GetBallType() == MeteorLevel.FIRE_BALL)  {
            _Ball.PlaySound(CSound.explode);
            Destroy(0);
        } else {
            BasicUpdate(bVert, _Ball.iSound);	
        }
    }

    /**
     * Applies one ordinary hit: Always, Partial and Brother bricks and bricks already at zero keep
     * their lives, every other brick loses one, and switch bricks advance their sprite. In the
     * score step the else binds to the inner if, so points are added only when lives reach zero: 5
     * for Usual or type 0, 10 for anything else.
     */
    void BasicUpdate(boolean bVert, CSound sound) {
        // Lose one life
        if (m_ucType != Always && m_ucType != Partial && m_ucType != Brother && m_ucLife != 0) m_ucLife--;

        // Switching bricks
        if (m_ucType == _3Switch || m_ucType == Switch) m_ucDrawType++;
        // Partial bricks only wear down on hits from below: each such hit moves Partial1 to
        // Partial2 to Partial3 and spends one of its three lives.
        if (bVert && m_ucType == Partial) {
            m_ucDrawType++;
            m_ucLife--;
        }	
        // A brother brick at life 2 drops to 1 and takes one from the level's count; at life 1 it
        // returns to 2 and puts the count back. Each change swaps Brother1 and Brother2. With a
        // count of 2, two hits on two different brothers take it to 1 and then 0, and that last
        // brick gets life 0.
        if (m_ucType == Brother) {
            if (m_ucLife == 2) {
                m_ucLife = (--s_pGameLevel.m_uiBrotherCount != 0) ? (byte)1 : 0;
                m_ucDrawType = (byte)((m_ucDrawType == Brother1) ? Brother2 : Brother1);
            } else if (m_ucLife == 1) {
                    s_pGameLevel.m_uiBrotherCount++;
                    m_ucLife = 2;
                    m_ucDrawType = (byte)((m_ucDrawType == Brother1) ? Brother2 : Brother1);
            }
        }

        // Add score
        if (m_ucLife == 0) if (m_ucType == Usual || m_ucType == Surprise) s_pGameLevel.AddScore(5);
        else s_pGameLevel.AddScore(10);

        PlayBallBrick(sound);

        // A surprise brick shows the empty sprite after any hit. It starts with two lives, so the
        // first hit leaves it at 1 and releases the bonus, and the second takes it to 0 without a
        // second bonus.
        if (m_ucType < _3Switch) m_ucDrawType = EmptySurprise; // Surprise is spent
        if (m_ucType < _3Switch && m_ucLife > 0) StartBonus();
    }

    /**
     * Plays nothing when the ball or shot has no sound object.
     */
    public void PlayBallBrick(CSound sound) {
        if (sound != null) {
            if (m_ucType == Always) sound.Play(CSound.ballalwaysbrick);
            else sound.Play(CSound.ballrect);
        }            
    }

    boolean IsIntersection(CBall _Ball) {
    	// Side test: ball centre within the brick's vertical span and within the 12-pixel radius
    	// of the left or right edge.
    	boolean bSideHit = (int)_Ball.m_uiScreenY >= m_uiScreenY && (int)_Ball.m_uiScreenY <= m_uiScreenY + 24 && 
        	((Math.abs((int)_Ball.m_uiScreenX - m_uiScreenX) <= 12)
        		|| (Math.abs((int)_Ball.m_uiScreenX - (m_uiScreenX+36)) <= 12));
    	// Cap test: centre within the horizontal span and within 12 of the top or bottom edge.
    	boolean bCapHit = (int)_Ball.m_uiScreenX >= m_uiScreenX && _Ball.m_uiScreenX <= m_uiScreenX + 36 &&
    		((Math.abs(-(int)_Ball.m_uiScreenY + m_uiScreenY) <= 12)
    				|| (Math.abs((int)_Ball.m_uiScreenY - (m_uiScreenY+24)) <= 12));
	
    	if (bSideHit || bCapHit)
    		return true;
    	
    	// Only a corner can still be touched, so each remaining test compares the squared distance
    	// to one corner with 144, the radius squared. With the brick at (100,50), a ball at
    	// (92,45) fails both edge tests but lies 8² + 5² = 89 from the top-left corner, so it
    	// hits.
    	int iDist = ((int)_Ball.m_uiScreenX - m_uiScreenX)*((int)_Ball.m_uiScreenX - m_uiScreenX) + 
    		((int)_Ball.m_uiScreenY - m_uiScreenY)*((int)_Ball.m_uiScreenY - m_uiScreenY);
    	
    	if (iDist <= 144 ||
    			((int)_Ball.m_uiScreenX - m_uiScreenX - 36)*((int)_Ball.m_uiScreenX - m_uiScreenX - 36) + 
    		((int)_Ball.m_uiScreenY - m_uiScreenY)*((int)_Ball.m_uiScreenY - m_uiScreenY) <= 144) return true;
    	else if (((int)_Ball.m_uiScreenX - m_uiScreenX)*((int)_Ball.m_uiScreenX - m_uiScreenX) + 
    			((int)_Ball.m_uiScreenY - m_uiScreenY - 24)*((int)_Ball.m_uiScreenY - m_uiScreenY - 24) <= 144) return true;

    	return (((int)_Ball.m_uiScreenX - m_uiScreenX - 36)*((int)_Ball.m_uiScreenX - m_uiScreenX - 36) + 
    			((int)_Ball.m_uiScreenY - m_uiScreenY - 24)*((int)_Ball.m_uiScreenY - m_uiScreenY - 24) <=
    				144);
    }

    /**
     * Handles a ball whose direction is within ±0.1 of an axis without the corner search in
     * CheckHit. It places the ball just outside the face it reached and reflects it, but when a
     * neighbour covers that face the ball is sent back along the other axis.
     */
    boolean CheckStraight(CBall _Ball) {
    	if (_Ball.m_fDirX >= -0.1 && _Ball.m_fDirX <= 0.1) {
    		// A near-vertical ball whose edges miss the brick's horizontal span is left to the
    		// other checks.
    		if ((_Ball.m_uiScreenX + 12.0F < m_uiScreenX) || 
        		(_Ball.m_uiScreenX - 12.0F > (m_uiScreenX + 36))) return false; 

    		boolean bReflectX = false;
    		if (_Ball.m_fDirY < 0) {
    			// Moving up, the ball is set below the brick: 24 height plus 12 radius plus 1
    			// pixel of clearance gives Y + 37; moving down, it is set 13 above the top.
    			_Ball.m_uiScreenY = m_uiScreenY + 37.0F;
    			if (m_Neighbors[BRICK_BOTTOM] != -1) bReflectX = true;
    		} else {
    			_Ball.m_uiScreenY = m_uiScreenY - 12 - 1.0F;
    			if (m_Neighbors[BRICK_TOP] != -1) bReflectX = true;
    		}
		
    		// The state update runs before the reflection, so bVert still follows the incoming
    		// direction: true when the ball was moving up.
    		UpdateState(_Ball, _Ball.m_fDirY <= 0);
    		if (bReflectX) {
    			// With a covered face the ball is pushed clear of the side it is heading toward
    			// before reflecting horizontally; a ball with zero horizontal direction keeps its
    			// X.
    			if (_Ball.m_fDirX > 0) _Ball.m_uiScreenX = m_uiScreenX - 12 - 1;
    			else if (_Ball.m_fDirX < 0) _Ball.m_uiScreenX = m_uiScreenX + 37 + 12;
    			_Ball.ReflectXDir();
    			return true;
        	} else {
        		_Ball.ReflectYDir();
        		return true;
        	}
    	}

    	// Near-horizontal balls get the same treatment and must lie within the brick's vertical
    	// span widened by the radius.
    	if (_Ball.m_fDirY > 0.1 || _Ball.m_fDirY < -0.1) return false;
    	if (_Ball.m_uiScreenY + 12.0F < m_uiScreenY || 
    			_Ball.m_uiScreenY - 12.0F > m_uiScreenY+24) return false;
	
    	boolean bReflectY = false;
    	if (_Ball.m_fDirX < 0) {
    		if (m_Neighbors[BRICK_RIGHT] != -1) bReflectY = true;
    		// Moving left, the ball is set at X + 49, that is 36 width plus 12 radius plus 1;
    		// moving right, it is set at X − 12.
    		_Ball.m_uiScreenX = m_uiScreenX + 37.0F + 12.0F;
    	} else {
    		_Ball.m_uiScreenX = m_uiScreenX - 12.0F;
    		if (m_Neighbors[BRICK_LEFT] != -1) bReflectY = true;
    	}

    	// A covered side turns the bounce into a vertical one.
    	if (bReflectY) _Ball.ReflectYDir();
    	else _Ball.ReflectXDir();

    	UpdateState(_Ball, false);		
    	return true;
    }

    /**
     * Offers one face as a candidate to the corner search. t0 is the distance along the ball's
     * direction for its leading edge to reach that face's line, p and pd give the ball's position
     * and direction on the other axis, and cmp1..cmp2 is the face widened by the radius. A
     * candidate replaces the stored one when it is nearer and not behind the ball, when nothing is
     * stored, or when the stored one lies behind the ball.
     */
    private final void ClosestPoint(float t0, float cmp1, float cmp2, float p, float pd, int iRet) {
    	// NOTE: important semantics. This function is called in CAP cases and is calculating closest neighbor in the angle between CAP and FRONT
    	// so should be carefuly considered with conditions arrangement.	
    	if ((t0 >= 0 && t0 < t1) || (t0 < 0 && t1 == 1000) || (t0 >= 0 && t1 < 0)) {
    		// Where the ball would be along the face at that moment; outside the widened span,
    		// with 0.01 slack, the face is not hit.
    		float yi = p + t0 * pd;

    		if (yi < cmp1 - 0.01F ||
    			yi > cmp2 + 0.01F) return;

    		// Example: moving (0.6, 0.8) from (80,30) toward a brick at (100,50), the left face
    		// gives t0 = 8/0.6 ≈ 13.3 and y ≈ 40.7, inside 38..86, so it is stored with code 0.
    		// The top face gives t0 = 10 but x = 86, below 88, so it is rejected.
    		t1 = t0;
    		iFound = iRet;
    	}		
    }

    /**
     * Draws the brick for this frame and advances a bomb's countdown. Transparent bricks are drawn
     * only at one life, so they stay invisible until their first hit.
     */
    public void draw(MeteorLevel gameLevel, Canvas gl, Bitmap bmp) {
        // A brother brick whose group is finished is dropped here as well as in the hit checks.
        if (IsZeroBrotherBrick()) { m_ucLife = 0; return; }
        // Partial brick sprites come from the elements texture instead of the passed bitmap.
        if (m_ucType == Partial) bmp = s_pGameLevel.m_nTextureElems;
        // Example: episode 2 with draw type Usual1 (7) selects sprite 2 * 21 + 7 = 49.
        int nBrickIndex = gameLevel.m_nEpisode*MaxDraws+m_ucDrawType;
        GLSprite pBrickSprites = s_pGameLevel.m_BrickImages[nBrickIndex];

        if (m_ucType == Transparent) {
            if (m_ucLife == 1) {
                pBrickSprites.SetPos(m_uiScreenX,m_uiScreenY);
                pBrickSprites.draw(gl, bmp);
            }
        }
        else if (m_ucLife > 0) {
            pBrickSprites.SetPos(m_uiScreenX,m_uiScreenY);
            pBrickSprites.draw(gl, bmp);	
        } else if (m_ucType == Bomb && m_ucBombExplode != 0) {
            // Above 45, a dead bomb is still shown whole while its delay runs out; at 45 it
            // explodes, and from 45 down to 1 the explosion is drawn.
            if (m_ucBombExplode <= 45) {
                if (m_ucBombExplode == 45) {
                    // While the level's m_bExploded flag is set, further explosions stay silent.
                    if (!gameLevel.m_bExploded) {
                        gameLevel.iSound.Play(CSound.explode);
                        gameLevel.m_bExploded = true;
                    }
                    // Neighbouring bricks are destroyed only on the first explosion frame.
                    gameLevel.DestroyNeighboringBricks(m_uiScreenX,m_uiScreenY);
                }
                // The frame is chosen from elapsed ticks, 45 − counter, which runs 0 to 44,
                // through GetMulti on the first sprite, and placed around the brick's middle at X
                // + 18, Y + 12.
                int iIndex = gameLevel.m_RobotExplode[0].GetMulti(45-m_ucBombExplode);
                gameLevel.m_RobotExplode[iIndex].SetPos(m_uiScreenX + 18 - gameLevel.m_RobotExplode[iIndex].GetHeight2(), m_uiScreenY + 12 - gameLevel.m_RobotExplode[iIndex].GetWidth2());
                gameLevel.m_RobotExplode[iIndex].draw(gl, bmp);
            } else {
                pBrickSprites.SetPos(m_uiScreenX,m_uiScreenY);
                pBrickSprites.draw(gl, bmp);	
            }
            // Each draw call uses up one tick, so the draw rate sets the length of both the delay
            // and the explosion.
            m_ucBombExplode--;
        }
    }

    /**
     * Plays a bomb's explosion as draw does, but also calls UpdateNeighborBricks with this brick
     * before destroying the neighbours. It does not check the counter itself and decrements it on
     * every call.
     */
    public void DrawEx(MeteorLevel gameLevel, Canvas gl, Bitmap bmp) {// Draw continuing explosion frame
        if (m_ucBombExplode == 45) {
            if (!gameLevel.m_bExploded) {
                gameLevel.iSound.Play(CSound.explode);
                gameLevel.m_bExploded = true;
            }
            gameLevel.UpdateNeighborBricks(this);
            gameLevel.DestroyNeighboringBricks(m_uiScreenX, m_uiScreenY);
        }
        int iIndex = gameLevel.m_RobotExplode[0].GetMulti(45-m_ucBombExplode);
        gameLevel.m_RobotExplode[iIndex].SetPos(m_uiScreenX + 18 - gameLevel.m_RobotExplode[iIndex].GetHeight2(), m_uiScreenY + 12 - gameLevel.m_RobotExplode[iIndex].GetWidth2());
        gameLevel.m_RobotExplode[iIndex].draw(gl, bmp);
        m_ucBombExplode--;							
    }

    /**
     * Moves a moving brick by at most one pixel per axis per call and returns false for static
     * bricks. Example: with a step of 0.5 the accumulator goes 0.5, 1.0, 1.5; only the third call
     * exceeds 1 and moves a pixel, leaving 0.5, so from then on it moves every second call.
     */
    public boolean Move() {
        if (m_bStatic) return false;

        m_fAccumX += m_fDeltaX;
        m_fAccumY += m_fDeltaY;
	
        if (m_fAccumX > 1) {
            m_uiScreenX++; m_fAccumX -= 1;
            // Once a step leaves the range between the two path ends, taken in either order, the
            // direction flips; the brick sits one pixel past the end and heads back on its next
            // step.
            if (!((m_uiScreenX >= m_fX && m_uiScreenX <= m_fX1) || (m_uiScreenX <= m_fX && m_uiScreenX >= m_fX1))) m_fDeltaX = -m_fDeltaX;
        } else if (m_fAccumX < -1) {
            m_uiScreenX--; m_fAccumX += 1;		
            if (!((m_uiScreenX >= m_fX && m_uiScreenX <= m_fX1) || (m_uiScreenX <= m_fX && m_uiScreenX >= m_fX1))) m_fDeltaX = -m_fDeltaX;
        }
	
        if (m_fAccumY > 1) {
            m_uiScreenY++; m_fAccumY -= 1;
            if (!((m_uiScreenY >= m_fY && m_uiScreenY <= m_fY1) || (m_uiScreenY <= m_fY && m_uiScreenY >= m_fY1))) m_fDeltaY = -m_fDeltaY;			
        } else if (m_fAccumY < -1) {
            m_uiScreenY--; m_fAccumY += 1;
            if (!((m_uiScreenY >= m_fY && m_uiScreenY <= m_fY1) || (m_uiScreenY <= m_fY && m_uiScreenY >= m_fY1))) m_fDeltaY = -m_fDeltaY;			
        }

        return true;
    }

    /**
     * Steps the ball using the level's screen size; CheckHit calls it with −19 before measuring
     * and with 18 or 19 afterwards.
     */
    public void StepBall(CBall _Ball, int iStep) {
        _Ball.Step(iStep, s_pGameLevel.GetScreenW(), s_pGameLevel.GetScreenH());
    }

    public CBrick() {
		
    }

    /**
     * Ignores its arguments; a brick is only set up by Init.
     */
    public CBrick(float fX, float fY, float fDelta, byte ucType, byte ucColor, float fX1, float fY1) {
    }

    public void Init(float fX, float fY, float fDelta, byte ucType, byte ucColor, float fX1, float fY1) {
        // Every face starts open.
        for (int i = 0; i < NUM_NEXT; i++) m_Neighbors[i] = -1;

        m_ucBombExplode = 0;
        // A zero speed makes the brick static, and Move then leaves it in place.
        m_bStatic = fDelta == 0;
        m_ucType = ucType;
        m_ucFrame = 5;
        m_pBonus = null;
        m_uiScreenX = (int)fX;
        m_uiScreenY = (int)fY;
        m_fX = m_uiScreenX;
        m_fY = m_uiScreenY;
        m_fX1 = (int)fX1;
        m_fY1 = (int)fY1;

        if (!m_bStatic) {
            // Horizontal speed is twice the given speed and vertical speed equals it; the sign
            // points from the start toward the far end, and an axis whose ends are equal does not
            // move.
            if (m_fX1 == m_fX) m_fDeltaX = 0;
            else m_fDeltaX = m_fX1 > m_fX ? 2*fDelta : -2*fDelta;
            if (m_fY1 == m_fY) m_fDeltaY = 0;
            else m_fDeltaY = m_fY1 > m_fY ? fDelta : -fDelta;
        }

        // Lives: Always 5, which BasicUpdate never reduces; _3Switch, Hard and Partial 3; Usual,
        // Animated and Bomb 1; surprises, Switch, Brother and Transparent 2.
        if (m_ucType == Always) m_ucLife = 5;
        else if (m_ucType >= _3Switch && m_ucType != Switch && m_ucType != Brother && m_ucType != Transparent) {
            if (m_ucType == _3Switch || m_ucType == Hard || m_ucType == Partial) m_ucLife = 3;
            else m_ucLife = 1;
        }
        else m_ucLife = 2;

        if (m_ucType < _3Switch) m_ucDrawType = Surprise;

	switch (m_ucType) {
        case _3Switch: m_ucDrawType = Switch3; break;
	case Hard:  m_ucDrawType = dHard; break;
	// Usual bricks choose their sprite by adding ucColor to Usual0.
	case Usual: m_ucDrawType = (byte)(ucColor+Usual0); break;
	case Animated: m_ucDrawType = Animated1; break;
	case Switch: m_ucDrawType = Switch2; break;
	case Always: m_ucDrawType = dAlways; break;
	case Bomb:	m_ucDrawType = dBomb; break;
        case Brother: m_ucDrawType = Brother1; break;
        case Transparent: m_ucDrawType = dTransparent; break;
	case Partial: m_ucDrawType = Partial1; break;
	default: break;
	}
    }
	
    /**
     * Full ball collision: quick rejects, then CheckStraight for balls close to an axis, then a
     * search that decides which face was struck and places and reflects the ball. Every hit that
     * passes the rejects returns true.
     */
    public boolean CheckHit(CBall _Ball) {
        if (IsZeroBrotherBrick()) {
            m_ucLife = 0;
            return false;
        }
	
        // A brick covered on all four sides cannot be reached.
        if (m_Neighbors[BRICK_LEFT] != -1 && m_Neighbors[BRICK_RIGHT] != -1 && m_Neighbors[BRICK_TOP] != -1 && m_Neighbors[BRICK_BOTTOM] != -1) return false;

        if (!IsIntersection(_Ball)) return false;
	if (CheckStraight(_Ball)) return true;

        // Reset the search state; 10 matches neither face code.
        t1 = 1000.0F;
        iFound = 10;
        // The ball is stepped by −19 before measuring, and the edges below form its bounding box
        // at that position.
        StepBall(_Ball, -19);
        int iTop    = (int)_Ball.m_uiScreenY - 12;
        int iBottom = (int)_Ball.m_uiScreenY + 12;
        int iLeft   = (int)_Ball.m_uiScreenX - 12;
        int iRight  = (int)_Ball.m_uiScreenX + 12;
        // Four mirrored quadrants by direction. Moving right and down, the ball can reach the left
        // face or the top face.
        if (_Ball.m_fDirX > 0 && _Ball.m_fDirY > 0) {

            // Both faces the ball can reach are covered, so after a step of 18 it is sent back on
            // both axes.
            if (m_Neighbors[BRICK_LEFT] != -1 && m_Neighbors[BRICK_TOP] != -1) {
                StepBall(_Ball, 18);
                _Ball.ReflectXDir();
                _Ball.ReflectYDir();
                UpdateState(_Ball, false);
                return true;
            }
			
            // Only the top face is open: t1 is the distance for the ball's bottom edge to reach
            // the brick's top, the ball is carried that far in X and set one pixel clear above.
            if (m_Neighbors[BRICK_LEFT] != -1) {
                t1 = (m_uiScreenY-iBottom)/_Ball.m_fDirY;
                _Ball.m_uiScreenX += t1*_Ball.m_fDirX;
                _Ball.m_uiScreenY = m_uiScreenY - 12 - 1.0F;
                _Ball.ReflectYDir();
                UpdateState(_Ball, false);
                return true;				
            }
			
            // Only the left face is open: the same on the other axis.
            if (m_Neighbors[BRICK_TOP] != -1) {
                t1 = (m_uiScreenX-iRight)/_Ball.m_fDirX;
                _Ball.m_uiScreenX = m_uiScreenX - 12 - 1.0F;
                _Ball.m_uiScreenY += t1*_Ball.m_fDirY;
                _Ball.ReflectXDir();
                UpdateState(_Ball, false);
                return true;				
            }
			
            // Neither is covered: ClosestPoint picks the nearer face whose crossing lies on it,
            // code 0 for the left face and 1 for the top.
            ClosestPoint((m_uiScreenX-iRight)/_Ball.m_fDirX,  m_uiScreenY - 12.0F, 12.0F + (m_uiScreenY + 24.0F),   _Ball.m_uiScreenY, _Ball.m_fDirY, 0);
            ClosestPoint((m_uiScreenY-iBottom)/_Ball.m_fDirY,  m_uiScreenX - 12.0F, 12.0F + (m_uiScreenX + 36.0F), _Ball.m_uiScreenX, _Ball.m_fDirX, 1);		

            if (iFound == 0) {
                _Ball.m_uiScreenX = m_uiScreenX - 12 - 1.0F;
                _Ball.m_uiScreenY += t1*_Ball.m_fDirY;
                _Ball.ReflectXDir();
            }
            else if (iFound == 1) {
                _Ball.m_uiScreenX += t1*_Ball.m_fDirX;			
                _Ball.m_uiScreenY = m_uiScreenY - 12 - 1.0F;
                _Ball.ReflectYDir();			
            }

            // No face qualified, so the ball is stepped by 19 and sent back on both axes.
            if (t1 == 1000) {
                StepBall(_Ball, 19);
                _Ball.ReflectXDir();
                _Ball.ReflectYDir();
            }
			
            UpdateState(_Ball, false);						
            return true;
        } else if (_Ball.m_fDirX > 0 && _Ball.m_fDirY < 0) {
            // Moving right and up mirrors the case above, with the left and bottom faces as
            // candidates; a bottom-face hit sets the ball at Y + 37.
            if (m_Neighbors[BRICK_LEFT] != -1 && m_Neighbors[BRICK_BOTTOM] != -1) {
                StepBall(_Ball, 18);
                _Ball.ReflectXDir();
                _Ball.ReflectYDir();
                UpdateState(_Ball, false);
                return true;
            }

            if (m_Neighbors[BRICK_LEFT] != -1) {
                t1 = (m_uiScreenY + 24 - iTop)/_Ball.m_fDirY;
                _Ball.m_uiScreenX += t1*_Ball.m_fDirX;
                _Ball.m_uiScreenY = m_uiScreenY + 25.0F + 12.0F;
                _Ball.ReflectYDir();
                UpdateState(_Ball, true);
                return true;				
            }
			
            if (m_Neighbors[BRICK_BOTTOM] != -1) {
                t1 = (m_uiScreenX-iRight)/_Ball.m_fDirX;
                _Ball.m_uiScreenX = m_uiScreenX - 12 - 1.0F;
                _Ball.m_uiScreenY += t1*_Ball.m_fDirY;
                _Ball.ReflectXDir();
                UpdateState(_Ball, false);
                return true;				
            }

            ClosestPoint((m_uiScreenX-iRight)/_Ball.m_fDirX,  m_uiScreenY - 12.0F, 12.0F + (m_uiScreenY + 24.0F),   _Ball.m_uiScreenY, _Ball.m_fDirY, 0);
            ClosestPoint((m_uiScreenY + 24-iTop)/_Ball.m_fDirY,  m_uiScreenX - 12.0F, 12.0F + (m_uiScreenX + 36.0F), _Ball.m_uiScreenX, _Ball.m_fDirX, 1);		
			
            if (iFound == 0) {
                _Ball.m_uiScreenX = m_uiScreenX - 12.0F - 1.0F;
                _Ball.m_uiScreenY += t1*_Ball.m_fDirY;
                _Ball.ReflectXDir();
            }
            else if (iFound == 1) {
                _Ball.m_uiScreenX += t1*_Ball.m_fDirX;			
                _Ball.m_uiScreenY = m_uiScreenY + 25.0F + 12.0F;
                _Ball.ReflectYDir();			
            }

            if (t1 == 1000) {
                StepBall(_Ball, 19);
                _Ball.ReflectXDir();
                _Ball.ReflectYDir();
            }
			
            // bVert is true only when the bottom face was chosen.
            UpdateState(_Ball, iFound == 1);
            return true;
        } else if (_Ball.m_fDirX < 0 && _Ball.m_fDirY > 0) {
            // Moving left and down: the right and top faces, with the ball placed at X + 49 after
            // a right-face hit.
            if (m_Neighbors[BRICK_RIGHT] != -1 && m_Neighbors[BRICK_TOP] != -1) {
                StepBall(_Ball, 18);
                _Ball.ReflectXDir();
                _Ball.ReflectYDir();
                UpdateState(_Ball, false);
                return true;
            }
			
            if (m_Neighbors[BRICK_RIGHT] != -1) {
                t1 = (m_uiScreenY-iBottom)/_Ball.m_fDirY;
                _Ball.m_uiScreenX += t1*_Ball.m_fDirX;
                _Ball.m_uiScreenY = m_uiScreenY - 12 - 1.0F;
                _Ball.ReflectYDir();
                UpdateState(_Ball, false);
                return true;				
            }
			
            if (m_Neighbors[BRICK_TOP] != -1) {
                t1 = (m_uiScreenX + 36 - iLeft)/_Ball.m_fDirX;
                _Ball.m_uiScreenX = m_uiScreenX + 37.0F + 12.0F;
                _Ball.m_uiScreenY += t1*_Ball.m_fDirY;
                _Ball.ReflectXDir();
                UpdateState(_Ball, false);
                return true;				
            }
			
            ClosestPoint((m_uiScreenX + 36-iLeft)/_Ball.m_fDirX,  m_uiScreenY - 12.0F, 12.0F + (m_uiScreenY + 24.0F),   _Ball.m_uiScreenY, _Ball.m_fDirY, 0);
            ClosestPoint((m_uiScreenY-iBottom)/_Ball.m_fDirY,  m_uiScreenX - 12.0F, 12.0F + (m_uiScreenX + 36.0F), _Ball.m_uiScreenX, _Ball.m_fDirX, 1);		
			
            if (iFound == 0) {
                _Ball.m_uiScreenX = m_uiScreenX + 37.0F + 12.0F;
                _Ball.m_uiScreenY += t1*_Ball.m_fDirY;
                _Ball.ReflectXDir();
            }
            else if (iFound == 1) {
                _Ball.m_uiScreenX += t1*_Ball.m_fDirX;			
                _Ball.m_uiScreenY = m_uiScreenY - 12 - 1.0F;
                _Ball.ReflectYDir();			
            }


            if (t1 == 1000) {
                StepBall(_Ball, 19);
                _Ball.ReflectXDir();
                _Ball.ReflectYDir();
            }
			
            UpdateState(_Ball, false);
            return true;
        } else {
            // Moving left and up, and any direction not caught above: the right and bottom faces.
            if (m_Neighbors[BRICK_RIGHT] != -1 && m_Neighbors[BRICK_BOTTOM] != -1) {
                StepBall(_Ball, 18);
                _Ball.ReflectXDir();
                _Ball.ReflectYDir();
                UpdateState(_Ball, false);
                return true;
            }

            if (m_Neighbors[BRICK_RIGHT] != -1) {
                t1 = (m_uiScreenY + 24 - iTop)/_Ball.m_fDirY;
                _Ball.m_uiScreenX += t1*_Ball.m_fDirX;
                _Ball.m_uiScreenY = m_uiScreenY + 25.0F + 12.0F;
                _Ball.ReflectYDir();
                UpdateState(_Ball, true);
                return true;				
            }
			
            if (m_Neighbors[BRICK_BOTTOM] != -1) {
                t1 = (m_uiScreenX + 36 - iLeft)/_Ball.m_fDirX;
                _Ball.m_uiScreenX = m_uiScreenX + 37.0F + 12.0F;
                _Ball.m_uiScreenY += t1*_Ball.m_fDirY;
                _Ball.ReflectXDir();
                UpdateState(_Ball, false);
                return true;				
            }

            ClosestPoint((m_uiScreenX + 36-iLeft)/_Ball.m_fDirX,  m_uiScreenY - 12.0F, 12.0F + (m_uiScreenY + 24.0F),   _Ball.m_uiScreenY, _Ball.m_fDirY, 0);
            ClosestPoint((m_uiScreenY + 24-iTop)/_Ball.m_fDirY,  m_uiScreenX - 12.0F, 12.0F + (m_uiScreenX + 36.0F), _Ball.m_uiScreenX, _Ball.m_fDirX, 1);		

            if (iFound == 0) {
                _Ball.m_uiScreenX = m_uiScreenX + 37 + 12;
                _Ball.m_uiScreenY += t1*_Ball.m_fDirY;
                _Ball.ReflectXDir();
            }
            else if (iFound == 1) {
                _Ball.m_uiScreenX += t1*_Ball.m_fDirX;			
                _Ball.m_uiScreenY = m_uiScreenY + 25.0F + 12.0F;
                _Ball.ReflectYDir();
            }


            if (t1 == 1000) {
                StepBall(_Ball, 19);
                _Ball.ReflectXDir();
                _Ball.ReflectYDir();
            }
			
            UpdateState(_Ball, iFound == 1);						
            return true;
        }
    }

    /**
     * Registers a hit without repositioning or reflecting the ball: any overlap goes straight to
     * UpdateState, with bVert true when the ball moves up.
     */
    public boolean CheckNextHit(CBall _Ball) {
        if (IsZeroBrotherBrick()) {
            m_ucLife = 0;
            return false;
        }

        if (!IsIntersection(_Ball)) return false;

        UpdateState(_Ball, _Ball.m_fDirY < 0);
        return true;
    }

    /**
     * Tests the shooter's two shots, at m_uiX0 and m_uiX1 on a shared height m_uiY. A shot hits
     * when its span X..X+width meets the brick's 36 pixels and its Y lies within the brick's 24.
     */
    public boolean CheckHit(CShooter _Shooter) {
        if (((m_uiScreenX <= _Shooter.m_uiX0+_Shooter.m_usCurrentWidth && 
            _Shooter.m_uiX0 <= m_uiScreenX + 36) || 
                (m_uiScreenX <= _Shooter.m_uiX1+_Shooter.m_usCurrentWidth && 
                _Shooter.m_uiX1 <= m_uiScreenX + 36)) &&
            (_Shooter.m_uiY <= m_uiScreenY+24 && _Shooter.m_uiY >= m_uiScreenY)) {

            // Anything but a bullet destroys the brick outright; a bullet counts as an ordinary
            // hit from below.
            if (_Shooter.m_ucType != CShooter.SHOOTER_BULLET) {
                _Shooter.PlaySound(CSound.explode);
                Destroy(0);
            } else BasicUpdate(true, _Shooter.iSound);	
		
            // Super missiles continue. Others park the hit shot at SHOOTER_EXPIRE so it hits
            // nothing more; once both are parked, the shooter is released.
            if (_Shooter.m_ucType != CShooter.SHOOTER_SUPER_MISSILE) {
                // The m_uiX0 shot is parked when it overlaps; otherwise the hit came from the
                // m_uiX1 shot.
                if (m_uiScreenX <= _Shooter.m_uiX0+_Shooter.m_usCurrentWidth && _Shooter.m_uiX0 <= m_uiScreenX + 36) _Shooter.m_uiX0 = CShooter.SHOOTER_EXPIRE;
                else _Shooter.m_uiX1 = CShooter.SHOOTER_EXPIRE;
            }

            if (_Shooter.m_ucType != CShooter.SHOOTER_SUPER_MISSILE && _Shooter.m_uiX1 >= CShooter.SHOOTER_EXPIRE && _Shooter.m_uiX0 >= CShooter.SHOOTER_EXPIRE) _Shooter.SetProcessed(false);
            return true;
        }
        return false;
    }

    /**
     * Plasma balls do not bounce: the brick is destroyed when the ball's left or right edge lies
     * inside the brick's width and its top or bottom edge inside its height.
     */
    public boolean CheckHitPlasma(CBall _Ball) {
        boolean bInterX = (_Ball.m_uiScreenX - 12.0F >= m_uiScreenX && _Ball.m_uiScreenX- 12.0F <= m_uiScreenX + 36) ||
            (_Ball.m_uiScreenX + 12.0F >= m_uiScreenX && _Ball.m_uiScreenX+ 12.0F <= m_uiScreenX + 36);
        boolean bInterY = (_Ball.m_uiScreenY - 12.0F >= m_uiScreenY && _Ball.m_uiScreenY- 12.0F <= m_uiScreenY + 24) ||
            (_Ball.m_uiScreenY + 12.0F >= m_uiScreenY && _Ball.m_uiScreenY+ 12.0F <= m_uiScreenY + 24);

        if (bInterX && bInterY) {
            PlayBallBrick(_Ball.iSound);
            Destroy(0);
            return true;
        }
        return false;
    }

    /**
     * True while the brick still has lives.
     */
    public final boolean IsProcessed() { return m_ucLife != 0; }
    public final boolean IsBomb() { return m_ucType == Bomb; }
    /**
     * Kills the brick at once. ucFrame delays a bomb by 8 ticks per unit: Destroy(2) on a bomb
     * sets the counter to 16 + 45 = 61, so draw shows it whole for 16 ticks before the explosion
     * begins at 45.
     */
    public final void Destroy(int ucFrame) {
        m_ucBombExplode = (short)(ucFrame << 3);
        if (IsBomb()) m_ucBombExplode += 45; 
        m_ucLife = 0;
        if (m_ucType == Usual || m_ucType == Surprise) s_pGameLevel.AddScore(5); else s_pGameLevel.AddScore(10);
        // Destroying one brother ends the whole group through IsZeroBrotherBrick.
        if (m_ucType == Brother) s_pGameLevel.m_uiBrotherCount = 0;
        // A surprise not yet emptied by an earlier hit releases its bonus now.
        if (m_ucType < _3Switch && m_ucDrawType != EmptySurprise) StartBonus();
    }
    /**
     * IsExplosion holds during the 45 explosion ticks, Is2Explode while a bomb still waits out its
     * delay.
     */
    public final boolean IsExplosion() { return IsBomb() && m_ucBombExplode <= 45 && m_ucBombExplode > 0; }
    public final boolean Is2Explode() { return IsBomb() && m_ucBombExplode > 45; }
    public boolean IsGameBrick() { return m_ucType != Always; }
    public boolean IsBrotherBrick() { return m_ucType == Brother; }

    public boolean IsBonusActive() {
        return m_pBonus != null;
    }

    /**
     * Stores the level that the hit, draw and bonus code reads, so it must run before them;
     * surprise bricks also take their bonus sprite by type.
     */
    public void SetOwnBonus(MeteorLevel gameLevel) {
        s_pGameLevel = gameLevel;

        if (m_ucType < _3Switch) m_pOwnBonus = gameLevel.m_BonusImages[m_ucType];
    }

    /**
     * Starts the bonus only if none is active, centred on the brick's midline at its middle
     * height. It relies on SetOwnBonus having set a sprite for this surprise type.
     */
    public void StartBonus() {
        if (!IsBonusActive()) {
            m_pBonus = m_pOwnBonus;		
            m_uiBonusX = m_uiScreenX + 18 - m_pBonus.GetXSize()/2;
            m_uiBonusY = m_uiScreenY + 12;
        }
    }

    public void DrawBonus(MeteorLevel gameLevel, Canvas gl) {
        if (m_pBonus != null) {

            // The sparkle frame is picked by counting m_ucFrame up, centred on the bonus, and
            // drawn first so the bonus sits on top.
            int iIndex = gameLevel.m_Sparkle[0].GetMulti(++m_ucFrame);
            int usX = m_uiBonusX+m_pBonus.GetWidth2() - gameLevel.m_Sparkle[iIndex].GetWidth2();
            int usY = m_uiBonusY+m_pBonus.GetHeight2() - gameLevel.m_Sparkle[iIndex].GetHeight2();
            gameLevel.m_Sparkle[iIndex].SetPos(usX, usY);
            gameLevel.m_Sparkle[iIndex].draw(gl, gameLevel.m_nTextureSparkle);

            m_pBonus.SetPos(m_uiBonusX, m_uiBonusY);
            m_pBonus.draw(gl, gameLevel.m_nTextureElems);
        }
    }

    /**
     * Moves the bonus 6 pixels down per call and may only be called while a bonus is active. It is
     * caught when it overlaps the rocket's span, centre ± half size, inside the band from screen
     * height − 104 to screen height. Size, speed, magnet and shield bonuses act on the rocket and
     * return −1; the others return a code for the caller, such as 6 for a fire ball and 0 for a
     * life.
     */
    public final int StepBonus(CMainRocket _Rocket) {
        m_uiBonusY += 6;
        if (m_uiBonusX + m_pBonus.GetWidth() >= _Rocket.m_iCX - _Rocket.m_usHalfSize &&
                (m_uiBonusX <= _Rocket.m_iCX + _Rocket.m_usHalfSize) &&
                (m_uiBonusY >= _Rocket.GetScreenH() - 80 - 24 && m_uiBonusY <= _Rocket.GetScreenH())) {
            // get!
            m_pBonus = null;

            // Set proper rockets attributes
            switch (m_ucType) {
		case SmallSurprise: _Rocket.SetSmall(); break;
                case FastSurprise:  _Rocket.SetDelta(MeteorLevel.FAST_SPEED); break;
		case SlowSurprise: _Rocket.SetDelta(MeteorLevel.SLOW_SPEED); break;
		case BigSurprise :  _Rocket.SetLarge(); break;
		// The wall bonus returns 1 straight away.
		case WallSurprise:	return 1;
		default:
			break;
            }

            switch (m_ucType) {
                case _3Surprise:	return 8;
                case UsualBallSurprise: return 7;
		case PlasmaBallSurprise: return 5;
		case FireBallSurprise:	return 6;
		case SuperMissileSurprise:	return 4;
		case MissileSurprise:	return 3;
		case BulletSurprise: return 2;
		case _7Surprise	: return 9;
		case MagnetSurprise: _Rocket.EnableMagnet(true); break;
		case ShieldSurprise: _Rocket.EnableShield(true); break;
		case LifeSurprise	: return 0;				
                default: return -1;
            }
        }
        else // Continue to show it but outlive the borders of screen
            if (m_uiBonusY > _Rocket.GetScreenH()-m_pBonus.GetWidth()) m_pBonus = null;
        // Reached by caught magnet and shield bonuses and by a bonus that was not caught, which is
        // cleared once it falls below screen height minus its width.
        return -1;
    }
}
