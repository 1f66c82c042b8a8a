package com.torlavia.sdk.callback;

/**
 * 支付回调接口
 */
public interface PayCallback {

    /** 支付成功 */
    void onSuccess();

    /** 支付失败 */
    void onFail(String msg);

    /** 取消支付 */
    void onCancel();
}
