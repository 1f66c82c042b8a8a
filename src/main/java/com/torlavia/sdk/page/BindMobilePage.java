/*
 * Runs a two-step phone binding for a QQ or WeChat login. The user first requests an SMS code and
 * then submits the phone number and that code. A verified code returns sms_key, sms_time and
 * sms_token. These are sent, with the QQ or WeChat profile held in DataCenter, to a
 * login-with-mobile request. The branch is picked by the bundle's "type_login" value, which is
 * read only in onShow, so requests sent before onShow carry a null type. A successful login is
 * saved through UserInfoStore, published to DataCenter and reported to the login callback, and
 * then the page closes.
 */
package com.torlavia.sdk.page;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.mm.opensdk.utils.Log;
import com.torlavia.sdk.entity.LoginInfo;
import com.torlavia.sdk.entity.WXUserInfo;
import com.torlavia.sdk.entity.QQUserInfo;
import com.torlavia.sdk.utils.TimeCountMagic;
import com.torlavia.sdk.utils.TimeCountMagic.OnCountingListener;
import com.torlavia.sdk.internal.ResourceUtils;
import com.torlavia.sdk.utils.Consts;
import com.torlavia.sdk.utils.DataCenter;
import com.torlavia.sdk.utils.ToastUtil;
import com.torlavia.sdk.internal.UserInfoStore;
import com.torlavia.sdk.http.ApiCallback;
import com.torlavia.sdk.net.ApiClient;
import com.torlavia.sdk.net.ApiResponse;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

/**
 * 绑定手机号页面
 */
public class BindMobilePage extends LoginPage {
	private EditText mobileInput;
	private EditText codeInput;
	private Button sendCodeButton;
	private Button enterButton;
	private String mobile;
	private String vercode;
	private ImageView agreeCheck;
	private TextView agreementText;
	/**
	 * Starts as true, and each tap on agreeCheck flips it. submitBind refuses to send anything
	 * while it is false.
	 */
	private boolean agreed = true;
	private String type;
	/**
	 * Copy of the bundle's "type_login" entry. It is sent as "type" with both SMS requests and
	 * compared with "qqbind" and "wxbind" to pick the bind call.
	 */
	private String loginType;
	/**
	 * Filled from DataCenter only when bindQq runs, so it stays null until a QQ bind is attempted.
	 */
	private QQUserInfo qqUser;
	/**
	 * Filled from DataCenter only when bindWx runs.
	 */
	private WXUserInfo wxUser;
	/**
	 * 控制获取手机验证码按钮的可用状态和显示文字
	 */
	private OnCountingListener countdownListener = new OnCountingListener() {
		@Override
		public void onCounting(int count) {
			// A count of 0 means the countdown has ended, so the button is enabled again and gets
			// the red style and the idle label. Any other count keeps it disabled and shows the
			// seconds left; for example, a count of 42 shows "42秒".
			sendCodeButton.setEnabled(count == 0);
			if (count == 0) {
				sendCodeButton.setBackgroundResource(ResourceUtils.getDrawableId(getContext(), "xn_shape_solid_ligxn_red_radius5"));
				sendCodeButton.setText("获取");
			} else {
				sendCodeButton.setBackgroundResource(ResourceUtils.getDrawableId(getContext(), "xn_shape_solid_dark_grad_radius5"));
				sendCodeButton.setText(count + "秒");
			}
		}
	};

	@Override
	protected void onShow() {
		super.onShow();
		setTitleText("绑定手机号");
		Bundle data = getBundle();
		if (data != null) {
			type = data.getString("type");
			loginType = data.getString("type_login");
		}
	}

	/**
	 * Sets the idle label and red style, but enables the button only if the shared TimeCountMagic
	 * singleton is not counting. Once the listener is registered, the next tick replaces the label
	 * with the remaining seconds, so a countdown started on another page carries over here.
	 */
	@Override
	protected void onAttachedToWindow() {
		// 控制button初始化按钮文字显示
		sendCodeButton.setEnabled(!TimeCountMagic.getInstance().isCounting());
		sendCodeButton.setText("获取");
		sendCodeButton.setBackgroundResource(ResourceUtils.getDrawableId(getContext(), "xn_shape_solid_ligxn_red_radius5"));
		TimeCountMagic.getInstance().setOnCountingListener(countdownListener);
		super.onAttachedToWindow();
	}

	/**
	 * The layout must be inflated before initView, because the views are looked up by name in it.
	 * initListener then depends on the fields that initView fills.
	 */
	public BindMobilePage(Context context, LoginDialog parentDialog) {
		super(context, parentDialog);
		inflateLayout("xn_layout_user_enter");
		initView();
		initListener();
	}

	private void initView() {
		mobileInput = (EditText) findViewByName("et_mobile");
		codeInput = (EditText) findViewByName("et_vercode");
		sendCodeButton = (Button) findViewByName("bt_timer");
		enterButton = (Button) findViewByName("enter_game");
		agreeCheck = (ImageView) findViewByName("iv_check");
		agreementText = (TextView) findViewByName("tv_user_service_agree");
	}

	private void initListener() {
		sendCodeButton.setOnClickListener(this);
		enterButton.setOnClickListener(this);
		agreeCheck.setOnClickListener(this);
		agreementText.setOnClickListener(this);
	}

	/**
	 * One handler serves all four clickable views and picks the branch by comparing the view's
	 * identity with each field.
	 */
	@Override
	public void onClick(View v) {
		if (v == sendCodeButton) {
			mobile = mobileInput.getText().toString().trim();
			// 验证空
			if (TextUtils.isEmpty(mobile)) {
				ToastUtil.showShortToast("还没填写手机号的说");
				return;
			}
			// A running countdown blocks a second request. The 60-second countdown starts before
			// the request goes out, so it keeps running even if the request fails.
			if(TimeCountMagic.getInstance().isCounting()){
			    return;
			}
			TimeCountMagic.getInstance().startCount(60);

			Map<String, String> params = new HashMap<String, String>();
			params.put("mobile", mobile);
			params.put("type", loginType);
			ApiClient.getVerCode(params, new ApiCallback() {

				@Override
				public void onSuccess(ApiResponse response) {
					if (response.isSuccess()) {
						// Clears any code typed for an earlier request so that a stale code is not
						// submitted.
						codeInput.setText("");
						ToastUtil.showShortToast("验证码已发送至手机，请注意查收~");
					} else {
						// A rejected request shakes the form and shows the server's message. A
						// transport failure shows errorMessage through the other toast style.
						shakeContent();
						ToastUtil.showShortToast(response.getMessage());
					}

				}

				@Override
				public void onFailure(int errorCode, String errorMessage) {
					shakeContent();
					ToastUtil.showComToast(errorMessage);
				}

			});

		} else if (v == enterButton) {
			submitBind();
		} else if (v == agreeCheck) {
			// Swaps both the flag and the checkbox image together so that the picture always
			// matches what submitBind will check.
			if (agreed) {
				agreeCheck.setImageResource(ResourceUtils.getDrawableId(getContext(), "xn_disagreen"));
				agreed = false;
			} else {
				agreeCheck.setImageResource(ResourceUtils.getDrawableId(getContext(), "xn_agreen"));
				agreed = true;
			}
		} else if (v == agreementText) {
			Bundle argument = new Bundle();
			// Opens the agreement page with Consts.KEY.NEW_BIND as its type.
			argument.putString("type", Consts.KEY.NEW_BIND);
			navigateTo(ServiceAgreementPage.class, argument);
		}
	}

	/**
	 * 提交绑定表单
	 */
	private void submitBind() {
		// Reads the number again instead of reusing the send-code value, so the number in the
		// field at submit time is the one that gets verified. The checks run in order (phone,
		// code, agreement), and the first one that fails shows a toast and stops.
		mobile = mobileInput.getText().toString().trim();
		vercode = codeInput.getText().toString().trim();
		// 验证空
		if (TextUtils.isEmpty(mobile)) {
			ToastUtil.showShortToast("还没填写手机号的说");
			return;
		}
		if (TextUtils.isEmpty(vercode)) {
			ToastUtil.showShortToast("还没填写验证码的说");
			return;
		}
		if (!agreed) {
			ToastUtil.showShortToast("要同意《用户服务协议》的说");
			return;
		}

		Map<String, String> params = new HashMap<String, String>();
		params.put("mobile", mobile);
		params.put("vercode", vercode);
		params.put("type", loginType);
		Log.d("1111", "type_login:" + loginType);
		// On success the three sms_* values act as proof of the verified code for the bind request
		// that follows. A loginType other than "qqbind" or "wxbind" ends here with no further
		// call.
		ApiClient.checkVerCode(params, new ApiCallback() {

			@Override
			public void onSuccess(ApiResponse response) {
				if (response.isSuccess()) {
					String smsKey;
					try {
						smsKey = response.getString("sms_key");
						String smsTime = response.getString("sms_time");
						String smsToken = response.getString("sms_token");
						if ("qqbind".equals(loginType)) {
							bindQq(smsKey, smsTime, smsToken);
						} else if ("wxbind".equals(loginType)) {
							bindWx(smsKey, smsTime, smsToken);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					// A rejected code and a failed request both shake the form and show the same
					// wrong-code message.
					shakeContent();
					Toast.makeText(getContext(), "验证码填写错误", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(int errorCode, String errorMessage) {
				shakeContent();
				Toast.makeText(getContext(), "验证码填写错误", Toast.LENGTH_SHORT).show();
			}

		});

	}

	/***
	 * 绑定QQ登录
	 * @param smsKey
	 * @param smsTime
	 * @param smsToken
	 */
	private void bindQq(String smsKey, String smsTime, String smsToken) {
		// Returns without any message when no QQ profile is stored in DataCenter.
		if (DataCenter.getInstance().mQQUserInfo == null) {
			return;
		}
		qqUser = DataCenter.getInstance().mQQUserInfo;
		Map<String, String> params = new HashMap<String, String>();
		// Sends the QQ profile fields together with the mobile field captured in submitBind and
		// the three values from the code check.
		params.put("openid", qqUser.getOpenid());
		params.put("gender", qqUser.getGender());
		params.put("year", qqUser.getYear());
		params.put("figureurl_qq_2", qqUser.getFigureUrl());
		params.put("access_token", qqUser.getAccessToken());
		params.put("pay_token", qqUser.getPayToken());
		params.put("province", qqUser.getProvince());
		params.put("city", qqUser.getCity());
		params.put("nickname", qqUser.getNickname());
		params.put("mobile", mobile);
		params.put("sms_time", smsTime);
		params.put("sms_token", smsToken);
		params.put("sms_key", smsKey);

		ApiClient.loginQqWithMobile(params, new ApiCallback() {
			@Override
			public void onSuccess(ApiResponse response) {
		    if (response.isSuccess()) {
					try {
						String uid = response.getString("uid");
						String vtime = response.getString("vtime");
						String vtoken = response.getString("vtoken");
						String qktime = response.getString("qktime");
						String qktoken = response.getString("qktoken");
						String username = response.getString("username");
						// This local mobile hides the field. The number the server returns is the
						// one stored and passed to the callback.
						String mobile = response.getString("mobile");
						String qquid = response.getString("qquid");
						// The local int login_type hides the String field of the same name and is
						// what goes into LoginInfo.
						int loginType = response.getInt("login_type");
						LoginInfo info = new LoginInfo();
						info.setUsername(username);
						info.setUid(uid);
						info.setQkTime(qktime);
						info.setQkToken(qktoken);
						info.setLoginType(loginType);
						info.setMobile(mobile);
						info.setQquid(qquid);
						// The user is persisted and set in DataCenter before the login callback
						// runs, so the callback already sees the new user. close() comes last.
						UserInfoStore.saveUser(info);
						DataCenter.getInstance().mUserInfo = info;
						
						if (DataCenter.getInstance().mLoginCallback != null) {
							DataCenter.getInstance().mLoginCallback.onSuccess(uid, vtime, vtoken, mobile);
						}
						close();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					shakeContent();
					ToastUtil.showShortToast(response.getMessage());
				}
			}

			@Override
			public void onFailure(int errorCode, String errorMessage) {
				shakeContent();
				ToastUtil.showComToast(errorMessage);
			}

		});
	}
	/***
	 * 绑定微信登录
	 * @param smsKey
	 * @param smsTime
	 * @param smsToken
	 */
	private void bindWx(String smsKey, String smsTime, String smsToken) {
		// Returns without any message when no WeChat profile is stored in DataCenter.
		if (DataCenter.getInstance().mWXUserInfo == null) {
			return;
		}
		wxUser = DataCenter.getInstance().mWXUserInfo;
		Map<String, String> params = new HashMap<String, String>();
		// Unlike the QQ branch, only openid and the two WeChat tokens go with the mobile and SMS
		// values.
		params.put("openid", wxUser.getOpenid());
		params.put("refresh_token", wxUser.getRefreshToken());
		params.put("access_token", wxUser.getAccessToken());
		params.put("mobile", mobile);
		params.put("sms_time", smsTime);
		params.put("sms_token", smsToken);
		params.put("sms_key", smsKey);

		ApiClient.loginWeixinWithMobile(params, new ApiCallback() {
			@Override
			public void onSuccess(ApiResponse response) {
			    if (response.isSuccess()) {
					try {
						String uid = response.getString("uid");
						String vtime = response.getString("vtime");
						String vtoken = response.getString("vtoken");
						String qktime = response.getString("qktime");
						String qktoken = response.getString("qktoken");
						String username = response.getString("username");
						String mobile = response.getString("mobile");
						// The response is read exactly as in bindQq, including qquid, and the
						// result is saved and reported the same way.
						String qquid = response.getString("qquid");
						int loginType = response.getInt("login_type");
						LoginInfo info = new LoginInfo();
						info.setUsername(username);
						info.setUid(uid);
						info.setQkTime(qktime);
						info.setQkToken(qktoken);
						info.setLoginType(loginType);
						info.setMobile(mobile);
						info.setQquid(qquid);
						UserInfoStore.saveUser(info);
						DataCenter.getInstance().mUserInfo = info;
						
						if (DataCenter.getInstance().mLoginCallback != null) {
							DataCenter.getInstance().mLoginCallback.onSuccess(uid, vtime, vtoken, mobile);
						}
						close();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					shakeContent();
					ToastUtil.showShortToast(response.getMessage());
				}
			}

			@Override
			public void onFailure(int errorCode, String errorMessage) {
				shakeContent();
				ToastUtil.showComToast(errorMessage);
			}

		});
	}

}
