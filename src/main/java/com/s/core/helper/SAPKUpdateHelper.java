/*
 * Downloads an update package on a new background thread, streams it to the given path, checks its
 * MD5 and passes the outcome to the main thread. onMain is the single exit: given a file, it
 * launches the package installer through a FileProvider URI; otherwise it shows the error as a
 * toast. deleteApk is separate and only removes a leftover file.
 */
package com.s.core.helper;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import androidx.core.content.FileProvider;

import com.normevel.model.UpdateInfo;
import com.s.core.common.SLog;
import com.s.core.common.SUtils;
import com.torlavia.sdk.patch.HashUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 更新包下载: 下载到指定路径, 校验MD5后经 FileProvider 安装
 */
public final class SAPKUpdateHelper {

    /**
     * 在后台线程下载 updateInfo.url; md5 为 "-1" 时不校验。下载失败或校验不符时删除文件并提示
     */
    public static void downloadAPK(final Context context, final String apkPath, final UpdateInfo updateInfo) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final File apk = new File(apkPath);
                try {
                    // The 10-second limits apply to connecting and to each read, not to the whole
                    // download.
                    HttpURLConnection conn = (HttpURLConnection) new URL(updateInfo.url).openConnection();
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(10000);
                    // try-with-resources closes both streams even when the copy fails partway.
                    try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(apk)) {
                        byte[] buffer = new byte[8192];
                        int n;
                        while ((n = in.read(buffer)) != -1) {
                            out.write(buffer, 0, n);
                        }
                    }
                } catch (Exception e) {
                    SLog.e("更新包下载失败: " + e.getMessage());
                    // Removes any partial file so it is not left at apkPath.
                    apk.delete();
                    onMain(context, null, "更新包下载失败");
                    return;
                }
                // A null md5 or the value -1 skips the check; otherwise the comparison ignores
                // case, so an uppercase hash from the server still matches.
                if ("-1".equals(updateInfo.md5) || updateInfo.md5 == null || updateInfo.md5.equalsIgnoreCase(HashUtils.getFileMd5(apk))) {
                    onMain(context, apk, null);
                } else {
                    apk.delete();
                    onMain(context, null, "更新包校验失败");
                }
            }
        }).start();
    }

    public static void deleteApk(String apkPath) {
        File apk = new File(apkPath);
        // A missing file is not an error; only a failed delete of an existing file is logged.
        if (apk.exists() && !apk.delete()) {
            SLog.w("更新包删除失败: " + apkPath);
        }
    }

    private static void install(Context context, File apk) {
        // The authority is the package name plus .fileprovider; if no provider with that authority
        // is declared, getUriForFile throws.
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", apk);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // The read grant lets the installer open the content URI, and NEW_TASK allows starting
        // from a context that is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }

    /**
     * 回到主线程: 有安装包时安装, 否则提示 error
     */
    private static void onMain(final Context context, final File apk, final String error) {
        // Toasts and startActivity are posted to the main looper because run executes on the
        // download thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (apk != null) {
                    install(context, apk);
                } else {
                    SUtils.showToast(context, error);
                }
            }
        });
    }
}
