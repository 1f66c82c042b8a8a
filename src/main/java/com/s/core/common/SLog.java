/*
 * Thin wrapper over android.util.Log that writes every level under one fixed tag, so all SDK
 * messages can be filtered together.
 */
package com.s.core.common;

import android.util.Log;

/**
 * SDK日志
 */
public final class SLog {
    private static final String TAG = "SSDK";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void w(String msg) {
        Log.w(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
