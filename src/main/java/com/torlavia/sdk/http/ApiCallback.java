/*
 * Adapts the net layer's ResultCallback for API calls: its onError is forwarded to onFailure, so
 * subclasses implement only onSuccess and onFailure, and onLoading does nothing unless overridden.
 */
package com.torlavia.sdk.http;

import com.torlavia.sdk.net.ApiResponse;
import com.torlavia.sdk.net.ResultCallback;

/**
 * net.ApiClient 的回调, 失败时转到 onFailure
 */
public abstract class ApiCallback extends ResultCallback {

    public void onLoading(long current, long total) {
    }

    public abstract void onSuccess(ApiResponse rsp);

    public abstract void onFailure(int rspCode, String errMsg);

    @Override
    public void onError(int code, String message) {
        onFailure(code, message);
    }
}
