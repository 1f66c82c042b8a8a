/*
 * Moves request results onto the main thread: the handler is bound to the main Looper, so each
 * dispatch posts the RequestCallback call there whatever thread calls it, and with a null callback
 * both dispatches do nothing.
 */
package com.s.network;

import android.os.Handler;
import android.os.Looper;

public class CallbackHandler extends Handler {
    private final RequestCallback callback;

    public CallbackHandler(RequestCallback callback) {
        super(Looper.getMainLooper());
        this.callback = callback;
    }

    public void dispatchFailure(final int code, final String message) {
        if (callback != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    callback.onFailure(code, message);
                }
            });
        }
    }

    public void dispatchSuccess(final String response) {
        if (callback != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess(response);
                }
            });
        }
    }
}
