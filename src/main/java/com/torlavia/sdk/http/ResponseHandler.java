/*
 * Hands ApiCallback results to the main thread. Each call posts a task that first closes the
 * shared loading dialog and then calls the callback.
 */
package com.torlavia.sdk.http;

import android.os.Handler;
import android.os.Looper;

import com.torlavia.sdk.internal.DialogHelper;
import com.torlavia.sdk.net.ApiResponse;

/**
 * 用于回调到主线程，操作UI
 */

public class ResponseHandler extends Handler {

    private ApiCallback callback;

    public ResponseHandler(ApiCallback callback) {
        // Binding to the main Looper makes the posted tasks run on the UI thread, whatever thread
        // calls onSuccess or onFailure.
        super(Looper.getMainLooper());
        this.callback = callback;
    }

    public void onSuccess(final ApiResponse response) {
        // With a null callback nothing is posted, so the loading dialog is not dismissed by this
        // handler.
        if (callback != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    DialogHelper.dismissLoadingDialog();
                    callback.onSuccess(response);
                }
            });
        }
    }

    public void onFailure(final int errcode, final String errmsg) {
        if (callback != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    DialogHelper.dismissLoadingDialog();
                    callback.onFailure(errcode, errmsg);
                }
            });
        }
    }
}
