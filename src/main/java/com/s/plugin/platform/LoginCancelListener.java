/*
 * Cancel button of the demo login dialog: closes the dialog, clears the wrapper's
 * demo-failure-dialog flag, then reports a login-cancel error through `doLoginFailure`.
 */
package com.s.plugin.platform;

import android.content.DialogInterface;

import com.s.plugin.platform.model.PlatformError;

class LoginCancelListener implements DialogInterface.OnClickListener {

    final SPlatformWrapper wrapper;

    LoginCancelListener(SPlatformWrapper wrapper) {
        this.wrapper = wrapper;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
        this.wrapper.mIsDemoLoginFailureDialogShowing = false;
        this.wrapper.doLoginFailure(PlatformError.loginCancelError());
    }
}
