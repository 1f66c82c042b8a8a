package com.s.plugin.platform.callback;

import com.normevel.model.ErrorInfo;

/**
 * Reports the result of the platform init request.
 */
public interface InitCallback2 {

    /**
     * The data may be null.
     */
    void onInitSuccess(String data);

    void onInitFailed(ErrorInfo errInfo);
}
