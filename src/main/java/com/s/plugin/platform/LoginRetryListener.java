/*
 * Closes the dialog and reopens the demo login dialog through `doDemoLogin`, which builds it on
 * the UI thread.
 */
package com.s.plugin.platform;

import android.content.DialogInterface;

class LoginRetryListener implements DialogInterface.OnClickListener {

    final SPlatformWrapper wrapper;

    LoginRetryListener(SPlatformWrapper wrapper) {
        this.wrapper = wrapper;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
        this.wrapper.doDemoLogin();
    }
}
