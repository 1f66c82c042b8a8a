/*
 * Shows Android toast messages built from a string resource id or a text, optionally passed
 * through String.format with extra arguments. Every overload ends in the CharSequence-and-duration
 * variant, which creates and shows the toast. Overloads without a duration use Toast.LENGTH_SHORT.
 */
package com.velvenia.common.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {
    /**
     * Throws AssertionError so this static-only class cannot be instantiated, even through
     * reflection.
     */
    private ToastUtils() {
        throw new AssertionError();
    }

    public static void show(Context context, int msg) {
        show(context, context.getResources().getText(msg), Toast.LENGTH_SHORT);
    }

    public static void show(Context context, int msg, int duration) {
        show(context, context.getResources().getText(msg), duration);
    }

    public static void show(Context context, CharSequence msg) {
        show(context, msg, Toast.LENGTH_SHORT);
    }

    public static void show(Context context, CharSequence msg, int duration) {
        Toast.makeText(context, msg, duration).show();
    }

    public static void show(Context context, int msg, Object... parameters) {
        // getString returns a plain String without any styling the resource holds, as
        // String.format needs a plain format string.
        show(context, String.format(context.getResources().getString(msg), parameters), Toast.LENGTH_SHORT);
    }

    public static void show(Context context, String msg, Object... parameters) {
        show(context, String.format(msg, parameters), Toast.LENGTH_SHORT);
    }

    public static void show(Context context, int msg, int duration, Object... parameters) {
        show(context, String.format(context.getResources().getString(msg), parameters), duration);
    }

    public static void show(Context context, String msg, int duration, Object... parameters) {
        show(context, String.format(msg, parameters), duration);
    }
}
