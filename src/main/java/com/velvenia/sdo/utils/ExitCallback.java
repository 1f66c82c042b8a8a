/*
 * Tears down the app: Common.Uninit unregisters receivers, then the activity finishes and the
 * process exits.
 */
package com.velvenia.sdo.utils;

import com.unity3d.player.UnityPlayer;

class ExitCallback implements CallbackListener<Integer> {

	@Override
	public void callback(Integer result) {
		Common.Uninit();
		UnityPlayer.currentActivity.finish();
		System.exit(0);
	}

}
