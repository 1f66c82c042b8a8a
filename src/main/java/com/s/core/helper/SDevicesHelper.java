/*
 * Reads device and network details from Android system services for reporting. Most getters catch
 * failures and return a fallback string, an empty string or none, instead of throwing when a
 * service or permission is unavailable. OAID, VAID and AAID are not read from the system here but
 * taken from the values stored in SDataCenter.
 */
package com.s.core.helper;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.s.core.common.SDataCenter;

import java.io.File;

/**
 * 设备信息: 分辨率、root、网络类型、运营商、设备标识、Mac地址
 */
public class SDevicesHelper {
    protected Context context;

    public SDevicesHelper(Context context) {
        this.context = context;
    }

    /**
     * 本机没有移动安全联盟的标识服务, 报告不支持
     */
    public void getIDS(IDListener listener) {
        // Answers at once on the caller's thread with isSupport false and empty strings.
        if (listener != null) {
            listener.onResult(false, "", "", "");
        }
    }

    /**
     * Returns the value last stored with SDataCenter.setOaid, or null if none was set.
     */
    public String getOAID() {
        return SDataCenter.getInstance().getOaid();
    }

    public String getVAID() {
        return SDataCenter.getInstance().getVaid();
    }

    public String getAAID() {
        return SDataCenter.getInstance().getAaid();
    }

    /**
     * IMEI; 无权限或不支持时为空串
     */
    public String getDevicesId() {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Without the phone-state permission getDeviceId throws a SecurityException, which the
            // catch turns into an empty string.
            String id = tm.getDeviceId();
            return id != null ? id : "";
        } catch (Exception e) {
            return "";
        }
    }

    public String getAndroidId() {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // No catch here; only a null result is turned into an empty string.
        return id != null ? id : "";
    }

    public String getMacAddress() {
        try {
            WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            String mac = wm.getConnectionInfo().getMacAddress();
            return mac != null ? mac : "";
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 宽 + separator + 高, 单位像素
     */
    public String getScreenResolution(String separator) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Width comes first, e.g. 1080 wide, 2340 high and separator * gives 1080*2340.
        return dm.widthPixels + separator + dm.heightPixels;
    }

    /**
     * wifi、mobile 或 none
     */
    public String getNetworkType() {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            // No active network, or one that is not yet connected, reports none.
            if (info == null || !info.isConnected()) {
                return "none";
            }
            // Every connected type other than wifi, ethernet included, is reported as mobile.
            return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
        } catch (Exception e) {
            return "none";
        }
    }

    /**
     * 运营商代码(MCC+MNC), 无SIM卡时为空串
     */
    public String getSubscriberId() {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String operator = tm.getSimOperator();
            // A null operator is turned into an empty string.
            return operator != null ? operator : "";
        } catch (Exception e) {
            return "";
        }
    }

    public boolean isDeviceRooted() {
        // Checks only these fixed paths for su binaries or Superuser.apk; the first one found
        // returns true.
        String[] paths = {"/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/app/Superuser.apk"};
        for (String path : paths) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }
}
