/*
 * First step of changing the bound phone. It shows the logged-in number with its middle four
 * digits hidden, requests a verify code to that number and checks the code the user enters. A
 * successful check returns sms_time, sms_token and sms_key, which go with the old number to
 * UpdateNewPhonePage. The number is read from DataCenter in onShow, so onShow has to run before
 * either button is used.
 */
package com.torlavia.sdk.page;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.torlavia.sdk.http.ApiCallback;
import com.torlavia.sdk.net.ApiClient;
import com.torlavia.sdk.net.ApiResponse;
import com.torlavia.sdk.utils.DataCenter;
import com.torlavia.sdk.utils.CountDownTimerUtil;
import com.torlavia.sdk.utils.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

/**
 * 更换手机页面——：显示旧手机
 * 布局文件名：xn_layout_user_update_old_phone
 *
 */
public class UpdateOldPhonePage extends LoginPage {
	private TextView mobileText;
	private EditText  verifyCodeEdit;
	private Button timerButton;
	private Button submitButton;
	/**
	 * The full, unmasked number. Only the text view shows the masked form, and both requests send
	 * this value.
	 */
	private String oldMobile;

	public UpdateOldPhonePage(Context context, LoginDialog dialog) {
		super(context, dialog);
		//更换手机号；
		inflateLayout("xn_layout_user_update_old_phone");
		initView();
		initListener();
	}

	private void initView() {
		mobileText = (TextView) findViewByName("mobile_tv");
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
			requestOldMobileCode();
		} else if (v == submitButton) {
			submitOldMobileCode();
		}
	}

	private void submitOldMobileCode() {
		String vercode = verifyCodeEdit.getText().toString().trim();
		if (TextUtils.isEmpty(vercode)){
			shakeContent();
			ToastUtil.showShortToast("验证码不能为空喵~");
			return;
		}
		Map<String, String> requestMap = new HashMap<String, String>();
		requestMap.put("mobile",oldMobile);
		requestMap.put("vercode",vercode);
		// Type verify matches the type used when the code for the old number was requested.
		requestMap.put("type","verify");
		ApiClient.checkVerCode(requestMap,new ApiCallback() {
			@Override
			public void onSuccess(ApiResponse response) {
				if (response.isSuccess()){
					//输入的验证码校验成功，接收到sms_time, sms_token,sms_key
					//进入换绑新手机界面
					Bundle bundle = new Bundle();
					// If any of the three values cannot be read, the exception is only printed and
					// the page stays where it is.
					try {
						bundle.putString("sms_time",response.getString("sms_time"));
						bundle.putString("sms_token",response.getString("sms_token"));
						bundle.putString("sms_key",response.getString("sms_key"));
						bundle.putString("old_mobile",oldMobile);
						navigateTo(UpdateNewPhonePage.class,bundle);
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

	private void requestOldMobileCode() {
		// There is no input to check here because the stored number is used, so the countdown
		// starts at once and runs even if the request fails.
		new CountDownTimerUtil(getContext(), timerButton, 60 * 1000, 1000).start();
		Map<String, String> requestMap = new HashMap<String, String>();
		requestMap.put("mobile",oldMobile);
		requestMap.put("type","verify");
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
		setTitleText("换绑手机");
		if(DataCenter.getInstance().mUserInfo != null){
			oldMobile = DataCenter.getInstance().mUserInfo.mobile;
		}

		// 手机号隐藏中间4位, 没有登录或不足11位时不显示
		if (oldMobile != null && oldMobile.length() >= 11) {
			// For 13812345678, substring(0,3) gives 138 and substring(7,11) gives 5678, so the
			// text reads 138****5678; any characters past the eleventh are dropped.
			String mobileStart = oldMobile.substring(0,3);
			String mobileEnd = oldMobile.substring(7,11);
			String maskedMobile = mobileStart + "****" + mobileEnd;
			mobileText.setText(maskedMobile);
		}
	}

}
