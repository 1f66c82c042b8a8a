/*
 * Shows a page whose send-code button moves to MobileAccountPage; on show it reads two flags from
 * the passed bundle and swaps the close button for a back button. The constructor inflates the
 * layout first and then binds views and the listener, so the button exists before it gets its
 * listener.
 */
package com.torlavia.sdk.page;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

/**
 * 	手机获取验证码
 * 	布局文件名：layout_user_phone_register
 */
public class PhoneRegisterPage extends LoginPage{
	
	private Button sendCodeButton;
	private boolean isRegister;
	private boolean isFindPwd;
	

	public PhoneRegisterPage(Context context, LoginDialog dialog) {
		super(context, dialog);
		inflateLayout("layout_user_phone_register");
		bindViews(context);
		initListener();
	}
	
	private void bindViews(Context context) {
		sendCodeButton = (Button) findViewByName("phoneVertifyCode");
	}

	private void initListener() {
		sendCodeButton.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		// Only the send-code button is registered with this listener, so no other view leads to
		// the navigation.
		if(v == sendCodeButton){
			navigateTo(MobileAccountPage.class);
		}
	}
	
	@Override
	protected void onBackPressed() {
		super.onBackPressed();
	}
	
	@Override
	protected void onShow() {
		Bundle bundle = getBundle();
		// Without a bundle the two flags keep their previous values, which are false on the first
		// show.
		if(bundle != null){
			isRegister = bundle.getBoolean("is_register");
			isFindPwd = bundle.getBoolean("is_find_pwd");
		}
		setCloseVisibility(View.GONE);
		setBackVisibility(View.VISIBLE);
	}

}
