package com.s.plugin.platform.callback;

import com.normevel.model.ErrorInfo;
import com.s.plugin.platform.ui.LoginCallback2;

/**
 * Receives the outcome of creating a pay order; a failure carries an ErrorInfo.
 */
public interface PayOrderListener {

    public void onCreatePayOrderSuccess(LoginCallback2 response);

    public void onCreatePayOrderFailure(ErrorInfo response);

}
