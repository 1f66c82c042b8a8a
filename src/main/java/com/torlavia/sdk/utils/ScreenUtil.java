/*
 * Converts between dp and pixels and scales sizes against a 750-unit design width, all from the
 * system display metrics; the Context parameters are not used.
 */
package com.torlavia.sdk.utils;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;

public class ScreenUtil {


	public static int dip2px(float dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				Resources.getSystem().getDisplayMetrics());
	}

	public static int px2dip(float px) {
		// Adding 0.5 before the int cast rounds to nearest: 301 px at density 2 gives 150.5 + 0.5,
		// so 151.
		return (int) (px / Resources.getSystem().getDisplayMetrics().density + 0.5f);
	}
	


	public static int screenWidth(Context context) {
		return Resources.getSystem().getDisplayMetrics().widthPixels;
	}

	public static int screenHeight(Context context) {
		return Resources.getSystem().getDisplayMetrics().heightPixels;
	}

	/**
	 * 宽, 高
	 */
	public static int[] getDeviceSize(Context context) {
		return new int[]{screenWidth(context), screenHeight(context)};
	}

	public static int getPixelWith750(int size) {
		if (size == 0) {
			return 0;
		}
		Resources resources = Resources.getSystem();
		int width = resources.getDisplayMetrics().widthPixels;
		int height = resources.getDisplayMetrics().heightPixels;
		// The shorter side is the base, so the result is the same in either orientation; 100 on a
		// 1080 side gives 144, and any result below 1 becomes 1.
		int minPixel = width >= height ? height : width;
		return (int) (minPixel * (size / 750f)) > 0 ? (int) (minPixel * (size / 750f)) : 1;
	}

}
