// Stand-in for UnionPay's UPPayAssistEx (billing, plain): the UnionPay payment plugin is not
// installed here, so startPay starts nothing and answers PLUGIN_NOT_FOUND (unpaid).
package com.unionpay;

import android.app.Activity;

public class UPPayAssistEx {
    public static final int PLUGIN_NOT_FOUND = -1;

    public static int startPay(Activity activity, String spId, String sysProvider, String tn, String mode) {
        return PLUGIN_NOT_FOUND;
    }
}
