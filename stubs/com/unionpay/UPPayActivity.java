// Stand-in for UnionPay's pay screen (billing, plain): nothing can be paid here, so it answers
// at once with pay_result "cancel", or "success" when a test set UPPayAssistEx.paid.
package com.unionpay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class UPPayActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_OK, new Intent().putExtra("pay_result", Boolean.TRUE.equals(UPPayAssistEx.paid) ? "success" : "cancel"));
        finish();
    }
}
