/*
 * Closes the dialog, then sets the wrapper's account-switch flag before calling
 * `doAccountSwitchLogoutSuccess`, so the flag is already true while that runs.
 */
package com.s.plugin.platform;

import android.content.DialogInterface;

class LogoutConfirmListener implements DialogInterface.OnClickListener {

    final SPlatformWrapper wrapper;

    LogoutConfirmListener(SPlatformWrapper wrapper) {
        this.wrapper = wrapper;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
        this.wrapper.mIsAccountSwitch = true;
        this.wrapper.doAccountSwitchLogoutSuccess();
    }
}
