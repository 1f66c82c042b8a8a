/*
 * Gates all Android logging behind the mutable DEBUG flag, which starts false, and writes every
 * message under the fixed tag SDKV3. The public one-letter methods forward to private level
 * methods that each return early when DEBUG is off or the message is null.
 */
package com.torlavia.sdk.helper;

import android.util.Log;

/**
 * 负责本地日志打印
 */
public class Logger {
	public static final String TAG = "SDKV3";
	/**
	 * Public and non-final so the host can turn logging on at runtime; while false, no call in
	 * this class writes to the log.
	 */
	public static boolean DEBUG = false;

	public static void print(Throwable throwable) {
		if (throwable == null) {
			return;
		}
		if (DEBUG) {
			Log.getStackTraceString(throwable);
		}
	}

	public static void v(String msg) {
		Logger.verbose(TAG, msg);
	}

	public static void d(String msg) {
		Logger.debug(TAG, msg);
	}

	public static void i(String msg) {
		Logger.info(TAG, msg);
	}

	public static void w(String msg) {
		Logger.warning(TAG, msg);
	}

	public static void e(String msg) {
		Logger.error(TAG, msg);
	}

	/**
	 * 详细日志
	 */
	private static void verbose(String tag, String msg) {
		if (!DEBUG) {
			return;
		}
		if (msg == null) {
			return;
		}
		Log.v(tag, msg);
	}

	/**
	 * 调试日志
	 */
	private static void debug(String tag, String msg) {
		if (!DEBUG) {
			return;
		}
		if (msg == null) {
			return;
		}
		Log.d(tag, msg);
	}

	/**
	 * 信息日志
	 */
	private static void info(String tag, String msg) {
		if (!DEBUG) {
			return;
		}
		if (msg == null) {
			return;
		}
		Log.i(tag, msg);
	}

	/**
	 * 警告
	 */
	private static void warning(String tag, String msg) {
		if (!DEBUG) {
			return;
		}
		if (msg == null) {
			return;
		}
		Log.w(tag, msg);
	}

	/**
	 * 错误
	 */
	private static void error(String tag, String msg) {
		if (!DEBUG) {
			return;
		}
		if (msg == null) {
			return;
		}
		Log.e(tag, msg);
	}
}
