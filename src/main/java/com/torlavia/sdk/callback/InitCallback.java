package com.torlavia.sdk.callback;

/**
 * SDK初始化回调接口
 */
public interface InitCallback {

    /** SDK初始化成功 */
    void onSuccess();

    /**
     * SDK初始化失败
     * @param code 错误码
     * @param msg 错误信息
     */
    void onFail(int code, String msg);
}
