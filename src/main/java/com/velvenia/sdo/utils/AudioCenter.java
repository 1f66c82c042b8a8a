/*
 * Wraps one shared SoundPool used through static methods, and makePool must run before anything
 * can play. load returns a sample ID, and a completion listener adds that ID to soundsSet. play
 * checks soundsSet, so samples still decoding are refused. The stream ID that play returns drives
 * the pause, resume, stop and set methods, which skip negative IDs such as play's -1.
 */
package com.velvenia.sdo.utils;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;

import com.unity3d.player.UnityPlayer;

import java.util.HashSet;
import java.util.Set;

public class AudioCenter {
	private static SoundPool.Builder spb;
	private static SoundPool sp;
	/**
	 * Sample IDs whose load has completed; play checks this set, and releasePool empties it so IDs
	 * from a released pool stop passing that check.
	 */
	private static Set<Integer> soundsSet = new HashSet<Integer>();

	public static void makePool(int maxStreams) {
		if (Build.VERSION.SDK_INT >= 21) {
			// The builder and pool are each created once. On API 21 and later, a rebuild after
			// releasePool reuses the first maxStreams, while the older branch takes each call's
			// value.
			if (spb == null) {
				spb = new SoundPool.Builder();
				AudioAttributes.Builder abb = new AudioAttributes.Builder();
				abb.setLegacyStreamType(AudioManager.STREAM_MUSIC);
				spb.setAudioAttributes(abb.build());
				spb.setMaxStreams(maxStreams); // 设置允许同时播放的流的最大值
			}
			if (sp == null) {
				sp = spb.build();
			}
		} else {
			if (sp == null) {
				sp = new SoundPool(maxStreams, AudioManager.STREAM_MUSIC, 0);
			}
		}
	}

	public static int load(String path, int priority, boolean isFilePath) {
		return load(UnityPlayer.currentActivity, path, priority, isFilePath);
	}

	/**
	 * Returns the sample ID, or -1 if no pool exists or opening the file or asset throws. With
	 * isFilePath false, path names an asset opened through context's AssetManager.
	 */
	public static int load(Context context, String path, int priority, boolean isFilePath) {
		int ret = -1;
		try {
			if (sp != null) {
				if (isFilePath) {
					ret = sp.load(path, priority);
				} else {
					AssetFileDescriptor af = context.getAssets().openFd(path);
					if (af == null) // 资源不存在
						return ret;
					ret = sp.load(af, priority);
					af.close();
				}
				// 设置音效池的 load 的监听器
				sp.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
					@Override
					public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
						// Each load call replaces the listener, but every instance records
						// whichever sampleId it is handed, so earlier pending loads are still
						// captured.
						soundsSet.add(sampleId);
					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			return ret;
		}
    }

	/**
	 * Returns -1 if the sample is not in soundsSet or no pool exists; otherwise it returns
	 * SoundPool's stream ID, which is 0 when the sound fails to start.
	 */
	public static int play(int soundID, float leftVolume, float rightVolume, int priority, int loop, float rate) {
		int ret = -1;
		try {
			// 只播放已加载完成的音效
			if (soundsSet.contains(soundID) && sp != null) {
				ret = sp.play(soundID, leftVolume, rightVolume, priority, loop, rate);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			return ret;
		}
    }

	public static void pause(int streamID) {
		if (sp != null && streamID >= 0) {
			sp.pause(streamID);
		}
	}

	public static void releasePool() {
		if (sp != null) {
			sp.release();
			sp = null;
		}
        soundsSet.clear();
	}

	public static void resume(int streamID) {
		if (sp != null && streamID >= 0) {
			sp.resume(streamID);
		}
	}

	public static void stop(int streamID) {
		if (sp != null && streamID >= 0) {
			sp.stop(streamID);
		}
	}

	public static void unload(int soundID) {
		// The ID leaves soundsSet only when SoundPool confirms the unload, so a failed unload
		// leaves the sample playable.
		if (sp != null && sp.unload(soundID)) {
            soundsSet.remove(soundID);
        }
	}

	public static void setLoop(int streamID, int loop) {
		if (sp != null && streamID >= 0) {
			sp.setLoop(streamID, loop);
		}
	}

	public static void setPriority(int streamID, int priority) {
		if (sp != null && streamID >= 0) {
			sp.setPriority(streamID, priority);
		}
	}

	public static void setRate(int streamID, float rate) {
		if (sp != null && streamID >= 0) {
			sp.setRate(streamID, rate);
		}
	}

	public static void setVolume(int streamID, float leftVolume, float rightVolume) {
		if (sp != null && streamID >= 0) {
			sp.setVolume(streamID, leftVolume, rightVolume);
		}
	}
}
