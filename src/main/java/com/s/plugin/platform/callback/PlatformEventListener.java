/*
 * Receives platform events: login verification success or failure, a canceled activation, and a
 * game update notice carrying UpdateInfo.
 */
package com.s.plugin.platform.callback;

import com.normevel.model.ErrorInfo;
import com.normevel.model.UpdateInfo;
import com.s.plugin.platform.model.AuthResponse;

public interface PlatformEventListener {
    void onLoginVerifyFailure(ErrorInfo response);

    void onActivateCanceled();

    void onLoginVerifySuccess(AuthResponse response);

    /**
     * 游戏更新
     *
     * @param response
     */
    public void onGameUpdate(UpdateInfo response);
}
