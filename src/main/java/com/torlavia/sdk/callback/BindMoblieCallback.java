package com.torlavia.sdk.callback;

/**
 * 绑定手机号回调。
 */
public interface BindMoblieCallback {

    /**
     * 绑定手机号回调。
     * @param data 绑定结果
     */
    void onBind(String data);
}
