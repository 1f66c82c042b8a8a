// Stand-in for the QQ wallet SDK's factory (billing, plain): QQ counts as installed when the
// device has the QQ package, and the wallet here never pays: execApi starts nothing and answers
// false (unpaid).
package com.tencent.mobileqq.openpay.api;

import android.content.Context;
import android.content.pm.PackageManager;

import com.tencent.mobileqq.openpay.data.pay.PayApi;

public class OpenApiFactory {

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
                return false;
            }
        };
    }
}
