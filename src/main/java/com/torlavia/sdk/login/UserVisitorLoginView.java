/*
 * Shows the visitor account name after a visitor login and offers to bind a phone or to skip.
 * onInit reads the name from DataCenter. If the bundle flags that the view was opened from
 * payment, the texts change to ask for binding before recharging. The bind button opens
 * UserSendPhoneCodeView with type "bind", and finish decides where going back leads.
 */
package com.torlavia.sdk.login;

import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.torlavia.sdk.utils.DataCenter;

public class UserVisitorLoginView extends LoginBaseView {

	private TextView visitorNameText, skipText, desc2Text, desc1Text;
	private Button bindPhoneButton;
	/**
	 * Read from "is_from_pay", defaulting to false. It changes the texts in onInit and makes
	 * finish close the dialog.
	 */
	private boolean fromPay;

	public UserVisitorLoginView(Context context, LoginDialog dialog) {
		super(context, dialog);
		setContentView("xn_layout_user_visitor_login");
		initViews(context);
		bindListeners();
	}

	private void bindListeners() {
		skipText.setOnClickListener(this);
		bindPhoneButton.setOnClickListener(this);
	}

	private void initViews(Context context) {
		skipText = (TextView) findViewByName("skip");
		bindPhoneButton = (Button) findViewByName("bt_bind_phone");
		visitorNameText = (TextView) findViewByName("tv_visitor_name");
		desc1Text = (TextView) findViewByName("tv_desc1");
		desc2Text = (TextView) findViewByName("tv_desc2");
	}

	@Override
	public void onClick(View view) {
		if (view == skipText) {
			// Skipping closes the whole dialog, even when the label reads "返回" in the payment
			// case.
			close();
		} else if (view == bindPhoneButton) {
			Bundle bundle = new Bundle();
			bundle.putString("type", "bind");
			startViewWithBundle(UserSendPhoneCodeView.class, bundle);
		}
	}

	@Override
	protected void onInit() {
		super.onInit();
		if (DataCenter.getInstance().mUserInfo != null)
			visitorNameText.setText(DataCenter.getInstance().mUserInfo.username);
		setTitleText("游客登录");
		// The close icon is hidden, so the view is left only through skip or binding.
		setCloseVisiable(View.GONE);
		// setFlags replaces all of the paint's flags with underline alone; it does not add
		// underline to the existing ones.
		visitorNameText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

		Bundle bundle = getBundle();
		if (bundle != null) {
			fromPay = bundle.getBoolean("is_from_pay", false);
			if (fromPay) {
				setTitleText("游客帐号");
				desc1Text.setText("根据相关规定，");
				desc2Text.setText("需要绑定手机号才能充值哟~");
				skipText.setText("返回");
			}
		}
	}

	@Override
	protected void finish() {
		// With fromPay, the dialog closes and goBackTo(UserLoginView) still runs afterwards; otherwise
		// only goBackTo runs.
		if (fromPay) {
			close();
		}
		goBackTo(UserLoginView.class);
	}

}
