/*
 * Acts as the game-facing entry point of the SDK: a lazily created singleton that stores the host
 * Activity and app ids in the shared DataCenter, sets up the WeChat and QQ handlers, then asks the
 * server for init data. Later calls (login, pay, real-name, phone and password) read the logged-in
 * user from DataCenter.mUserInfo and then either show a LoginDialog page or start an activity.
 * Results flow back through callbacks that are also parked in DataCenter. init must run first,
 * because getContext() and every dialog use the stored Activity; login repeats the server init
 * when it has not yet succeeded.
 */
package com.torlavia.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.s.thirdparty.qq.SQQHandler;
import com.s.thirdparty.wechat.SWXHandler;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mobileqq.openpay.api.OpenApiFactory;
import com.torlavia.sdk.activity.ContactCustomerActivity;
import com.torlavia.sdk.callback.AntiAddictionCallback;
import com.torlavia.sdk.callback.BindMoblieCallback;
import com.torlavia.sdk.callback.InitCallback;
import com.torlavia.sdk.callback.LoginCallback;
import com.torlavia.sdk.callback.LogoutCallback;
import com.torlavia.sdk.callback.PayCallback;
import com.torlavia.sdk.entity.LoginInfo;
import com.torlavia.sdk.entity.PayParams;
import com.torlavia.sdk.entity.PayInfo;
import com.torlavia.sdk.http.ApiCallback;
import com.torlavia.sdk.net.ApiClient;
import com.torlavia.sdk.net.ApiResponse;
import com.torlavia.sdk.utils.ComUtils;
import com.torlavia.sdk.internal.DialogHelper;
import com.torlavia.sdk.utils.DataCenter;
import com.torlavia.sdk.utils.ToastUtil;
import com.torlavia.sdk.internal.UserInfoStore;
import com.torlavia.sdk.helper.Logger;
import com.torlavia.sdk.pay.PayActivity;
import com.torlavia.sdk.page.FastLoginView;
import com.torlavia.sdk.page.LoginDialog;
import com.torlavia.sdk.page.RealNameVerifyPage;
import com.torlavia.sdk.page.SendPhoneCodePage;
import com.torlavia.sdk.page.UpdateOldPhonePage;
import com.torlavia.sdk.page.VisitorLoginPage;
import com.torlavia.sdk.update.AppUpdater;
import com.torlavia.sdk.update.UpdateInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class XNSDK {

	/**
	 * Built on the first getInstance call and then kept for the life of the process.
	 */
	private static XNSDK instance;
	/**
	 * The Activity passed to init; it serves as the Context for dialogs and activity launches, and
	 * doInit's callbacks drop results once it is destroyed or finishing.
	 */
	private Activity act;
	/**
	 * Created in init and given any valid update_info from the server's init reply.
	 */
	private AppUpdater patcher;
	/**
	 * Set only in handleInitResult and never reset to false; login reads it to decide whether to
	 * rerun the server init before showing any login UI.
	 */
	private boolean isInitSuccess;
	
	public static XNSDK getInstance(){
		if(instance ==null){
			instance = new XNSDK();
		}
		return instance;
	}

	/**
	 * Returns the Activity stored by init, or null before init has run.
	 */
	public Context getContext(){
		return act;
	}

	/**
	 * Order matters here: the Activity and app ids go into DataCenter before doInitWX and doInitQQ
	 * read them back, and doInit runs last, after the channel id is set.
	 */
	public void init(String appId,String qqAppId, String wxAppId, Activity act, InitCallback initCallback) {
		this.act= act;
		DataCenter.getInstance().mContext = act;
		DataCenter.getInstance().publicKey = appId;
		DataCenter.getInstance().qqAppId = qqAppId;
		DataCenter.getInstance().wxAppId = wxAppId;

		DataCenter.getInstance().mInitCallback = initCallback;
		patcher=new AppUpdater(act);
		doInitWX();
		doInitQQ();

		DataCenter.getInstance().mIOpenApi = OpenApiFactory.getInstance(act, qqAppId);

		// When this branch runs, the channel read by attainChannelFromMETAINF is used, and a null
		// or empty channel falls back to the fixed default 10000000.
		if(ComUtils.isNullOrEmpty("")){
			String channel= DataCenter.getInstance().attainChannelFromMETAINF(act);
			if(ComUtils.isNullOrEmpty(channel)){
				DataCenter.getInstance().mChannelId = "10000000";
			}else {
				DataCenter.getInstance().mChannelId = channel;
			}
		}else{
			DataCenter.getInstance().mChannelId = "";
		}
		doInit();
	}

	/**
	 * isInitSuccess is set before parsing, so it stays true even if parsing throws. A
	 * JSONException skips the remaining fields but is only printed, and the init callback's
	 * onSuccess still fires.
	 */
	private void handleInitResult(ApiResponse result){
		isInitSuccess = true;
		try {
			String kfUrl = result.getString("kf_url");
			DataCenter.getInstance().mKFURL = kfUrl;

			// login_types arrives as a string that holds a JSON array, so it is parsed a second
			// time. For example, an entry {"id":"3","show":"1"} sets wxShow to "1", id 4 sets
			// qqShow, and any other id is ignored.
			String loginTypes = result.getString("login_types");
			JSONArray loginTypeJson = new JSONArray(loginTypes);
			for (int i = 0; i < loginTypeJson.length(); i++) {
				JSONObject item = loginTypeJson.getJSONObject(i);
				String id = item.getString("id");
				String isShow = item.getString("show");
				if ("3".equals(id)) {
					DataCenter.getInstance().wxShow = isShow;
				}
				if ("4".equals(id)) {
					DataCenter.getInstance().qqShow = isShow;
				}
			}

			JSONObject updateJson = result.getJsonObject("update_info");
			// The update check is skipped when there is no patcher, or update_info is missing or
			// empty, or UpdateInfo reports it invalid.
			if (patcher != null && updateJson != null && updateJson.length() > 0) {
				UpdateInfo updateInfo = new UpdateInfo(updateJson);
				if (updateInfo.isValid()) {
					patcher.checkUpdate(updateInfo);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (DataCenter.getInstance().mInitCallback != null) {
			DataCenter.getInstance().mInitCallback.onSuccess();
		}
	}
	/**
	 * Both callbacks return silently when the Activity is gone, so in that case no init callback
	 * fires at all. A reply that arrives but is not a success is reported through onFail with its
	 * status code and message.
	 */
	private void doInit(){
		ApiClient.init(new ApiCallback() {
			@Override
			public void onSuccess(ApiResponse result) {
				if (act == null || act.isDestroyed() || act.isFinishing()) {
					return;
				}
				if (result.isSuccess()) {
					handleInitResult(result);
				} else {
					if (DataCenter.getInstance().mInitCallback != null) {
						DataCenter.getInstance().mInitCallback.onFail(result.getStatusCode(), result.getMessage());
					}
				}
			}
			@Override
			public void onFailure(int code, String msg) {
				if (act == null || act.isDestroyed() || act.isFinishing()) {
					return;
				}
				if (DataCenter.getInstance().mInitCallback != null) {
					DataCenter.getInstance().mInitCallback.onFail(code, msg);
				}
			}
		});
		DialogHelper.dismissLoadingDialog();
	}

	/**
	 * Ｑ Ｑ平台sdk初始化
	 */
	private void doInitQQ(){
		// getContext() returns the Activity stored by init, so this must run after act is set.
		SQQHandler.getInstance().init(getContext(), DataCenter.getInstance().qqAppId);
		DataCenter.getInstance().mTencent = SQQHandler.getInstance().getTencent();
	}

	/**
	 * 微信平台登录sdk初始化
	 */
	private void doInitWX(){
		SWXHandler.getInstance().init(act, DataCenter.getInstance().wxAppId);
		DataCenter.getInstance().mWXAPI = SWXHandler.getInstance().getWXApi();

		// Only SendAuth responses are acted on; every other response type and all requests are
		// ignored.
		SWXHandler.getInstance().addObserver(new IWXAPIEventHandler() {
			@Override
			public void onResp(BaseResp resp) {
				int type = resp.getType();
				// 1: 微信授权登录的返回
				if (ConstantsAPI.COMMAND_SENDAUTH == type) {
					// The WeChat auth code is passed on unchanged.
					String code = ((SendAuth.Resp)resp).code;
					doWXLogin(code);
				}
			}

			@Override
			public void onReq(BaseReq baseReq) {

			}
		});
	}

	/**
	 * Publishes the code as a local broadcast with action action.sdk.wechat_login and extra
	 * wx_code; any receiver registered in this app for that action handles it, and nothing happens
	 * if none is listening.
	 */
	private void doWXLogin(String code){
		Intent intent = new Intent("action.sdk.wechat_login");
		intent.putExtra("wx_code", code);
		LocalBroadcastManager.getInstance(act).sendBroadcast(intent);
	}

	/**
	 * If init has not succeeded yet, this reruns the server init behind a loading dialog and goes
	 * on to doLogin only on success. On failure it toasts the message and reports it to the init
	 * callback, and the login callback is never stored or called. Unlike doInit, this path does
	 * not check whether the Activity is still alive.
	 */
	public void login(final Boolean useFastLogin, final Activity mContext, LoginCallback loginCallback) {
		if(!isInitSuccess){
			DialogHelper.showLoadingDialog(mContext);
			ApiClient.init(new ApiCallback() {
				@Override
				public void onSuccess(ApiResponse result) {
					DialogHelper.dismissLoadingDialog();
					if (result.isSuccess()) {
						handleInitResult(result);
						doLogin(useFastLogin,mContext,loginCallback);
					} else {
						ToastUtil.showShortToast(result.getMessage());
						if (DataCenter.getInstance().mInitCallback != null) {
							DataCenter.getInstance().mInitCallback.onFail(result.getStatusCode(), result.getMessage());
						}
					}
				}
				@Override
				public void onFailure(int code, String msg) {
					DialogHelper.dismissLoadingDialog();
					ToastUtil.showShortToast(msg);
					if (DataCenter.getInstance().mInitCallback != null) {
						DataCenter.getInstance().mInitCallback.onFail(code, msg);
					}
				}
			});
		}else{
			doLogin(useFastLogin,mContext,loginCallback);
		}
	}

	/**
	 * 登录
	 * @param useFastLogin
	 * @param mContext
	 * @param loginCallback
     */
	private void doLogin(Boolean useFastLogin,Activity mContext,LoginCallback loginCallback){
		// The login callback is stored before any UI opens, so the login pages can report their
		// result through DataCenter.
		DataCenter.getInstance().mLoginCallback = loginCallback;
		List<LoginInfo> userList = UserInfoStore.getAllUsers();
		// FastLoginView is shown only when saved users exist and useFastLogin is true; every other
		// case opens the full LoginDialog. useFastLogin must not be null, because it is unboxed
		// here. Each path is gated by isValidCallMethod("login"), which when false only logs a
		// warning and shows nothing.
		if (userList != null && !userList.isEmpty()) {
			if (useFastLogin) {
				//用户存在快速登录
				if(DataCenter.getInstance().isValidCallMethod("login")){
					FastLoginView mFastLogin = new FastLoginView(mContext);
					mFastLogin.show();
				}else{
					Logger.w("登录操作过快");
				}
			}else{
				if(DataCenter.getInstance().isValidCallMethod("login")){
					LoginDialog loginDialog = new LoginDialog(mContext);
					loginDialog.show();
				}else{
					Logger.w("登录操作过快");
				}
			}
		} else {
			if(DataCenter.getInstance().isValidCallMethod("login")){
				LoginDialog loginDialog = new LoginDialog(mContext);
				loginDialog.show();
			}else{
				Logger.w("登录操作过快");
			}
		}
	}

	/**
	 * 充值
	 * @param info
	 * @param activity
	 * @param callback
	 */
	public void pay(final PayParams info, final Activity activity, PayCallback callback) {
		// The callback is stored before the login check, so the not-logged-in branch can fail
		// through it.
		DataCenter.getInstance().mPayCallback = callback;
		Intent intent=new Intent();
		final LoginInfo loginInfo=DataCenter.getInstance().mUserInfo;
		// On success this list holds only the pay types whose tid is 19, 2, 3, 7, 22 or 23, in
		// server order; all other tids are dropped.
		final List<PayInfo> payInfos=new ArrayList<PayInfo>();
		if(loginInfo == null){
			ToastUtil.showShortToast("还未登录成功哦,请先登录~");
			DataCenter.getInstance().mPayCallback.onFail("还未登录成功哦,请先登录~");
			return ;
		}
		// The request carries the user's uid and qktime/qktoken pair, together with the amount and
		// description taken from PayParams.
		final Map<String, String> map=new HashMap<String, String>();  //充值接口参数
		map.put("uid",loginInfo.uid);
		map.put("qktime",loginInfo.qkTime);
		map.put("qktoken",loginInfo.qkToken);
		map.put("order_amount",info.amount);
		map.put("order_desc",info.productDesc);

		ApiClient.initPay(map, new ApiCallback() {
			private String highComType;

			@Override
			public void onSuccess(ApiResponse result) {
				if(result.isSuccess()){
					try {
						// pay_info must hold all four fields. A missing one throws JSONException,
						// which is only printed, so PayActivity does not start and the pay
						// callback is not called.
						final JSONObject payinfoObj =result.getJsonObject("pay_info");
						final String order_desc = payinfoObj.getString("order_desc");
						final String order_amount = payinfoObj.getString("order_amount");
						final String pay_amount = payinfoObj.getString("pay_amount");
						final String kefu_desc = payinfoObj.getString("kefu_desc");

						final JSONArray payTypeArray =result.getJsonArray("pay_types");
						for (int i = 0; i < payTypeArray.length(); i++) {
							final JSONObject payTypeObj = payTypeArray.getJSONObject(i);
							final String recommend = payTypeObj.getString("recommend");
							final String tid = payTypeObj.getString("tid");
							final String name = payTypeObj.getString("name");
							final PayInfo record = new PayInfo(tid, name, recommend);
							if(tid.equals("19") || tid.equals("2") || tid.equals("3")|| tid.equals("7")|| tid.equals("22")|| tid.equals("23")){
								payInfos.add(record);
							}
						}
						// The filtered pay types reach PayActivity through DataCenter, while the
						// PayParams and the server's amounts and texts travel as intent extras.
						DataCenter.getInstance().mPayInfos = payInfos;
						intent.putExtra("payParams", info);
						intent.putExtra("order_desc", order_desc);
						intent.putExtra("order_amount", order_amount);
						intent.putExtra("pay_amount", pay_amount);
						intent.putExtra("kefu_desc", kefu_desc);
						intent.putExtra("highComType",highComType);
						// The activity is started from the init Activity, not from the activity
						// argument.
						intent.setClass(XNSDK.this.getContext(), PayActivity.class);
						XNSDK.this.getContext().startActivity(intent);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					// Status 30002 opens the login dialog on VisitorLoginPage with is_from_pay
					// set. Status 30011 toasts the message and opens RealNameVerifyPage. In both
					// cases the pay callback is not called; any other code fails the payment with
					// the server message.
					if (result.getStatusCode() == 30002) {
						Bundle bundle = new Bundle();
						bundle.putBoolean("is_from_pay", true);
						LoginDialog loginDialog = new LoginDialog(XNSDK.this.getContext(), VisitorLoginPage.class, bundle);
						loginDialog.show();
					} else if (result.getStatusCode() == 30011) {
						ToastUtil.showShortToast(result.getMessage());
						LoginDialog loginDialog = new LoginDialog(XNSDK.this.getContext(), RealNameVerifyPage.class);
						loginDialog.show();
					} else {
						DataCenter.getInstance().mPayCallback.onFail(result.getMessage());
						ToastUtil.showShortToast(result.getMessage());
					}
				}
			}

			@Override
			public void onFailure(int code, String msg) {
				DataCenter.getInstance().mPayCallback.onFail(msg);
				ToastUtil.showShortToast(msg);
			}
		});

	}

	/**
	 * A null or empty map leaves the stored role unchanged. Otherwise roleName and roleLevel are
	 * copied, and a missing key stores null.
	 */
	public void setRoleInfo(Map<String, String>role) {
		if(role == null || role.isEmpty()){
		}else{
			DataCenter.getInstance().mRoleName = role.get("roleName");
			DataCenter.getInstance().mRoleLevel = role.get("roleLevel");
		}
	}

	/**
	 * The level is stored as text, so for example 12 becomes "12".
	 */
	public void onRoleLevelUp(int level) {
		DataCenter.getInstance().mRoleLevel = level + "";
	}

	/**
	 * Concatenating with an empty string turns a null name into the text "null".
	 */
	public void onRoleNameUp(String name) {
		DataCenter.getInstance().mRoleName = name + "";
	}

	/**
	 * 实名认证
	 */
	public void antiAddiction(){
		// Asks the server for the real-name status and acts only when it is "0". Login type 1 with
		// no mobile number gets a toast (mobile_msg, or a default text when that is empty); any
		// other account opens the RealNameVerifyPage dialog. Other statuses do nothing, and
		// failures only toast.
		final LoginInfo loginInfo=DataCenter.getInstance().mUserInfo;
		if(loginInfo == null){
			ToastUtil.showShortToast("还未登录成功哦,请先登录~");
			return ;
		}
		final Map<String, String> map = new HashMap<String, String>();
		map.put("uid", DataCenter.getInstance().mUserInfo.uid);
		map.put("qktime", DataCenter.getInstance().mUserInfo.qkTime);
		map.put("qktoken", DataCenter.getInstance().mUserInfo.qkToken);
		ApiClient.getRealNameStatus(map, new ApiCallback() {
			@Override
			public void onSuccess(ApiResponse result) {
				if (result.isSuccess()) {
					try {
						String realnameStatus = result.getString("realname_status");
						String mobileNumber = result.getString("mobile");
						String mobileMsg = result.getString("mobile_msg");
						if (TextUtils.isEmpty(mobileMsg)) {
							mobileMsg = "绑定手机后才能实名验证哟";
						}
						if ("0".equals(realnameStatus)) {
							if (DataCenter.getInstance().mUserInfo.loginType == 1 && TextUtils.isEmpty(mobileNumber)) {
								ToastUtil.showShortToast(mobileMsg);
							} else {
								LoginDialog loginDialog = new LoginDialog(XNSDK.this.getContext(), RealNameVerifyPage.class);
								loginDialog.show();
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					ToastUtil.showShortToast(result.getMessage());
				}
			}

			@Override
			public void onFailure(int code, String msg) {
				ToastUtil.showShortToast(msg);
			}
		});
	}

	/**
	 * 判断是否实名认证过
	 * @param antiAddictionCallback
     */
	public void antiAddictionStatus(AntiAddictionCallback antiAddictionCallback){
		// The callback is stored before the login check, so it stays registered even when no user
		// is logged in. It is called only on a successful reply; failures and non-success replies
		// are silent.
		DataCenter.getInstance().mRealnameCallback = antiAddictionCallback;
		final LoginInfo loginInfo=DataCenter.getInstance().mUserInfo;
		if(loginInfo == null){
			ToastUtil.showShortToast("还未登录成功哦,请先登录~");
			return ;
		}
		final Map<String, String> map = new HashMap<String, String>();
		map.put("uid", DataCenter.getInstance().mUserInfo.uid);
		map.put("qktime", DataCenter.getInstance().mUserInfo.qkTime);
		map.put("qktoken", DataCenter.getInstance().mUserInfo.qkToken);
		ApiClient.getRealNameStatus(map, new ApiCallback() {
			@Override
			public void onSuccess(ApiResponse result) {
				if (result.isSuccess()) {
					try {
						String realnameStatus = result.getString("realname_status");
						// The callback is read back from DataCenter, so a later
						// registerRealNameListener call replaces the one passed in here.
						DataCenter.getInstance().mRealnameCallback.onResult(realnameStatus);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onFailure(int code, String msg) {
				return;
			}
		});
	}

	/**
	 * 修改密码
	 */
	public void updatePassword(){
		final LoginInfo loginInfo=DataCenter.getInstance().mUserInfo;
		if(loginInfo == null){
			ToastUtil.showShortToast("还未登录成功哦,请先登录~");
			return ;
		}
		int loginType = loginInfo.loginType;
		// Login types 1, 2, 4 and 5 only get a toast refusing the change; any other type reaches
		// the phone-code page.
		if (loginType == 1) {
			ToastUtil.showShortToast("游客帐号不能修改密码喵~");
		} else if (loginType == 4) {
			ToastUtil.showShortToast("微信帐号不能修改密码喵~");
		} else if (loginType == 5) {
			ToastUtil.showShortToast("QQ帐号不能修改密码喵~");
		} else if (loginType == 2) {
			ToastUtil.showShortToast("用户名登录不能修改密码喵~");
		} else {
			final Bundle bundle = new Bundle();
			bundle.putBoolean("isFromGame", true);
			bundle.putBoolean("is_from_game_update_pwd", true);
			// Dialog creation is posted to the init Activity's UI thread, unlike the other methods
			// here, which build their dialogs on the calling thread.
			act.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					LoginDialog loginDialog = new LoginDialog(XNSDK.this.getContext(), SendPhoneCodePage.class, bundle);
					loginDialog.show();
				}
			});
		}
	}

	/**
	 * 修改手机号
	 */
	public void updatePhoneNumber(){
		final LoginInfo loginInfo=DataCenter.getInstance().mUserInfo;
		if(loginInfo == null){
			ToastUtil.showShortToast("还未登录成功哦,请先登录~");
			return ;
		}
		// An account with empty or null mobile text gets a toast; otherwise the old-phone page
		// opens.
		if(TextUtils.isEmpty(loginInfo.getMobile())){
			ToastUtil.showShortToast("当前账号暂未绑定手机号，请先绑定喵~");
		} else {
			LoginDialog loginDialog = new LoginDialog(getContext(), UpdateOldPhonePage.class);
			loginDialog.show();
		}
	}

	/**
	 * 绑定手机号
	 */
	public void bindMoblie(BindMoblieCallback bindMobileCallback){
		// Stored first, so the phone-code page can report the newly bound number later.
		DataCenter.getInstance().mBindMoblieCallback = bindMobileCallback;
		final LoginInfo loginInfo=DataCenter.getInstance().mUserInfo;
		if(loginInfo == null){
			ToastUtil.showShortToast("还未登录成功哦,请先登录~");
			return ;
		}
		String mobile = loginInfo.mobile;
		// Only an exactly empty mobile opens the bind flow. A null mobile takes the else branch
		// and reaches onBind as null.
		if ("".equals(loginInfo.mobile)) {
			Bundle bundle = new Bundle();
			bundle.putBoolean("is_from_game_bind", true);
			bundle.putBoolean("isFromGame", true);
			LoginDialog loginDialog = new LoginDialog(getContext(), SendPhoneCodePage.class, bundle);
			loginDialog.show();
		} else {
			ToastUtil.showShortToast("手机号已经绑定");
			DataCenter.getInstance().mBindMoblieCallback.onBind(mobile);
		}
	}

	/**
	 * Clears only the in-memory user, which makes pay and the account methods fail their login
	 * check, and leaves the saved users in UserInfoStore untouched. It then notifies the logout
	 * listener if one is registered.
	 */
	public void logout() {
		DataCenter.getInstance().mUserInfo=null;
		if (DataCenter.getInstance().mLogoutCallback != null) {
			DataCenter.getInstance().mLogoutCallback.onLogout();
		}
	}
	/**
	 * Only one listener is kept; registering again replaces the previous one.
	 */
	public void registerOnLogoutListener(LogoutCallback logoutCallback) {
		DataCenter.getInstance().mLogoutCallback = logoutCallback;
	}

	/**
	 * Shares its slot with antiAddictionStatus, so whichever of the two is called last wins.
	 */
	public void registerRealNameListener(AntiAddictionCallback antiAddictionCallback) {
		DataCenter.getInstance().mRealnameCallback = antiAddictionCallback;
	}

	/**
	 * 客服
	 */
	public void contactCustomerService() {
		// Launched with the init Activity as its Context.
		Intent intent=new Intent();
		intent.setClass(getContext(), ContactCustomerActivity.class);
		getContext().startActivity(intent);
	}

	/**
	 * 是否开启日志
	 * @param enabled
	 */
	public void setDebug(boolean enabled) {
		// Sets a static flag, so it affects all Logger output in the process.
		Logger.DEBUG = enabled;
	}

	/**
	 * 上传统计数据
	 * @param actionName
	 * @param params
     */
	public void stats(String actionName, Map<String, String> params) {
		// Results are only logged through Logger.d; nothing is reported back to the caller.
		ApiClient.reportStats(actionName, params, new ApiCallback() {
			@Override
			public void onSuccess(ApiResponse result) {
				if (result.isSuccess()) {
					Logger.d(result.getMessage());
				}
			}
			@Override
			public void onFailure(int code, String msg) {
				Logger.d(msg);
			}
		});
	}
}
