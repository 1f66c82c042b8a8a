// Stand-in for UnionPay's UPPayAssistEx (billing, plain): startPay opens the stand-in UnionPay
// screen for a result, which answers the caller's onActivityResult with pay_result "cancel"
// (unpaid). Only a test may set paid, which makes it answer "success".
package com.unionpay;

import android.app.Activity;
import android.content.Intent;

public class UPPayAssistEx {
    /** Set by tests only: null or false answers cancelled. */
    public static Boolean paid;

    public static void startPay(Activity activity, String spId, String sysProvider, String tn, String mode) {
        activity.startActivityForResult(new Intent(activity, UPPayActivity.class).putExtra("tn", tn).putExtra("mode", mode), 10);
    }
}
