/*
 * Base for request flows that show a loading dialog, holding the given context and one dialog
 * shared by showLoading and hideLoading.
 */
package com.s.core.common;

import android.content.Context;

/**
 * 带加载框的请求流程基类
 */
public abstract class BaseLoadingController {
    private final Context context;
    private LoadingDialog loadingDialog;

    public BaseLoadingController(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    protected void showLoading(String message) {
        // The dialog is created on first use and then reused, so repeated calls only change its
        // text.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(context);
        }
        loadingDialog.show(message);
    }

    protected void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }
}
