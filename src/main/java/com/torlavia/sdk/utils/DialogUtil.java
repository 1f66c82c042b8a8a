/*
 * Shows and hides one shared loading dialog held in a static field. The overloads without a
 * Context use the SDK's stored context. Every overload passes through to the three-argument
 * version, which shows nothing unless the context is an Activity that is not finishing. A second
 * show while the dialog is visible only updates its message and cancelable flag. dismissDialog
 * closes the dialog and clears the field, so the next show builds a new one.
 */
package com.torlavia.sdk.utils;

import android.app.Activity;
import android.content.Context;

import com.torlavia.sdk.TorlaviaApi;
import com.torlavia.sdk.view.LoadingDialog;

/**
 * 
* @Description dailog相关工具
* 
 */
public class DialogUtil {

    /**
     * The single dialog shared by all callers; it is null before the first show and after
     * dismissDialog.
     */
    private static LoadingDialog dialog;

    public static void showWaitingDialog() {
        showWaitingDialog(TorlaviaApi.getInstance().getContext());
    }

    public static void showWaitingDialog(String msg) {
        showWaitingDialog(TorlaviaApi.getInstance().getContext(), msg);
    }

    public static void showWaitingDialog(String msg, boolean cancelable) {
        showWaitingDialog(TorlaviaApi.getInstance().getContext(), msg, cancelable);
    }

    public static void showWaitingDialog(Context context) {
        showWaitingDialog(context, null);
    }

    /**
     * 显示等待框
     */
    public static void showWaitingDialog(Context context, String msg) {
        showWaitingDialog(context, msg, false);
    }

    /**
     * 显示等待框
     */
    public static void showWaitingDialog(Context context, String msg, boolean cancelable) {
        if (context == null) {
            return;
        }

        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity.isFinishing()) {
                return;
            }
        } else {
            // Any other context, such as an Application context, is refused, so the no-argument
            // overloads show nothing when the SDK's stored context is not an Activity.
            return;
        }

        // Reusing the visible dialog keeps two windows from stacking; here msg is applied even
        // when null, while a new dialog below skips a null msg.
        if (dialog != null && dialog.isShowing()) {
            dialog.setMessage(msg);
            dialog.setCancelable(cancelable);
            return;
        }

        dialog = new LoadingDialog(context);
        if (msg != null) {
            dialog.setMessage(msg);
        }
        dialog.setCancelable(cancelable);
        dialog.show();

    }

    /**
     * 取消等待框
     */
    public static void dismissDialog() {

        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // The field is cleared even when the dialog was not showing, so a dialog hidden some other
        // way is never reused.
        dialog = null;
    }
}
