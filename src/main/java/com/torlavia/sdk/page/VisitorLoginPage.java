/*
 * Shown after a visitor login: it displays the visitor's username underlined and offers to skip or
 * to bind a phone. Binding goes to SendPhoneCodePage with type bind. When opened with is_from_pay
 * set, the texts say a phone must be bound before paying, and the skip text reads as return.
 */
package com.torlavia.sdk.page;

import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.torlavia.sdk.utils.DataCenter;

/**
 * 游客登录页面
 * 布局文件名：xn_layout_user_visitor_login
 *
 */
public class VisitorLoginPage extends LoginPage {

	private TextView skipText;
	private Button bindPhoneButton;
	private TextView visitorNameText;
	private TextView descText1;
	private TextView descText2;
	/**
	 * Set from the bundle in onShow and read by onBackPressed, so back follows the flag from the
	 * last show.
	 */
	private boolean isFromPay;



	public VisitorLoginPage(Context context, LoginDialog dialog) {
		super(context, dialog);
		inflateLayout("xn_layout_user_visitor_login");
		bindViews(context);
		initListener();
	}

	private void initListener() {
		//跳过
		skipText.setOnClickListener(this);
		bindPhoneButton.setOnClickListener(this);
	}

	private void bindViews(Context context) {
		skipText = (TextView) findViewByName("skip");
		bindPhoneButton = (Button) findViewByName("bt_bind_phone");
		visitorNameText = (TextView) findViewByName("tv_visitor_name");
		descText1 = (TextView) findViewByName("tv_desc1");
		descText2 = (TextView) findViewByName("tv_desc2");
		
	}

	@Override
	public void onClick(View v) {
		if(v == skipText){
			// Skip closes the dialog without binding a phone.
			close();
        } else if (v == bindPhoneButton) {
        	Bundle bundle = new Bundle();
        	bundle.putString("type","bind");//类型 reg=注册 resetpwd =重置密码 bind =绑定手机
			navigateTo(SendPhoneCodePage.class,bundle);
        }
	}

	@Override
	protected void onShow() {
		super.onShow();
		if(DataCenter.getInstance().mUserInfo != null) {
			visitorNameText.setText(DataCenter.getInstance().mUserInfo.username);
		}
		setTitleText("游客登录");
		setCloseVisibility(View.GONE);
		// The underline is set on the text paint rather than in the string, so it stays when the
		// name text changes.
		visitorNameText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		Bundle bundle = getBundle();
		if(bundle != null) {
			// Defaults to false when the key is absent, so a bundle from another entry point keeps
			// the normal texts.
			isFromPay = bundle.getBoolean("is_from_pay",false);
			if(isFromPay){
				setTitleText("游客帐号");
				descText1.setText("根据相关规定，");
				descText2.setText("需要绑定手机号才能充值哟~");
				skipText.setText("返回");
			}
		}
	}

	@Override
	protected void onBackPressed() {
		// From payment, back closes the dialog and then still opens UserLoginPage; otherwise it only
		// opens UserLoginPage.
		if(isFromPay){
			close();
		}
		pushPage(UserLoginPage.class);

	}
}
