/*
 * Runs the game's screen state machine: it loads the bitmaps and sound, builds the menus and the
 * level, and sends each touch, key and trackball event to whichever screen gameState selects.
 * draw() locks the holder's canvas and has that same screen paint one frame, then paces the frame.
 * iSettings is the shared record of saved values: SaveState fills it from the menus and level, and
 * loadSettingsFromFile fills it from disk on the first main-menu frame. The constructor loads only
 * the core textures, and the background textures follow on the third main-menu frame.
 */
package com.misavo.meteorfullwvga;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.KeyEvent;
import android.view.SurfaceHolder;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

class GLThread {
	/**
	 * Screen identifiers stored in gameState; each selects which object draws in drawFrame and
	 * which handler ProcessUI uses.
	 */
	public static final int MAIN_MENU		= 0;
	public static final int OPTIONS_MENU	= 1;
	public static final int HELP_MENU		= 2;
	public static final int SCORE_MENU		= 3;
	public static final int START_MENU		= 4;
	public static final int GAME_LEVEL		= 5;
	
	/**
	 * Command codes returned by the menus' ProcessUI; values of CMD_EP1 and above are episode
	 * choices from the start menu.
	 */
	public static final int CMD_START_GAME  = 0;
	public static final int CMD_OPTIONS     = 1;
	public static final int CMD_SCORE		= 2;
	public static final int CMD_HELP		= 3;
	public static final int CMD_EXIT		= 4;
	public static final int CMD_PAUSE       = 5;
	public static final int CMD_RESUME      = 6;
	public static final int CMD_ABORT_GAME	= 7;
	public static final int CMD_BACK       	= 8;
	public static final int CMD_LOAD_SAVED	= 9;
	public static final int CMD_EP1         = 10;
	public static final int CMD_DIFF_EASY	= 20;
	
	
    /**
     * These equal MotionEvent's ACTION_DOWN, ACTION_UP and ACTION_MOVE, so GLView can pass
     * event.getAction() straight into ProcessUI.
     */
    public static final int WM_LBUTTONDOWN = 0;
    public static final int WM_LBUTTONUP = 1;
    public static final int WM_MOUSEMOVE = 2;
    
    /**
     * Key event kinds that GLView passes to ProcessKeyInput; they are compared separately from the
     * touch codes above.
     */
    public static final int WM_KEYUP       		= 2;
    public static final int WM_KEYDOWN			= 3;
	
	private boolean done;
	
	/**
	 * Set after the settings file is read on the first main-menu frame, so the file is read only
	 * once.
	 */
	boolean m_bLoadFiles;
	private SurfaceHolder m_holder;
    private Paint m_paint;
    private Context m_context;
    
    /**
     * Holds the values written to and read from the settings file, and those restored by
     * LoadSavedGame.
     */
    public CSettings iSettings = new CSettings(); 
    public GLFont gameFont;
    
    private MainMenu   menuMain;
    private HelpMenu   menuHelp;
    private StartMenu  menuStart;
    private OptionsMenu menuOptions;
    private ScoreMenu  menuScore;
    private MeteorLevel gameLevel;

    private long startTime;
    
    private Bitmap menuTexture;
    private Bitmap fontTexture;
    private Bitmap titleTexture;
    private Bitmap fingerBar;
    private Bitmap bgTexture1, bgTexture2, bgTexture3, nagTexture;
	private Bitmap helpTexture, robotTexture, brickexTexture, sparkleTexture;
	private Bitmap appearTexture, bricksTexture, elemTexture, devexTexture;
	private Bitmap startTexture;
	private Bitmap shieldTexture, dlgTexture;
	// frames drawn in the main menu before the background textures get loaded
    private int nCounter;
    
    /**
     * Set by LoadBgTextures so the background bitmaps are decoded only once.
     */
    private boolean bTexLoaded;
    private int gameState;
    
    // controlling rocket movement
    private int m_uiPosX;
    /**
     * True while a finger that went down near the rocket is dragging it; m_uiPosX is the x of the
     * last applied drag step.
     */
    private boolean m_bRocketCapture;
	
	/**
	 * The level receives the display height in pixels before init() prepares it, and the game
	 * starts on the main menu.
	 */
	GLThread(Context context, SurfaceHolder holder)
	{
		m_paint = new Paint();
		m_holder = holder;
		m_context = context;
		
		gameState = MAIN_MENU;
		gameLevel = new MeteorLevel();
		
		gameLevel.m_nScreenH = context.getResources().getDisplayMetrics().heightPixels;
		
		init();
	}

	private void init()
	{
		done = false;
		bTexLoaded = false;
		nCounter = 0;
		
		gameLevel.PreInit();
		gameLevel.LoadSounds(m_context);
		
		BitmapFactory.Options options = new BitmapFactory.Options();
		// RGB_565 stores no alpha and uses two bytes per pixel, so only the opaque menu background
		// uses it; the bitmaps decoded below keep the default config and their transparency.
		options.inPreferredConfig = Bitmap.Config.RGB_565;
        menuTexture = BitmapFactory.decodeResource(m_context.getResources(), R.drawable.menu_bg, options);
    	titleTexture = BitmapFactory.decodeResource(m_context.getResources(), R.drawable.title);
        fontTexture = BitmapFactory.decodeResource(m_context.getResources(), R.drawable.font_all);
        elemTexture = BitmapFactory.decodeResource(m_context.getResources(), R.drawable.elements);
    	devexTexture = BitmapFactory.decodeResource(m_context.getResources(), R.drawable.deviceexplosion);
    	shieldTexture = BitmapFactory.decodeResource(m_context.getResources(), R.drawable.shield_magnet);
    	dlgTexture = BitmapFactory.decodeResource(m_context.getResources(), R.drawable.dlg);

    	gameFont = new GLFont();
    	gameFont.Load();
    	
        gameFont.SetTexture(fontTexture);
        menuMain = new MainMenu();
        menuMain.texBg = menuTexture;
        menuMain.texButton = titleTexture;
        menuMain.SetFont(gameFont);
        menuHelp = new HelpMenu();
        menuHelp.SetFont(gameFont);
        menuHelp.texButton = titleTexture;
        menuStart = new StartMenu();
        menuStart.SetFont(gameFont);
        menuStart.texButton = titleTexture;
        menuScore = new ScoreMenu();
        menuScore.SetFont(gameFont);
        menuScore.texButton = titleTexture;
        menuOptions = new OptionsMenu();
        menuOptions.SetFont(gameFont);
        menuOptions.texButton = titleTexture;
        menuOptions.texSliders = dlgTexture;
        
        // elements and ball
        gameLevel.m_nTextureBalls = titleTexture;
        // devex
        gameLevel.m_nMagnetShield = shieldTexture;
        // titleTexture is shared: it holds the menu buttons as well as the level's balls and
        // elements, so the same bitmap goes to each menu and to the level.
        gameLevel.m_nRocketExplode = devexTexture; 
    	// elements
        gameLevel.m_nTextureElems = elemTexture;
        // pause dlg
        gameLevel.m_nPauseDlg = dlgTexture;
        
    	
    	// Score Menu
    	gameLevel.m_pScoreMenu = menuScore;
    	gameLevel.m_context = m_context;

    	//load mission files
    	gameLevel.SetMissionFileNames();
    	
    	gameLevel.LoadSpritesL();
    
    	
    	gameLevel.SetFont(gameFont);
    	gameLevel.SetWorld(this);
    	
    	// Options and the level share one sound object, so a volume change in the options screen
    	// affects game sounds; its volume starts from iSettings' current values until the file is
    	// read.
    	menuOptions.iSound = gameLevel.iSound;
    	menuOptions.iSound.SetSoundVolume(iSettings.m_uiSoundVolume);
	}
	
	/**
	 * Decodes the larger level and menu backgrounds and hands them to the level, the start menu
	 * and the help menu; until this runs those screens have no background bitmap.
	 */
	private void LoadBgTextures()
	{
		// Repeat calls return here, so the bitmaps are never decoded twice.
		if (bTexLoaded) return;
		// Bitmaps for the  background textures
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPreferredConfig = Bitmap.Config.RGB_565;
    	bgTexture1 = BitmapFactory.decodeResource(m_context.getResources(), R.drawable.bg1, options);
    	bgTexture2 = BitmapFactory.decodeResource(m_context.getResources(), R.drawable.bg2, options);
    	bgTexture3 = BitmapFactory.decodeResource(m_context.getResources(), R.drawable.bg3, options);
    	nagTexture = null; 
    	helpTexture = BitmapFactory.decodeResource(m_context.getResources(), R.drawable.help, options);
    	robotTexture = BitmapFactory.decodeResource(m_context.getResources(), R.drawable.robots);
    	brickexTexture = BitmapFactory.decodeResource(m_context.getResources(), R.drawable.brickexplosion);
    	sparkleTexture = BitmapFactory.decodeResource(m_context.getResources(), R.drawable.sparkle);
    	appearTexture = BitmapFactory.decodeResource(m_context.getResources(), R.drawable.robotappear_alpha);
    	bricksTexture = BitmapFactory.decodeResource(m_context.getResources(), R.drawable.bricks, options);
    	fingerBar = BitmapFactory.decodeResource(m_context.getResources(), R.drawable.fingerbar, options);
    	startTexture = BitmapFactory.decodeResource(m_context.getResources(), R.drawable.start, options);
    	// assign bitmaps
    	gameLevel.m_nTextureBg[0] = bgTexture1;
    	gameLevel.m_nTextureBg[1] = bgTexture2;
    	gameLevel.m_nTextureBg[2] = bgTexture3;
    	// robots
    	gameLevel.m_nTextureRobots = robotTexture;
    	// brick explode
    	gameLevel.m_nBrickExplode = brickexTexture;

    	gameLevel.m_nTextureSparkle = sparkleTexture;
    	gameLevel.m_nRobotAppear = appearTexture;
    	gameLevel.m_nFingerBar = fingerBar;
    	gameLevel.m_nBrickTexture = bricksTexture;
    	
    	menuStart.texBg = startTexture;
    	menuHelp.texBg = helpTexture;
    	
    	bTexLoaded = true;
	}

	/**
	 * Pushes freshly read settings out to the screens: the volume to the shared sound object and
	 * the options sliders, and the best records to the score table, then offers the main menu's
	 * choice dialog.
	 */
	public void LoadSettings()
	{
		if (menuOptions.iSound != null)
			menuOptions.iSound.SetSoundVolume(iSettings.m_uiSoundVolume);
		menuOptions.SetSoundVolume(iSettings.m_uiSoundVolume);
		menuScore.SetValues(iSettings.GetBestRecords());
		
		ActivateChoiceDlg(true);
	}
	
	/**
	 * Copies the live state back into iSettings: volume, the ten best records, and the level,
	 * mission, episode, lives, score and difficulty of the current or last game.
	 */
	public void SaveState()
	{
		//load stuff into iSettings
		iSettings.m_uiSoundVolume = menuOptions.iSound.GetSoundVolume();
		
		// Both record arrays must hold at least 10 entries; the count matches the ten ints read
		// and written in the settings file.
		for (int i = 0; i < 10; i++)
			iSettings.m_dwBestRecords[i] = menuScore.bestRecords[i];
		// save state of last game
		iSettings.m_uiLevel = gameLevel.m_nLevel;
		iSettings.m_uiMission = gameLevel.m_nMission;
		iSettings.m_uiEpisode = gameLevel.m_nEpisode;
		iSettings.m_uiNumLives = gameLevel.m_nBallLives;
		iSettings.m_uiScore = gameLevel.m_nScore;
		iSettings.m_nDifficulty = menuStart.GetGameLevel();
	}
	
	/**
	 * Only a running level is stopped; in the menus this does nothing.
	 */
	public void pause()
	{
		if (gameState == GAME_LEVEL && gameLevel.IsRunning())
			gameLevel.StopGame(false);			

	}
	
	/**
	 * Restarts the level only if it is on screen and not already running.
	 */
	public void resume()
	{
		if (gameState == GAME_LEVEL && !gameLevel.IsRunning())
			gameLevel.StartGame(false);
	}
	
	/**
	 * Reads 18 big-endian ints in the exact order writeSettingsToFile writes them: eight settings,
	 * then ten best records. A missing file leaves iSettings at its defaults, and a file cut short
	 * stops the read partway, leaving the fields already read updated and LoadSettings not called.
	 */
	private void loadSettingsFromFile()
	{
		try (FileInputStream is = m_context.openFileInput("meteorsettings.txt");
			DataInputStream ds = new DataInputStream(is))
		{
			// Read the saved settings from the app's private files
			
			iSettings.m_uiSoundVolume = ds.readInt();
			iSettings.m_uiMusicVolume = ds.readInt();
			iSettings.m_uiLevel = ds.readInt();
			iSettings.m_uiMission = ds.readInt();
			iSettings.m_uiEpisode = ds.readInt();
			iSettings.m_uiScore = ds.readInt();
			iSettings.m_uiNumLives = ds.readInt();
			iSettings.m_nDifficulty = ds.readInt();

			for (int i = 0; i < 10; i++)
				iSettings.m_dwBestRecords[i] = ds.readInt();
	        // Reached only after all 18 values are read, so the menus get a complete set.
	        LoadSettings();
			
		} catch  (FileNotFoundException e) {

		} catch (IOException e) {
		}	

		
	}
	/**
	 * Draws the screen selected by gameState, then sleeps so a frame lasts at least 25 ms; a frame
	 * that took 10 ms sleeps 15 ms, which caps the rate near 40 frames per second.
	 */
	private void drawFrame(Canvas canvas) 
	{
        long time = System.currentTimeMillis();

		
		switch (gameState)
		{
		case MAIN_MENU:
		{
			// Settings are read on the first main-menu frame, not in the constructor.
			if (m_bLoadFiles == false)
			{
				loadSettingsFromFile();
				m_bLoadFiles = true;
			}
			if (bTexLoaded == false)
			{
				// nCounter counts 0 to 1 to 2 over the first two frames; on the third it becomes 3
				// and the backgrounds load, so the main menu shows before the slower decoding
				// runs.
				if (nCounter == 2)
				{
				nCounter++;
				LoadBgTextures();
				}
				else if (nCounter < 2)
					nCounter++;
			}
			menuMain.draw(canvas);
			break;
		}
		case OPTIONS_MENU:
			// The submenus first fill the whole canvas with m_paint to erase the previous frame;
			// the main menu and the level draw their own full backgrounds.
			canvas.drawPaint(m_paint);
			menuOptions.draw(canvas);
			break;
		case HELP_MENU:
			canvas.drawPaint(m_paint);
			menuHelp.draw(canvas);
			break;
		case SCORE_MENU:
			canvas.drawPaint(m_paint);
			menuScore.draw(canvas);
			break;
		case START_MENU:
			canvas.drawPaint(m_paint);
			menuStart.draw(canvas);
			break;
		// GAME_LEVEL and any unknown state draw the level.
		default:
			gameLevel.draw(canvas);
		}
		// keep each frame at least 25 ms long
        time = System.currentTimeMillis()-time;
        if (time < 25) {
            try {
                Thread.sleep(25 - time);
            } catch (InterruptedException e) {
            }
        }
	}
	
	/**
	 * lockCanvas returns null while the surface cannot be drawn, and then the frame is skipped;
	 * the canvas is posted in finally so it is released even if drawing throws.
	 */
	public void draw() 
	{
        Canvas canvas = null;
        try {
            canvas = m_holder.lockCanvas(null);
            if (canvas != null) {
                drawFrame(canvas);
            }
        } finally {
            if (canvas != null) {
            	m_holder.unlockCanvasAndPost(canvas);
            }
        }
    }

	/**
	 * Saves the level position if a game is on screen, then writes the settings file before
	 * releasing sounds.
	 */
	public void requestExitAndWait() 
	{
		if (gameState == GAME_LEVEL)
			gameLevel.SavePosition();
		// Must run before iSound is cleared, because SaveState reads the volume from
		// menuOptions.iSound, which is the same object.
		writeSettingsToFile();

		gameLevel.m_pMeteorContainer = null;
    	gameLevel.FreeSounds();
    	gameLevel.iSound = null;
		
	}
	
	/**
	 * Writes the 18 ints that loadSettingsFromFile reads back, in the same order; SaveState runs
	 * first so the file reflects the current menus and level, and a failed open or write is
	 * ignored.
	 */
	public void writeSettingsToFile()
	{
		try
		{
			FileOutputStream os = m_context.openFileOutput("meteorsettings.txt", Context.MODE_WORLD_READABLE);
			DataOutputStream ds = new DataOutputStream(os);
			
			SaveState();
			ds.writeInt(iSettings.m_uiSoundVolume);
			ds.writeInt(iSettings.m_uiMusicVolume);
			ds.writeInt(iSettings.m_uiLevel);
			ds.writeInt(iSettings.m_uiMission);
			ds.writeInt(iSettings.m_uiEpisode);
			ds.writeInt(iSettings.m_uiScore);
			ds.writeInt(iSettings.m_uiNumLives);
			ds.writeInt(iSettings.m_nDifficulty);
			for (int i = 0; i < 10; i++)
				ds.writeInt(iSettings.m_dwBestRecords[i]);
			
			ds.close();
			os.close();
			
        } catch  (FileNotFoundException e) {
		} catch (IOException e) {
		}	
	}

	/**
	 * Returns true only when a level is on screen and the key is one it uses, so other keys fall
	 * through to the caller's default handling.
	 */
	public boolean ProcessKeyInput(int nKeyEvent, int nKeyCode)
	{
		if (gameState == GAME_LEVEL)
		{
			if (nKeyEvent == WM_KEYDOWN)
			{
				// Center, up and down all act as the level's button press; left and right steer
				// the rocket on both press and release.
				if (nKeyCode == KeyEvent.KEYCODE_DPAD_CENTER ||
					nKeyCode == KeyEvent.KEYCODE_DPAD_UP ||  
					nKeyCode == KeyEvent.KEYCODE_DPAD_DOWN)
				{
					gameLevel.BtnPressProcess();
					return true;
				}
				if (nKeyCode == KeyEvent.KEYCODE_DPAD_LEFT ||
					nKeyCode == KeyEvent.KEYCODE_DPAD_RIGHT)
				{
					gameLevel.mRocket.ProcessKeyInput(nKeyEvent, nKeyCode);
					return true;
				}				
			}
				
			if (nKeyEvent == WM_KEYUP)
			{
				if (nKeyCode == KeyEvent.KEYCODE_DPAD_LEFT ||
						nKeyCode == KeyEvent.KEYCODE_DPAD_RIGHT)
				{
					gameLevel.mRocket.ProcessKeyInput(nKeyEvent, nKeyCode);
					return true;
				}
			}
		}
		return false;
	}
	
	public final boolean IsChoiceDlg()
	{
		return menuMain.IsChoiceDlg();
	}

	public final void ActivateChoiceDlg(boolean bFlag)
	{
		menuMain.ActivateDlg(bFlag);
	}
	
	/**
	 * Switches screens for a main-menu command and returns 1, except CMD_LOAD_SAVED and unknown
	 * codes, which return 0; ProcessUI does not use the result.
	 */
	private int MainMenuChoice(int iRet)
	{
		int nRet = 0;
		if (iRet == CMD_OPTIONS)
		{
			SetCurrentType(OPTIONS_MENU);
			nRet = 1;
		}
		else if (iRet == CMD_START_GAME)
		{
			ActivateChoiceDlg(false);
			SetCurrentType(START_MENU);
			nRet = 1;
		}
		else if (iRet == CMD_LOAD_SAVED)
		{
			// Restores the saved game and goes straight into the level, bypassing the start menu.
			LoadSavedGame();
			SetCurrentType(GAME_LEVEL);
		}
		else if (iRet == CMD_SCORE)
		{
			SetCurrentType(SCORE_MENU);
			nRet = 1;
		}
		else if (iRet == CMD_HELP)
		{
			SetCurrentType(HELP_MENU);
			nRet = 1;
		}
		
		return nRet;
	}
	
	/**
	 * Rebuilds the last game from iSettings: speed from the saved difficulty, then the saved
	 * mission, episode and level, the saved layout or a fresh load of level 0, the saved lives,
	 * and a start from the saved score.
	 */
	public final void LoadSavedGame()
	{
		ActivateChoiceDlg(false);
		// Easy and normal map to speeds 0 and 1; any other value uses speed 2.
		switch (iSettings.m_nDifficulty)
		{
		case StartMenu.GAME_EASY:
		{
			gameLevel.SetExtraSpeed(0);
			break;
		}
	
		case StartMenu.GAME_NORMAL:
		{
			gameLevel.SetExtraSpeed(1);
			break;
		}
		default:
			gameLevel.SetExtraSpeed(2);
			break;
		}
		
		// load saved mission and level and episode
		gameLevel.SetMissionAndEpisode(GetSaveMission(), GetSaveEpisode(), GetSaveLevel());
		
		// A false LoadPosition means no saved layout could be used, so the level is loaded fresh
		// from its first stage.
		if (!gameLevel.LoadPosition())
			gameLevel.LoadLevelL(0);
		gameLevel.SetBallLife(GetLivesFromPreviousGame());
		// load saved score
		gameLevel.StartGameLite(GetSaveScore());
	}
	private final int GetSaveMission()
	{
		return iSettings.m_uiMission;
	}
	private final int GetSaveEpisode()
	{
		return iSettings.m_uiEpisode;
	}
	private final int GetSaveLevel()
	{
		return iSettings.m_uiLevel;
	}

	private final int GetSaveScore()
	{
		return iSettings.m_uiScore;
	}
	
	/**
	 * Starts a new game for an episode command (CMD_EP1 or higher) and returns 1; lower codes
	 * change nothing and return 0.
	 */
	public int LoadGameEpisode(int iRet)
	{
		int nRet = 0;
		
		if (iRet >= CMD_EP1)
		{
			// Difficulty sets lives and speed together: easy gives 18 lives and speed 0, normal 14
			// and 1, and any other value 10 and 2.
			switch (menuStart.GetGameLevel())
			{
			case StartMenu.GAME_EASY:
			{
				gameLevel.SetInitialBallLife(18);
				gameLevel.SetExtraSpeed(0);
				break;
			}
		
			case StartMenu.GAME_NORMAL:
			{
				gameLevel.SetInitialBallLife(14);
				gameLevel.SetExtraSpeed(1);
				break;
			}
			default:
				gameLevel.SetInitialBallLife(10);
				gameLevel.SetExtraSpeed(2);
				break;
			}
			
			// The command code itself selects the mission and episode.
			gameLevel.SetMissionAndEpisode(iRet);
			gameLevel.LoadLevelL(0);
			gameLevel.StartGame(true);
			SetCurrentType(GAME_LEVEL);
			nRet = 1;
		}
		return nRet;
	}
	
	/**
	 * Changes screen; returning to the main menu with lives left from a saved game re-offers the
	 * choice dialog when it is not already shown.
	 */
	public void SetCurrentType(int aType)
	{
		gameState = aType;
		if (gameState == MAIN_MENU && GetLivesFromPreviousGame() != 0 && IsChoiceDlg() == false)
		{
			// Only saved levels up to 4 or from 11 to 14 qualify: a saved level 12 shows the
			// dialog, a saved level 7 does not.
			if (GetSaveLevel() <= 4 || (GetSaveLevel() >= 11 && GetSaveLevel() <= 14))
				ActivateChoiceDlg(true);			
		}
	}
	
	public int GetCurrentType()
	{
		return gameState;
	}
	
	public final int GetLivesFromPreviousGame()
	{
		return iSettings.m_uiNumLives;
	}

	/**
	 * Trackball motion moves the rocket only while the level is running, so a paused game ignores
	 * it.
	 */
	public final void ProcessTrackball(int nDelta)
	{
		// movement
		if (gameLevel.IsRunning())
			gameLevel.mRocket.Step(nDelta);
	}
	
	public MeteorLevel GetGameLevel()
	{
		return gameLevel;
	}
	
	/**
	 * Routes a touch to the current screen; in the level it handles the pause dialog, rocket
	 * dragging and taps.
	 */
	public void ProcessUI(int nMsg, int nX, int nY)
	{
		// In the four submenus, a release inside y ≥ 740, x 120..360 is the Back button and
		// goes to the main menu; anything else reaches the screen's own handler.
		if ((gameState != OPTIONS_MENU && gameState != START_MENU && gameState != SCORE_MENU && gameState != HELP_MENU) ||
				nMsg != WM_LBUTTONUP || nY < 740 || nX < 120 || nX > 360) 
		{
		switch (gameState)
		{
		case MAIN_MENU:
		{
			int iRet = menuMain.ProcessUI(nMsg, nX, nY);
			MainMenuChoice(iRet);
			break;
		}
		case OPTIONS_MENU:
		{
			menuOptions.ProcessUI(nMsg, nX, nY);
			break;
		}
		case START_MENU:
		{
			int iRet = menuStart.ProcessUI(nMsg, nX, nY);
			if (iRet != -1)
				LoadGameEpisode(iRet);
			break;
		}
		case GAME_LEVEL:
		{
			// The pause dialog gets the event first, and a nonzero result means it consumed the
			// event.
			int iRet = gameLevel.ProcessPauseDlg(nMsg, nX, nY);
			if (iRet != 0)
				break;
			// drag the captured rocket
			if (nMsg == WM_MOUSEMOVE && m_bRocketCapture)
			{
				// Drag by the x change since the last step: a move from 200 to 230 steps the
				// rocket by 30. While paused the anchor is not updated.
				if (gameLevel.IsRunning())
				{
					gameLevel.mRocket.Step(nX - m_uiPosX);
					m_uiPosX = nX;
				}
				break;
			}
			// Moving an uncaptured finger in the bottom strip (y > 660) makes the rocket follow
			// it.
			if (nMsg == WM_MOUSEMOVE && nY > 660)
			{
				gameLevel.mRocket.MoveToFinger(nX);
			}

			// A press above y 740 triggers the level's button action, so presses between 661 and
			// 739 also move or capture the rocket below.
			if (nY < 740 && nMsg == WM_LBUTTONDOWN)
				gameLevel.BtnPressProcess();
			
			// touching near the rocket captures it, elsewhere in the bottom area moves it there
			if (nMsg == WM_LBUTTONDOWN && nY > 660)
			{
				// Capture margin is 15 px each side: with the rocket spanning 100 to 180, presses
				// at x 86 to 194 capture it.
				if (nX < gameLevel.GetRocketRight() + 15 && nX > gameLevel.GetRocketLeft() - 15)
				{
					m_bRocketCapture = true;
					m_uiPosX = nX;
					
				}
				else
				{
					gameLevel.mRocket.MoveToFinger(nX);
				}
			}
			// Any release ends a drag, so the next move starts a fresh capture.
			if (nMsg == WM_LBUTTONUP)
			{
				m_bRocketCapture = false;
			}
			
			break;
		}
		default:
		}
		}
		else 
		{
			// back button released: go to the main menu
			SetCurrentType(MAIN_MENU);
		}
	}
	
	/**
	 * Toggles between stopped and running.
	 */
	void PauseResumeGame()
	{
		// The change sound plays on both pause and resume.
		gameLevel.iSound.Play(CSound.change);
		if (gameLevel.IsRunning())
			gameLevel.StopGame(false);
		else
		{
			gameLevel.StartGame(false);
		}

	}
	/**
	 * Saves the state, stops the game for good, plays the change sound and returns to the main
	 * menu, where the choice dialog may be offered.
	 */
	void AbortCurrentGame()
	{
		SaveState();
		gameLevel.StopGame(true);
		gameLevel.iSound.Play(CSound.change);
		SetCurrentType(MAIN_MENU);
	}
	// return true if the back press was handled here, false to let the normal back handler process it
	public boolean HandleBack()
	{
		// In the level, the position is saved before aborting so the saved game can resume from
		// it.
		boolean bRet = false;
		if (gameState != MAIN_MENU)
		{
			if (gameState == GAME_LEVEL)
			{
				gameLevel.SavePosition();
				AbortCurrentGame();
			}
			else
				SetCurrentType(MAIN_MENU);
			bRet = true;
		}
		return bRet;
	}

}
