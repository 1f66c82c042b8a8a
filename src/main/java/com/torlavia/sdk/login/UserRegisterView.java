/*
 * Entry page for phone registration: its one button replaces the current view with
 * UserPhoneCodePwdView. onInit copies is_register and is_find_pwd from the bundle into fields,
 * shows the back button and hides the close button.
 */
package com.torlavia.sdk.login;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

public class UserRegisterView extends LoginBaseView {

    private Button phoneRegisterButton;

    private boolean isRegister;
    private boolean isFindPwd;

    public UserRegisterView(Context context, LoginDialog dialog) {
        super(context, dialog);
        setContentView("layout_user_phone_register");
        initViews(context);
        setListeners();
    }

    private void initViews(Context context) {
        phoneRegisterButton = (Button) findViewByName("phoneVertifyCode");
    }

    private void setListeners() {
        phoneRegisterButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view == phoneRegisterButton) {
            replaceView(UserPhoneCodePwdView.class);
        }
    }

    @Override
    protected void finish() {
        super.finish();

    }

    @Override
    protected void onInit() {
        Bundle bundle = getBundle();
        if (bundle != null) {
            isRegister = bundle.getBoolean("is_register");
            isFindPwd = bundle.getBoolean("is_find_pwd");
        }
        setCloseVisiable(View.GONE);
        setBackBtnVisiable(View.VISIBLE);
    }
}
