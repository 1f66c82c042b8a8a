// Stand-in for Alipay's PayTask (billing, plain): no payment can be made here, so every pay call
// answers the user-cancelled status 6001 in Alipay's result format.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    public PayTask(Activity activity) {
    }

    public String pay(String orderInfo, boolean showLoading) {
        return "resultStatus={6001};memo={用户中途取消};result={}";
    }
}
