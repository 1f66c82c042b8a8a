package com.torlavia.sdk.callback;

/**
 * 退出帐号回调。
 */
public interface LogoutCallback {

    /** 退出帐号 */
    void onLogout();
}
