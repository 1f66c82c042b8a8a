/*
 * Confirm button of the account-switch dialog. It clears the saved demo name and temporary login
 * data before calling `doLogin`, so a demo dialog that opens reads the cleared name. It then shows
 * a long toast.
 */
package com.s.plugin.platform;

import android.content.DialogInterface;
import android.widget.Toast;

class SwitchAccountSuccessListener implements DialogInterface.OnClickListener {

    final SPlatformWrapper wrapper;

    SwitchAccountSuccessListener(SPlatformWrapper wrapper) {
        this.wrapper = wrapper;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
        this.wrapper.clearLoginInfo();
        this.wrapper.doLogin();
        Toast.makeText(this.wrapper.getActivity(), "切换账号成功，此时SDK会重新调起登录，游戏请返回登录前的页面", Toast.LENGTH_LONG).show();
    }
}
