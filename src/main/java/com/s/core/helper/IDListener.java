/*
 * Callback that delivers whether device identifiers are supported, along with their values.
 */
package com.s.core.helper;

/**
 * 设备标识(OAID/VAID/AAID)获取结果
 */
public interface IDListener {
    void onResult(boolean isSupport, String oaid, String vaid, String aaid);
}
