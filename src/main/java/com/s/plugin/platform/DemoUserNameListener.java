/*
 * Handles the confirm button of the demo login dialog. The entered name is trimmed; an empty name
 * shows a toast and stops. Otherwise the name is saved under `_DemoUserName_` and login
 * verification starts with it as `uid`.
 */
package com.s.plugin.platform;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Map;

class DemoUserNameListener implements DialogInterface.OnClickListener {

    final EditText editText;

    final SharedPreferences.Editor editor;

    final SPlatformWrapper wrapper;

    DemoUserNameListener(SPlatformWrapper wrapper, EditText editText, SharedPreferences.Editor editor) {
        this.wrapper = wrapper;
        this.editText = editText;
        this.editor = editor;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
        String userName = this.editText.getText().toString().trim();
        if (userName == null || userName.length() == 0) {
            Toast.makeText(this.wrapper.getActivity(), "", Toast.LENGTH_SHORT).show();
            return;
        }
        this.editor.putString("_DemoUserName_", userName);
        // `commit` writes synchronously, so the next demo dialog is filled in with this name.
        this.editor.commit();
        Map platformInfo = new HashMap();
        platformInfo.put("uid", userName);
        this.wrapper.doLoginVerify(platformInfo);
    }
}
