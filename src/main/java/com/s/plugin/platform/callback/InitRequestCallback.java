/*
 * Receives the outcome of the platform init request: data on success, an ErrorInfo on failure.
 */
package com.s.plugin.platform.callback;

import com.normevel.model.ErrorInfo;

public interface InitRequestCallback {

    void onInitSuccess(String data);

    void onInitFailed(ErrorInfo errInfo);
}
