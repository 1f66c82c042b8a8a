package com.torlavia.sdk.callback;

/**
 * 登录回调接口
 */
public interface LoginCallback {

    /**
     * Login success callback.
     */
    void onSuccess(String accid, String channel_mid, String token, String extraData);

    /**
     * Login fail callback.
     *
     * @param code 错误码
     * @param msg 错误信息
     */
    void onFail(int code, String msg);

    /**
     * 用户取消登录
     */
    void onCancel();
}
