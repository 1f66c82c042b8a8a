/*
 * Collects a real name and an ID card number and sends them, with the logged-in user's uid, qktime
 * and qktoken, to ApiClient.verifyRealName. The returned realname_status is reported through the
 * real-name callback held by DataCenter. Empty fields are refused with a toast before any request
 * is made. A successful response closes the page; a rejected response leaves it open, shows the
 * server message and shakes the content.
 */
package com.torlavia.sdk.page;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.torlavia.sdk.http.ApiCallback;
import com.torlavia.sdk.net.ApiClient;
import com.torlavia.sdk.net.ApiResponse;
import com.torlavia.sdk.utils.DataCenter;
import com.torlavia.sdk.utils.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

/**
 * 实名认证页面
 */
public class RealNameVerifyPage extends LoginPage {

	private EditText realNameEdit;
	private EditText idCardEdit;
	private Button authButton;

	private String realName;
	private String idCard;

	public RealNameVerifyPage(Context context, LoginDialog dialog) {
		super(context, dialog);

		// 布局文件名：xn_layout_user_realname_vertify
		inflateLayout("xn_layout_user_realname_vertify");
		bindViews(context);
		initListener();
	}

	private void bindViews(Context context) {
		realNameEdit = (EditText) findViewByName("et_relName");
		idCardEdit = (EditText) findViewByName("et_identity_card");
		authButton = (Button) findViewByName("bt_immediate_auth");
	}

	private void initListener() {
		authButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Both values are trimmed, so input made only of spaces counts as empty and is refused
		// below.
		realName = realNameEdit.getText().toString().trim();
		idCard = idCardEdit.getText().toString().trim();
		if (TextUtils.isEmpty(realName)) {
			ToastUtil.showShortToast("姓名不能为空");
			return;
		}

		if (TextUtils.isEmpty(idCard)) {
			ToastUtil.showShortToast("身份证号不能为空");
			return;
		}

		// The user fields are read from DataCenter when the button is clicked, so a user must
		// already be set there before this page is used.
		Map<String, String> data = new HashMap<String, String>();
		data.put("uid", DataCenter.getInstance().mUserInfo.uid);
		data.put("qktime", DataCenter.getInstance().mUserInfo.qkTime);
		data.put("qktoken", DataCenter.getInstance().mUserInfo.qkToken);
		data.put("idcard", idCard);
		data.put("idcard_name", realName);

		ApiClient.verifyRealName(data,new ApiCallback() {
			
			@Override
			public void onSuccess(ApiResponse response) {
				if(response.isSuccess()){
					try {
						// If reading realname_status throws, the callback is skipped but the page
						// still closes, because close sits outside the try.
						String realname_status = response.getString("realname_status");
						DataCenter.getInstance().mRealnameCallback.onResult(realname_status);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					close();
				}else{
					ToastUtil.showShortToast(response.getMessage());
					shakeContent();
				}
			}
			
			// On a transport failure the page stays open and shows the error.
			@Override
			public void onFailure(int statusCode, String errorMessage) {
				ToastUtil.showShortToast(errorMessage);
				shakeContent();
			}
		});
	}

	@Override
	protected void onShow() {
		super.onShow();

		// This page shows only the close button, while the phone pages show back instead.
		setTitleText("实名认证");
		setBackVisibility(View.GONE);
		setCloseVisibility(View.VISIBLE);
	}

}
