/*
 * Tracks the battery charge level and reacts to three battery broadcasts through one shared
 * receiver. The change broadcast updates level and logs its details. The low and okay broadcasts
 * pass 0 or 1 to Unity3DCallback.notifyBatteryChanged. GetLevel reads whatever level was last
 * stored, and that value stays 0 until the first change broadcast arrives.
 */
package com.velvenia.sdo.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import com.velvenia.mygj.Unity3DCallback;

public class BatteryUtil {
	/**
	 * Raw EXTRA_LEVEL value from the last change broadcast, measured against that broadcast's
	 * scale rather than always a percentage; it is -1 if the extra was absent.
	 */
	private static int level = 0;
	
	/** 注册电量变化的监听 */
	public static void RegisterReceiver(Context context) {
		// ACTION_BATTERY_CHANGED is sticky, so Android delivers the current battery state to the
		// receiver right after registering, and level fills without waiting for an actual change.
		context.registerReceiver(receiver, getFilter());
	}
	
	/** 注销电量变化的监听 */
	public static void UnregisterReceiver(Context context) {
		// Android throws IllegalArgumentException if this receiver is not currently registered
		// with the context, so call this once per RegisterReceiver.
		context.unregisterReceiver(receiver);
	}
	
	public static int GetLevel()
	{
		return level;
	}
	
	/**
	 * A single static instance, so UnregisterReceiver removes exactly the object that
	 * RegisterReceiver added.
	 */
	private static BatteryChangedReceiver receiver = new BatteryChangedReceiver();
	private static IntentFilter getFilter()
	{
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_BATTERY_CHANGED);
		filter.addAction(Intent.ACTION_BATTERY_LOW);
		filter.addAction(Intent.ACTION_BATTERY_OKAY);
		
		return filter;
	}
	
	public static class BatteryChangedReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Only this branch updates level; the other extras are read just for the log lines
			// below and are not stored.
			if (action.equalsIgnoreCase(Intent.ACTION_BATTERY_CHANGED)) {
				System.out.println("BatteryChangedReceiver BATTERY_CHANGED_ACTION---");
				// extra: voltage
				int voltage = intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, -1);
				// extra: health
				int health = intent.getIntExtra(BatteryManager.EXTRA_HEALTH, -1);
				// extra: level
				level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
				// extra: scale
				int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
				// extra: plugged
				int plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
				// extra: status
				int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
				// extra: technology
				String technology = intent.getStringExtra(BatteryManager.EXTRA_TECHNOLOGY);
				// extra: temperature
				int temperature = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, -1);
				// Health, plug and status values only choose a log line; unmatched values, such as
				// the -1 default, print nothing.
				switch (health) {
				case BatteryManager.BATTERY_HEALTH_UNKNOWN:
					System.out.println("BATTERY_HEALTH_UNKNOWN");
					break;
				case BatteryManager.BATTERY_HEALTH_GOOD:
					System.out.println("BATTERY_HEALTH_GOOD");
					break;
				case BatteryManager.BATTERY_HEALTH_OVERHEAT:
					System.out.println("BATTERY_HEALTH_OVERHEAT");
					break;
				case BatteryManager.BATTERY_HEALTH_DEAD:
					System.out.println("BATTERY_HEALTH_DEAD ");
					break;
				case BatteryManager.BATTERY_HEALTH_COLD:
					System.out.println("BATTERY_HEALTH_COLD");
					break;
				case BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE:
					System.out.println("BATTERY_HEALTH_OVER_VOLTAGE");
					break;
				case BatteryManager.BATTERY_HEALTH_UNSPECIFIED_FAILURE:
					System.out.println("BATTERY_HEALTH_UNSPECIFIED_FAILURE");
					break;
				default:
					break;
				}
				switch (plugged) {
				case BatteryManager.BATTERY_PLUGGED_AC:
					System.out.println("BATTERY_PLUGGED_AC");
					break;
				case BatteryManager.BATTERY_PLUGGED_USB:
					System.out.println("BATTERY_PLUGGED_USB ");
					break;
				}
				switch (status) {
				case BatteryManager.BATTERY_STATUS_CHARGING:
					System.out.println("BATTERY_STATUS_CHARGING ");
					break;
				case BatteryManager.BATTERY_STATUS_DISCHARGING:
					System.out.println("BATTERY_STATUS_DISCHARGING  ");
					break;
				case BatteryManager.BATTERY_STATUS_FULL:
					System.out.println("BATTERY_STATUS_FULL ");
					break;
				case BatteryManager.BATTERY_STATUS_NOT_CHARGING:
					System.out.println("BATTERY_STATUS_NOT_CHARGING ");
					break;
				case BatteryManager.BATTERY_STATUS_UNKNOWN:
					System.out.println("BATTERY_STATUS_UNKNOWN ");
					break;
				}
				System.out.println("voltage = " + voltage + " technology = " + technology + " temperature = " + temperature + " level = "
						+ level + " scale = " + scale);
			} else if (action.equalsIgnoreCase(Intent.ACTION_BATTERY_LOW)) {
				System.out.println("BatteryChangedReceiver ACTION_BATTERY_LOW---");
				// 0 marks the low-battery broadcast; the okay branch below sends 1.
				Unity3DCallback.notifyBatteryChanged(0);
			} else if (action.equalsIgnoreCase(Intent.ACTION_BATTERY_OKAY)) {
				System.out.println("BatteryChangedReceiver ACTION_BATTERY_OKAY---");
				Unity3DCallback.notifyBatteryChanged(1);
			}
		}
	}
}
