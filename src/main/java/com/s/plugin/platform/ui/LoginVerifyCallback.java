/*
 * Receives the login flow's endings: success with the parsed response, failure with an error, an
 * update left to the game, or a cancelled activation.
 */
package com.s.plugin.platform.ui;

import com.s.plugin.platform.model.AuthResponse;
import com.normevel.model.ErrorInfo;
import com.normevel.model.UpdateInfo;

public interface LoginVerifyCallback {

    public void onLoginVerifySuccess(AuthResponse authResponse);

    public void onLoginVerifyFailure(ErrorInfo error);

    public void onGameUpdate(UpdateInfo updateInfo);

    public void onActivateCanceled();
}
