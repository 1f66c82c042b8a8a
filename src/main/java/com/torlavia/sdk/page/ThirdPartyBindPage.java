/*
 * Shows the page where a user signed in through QQ or WeChat either binds a phone number or skips
 * that step. The mode is read from the bundle's "type" entry in onShow, and onClick branches on
 * it; only "qqbind" and "wxbind" are handled, so with any other value both taps do nothing.
 * Binding opens BindMobilePage and passes the provider along. Skipping sends the profile held in
 * DataCenter to the matching V3 login call. On success it saves the returned account, makes it
 * DataCenter's current user, notifies the host login callback and closes the page.
 */
package com.torlavia.sdk.page;

import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.torlavia.sdk.entity.LoginInfo;
import com.torlavia.sdk.entity.QQUserInfo;
import com.torlavia.sdk.entity.WXUserInfo;
import com.torlavia.sdk.http.ApiCallback;
import com.torlavia.sdk.net.ApiClient;
import com.torlavia.sdk.net.ApiResponse;
import com.torlavia.sdk.utils.DataCenter;
import com.torlavia.sdk.utils.ToastUtil;
import com.torlavia.sdk.internal.UserInfoStore;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public class ThirdPartyBindPage extends LoginPage {

	private TextView skipText;
	private Button bindPhoneButton;

	public ThirdPartyBindPage(Context context, LoginDialog loginDialog) {
		super(context, loginDialog);
		// The layout is inflated first so the name lookups in initViews can find their views.
		// initListener dereferences the fields that initViews sets, so these three calls must keep
		// this order.
		inflateLayout("xn_layout_user_new_bind");
		initViews(context);
		initListener();
	}

	private void initListener() {
		skipText.setOnClickListener(this);
		bindPhoneButton.setOnClickListener(this);
	}

	private void initViews(Context context) {
		skipText = (TextView) findViewByName("tv_skip");
		bindPhoneButton = (Button) findViewByName("bt_new_bind_phone");
	}

	@Override
	public void onClick(View v) {
		// type stays null until onShow has read a bundle, so a tap before that, or with no bundle,
		// matches no branch.
		if (v == skipText) {
			if ("qqbind".equals(type)) {
				loginQqWithoutMobile();
			} else if ("wxbind".equals(type)) {
				loginWxWithoutMobile();
			}
		} else if (v == bindPhoneButton) {
			if ("qqbind".equals(type)) {
				openQqBindPage();
			} else if ("wxbind".equals(type)) {
				openWxBindPage();
			}
		}

	}

	private void openQqBindPage() {
		Bundle bd = new Bundle();
		// The two openers differ only in type_login. It tells BindMobilePage which provider's
		// login the bind belongs to, while "type" selects its bind mode.
		bd.putString("type", "bind");
		bd.putString("type_login", "qqbind");
		navigateTo(BindMobilePage.class, bd);

	}

	private void openWxBindPage() {
		Bundle bd = new Bundle();
		bd.putString("type", "bind");
		bd.putString("type_login", "wxbind");
		navigateTo(BindMobilePage.class, bd);
	}

	/**
	 * Works only from the QQ profile already held in DataCenter. When that profile is absent, the
	 * tap does nothing and shows no message.
	 */
	private void loginQqWithoutMobile() {
		// The map is filled and sent only when a QQ profile exists.
		Map<String, String> params = new HashMap<String, String>();
		if (DataCenter.getInstance().mQQUserInfo != null) {
			// Keeps the profile in a field as well as in the locals used to build the request.
			qqUserInfo = DataCenter.getInstance().mQQUserInfo;
			String openid = qqUserInfo.getOpenid();
			String gender = qqUserInfo.getGender();
			String year = qqUserInfo.getYear();
			String figureurl_qq_2 = qqUserInfo.getFigureUrl();
			String access_token = qqUserInfo.getAccessToken();
			String pay_token = qqUserInfo.getPayToken();
			String province = qqUserInfo.getProvince();
			String city = qqUserInfo.getCity();
			String nickname = qqUserInfo.getNickname();

			params.put("openid", openid);
			params.put("gender", gender);
			params.put("year", year);
			params.put("figureurl_qq_2", figureurl_qq_2);
			params.put("access_token", access_token);
			params.put("pay_token", pay_token);
			params.put("province", province);
			params.put("city", city);
			params.put("nickname", nickname);

			ApiClient.loginQqV3(params, new ApiCallback() {

				@Override
				public void onSuccess(ApiResponse resp) {
					// isSuccess separates a refusal from the server, which shakes the page and
					// shows the server message, from a transport failure in onFailure, which only
					// shows a message.
					if (resp.isSuccess()) {
						try {
							String uid = resp.getString("uid");
							String vtime = resp.getString("vtime");
							String vtoken = resp.getString("vtoken");
							String qktime = resp.getString("qktime");
							String qktoken = resp.getString("qktoken");
							String username = resp.getString("username");
							String mobile = resp.getString("mobile");
							String qquid = resp.getString("qquid");
							int loginType = resp.getInt("login_type");

							// Unlike the UserLoginPage paths, no password placeholder is stored. The
							// host callback runs only after the record is saved and set as the
							// current login.
							LoginInfo info = new LoginInfo();
							info.setUsername(username);
							info.setUid(uid);
							info.setQkTime(qktime);
							info.setQkToken(qktoken);

							// login_type is read with getInt, unlike the other fields. A missing
							// or non-numeric value throws JSONException like a missing string
							// field.
							info.setLoginType(loginType);
							info.setMobile(mobile);
							info.setQquid(qquid);
							UserInfoStore.saveUser(info);
							DataCenter.getInstance().mUserInfo = info;
							if (DataCenter.getInstance().mLoginCallback != null) {
								DataCenter.getInstance().mLoginCallback.onSuccess(uid, vtime, vtoken, mobile);
							}
							ThirdPartyBindPage.this.close();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else {
						shakeContent();
						ToastUtil.showShortToast(resp.getMessage());
					}
				}

				@Override
				public void onFailure(int type, String res) {
					ToastUtil.showShortToast(res);
				}

			});
		}
	}

	private WXUserInfo wxUserInfo;
	private QQUserInfo qqUserInfo;
	/**
	 * The page mode copied from the bundle in onShow; onClick reads it.
	 */
	private String type;

	/**
	 * Needs the WeChat access token, refresh token and openid already in DataCenter. Without them,
	 * the tap does nothing.
	 */
	private void loginWxWithoutMobile() {
		if (DataCenter.getInstance().mWXUserInfo != null) {
			wxUserInfo = DataCenter.getInstance().mWXUserInfo;

			String access_token = wxUserInfo.getAccessToken();
			String refresh_token = wxUserInfo.getRefreshToken();
			String openid = wxUserInfo.getOpenid();
			Map<String, String> params = new HashMap<String, String>();
			params.put("access_token", access_token);
			params.put("refresh_token", refresh_token);
			params.put("openid", openid);

			// The response handling matches the QQ path field for field. The shared qquid field is
			// filled from the response here as well.
			ApiClient.loginWeixinV3(params, new ApiCallback() {

				@Override
				public void onSuccess(ApiResponse resp) {
					if (resp.isSuccess()) {
						try {
							String uid = resp.getString("uid");
							String vtime = resp.getString("vtime");
							String vtoken = resp.getString("vtoken");
							String qktime = resp.getString("qktime");
							String qktoken = resp.getString("qktoken");
							String username = resp.getString("username");
							String mobile = resp.getString("mobile");
							String qquid = resp.getString("qquid");
							int loginType = resp.getInt("login_type");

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
							ThirdPartyBindPage.this.close();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else {
						shakeContent();
						ToastUtil.showShortToast(resp.getMessage());
					}
				}

				@Override
				public void onFailure(int type, String res) {
					ToastUtil.showShortToast(res);
				}
			});
		}

	}

	@Override
	protected void onShow() {
		super.onShow();
		this.setTitleText("绑定手机号");
		Bundle bundle = getBundle();
		if (bundle != null) {
			// With no bundle, type keeps whatever value it already held.
			type = bundle.getString("type");
		}
		// Runs on every show. setFlags sets the paint's flags to exactly the underline flag.
		skipText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
	}

	@Override
	protected void onBackPressed() {
		// Back ends the page through close(), the same call a successful skip uses.
		this.close();
	}

}
