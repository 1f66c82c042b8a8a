/*
 * Asks for a phone number and requests a verification code of the current type: reg, resetpwd or
 * bind. On success it moves to MobileAccountPage with the number, the type and the isFromGame flag
 * in a bundle, and starts a count of 60 in TimeCountMagic. onShow reads the type and the entry
 * flags from the incoming bundle and sets the title and hint for that type. The in-game bind flag
 * forces bind, and the in-game password change flag forces resetpwd with a locked, masked number.
 * onClick creates a bundle that the success callback fills later, so the two share the bundle
 * field.
 */
package com.torlavia.sdk.page;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.torlavia.sdk.http.ApiCallback;
import com.torlavia.sdk.net.ApiClient;
import com.torlavia.sdk.net.ApiResponse;
import com.torlavia.sdk.utils.TimeCountMagic;
import com.torlavia.sdk.utils.DataCenter;
import com.torlavia.sdk.utils.ToastUtil;
import com.torlavia.sdk.utils.RegexUtils;
import com.torlavia.sdk.view.ClearEditTextView;

import java.util.HashMap;
import java.util.Map;

/**
 * 手机获取验证码
 * 布局文件名：xn_layout_user_send_phone_code
 */
public class SendPhoneCodePage extends LoginPage {

	private Button getCodeButton;
	private ClearEditTextView mobileEdit;

	private boolean isFromGame;// 是否从游戏内进入
	private boolean isFromGameBind;//从游戏内进入手机绑定
	private boolean isFromGameUpdatePwd;

	private String type; //类型 reg=注册 resetpwd =重置密码 bind =绑定手机
	private String mobile;//获取到手机号，将该手机号传入到下一页；

	/**
	 * Created fresh on each click and filled in two steps: the type at click time, then mobile and
	 * isFromGame once the code request succeeds.
	 */
	private Bundle bundle;
	/**
	 * Holds the logged-in number for the in-game password change; it replaces the masked text when
	 * the request is sent.
	 */
	String userMobile = null;

	public SendPhoneCodePage(Context context, LoginDialog dialog) {
		super(context, dialog);
		inflateLayout("xn_layout_user_send_phone_code");
		bindViews(context);
		initListener();
	}

	private void bindViews(Context context) {
		getCodeButton = (Button) findViewByName("get_vertify_code");
		//获取手机号框
		mobileEdit = (ClearEditTextView) findViewByName("et_mobile");
		mobileEdit.setText("");
	}

	private void initListener() {
		//发送验证码
		getCodeButton.setOnClickListener(this);
		mobileEdit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		bundle = new Bundle();
		if (v == getCodeButton) {
			bundle.putString("type",type);
			sendVerifyCode(type);
		}
	}

	@Override
	protected void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected void onShow() {
		//接收从上一个界面传进来的参数；
		Bundle bundle = getBundle();
		if (bundle != null) {
			type = bundle.getString("type");
			isFromGame = bundle.getBoolean("isFromGame");
			isFromGameBind = bundle.getBoolean("is_from_game_bind");
			isFromGameUpdatePwd = bundle.getBoolean("is_from_game_update_pwd");
		}
		//从游戏内进入手机绑定
		if(isFromGameBind){
			// Overrides any type from the bundle, so bind applies even if the caller passed reg.
			type = "bind";
		}

		// In-game password change shows the logged-in number masked, e.g. 13812345678 shows as
		// 138****5678. Without a login or with a number shorter than 11 characters the field stays
		// empty, so sending is refused. The field is locked, and the method returns before the
		// type-based titles below.
		if(isFromGameUpdatePwd){
			//从游戏中进入修改密码，手机号隐藏中间4位
			if(DataCenter.getInstance().mUserInfo != null){
				 userMobile = DataCenter.getInstance().mUserInfo.mobile;
			}
			type = "resetpwd";
			if (userMobile != null && userMobile.length() >= 11) {
				String mobileStart = userMobile.substring(0,3);
				String mobileEnd = userMobile.substring(7,11);
				String maskedMobile = mobileStart + "****" + mobileEnd;
				mobileEdit.setText(maskedMobile);
			}
			mobileEdit.setEnabled(false);
			mobileEdit.setFocusable(false);
			mobileEdit.setClearIcon(false);
			setTitleText("修改密码");
			return;
		}



		// Reached only outside the password-change case; a type matching none of the three
		// branches leaves the title and hint as they were.
		if (type.equals("reg")) { //reg=注册
				setTitleText("手机号注册");
				mobileEdit.setHint("输入手机号进入新世界");
		} else if (type.equals("resetpwd")) {//resetpwd =重置密码
			mobileEdit.setText("");
			setTitleText("密码找回");
			mobileEdit.setHint("输入手机号找回密码");
		} else if (type.equals("bind")) {//bind =绑定手机
			setTitleText("绑定手机号");
			mobileEdit.setHint("绑定手机号进入新世界");
		}
		setCloseVisibility(View.GONE);
		setBackVisibility(View.VISIBLE);
	}

	//获取验证码
	private void sendVerifyCode(String type) {
		//获取手机号
		mobile = mobileEdit.getText().toString().trim();
		// The check runs on the visible text, which in the password-change case is the masked form
		// such as 138****5678, so the result there depends on what RegexUtils.checkPhone accepts.
		if (!RegexUtils.checkPhone(mobile)) {
			ToastUtil.showShortToast("要填写正确的手机号哟");
			return;
		}
		Map<String, String> data = new HashMap<String, String>();
		// In the password-change case the masked text is swapped for the full stored number, so
		// the asterisks are never sent.
		if (isFromGameUpdatePwd){
			mobile = userMobile;
		}
		data.put("mobile", mobile);
		data.put("type",type);
		ApiClient.getVerCode(data, new ApiCallback() {
			@Override
			public void onSuccess(ApiResponse response) {
				if (response.isSuccess()) {
					ToastUtil.showShortToast("验证码已发送至手机，请注意查收~");
					//将手机号与其他参数传入到输入验证码的界面
					bundle.putString("mobile",mobile);
					bundle.putBoolean("isFromGame",isFromGame);
					navigateTo(MobileAccountPage.class,bundle);
					// The countdown starts only after a successful send; a rejected or failed
					// request starts none, so the user can try again at once.
					TimeCountMagic.getInstance().startCount(60);
				} else if (response.getStatusCode() == 20005) {
					shakeContent();
					ToastUtil.showShortToast(response.getMessage());
				} else {
					shakeContent();
					ToastUtil.showShortToast(response.getMessage());
				}
			}

			@Override
			public void onFailure(int st, String err_msg) {
				shakeContent();
				ToastUtil.showComToast(err_msg);
			}
		});
	}
}
