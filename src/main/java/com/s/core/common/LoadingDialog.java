/*
 * Loading dialog that the user cannot cancel, which sets its message text before each show.
 */
package com.s.core.common;

import android.content.Context;

/**
 * SDK通用加载框, 即登录SDK的加载框, 显示时带上提示文字
 */
public class LoadingDialog extends com.torlavia.sdk.view.LoadingDialog {

    public LoadingDialog(Context context) {
        super(context);
        setCancelable(false);
    }

    public void show(String message) {
        setMessage(message);
        show();
    }
}
