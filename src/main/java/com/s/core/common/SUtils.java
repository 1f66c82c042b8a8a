/*
 * Static helpers shared by the SDK: MD5, opening a URL in the system browser or in the SDK's own
 * web activity, short toasts, host extraction and float rounding.
 */
package com.s.core.common;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.s.core.activity.SWebActivity;
import com.torlavia.sdk.utils.ComUtils;

/**
 * SDK通用工具
 */
public final class SUtils {

    /**
     * 32位小写MD5
     */
    public static String getMD5(String content) {
        return ComUtils.getMD5(content);
    }

    /**
     * 用系统浏览器打开地址
     */
    public static void openURL(Context context, String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // NEW_TASK lets a context that is not an activity start the browser.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            SLog.e("打开地址失败: " + url);
        }
    }

    /**
     * 在SDK内置网页中打开地址
     */
    public static void openWebView(Context context, String url) {
        // Unlike openURL, this adds no NEW_TASK flag and has no catch, so a failure to start the
        // activity reaches the caller.
        Intent intent = new Intent(context, SWebActivity.class);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    public static void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * 取地址中的主机名, 如 "https://a.b.com:8080/x" 得 "a.b.com"
     */
    public static String formatHost(String url) {
        String host = Uri.parse(url.contains("://") ? url : "http://" + url).getHost();
        return host != null ? host : url;
    }

    public static int floatToInt(float value) {
        // Math.round rounds halves upward, so 2.5f gives 3 and -2.5f gives -2.
        return Math.round(value);
    }
}
