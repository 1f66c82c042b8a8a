/*
 * Signs the first stored user back in from a full-width view at the top of its own dialog, which
 * the user cannot cancel. show() builds or reshows the dialog and calls autoLogin(). autoLogin()
 * fills the name label from the stored LoginInfo and posts a quickLogin request on a Handler after
 * a 2-second delay. The request's callbacks save the refreshed login in DataCenter and
 * UserInfoStore, report it to the shared login callback, and close this dialog. On failure they
 * open a LoginDialog, and when login_type is 1 they open a visitor page. Tapping the account
 * switch area sets the cancelled flag, removes the pending post and opens a normal LoginDialog
 * instead.
 */
package com.torlavia.sdk.page;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torlavia.sdk.entity.LoginInfo;
import com.torlavia.sdk.utils.SharePreferenceUtils;
import com.torlavia.sdk.internal.ResourceUtils;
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
 * 自动登录界面
 *
 */
public class FastLoginView extends FrameLayout implements View.OnClickListener {

	/**
	 * Created on the first show() and reused after that; the quickLogin callbacks and onClick
	 * dismiss it, so show() must run before either.
	 */
	private Dialog dialog;

	private Context context;

	private View rootView;

	private LinearLayout accountSwitchView;

	private TextView usernameView;

	/**
	 * Starts as the stored user's type and is overwritten by login_type from a successful
	 * response; a value of 1 decides whether the visitor page opens afterwards.
	 */
	private int loginType;

	/**
	 * Copied from the stored user and written back into the new LoginInfo, because the quickLogin
	 * response does not carry it.
	 */
	private String password;

	/**
	 * Created fresh on each autoLogin() call together with the runnable, so onClick can remove
	 * only the post from the latest call.
	 */
	private Handler handler;

	private Runnable runnable;

	/**
	 * Set when the user switches account. removeCallbacks() cannot stop a quickLogin request that
	 * has already started, so both callbacks check this flag and return early. show() clears it.
	 */
	private boolean cancelled;

	/**
	 * Views and the click listener are set up here; the dialog is not built until show().
	 */
	public FastLoginView(Context context) {
		super(context);
		this.context = context;
		initViews(context);
		initListener();
	}

	/**
	 * 自动登录
	 */
	private void autoLogin() {
		// Declared final so the runnable can read it after autoLogin() returns; the branch with no
		// stored user returns before anything is posted.
		final Map<String, String> params = new HashMap<String, String>();

		LoginInfo model = UserInfoStore.getFirstUser();

		// Without a stored user, UserLoginPage opens in a new dialog and this one closes; no request
		// is posted.
		if (model == null) {
			new LoginDialog(getContext(), UserLoginPage.class).show();
			dialog.dismiss();
			return;
		} else {
			String uid = model.getUid();
			String qkTime = model.getQkTime();
			String qkToken = model.getQkToken();
			loginType = model.getLoginType();
			this.password = model.getPassword();

			// TextUtils.isEmpty treats null and "" alike, so the label shows the mobile number
			// when there is one and the username otherwise.
			if (TextUtils.isEmpty(model.getMobile())) {
				usernameView.setText(model.getUsername());
			} else {
				usernameView.setText(model.getMobile());
			}

			params.put("uid", uid);
			params.put("qktime", qkTime);
			params.put("qktoken", qkToken);
			// The type is sent as a decimal string, so a login type of 2 is sent as "2".
			params.put("login_type", loginType + "");
		}

		// 延迟2秒跳转到 为用户自动登录而等候...
		handler = new Handler();
		// new Handler() binds to the calling thread's Looper, so after 2000 ms the request starts
		// on the thread that called show().
		runnable = new Runnable() {
			public void run() {
				// 去接口 自动登录
				ApiClient.quickLogin(params, new ApiCallback() {
					@Override
					public void onSuccess(ApiResponse response) {
						if (cancelled) {
							return;
						}

						// When isSuccess() is false, the server message is toasted and a fresh
						// LoginDialog on UserLoginPage replaces this view.
						if (response.isSuccess()) {
							try {
								// If any getter throws JSONException, the rest of this block is
								// skipped and nothing is saved, but the bundle and dismiss steps
								// below still run.
								String uid = response.getString("uid");
								String vtime = response.getString("vtime");
								String vtoken = response.getString("vtoken");
								String qktime = response.getString("qktime");
								String qktoken = response.getString("qktoken");
								String username = response.getString("username");
								String mobile = response.getString("mobile");
								String qquid = response.getString("qquid");
								loginType = response.getInt("login_type");

								// 自动登录成功
								if (DataCenter.getInstance().mLoginCallback != null) {
									// The callback gets vtime and vtoken, which are not kept in
									// LoginInfo; only qktime and qktoken are stored for the next
									// quick login.
									DataCenter.getInstance().mLoginCallback.onSuccess(uid, vtime, vtoken, mobile);
								}

								LoginInfo infoModel = new LoginInfo();

								infoModel.setPassword(password);
								infoModel.setUid(uid);
								infoModel.setQkTime(qktime);
								infoModel.setQkToken(qktoken);
								infoModel.setLoginType(loginType);
								infoModel.setMobile(mobile);
								infoModel.setUsername(username);
								infoModel.setQquid(qquid);
								infoModel.setLoginTypeValue(loginType);

								DataCenter.getInstance().mUserInfo = infoModel;

								// The stored record now holds the refreshed qktime and qktoken
								// together with the earlier password.
								UserInfoStore.saveUser(infoModel);

								SharePreferenceUtils.saveString("username", username);

							} catch (JSONException e) {
								e.printStackTrace();
							}

							Bundle bundle = new Bundle();
							bundle.putString("type", "bind");

							// Only login type 1 opens VisitorLoginPage with type "bind"; for other
							// types the dialog just closes.
							if (loginType == 1) {
								new LoginDialog(getContext(), VisitorLoginPage.class, bundle).show();
							}

							dialog.dismiss();

						} else {
							// 登录失败
							ToastUtil.showShortToast(response.getMessage());
							dialog.dismiss();
							new LoginDialog(context).show();
						}

					}

					@Override
					public void onFailure(int errorCode, String msg) {
						if (cancelled) {
							return;
						}

						// A network or request failure is handled like a rejected login: toast,
						// close, then open the normal login dialog.
						ToastUtil.showShortToast(msg);
						dialog.dismiss();
						new LoginDialog(context).show();

					}
				});
			}
		};
		// During this 2000 ms window onClick can still remove the post before any request is made.
		handler.postDelayed(runnable, 2000);
	}

	/**
	 * 显示
	 */
	public void show() {
		// Later calls only reshow the dialog. Each call still runs autoLogin(), which posts a new
		// delayed request, and clears the account switch flag so that its callbacks run.
		if (dialog == null) {
			((Activity) context).setTheme(android.R.style.Theme_Black_NoTitleBar_Fullscreen);
			// The cast in the line above requires context to be an Activity, or show() throws
			// ClassCastException.
			dialog = new AlertDialog.Builder(context).create();
			dialog.setCancelable(false);
			dialog.getWindow().setGravity(Gravity.TOP);
			// The dialog is shown before setContentView so that this view replaces the content the
			// AlertDialog installs when it is first shown.
			dialog.show();
			// The width is the full screen width in pixels, for example 1080 on a 1080-pixel-wide
			// display, and the height wraps the content.
			int dialogWidth = context.getResources().getDisplayMetrics().widthPixels;

			dialog.setContentView(this, new ViewGroup.LayoutParams(dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
			dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					// Every key event goes to this view's onKeyDown and is reported as handled, so
					// the back key never closes the dialog by itself.
					onKeyDown(keyCode, event);
					return true;
				}
			});
			WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
			params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
			dialog.getWindow().setAttributes(params);
			dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
			dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		} else {
			dialog.show();
		}

		// Cleared before autoLogin() so a view shown again after an account switch handles its new
		// request's callbacks.
		cancelled = false;
		autoLogin();
	}

	private void initViews(Context context) {
		// The layout is looked up by name through ResourceUtils and inflated straight into this
		// FrameLayout.
		rootView = View.inflate(getContext(), ResourceUtils.getLayoutId(getContext(), "xn_layout_login_fast"), this);
		accountSwitchView = (LinearLayout) rootView
				.findViewById(ResourceUtils.getViewId(getContext(), "ll_account_switch"));
		usernameView = (TextView) rootView.findViewById(ResourceUtils.getViewId(getContext(), "fast_username"));
	}

	private void initListener() {
		accountSwitchView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only the account switch area is registered with this listener in initListener().
		if (v == accountSwitchView) {
			cancelled = true;
			handler.removeCallbacks(runnable);
			dialog.dismiss();
			// The replacement dialog opens on UserLoginPage through the single-argument
			// constructor.
			new LoginDialog(context).show();
		}
	}

}
