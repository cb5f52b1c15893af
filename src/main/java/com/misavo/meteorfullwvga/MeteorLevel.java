/*
 * Runs one playing level of a brick-and-ball game on an Android Canvas. It loads a level from a
 * mission resource file or from a saved position, advances all game objects once per frame and
 * then draws them. draw calls Process first, which steps the robot-appear countdown, the level
 * transition, moving bricks, every ball, enemy bombs, falling bonuses and rocket shots, and checks
 * last whether the level is cleared. Balls form a singly linked list headed by m_pBalls, and each
 * brick keeps the indices of its four neighbours, which are rebuilt or patched whenever bricks
 * move or disappear. The screen size, PreInit, SetMissionFileNames, the bitmap fields and
 * LoadSpritesL must all be set up before a level is loaded or drawn, because those paths index the
 * sprites and object pools they create.
 */
package com.misavo.meteorfullwvga;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

class MeteorLevel
{

	private final static int	BUTTON_SIZE = 16;

	public static final int 	BTN_WIDTH = 246;
	public static final int 	BTN_HEIGHT = 58;
	/**
	 * Top-left corners of the pause dialog buttons. The hit regions and the plain and highlighted
	 * button sprites use them, but drawPauseDlg draws the "Continue" and "Quit" labels at fixed
	 * coordinates that do not follow them.
	 */
	private static final int 	BTN_CONTINUE_X = 122;
	private static final int 	BTN_CONTINUE_Y = 353;
	private static final int 	BTN_ABORT_GAME_X = 122;
	private static final int 	BTN_ABORT_GAME_Y = 444;
	/**
	 * Height of the control strip at the bottom of the screen. The playing area ends at m_nScreenH
	 * - FINGER_BAR_H, which is 740 for the default height of 854 and matches the height of the
	 * background sprite.
	 */
	private static final int 	FINGER_BAR_H = 114;
	private static final int 	BTN_BACK_X = 40;
	private static final int	BTN_BACK_Y = 420;
	
	/**
	 * Length of gEnemyBombs, so at most this many enemy bombs can be in flight at once.
	 */
	private static final int 	NUM_BOMBS = 1;

	/**
	 * Indices into each brick's m_Neighbors array. LEFT/RIGHT and TOP/BOTTOM are opposite pairs,
	 * and UpdateNeighborBricks relies on this when it clears the back-reference on the far side.
	 */
	private static final int	BRICK_LEFT = 0;
	private static final int	BRICK_RIGHT = 1;
	private static final int	BRICK_TOP = 2;
	private static final int	BRICK_BOTTOM = 3;
	/**
	 * When m_nFadeLevel is below this value a level transition is running and FadeLevel advances
	 * it by one per frame. When it is equal, the transition has just ended or a game over is
	 * waiting to leave for the menu. When it is above, play is normal.
	 */
	private static final int 	FADE_LEVEL = 170;
	private static final float[]f2Blue = {16.0f/256.0f, 68.0f/256.0f, 213.0f/256.0f, 256.0f/256.0f};
	private static final float[]f2Gray4 = {115.0f/256.0f, 170.0f/256.0f, 206.0f/256.0f, 128.0f/256.0f};
	private static final float[]f2Gray5 = {255.0f/256.0f, 174.0f/256.0f, 8.0f/256.0f, 128.0f/256.0f};
	private static final float[]f2Gray6 = {33.0f/256.0f, 247.0f/256.0f, 33.0f/256.0f, 128.0f/256.0f};

	/**
	 * Length of m_RobotImages. LoadSpritesL fills all eight entries, and a robot's type byte
	 * indexes them.
	 */
	private static final int 	MAX_ROBOT_IMG = 8;
	
	//image status indexes
	public static final int 	INCREASE_LIFE = 0;
	/**
	 * Values 0 to 9 are the bonus codes StepBonus returns to ProcessBrickBonuses. PLASMA_BALL,
	 * FIRE_BALL and USUAL_BALL also serve as ball types.
	 */
	public static final int 	WALL = 1;
	public static final int 	BULLET = 2;
	public static final int 	MISSILE = 3;
	public static final int 	SUPER_MISSILE = 4;
	public static final int 	PLASMA_BALL = 5;
	public static final int 	FIRE_BALL = 6;
	public static final int 	USUAL_BALL = 7;
	public static final int		SURPRISE3 = 8;
	public static final int		SURPRISE7 = 9;
	/**
	 * USUAL_SPEED is the rocket delta that ResetBonus restores. SHOOTER_SPEED is the per-frame
	 * step of rocket shots and enemy bombs. BONUS_SPEED has the same value, 3, as MISSILE but is a
	 * separate constant.
	 */
	public static final int		BONUS_SPEED = 3;
	public static final int		FAST_SPEED = 14;
	public static final int		SLOW_SPEED = 9;
	public static final int		USUAL_SPEED = 11;
	public static final int		SHOOTER_SPEED = 7;
	/**
	 * Length of the robot-appear animation in frames. m_ucRobotAppear counts from 0 up to this
	 * value, and a value equal to it means no animation is running.
	 */
	public static final int		ROBOTAPPEAR = 24;
	/**
	 * Base value for the bomb explosion threshold in CrashBomb, and the explode time LoadPosition
	 * gives to robots saved with no life.
	 */
	public static final int		ROBOT_EXPLODE = 45;
	/**
	 * Number of brick draw types per colour set. m_BrickImages holds three sets, 63 sprites in
	 * all.
	 */
	public static final int 	MAX_DRAW_BRICKS = 21;
	public static final int		BRICK_WIDTH = 36;
	public static final int		BRICK_HEIGHT = 24;
	public static final int		MAX_SHOOTERS = 9;
	/**
	 * Grid pitch of bricks, one pixel wider and taller than a brick. Two bricks are neighbours
	 * only when their positions differ by exactly this pitch, for example x 100 and x 137 in the
	 * same row.
	 */
	public static final int 	BRICK_WIDTH_EX = BRICK_WIDTH+1;
	public static final int 	BRICK_HEIGHT_EX = BRICK_HEIGHT+1;
	/**
	 * Drawing subtracts this from the ball centre to get the sprite's top-left corner.
	 */
	public static final int 	BALL_RADIUS = 12;
	public static final int 	BALL_RADIUS_SQR = BALL_RADIUS*BALL_RADIUS;
	public static final int 	MAX_SURPRISE = 16;
	 
	public static final String	TAG = "Meteor";
	/**
	 * Pixel widths of the digit glyphs 0 to 9 in the shared digit strip. LoadSpritesL cuts each
	 * glyph at the running sum of these widths, and text drawing advances the pen by the same
	 * widths.
	 */
	public static final int		g_nStatWidth[] = 
							{13,13,12,13,13,13,12,13,13,13};

	public Context m_context;
	public GLThread 			m_pMeteorContainer;
	private GLFont				gameFont;
		
	private CHitRegion			m_rgnContinue = new CHitRegion(BTN_CONTINUE_X, BTN_CONTINUE_Y, BTN_WIDTH, BTN_HEIGHT);
	private CHitRegion			m_rgnAbortGame = new CHitRegion(BTN_ABORT_GAME_X, BTN_ABORT_GAME_Y, BTN_WIDTH, BTN_HEIGHT);
	
	/**
	 * Background of 480 by 740 pixels, drawn with the texture m_nTextureBg[m_nEpisode].
	 */
	private GLSprite 			sprBg = new GLSprite(0,0,480,740,0,0,480);
	private GLSprite 			m_sprFingerBar;  //controls area
	private GLSprite 			m_sprDlgButton = new GLSprite(0,0,246,57,0,0,256); //dialog button
	private GLSprite 			m_sprDlgButtonOn = new GLSprite(0,0,246,62,0,194,256); 
	private GLSprite 			m_sprTextScore; 
	private GLSprite 			m_sprTextLives; 
	private GLSprite 			sprPause = new GLSprite(0,10,34,34,0,77,256);
	private GLSprite 			m_Ball = new GLSprite(0,0,24,24,0,116,256);
	private GLSprite			m_FireBall = new GLSprite(0,0,24,24,48,116,256);
	private GLSprite			m_PlasmaBall = new GLSprite(0,0,24,24,24,116,256);	
	private GLSprite			m_BallTail = new GLSprite(0,0,20,20,0,0,32,32,32);	
	private GLSprite			m_FireBallTail = new GLSprite(0,0,20,20,0,0,32,32,32);
	private GLSprite			m_PlasmaTail = new GLSprite(0,0,20,20,0,0,32,32,32);			
	private GLSprite			m_sprPauseDlg = new GLSprite(113,332,256,189,0,0,256);			
	private GLSprite			m_sprLevel = new GLSprite(110,230,61,13,134,174,256);	
	private GLSprite			m_sprCongrats = new GLSprite(75,230,166,14,46,100,256);	
	/**
	 * Digit sprites indexed by digit value, used for the score, the lives count and the next-level
	 * number.
	 */
	private GLSprite[]			m_sprStats = new GLSprite[10];
	GLSprite 					sprWall;

	private Paint 				m_BluePaint = new Paint();
	 
	 private int 				m_nShoot = 0; //shoot count;
	 private int 				m_nFrame = 0;
	 /**
	  * m_nLevel runs from 1 to 30 within a mission. m_nMission runs from 0 to 2 and becomes 3 once
	  * the game is complete. m_nEpisode runs from 0 to 2 and chooses the background.
	  */
	 public int					m_nScore;
	 public int 				m_nLevel;
	 public int 				m_nMission;
	 public int					m_nEpisode;
	 
	private boolean m_bGameComplete;
	/**
	 * Default screen size. PreInit derives the bottom-bar layout from these values, so they must
	 * be set before it runs.
	 */
	public int		m_nScreenW = 480;
	public int		m_nScreenH = 854;
	
	/**
	 * Decimal text of m_nScore, drawn one digit glyph per character. AddScore, StartGame and
	 * StartGameLite keep it in step with the number.
	 */
	private String 		m_szScore = "0";
	private int 		m_uiNumRobots = 0;
	private int			m_uiNumBricks = 0;
	private int			m_uiNumBalls = 0;
	private boolean		m_bWall = false;
	private boolean		m_bLostLife = false;
	/**
	 * Text of the head ball's lives. It is refreshed wherever lives change and drawn by
	 * DrawLifeCounter.
	 */
	private String 		m_szBallLife = new String();
	/**
	 * Starts above FADE_LEVEL, so no level transition runs until Process starts one.
	 */
	private int			m_nFadeLevel = FADE_LEVEL + 1;
	private boolean		m_bRunning;
	/**
	 * Which pause button is highlighted: -1 for none, 0 for Continue, 1 for Quit.
	 */
	private int			m_nPauseBtn = -1;
	private int			m_nHitCount;
	public int			m_nBallLives;
	private int			m_nInitialBallLife;
	private int			m_nExtraSpeed;
	
	/**
	 * m_pBricks holds m_uiNumBricks bricks. m_pBalls is the head of the ball list, and the lives
	 * shown on screen are the head ball's.
	 */
	CBrick[]			m_pBricks;
	CRobot[]			m_pRobots;
	CBall 				m_pBalls = null; 
	public CSound		iSound = new CSound();	
	
	/**
	 * Twelve frames of the robot-appear animation, drawn centred on each robot.
	 */
	private GLSprite[]	m_RobotAppear = new GLSprite[12];
	private GLSprite	sprRobotLife = new GLSprite(0,0,6,6,28,158,256);

	private GLSprite 	m_EnemyBomb = new GLSprite(0,0,23,32,35,116,256);

	/**
	 * Cosine and sine of 0, 120 and 240 degrees, used by AddBalls to spread three balls. Entry 0
	 * is never read, because new balls start at index 1.
	 */
	private final float	fcos3[] = {1,-0.5f,-0.5f};
	private final float	fsin3[] = {0, 0.866f,-0.866f};
	/**
	 * Cosine and sine of 0 to 300 degrees in 50-degree steps, used by AddBalls to spread seven
	 * balls.
	 */
	private final float	fcos7[] = {1,0.642f,-0.170f,-0.866f,-0.939f,-0.342f,0.5f};
	private final float	fsin7[] = {0, 0.766f,0.984f,0.5f,-0.342f,-0.939f,-0.866f};
	

	private GLSprite[]	m_ShooterImages = new GLSprite[3];			
	public GLSprite[]	m_RobotImages = new GLSprite[MAX_ROBOT_IMG];
	private CEnemyShooter[] gEnemyBombs = new CEnemyShooter[NUM_BOMBS];
	
	public Bitmap		m_nTextureBalls;
	public Bitmap		m_nTextureElems;
	public Bitmap		m_nTextureRobots;
	public Bitmap		m_nMagnetShield;
	public Bitmap		m_nRocketExplode;	
	public Bitmap[]		m_nTextureBg = new Bitmap[3];
	public GLSprite[]	m_RobotExplode = new GLSprite[15];
	public GLSprite[]	m_Sparkle = new GLSprite[2];
	/**
	 * The brick sprite for draw type d of colour set s is at index d + s * MAX_DRAW_BRICKS.
	 */
	public GLSprite[] 	m_BrickImages = new GLSprite[MAX_DRAW_BRICKS*3];
	public GLSprite[] 	m_BonusImages = new GLSprite[MAX_SURPRISE];
	public Bitmap		m_nTextureSparkle;
	public Bitmap		m_nBallTail;
	public Bitmap		m_nBrickTexture;
	public Bitmap		m_nBrickExplode;
	public Bitmap		m_nFingerBar;
	public Bitmap		m_nRobotAppear;
	public Bitmap		m_nPauseDlg;

	public	 ScoreMenu 	m_pScoreMenu;

	
	/**
	 * Number of Brother bricks in the loaded level, counted while loading.
	 */
	public int			m_uiBrotherCount = 0;
	
	public CMainRocket mRocket  = new CMainRocket();
	
	/**
	 * Fixed pool of rocket shots. BtnPressProcess fills the first idle slot, and
	 * ProcessRocketShooters steps every active one.
	 */
	private CShooter[]	mShooters = new CShooter[MAX_SHOOTERS];
	/**
	 * Raw resource ids of the three mission files. SetMissionFileNames fills them, and LoadLevelL
	 * indexes them by m_nMission.
	 */
	private int[]		m_szMissionFiles = new int[3]; 
	public boolean		m_bExploded = false;

	private boolean			m_bConfirmation = false;
	/**
	 * Frame counter for enemy bomb drops. ProcessEnemyBombs lets a robot drop a bomb when the
	 * counter reaches 300 and then resets it.
	 */
	private int				iShoot = 0;
	private int				m_ucRobotAppear = ROBOTAPPEAR;

	public MeteorLevel()
	{
	}
	
	public final int GetScreenW()
	{
		return m_nScreenW;
	}
	
	public final int GetScreenH()
	{
		return m_nScreenH;
	}
	
	public void SetFont(GLFont aFont)
	{
		gameFont = aFont;
	}
	
	/**
	 * Lays out the bottom bar from m_nScreenH. With a height of 854 the bar starts at 740, the
	 * score and lives labels at 726, and the 3-pixel wall strip at 737, just above the bar.
	 */
	public void PreInit()
	{																				
		m_sprFingerBar = new GLSprite(0, m_nScreenH - FINGER_BAR_H,480, FINGER_BAR_H, 0,0,320);
		m_sprTextScore = new GLSprite(5, m_nScreenH - 14 - FINGER_BAR_H, 52, 12, 46,84,256);
		m_sprTextLives = new GLSprite(380, m_nScreenH - 14 - FINGER_BAR_H, 46, 12, 109,84,256);
		sprWall = new GLSprite(0, m_nScreenH - 3 - FINGER_BAR_H,m_nScreenW,3);
		mRocket.m_nScreenH = m_nScreenH - FINGER_BAR_H; //do not change
	}
	
	/**
	 * Advances the game one step through Process and then paints the frame, so each call to draw
	 * is one game tick.
	 */
	public void draw(Canvas gl)
	{
		int i;
	    Process();
	    m_nFrame++;
    
	    sprBg.draw(gl,m_nTextureBg[m_nEpisode]);

	    for(i = 0; i < m_uiNumBricks; i++)
	    {
	    	// The condition means "not an exploding bomb". Exploding bombs are painted in the
	    	// second loop with the explosion texture, so they appear above every other brick.
	    	if(!m_pBricks[i].IsBomb() ||
	    			(m_pBricks[i].IsBomb() && !m_pBricks[i].IsExplosion()) )
	    	{
	    		m_pBricks[i].draw(this,gl,m_nBrickTexture);
	    	}
	    }
	    for(i = 0; i < m_uiNumBricks; i++)
	    {
	    	if(m_pBricks[i].IsBomb() && m_pBricks[i].IsExplosion())
	    	{
	    		m_pBricks[i].draw(this,gl,m_nBrickExplode);
	    	}
	    }
	    drawScore(gl);
	    DrawLifeCounter(gl);
	    // While robots are still appearing and no level transition is running, only the appear
	    // animation and the controls are drawn. Balls, robots and the rocket stay hidden.
	    if(m_ucRobotAppear != ROBOTAPPEAR && m_nFadeLevel >= FADE_LEVEL )
	    {
	    	// The same frame, chosen by GetMulti from the countdown, is drawn on every robot.
	    	int j = m_RobotAppear[0].GetMulti(m_ucRobotAppear);
			for(i = 0; i < m_uiNumRobots; i++)
			{
				// Centres the frame on the robot by subtracting half its width and half its
				// height.
				m_RobotAppear[j].SetPos((int)(m_pRobots[i].m_fX) - m_RobotAppear[j].GetWidth2(),
						(int)(m_pRobots[i].m_fY) - m_RobotAppear[j].GetHeight2());
				m_RobotAppear[j].draw(gl,m_nRobotAppear);
			}
			drawControls(gl);	 
	    }
	    else
	    {
	    	drawBalls(gl);
	    	//draw robots
	    	for(i = 0; i < m_uiNumRobots; i++)
	    	{
	    		m_pRobots[i].Draw(this,gl);
	    	}
	    	mRocket.draw(gl,this);
	    	//draw shooters		
	    	for(i = 0; i < MAX_SHOOTERS;i++)
	    	{
	    		if(mShooters[i].IsProcessed())
	    		{
	    			mShooters[i].Draw(gl,m_nTextureElems);
	    		}
	    	}
	    	// Enemy bombs are drawn only while the level has robots.
	    	if(m_uiNumRobots != 0 )
	    	{
	    		for(i = 0; i < NUM_BOMBS;i++)
	    		{
	    			if(gEnemyBombs[i].IsProcessed())
	    			{
	    				m_EnemyBomb.SetPos(gEnemyBombs[i].GetX(),gEnemyBombs[i].GetY());
	    				m_EnemyBomb.draw(gl,m_nTextureElems);
	    			}
	    		}
	    	}
		    // Falling bonuses are drawn after robots and bombs so they stay on top.
		    for(i = 0; i < m_uiNumBricks; i++)
		    {
		    	m_pBricks[i].DrawBonus(this,gl);
		    }

		    drawFadeLevel(gl);
		    drawPauseDlg(gl);			
	    drawControls(gl); 
	    // The wall bonus is drawn as a blue strip just above the control bar.
	    if(m_bWall)
	    {
	    	gl.drawRect(sprWall.dstRect,m_BluePaint);
	    }
	    }

	}
	
	/**
	 * While a transition is running, shows either the congratulations text or the next level
	 * number.
	 */
	private final void drawFadeLevel(Canvas gl)
	{
	    if(m_nFadeLevel < FADE_LEVEL)
	    {
	    	if(m_bGameComplete)
	    	{
	    		m_sprCongrats.draw(gl,m_nTextureBalls);
	    	}
	    	else
	    	{
	    		// Level number counted across missions: mission 1 and level 5 give "35". Process
	    		// has already incremented m_nLevel, so this is the level about to be played.
	    		String szNextLevel = "" + (m_nMission*30 + m_nLevel);
	    		m_sprLevel.draw(gl, m_nTextureBalls);
	    		// Digits start at x 191 and advance by glyph width, so for "35" the 5 is drawn at
	    		// x 204.
	    		int nX=191;
	    		for(int i = 0; i < szNextLevel.length();i++)
	    		{
	    			int nStatID = szNextLevel.charAt(i) - '0';
	    			m_sprStats[nStatID].SetPos(nX,230);
	    			m_sprStats[nStatID].draw(gl,m_nTextureBalls);
	    			nX+= g_nStatWidth[nStatID];
	    		}
	    	}
	    }	    	
	}
	
	private final void drawControls(Canvas gl)
	{
		m_sprFingerBar.draw(gl,m_nFingerBar);
		mRocket.DrawContour(gl);
	}
	
	/**
	 * Nothing is drawn after a game over. While running, only the pause icon is shown, covering x
	 * 0 to 34 and y 10 to 44, which matches the touch area ProcessPauseDlg checks.
	 */
	private final void drawPauseDlg(Canvas gl)
	{
	    if(m_bLostLife == false)
	    {
	    	if(m_bRunning)
	    	{
	    		sprPause.draw(gl,m_nTextureBalls);
	    	}
	    	else
	    	{
	    		m_sprPauseDlg.draw(gl,m_nPauseDlg);
	    		
	    		if(m_nPauseBtn == 0)
	    		{
	    			m_sprDlgButtonOn.SetPos(BTN_CONTINUE_X, BTN_CONTINUE_Y);
	    			m_sprDlgButtonOn.draw(gl,m_nTextureBalls);
	    		}
	    		else
	    		{
	    			m_sprDlgButton.SetPos(BTN_CONTINUE_X, BTN_CONTINUE_Y);
	    			m_sprDlgButton.draw(gl,m_nTextureBalls);
	    		}
	    		if(m_nPauseBtn == 1)
	    		{
	    			m_sprDlgButtonOn.SetPos(BTN_ABORT_GAME_X, BTN_ABORT_GAME_Y);
	    			m_sprDlgButtonOn.draw(gl,m_nTextureBalls);
	    		}
	    		else
	    		{
	    			m_sprDlgButton.SetPos(BTN_ABORT_GAME_X, BTN_ABORT_GAME_Y);
	    			m_sprDlgButton.draw(gl,m_nTextureBalls);
	    		}
	    		gameFont.DrawText(gl, "Quit", 192,459);
	    		gameFont.DrawText(gl, "Continue", 146,369);
	    	}
	    }
	}
	
	/**
	 * Digits start at x 76 and are drawn 17 pixels above the control bar. Characters more than 10
	 * past '0' are skipped.
	 */
	private final void drawScore(Canvas gl)
	{
	    m_sprTextScore.draw(gl,m_nTextureBalls);
	    int nX=76;
	    for(int i = 0; i < m_szScore.length();i++)
	    {
	    	int nStatID = m_szScore.charAt(i) - '0';
	    	if(nStatID <= 10)
	    	{
	    		m_sprStats[nStatID].SetPos(nX, m_nScreenH - 17 - FINGER_BAR_H);
	    		m_sprStats[nStatID].draw(gl,m_nTextureBalls);
	    		nX+= g_nStatWidth[nStatID];
	    	}
	    }
	}
	
	/**
	 * Invisible balls are skipped. Any ball type other than usual or fire is drawn with the plasma
	 * sprite.
	 */
	private final void drawBalls(Canvas gl)
	{
	    for(CBall mBall = m_pBalls; mBall != null; mBall = mBall.m_pNextBall)
	    {
	    	if(mBall.m_bVisible == false)
	    	{
	    		continue;
	    	}

	    	if(mBall.GetBallType() == USUAL_BALL )
	    	{
	    		m_Ball.SetPos((int) mBall.m_uiScreenX - BALL_RADIUS, (int) mBall.m_uiScreenY - BALL_RADIUS);
	    		m_Ball.draw(gl,m_nTextureBalls);
	    	}
	    	else
	    	{
		    	if(mBall.GetBallType() == FIRE_BALL )
			    {
				    m_FireBall.SetPos((int) mBall.m_uiScreenX - BALL_RADIUS, (int) mBall.m_uiScreenY - BALL_RADIUS);
			    	m_FireBall.draw(gl,m_nTextureBalls);			    	
			    }
		    	else
		    	{
		    		m_PlasmaBall.SetPos((int) mBall.m_uiScreenX - BALL_RADIUS, (int) mBall.m_uiScreenY - BALL_RADIUS);
		    		m_PlasmaBall.draw(gl,m_nTextureBalls);
		    	}
	    	}
	    }
	}

	private final void SetBallsType(int ucType)
	{
		for(CBall mBall = m_pBalls; mBall != null; mBall = mBall.m_pNextBall)
		{
			mBall.SetBallType(ucType);
		}	
	}

	private final void ResetShooters()
	{
		for(int i = 0; i < MAX_SHOOTERS;i++)
		{
			mShooters[i].Reset();
		}
	}
	
	/**
	 * Destroys a bomb brick and chains into bomb bricks in its neighbour window. nLevel is the
	 * chain depth: it is passed to Destroy and raises the threshold ucCurExplode = nLevel * 8 +
	 * ROBOT_EXPLODE, so depth 0 uses 45 and depth 1 uses 53. A bomb in the window is destroyed if
	 * it is still live or its m_ucBombExplode is above the threshold. Each one destroyed is then
	 * crashed one level deeper.
	 */
	public void CrashBomb(CBrick _Brick, int nLevel)
	{
		// The brick is destroyed here only if its explode counter is still zero; otherwise it is
		// already exploding.
		if(_Brick.m_ucBombExplode == 0)
		{
			_Brick.Destroy(nLevel);
		}
		// Matches are collected first and crashed only after the scan, so the recursion does not
		// run in the middle of this loop.
		int[] iNeighbors = new int[10];
		int iIndex = 0;
		int 		ucCurExplode = (nLevel << 3) + ROBOT_EXPLODE;
		for(int i = 0; i < m_uiNumBricks; i++ )
		{
			if((m_pBricks[i].IsProcessed() || m_pBricks[i].m_ucBombExplode > ucCurExplode) &&
				m_pBricks[i].IsBomb() && IsNeighborBrick(i,_Brick.m_uiScreenX,_Brick.m_uiScreenY))
			{
				m_pBricks[i].Destroy(nLevel);
				iNeighbors[iIndex] = i;
				iIndex++;
			}
		}
		// chain the explosion to the neighboring bombs
		for(int i = 0; i < iIndex; i++)
		{
			CrashBomb(m_pBricks[iNeighbors[i]], nLevel + 1);
		}
	}	
	
	/**
	 * Adds nNum - 1 balls at the head ball's position, with its lives and type, each with its
	 * start direction rotated by a table angle. nNum 3 uses the 120-degree table and any other
	 * value uses the seven-entry one, so nNum must be at most 7. The head ball must exist, because
	 * it is read before any null check.
	 */
	private final void AddBalls(int nNum)
	{
		for(int i = 1; i < nNum; i++)
		{
			CBall pBall = new CBall(m_pBalls.m_uiScreenX,m_pBalls.m_uiScreenY,m_pBalls.GetLives());
			pBall.iSound = iSound;
			float fcos,fsin;
			// Standard 2D rotation. For a direction (0, -1) and i = 1 with three balls, cos -0.5
			// and sin 0.866 give (0.866, 0.5).
			if(nNum == 3)
			{
				fcos = fcos3[i];
				fsin = fsin3[i];
			}
			else
			{
				fcos = fcos7[i];
				fsin = fsin7[i];
			}
			// rotate the direction of the new ball
			float fx = pBall.m_fDirX*fcos - pBall.m_fDirY*fsin;
			float fy = pBall.m_fDirX*fsin + pBall.m_fDirY*fcos;
			pBall.SetDirEx(fx,fy);
			// All trail points start at the spawn point so the new tail does not streak from stale
			// positions.
			for(int j = 0; j < CBall.FIRE_TAIL_NUM;j++)
			{
				pBall.mBallPos[j].iX = (int) pBall.m_uiScreenX; 
				pBall.mBallPos[j].iY = (int) pBall.m_uiScreenY; 
			}
			if(m_pBalls != null)
				pBall.SetBallType(m_pBalls.GetBallType());
			BallPushBack(pBall);
		}
	}

	/**
	 * Walks to the tail and links the ball there. The list must already have a head.
	 */
	private final void BallPushBack(CBall pBall)
	{
		CBall pTmpBall = m_pBalls;
		while(pTmpBall.m_pNextBall != null)
		{
			pTmpBall = pTmpBall.m_pNextBall;
		}
		pTmpBall.m_pNextBall = pBall;
	}

	/**
	 * Unlinks a ball. Removing the head moves m_pBalls to the next ball, and a ball not in the
	 * list leaves the list unchanged.
	 */
	private final void DeleteBall(CBall pDeleted)
	{
		CBall pBall = m_pBalls;
		if(pBall != pDeleted)
		{
			for(; pBall != null; pBall = pBall.m_pNextBall)
			{
				if(pBall.m_pNextBall == pDeleted)
				{
					pBall.m_pNextBall = pDeleted.m_pNextBall;
					return;
				}
			}
			return;
		}
		m_pBalls = pDeleted.m_pNextBall;
	}
	
	/**
	 * Copies the head ball's lives into m_nBallLives every frame, but draws m_szBallLife, which is
	 * updated separately. Glyphs start at x 440.
	 */
	private final void DrawLifeCounter(Canvas gl)
	{
	    int nPos = 440;
		m_sprTextLives.draw(gl,m_nTextureBalls);
		m_nBallLives = m_pBalls.GetLives();
		for(int i = 0; i < m_szBallLife.length();i++)
		{
			int nStatID = m_szBallLife.charAt(i) - '0';
			m_sprStats[nStatID].SetPos(nPos,m_nScreenH - 17 - FINGER_BAR_H);
			m_sprStats[nStatID].draw(gl,m_nTextureBalls);
			nPos+= g_nStatWidth[nStatID];
		}
	}	
	
	/**
	 * IsFadeLevel calls this once per transition frame. From 85 on, the rocket is raised each
	 * frame unless the transition follows a game over.
	 */
	public final void FadeLevel()
	{
	    m_nFadeLevel++;
	    if(!m_bLostLife)
	    {
	    	if(m_nFadeLevel >= 85)
	    	{
	    		mRocket.Up();
	    	}
	    	
	    }
	    // At the end of the transition the episode follows the level: level 11 gives (11 - 1) / 10
	    // = 1, and level 21 gives 2. The result is capped at 2.
	    if(m_nFadeLevel == FADE_LEVEL)
	    {
	    	m_nEpisode = (m_nLevel-1)/10;
	    	if(m_nEpisode > 2) m_nEpisode = 2;
	    }
	}
	
	/**
	 * Removes every temporary bonus: the wall, rocket speed and shooter bonuses, and the ball
	 * type. The extra speed stored by SetExtraSpeed is applied again.
	 */
	public final void ResetBonus()
	{
		m_bWall = false;
    	mRocket.SetExtraSpeed(m_nExtraSpeed);
		mRocket.SetDelta(USUAL_SPEED);
		SetBallsType(USUAL_BALL);
	    mRocket.ResetBonuses();
	}
	public final void SetShooter(int ucType)
	{
		mRocket.SetShooter(ucType);
	}
	/**
	 * Returns 1 when the touch was handled. While running, a touch left of x 35 and at or above y
	 * 44 toggles pause through the container.
	 */
	public final int ProcessPauseDlg(int nMsg, int nX, int nY)
	{
	    if(m_bRunning && nY <= 44 && nX < 35)
	    {
	    	m_pMeteorContainer.PauseResumeGame();
	        return 1;
	    }
	    
	    if(!m_bRunning)
	    {
	          // A press only highlights a button; a release acts only if a
	          // press highlighted one, and a release elsewhere just clears the highlight.
	          if(nMsg == GLThread.WM_LBUTTONDOWN)
	          {
	              if(m_rgnContinue.IsHit(nX, nY))
	              {
	            	  m_nPauseBtn = 0;
	                  return 1;
	              }
	              if(m_rgnAbortGame.IsHit(nX, nY))
	              {
	            	  m_nPauseBtn = 1;
	                  return 1;
	              }
	          }
	          if(nMsg == GLThread.WM_LBUTTONUP && m_nPauseBtn != -1)
	          {
	              if(m_rgnContinue.IsHit(nX, nY))
	              {
	            	  m_nPauseBtn = -1;
	            	  m_pMeteorContainer.PauseResumeGame();
	                  return 1;
	              }
	              if(m_rgnAbortGame.IsHit(nX, nY))
	              {
	            	  m_nPauseBtn = -1;
	                  // The position is saved before the game is aborted so LoadPosition can
	                  // restore it later.
	                  SavePosition();
	            	  m_pMeteorContainer.AbortCurrentGame();
	                  return 1;
	              }
	              m_nPauseBtn = -1;
	          }
	    }
	    return 0;
	}	

	/**
	 * Must run before LoadLevelL, which opens the file for m_nMission from this array.
	 */
	public final void SetMissionFileNames()
	{
	    m_szMissionFiles[0] = R.raw.mission1_android;
	    m_szMissionFiles[1] = R.raw.mission2_android;
	    m_szMissionFiles[2] = R.raw.mission3_android;
	}	
	
	public final void SetWorld(GLThread pMeteor){m_pMeteorContainer = pMeteor;}

	// manual level load
	public final boolean LoadLevelL(int uiLevel)
	{
	    // Each level record holds a level byte, then an unsigned short length that counts itself
	    // and everything after it, then a short brick count and 22 bytes per brick (five floats, a
	    // type byte and a life byte). A short robot count follows, then per robot four bytes plus
	    // two floats per path point. uiLevel 0 reloads m_nLevel. The method returns true on every
	    // path, including a read error.
	    try
	    {	
	        DataInputStream istream = new DataInputStream(m_context.getResources().openRawResource(m_szMissionFiles[m_nMission]));
	        if(uiLevel == 0)
	        {
	        	uiLevel = m_nLevel;
	        }
	        // A fresh game gets one ball snapped to the rocket. Otherwise the head ball is kept,
	        // every other ball is unlinked, and the head is reset to a usual ball pointing up.
	        if(m_pBalls == null)
	        {
		        m_pBalls = new CBall(80, m_nScreenW - 80, m_nInitialBallLife);
		        m_pBalls.SetDir(0,-1.0f);
		        m_pBalls.iSound = iSound;
		        m_pBalls.EnableSnap(true);
	        }
	        else
	        {
		        while(m_pBalls.m_pNextBall != null)
		        {
		        	DeleteBall(m_pBalls.m_pNextBall);
		        }
	        	m_pBalls.SetBallType(USUAL_BALL);
	        	m_pBalls.SetDir(0,-1.0f);
	        	m_pBalls.EnableSnap(true);
	        }
	        // After a game over, the lives are restored to the starting value.
	        if(m_bLostLife)
	        {
	        	m_bLostLife = false;
	        	m_pBalls.m_ucLife = m_nInitialBallLife;
	        	m_szBallLife = "" + m_pBalls.GetLives();
	        }
	        ResetBonus();
	        ResetShooters();
	        m_ucRobotAppear = ROBOTAPPEAR;
	        m_uiBrotherCount = 0;
		   	m_uiNumRobots = 0;
		   	m_uiNumBricks = 0;
		   	m_uiNumBalls = 1;
	        // skip the preceding levels
	        for(int i = 1; i < uiLevel; i++)
	        {
		        // Skips earlier records: for uiLevel 3, two headers are read and their bodies
		        // skipped, which leaves the stream at the third record.
		        m_nLevel = istream.readByte();
		        istream.skipBytes(istream.readUnsignedShort() - 2);
	        }
	        // m_nLevel takes the number stored in the file, not uiLevel.
	        m_nLevel = istream.readByte();
	        
	        // This record's length is read and dropped, because the whole record is parsed anyway.
	        istream.readUnsignedShort();
	        m_uiNumBricks = istream.readShort();
	        m_pBricks = new CBrick[m_uiNumBricks];
		    for(int i = 0; i < m_uiNumBricks; i++)
		    {
		    	m_pBricks[i] = new CBrick();
		    	float fx = istream.readFloat();
		    	float fy = istream.readFloat();
		    	float fx1 = istream.readFloat();
		    	float fy1 = istream.readFloat();
		    	float fdelta = istream.readFloat();
		    	
		    	byte brickType = istream.readByte();
		    	byte brickLife = istream.readByte();
		    	m_pBricks[i].Init(fx,fy,fdelta,brickType,
		    			brickLife,
		    			fx1,fy1);
		        m_pBricks[i].SetOwnBonus(this);
	        	
	        	// m_uiBrotherCount counts the Brother bricks.
	        	if(brickType == CBrick.Brother)
	        	{
	        		   m_uiBrotherCount++;
	            }
	        }

	        // Neighbours can only be linked once every brick is loaded.
	        InitNeighborBricks();

	        m_uiNumRobots = istream.readShort();
	        m_pRobots = null;
	        
	        // Without robots, the appear countdown stays idle at ROBOTAPPEAR.
	        if(m_uiNumRobots == 0)
		    {
	        	m_ucRobotAppear = ROBOTAPPEAR;
		        istream.close();
		        return true;
		    }
	        // Zero starts the appear animation. MoveBricks counts it up and puts the ball on the
	        // rocket when it ends.
	        m_ucRobotAppear = 0;
			byte[] byteBuffer = new byte[4]; 
		    m_pRobots = new CRobot[m_uiNumRobots];
		    for(int i = 0; i < m_uiNumRobots; i++)
		    {
		    	m_pRobots[i] = new CRobot();
			    // These are the same four bytes SavePosition writes: type, life, missile type and
			    // number of path points.
			    byteBuffer[0] = istream.readByte();
			    byteBuffer[1] = istream.readByte();
			    byteBuffer[2] = istream.readByte();
			    byteBuffer[3] = istream.readByte();
			    m_pRobots[i].InitL(byteBuffer[0],byteBuffer[1],byteBuffer[2],byteBuffer[3]);
		    	m_pRobots[i].SetCurrentImage(m_RobotImages[m_pRobots[i].GetType()]);
		    	m_pRobots[i].SetGameLevel(this);
		    	m_pRobots[i].SetLifeCounterSprite(sprRobotLife);
		    	
				// Each path point is two floats, stored one after another in m_pCoords.
				if(byteBuffer[3] != 0)
				{
					for(int j = 0; j < (byteBuffer[3]*2); j++)
					{
						m_pRobots[i].m_pCoords[j] = istream.readFloat();
					}				
				}
		    	
			    // The collision box is the size of the robot image for the robot's type byte.
			    m_pRobots[i].SetCollisionParams(0,0,m_RobotImages[byteBuffer[0]].GetWidth(), m_RobotImages[byteBuffer[0]].GetHeight());
		    			 
				m_pRobots[i].StepPos();
		    }
		    istream.close();
		    return true;
	    }
	    catch (IOException e) 
	    {
	    }
	    return true;
	}
	
	/**
	 * Rebuilds every live brick's neighbour indices by comparing all pairs, so the cost grows with
	 * the square of the brick count. A side holds -1 when open, the brick's own index when it
	 * touches the screen edge, and another brick's index when that brick sits exactly one pitch
	 * away in the same row or column.
	 */
	void InitNeighborBricks()
	{
		for(int i = 0; i < m_uiNumBricks; i++)
		{
			if(m_pBricks[i].IsProcessed())
			{
				m_pBricks[i].m_Neighbors[BRICK_LEFT] = m_pBricks[i].m_Neighbors[BRICK_RIGHT] = -1;
				m_pBricks[i].m_Neighbors[BRICK_TOP] = m_pBricks[i].m_Neighbors[BRICK_BOTTOM] = -1;
				// Edge sides use a 12-pixel margin. With width 480, a brick touches the right edge
				// when x + 36 >= 468, that is when x >= 432.
				if(m_pBricks[i].m_uiScreenX < 12) m_pBricks[i].m_Neighbors[BRICK_LEFT] = i;
				if(m_pBricks[i].m_uiScreenX + BRICK_WIDTH >= m_nScreenW - 12) m_pBricks[i].m_Neighbors[BRICK_RIGHT] = i;
				if(m_pBricks[i].m_uiScreenY <= 12) m_pBricks[i].m_Neighbors[BRICK_TOP] = i;
				if(m_pBricks[i].m_uiScreenY + BRICK_HEIGHT >= m_nScreenH - 12) m_pBricks[i].m_Neighbors[BRICK_BOTTOM] = i;

				// Dead bricks and zero Brother bricks never count as neighbours.
				for(int j = 0; j < m_uiNumBricks; j++)
				{
					if(!m_pBricks[j].IsProcessed() || m_pBricks[j].IsZeroBrotherBrick())
					{
						continue;
					}
					// Row neighbours need equal y and x values one pitch apart; column neighbours
					// need equal x and y values one pitch apart.
					if(m_pBricks[i].m_uiScreenY == m_pBricks[j].m_uiScreenY)
					{
						if(m_pBricks[i].m_uiScreenX + BRICK_WIDTH_EX == m_pBricks[j].m_uiScreenX)
						{
							m_pBricks[i].m_Neighbors[BRICK_RIGHT] = j;
						}
						else
						{
							if(m_pBricks[i].m_uiScreenX - BRICK_WIDTH_EX == m_pBricks[j].m_uiScreenX)
							{
								m_pBricks[i].m_Neighbors[BRICK_LEFT] = j;
							}
						}
					}
					else
					{
						if(m_pBricks[i].m_uiScreenX == m_pBricks[j].m_uiScreenX)
						{
							if(m_pBricks[i].m_uiScreenY + BRICK_HEIGHT_EX == m_pBricks[j].m_uiScreenY)
							{
								m_pBricks[i].m_Neighbors[BRICK_BOTTOM] = j;
							}
							else
							{
								if(m_pBricks[i].m_uiScreenY - BRICK_HEIGHT_EX == m_pBricks[j].m_uiScreenY)
								{
									m_pBricks[i].m_Neighbors[BRICK_TOP] = j;
								}
							}
						}						
					}
				}
			}
		}
	}


	/**
	 * Returns zero before any ball exists.
	 */
	public final int GetLives()
	{
		return m_pBalls == null ? 0: m_pBalls.GetLives();
	}
	
	private final void ReleaseSprites()
	{
	}	
	
	public final void LoadSounds(Context context)
	{
		iSound.InitSounds(context);
	}
	public void FreeSounds()
	{
	    iSound.UnloadSounds();
	}
	
	/**
	 * Creates the sprites and the shot and enemy bomb pools from the bitmap fields, which must be
	 * assigned first. draw, LoadLevelL and BtnPressProcess index the arrays filled here.
	 */
	public void LoadSpritesL()
	{
		m_BluePaint.setColor(0xFF0000FF);
		mRocket.LoadL(m_nTextureElems,m_nMagnetShield,m_nRocketExplode);
		mRocket.SetSoundSystem(iSound);
      
		m_ShooterImages[0] = new GLSprite(0,0,8,18,36,42,256);
		m_ShooterImages[1] = new GLSprite(0,0,12,22,37,68,256);
		m_ShooterImages[2] = new GLSprite(0,0,15,23,35,91,256);
		  
		int i,j;
		int nX = 0;
		m_Sparkle[1] = new GLSprite(0,0,40,40,0,0,64,64,64);
		m_Sparkle[0] = new GLSprite(0,0,64,64,0,0,64);
		m_Sparkle[0].SetAnimation(8,2);
		m_Sparkle[1].SetAnimation(8,2);
		
		m_RobotImages[0] = new GLSprite(0,0,61,44,0,1,128);
		m_RobotImages[1] = new GLSprite(0,0,61,44,0,46,128);
		m_RobotImages[4] = new GLSprite(0,0,61,45,64,1,128);
		m_RobotImages[5] = new GLSprite(0,0,61,45,64,46,128);
		m_RobotImages[2] = new GLSprite(0,0,64,34,0,91,128);
		m_RobotImages[3] = new GLSprite(0,0,64,34,0,91,128);
		m_RobotImages[6] = new GLSprite(0,0,63,34,65,92,128);
		m_RobotImages[7] = new GLSprite(0,0,63,34,65,92,128);

		// Glyph n starts at the sum of the widths before it in the strip at y 173, so glyph 2
		// starts at 13 + 13 = 26.
		for(int i1 = 0; i1 <10; i1++)
		{
			m_sprStats[i1] = new GLSprite(0,0,g_nStatWidth[i1],15,nX,173,256);
			nX+=g_nStatWidth[i1];
		}
		
		int i1;
		for(i1 = 0; i1 < NUM_BOMBS;i1++)
		{
			gEnemyBombs[i1] = new CEnemyShooter();		
		}
		
		for(i = 0; i < MAX_SHOOTERS;i++)
		{
			mShooters[i] = new CShooter();
			mShooters[i].Load(m_ShooterImages);
			mShooters[i].iSound = iSound;
		}
		// Frames come from a four-column grid of 64-pixel cells, so frame 5 is at (64, 64).
		for(i = 0; i < 15; i++)
		{
			m_RobotExplode[i] = new GLSprite(0,0,64,64,(i%4)*64,(i/4)*64,256);
			m_RobotExplode[i].SetAnimation(3,15);
		}

		// Maps each of the 21 slots in the brick sheet to a draw type. The values are a
		// permutation of 0 to 20, so every draw type gets exactly one sprite per set.
		int[]nBrickMap = new int[MAX_DRAW_BRICKS];

		nBrickMap[0] = 10;
		nBrickMap[1] = 18;
		nBrickMap[2] = 19;
		nBrickMap[3] = 20;
		nBrickMap[4] = 11;
		nBrickMap[5] = 12;
		nBrickMap[6] = 13;
		nBrickMap[7] = 1;
		nBrickMap[8] = 5;
		nBrickMap[9] = 15;
		nBrickMap[10] = 16;
		nBrickMap[11] = 17;
		nBrickMap[12] = 0;
		nBrickMap[13] = 4;
		nBrickMap[14] = 3;
		nBrickMap[15] = 2;
		nBrickMap[16] = 14;
		nBrickMap[17] = 6;
		nBrickMap[18] = 7;
		nBrickMap[19] = 8;
		nBrickMap[20] = 9;

		// Set j uses two 36-pixel columns starting at x = j * 72. Slots 0 to 17 stack down the
		// first column, slots 18 to 20 start again at the top of the second, and slots 9 to 11 are
		// read from x = j * 36 instead. For j = 1 and slot 19, the sprite is cut at (108, 24) and
		// stored at index 8 + 21 = 29.
		for(j = 0; j < 3; j++)
		{
			for(i1 = 0; i1 < MAX_DRAW_BRICKS; i1++)
			{
				int x1,y1;
				if(i1 < 18)
				{
					x1 = j*2*BRICK_WIDTH;
				}
				else
				{
					x1 = j*2*BRICK_WIDTH + BRICK_WIDTH;					
				}
				if(i1 < 18)
				{
					y1 = i1*BRICK_HEIGHT;
				}
				else
				{
					y1 = (i1 - 18)*BRICK_HEIGHT;					
				}
				if(i1 == 9 || i1 == 10 || i1 == 11)
				{
					x1 = j*BRICK_WIDTH;
				}
				m_BrickImages[nBrickMap[i1]+j*MAX_DRAW_BRICKS] = new GLSprite(0,0,BRICK_WIDTH,BRICK_HEIGHT, x1, y1,256);
			}
		}
		
	    // Sizes of the 16 bonus sprites, in sheet order.
	    int cx[] = new int[16];
	    int cy[] = new int[16]; 
	    
	    cx[0] = 24;
	    cx[1] = 30;
		cx[2] = 24;
		cx[3] = 25;
		cx[4] = 27;
		cx[5] = 20;
		cx[6] = 27;
		cx[7] = 24;
		cx[8] = 27;
		cx[9] = 20;
		cx[10] = 24;
		cx[11] = 23;
		cx[12] = 21;
		cx[13] = 27;
		cx[14] = 24;
		cx[15] = 29;

	    cy[0] = 18;
	    cy[1] = 13;
		cy[2] = 24;
		cy[3] = 16;
		cy[4] = 23;
		cy[5] = 21;
		cy[6] = 16;
		cy[7] = 24;
		cy[8] = 15;
		cy[9] = 21;
		cy[10] = 8;
		cy[11] = 16;
		cy[12] = 13;
		cy[13] = 15;
		cy[14] = 24;
		cy[15] = 16;
	    
		// Maps sheet order to bonus code. The values are a permutation of 0 to 15.
		int[]nBonusMap = new int[MAX_SURPRISE];
	    
		nBonusMap[0] = 10;
		nBonusMap[1] = 4;
		nBonusMap[2] = 5;
		nBonusMap[3] = 1;
		nBonusMap[4] = 2;
		nBonusMap[5] = 11;
		nBonusMap[6] = 8;
		nBonusMap[7] = 15;
		nBonusMap[8] = 13;
		nBonusMap[9] = 12;
		nBonusMap[10] = 7;
		nBonusMap[11] = 0;
		nBonusMap[12] = 14;
		nBonusMap[13] = 3;
		nBonusMap[14] = 6;
		nBonusMap[15] = 9;

		// The first twelve bonuses stack down the column at x 0, each starting where the previous
		// one ended, so the second starts at y 18. The last four stack the same way from x 60.
		int ah;
		ah = 0;
	    for(i1 = 0; i1 < 12; i1++)
    	{
	    	m_BonusImages[nBonusMap[i1]] = new GLSprite(0,0,cx[i1],cy[i1],0,ah,256);
		    
	    	ah+=cy[i1];
    	}
    	
		ah = 0;
		for(i1 = 12; i1 < 16; i1++)
	    	{
		    	m_BonusImages[nBonusMap[i1]] = new GLSprite(0,0,cx[i1],cy[i1],60, ah,256);
		    	ah+=cy[i1];
	    	}

	    // Appear frames use the same four-column grid of 64-pixel cells.
	    for(i1 = 0; i1 < 12; i1++)
	    {
	    	m_RobotAppear[i1] = new GLSprite(0,0,64,64,(i1%4)*64,(i1/4)*64,256);
	    	m_RobotAppear[i1].SetAnimation(2,12);
	    }

		
	}

	/**
	 * A ball is in one of three states: dying while m_uiDieFrame counts down, snapped to the
	 * rocket, or free. Only a free ball moves and tests for collisions.
	 */
	private final void ProcessBall(CBall mBall)
	{
		if(mBall.m_uiDieFrame != 0)
		{
			// Game over: the only ball is dying with no lives left. The fade is set to FADE_LEVEL
			// so that IsFadeLevel switches to the main menu on the next frame.
			if(mBall.GetLives() == 0 && m_pBalls != null && m_pBalls.m_pNextBall == null)
			{
				mBall.m_uiDieFrame = 0;
				StopGame(true);
		    	iSound.Play(CSound.sorry);
		    	iSound.Play(CSound.gameover);
			    m_bLostLife = true;
			    m_nFadeLevel = FADE_LEVEL;
			    
			}
			else
			{
				// A dying ball below m_nScreenH - 24 is pushed away by 10 each frame. When the
				// countdown ends and it is the only ball, bonuses are reset and it goes back on
				// the rocket.
				mBall.m_uiDieFrame--;
				if(mBall.m_uiScreenY > (m_nScreenH - BRICK_HEIGHT))
				{
					mBall.StepAway(10);
				}
				if(mBall.m_uiDieFrame == 0 && m_pBalls != null && m_pBalls.m_pNextBall == null)
				{
	        		ResetBonus();
					mBall.InitBallOnRocket(mRocket);
				}
			}
		}
		else 
	    if(mBall.m_bSnap2Rocket == true)
	    {
	    	mBall.MoveSnapped(mRocket);
	    }
	    else
	    { //main ball process
	    	// The ball moves by the rocket's current delta, so the value set through SetDelta also
	    	// sets ball speed.
	    	mBall.StepEx(mRocket.m_uiDelta,m_nScreenW,m_nScreenH);
	    	//check bricks
	    	// and rocket and robots
			int iRet;
			boolean bLimit = false;
			
			// A wall bounce sets bLimit, which skips the rocket, robot and brick tests for this
			// frame.
			if(mBall.IsHorizontalLimit(m_nScreenW))
			{
				iSound.Play(CSound.ballwall);
				mBall.ReflectXDir(); 
				bLimit = true;
			}
			// IsVerticalLimit returns 1 for a bounce and 0 for a ball lost off the bottom; any
			// other value means neither.
			if((iRet = mBall.IsVerticalLimit(m_bWall,m_nScreenH)) == 1)
			{
				iSound.Play(CSound.ballwall);
				mBall.ReflectYDir();
				bLimit = true;
			}
			else if(iRet == 0)
			{ // lost ball
				// When other balls remain, the lost ball's life counter is raised by one before
				// the lives text is refreshed from the head.
				if(m_pBalls.m_pNextBall != null)
				{
					mBall.m_ucLife++;
				}
				m_szBallLife = "" + m_pBalls.GetLives();
			}
				
	        //CheckBrickCollision
			if(!bLimit)
			{
			    // A rocket hit ends the test. Otherwise robots are checked first, and a robot hit
			    // ends the step without testing bricks.
			    if(!mRocket.IsProcessed() || !mBall.IsRocketHit(mRocket, m_bWall))
			    {
				    
				    for(int i = 0; i < m_uiNumRobots; i++)
				    {
				    	if(m_pRobots[i].IsProcessedEx() && m_pRobots[i].CheckHit(mBall))
				    	{
				    		return;
				    	}
				    }
				    
				    int ucBallType = mBall.GetBallType();
				    // A usual ball bounces off the first brick it hits. Its state after the bounce
				    // is saved, and the ball is rewound to before the bounce. Later bricks are
				    // then tested with CheckNextHit, so a second brick touched in the same step is
				    // also hit, and the post-bounce state is put back. Neighbour links are patched
				    // only for bricks the hit destroyed.
				    if(ucBallType == USUAL_BALL)
			        {
			        	float oldX = mBall.m_uiScreenX;
			        	float oldY = mBall.m_uiScreenY;
				        float oldDirX = mBall.m_fDirX;
		        		float oldDirY = mBall.m_fDirY;
			    	    for(int i = 0; i < m_uiNumBricks; i++)
			    	    {
				    	    if(m_pBricks[i].IsProcessed() && m_pBricks[i].CheckHit(mBall))
				    	    {
				        		if(!m_pBricks[i].IsProcessed())
				        		{
				    	    	    UpdateNeighborBricks(i);
				        		}
				    	    	float newX = mBall.m_uiScreenX;
				    	    	float newY = mBall.m_uiScreenY;
				    	    	float newDirX = mBall.m_fDirX;
				    	    	float newDirY = mBall.m_fDirY;
			    	    		mBall.RestoreState(oldX, oldY, oldDirX, oldDirY);
				    	    	for(int j = i + 1; j < m_uiNumBricks; j++)
				    	    	{
				    	    		if(m_pBricks[j].IsProcessed() && m_pBricks[j].CheckNextHit(mBall))
				    	    		{
				        				if(!m_pBricks[j].IsProcessed())
				        				{
				    	    	    	    UpdateNeighborBricks(j);
				        				}
				        				if(m_pBricks[j].IsBomb())
				        				{
				        					CrashBomb(m_pBricks[j],0);
				        				}
				    	    			break;
				    	    		}
				        			
				    	    	}
			    	    		mBall.RestoreState(newX, newY, newDirX, newDirY);
			        			if(m_pBricks[i].IsBomb())
			        			{
			        				CrashBomb(m_pBricks[i],0);
			        			}
				    	    	break;
				    	    }
			    	    }
			        	
			        }
			        else if(ucBallType == FIRE_BALL)
			        {
			    	    // A fire ball hits the first brick and then destroys every live brick in
			    	    // that brick's neighbour window, crashing bombs instead of destroying
			    	    // them.
			    	    for(int i = 0; i< m_uiNumBricks;i++)
			    	    {
				    	    if(m_pBricks[i].IsProcessed() && m_pBricks[i].CheckHit(mBall))
				    	    {
	        				UpdateNeighborBricks(i);
				    	    	if(m_pBricks[i].IsBomb())
				    	    	{
				    	    		CrashBomb(m_pBricks[i],0);
				    	    	}
		    	    			for(int j = 0; j < m_uiNumBricks; j++)
		    	    			{
		    	    				if(!m_pBricks[j].IsProcessed() || !IsNeighborBrick(j,m_pBricks[i].m_uiScreenX ,m_pBricks[i].m_uiScreenY))
		    	    				{
		    	    					continue;
		    	    				}
	        						UpdateNeighborBricks(j);
		    	    				if(m_pBricks[j].IsBomb())
		    	    				{
		    	    					CrashBomb(m_pBricks[j],0);
		    	    				}
		    	    				else
		    	    				{
		    	    					m_pBricks[j].Destroy(0);
		    	    				}
		    	    			}
				    	    	break;
				    	    }
			    	    }
			        	
			        }
			        else //Plasma ball
			        {
			        	// A plasma ball uses the same rewind-and-check-next pattern as the usual
			        	// ball, with CheckHitPlasma for the first brick. Neighbour links are
			        	// patched for each brick it hits.
			        	float oldX = mBall.m_uiScreenX;
			        	float oldY = mBall.m_uiScreenY;
				        float oldDirX = mBall.m_fDirX;
		        		float oldDirY = mBall.m_fDirY;    	
			    	    for(int i = 0; i < m_uiNumBricks; i++)
			    	    {
				    	    if(m_pBricks[i].IsProcessed() && m_pBricks[i].CheckHitPlasma(mBall))
				    	    {
				    	    	float newX = mBall.m_uiScreenX;
				    	    	float newY = mBall.m_uiScreenY;
				    	    	float newDirX = mBall.m_fDirX;
				    	    	float newDirY = mBall.m_fDirY;

				    	    	mBall.RestoreState(oldX, oldY, oldDirX, oldDirY);
			        			UpdateNeighborBricks(i);
			        			for(int j = i + 1; j < m_uiNumBricks; j++)
			        			{
			        				if(m_pBricks[j].IsProcessed() && m_pBricks[j].CheckNextHit(mBall))
			        				{
			        					UpdateNeighborBricks(j);
			        					break;
			        				}
			        			}
					    	    mBall.RestoreState(newX, newY, newDirX, newDirY);
			        			if(m_pBricks[i].IsBomb())
			        			{
			        				CrashBomb(m_pBricks[i],0);
			        			}
				    	    	break;
				    	    }
			    	    }
			        	
			        }
			    } 
			}
	    }/// not snapped
	}		
	
	/**
	 * Steps the robot-appear countdown. The sound plays on its first frame, and the ball is put on
	 * the rocket on its last.
	 */
	private final void MoveBricks()
	{
	    if(m_ucRobotAppear == ROBOTAPPEAR)
	    {
	    	return;
	    }
	    if(m_ucRobotAppear == 0)
	    {
	    	iSound.Play(CSound.robotappear);
	    }
	    m_ucRobotAppear++;
	    if(m_ucRobotAppear == ROBOTAPPEAR)
	    {
	    	m_pBalls.InitBallOnRocket(mRocket);
	    }
	}
	
	/**
	 * Returns true when gameplay should skip this frame: while the transition runs, and on the
	 * frame it ends.
	 */
	private final boolean IsFadeLevel()
	{
	    if(m_nFadeLevel < FADE_LEVEL)
	    {
	        FadeLevel();
	        return true;
	    }
	    else
	    {
	        // Reached once per transition, because m_nFadeLevel is moved to 180 right after. After
	        // a lost life it stays at FADE_LEVEL and keeps switching the container to the main menu.
	        if(m_nFadeLevel == FADE_LEVEL)
	        {
	    		if(m_bLostLife)
	            {
	                m_pMeteorContainer.SetCurrentType(GLThread.MAIN_MENU);
	                return true;
	            }
	    		// 180 is above FADE_LEVEL, so later frames play normally and this block is not
	    		// entered again.
	    		m_nFadeLevel = 180;
	    		ResetBonus();
	    		ResetShooters();
	    		if(m_pBalls != null)
	    		{
	    			m_pBalls.InitBallOnRocket(mRocket);
	    		}	
		        // Past the third mission the game is over, and control goes to the main menu.
		        if(m_nMission > 2)
		        {
		        	m_pMeteorContainer.SetCurrentType(GLThread.MAIN_MENU);
		        }
		        // On the game screen play goes straight on: LoadLevelL(0) loads the already
		        // incremented m_nLevel and the game restarts without resetting score or lives.
		        if(m_pMeteorContainer.GetCurrentType() == GLThread.GAME_LEVEL)
		        {
		        	StopGame(false);
			      m_pMeteorContainer.writeSettingsToFile();
			      LoadLevelL(0);
			      StartGame(false);
		        }
		        else
		        {
		        	StopGame(true);
		        }
		        return true;
	        }
	        return false;
	    }
	}
	
	/**
	 * One game tick, and the order matters. The appear countdown and the level transition run
	 * first and can end the tick. Then bricks move, and balls, bombs, bonuses and shots are
	 * processed. The level-clear check comes last.
	 */
	void Process()
	{
		// Nothing is loaded yet.
		if(m_pBalls == null && m_uiNumBricks == 0)
		{
			return;
		}
		
	    MoveBricks();

	    if(IsFadeLevel())
	    {
	    	return;
	    }
	    if(!IsRunning())
	    {
	        return;
	    }
	    
	    boolean bMoved = false;
	    for(int i = 0; i < m_uiNumBricks; i++)
	    {
	    	if(!m_pBricks[i].IsProcessed()) continue;
	    	bMoved |= m_pBricks[i].Move();
	    	if(m_pBricks[i].m_ucType == CBrick.Animated) m_pBricks[i].AnimateBrick();
	    }
	    // Neighbours are rebuilt only if some brick moved this tick.
	    if(bMoved) InitNeighborBricks();

	    ProcessAllBalls();
	    
	    ProcessEnemyBombs();

	    int uiGameBrickCount = ProcessBrickBonuses();

	 	ProcessRocketShooters();
	 	
	 	// The level is cleared when no required brick remains and no transition is running. The
	 	// transition then restarts at 0 and the level number moves on.
	 	if(uiGameBrickCount == 0 && m_nFadeLevel > FADE_LEVEL)
	 	{
	 		m_nFadeLevel = 0;
	 		ResetBallTail();
	 		iSound.Play(CSound.levelcomplete);
	 		m_nLevel++;
	 		// Level 31 becomes level 1 of the next mission, and past mission 2 the game is
	 		// complete.
	 		if(m_nLevel > 30)
	 		{
	 			m_nMission++;
	 			m_nLevel-=30;
	 			if(m_nMission > 2)
	 			{
	 				// game is complete
	 				m_bGameComplete = true;
	 				iSound.Play(CSound.gamecomplete);
	 			}
	 		}
	 	}
	}
	
    /**
     * Destroys every non-bomb brick in the neighbour window of (nX, nY), patching each brick's
     * neighbours before destroying it.
     */
    void DestroyNeighboringBricks(int nX, int nY)
    {
    	int i;
        for(i = 0; i < m_uiNumBricks; i++ )
        {
            if(!m_pBricks[i].IsBomb() && IsNeighborBrick(i,nX,nY))
            {
        		UpdateNeighborBricks(i);
            	m_pBricks[i].Destroy(0);
            }
        }
    }

    /**
     * Inclusive window of one grid pitch around a point. For (100, 50), a brick counts if its x is
     * 63 to 137 and its y is 25 to 75, which covers the brick at that point and the eight grid
     * cells around it.
     */
    private boolean IsNeighborBrick(int nBrick, int nX, int nY)
    {
        return (m_pBricks[nBrick].m_uiScreenX >= nX -  BRICK_WIDTH_EX && 
        		m_pBricks[nBrick].m_uiScreenX <= nX + BRICK_WIDTH_EX &&
        	m_pBricks[nBrick].m_uiScreenY >= nY - BRICK_HEIGHT_EX &&
        	m_pBricks[nBrick].m_uiScreenY <= nY + BRICK_HEIGHT_EX);
    }
  
	/**
	 * Steps every active falling bonus and applies the one the rocket catches. Returns how many
	 * bricks still have to go: live game bricks plus bombs whose explode counter is non-zero, so a
	 * level does not end while a bomb is still exploding.
	 */
	private final int ProcessBrickBonuses()
	{
	    int uiGameBrickCount = 0;
	    int iRet;

	    for (int i = 0; i < m_uiNumBricks; i++)
	    {
	    	CBrick pTmpBrick =  m_pBricks[i];
	    	
	    	if (pTmpBrick.IsBonusActive())
	    	{
	    		iRet = pTmpBrick.StepBonus(mRocket);
	    		// -1 means the bonus was not caught this frame.
	    		if(-1!= iRet)
	    		{
	    			switch(iRet)
	    			{
	    			// The life bonus adds one step of life to every ball, and the text shows the
	    			// head ball's count.
	    			case(INCREASE_LIFE): for(CBall pTmpBall = m_pBalls; pTmpBall != null; pTmpBall = pTmpBall.m_pNextBall)
											    {
											    	pTmpBall.StepLife();
											    }
					    			    iSound.Play(CSound.lifebonus);
										m_szBallLife = "" + m_pBalls.GetLives();
										break;		
					    		case(WALL): m_bWall = true;
					    				iSound.Play(CSound.wallbonus);
					    				break;
					    		case(BULLET): SetShooter(CShooter.SHOOTER_BULLET);
					    				iSound.Play(CSound.bulletbonus);
					    				break;
					    		case(MISSILE): SetShooter(CShooter.SHOOTER_MISSILE);
					    				iSound.Play(CSound.missilebonus);

					    				break;
					    		case(SUPER_MISSILE): SetShooter(CShooter.SHOOTER_SUPER_MISSILE);
					    				iSound.Play(CSound.supermissilebonus);
					    				break;
					    		case(PLASMA_BALL): SetBallsType(PLASMA_BALL);
					    				iSound.Play(CSound.plasmabonus);
					    				break;
					    		case(FIRE_BALL): SetBallsType(FIRE_BALL);
					    				iSound.Play(CSound.fireballbonus);
					    				break;
					    		case(USUAL_BALL): SetBallsType(USUAL_BALL);
					    				iSound.Play(CSound.usualballbonus);
					    				break;
					    		// SURPRISE3 adds two balls and SURPRISE7 adds six, because
					    		// AddBalls keeps the existing ball.
					    		case(SURPRISE3): AddBalls(3);
					    				iSound.Play(CSound._3bonus);
					    				break;
					    		case(SURPRISE7): AddBalls(7);
					    				iSound.Play(CSound._7bonus);
					    				break;
					    		
	    			}
	    		}
	    		
	    	}
	    	
	    	if((pTmpBrick.IsGameBrick() && pTmpBrick.IsProcessed()) ||
	    			(pTmpBrick.IsBomb() && pTmpBrick.m_ucBombExplode != 0))
	    	{
	    		uiGameBrickCount++;
	    	}
	    }
	    return uiGameBrickCount;
    }
    
    /**
     * Collapses each ball's tail to its current position, so the next level starts without a tail
     * left over from the previous one.
     */
    void ResetBallTail()
    {
        for(CBall pTmpBall = m_pBalls; pTmpBall != null; pTmpBall = pTmpBall.m_pNextBall)
        {
        	pTmpBall.m_uiCurPos = 0;
        	pTmpBall.m_uiUpper  = 1;
        	pTmpBall.mBallPos[0].iX = (int)pTmpBall.m_uiScreenX;
        	pTmpBall.mBallPos[0].iY = (int)pTmpBall.m_uiScreenY;
        }

    }
    
    /**
     * Handles the action button while running. Every ball snapped to the rocket is launched. Then
     * at most one shot is fired into the first idle pool slot, and only if the rocket can shoot.
     */
    void BtnPressProcess()
    {
        if(!m_bRunning)
        {
            return;
        }
        CBall pTmpBall;
        
        for(pTmpBall = m_pBalls; pTmpBall != null; pTmpBall = pTmpBall.m_pNextBall)
        {
        	if(pTmpBall.m_bSnap2Rocket == true)
        	{
        		pTmpBall.HitBallFromRocket();
        	}
        }

       for(int i = 0; i < MAX_SHOOTERS;i++)
       {
    	   if(mRocket.IsShootingEnabled())
    	   {
    		   if(!mShooters[i].IsProcessed())
    		   {
    			// The positions widen with shooter type. Type 0 gives m_iCX - 51 and m_iCX + 48,
    			// and type 2 gives m_iCX - 61 and m_iCX + 52. The y is m_iCY - m_iRadius.
    			mShooters[i].SetPos(mRocket.m_iCX - 46 - (mRocket.m_ucShooterType + 1)*5,
    				mRocket.m_iCX + 46 + (mRocket.m_ucShooterType + 1)*2, mRocket.m_iCY - mRocket.m_iRadius);
    			mShooters[i].SetShooter(mRocket.m_ucShooterType);
    			mShooters[i].SetProcessed(true);
    			return;
    		   }
    	   }
    	   else
    	   {
    		   return;
    	   }
       }
        
    }
    
	/**
	 * Keeps the neighbour links valid after brick j is removed. Removing a zero Brother brick
	 * rebuilds all links. Otherwise each neighbour forgets j; for example, j's right neighbour
	 * gets its left side cleared to -1.
	 */
	void UpdateNeighborBricks(int j)
	{
		if(m_pBricks[j].IsZeroBrotherBrick())
		{
			InitNeighborBricks();
		}
		else
		{
			BrickRemoved(j,BRICK_LEFT,BRICK_RIGHT);
			BrickRemoved(j,BRICK_RIGHT,BRICK_LEFT);
			BrickRemoved(j,BRICK_TOP,BRICK_BOTTOM);
			BrickRemoved(j,BRICK_BOTTOM,BRICK_TOP);		
		}
	}
	
	/**
	 * Entries of -1, and the brick's own index (a screen edge), have no brick to update.
	 */
	private void BrickRemoved(int nBrick, int nNext, int nPrev)
	{
		if(m_pBricks[nBrick].m_Neighbors[nNext] != -1 && m_pBricks[nBrick].m_Neighbors[nNext] != nBrick)
		{
			m_pBricks[m_pBricks[nBrick].m_Neighbors[nNext]].m_Neighbors[nPrev] = -1;
		}
	}
	
	/**
	 * Same as the index overload, for callers that hold the brick object.
	 */
	public void UpdateNeighborBricks(CBrick j)
	{
		if(j.IsZeroBrotherBrick())
		{
			InitNeighborBricks();
		}
		else
		{
			BrickRemoved(j,BRICK_LEFT,BRICK_RIGHT);
			BrickRemoved(j,BRICK_RIGHT,BRICK_LEFT);
			BrickRemoved(j,BRICK_TOP,BRICK_BOTTOM);
			BrickRemoved(j,BRICK_BOTTOM,BRICK_TOP);		
		}
	}

	/**
	 * Only -1 is skipped here.
	 */
	private void BrickRemoved(CBrick nBrick, int nNext, int nPrev)
	{
		if(nBrick.m_Neighbors[nNext] != -1)
		{
			m_pBricks[nBrick.m_Neighbors[nNext]].m_Neighbors[nPrev] = -1;
		}
	}


	/**
	 * Sets the lives of every ball. The head must exist, because its count feeds the text.
	 */
	public final void SetBallLife(int uiLives)
	{
		for(CBall pTmpBall = m_pBalls; pTmpBall != null; pTmpBall = pTmpBall.m_pNextBall)
		{
			pTmpBall.SetLives(uiLives);
		}
		m_szBallLife = "" + m_pBalls.GetLives();
	}

	/**
	 * Clears m_bRunning, so Process does no gameplay until StartGame or StartGameLite runs.
	 */
	void StopGame(boolean bNeedUpdate)
	{
	    m_bRunning = false;
	    // Only a full stop disables enemy bombs, records the best score and puts the fade past
	    // FADE_LEVEL. The enemy bomb sound, started when a bomb drops, is stopped in every case.
	    if(bNeedUpdate)
	    {
			for(int i = 0; i < NUM_BOMBS;i++)
	    	{
				gEnemyBombs[i].Enable(false);
	    	}
	    }
	  if(bNeedUpdate)
	  {
		    m_pScoreMenu.SetNewBestValue(m_nScore);
			m_nFadeLevel = 180;
	  }
	  if(iSound.IsPlaying(CSound.enemybomb))
	  {
		  iSound.Stop(CSound.enemybomb);
	  }
	}
	
	/**
	 * Stored so ResetBonus can apply it again after bonuses end.
	 */
	public final void SetExtraSpeed(int nExtra)
	{
		m_nExtraSpeed = nExtra;
		mRocket.SetExtraSpeed(nExtra);
	}

	/**
	 * Puts the head ball back on the rocket and shows it. The head must exist.
	 */
	public final void ActivateRocket()
	{
      m_pBalls.InitBallOnRocket(mRocket);
      m_pBalls.m_bVisible = true;
	}
	
	
	public final GLSprite GetBallSprite()
	{
		return m_Ball;
	}

	public final GLSprite GetBallTailSprite()
	{
		return m_BallTail;
	}
	
	
	/**
	 * The starting life count is reused when a game restarts and after a game over.
	 */
	public void SetInitialBallLife(int aStartLife)
	{
		m_nInitialBallLife = aStartLife;
		m_nBallLives = aStartLife;
		m_szBallLife = "" + m_nBallLives;
	}
	
	/**
	 * Resumes play with the given score and a centred rocket, leaving the balls and the lives text
	 * untouched.
	 */
	public void StartGameLite(int aScore)
	{
		m_bRunning = true;
		mRocket.SetX(m_nScreenW/2);
		m_nScore = aScore;
		m_szScore = "" + m_nScore;
		m_bGameComplete = false;		
	}
	
	/**
	 * bReset true starts a new game with score 0, full lives and the ball on a centred rocket.
	 * bReset false, as after a cleared level, keeps score and lives. Both cases read the head
	 * ball's lives, so a ball must exist.
	 */
	public void StartGame(boolean bReset)
	{
	    m_bRunning = true;
	    if(bReset)
	    {
	    	mRocket.SetX(m_nScreenW/2);
	    	if(m_pBalls != null)
	    	{
		    	m_pBalls.m_ucLife = m_nInitialBallLife;
		    	m_pBalls.InitBallOnRocket(mRocket);
	    	}
		    m_nScore = 0;
		    m_szScore = "" + m_nScore;
		 }
		m_szBallLife = "" + m_pBalls.GetLives();
		m_bGameComplete = false;
	}
	
	public boolean IsRunning()
	{
	    return m_bRunning;
	}
	
    public void AddScore(int aUp)
    {
    	m_nScore+=aUp;
    	m_szScore = "" + m_nScore;
    }
    
    public float GetRocketLeft()
    {
       return mRocket.m_iCX - mRocket.m_usHalfSize;
    }

    public float GetRocketRight()
    {
       return mRocket.m_iCX + mRocket.m_usHalfSize;
    }

    public void SetMissionAndEpisode(int aNum)
    {
    	m_nMission = (aNum - GLThread.CMD_EP1)/3;
		// Menu numbers start at CMD_EP1 (10): aNum 14 gives mission 1, episode 1, starting level 11.
		m_nEpisode = (aNum - GLThread.CMD_EP1)%3;
		m_nLevel = m_nEpisode*10 + 1;
    }    
    public void SetMissionAndEpisode(int aMission, int aEpisode, int aLevel)
    {
    	m_nMission = aMission;
    	m_nEpisode = aEpisode;
    	m_nLevel = aLevel;
    }    
    
    /**
     * Moves every active shot and tests it against every brick that is live or about to explode,
     * then against every live robot. A shot is tested against all bricks, not only the first one
     * it hits.
     */
    private final void ProcessRocketShooters()
    {
        for(int i = 0; i < MAX_SHOOTERS;i++)
        {
        	if(!mShooters[i].IsProcessed())
        	{
        		continue;
        	}
        	mShooters[i].StepY(SHOOTER_SPEED);
        	int j, k;
        	for(k = 0; k < m_uiNumBricks; k++)
        	{
	    	    // Neighbour links are patched only when the hit destroyed the brick. For shots
	    	    // other than missiles, a struck bomb starts its chain.
	    	    if((m_pBricks[k].IsProcessed() || m_pBricks[k].Is2Explode() ) &&  m_pBricks[k].CheckHit(mShooters[i]) )
	    	    {
	        		if(!m_pBricks[k].IsProcessed())
	        		{
	    	    	    UpdateNeighborBricks(k);
	        		}
    	    			// Missiles also destroy every live brick in the neighbour window of
    	    			// the struck brick.
    	    			if(mShooters[i].GetType() == CShooter.SHOOTER_MISSILE)
	    	    			{
	    	    			for(j = 0; j < m_uiNumBricks; j++)
	    	    			{
	    	    				if(!m_pBricks[j].IsProcessed() || !IsNeighborBrick(j, m_pBricks[k].m_uiScreenX, m_pBricks[k].m_uiScreenY))
	    	    				{
	    	    					continue;
	    	    				}
	    	    				m_pBricks[j].Destroy(0);
	        						UpdateNeighborBricks(j);
	    	    				if(m_pBricks[j].IsBomb())
	    	    				{
	    	    					CrashBomb(m_pBricks[j], 0);
	    	    				}
	    	    				
	    	    			}
	    	    			}
	    	    			else 
	    	    			{
	    	    				if(m_pBricks[k].IsBomb())
	    	    				{
	    	    					CrashBomb(m_pBricks[k], 0);
	    	    				}
	    	    			}
	    	    }
        	}
    		for(k = 0; k < m_uiNumRobots; k++)
    		{
    			if(!m_pRobots[k].IsProcessed())
    			{
    				continue;
    			}
    			m_pRobots[k].CheckHit(mShooters[i]);
    			
    		}
        }
    }
        
    /**
     * Moves the enemy bomb and checks it against the rocket, then counts frames toward the next
     * drop.
     */
    private final void ProcessEnemyBombs()
    {
        int j;
    	for(j = 0; j < NUM_BOMBS;j++)
    	{
    		if(gEnemyBombs[j].IsProcessed())
    		{
    			gEnemyBombs[j].StepY(SHOOTER_SPEED,m_nScreenH);
    			// The bomb hits when its y + 20 lies in a band that ends at the top of the control
    			// bar (740 for a height of 854) and starts 104 pixels higher (636), and its
    			// horizontal extent overlaps the rocket.
    			if((gEnemyBombs[j].GetY() + 20 <= m_nScreenH - FINGER_BAR_H) &&
    				(gEnemyBombs[j].GetY() + 20 >= m_nScreenH - 80 - BRICK_HEIGHT - FINGER_BAR_H) &&
    				(gEnemyBombs[j].GetX() + m_EnemyBomb.GetWidth() >= GetRocketLeft()) &&
    				(gEnemyBombs[j].GetX() <= GetRocketRight()))
			    {
    				gEnemyBombs[j].Enable(false);
    				if(!mRocket.m_bShield)
    				{
    					CBall pBall;
    					CBall pTmpBall;
						// Without a shield, every ball after the head is unlinked. The head then
						// loses a life, or starts its 20-frame death if it has none, and is hidden
						// while the rocket explodes.
						for(pBall = m_pBalls.m_pNextBall; pBall != null; pBall = pTmpBall)
						{
							pTmpBall = pBall.m_pNextBall;
							CBall pTmpBall1;
							if(m_pBalls == pBall)
							{
								m_pBalls = pBall.m_pNextBall;
								return;
							}							
							for(pTmpBall1 = m_pBalls; pTmpBall1 != null; pTmpBall1 = pTmpBall1.m_pNextBall)
								if(pTmpBall1.m_pNextBall == pBall)
								{
									pTmpBall1.m_pNextBall = pBall.m_pNextBall;
									break;
								}
						}

    					// A visible head with lives left loses one, and every bonus is reset.
    					if(m_pBalls.m_ucLife != 0 && m_pBalls.m_bVisible)
    					{
    						m_pBalls.m_ucLife--;
    						m_szBallLife = "" + m_pBalls.GetLives();
    						ResetBonus();
    						SetBallsType(USUAL_BALL);
    					}
    					else if (m_pBalls.m_ucLife == 0)
    					{
    						// With no lives left, the death countdown hands the ball to
    						// ProcessBall, which ends the game.
    						m_pBalls.m_uiDieFrame = 20;
    					}
    					m_pBalls.m_bVisible = false;
	    				mRocket.RocketExplode();
    				}
			    }	 			
    		}
    	}
    	iShoot++;
    	
    	int iRobot = 10000;
    	// On the drop frame the shooter is robot 10000 mod the robot count, for example robot 1 of
    	// 3. On other frames iRobot stays 10000 and matches no robot.
    	if(iShoot >= 300 && m_uiNumRobots != 0) iRobot %= m_uiNumRobots;
    	for(int i = 0; i < m_uiNumRobots; i++)
    	{
			// Each robot's path advances every frame, before the alive check.
			m_pRobots[i].StepPos();
			if(!m_pRobots[i].IsProcessedEx())
			{
				continue;
			}
			
			// A drop needs that robot to be alive and able to shoot, and a bomb slot to be idle.
			// The bomb starts centred on the robot's x at the robot's y.
			if(iShoot == 300 && m_pRobots[i].IsShootingEnabled() && i == iRobot)
			{
		    	for(j = 0; j < NUM_BOMBS;j++)
		    	{
		    		if( !gEnemyBombs[j].IsProcessed())
		    		{
		    			gEnemyBombs[j].SetPos((int)m_pRobots[i].m_fX - m_EnemyBomb.GetXSize()/2, (int)m_pRobots[i].m_fY );
		    			gEnemyBombs[j].Enable(true);
		    			iSound.Play(CSound.enemybomb);
		    		}
		    	}
			}
    	}
		if(iShoot >= 300)
    	{
    		iShoot = 0;
    	}	
    }
    
    
    /**
     * Processes each ball in list order. A ball that entered its death countdown while other balls
     * exist is unlinked at once, so only a last remaining ball goes through the countdown. When
     * the unlinked ball is the head, the remaining balls wait until the next tick.
     */
    private final void ProcessAllBalls()
    {
        CBall pTmpBall;
    	CBall pTmpBall1;
  	    for(CBall mBall = m_pBalls; mBall != null; mBall = pTmpBall)
	    {
  	    	ProcessBall(mBall);
  	    	pTmpBall = mBall.m_pNextBall;
  	    	// The next pointer was read before unlinking, so the walk continues past a removed
  	    	// ball.
  	    	if(mBall.m_uiDieFrame != 0 && m_pBalls.m_pNextBall != null)
  	    	{
				if(m_pBalls == mBall)
				{
					m_pBalls = mBall.m_pNextBall;
					return;
				}							
				for(pTmpBall1 = m_pBalls; pTmpBall1 != null; pTmpBall1 = pTmpBall1.m_pNextBall)
					if(pTmpBall1.m_pNextBall == mBall)
					{
						pTmpBall1.m_pNextBall = mBall.m_pNextBall;
						break;
					}
	    	}
	    }	
    }
    /**
     * Writes the bricks and robots of the current level to mdposition.txt for LoadPosition to read
     * back. The layout is close to the level files, but counts are ints instead of shorts, there
     * is no level header, a ball-type int comes first, and each brick has two extra bytes. Ball
     * and rocket positions, score and lives are not written. Returns false on any I/O error.
     */
    public final boolean SavePosition()
    {
        try
        {
        	FileOutputStream os = m_context.openFileOutput("mdposition.txt",Context.MODE_WORLD_READABLE);
            DataOutputStream ostream = new DataOutputStream(os);

            // The head ball's type, or the usual type when there is no ball.
            int ballType = USUAL_BALL; //usual ball
            if(m_pBalls != null)
            {
            	ballType = m_pBalls.GetBallType();
            }
            ostream.writeInt(ballType);// 4 bytes
    	    ostream.writeInt(m_uiNumBricks); // 4 bytes
    	    for(int i = 0; i < m_uiNumBricks; i++)
    	    {
    	    	ostream.writeFloat(m_pBricks[i].m_fX);  //4
    	    	ostream.writeFloat(m_pBricks[i].m_fY);  //4
    	    	ostream.writeFloat(m_pBricks[i].m_fX1);  //4
    	    	ostream.writeFloat(m_pBricks[i].m_fY1);  //4
    	    	ostream.writeFloat(Math.max(Math.abs(m_pBricks[i].m_fDeltaX) / 2, Math.abs(m_pBricks[i].m_fDeltaY)));  //4 the level file's delta
    	    	ostream.writeByte(m_pBricks[i].m_ucType); //1
    	    	byte ucColor = 0;
    	    	// The colour byte is only non-zero for Usual bricks, where it is the draw type minus
    	    	// Usual0.
    	    	if(m_pBricks[i].m_ucType == CBrick.Usual)
    	    	{
    	    		ucColor = (byte) (m_pBricks[i].m_ucDrawType - CBrick.Usual0);
    	    	}
    	    	ostream.writeByte(ucColor); 	//1
    	    	ostream.writeByte(m_pBricks[i].m_ucLife); //1
    	    	ostream.writeByte(m_pBricks[i].m_ucDrawType);  //1
    	    }
    	    // Each robot uses the same four-byte header and path floats as in a level file.
    	    ostream.writeInt(m_uiNumRobots); // 4 bytes
    	    if(m_uiNumRobots == 0)
    	    {
     	        ostream.flush();
     	        ostream.close();
     	   	    os.close();
    	    	return true;
    	    }

    	    for(int i = 0; i < m_uiNumRobots; i++)
    	    {
    	    	ostream.writeByte(m_pRobots[i].m_ucType); //1
    	    	ostream.writeByte(m_pRobots[i].m_ucLife); //1
    	    	byte missileType = (byte)m_pRobots[i].m_ucMissileType;
    	    	ostream.writeByte(missileType); //1
    	    	byte numPos = (byte)m_pRobots[i].m_uiNumPos;
    	    	ostream.writeByte(numPos); //1
    	    	if(m_pRobots[i].m_uiNumPos != 0)
    			{
    				for(int j = 0; j < (m_pRobots[i].m_uiNumPos*2); j++)
    				{
    	    	    	ostream.writeFloat(m_pRobots[i].m_pCoords[j]);  //4
    				}				
    			}
    	    }
	        ostream.flush();
	        ostream.close();
	   	    os.close();
     	    return true;
 
        
        }
        catch (FileNotFoundException e2)
        {
        	return false;
        }
        
        catch (IOException e) 
        {
 	       	return false;
        }
    }
    
    /**
     * Reads mdposition.txt in the layout SavePosition writes and rebuilds the level from it,
     * resetting balls, bonuses and shots as LoadLevelL does. Returns false if the file is missing
     * or a read fails, true otherwise.
     */
    public final boolean LoadPosition()
    {
        try
        {	

        	FileInputStream is = m_context.openFileInput("mdposition.txt");
            DataInputStream istream = new DataInputStream(is);
		       
	        if(m_pBalls == null)
	        {
		        m_pBalls = new CBall(80, m_nScreenW - 80, m_nInitialBallLife);
		        m_pBalls.SetDir(0,-1.0f);
		        m_pBalls.iSound = iSound;
		        m_pBalls.EnableSnap(true);
	        }
	        else
	        {
		        while(m_pBalls.m_pNextBall != null)
		        {
		        	DeleteBall(m_pBalls.m_pNextBall);
		        }
	        	m_pBalls.SetBallType(USUAL_BALL);
	        	m_pBalls.SetDir(0,-1.0f);
	        	m_pBalls.EnableSnap(true);
	        }
	        if(m_bLostLife)
	        {
	        	m_bLostLife = false;
	        	m_pBalls.m_ucLife = m_nInitialBallLife;
	        }
	        ResetBonus();
	        ResetShooters();
	        m_ucRobotAppear = ROBOTAPPEAR;
	        m_uiBrotherCount = 0;
		   	m_uiNumRobots = 0;
		   	m_uiNumBricks = 0;
		   	m_uiNumBalls = 1;
			
	        int ballType = istream.readInt();
	        m_pBalls.SetBallType(ballType);
	        
	        
	        m_uiNumBricks = istream.readInt();
	        m_pBricks = new CBrick[m_uiNumBricks];
		    for(int i = 0; i < m_uiNumBricks; i++)
		    {
		    	m_pBricks[i] = new CBrick();
		    	float fx = istream.readFloat();
		    	float fy = istream.readFloat();
		    	float fx1 = istream.readFloat();
		    	float fy1 = istream.readFloat();
		    	float fdelta = istream.readFloat();
		    	
		    	byte brickType = istream.readByte();
		    	// The colour byte goes to Init in the place where level files pass the life. Life
		    	// and draw type are then set from the next two bytes.
		    	byte brickColor = istream.readByte();
		    	m_pBricks[i].Init(fx,fy,fdelta,brickType,
		    			brickColor,
		    			fx1,fy1);
		        m_pBricks[i].SetOwnBonus(this);
	        	
	        	if(brickType == CBrick.Brother)
	        	{
	        		   m_uiBrotherCount++;
	            }
	        	m_pBricks[i].m_ucLife = istream.readByte();
	        	m_pBricks[i].m_ucDrawType = istream.readByte();
	        }

	        InitNeighborBricks();

	        m_uiNumRobots = istream.readInt();
	        
	        m_pRobots = null;
	        
	        if(m_uiNumRobots == 0)
		    {
	        	m_ucRobotAppear = ROBOTAPPEAR;
		        istream.close();
	 	        is.close();
		        return true;
		    }
	        m_ucRobotAppear = 0;
			byte[] byteBuffer = new byte[4]; 
		    m_pRobots = new CRobot[m_uiNumRobots];
		    for(int i = 0; i < m_uiNumRobots; i++)
		    {
		    	m_pRobots[i] = new CRobot();
			    byteBuffer[0] = istream.readByte();
			    byteBuffer[1] = istream.readByte();
			    byteBuffer[2] = istream.readByte();
			    byteBuffer[3] = istream.readByte();
			    m_pRobots[i].InitL(byteBuffer[0],byteBuffer[1],byteBuffer[2],byteBuffer[3]);
			    // A robot saved with no life is given the full explode time.
			    if(byteBuffer[1] == 0)
			    {
			    	m_pRobots[i].m_ucExplodeTime = ROBOT_EXPLODE;
			    }
		    	m_pRobots[i].SetCurrentImage(m_RobotImages[m_pRobots[i].GetType()]);
		    	m_pRobots[i].SetGameLevel(this);
		    	m_pRobots[i].SetLifeCounterSprite(sprRobotLife);
		    	
				if(byteBuffer[3] != 0)
				{
					for(int j = 0; j < (byteBuffer[3]*2); j++)
					{
						m_pRobots[i].m_pCoords[j] = istream.readFloat();
					}				
				}
		    	
			    m_pRobots[i].SetCollisionParams(0,0,m_RobotImages[byteBuffer[0]].GetWidth(), m_RobotImages[byteBuffer[0]].GetHeight());
		    			 
				m_pRobots[i].StepPos();
		    }
		    istream.close();
 	        is.close();
 		}
		    
        catch (FileNotFoundException e)
        {
        	return false;

        }
        
        catch (IOException e) 
        {
        	return false;
        }
        return true;
    }


}
