/*
 * Offers two static network helpers: one reports whether the device's active network exists and is
 * available, the other resolves a host name and reports the addresses with the lookup time in
 * milliseconds. They share no state.
 */
package com.s.common.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;

public class NetworkUtils {

    /**
     * 判断网络是否可用
     * */
    public static Boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getApplicationContext().getSystemService(
                        Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service yields false instead of a NullPointerException.
        if (connectivityManager == null) {
            return false;
        } else {
            // 获取当前活动网络的信息
            NetworkInfo info = connectivityManager.getActiveNetworkInfo();
            // No active network gives null info, so the method returns false.
            if (info != null && info.isAvailable()) {
                return true;
            }
        }
        return false;
    }


    /**
     * 解析主机地址，返回解析结果与耗时（毫秒）
     * */
    public static Map<String, Object> resolveHost(String host) {
        Map<String, Object> map = new HashMap<>();
        InetAddress[] remoteInet = null;
        String useTime = null;
        long startTime = 0L;
        try {
            // Timing starts just before the lookup, so the elapsed value covers only name
            // resolution.
            startTime = System.currentTimeMillis();
            remoteInet = InetAddress.getAllByName(host);
            if (remoteInet != null) {
                useTime = (System.currentTimeMillis() - startTime) + "";
            }
        } catch (UnknownHostException e) {
            // Elapsed time is still recorded on failure, for example "40" when the lookup fails
            // after 40 ms.
            useTime = (System.currentTimeMillis() - startTime) + "";
            remoteInet = null;
            e.printStackTrace();
        } finally {
            // Both keys are filled whether the lookup succeeds or throws UnknownHostException.
            map.put("remoteInet", remoteInet);
            map.put("useTime", useTime);
        }
        return map;
    }
}
