package com.misavo.meteorfullwvga;

import android.graphics.Canvas;

//-----------------------------------------------------------------------------
// Класс робота
//-----------------------------------------------------------------------------

class CRobot
{
    /**
     * Each segment between two path points is split into this many steps whatever its length, so
     * longer segments are crossed faster.
     */
    private static final int N_STEPS   = 160; // шагов в пересчете на пиксели для перемещения между двумя точками 
    
    // Допустимые типы игровых программ 
    public static final int Robotb     = 0;
    public static final int Robots     = 1;
    public static final int RobotOkrb  = 2;
    public static final int RobotOkrs  = 3;
    public static final int RobotFireb = 4;
    public static final int RobotFires = 5;
    public static final int RobotBombb = 6;
    public static final int RobotBombs = 7;
        
    /**
     * Must be set through SetGameLevel before the robot can die, since DecreaseLife adds score
     * through it.
     */
    public MeteorLevel m_pGameLevel;

    
    GLSprite         m_pLifeCounter;
    GLSprite         m_pCurrentImage;    

    int   m_uiFrame;
    // Временные переменные (чтобы не заводить каждый раз в методах)
    private int     iFound;
    int   m_ucType;
    int   m_ucLife;
    int   m_ucMissileType; // 0 - no missile
    /**
     * Stays 0 while alive. DecreaseLife raises it to 1 at death, then Draw advances it once per
     * drawn frame. IsProcessed ends the robot when it reaches 45.
     */
    int   m_ucExplodeTime;
    float   m_fX;
    float   m_fY;
    
    float   fx;
    float   fy;

    // Обратная величина к количееству шагов в пересчете на пиксель (один шаг тратится на перемещение в одну точку)
    float m_fInvSteps;

    // Текущие два номера точек
    int m_uiCurrentPoint;
    int   m_uiCurrentStep;

    // Сдвиг на один шаг (в пересчете на 1/nSteps долей пикселя)
    float m_fDeltaX, m_fDeltaY;

    /**
     * Number of path points. m_pCoords holds interleaved x,y pairs, with point k at [2k] and
     * [2k+1].
     */
    int m_uiNumPos;
    
    // Смещение кадра
    float   m_fTop;
    float   m_fLeft;
    float   m_fWidth;
    float   m_fHeight;

    // Массив точек
    float[]  m_pCoords;
    
    float   m_fDX;
    float   m_fDY;

    public CRobot()
    {
    	m_pLifeCounter = null;
    	m_pCurrentImage = new GLSprite();    

    	m_fInvSteps = (float) (1. / N_STEPS);

    	    m_uiCurrentPoint = 0;
    	    m_uiCurrentStep = N_STEPS; // Сразу поехали на первый шаг (а не стоим на месте)
    	    
    	    m_fWidth = 60; // задаем сами, а не берем с картинки
    	    m_fHeight = 40;
    	    m_fDX = 0; // коррекция смещения - тоже задаем сами, а не берем с картинки
    	    m_fDY = 0;    	    
    }

    /**
     * Never lets life go below zero. Every call that leaves life at zero advances the explosion
     * counter and adds score, including a call on an already dead robot. A shooting robot gives 30
     * points, any other 20.
     */
    public final void DecreaseLife()
    {
        if (m_ucLife != 0)
        {
            m_ucLife--;
        }

        // Если нет жизней, то добавляем очки (в зависимости от того, стреляет робот или нет)
        if (m_ucLife == 0)
        {
            m_ucExplodeTime++; // 0th frame - Hit
            // This robot is destroyed
            if (IsShootingEnabled()) // shooting enabled
            {
                m_pGameLevel.AddScore(30);
            }
            else
            {
                m_pGameLevel.AddScore(20);
            }
        }
    }

    public final void GetTopLeft()
    {
        // Turns the centre (m_fX, m_fY) into the top-left corner using the current image's half
        // size. The collision box is m_fWidth by m_fHeight from that corner.
        fy = m_fY - m_pCurrentImage.GetHeight2();
        fx = m_fX - m_pCurrentImage.GetWidth2();
    }

    /**
     * Bytes are widened with their sign, so values above 127 arrive negative, and a negative uiNum
     * makes the allocation throw. With uiNum 0 no array is allocated, and StepPos must not run.
     */
    public final void InitL(byte ucType, byte ucLife, byte ucMissile, byte uiNum)
    {
        // Устанавливаем те параметры, которые можно прочитать из файла
        m_ucType = ucType;
        m_ucLife = ucLife;
        m_uiNumPos = uiNum; // Сохраняем только число точек
        m_ucMissileType = ucMissile; // устанавливаем ракету

        // Выделяем массив точек 

        if (m_uiNumPos != 0)
        {
            m_pCoords = new float[2 * m_uiNumPos];
            
        }
    }

    public final void SetLifeCounterSprite(GLSprite pLifeCounter)
    {
        m_pLifeCounter = pLifeCounter;
    }

    /**
     * The ball counts as a circle of radius 12. Returns true whenever it touches, after moving and
     * reflecting the ball and taking life. Returns false with ball and robot unchanged.
     */
    boolean CheckHit(CBall _Ball)
    {
        // The explode sound is for the hits that leave the robot dead. A fire ball removes two
        // lives, a usual ball one.
        if (IsIntersection(_Ball))
        {
            // Проигрываем звук
            if (((m_ucLife <= 2) && (_Ball.GetBallType() == MeteorLevel.FIRE_BALL))
                    || ((_Ball.GetBallType() == MeteorLevel.USUAL_BALL)&&(m_ucLife == 1)))
            {
                _Ball.PlaySound(CSound.robotexplode);
            }
            else
            {
                _Ball.PlaySound(CSound.ballrobot);
            }
            if (_Ball.GetBallType() == MeteorLevel.FIRE_BALL)
            {
                // A fire ball takes one extra life here, and DecreaseLife below takes the second.
                m_ucLife--;
            }
            else if (_Ball.GetBallType() == MeteorLevel.PLASMA_BALL)
            {
                _Ball.PlaySound(CSound.robotexplode);
                // A plasma ball destroys the robot outright, and the ball passes on without a bounce.
                m_ucLife = 1;
                DecreaseLife();
                return true;
            }
            // Вычисляем параметры отскока:
            // 1. remnant (остаток хода до пересечения с одной из сторон)
            // 2. rebounce side (сторона отскока)

            if (CheckStraight(_Ball)) // удалось отскочить от одной из сторон? значит проверять больше не нужно
            {
                return true;
            }

            // Если прямого попадания нет, то проверяем по направлению полета

            t1 = 1000f;
            // t1 of 1000 means no side has been chosen yet. iFound 10 means neither side matched,
            // which falls into the second branch below.
            iFound = 10;

            GetTopLeft();

            // This is the ball's bounding box. The sprite sides are widened by the same 12 px for
            // the crossing test.
            float uiTop = _Ball.m_uiScreenY - 12;
            float uiBottom = _Ball.m_uiScreenY + 12;
            float uiLeft = _Ball.m_uiScreenX - 12;
            float uiRight = _Ball.m_uiScreenX + 12;

            // Moving right and down. Each call times one ball edge to one sprite side: the right
            // edge to the left side, and the lower edge to the top side. The earliest crossing
            // that lands on the widened side wins.
            if ((_Ball.m_fDirX > 0) && (_Ball.m_fDirY > 0))
            {
                // расширяем спрайт на 12 пикселей
                // idx 0 == left
                ClosestPoint((fx - uiRight) / _Ball.m_fDirX, (fy - 12), (fy + m_fHeight + 12), _Ball.m_uiScreenY,
                        _Ball.m_fDirY, 0);
                // idx 1 == bottom
                ClosestPoint((fy - uiBottom) / _Ball.m_fDirY, (fx - 12), (fx + m_fWidth + 12), _Ball.m_uiScreenX,
                        _Ball.m_fDirX, 1);

                // iFound 0 means the vertical side is hit first, so X is reflected. Otherwise Y
                // is. uiRight - 12 is the ball centre, so the centre advances t1 along its
                // direction before reflecting.
                if (iFound == 0)
                {
                    _Ball.m_uiScreenX = ((t1 * _Ball.m_fDirX) + uiRight) - 12;
                    _Ball.m_uiScreenY = _Ball.m_uiScreenY + (t1 * _Ball.m_fDirY);
                    _Ball.ReflectXDir();
                }
                else
                {
                    _Ball.m_uiScreenX = _Ball.m_uiScreenX + (t1 * _Ball.m_fDirX);
                    _Ball.m_uiScreenY = ((t1 * _Ball.m_fDirY) + uiBottom) - 12;
                    _Ball.ReflectYDir();
                }

                DecreaseLife();
                return true;
            }
            else if ((_Ball.m_fDirX > 0) && (_Ball.m_fDirY < 0))
            {
                // расширяем спрайт на 12 пикселей
                // idx 0 == left
                ClosestPoint((fx - uiRight) / _Ball.m_fDirX, (fy - 12), (fy + m_fHeight + 12), _Ball.m_uiScreenY,
                        _Ball.m_fDirY, 0);
                // idx 1 == top
                ClosestPoint(((fy + m_fHeight) - uiTop) / _Ball.m_fDirY, (fx - 12), (fx + m_fWidth + 12),
                        _Ball.m_uiScreenX, _Ball.m_fDirX, 1);

                // Moving right and up, so the ball's top edge is timed to the sprite's bottom
                // side.
                if (iFound == 0)
                {
                    _Ball.m_uiScreenX = ((t1 * _Ball.m_fDirX) + uiRight) - 12;
                    _Ball.m_uiScreenY = _Ball.m_uiScreenY + (t1 * _Ball.m_fDirY);
                    _Ball.ReflectXDir();
                }
                else
                {
                    _Ball.m_uiScreenX = _Ball.m_uiScreenX + (t1 * _Ball.m_fDirX);
                    _Ball.m_uiScreenY = ((t1 * _Ball.m_fDirY) + uiTop) + 12;
                    _Ball.ReflectYDir();
                }

                DecreaseLife();
                return true;
            }
            else if ((_Ball.m_fDirX < 0) && (_Ball.m_fDirY > 0))
            {
                // расширяем спрайт на 12 пикселей
                // idx 0 == right
                ClosestPoint(((fx + m_fWidth) - uiLeft) / _Ball.m_fDirX, (fy - 12), (fy + m_fHeight + 12),
                        _Ball.m_uiScreenY, _Ball.m_fDirY, 0);
                // idx 1 == bottom
                ClosestPoint((fy - uiBottom) / _Ball.m_fDirY, (fx - 12), (fx + m_fWidth + 12), _Ball.m_uiScreenX,
                        _Ball.m_fDirX, 1);

                // Moving left and down, so the ball's left edge is timed to the sprite's right
                // side.
                if (iFound == 0)
                {
                    _Ball.m_uiScreenX = uiLeft + (t1 * _Ball.m_fDirX) + 12;
                    _Ball.m_uiScreenY = _Ball.m_uiScreenY + (t1 * _Ball.m_fDirY);
                    _Ball.ReflectXDir();
                }
                else
                {
                    _Ball.m_uiScreenX = _Ball.m_uiScreenX + (t1 * _Ball.m_fDirX);
                    _Ball.m_uiScreenY = (uiBottom + (t1 * _Ball.m_fDirY)) - 12;
                    _Ball.ReflectYDir();
                }

                DecreaseLife();
                return true;
            }
            else
            {
                // расширяем спрайт на 12 пикселей
                // idx 0 == right
                ClosestPoint(((fx + m_fWidth) - uiLeft) / _Ball.m_fDirX, (fy - 12), (fy + m_fHeight + 12),
                        _Ball.m_uiScreenY, _Ball.m_fDirY, 0); //  right side
                // idx 1 == top
                ClosestPoint(((fy + m_fHeight) - uiTop) / _Ball.m_fDirY, (fx - 12), (fx + m_fWidth + 12),
                        _Ball.m_uiScreenX, _Ball.m_fDirX, 1); // top side

                // Moving left and up, so both the ball's left edge and its top edge are tested.
                if (iFound == 0)
                {
                    _Ball.m_uiScreenX = uiLeft + (t1 * _Ball.m_fDirX) + 12;
                    _Ball.m_uiScreenY = _Ball.m_uiScreenY + (t1 * _Ball.m_fDirY);
                    _Ball.ReflectXDir();
                }
                else
                {
                    _Ball.m_uiScreenX = _Ball.m_uiScreenX + (t1 * _Ball.m_fDirX);
                    _Ball.m_uiScreenY = (uiTop + (t1 * _Ball.m_fDirY)) + 12;
                    _Ball.ReflectYDir();
                }

                DecreaseLife();
                return true;
            }

        }
        return false;
    }

    //---------------------------------------------------------------------------------
    // Проверяет, попал ли в робота выстрел
    //---------------------------------------------------------------------------------

    boolean CheckHit(CShooter _Shooter)
    {
        // Если пересеклись, то убираем попавший снаряд (установив его координату в бесконечность)
        // Если не пересеклись, то ничего не делаем
        GetTopLeft();

        // Shot X0 spans from m_uiX0 - m_usCurrentWidth to m_uiX0 and counts when that span
        // overlaps the box. Shot X1 counts only when m_uiX1 itself is inside the box. Y must lie
        // within the box.
        if ((((fx <= _Shooter.m_uiX0) && (_Shooter.m_uiX0 - _Shooter.m_usCurrentWidth <= fx + m_fWidth)) || ((fx <= _Shooter.m_uiX1) && (_Shooter.m_uiX1 <= fx
                + m_fWidth)))
                && (_Shooter.m_uiY <= fy + m_fHeight) && (_Shooter.m_uiY >= fy))
        {
            m_pGameLevel.iSound.Play(CSound.ballrobot); // play sound
            // A super missile forces life to 1, so DecreaseLife then kills the robot.
            if (_Shooter.m_ucType == CShooter.SHOOTER_SUPER_MISSILE) // направленное разрушение
            {
                m_ucLife = 1;
            }

            else if ((_Shooter.m_ucType == CShooter.SHOOTER_MISSILE) && (m_ucLife != 0)) // то попали ракетой: убавляем жизни
            {
                // A missile takes one extra life here and DecreaseLife the second, so a bullet
                // costs one life and a missile two.
                m_ucLife--;
            }
            DecreaseLife();

            if (_Shooter.m_ucType != CShooter.SHOOTER_SUPER_MISSILE)
            {
                // Убираем один из снарядов, если это не супер-ракета

                if ((fx <= _Shooter.m_uiX0) && (_Shooter.m_uiX0 - _Shooter.m_usCurrentWidth <= fx + m_fWidth))
                {
                    // At CShooter.SHOOTER_EXPIRE the shot is no longer drawn. X0 is removed if
                    // it hit, otherwise X1.
                    _Shooter.m_uiX0 = CShooter.SHOOTER_EXPIRE;
                }
                else
                {
                    _Shooter.m_uiX1 = CShooter.SHOOTER_EXPIRE;
                }
            }

            // Once both shots are gone the shooter is deactivated. A super missile keeps flying.
            if ((_Shooter.m_ucType != CShooter.SHOOTER_SUPER_MISSILE) && (_Shooter.m_uiX1 >= CShooter.SHOOTER_EXPIRE)
                    && (_Shooter.m_uiX0 >= CShooter.SHOOTER_EXPIRE))
            {
                _Shooter.SetProcessed(false);
            }
            return true;
        }
        return false;

    }

    public final boolean IsShootingEnabled()
    {
        return m_ucMissileType != 0;
    }

    public final void SetCurrentImage(GLSprite pSprite)
    {
        m_pCurrentImage = pSprite;
    }

    public final int GetType()
    {
        return m_ucType;
    }

    public final void SetCollisionParams(float dx, float dy, float w, float h)
    {
        m_fDX = dx;
        m_fDY = dy;
        m_fWidth = w;
        m_fHeight = h;
    }

    public final boolean IsProcessedEx()
    // Робот еще жив
    {
        return m_ucLife != 0;
    }

    public final boolean IsProcessed()
    // Робот жив или еще не закончил взрываться
    {
        // Stays true for a dead robot until Draw has advanced m_ucExplodeTime to 45.
        return (m_ucLife != 0) || (m_ucExplodeTime != MeteorLevel.ROBOT_EXPLODE);
    }

    boolean IsIntersection(CBall _Ball)
    {
        float casex, casey;
        boolean bCase1, bCase2;

        GetTopLeft();

        bCase1 = bCase2 = false;

        // Edge bands require the centre to lie along a side and within 12 px of that side's line.
        // A centre more than 12 px inside the box matches neither band.
        if ((_Ball.m_uiScreenY >= fy) && (_Ball.m_uiScreenY <= fy + m_fHeight)
                && ((Math.abs(_Ball.m_uiScreenX - fx) <= 12) || (Math.abs(_Ball.m_uiScreenX - (fx + m_fWidth)) <= 12)))
        {
            bCase1 = true;
        }

        if ((_Ball.m_uiScreenX >= fx) && (_Ball.m_uiScreenX <= fx + m_fWidth)
                && ((Math.abs((-_Ball.m_uiScreenY + fy)) <= 12) || (Math.abs((_Ball.m_uiScreenY - (fy + m_fHeight))) <= 12)))
        {
            bCase2 = true;
        }

        if (bCase1 || bCase2)
        {
            return true;
        }

        // Проверяем 4 угла
        float fDist;

        // Corner test: within 12 px of any of the four corners, comparing squared distance with
        // 144.
        casex = _Ball.m_uiScreenX - fx;
        casey = _Ball.m_uiScreenY - fy;

        fDist = ((casex * casex) + (casey * casey));

        if (fDist <= 12 * 12)
        {
            return true;
        }

        casex = _Ball.m_uiScreenX - fx - m_fWidth;
        casey = _Ball.m_uiScreenY - fy;

        fDist = ((casex * casex) + (casey * casey));

        if (fDist <= 12 * 12)
        {
            return true;
        }

        casex = _Ball.m_uiScreenX - fx;
        casey = _Ball.m_uiScreenY - fy - m_fHeight;

        fDist = ((casex * casex) + (casey * casey));

        if (fDist <= 12 * 12)
        {
            return true;
        }

        casex = _Ball.m_uiScreenX - fx - m_fWidth;
        casey = _Ball.m_uiScreenY - fy - m_fHeight;

        fDist = ((casex * casex) + (casey * casey));

        if (fDist <= 12 * 12)
        {
            return true;
        }

        return false;
    }

    boolean CheckStraight(CBall _Ball)
    {
        GetTopLeft();

        // Near-vertical flight means |dirX| is at most 0.1. The ball is placed 12 px outside the
        // face it approaches, then reflected.
        if ((_Ball.m_fDirX <= 0.1) && (_Ball.m_fDirX >= -0.1)) // Вниз или вверх
        {

            if ((_Ball.m_uiScreenX + 12 >= fx) && (_Ball.m_uiScreenX - 12 <= fx + m_fWidth))
            {

                if (_Ball.m_fDirY > 0)
                {
                    _Ball.m_uiScreenY = (fy - 12);
                }
                else
                {
                    _Ball.m_uiScreenY = (fy + m_fHeight + 12);
                }
                _Ball.ReflectYDir();
                DecreaseLife();
                return true;
            }

        }
        else if ((_Ball.m_fDirY <= 0.1) && (_Ball.m_fDirY >= -0.1))
        // Влево или вправо
        {
            // Near-horizontal flight, handled the same way with the left and right faces.
            if ((_Ball.m_uiScreenY + 12 >= fy) && (_Ball.m_uiScreenY - 12 <= fy + m_fHeight))
            {

                if (_Ball.m_fDirX > 0)
                {
                    _Ball.m_uiScreenX = (fx - 12);
                }
                else
                {
                    _Ball.m_uiScreenX = (fx + m_fWidth + 12);
                }
                _Ball.ReflectXDir();
                DecreaseLife();
                return true;
            }

        }

        return false;
    }

    private float t1;

    /**
     * Offers crossing time t0 for side iRet. It is taken if non-negative and earlier than t1, or
     * if nothing is chosen yet (t1 still 1000) even when negative, or if non-negative and
     * replacing a negative t1. The crossing coordinate p + t0*pd must lie within [cmp1, cmp2].
     */
    public final void ClosestPoint(float t0, float cmp1, float cmp2, float p, float pd, int iRet)
    {
        if (((t0 >= 0) && (t0 < t1)) || ((t0 < 0) && (t1 == 1000)) || ((t0 >= 0) && (t1 < 0)))
        {
            float yi = p + (t0 * pd);

            if ((yi >= cmp1) && (yi <= cmp2))
            {
                t1 = t0;
                iFound = iRet;
            }
        }
    }

    //---------------------------------------------------------------------------------
    // Рисует данного робота
    //---------------------------------------------------------------------------------

    public final void Draw(MeteorLevel pLevel, Canvas gl)
    {
        // A dead robot is drawn until its explosion ends. Its position uses the half size of
        // explosion frame 0.
        if (IsProcessed())
        {
            // Если робот жив, то рисуем его нормально, если мертв, то рисуем кадр взрыва
            int usW2 = (m_ucLife != 0) ? m_pCurrentImage.GetWidth2() : pLevel.m_RobotExplode[0].GetWidth2();
            int usH2 = (m_ucLife != 0) ? m_pCurrentImage.GetHeight2() : pLevel.m_RobotExplode[0].GetHeight2();
            // координаты левого верхнего угла (m_fX, m_fY - центр)

            int usX = (int) m_fX - usW2;
            // Only the right edge is clamped, so X and Y may still be negative.
            if (usX >= pLevel.GetScreenW())
            {
                usX = pLevel.GetScreenW() - 1;
            }
            int usY = (int) m_fY - usH2;
            
            int iIndex, i;
            if (m_ucLife != 0)
            {
                // Если робот жив, рисуем счетчик жизней в верхней части картинки   
                if (m_pLifeCounter != null)
                {
                    for (i = 0; i < m_ucLife; i++)
                    {
                        // One pip per remaining life, 5 px apart, starting 4 px left of and 5 px
                        // above the sprite corner.
                        m_pLifeCounter.SetPos(usX - 4 + (i * 5), usY - 5);
                        m_pLifeCounter.draw(gl, pLevel.m_nTextureElems);
                    }

                }
                
                // Рисуем робота                
                m_pCurrentImage.SetPos(usX,usY);
                m_pCurrentImage.draw(gl, pLevel.m_nTextureRobots);
                
            }
            else
            {
                // Если робот мертв, то рисуем взрыв   
                iIndex = pLevel.m_RobotExplode[0].GetMulti(m_ucExplodeTime);
                pLevel.m_RobotExplode[iIndex].SetPos(usX,usY);
                pLevel.m_RobotExplode[iIndex].draw(gl, pLevel.m_nBrickExplode);

                // This increment drives IsProcessed, so the explosion only ends if the robot keeps
                // being drawn.
                m_ucExplodeTime++; // переходим на следующий фрейм спрайта
            }
        }
    }

    //---------------------------------------------------------------------------------
    // Сделать активным данный уровень игры
    //---------------------------------------------------------------------------------

    public final void SetGameLevel(MeteorLevel pLevel)
    {
        m_pGameLevel = pLevel;
    }

    /**
     * Only moves a live robot. It needs m_uiNumPos above zero and the coordinates loaded, because
     * zero points makes the modulo throw.
     */
    public final void StepPos()
    {
        if (m_ucLife != 0)
        {
            // Проверяем, не достигли ли мы следующей точки многоугольника
            if (m_uiCurrentStep == N_STEPS)
            {
                // The index advances before the first move, so the first segment starts from point
                // 1, or from point 0 when there is only one point.
                m_uiCurrentPoint++;
                m_uiCurrentPoint = m_uiCurrentPoint % m_uiNumPos; // обходим точки по кругу

                m_uiCurrentStep = 0;
                // Wraps to 0 after the last point, then shifts left by 1 to get the array index.
                // With 4 points, point 3 heads to point 0.
                int uiNextPoint = ((m_uiCurrentPoint == (m_uiNumPos - 1)) ? 0 : (m_uiCurrentPoint + 1)) << 1;

                // Per-step offset. Going from x 100 to x 260 gives 160 / 160 = 1 px per step.
                m_fDeltaX = (m_pCoords[uiNextPoint] - m_pCoords[m_uiCurrentPoint << 1]) * m_fInvSteps;
                m_fDeltaY = (m_pCoords[uiNextPoint + 1] - m_pCoords[(m_uiCurrentPoint << 1) + 1]) * m_fInvSteps;
            }
            // The position is taken before the increment, so step 0 sits exactly on the current
            // point. Reaching step 160 starts the next segment rather than being drawn.
            m_fX = m_pCoords[m_uiCurrentPoint << 1] + (m_uiCurrentStep * m_fDeltaX);
            m_fY = m_pCoords[(m_uiCurrentPoint << 1) + 1] + (m_uiCurrentStep * m_fDeltaY);
            m_uiCurrentStep++;
        }
    }

}
