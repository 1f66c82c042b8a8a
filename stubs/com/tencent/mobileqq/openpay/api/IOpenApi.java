// Stand-in for the QQ wallet SDK's API (billing, plain): whether QQ can pay, the pay call, and
// reading QQ's answer from the intent that reaches the app's callback activity.
package com.tencent.mobileqq.openpay.api;

import android.content.Intent;

import com.tencent.mobileqq.openpay.data.pay.PayApi;

public interface IOpenApi {
    boolean isMobileQQInstalled();

    boolean isMobileQQSupportApi(String api);

    boolean execApi(PayApi api);

    boolean handleIntent(Intent intent, IOpenApiListener listener);
}
