/*
 * Checks clip playback through ShadowSpeaker: the launched ball plays ballrect, a lost ball plays
 * sorry at volume 0.5, and pausing stops the bomb stream by its id.
 */
package com.misavo.meteorfullwvga;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SoundTest {

    @Test
    public void gameEventsPlayTheirClipsAtTheSetVolume() {
        Game game = new Game().newGame(0, 0);
        ShadowSpeaker speaker = ShadowSpeaker.last;
        game.tap(240, 400).frames(50);
        assertTrue(speaker.wasResourcePlayed(R.raw.ballrect));
        game.ball(50, 725, 0, 1);
        game.frames(1);
        assertEquals(0.5f, speaker.getResourcePlaybacks(R.raw.sorry).get(0).leftVolume, 0.001f);
    }

    @Test
    public void stoppingTheGameStopsTheFallingBombsSound() {
        Game game = new Game().newGame(0, 0);
        ShadowSpeaker speaker = ShadowSpeaker.last;
        game.level.iSound.Play(CSound.enemybomb);
        // streams equals the id that _play just returned for the bomb clip.
        int bomb = speaker.streams;
        game.tap(10, 20);
        assertEquals(java.util.List.of(bomb), speaker.stopped);
    }
}
