/*
 * Second step of changing the bound phone. It receives the old number and the old number's
 * sms_time, sms_token and sms_key from the bundle, requests a change code for a new number, and
 * checks that code on submit. The check returns a matching set of values for the new number. Both
 * sets and both numbers then go to ApiClient.changeBindMobile in one request. On success the SDK
 * logs out and the dialog closes, so the user has to log in again with the new number.
 */
package com.torlavia.sdk.page;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.torlavia.sdk.XNSDK;
import com.torlavia.sdk.http.ApiCallback;
import com.torlavia.sdk.net.ApiClient;
import com.torlavia.sdk.net.ApiResponse;
import com.torlavia.sdk.utils.CountDownTimerUtil;
import com.torlavia.sdk.utils.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

/**
 * 换绑新手机页面
 * 布局文件名：xn_layout_user_update_new_phone
 *
 */
public class UpdateNewPhonePage extends LoginPage {
	private EditText newMobileEdit;
	private EditText verifyCodeEdit;
	private Button timerButton;
	private Button submitButton;
	/**
	 * These fields are filled from the bundle that UpdateOldPhonePage passes, read in onShow, and
	 * used only when the change request is built.
	 */
	private String smsTime;
	private String smsToken;
	private String smsKey;
	private String oldMobile;
	/**
	 * Captured when a code is requested, not at submit, so the number that is checked and rebound
	 * is the one the code went to, even if the field is edited afterwards.
	 */
	private String newMobile;

	public UpdateNewPhonePage(Context context, LoginDialog dialog) {
		super(context, dialog);
		//换绑新手机；
		inflateLayout("xn_layout_user_update_new_phone");
		initView();
		initListener();
	}


	private void initView() {
		newMobileEdit = (EditText) findViewByName("et_mobile");
		verifyCodeEdit = (EditText) findViewByName("et_vercode");
		timerButton = (Button) findViewByName("bt_timer");
		submitButton = (Button) findViewByName("bt_submit");
	}

	private void initListener() {
		timerButton.setOnClickListener(this);
		submitButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == timerButton) {
			requestNewMobileCode();
		} else if (v == submitButton) {
			submitNewMobile();
		}
	}
	//提交新手机号的验证码并换绑
	private void submitNewMobile() {
		String vercode = verifyCodeEdit.getText().toString().trim();
		if (TextUtils.isEmpty(vercode)){
			shakeContent();
			ToastUtil.showShortToast("验证码不能为空喵~");
			return;
		}
		Map<String, String> requestMap = new HashMap<String, String>();
		requestMap.put("mobile",newMobile);
		requestMap.put("vercode",vercode);
		// Type change is the same type the code was requested with in requestNewMobileCode.
		requestMap.put("type","change");
		ApiClient.checkVerCode(requestMap, new ApiCallback() {
			// These fields on the callback hold the new number's values only between the check and
			// the change request.
			private String newSmsTime;
			private String newSmsToken;
			private String newSmsKey;

			@Override
			public void onSuccess(ApiResponse response) {
				//返回sms_time, sms_token, sms_key
				if (response.isSuccess()){
					try {
						newSmsTime = response.getString("sms_time");
						newSmsToken = response.getString("sms_token");
						newSmsKey = response.getString("sms_key");
						// This inner map hides the outer requestMap and carries both sets of
						// values: the old number's from the bundle and the new number's just
						// returned.
						Map<String, String> requestMap = new HashMap<String, String>();
						requestMap.put("mobile",oldMobile);
						requestMap.put("sms_time",smsTime);
						requestMap.put("sms_token",smsToken);
						requestMap.put("sms_key",smsKey);
						requestMap.put("new_mobile",newMobile);
						requestMap.put("new_sms_time",newSmsTime);
						requestMap.put("new_sms_token",newSmsToken);
						requestMap.put("new_sms_key",newSmsKey);
						ApiClient.changeBindMobile(requestMap, new ApiCallback() {
							@Override
							public void onSuccess(ApiResponse response) {
								if (response.isSuccess()){
									ToastUtil.showShortToast("换绑成功~请用新手机号登录");
									//执行退出账号
									XNSDK.getInstance().logout();
									close();
								}
							}

							@Override
							public void onFailure(int code, String msg) {
								shakeContent();
								ToastUtil.showComToast(msg);
							}
						});

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}else{
					shakeContent();
					ToastUtil.showShortToast(response.getMessage());
				}
			}

			@Override
			public void onFailure(int code, String msg) {
				shakeContent();
				ToastUtil.showComToast(msg);
			}
		});
	}

	//获取需要绑定的手机号的验证码
	private void requestNewMobileCode() {
		newMobile = newMobileEdit.getText().toString().trim();
		if (TextUtils.isEmpty(newMobile)) {
			//输入框抖动
			shakeContent();
			ToastUtil.showShortToast("手机号不能为空喵~");
			return;
		}
		// The countdown of 60 seconds in one-second ticks starts before the request, so the button
		// counts down even when sending fails.
		new CountDownTimerUtil(getContext(), timerButton, 60 * 1000, 1000).start();
		Map<String, String> requestMap = new HashMap<String, String>();
		requestMap.put("mobile",newMobile);
		requestMap.put("type","change");
		ApiClient.getVerCode(requestMap, new ApiCallback() {
			@Override
			public void onSuccess(ApiResponse response) {
				if (response.isSuccess()){
					ToastUtil.showShortToast("验证码已发送至手机，请注意查收~");
				}else{
					shakeContent();
					ToastUtil.showShortToast(response.getMessage());
				}
			}



			@Override
			public void onFailure(int code, String msg) {
				shakeContent();
				ToastUtil.showComToast(msg);
			}
		});
	}

	@Override
	protected void onShow() {
		super.onShow();
		setTitleText("换绑手机号");
		Bundle bundle = getBundle();
		// The values are read on each show, so a later show with a new bundle replaces them.
		if(bundle != null) {
			smsTime = bundle.getString("sms_time");
			smsToken = bundle.getString("sms_token");
			smsKey = bundle.getString("sms_key");
			oldMobile = bundle.getString("old_mobile");
		}
	}

}
