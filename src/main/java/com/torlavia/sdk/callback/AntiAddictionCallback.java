package com.torlavia.sdk.callback;

/**
 * 防沉迷信息回调。
 */
public interface AntiAddictionCallback {

    /**
     * 返回防沉迷信息
     * @param data  防沉迷信息
     */
    void onResult(String data);
}
