/*
 * Registers one shared static receiver for connectivity broadcasts and prints the active network's
 * type and connection state to standard output on each change. Unregistering goes through the
 * given context, so it should be the same Context that registered, or Android throws
 * IllegalArgumentException.
 */
package com.velvenia.sdo.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 监听网络连接变化，打印当前网络类型和连接状态
 */
public class NetworkUtil {

	/** 注册网络变化的监听 */
	public static void RegisterReceiver(Context context) {
		context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	/** 注销网络变化的监听 */
	public static void UnregisterReceiver(Context context) {
		context.unregisterReceiver(receiver);
	}

	/** 注册和注销用同一个实例 */
	private static NetworkChangedReceiver receiver = new NetworkChangedReceiver();

	public static class NetworkChangedReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			// With no active network this is null, which is printed as type NONE and connected
			// false.
			NetworkInfo info = cm.getActiveNetworkInfo();
			System.out.println("NetworkChangedReceiver CONNECTIVITY_ACTION--- type = "
					+ (info == null ? "NONE" : info.getTypeName()) + " connected = " + (info != null && info.isConnected()));
		}
	}
}
