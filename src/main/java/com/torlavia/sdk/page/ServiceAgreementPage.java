/*
 * Shows the service agreement in a WebView and handles the confirm button by the type passed in
 * the bundle. For visiter it performs a visitor login; for reg and Consts.KEY.NEW_BIND it goes
 * back. A successful visitor login saves the returned account through UserInfoStore and
 * SharePreferenceUtils and makes it DataCenter's current user. It then reports uid, vtime, vtoken
 * and mobile to the login callback and closes the dialog.
 */
package com.torlavia.sdk.page;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;

import com.torlavia.sdk.entity.LoginInfo;
import com.torlavia.sdk.http.ApiCallback;
import com.torlavia.sdk.net.ApiClient;
import com.torlavia.sdk.net.ApiResponse;
import com.torlavia.sdk.utils.SharePreferenceUtils;
import com.torlavia.sdk.utils.Consts;
import com.torlavia.sdk.utils.DataCenter;
import com.torlavia.sdk.utils.ToastUtil;
import com.torlavia.sdk.internal.UserInfoStore;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

/**
 * 用户服务协议页面
 * 布局文件名：xn_layout_user_service_agreenment
 *
 */
public class ServiceAgreementPage extends LoginPage {

	private WebView webView;
	private Button backButton;
	private Button confirmButton;
	/**
	 * Set from the bundle in onShow and compared in onClick, so onShow has to run before the
	 * confirm button is pressed.
	 */
	private String type;

	public ServiceAgreementPage(Context context, LoginDialog dialog) {
		super(context, dialog);
		inflateLayout("xn_layout_user_service_agreenment");
		bindViews(context);
		initListener();
	}

	private void bindViews(Context context) {
		backButton = (Button) findViewByName("btBack");
		confirmButton = (Button) findViewByName("btConfirm");
		webView = (WebView) findViewByName("wb_service");
	}

	private void initListener() {
		backButton.setOnClickListener(this);
		confirmButton.setOnClickListener(this);

		// A wide view port with overview mode fits the page width to the view, and a text zoom of
		// 100 keeps text at its normal size.
		WebSettings settings = webView.getSettings();
		settings.setTextZoom(100);//原来的大小
		settings.setJavaScriptEnabled(true);// 设置支持javascript脚本
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true); // 缩放至屏幕的大小
		//把html中的内容放入与webview等宽的一列中
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

		// Software layering and a cleared cache are set before loading, so the agreement is
		// fetched again each time the page is built.
		webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		webView.clearCache(true);
		webView.loadUrl("http://api.example/main/policy");
	}

	@Override
	public void onClick(View v) {
		// A type matching none of the three values leaves the confirm button with no effect.
		if(v == confirmButton){
			if(type.equals("visiter")){
				loginAsVisitor();
			}else if(type.equals("reg")){
				onBackPressed();
			}else if(type.equals(Consts.KEY.NEW_BIND)){
				onBackPressed();
			}
		}else if(v == backButton){
			onBackPressed();
		}
	}
	//游客登录
	private void loginAsVisitor() {
		Map<String, String> data = new HashMap<String, String>();
		// The username is sent empty for a visitor login, and the account name is taken from the
		// response.
		data.put("username", "");
		ApiClient.expLogin(data, new ApiCallback() {
			@Override
			public void onSuccess(ApiResponse response) {
				if(response.isSuccess()){
					try {
						String uid = response.getString("uid");
						String vtime = response.getString("vtime");
						String vtoken = response.getString("vtoken");
						String time = response.getString("qktime");
						String token = response.getString("qktoken");
						String username = response.getString("username");
						String mobile = response.getString("mobile");
						String qquid = response.getString("qquid");
						int login_type = response.getInt("login_type");
						LoginInfo loginInfo = new LoginInfo();
						loginInfo.setUsername(username);
						// The response carries no password, so a fixed string of asterisks is
						// stored in its place.
						loginInfo.setPassword("******");
						loginInfo.setUid(uid);
						loginInfo.setMobile(mobile);
						loginInfo.setQkTime(time);
						loginInfo.setQkToken(token);
						loginInfo.setLoginType(login_type);
						loginInfo.setQquid(qquid);
						// The user is saved and made current before the login callback fires, so
						// code reacting to the callback finds DataCenter already updated.
						UserInfoStore.saveUser(loginInfo);
						SharePreferenceUtils.saveString("username", username);
						DataCenter.getInstance().mUserInfo = loginInfo;
						ToastUtil.showComToast("登录成功");
						DataCenter.getInstance().mLoginCallback.onSuccess(uid,vtime,vtoken,mobile);
						close();

					} catch (JSONException e) {
						// If any field read throws, nothing is saved and the dialog stays open
						// without a message.
						e.printStackTrace();
					}

				}else{
					shakeContent();
					ToastUtil.showShortToast(response.getMessage());
				}
			}

			@Override
			public void onFailure(int st, String err_msg) {
				// Unlike the rejected-response branch, a transport failure does not shake the
				// content.
				ToastUtil.showShortToast(err_msg);
			}
		});
	}

	@Override
	protected void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected void onShow() {
		super.onShow();
		Bundle bundle = getBundle();
		if (bundle != null) {
			type = bundle.getString("type");
		}
		setTitleText("用户服务协议");
		setCloseVisibility(View.GONE);
	}

}
