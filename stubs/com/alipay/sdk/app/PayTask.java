// Stand-in for Alipay's PayTask (billing, plain): no payment can be made here, so every pay call
// answers the user-cancelled status 6001 in Alipay's result format. Only a test may set paid,
// which makes the next calls answer 9000.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    /** Set by tests only: null or false answers cancelled. */
    public static Boolean paid;

    public PayTask(Activity activity) {
    }

    public String pay(String orderInfo, boolean showLoading) {
        if (Boolean.TRUE.equals(paid)) {
            return "resultStatus={9000};memo={};result={" + orderInfo + "}";
        }
        return "resultStatus={6001};memo={用户中途取消};result={}";
    }
}
