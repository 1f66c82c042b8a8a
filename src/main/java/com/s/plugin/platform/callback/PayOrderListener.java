/*
 * Receives the result of creating a pay order: the parsed response on success, an ErrorInfo on
 * failure.
 */
package com.s.plugin.platform.callback;

import com.normevel.model.ErrorInfo;
import com.s.plugin.platform.model.PayOrderResponse;

public interface PayOrderListener {

    public void onCreatePayOrderSuccess(PayOrderResponse response);

    public void onCreatePayOrderFailure(ErrorInfo response);

}
