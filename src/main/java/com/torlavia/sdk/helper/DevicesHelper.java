package com.torlavia.sdk.helper;

import android.content.Context;

import com.s.core.helper.SDevicesHelper;

/**
 * 设备信息: the aggregator's SDevicesHelper holds every member (分辨率、root、网络类型、运营商、设备标识、Mac地址).
 */
public class DevicesHelper extends SDevicesHelper {

	public DevicesHelper(Context context) {
		super(context);
	}
}
