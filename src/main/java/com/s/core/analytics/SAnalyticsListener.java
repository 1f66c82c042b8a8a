/*
 * Listener for sendData: parsed response on success, error code and message on failure.
 */
package com.s.core.analytics;

import com.normevel.model.ServerResponse;

public interface SAnalyticsListener {
    void onSuccess(ServerResponse response);

    void onFailed(int errno, String errmsg);
}
