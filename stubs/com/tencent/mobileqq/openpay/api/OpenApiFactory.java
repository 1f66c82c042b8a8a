// Stand-in for the QQ wallet SDK's factory (billing, plain): QQ counts as installed when the
// device has the QQ package. The wallet here never pays: execApi answers at once through the
// app's callback scheme (as QQ does when the player leaves it) with retCode -1, cancelled. Only a
// test may set paid, which makes it answer retCode 0.
package com.tencent.mobileqq.openpay.api;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.tencent.mobileqq.openpay.data.pay.PayApi;
import com.tencent.mobileqq.openpay.data.pay.PayResponse;

public class OpenApiFactory {
    /** Set by tests only: null or false answers cancelled. */
    public static Boolean paid;

    public static IOpenApi getInstance(final Context context, final String appId) {
        return new IOpenApi() {
            @Override
            public boolean isMobileQQInstalled() {
                try {
                    context.getPackageManager().getPackageInfo("com.tencent.mobileqq", 0);
                    return true;
                } catch (PackageManager.NameNotFoundException e) {
                    return false;
                }
            }

            @Override
            public boolean isMobileQQSupportApi(String api) {
                return isMobileQQInstalled();
            }

            @Override
            public boolean execApi(PayApi api) {
                if (!api.checkParams()) {
                    return false;
                }
                boolean done = Boolean.TRUE.equals(paid);
                Intent answer = new Intent(Intent.ACTION_VIEW, Uri.parse(api.callbackScheme + "://pay"))
                        .putExtra("apiName", "pay").putExtra("serialNumber", api.serialNumber)
                        .putExtra("retCode", done ? 0 : -1).putExtra("retMsg", done ? "" : "用户取消支付");
                context.startActivity(answer);
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IOpenApiListener listener) {
                if (intent == null || !intent.hasExtra("retCode")) {
                    return false;
                }
                PayResponse response = new PayResponse();
                response.apiName = intent.getStringExtra("apiName");
                response.serialNumber = intent.getStringExtra("serialNumber");
                response.retCode = intent.getIntExtra("retCode", -1);
                response.retMsg = intent.getStringExtra("retMsg");
                listener.onOpenResponse(response);
                return true;
            }
        };
    }
}
