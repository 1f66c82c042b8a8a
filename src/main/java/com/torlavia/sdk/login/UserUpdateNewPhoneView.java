/*
 * Runs the second step of changing the bound phone: request a code for the new number, check it,
 * then submit the change. onInit takes the old number and its proof of verification (sms_time,
 * sms_token, sms_key) from the bundle built by UserUpdateOldPhoneView. getVercode records the new
 * number and requests a "change" code for it. submitNewPhone checks that code and then sends both
 * numbers' proofs to changeBindMobile. On success the user is logged out and the dialog closes.
 * Because newMobile is assigned only in getVercode, a code must be requested before submitting.
 */
package com.torlavia.sdk.login;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.torlavia.sdk.TorlaviaApi;
import com.torlavia.sdk.net.ApiClient;
import com.torlavia.sdk.net.ApiResponse;
import com.torlavia.sdk.net.ResultCallback;
import com.torlavia.sdk.utils.CountDownTimerUtil;
import com.torlavia.sdk.utils.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public class UserUpdateNewPhoneView extends LoginBaseView {
	private EditText mobileEdit;
	private EditText vercodeEdit;
	private Button timerButton;
	private Button submitButton;

	/**
	 * Assigned only when a code is requested, so submitting uses the number typed at that moment,
	 * not what the field holds later.
	 */
	private String newMobile;
	/**
	 * These three fields hold the old number's verification proof. They are sent back unchanged in
	 * the change request.
	 */
	private String smsTime;
	private String smsToken;
	private String smsKey;

	/**
	 * Stays null, like the proof fields, when the view opens without a bundle.
	 */
	private String oldMobile;

	public UserUpdateNewPhoneView(Context context, LoginDialog dialog) {
		super(context, dialog);
		setContentView("xn_layout_user_update_new_phone");
		initViews();
		bindListeners();
	}

	private void initViews() {
		mobileEdit = (EditText) findViewByName("et_mobile");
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
			submitNewPhone();
		}

	}

	private void submitNewPhone() {
		final String newSmsVercode = vercodeEdit.getText().toString().trim();
		// Only the code is checked for emptiness here; the number was already checked in
		// getVercode.
		if (TextUtils.isEmpty(newSmsVercode)) {
			shakeContent();
			ToastUtil.showShortToast("验证码不能为空喵~");
			return;
		}

		Map<String, String> params = new HashMap<String, String>();
		params.put("mobile", newMobile);
		params.put("vercode", newSmsVercode);
		// "change" must match the type used when the code was requested in getVercode.
		params.put("type", "change");

		ApiClient.checkVerCode(params, new ResultCallback() {
			// These fields hold the new number's proof. They live only for this request and are
			// used as soon as they are read.
			private String newSmsTime, newSmsToken, newSmsKey;

			@Override
			public void onSuccess(ApiResponse response) {
				if (response.isSuccess()) {
					try {
						newSmsTime = response.getString("sms_time");
						newSmsToken = response.getString("sms_token");
						newSmsKey = response.getString("sms_key");

						// The old number's fields come from the bundle and the new_ fields from
						// this response. Both sets are needed for the change request.
						Map<String, String> submitParams = new HashMap<String, String>();
						submitParams.put("mobile", oldMobile);
						submitParams.put("sms_time", smsTime);
						submitParams.put("sms_token", smsToken);
						submitParams.put("sms_key", smsKey);
						submitParams.put("new_mobile", newMobile);
						submitParams.put("new_sms_time", newSmsTime);
						submitParams.put("new_sms_token", newSmsToken);
						submitParams.put("new_sms_key", newSmsKey);

						ApiClient.changeBindMobile(submitParams, new ResultCallback() {

							@Override
							public void onSuccess(ApiResponse response) {
								if (response.isSuccess()) {
									ToastUtil.showShortToast("换绑成功~请用新手机号登录");
									// The session is logged out before closing, so the user signs
									// in again with the new number.
									TorlaviaApi.getInstance().logout();
									close();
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
					} catch (JSONException e) {
						// A missing field in the check response is only printed. The change
						// request is not sent and no message is shown.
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
		newMobile = mobileEdit.getText().toString().trim();
		if (TextUtils.isEmpty(newMobile)) {
			shakeContent();
			ToastUtil.showShortToast("手机号不能为空喵~");
			return;
		}

		// 开启倒计时效果
		new CountDownTimerUtil(getContext(), timerButton, 60000, 1000).start();

		// The 60-second countdown, ticking every second, is started above before the request is
		// made. It keeps running even if sending the code fails.
		Map<String, String> params = new HashMap<String, String>();
		params.put("mobile", newMobile);
		params.put("type", "change");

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
		setTitleText("换绑手机号");
		Bundle bundle = getBundle();
		if (bundle != null) {
			// Each of these values is read without a default, so a missing key leaves the field
			// null.
			smsTime = bundle.getString("sms_time");
			smsToken = bundle.getString("sms_token");
			smsKey = bundle.getString("sms_key");

			oldMobile = bundle.getString("old_mobile");
		}
	}

}
