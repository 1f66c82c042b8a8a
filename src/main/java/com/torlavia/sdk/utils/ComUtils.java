/*
 * Helpers for building request strings and checking installed apps. getSignData turns a parameter
 * map into one key-sorted key=value string, which getMD5 can reduce to 32 lowercase hex
 * characters. appendParams builds a URL query string, and the two install checks ask
 * PackageManager for a package.
 */
package com.torlavia.sdk.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.Comparator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * @ClassName: ComUtils.java
 * @Description: 工具
 */
public class ComUtils {

    /**
     * 按 key 升序或降序排列
     *
     * @param map
     */
    private static Map<String, String> sortMap(Map<String, String> map,
                                               final boolean asc) {


        // Returns null for a null or empty map; otherwise a TreeMap copy ordered by
        // String.compareTo, or reversed when asc is false. The ordering is case-sensitive, so "B"
        // sorts before "a".
        Map<String, String> sortedMap = null;
        if (map != null && !map.isEmpty()) {
            sortedMap = new TreeMap<String, String>(new Comparator<String>() {
                public int compare(String lhs, String rhs) {
                    if (asc)
                        return lhs.compareTo(rhs);
                    else
                        return rhs.compareTo(lhs);
                }
            });
            sortedMap.putAll(map);
        }
        return sortedMap;


    }

    /**
     * Builds key=value pairs in ascending key order, skipping null values, joined by '&' with the
     * trailing '&' cut off. Values are not URL-encoded. Example: {b=2, a=1, c=null} gives
     * "a=1&b=2"; an empty map, or one of null values only, gives "".
     */
    public static String getSignData(Map<String, String> map) {
        Map<String, String> sortMap = sortMap(map, true);
        if (sortMap == null) {
            return "";
        }
        Set<String> keySet = sortMap.keySet();
        StringBuilder builder = new StringBuilder();
        try {
            for (String key : keySet) {
                if (key == null) {
                    continue;
                }
                // Values come from the caller's map, which holds the same entries as the sorted
                // copy.
                String value = map.get(key);
                if (value == null) {
                    continue;
                }
                builder.append(key).append("=").append(value).append("&");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        String signString = builder.toString();
        return signString.isEmpty() ? signString : signString.substring(0, signString.length() - 1);
    }

    /**
     * MD5
     *
     * @return
     */
    public static final String getMD5(String data) {
        // getBytes uses the platform default charset, so hashes of non-ASCII text depend on it. A
        // null data throws NullPointerException. If no MD5 provider exists, the input comes back
        // unhashed.
        byte[] bytes = data.getBytes();
        MessageDigest messagedigest = null;
        try {
            messagedigest = MessageDigest.getInstance("MD5");
        } catch (Exception e) {
            return data;
        }
        messagedigest.reset();
        messagedigest.update(bytes);
        byte[] md = messagedigest.digest();
        StringBuffer buf = new StringBuffer();
        // 把密文转换成十六进制的字符串形式
        for (int j = 0; j < md.length; j++) {
            // Bytes below 0x10 get a leading zero so every byte yields two digits, e.g. 0x0a
            // becomes "0a" rather than "a".
            if ((md[j] & 0xff) < 0x10) {
                buf.append("0");
            }
            buf.append(Long.toString(md[j] & 0xff, 16));
        }
        return buf.toString();
    }

    public static boolean isNullOrEmpty(String str) {
        // True for null or ""; a string of spaces counts as non-empty.
        return str == null || str.length() <= 0 || str.equals("");
    }

    /**
     * Values are URL-encoded with the platform default charset, but keys are not. Null values are
     * skipped, and pairs follow the map's iteration order. Example: "u" with {a="x y"} gives
     * "u?a=x+y". An empty map, or one of null values only, gives url + "?"; a null url becomes
     * "null".
     */
    public static String appendParams(String url, Map<String, String> params) {
        if (params == null) {
            return url;
        }
        Set<String> keySet = params.keySet();
        StringBuilder builder = new StringBuilder();
        builder.append("?");
        boolean first = true;
        for (String key : keySet) {
            String value = params.get(key);
            if (value == null) {
                continue;
            }
            if (!first) {
                builder.append("&");
            }
            first = false;
            builder.append(key);
            builder.append("=");
            builder.append(URLEncoder.encode(value));
        }
        return new StringBuilder(String.valueOf(url)).append(builder.toString()).toString();
    }
    
	/**
	 * 检测是否安装微信
	 * @param context
	 * @return
	 */
	public static boolean isWXInstalled(Context context) {
		try {
			// getPackageInfo throws NameNotFoundException when the package is not installed, which
			// maps to false.
			context.getPackageManager().getPackageInfo("com.tencent.mm", 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * 检测是否安装指定应用
	 * @param context
	 * @return
	 */
	public static boolean isQQClientInstalled(Context context,String packageName) {
		PackageInfo packageInfo;
		try {
			// Checks whichever package name the caller passes, not one fixed app.
			packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return false;
		}
		return packageInfo != null ? true : false;
	}

}
