/*
 * Converts dp to pixels using the system display density, e.g. 10 dp at density 2.75 gives 27.5,
 * which rounds to 28.
 */
package com.s.plugin.ads.utils;

import android.content.res.Resources;

/**
 * 广告插件工具
 */
public final class SAdsUtils {

    /**
     * dp 转 px, 按屏幕密度四舍五入
     */
    public static int dip2px(float dpValue) {
        return Math.round(dpValue * Resources.getSystem().getDisplayMetrics().density);
    }
}
