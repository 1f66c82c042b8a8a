/*
 * Keeps at most one shared LoadingDialog in a static field, and every show method funnels into
 * showLoadingDialogWithOptions. If a dialog is already showing, that method updates it in place;
 * otherwise it builds a new one. dismissLoadingDialog closes the dialog and clears the field, so
 * the next show builds a fresh one.
 */
package com.torlavia.sdk.internal;

import android.app.Activity;
import android.content.Context;

import com.torlavia.sdk.XNSDK;
import com.torlavia.sdk.view.LoadingDialog;

/**
 * @description: 对话框帮助类
 */
public class DialogHelper {
    private static LoadingDialog loadingDialog;


    public static void showLoadingDialogForSdk() {
        showLoadingDialog(XNSDK.getInstance().getContext());
    }

    public static void showLoadingDialog(Context context) {
        showLoadingDialogWithMessage(context,null);
    }

    public static void showLoadingDialogWithMessage(Context context,String message) {
        showLoadingDialogWithOptions(context, message, false);
    }

    /**
     * Only an Activity that is not finishing can host the dialog; a null or non-Activity context
     * makes the call a no-op. The reuse branch passes even a null message to setMessage, while a
     * new dialog skips a null message.
     */
    public static void showLoadingDialogWithOptions(Context context,String message, boolean cancelable) {
        if (context == null || !(context instanceof Activity) || ((Activity) context).isFinishing())
            return;

        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.setMessage(message);
            loadingDialog.setCancelable(cancelable);
            return;
        }
        loadingDialog = new LoadingDialog(context);
        if (message != null)
            loadingDialog.setMessage(message);
        loadingDialog.setCancelable(cancelable);
        loadingDialog.show();
    }

    public static void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        // The field is cleared even when the dialog was not showing, so a dialog closed some other
        // way is never reused.
        loadingDialog = null;
    }



}
