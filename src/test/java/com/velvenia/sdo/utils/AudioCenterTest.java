/*
 * Calls AudioCenter's static sound API, both through host steps and directly, and checks the
 * printed Audio lines and return values. A pool from makePool has to exist before load, and play
 * returns a stream id only once the load has finished. After unload or releasePool, later play
 * calls return -1.
 */
package com.velvenia.sdo.utils;

import com.velvenia.mygj.GameHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AudioCenterTest {
    private static final String AUDIO = "com.velvenia.sdo.utils.AudioCenter.";

    @Test
    public void aShippedSoundLoadsPlaysIsControlledAndGoesWithUnloadAndRelease() throws Exception {
        GameHost host = GameHost.start();
        // The steps run in order: pause, resume, loop, rate, volume and stop all act on the stream
        // id 1 that play returned, and unload comes before a second play.
        for (String step : new String[]{"makePool 4", "load audio/beep.wav 1 false", "play 1 1.0 1.0 1 0 1.0", "pause 1", "resume 1",
                "setLoop 1 -1", "setRate 1 1.5", "setVolume 1 0.5 0.5", "stop 1", "unload 1", "play 1 1.0 1.0 1 0 1.0", "releasePool"}) {
            host.step(AUDIO + step);
        }
        assertTrue(host.output().contains("load audio/beep.wav 1 false\n=> 1\n"));
        assertTrue(host.output().contains("Audio play 1 sound 1 volume 1.0/1.0 loop 0 rate 1.0\n=> 1\n"));
        for (String call : new String[]{"pause 1", "resume 1", "loop 1 -1", "rate 1 1.5", "volume 1 0.5/0.5", "stop 1"}) {
            assertTrue(call, host.output().contains("\nAudio " + call + "\n"));
        }
        assertTrue(host.output().contains("unload 1\n> " + AUDIO + "play 1 1.0 1.0 1 0 1.0\n=> -1\n"));
        assertTrue(host.output().contains("releasePool\nAudio release\n"));
    }

    @Test
    public void nothingPlaysWithoutAPoolAMissingAssetOrBeforeTheLoadHasFinished() throws Exception {
        GameHost host = GameHost.start();
        AudioCenter.releasePool();
        assertEquals(-1, AudioCenter.load("audio/beep.wav", 1, false));
        AudioCenter.makePool(2);
        assertEquals(-1, AudioCenter.load("audio/missing.wav", 1, false));
        int sound = AudioCenter.load("audio/beep.wav", 1, false);
        // Right after load, play returns -1; host.idle() lets the load finish, and the same call
        // then returns stream 1.
        assertEquals(-1, AudioCenter.play(sound, 1, 1, 1, 0, 1));
        host.idle();
        assertEquals(1, AudioCenter.play(sound, 1, 1, 1, 0, 1));
        // Pausing stream -1 is ignored and prints no Audio line.
        AudioCenter.pause(-1);
        assertTrue(!host.output().contains("Audio pause"));
        AudioCenter.releasePool();
        assertEquals(-1, AudioCenter.play(sound, 1, 1, 1, 0, 1));
    }
}
