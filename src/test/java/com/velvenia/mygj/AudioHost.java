package com.velvenia.mygj;

import android.media.SoundPool;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSoundPool;

import java.io.FileDescriptor;
import java.util.HashSet;
import java.util.Set;

/**
 * The audio host: Robolectric's SoundPool, whose loads also finish as on a device (the
 * load-complete callback comes later on the main looper), for paths and asset file descriptors
 * alike, whose unload says whether the sample was loaded, and which prints what each stream is
 * told ("Audio play 1 ..."). Set in robolectric.properties.
 */
@Implements(SoundPool.class)
public class AudioHost extends ShadowSoundPool {
    private final Set<Integer> loaded = new HashSet<>();
    private boolean released;

    @Override
    @Implementation
    protected int load(String path, int priority) {
        int id = super.load(path, priority);
        loaded.add(id);
        new Handler(Looper.getMainLooper()).post(() -> notifyPathLoaded(path, true));
        return id;
    }

    @Implementation
    protected int _load(FileDescriptor fd, long offset, long length, int priority) {
        return load("fd " + offset + "+" + length, priority);
    }

    @Implementation
    protected boolean unload(int soundID) {
        return loaded.remove(soundID);
    }

    @Override
    protected int _play(int soundID, float left, float right, int priority, int loop, float rate) {
        int stream = super._play(soundID, left, right, priority, loop, rate);
        say("play " + stream + " sound " + soundID + " volume " + left + "/" + right + " loop " + loop + " rate " + rate);
        return stream;
    }

    @Implementation
    protected void pause(int streamID) {
        say("pause " + streamID);
    }

    @Implementation
    protected void resume(int streamID) {
        say("resume " + streamID);
    }

    @Implementation
    protected void stop(int streamID) {
        say("stop " + streamID);
    }

    @Implementation
    protected void setLoop(int streamID, int loop) {
        say("loop " + streamID + " " + loop);
    }

    @Implementation
    protected void setRate(int streamID, float rate) {
        say("rate " + streamID + " " + rate);
    }

    @Implementation
    protected void _setVolume(int streamID, float left, float right) {
        say("volume " + streamID + " " + left + "/" + right);
    }

    @Implementation
    protected void native_release() {
        if (!released) {
            released = true;
            say("release");
        }
    }

    private static void say(String text) {
        System.out.println("Audio " + text);
    }
}
