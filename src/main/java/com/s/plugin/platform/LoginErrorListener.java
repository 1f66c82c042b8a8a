/*
 * Closes the dialog, then reports a generic login failure to the wrapper through `doLoginFailure`
 * with `PlatformError.loginFailError()`.
 */
package com.s.plugin.platform;

import android.content.DialogInterface;

import com.s.plugin.platform.model.PlatformError;

class LoginErrorListener implements DialogInterface.OnClickListener {

    final SPlatformWrapper wrapper;

    LoginErrorListener(SPlatformWrapper wrapper) {
        this.wrapper = wrapper;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
        this.wrapper.doLoginFailure(PlatformError.loginFailError());
    }
}
