/*
 * Shows an agreement or policy page in a WebView inside the login dialog, and its confirm button
 * either performs a visitor login or leaves the view, depending on a "type" passed in the view's
 * bundle. onInit reads "type" and "url" from the bundle, picks the title by comparing the url with
 * the policy and privacy urls held in DataCenter, sets up the WebView and loads the page. onClick
 * relies on onInit having set type first. loginVisitor sends a request with an empty username; on
 * success it stores the returned account, calls the registered login callback and closes the
 * dialog.
 */
package com.torlavia.sdk.login;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;

import com.torlavia.sdk.entity.LoginInfo;
import com.torlavia.sdk.net.ApiClient;
import com.torlavia.sdk.net.ApiResponse;
import com.torlavia.sdk.net.ResultCallback;
import com.torlavia.sdk.utils.Consts;
import com.torlavia.sdk.utils.DataCenter;
import com.torlavia.sdk.utils.SharePreferenceUtils;
import com.torlavia.sdk.utils.ToastUtil;
import com.torlavia.sdk.utils.UserUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public class UserServiceAgreement extends LoginBaseView {
	private Button backButton, confirmButton;
	private WebView serviceWebView;
	/**
	 * Set from the bundle in onInit. It chooses the confirm action: "visitor" logs in, while "reg"
	 * and Consts.KEY.NEW_BIND only leave the view.
	 */
	private String type;
	/**
	 * Page address from the bundle. It is also matched against DataCenter's policy and privacy
	 * urls to choose the title.
	 */
	private String url;

	public UserServiceAgreement(Context context, LoginDialog dialog) {
		super(context, dialog);
		setContentView("xn_layout_user_service_agreenment");
		initViews(context);
		bindListeners();
	}

	private void initViews(Context context) {
		backButton = (Button) findViewByName("btBack");
		confirmButton = (Button) findViewByName("btConfirm");
		serviceWebView = (WebView) findViewByName("wb_service");
	}

	private void bindListeners() {
		backButton.setOnClickListener(this);
		confirmButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		if (view == confirmButton) {
			// A type that matches none of the three branches leaves the confirm click with no
			// effect.
			if (type.equals("visitor")) {
				loginVisitor();
			} else if (type.equals("reg")) {
				finish();
			} else if (type.equals(Consts.KEY.NEW_BIND)) {
				finish();
			}
		} else if (view == backButton) {
			finish();
		}
	}

	private void loginVisitor() {
		Map<String, String> params = new HashMap<String, String>();
		// The username is sent empty; the account name used afterwards comes from the response.
		params.put("username", "");
		ApiClient.expLogin(params, new ResultCallback() {

			@Override
			public void onSuccess(ApiResponse response) {
				if (response.isSuccess()) {
					try {
						String uid = response.getString("uid");
						String mVtime = response.getString("vtime");
						String mVtoken = response.getString("vtoken");
						String mQktime = response.getString("qktime");
						String mQktoken = response.getString("qktoken");
						String username = response.getString("username");
						String mMobile = response.getString("mobile");
						int loginType = response.getInt("login_type");

						LoginInfo info = new LoginInfo();
						info.setUsername(username);
						// A fixed mask string is stored as the password, since no real password is
						// handled in this flow.
						info.setPassword("******");
						info.setUid(uid);
						info.setMobile(mMobile);
						info.setQkTime(mQktime);
						info.setQkToken(mQktoken);
						info.setLoginType(loginType);
						// The account is kept in three places: UserUtil, the "username" preference
						// and DataCenter's current user, which UserVisitorLoginView reads to show
						// the name.
						UserUtil.saveUserInfo(info);
						SharePreferenceUtils.saveString("username", username);
						DataCenter.getInstance().mUserInfo = info;

						ToastUtil.showComToast("登录成功");
						// vtime and vtoken go to the callback straight from the response and are
						// not stored in LoginInfo.
						if (DataCenter.getInstance().mLoginCallback != null)
							DataCenter.getInstance().mLoginCallback.onSuccess(uid, mVtime, mVtoken,
									mMobile);
						// The dialog closes only after the callback has run.
						close();
					} catch (JSONException e) {
						// A missing or malformed field is only printed: no toast appears and the
						// dialog stays open.
						e.printStackTrace();
					}
				} else {
					shakeContent();
					ToastUtil.showShortToast(response.getErrmsg());
				}
			}

			@Override
			public void onError(int code, String msg) {
				ToastUtil.showShortToast(msg);
			}
		});
	}

	@Override
	protected void finish() {
		super.finish();
	}

	@Override
	protected void onInit() {
		super.onInit();
		Bundle bundle = getBundle();
		if (bundle != null) {
			type = bundle.getString("type");
			try {
				// Leaves url null if the lookup throws, which later shows the load-failure toast.
				url = bundle.getString("url");
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		// The title changes only for the two known urls; any other page keeps the title already
		// set.
		if (null != url) {
			if (DataCenter.getInstance().mPolicyUrl.equals(url)) {
				setTitleText("用户服务协议");
			} else if (DataCenter.getInstance().mPrivacyUrl.equals(url)) {
				setTitleText("用户隐私政策");
			}
		}
		// The close icon is hidden, so this view is left only through the back or confirm buttons.
		setCloseVisiable(View.GONE);
		WebSettings webSetting = serviceWebView.getSettings();
		webSetting.setTextZoom(100);
		webSetting.setJavaScriptEnabled(true);
		webSetting.setUseWideViewPort(true);
		webSetting.setLoadWithOverviewMode(true);
		webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		// Software rendering and clearCache(true), which also drops the disk cache, make each
		// opening fetch the page again.
		serviceWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		serviceWebView.clearCache(true);

		// A null or empty url skips loading and shows a failure toast, leaving the WebView blank.
		if (!("".equals(url)) && url != null) {
			serviceWebView.loadUrl(url);
		} else {
			ToastUtil.showShortToast("协议内容加载失败");
		}
	}
}
