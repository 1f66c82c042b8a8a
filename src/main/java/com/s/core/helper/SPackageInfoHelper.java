/*
 * Reads the app's own package record once in the constructor, with signatures, and answers name,
 * label, version and signing-digest queries from that single snapshot. It also reads a channel
 * string embedded in the installed APK through the walle reader. If the constructor's lookup
 * fails, packageInfo stays null and each getter falls back to null or 0. getSHA has no null check
 * of its own; it relies on its catch block to return null.
 */
package com.s.core.helper;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.text.TextUtils;
import android.util.Base64;

import com.meituan.android.walle.ChannelInfo;
import com.meituan.android.walle.ChannelReader;
import com.s.core.common.SLog;

import java.io.File;
import java.security.MessageDigest;

public final class SPackageInfoHelper {
    private PackageInfo packageInfo;

    private Context context;

    public SPackageInfoHelper(Context context) {
        this.context = context;
        try {
            // signatures are needed by getSHA()
            this.packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String attainChannelFromMETAINF() {
        String channel = null;
        try {
            // Probes for the walle class before use, so a build without that library logs and
            // returns null here instead of failing at the ChannelReader call below.
            Class.forName("com.meituan.android.walle.ChannelInfo");
        } catch (Exception e) {
            SLog.e("class com.meituan.android.walle.ChannelInfo not found");
            return null;
        }
        String sourceDir;
        try {
            ApplicationInfo appinfo = context.getApplicationInfo();
            if (appinfo == null) {
                return null;
            }
            sourceDir = appinfo.sourceDir;
        } catch (Throwable e) {
            return channel;
        }
        // sourceDir is the path of the installed base APK. The reader returns null when that file
        // carries no channel block, and the method then returns null.
        if (sourceDir != null && !TextUtils.isEmpty(sourceDir)) {
            ChannelInfo channelInfo = ChannelReader.get(new File(sourceDir));
            if (channelInfo == null) {
                return null;
            }
            channel = channelInfo.getChannel();
        }
        return channel;
    }

    public String getAppName() {
        return packageInfo != null ? packageInfo.applicationInfo.loadLabel(context.getPackageManager()).toString() : null;
    }

    public String getPackageName() {
        return packageInfo != null ? packageInfo.packageName : null;
    }

    /**
     * Uses only the first signature. "SHA" selects SHA-1, and flag 0 is Base64.DEFAULT, so the
     * string ends with a newline. A null packageInfo throws inside the try and yields null.
     */
    public String getSHA() {
        try {
            Signature[] signature = packageInfo.signatures;
            if (signature.length > 0) {
                Signature signR = signature[0];
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signR.toByteArray());
                return Base64.encodeToString(md.digest(), 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public int getVersionCode() {
        return packageInfo != null ? packageInfo.versionCode : 0;
    }

    public String getVersionName() {
        return packageInfo != null ? packageInfo.versionName : null;
    }
}
