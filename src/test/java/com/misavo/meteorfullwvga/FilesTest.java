/*
 * Tests the game's two private files, the settings file meteorsettings.txt and the saved position
 * mdposition.txt. write lays down a run of big-endian ints with DataOutputStream before the Game
 * starts, so the first frames find the file. Short files show which shortened inputs the game
 * still accepts and which it ignores.
 */
package com.misavo.meteorfullwvga;

import static org.junit.Assert.*;

import java.io.DataOutputStream;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FilesTest {

    private static void write(String name, int... values) throws IOException {
        try (DataOutputStream out = new DataOutputStream(RuntimeEnvironment.getApplication().openFileOutput(name, 0))) {
            for (int value : values) out.writeInt(value);
        }
    }

    @Test
    public void shortSettingsFileIsIgnored() throws IOException {
        // Three ints are too few for a settings file: the volume stays at 50 instead of 30, and no
        // choice dialog appears.
        write("meteorsettings.txt", 30, 50, 3);
        Game game = new Game().frames(1);
        assertEquals(50, game.level.iSound.GetSoundVolume());
        assertFalse(game.thread.IsChoiceDlg());
    }

    @Test
    public void resumeWithAShortPositionFileLoadsTheSavedLevelFromTheMissionFile() throws IOException {
        // The settings file is full length, but the position file holds only a ball type and one
        // more int. The resume tap at (240,380) is still expected to rebuild level 3 from the
        // mission file, with 61 bricks, and to show the lives, score and rocket step asserted
        // below.
        write("meteorsettings.txt", 50, 50, 3, 0, 0, 120, 5, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
        write("mdposition.txt", MeteorLevel.USUAL_BALL, 40);
        Game game = new Game().frames(3).tap(240, 380).frames(1);
        assertEquals(GLThread.GAME_LEVEL, game.state());
        assertEquals(3, game.level.m_nLevel);
        assertEquals(61, game.level.m_pBricks.length);
        assertEquals(5, game.level.GetLives());
        assertEquals(120, game.level.m_nScore);
        assertEquals(MeteorLevel.USUAL_SPEED + 1, game.level.mRocket.m_uiDelta);
    }

    @Test
    public void savedPositionKeepsBricksDrawTypesSpeedsAndRobotLives() {
        Game game = new Game().newGame(0, 4).frames(24);
        MeteorLevel level = game.level;
        level.m_pBricks[12].BasicUpdate(false, level.iSound);
        level.m_pRobots[1].m_ucLife = 1;
        level.m_pRobots[2].m_ucLife = 0;
        // A save, then a load of level 0, then a load of the saved position must bring back brick
        // 12's lost life and look, robot 1's single life, and robot 2, dead, as exploding. It must
        // also keep the 49 bricks and the last brick's horizontal step of 1.
        assertTrue(level.SavePosition());
        level.LoadLevelL(0);
        assertTrue(level.LoadPosition());
        assertEquals(2, level.m_pBricks[12].m_ucLife);
        assertEquals(CBrick.Switch2, level.m_pBricks[12].m_ucDrawType);
        assertEquals(1, level.m_pRobots[1].m_ucLife);
        assertEquals(MeteorLevel.ROBOT_EXPLODE, level.m_pRobots[2].m_ucExplodeTime);
        assertEquals(49, level.m_pBricks.length);
        assertEquals(1.0f, level.m_pBricks[48].m_fDeltaX, 0);
    }
}
