/*
 * Creates a payment order. The constructor shows a loading indicator, sends the "order" request,
 * and hides the indicator in both callbacks. A parsed success goes to onCreatePayOrderSuccess. A
 * server refusal shows a non-cancelable dialog whose button reports the refusal as a failure,
 * while a network failure is reported at once together with a toast.
 */
package com.s.plugin.platform.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.s.core.common.BaseLoadingController;
import com.s.core.common.SLog;
import com.s.core.common.SUtils;
import com.sdk.core.language.LanguageManager;
import com.s.plugin.platform.model.PayOrderResponse;
import com.normevel.model.ErrorInfo;
import com.s.network.NetworkRequests;
import com.s.network.RequestCallback;

import java.util.Map;

public final class PayOrderController extends BaseLoadingController { // 创建订单流程

    private PayOrderCallback callback;
    public PayOrderController(Context context, Map<String, String> params, PayOrderCallback callback) {
        super(context);
        this.callback = callback;
        showLoading(LanguageManager.getInstance().getText("loading"));
        NetworkRequests.requestWithParams(getContext(), 2, "order", params, new RequestCallback() {
            @Override
            public void onFailure(int errno, String errmsg) {
                hideLoading();
                // Network failures are always reported with code 30010 and the text timeout, while
                // the toast shows the actual message.
                if(null != callback)
                    callback.onCreatePayOrderFailure(new ErrorInfo(30010, "timeout"));
                SUtils.showToast(getContext(), errmsg);
            }

            @Override
            public void onSuccess(String jsonStr) {
                hideLoading();
                PayOrderResponse response = new PayOrderResponse(jsonStr);
                if(response.success){
                    callback.onCreatePayOrderSuccess(response);
                }else {
                    showPayFailureDialog(response);
                }
            }
        });
    }

    private void showPayFailureDialog(PayOrderResponse response){
        String okText = LanguageManager.getInstance().getText("confirm");
        // A server errno of 30010 relabels the button with the continue_the_game text instead of
        // confirm.
        if(30010 == response.errno){
            SLog.e("充值关闭");
            okText = LanguageManager.getInstance().getText("continue_the_game");
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext(),
                AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        builder.setTitle(response.title);
        builder.setMessage(response.errmsg);
        builder.setCancelable(false);
        builder.setPositiveButton(okText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // The failure carries the server's errno, and a null message is replaced by the
                // fixed 充值关闭 text.
                if(null!=callback)
                    callback.onCreatePayOrderFailure(new ErrorInfo(response.errno, null==response.errmsg?"充值关闭":response.errmsg));
            }
        });
        builder.show();
    }
}
