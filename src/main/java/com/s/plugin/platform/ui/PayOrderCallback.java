/*
 * Receives the order-creation result: the parsed response on success, or an ErrorInfo on failure.
 */
package com.s.plugin.platform.ui;

import com.s.plugin.platform.model.PayOrderResponse;
import com.normevel.model.ErrorInfo;

public interface PayOrderCallback { //创建订单回调

    public void onCreatePayOrderSuccess(PayOrderResponse response);

    public void onCreatePayOrderFailure(ErrorInfo error);

}
