/*
 * Runs the first step of changing the bound phone: proving control of the current number. onInit
 * takes that number from DataCenter's user info and shows it masked. getVercode requests a
 * "verify" code for it. verifyOldPhone checks the typed code, then passes the returned sms_time,
 * sms_token and sms_key, together with the old number, to UserUpdateNewPhoneView.
 */
package com.torlavia.sdk.login;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.torlavia.sdk.net.ApiClient;
import com.torlavia.sdk.net.ApiResponse;
import com.torlavia.sdk.net.ResultCallback;
import com.torlavia.sdk.utils.CountDownTimerUtil;
import com.torlavia.sdk.utils.DataCenter;
import com.torlavia.sdk.utils.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public class UserUpdateOldPhoneView extends LoginBaseView {

	private Button timerButton;
	private Button submitButton;
	private TextView mobileText;
	private EditText vercodeEdit;

	/**
	 * Set only in onInit. The code request and the check both use this value, never anything the
	 * user types.
	 */
	private String mobile;

	public UserUpdateOldPhoneView(Context context, LoginDialog dialog) {
		super(context, dialog);
		setContentView("xn_layout_user_update_old_phone");
		initViews();
		bindListeners();
	}

	private void initViews() {
		mobileText = (TextView) findViewByName("mobile_tv");
		vercodeEdit = (EditText) findViewByName("et_vercode");
		timerButton = (Button) findViewByName("bt_timer");
		submitButton = (Button) findViewByName("bt_submit");

	}

	private void bindListeners() {
		timerButton.setOnClickListener(this);
		submitButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		if (view == timerButton) {
			getVercode();
		} else if (view == submitButton) {
			verifyOldPhone();
		}
	}

	private void verifyOldPhone() {
		final String smsVercode = vercodeEdit.getText().toString().trim();
		// An empty code shakes the view and stops here, before any request is made.
		if (TextUtils.isEmpty(smsVercode)) {
			shakeContent();
			ToastUtil.showShortToast("验证码不能为空喵~");
			return;
		}

		Map<String, String> params = new HashMap<String, String>();
		params.put("mobile", mobile);
		params.put("vercode", smsVercode);
		// "verify" matches the type sent in getVercode. The code must have been requested for this
		// same purpose.
		params.put("type", "verify");

		ApiClient.checkVerCode(params, new ResultCallback() {

			@Override
			public void onSuccess(ApiResponse response) {
				if (response.isSuccess()) {
					try {
						String sms_time = response.getString("sms_time");
						String sms_token = response.getString("sms_token");
						String sms_key = response.getString("sms_key");

						// These keys must match the ones UserUpdateNewPhoneView.onInit reads, or
						// the next step receives nulls.
						Bundle bundle = new Bundle();
						bundle.putString("sms_time", sms_time);
						bundle.putString("sms_token", sms_token);
						bundle.putString("sms_key", sms_key);
						bundle.putString("old_mobile", mobile);
						startViewWithBundle(UserUpdateNewPhoneView.class, bundle);
					} catch (JSONException e) {
						// A malformed response is only printed, and the user stays on this step
						// with no message.
						e.printStackTrace();
					}
				} else {
					shakeContent();
					ToastUtil.showShortToast(response.getErrmsg());
				}
			}

			@Override
			public void onError(int code, String msg) {
				shakeContent();
				ToastUtil.showComToast(msg);
			}
		});
	}

	private void getVercode() {
		// 开启倒计时效果
		new CountDownTimerUtil(getContext(), timerButton, 60000, 1000).start();

		// This step has no input to check. The code is always requested for the stored number,
		// after the 60-second countdown has been started.
		Map<String, String> params = new HashMap<String, String>();
		params.put("mobile", mobile);
		params.put("type", "verify");

		ApiClient.getVerCode(params, new ResultCallback() {

			@Override
			public void onSuccess(ApiResponse response) {
				if (response.isSuccess()) {
					ToastUtil.showShortToast("验证码已发送至手机，请注意查收~");
				} else {
					shakeContent();
					ToastUtil.showShortToast(response.getErrmsg());
				}
			}

			@Override
			public void onError(int code, String msg) {
				shakeContent();
				ToastUtil.showComToast(msg);
			}
		});
	}

	@Override
	protected void onInit() {
		super.onInit();
		setTitleText("换绑手机");

		// mobile stays null when no user info is loaded; the masking below then leaves it as it is.
		if (DataCenter.getInstance().mUserInfo != null) {
			mobile = DataCenter.getInstance().mUserInfo.mobile;
		}

		// Needs at least 11 characters, e.g. 13812345678 shows as 138****5678; a shorter or missing
		// number is shown as it is.
		String mHideMobile = mobile != null && mobile.length() >= 11 ? mobile.substring(0, 3) + "****" + mobile.substring(7, 11) : mobile;
		// The masked form is only shown on screen; the requests use the full number.
		mobileText.setText(mHideMobile);
	}

}
