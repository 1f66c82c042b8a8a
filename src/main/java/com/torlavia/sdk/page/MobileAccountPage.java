/*
 * Handles three phone flows chosen by the bundle's "type": "reg" registers a phone account,
 * "resetpwd" sets a new password, and "bind" attaches a phone and password to the first stored
 * account. The phone number comes from the bundle, not from an input; the user types the SMS code
 * and a password. submitForm validates those inputs and verifies the code with checkVerCode. It
 * then passes the returned sms_key, sms_time and sms_token to register, resetPassword or
 * bindAccount according to type. The send-code button follows the shared TimeCountMagic countdown
 * through a listener that is installed when the page is attached.
 */
package com.torlavia.sdk.page;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torlavia.sdk.XNSDK;
import com.torlavia.sdk.entity.LoginInfo;
import com.torlavia.sdk.utils.TimeCountMagic;
import com.torlavia.sdk.utils.TimeCountMagic.OnCountingListener;
import com.torlavia.sdk.utils.ScreenUtil;
import com.torlavia.sdk.internal.ResourceUtils;
import com.torlavia.sdk.utils.DataCenter;
import com.torlavia.sdk.utils.ToastUtil;
import com.torlavia.sdk.internal.UserInfoStore;
import com.torlavia.sdk.utils.RegexUtils;
import com.torlavia.sdk.http.ApiCallback;
import com.torlavia.sdk.net.ApiClient;
import com.torlavia.sdk.net.ApiResponse;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

/**
 * 手机注册和找回密码界面
 */
public class MobileAccountPage extends LoginPage {
	private EditText pwdInput;
	/**
	 * Captured in submitForm and reused by whichever follow-up request runs, and stored in the
	 * saved LoginInfo for register and bind.
	 */
	private String password;
	private EditText codeInput;
	private TextView sendCodeButton;
	private Button enterButton;
	private ImageView agreeCheck;
	/**
	 * Set only from the bundle in onShow. It is the number used for the code request, the
	 * verification and every follow-up call.
	 */
	private String mobile;
	/**
	 * Drives the title, the layout, the enter-button routing and the "type" sent with both SMS
	 * requests.
	 */
	private String type;
	private boolean fromGame;// 是否来自游戏内部
	/**
	 * Overwritten by register with the server's login_type before that value is stored.
	 */
	protected int loginType;
	private TextView agreementText;
	private RelativeLayout serviceLayout;
	private String vercode;
	/**
	 * 用户是否同意协议，默认同意
	 */
	private boolean agreed = true;
	/**
	 * 控制获取手机验证码按钮的可用状态和显示文字
	 */
	private OnCountingListener countdownListener = new OnCountingListener() {
		@Override
		public void onCounting(int count) {
			// Count 0 re-enables the button with the red style and the idle label. Any other count
			// disables it and shows, for example, "15秒".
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

	/**
	 * Inflates the layout before the name lookups in initView, and wires the listeners only after
	 * the views are found.
	 */
	public MobileAccountPage(Context context, LoginDialog parentDialog) {
		super(context, parentDialog);
		inflateLayout("xn_layout_user_phone_code_pwd");
		initView(context);
		initListener();
	}

	private void initView(Context context) {
		agreementText = (TextView) findViewByName("tv_user_service_agree");
		sendCodeButton = (TextView) findViewByName("bt_timer");
		serviceLayout = (RelativeLayout) findViewByName("rl_service");
		enterButton = (Button) findViewByName("enter_game");
		agreeCheck = (ImageView) findViewByName("iv_check");
		codeInput = (EditText) findViewByName("et_vercode");
		pwdInput = (EditText) findViewByName("et_pwd");
	}

	private void initListener() {
		agreementText.setOnClickListener(this);
		sendCodeButton.setOnClickListener(this);
		enterButton.setOnClickListener(this);
		agreeCheck.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Opens the agreement page with type "reg" whichever flow is showing.
		if (v == agreementText) {
			Bundle argument = new Bundle();
			argument.putString("type", "reg");
			navigateTo(ServiceAgreementPage.class, argument);
		} else if (v == sendCodeButton) {
			// Ignores taps while a countdown runs. The countdown starts before the request, and
			// the number sent is the one passed in the bundle.
			if(TimeCountMagic.getInstance().isCounting()){
			    return;
			}
			TimeCountMagic.getInstance().startCount(60);
			Map<String, String> params = new HashMap<String, String>();
			params.put("mobile", mobile);
			params.put("type", type);
			ApiClient.getVerCode(params, new ApiCallback() {

				@Override
				public void onSuccess(ApiResponse response) {
					if (response.isSuccess()) {
						ToastUtil.showShortToast("验证码已发送至手机，请注意查收~");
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

		} else if (v == enterButton) {
			// Any type other than "qqbind" and "wxbind" goes through submitForm.
			if ("qqbind".equals(type)) {
				checkCode();
			} else if (!"wxbind".equals(type)) {
				submitForm();
			}

		} else if (v == agreeCheck) {
			// Toggles the flag and the checkbox image together. submitForm refuses to submit while
			// the flag is false.
			if (agreed) {
				agreeCheck.setImageResource(ResourceUtils.getDrawableId(getContext(), "xn_disagreen"));
				agreed = false;
			} else {
				agreeCheck.setImageResource(ResourceUtils.getDrawableId(getContext(), "xn_agreen"));
				agreed = true;
			}
		}
	}

	private void checkCode() {
		vercode = codeInput.getText().toString().trim();
		if (TextUtils.isEmpty(vercode)) {
			ToastUtil.showShortToast("还没填写验证码呢");
			return;
		}

	}

	/**
	 * Reads type, mobile and isFromGame from the bundle, and expects type to be non-null because
	 * equals is called on it directly. The close button is hidden for every flow.
	 */
	@Override
	protected void onShow() {
		super.onShow();
		setCloseVisibility(View.GONE);
		Bundle data = getBundle();
		if (data != null) {
			type = data.getString("type");
			mobile = data.getString("mobile");
			fromGame = data.getBoolean("isFromGame");
		}
		if (type.equals("reg")) {
			setTitleText("手机号注册");
			serviceLayout.setVisibility(View.VISIBLE);
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) enterButton.getLayoutParams();
			layoutParams.setMargins(0, 0, 0, 0);
			enterButton.setLayoutParams(layoutParams);
		} else if (type.equals("resetpwd")) {
			// Password reset clears both inputs, hides the agreement row and gives the enter
			// button a 10dp top margin. Registration and bind show the agreement row and remove
			// that margin.
			codeInput.setText("");
			pwdInput.setText("");
			setTitleText("密码找回");
			serviceLayout.setVisibility(View.GONE);
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) enterButton.getLayoutParams();
			layoutParams.setMargins(0, ScreenUtil.dip2px(10.0F), 0, 0);
			enterButton.setLayoutParams(layoutParams);
		} else if (type.equals("bind")) {
			setTitleText("绑定手机号");
			serviceLayout.setVisibility(View.VISIBLE);
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) enterButton.getLayoutParams();
			layoutParams.setMargins(0, 0, 0, 0);
			enterButton.setLayoutParams(layoutParams);
		}
	}

	/**
	 * 提交表单
	 */
	private void submitForm() {
		// Checks run in order: code, password, password format, then agreement. The first check
		// that fails shows a toast and stops the submission.
		vercode = codeInput.getText().toString().trim();
		password = pwdInput.getText().toString().trim();
		// 验证空
		if (TextUtils.isEmpty(vercode)) {
			ToastUtil.showShortToast("还没填写验证码呢");
			return;
		}
		if (TextUtils.isEmpty(password)) {
			ToastUtil.showShortToast("还没填写密码的说");
			return;

		}
		// The password format rules are those of RegexUtils.checkPassword.
		if (!RegexUtils.checkPassword(password)) {
			ToastUtil.showShortToast("密码格式不对喵~");
			return;
		}
		if (!agreed) {
			ToastUtil.showShortToast("要同意《用户服务协议》的说");
			return;
		}

		Map<String, String> params = new HashMap<String, String>();
		params.put("mobile", mobile);
		params.put("vercode", vercode);
		params.put("type", type);
		// The same type string sent with the code request is sent with the verification, so the
		// server checks the code against the same purpose.
		ApiClient.checkVerCode(params, new ApiCallback() {

			@Override
			public void onSuccess(ApiResponse response) {
				if (response.isSuccess()) {
					String smsKey;
					try {
						smsKey = response.getString("sms_key");
						String smsTime = response.getString("sms_time");
						String smsToken = response.getString("sms_token");
						// Routes the verified SMS proof to the request that matches the current
						// flow.
						if (type.equals("reg")) {
							register(smsKey, smsTime, smsToken);
						} else if (type.equals("resetpwd")) {
							resetPassword(smsKey, smsTime, smsToken);
						} else if (type.equals("bind")) {
							bindAccount(smsKey, smsTime, smsToken);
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

	/**
	 * 新用户手机注册方式
	 * 
	 * @param smsToken
	 * @param smsTime
	 * @param smsKey
	 */
	private void register(String smsKey, String smsTime, String smsToken) {
		// Sends the mobile number from the bundle, the typed password and the SMS proof.
		Map<String, String> params = new HashMap<String, String>();
		params.put("mobile", mobile);
		params.put("password", password);
		params.put("sms_key", smsKey);
		params.put("sms_time", smsTime);
		params.put("sms_token", smsToken);

		ApiClient.registerMobile(params, new ApiCallback() {

			@Override
			public void onSuccess(ApiResponse response) {
				if (response.isSuccess()) {
					String uid;
					String vtime;
					String vtoken;
					String qktime;
					String qktoken;
					String qquid;
					String mobile;
					try {
						uid = response.getString("uid");
						vtime = response.getString("vtime");
						vtoken = response.getString("vtoken");
						qktime = response.getString("qktime");
						qktoken = response.getString("qktoken");
						mobile = response.getString("mobile");
						qquid = response.getString("qquid");
						loginType = response.getInt("login_type");
						// The login callback fires before the new user is saved and placed in
						// DataCenter.
						if (DataCenter.getInstance().mLoginCallback != null) {
							DataCenter.getInstance().mLoginCallback.onSuccess(uid, vtime, vtoken, mobile);
						}
						LoginInfo info = new LoginInfo();
						// The username is the mobile number the server returns, and the password
						// stored is the one the user typed.
						info.setUsername(mobile);
						info.setPassword(password);
						info.setUid(uid);
						info.setQkTime(qktime);
						info.setQkToken(qktoken);
						info.setMobile(mobile);
						info.setQquid(qquid);
						info.setLoginType(loginType);
						UserInfoStore.saveUser(info);
						DataCenter.getInstance().mUserInfo = info;
						close();
					} catch (JSONException e) {
						e.printStackTrace();
					}
					ToastUtil.showComToast("登录成功");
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

	/**
	 * 用户密码找回方式
	 * 
	 * @param smsToken
	 * @param smsTime
	 * @param smsKey
	 */
	protected void resetPassword(String smsKey, String smsTime, String smsToken) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("mobile", mobile);
		params.put("password", password);
		params.put("sms_key", smsKey);
		params.put("sms_time", smsTime);
		params.put("sms_token", smsToken);

		ApiClient.resetPassword(params, new ApiCallback() {

			@Override
			public void onSuccess(ApiResponse response) {
				if (response.isSuccess()) {
					ToastUtil.showComToast("密码修改成功");
					// When the page was opened from inside the game, a reset logs out and closes.
					// Otherwise it replaces this page with the login page, passing the mobile
					// number and the new password, and flags that the password was changed.
					if (fromGame) {
						XNSDK.getInstance().logout();
						close();
					} else {
						Bundle bundle = new Bundle();
						bundle.putString("mobile", mobile);
						bundle.putString("newPwd", password);
						bundle.putBoolean("isUpdatePwd", true);
						navigateTo(UserLoginPage.class, true, bundle);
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

	/**
	 * 游客绑定
	 * 
	 * @param smsToken
	 * @param smsTime
	 * @param smsKey
	 */
	protected void bindAccount(String smsKey, String smsTime, String smsToken) {
		// Authenticates the bind with the uid, qktime and qktoken of the first stored user, and
		// adds the new password and the SMS proof.
		LoginInfo info = UserInfoStore.getFirstUser();
		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", info.getUid());
		params.put("qktime", info.getQkTime());
		params.put("qktoken", info.getQkToken());
		params.put("mobile", mobile);
		params.put("password", password);
		params.put("sms_key", smsKey);
		params.put("sms_time", smsTime);
		params.put("sms_token", smsToken);

		ApiClient.bindMobile(params, new ApiCallback() {

			@Override
			public void onSuccess(ApiResponse response) {
				if (response.isSuccess()) {
					try {
						// Builds a fresh LoginInfo from the response. The username is the bundle's
						// mobile number, the mobile field is the server's value, and qquid is not
						// set.
						LoginInfo info = new LoginInfo();
						info.setPassword(password);
						info.setQkTime(response.getString("qktime"));
						info.setQkToken(response.getString("qktoken"));
						info.setLoginType(response.getInt("login_type"));
						info.setUsername(mobile);
						info.setMobile(response.getString("mobile"));
						info.setUid(response.getString("uid"));
						UserInfoStore.saveUser(info);
						// The bind callback is invoked only when the page was opened from the
						// game.
						if (fromGame) {
							DataCenter.getInstance().mBindMoblieCallback.onBind(mobile);
						}
						DataCenter.getInstance().mUserInfo = info;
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

	/**
	 * Resets the button to its idle look and enables it only when no countdown is running. It then
	 * registers the listener on the shared countdown so that later ticks update this page's
	 * button.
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
}
