/*
 * Polls the RSSI of the current Wi-Fi connection on the main thread once a second and prints the
 * level whenever it changes. GetWifiManager must run first to fill the shared static wifiManager;
 * until then each tick reads nothing and only reschedules itself.
 */
package com.velvenia.sdo.utils;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;

/**
 * Wi-Fi 信号：定时读取当前连接的 RSSI，信号格数变化时打印
 */
public class WifiUtil {
	private static final int RSSI_INTERVAL = 1000; // 毫秒
	private static WifiManager wifiManager;
	private static int lastLevel = -1;
	private static final Handler handler = new Handler(Looper.getMainLooper());

	public static WifiManager GetWifiManager(Context context) {
		wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		return wifiManager;
	}

	/** 启动定时器，第一次读取总会打印；再次调用时重新计时，始终只有一个定时器 */
	public static void SetRssiChangedTimer() {
		// -1 lies outside the 0 to 4 that calculateSignalLevel gives for 5 levels, so the first
		// reading always differs and prints.
		lastLevel = -1;
		handler.removeCallbacks(rssiTask);
		handler.postDelayed(rssiTask, RSSI_INTERVAL);
	}

	private static final Runnable rssiTask = new Runnable() {
		@Override
		public void run() {
			if (wifiManager != null && wifiManager.getConnectionInfo() != null) {
				int rssi = wifiManager.getConnectionInfo().getRssi();
				int level = WifiManager.calculateSignalLevel(rssi, 5);
				if (level != lastLevel) {
					lastLevel = level;
					System.out.println("WifiUtil RSSI_CHANGED--- rssi = " + rssi + " level = " + level);
				}
			}
			// The task reposts itself on every run, so once started it keeps polling until
			// removeCallbacks, even through ticks with no connection info.
			handler.postDelayed(this, RSSI_INTERVAL);
		}
	};
}
