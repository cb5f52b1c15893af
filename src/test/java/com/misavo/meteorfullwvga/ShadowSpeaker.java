/*
 * SoundPool shadow that numbers streams from 1 in play order and records each stop call. The
 * newest instance is kept in last so tests can reach the game's pool.
 */
package com.misavo.meteorfullwvga;

import android.media.SoundPool;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSoundPool;

/** Robolectric's SoundPool, with a stream id for each play and a record of the streams stopped. */
@Implements(SoundPool.class)
public class ShadowSpeaker extends ShadowSoundPool {
    static ShadowSpeaker last;
    final List<Integer> stopped = new ArrayList<>();
    int streams;

    public ShadowSpeaker() {
        last = this;
    }

    @Implementation
    @Override
    protected int _play(int soundId, float left, float right, int priority, int loop, float rate, int playerIId) {
        super._play(soundId, left, right, priority, loop, rate, playerIId);
        // The super call still records the playback, so wasResourcePlayed and getResourcePlaybacks
        // keep working.
        return ++streams;
    }

    @Implementation
    protected void stop(int streamId) {
        // Only records the id; nothing else is done with the stream.
        stopped.add(streamId);
    }
}
