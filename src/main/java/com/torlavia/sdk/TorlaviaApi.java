/*
 * Singleton entry point that a game calls to set up and drive the SDK. init stores the app keys,
 * context and init callback in the shared DataCenter, wires the QQ and WeChat handlers, resolves a
 * channel id and requests server config. That config fills in URLs, login-type visibility and a
 * possible hot-update patch. Login, pay, real-name checks, password and phone changes and mobile
 * binding read the logged-in LoginInfo from DataCenter and stop with a toast when it is null, so
 * init and a successful login must come first. Results go back through callbacks kept in
 * DataCenter, and WeChat auth and pay responses reach other screens through local broadcasts.
 */
package com.torlavia.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.s.thirdparty.qq.SQQHandler;
import com.s.thirdparty.wechat.SWXHandler;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mobileqq.openpay.api.OpenApiFactory;
import com.tencent.tauth.Tencent;
import com.torlavia.sdk.activity.ContactCustomerActivity;
import com.torlavia.sdk.net.ApiResponse;
import com.torlavia.sdk.net.ApiClient;
import com.torlavia.sdk.net.ResultCallback;
import com.torlavia.sdk.callback.AntiAddictionCallback;
import com.torlavia.sdk.callback.BindMoblieCallback;
import com.torlavia.sdk.callback.InitCallback;
import com.torlavia.sdk.callback.LoginCallback;
import com.torlavia.sdk.callback.LogoutCallback;
import com.torlavia.sdk.callback.PayCallback;
import com.torlavia.sdk.entity.LoginInfo;
import com.torlavia.sdk.entity.PayInfo;
import com.torlavia.sdk.entity.PayParams;
import com.torlavia.sdk.helper.Logger;
import com.torlavia.sdk.login.FastLoginDialog;
import com.torlavia.sdk.login.LoginDialog;
import com.torlavia.sdk.login.UserRealNameVertifyView;
import com.torlavia.sdk.login.UserSendPhoneCodeView;
import com.torlavia.sdk.login.UserUpdateOldPhoneView;
import com.torlavia.sdk.login.UserVisitorLoginView;
import com.torlavia.sdk.patch.Patcher;
import com.torlavia.sdk.patch.PatchInfo;
import com.torlavia.sdk.pay.PayActivity;
import com.torlavia.sdk.utils.ComUtils;
import com.torlavia.sdk.utils.DataCenter;
import com.torlavia.sdk.utils.DialogUtil;
import com.torlavia.sdk.utils.ToastUtil;
import com.torlavia.sdk.utils.UserUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TorlaviaApi {

    /**
     * Created lazily on the first getInstance call, without locking.
     */
    private static TorlaviaApi instance;

    /**
     * The Activity handed to init. It is used to drop init responses once it is gone, to send
     * WeChat broadcasts and to post the password dialog to the UI thread, so it stays null until
     * init runs.
     */
    private Activity act;
    /**
     * Set only when a success response reaches handleInitResult; login reads it to decide whether
     * the init request must be sent again first.
     */
    private boolean isInitSuccess;
    /**
     * Created in init; handleInitResult passes it any valid update_info so a patch can start.
     */
    private Patcher patcher;

    public static TorlaviaApi getInstance() {
        if (instance == null) {
            instance = new TorlaviaApi();
        }
        return instance;
    }

    /**
     * Returns the context that init saved, so it is null before init; every dialog or activity
     * opened through it depends on that order.
     */
    public Context getContext() {
        return DataCenter.getInstance().mContext;
    }

    /**
     * DataCenter is filled before the QQ and WeChat setup because doInitQQ and doInitWX read the
     * app ids and context back from it. doInit runs last so its response handler sees the stored
     * callback and patcher. An empty qqAppId or wxAppId skips that platform's handler setup.
     */
    public void init(String publicKey, String qqAppId, String wxAppId, Activity act, InitCallback mInitCallback) {
        this.act = act;
        DataCenter.getInstance().mContext = act;
        DataCenter.getInstance().publicKey = publicKey;
        DataCenter.getInstance().qqAppId = qqAppId;
        DataCenter.getInstance().wxAppId = wxAppId;
        DataCenter.getInstance().mInitCallback = mInitCallback;
        patcher = new Patcher(act);
        if (!TextUtils.isEmpty(qqAppId)) {
            doInitQQ();
            DataCenter.getInstance().mIOpenApi = OpenApiFactory.getInstance(act, qqAppId);
        }
        if (!TextUtils.isEmpty(wxAppId)) {
            doInitWX();
        }
        DataCenter.getInstance().mIOpenApi = OpenApiFactory.getInstance(act, qqAppId);

        // The channel id is read from the APK's META-INF through DataCenter; when nothing is found
        // it falls back to "10000000".
        if (ComUtils.isNullOrEmpty("")) {
            String channelFromApk = DataCenter.getInstance().attainChannelFromMETAINF(act);
            if (ComUtils.isNullOrEmpty(channelFromApk)) {
                DataCenter.getInstance().mChannelId = "10000000";
            } else {
                DataCenter.getInstance().mChannelId = channelFromApk;
            }
        } else {
            DataCenter.getInstance().mChannelId = "";
        }

        doInit();
    }

    /**
     * Copies a successful init payload into DataCenter. Missing privacy or agreement URLs get
     * built-in defaults. A non-empty, valid update_info starts a patch. A JSONException stops
     * parsing at the field that failed, so later fields stay unset, but the init callback's
     * onSuccess still fires.
     */
    private void handleInitResult(ApiResponse apiResponse) {
        // Set before parsing, so a payload that fails to parse still counts as initialized and
        // login will not request init again.
        isInitSuccess = true;
        try {
            String kfUrl = apiResponse.getString("kf_url");
            DataCenter.getInstance().mKFURL = kfUrl;

            // private_url ends up in mPolicyUrl and privacy_url in mPrivacyUrl, each with its own
            // default.
            String privateUrl = apiResponse.getString("private_url");
            String privacyUrl = apiResponse.getString("privacy_url");

            if (TextUtils.isEmpty(privacyUrl)) {
                privacyUrl = "https://docs.example/html/privacy_policy.html";
            }
            DataCenter.getInstance().mPrivacyUrl = privacyUrl;

            if (TextUtils.isEmpty(privateUrl)) {
                privateUrl = "https://docs.example/html/service_agreement.html";
            }
            DataCenter.getInstance().mPolicyUrl = privateUrl;

            // login_types arrives as a JSON array string. For example
            // [{"id":"3","show":"1"},{"id":"4","show":"0"}] sets wxShow to "1" and qqShow to "0".
            // Other ids are ignored, and a later entry with the same id overwrites an earlier one.
            String loginTypes = apiResponse.getString("login_types");
            JSONArray jsonArray = new JSONArray(loginTypes);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject obj = jsonArray.getJSONObject(i);
                String id = obj.getString("id");
                String show = obj.getString("show");
                if ("3".equals(id)) {
                    DataCenter.getInstance().wxShow = show;
                }
                if ("4".equals(id)) {
                    DataCenter.getInstance().qqShow = show;
                }
            }

            /**
             * 热更新
             */
            JSONObject updateInfo = apiResponse.getJsonObject("update_info");

            // An empty update_info object ({}) is skipped, and so is one that PatchInfo reports as
            // not valid.
            if (patcher != null && updateInfo != null && updateInfo.length() > 0) {
                PatchInfo patchInfo = new PatchInfo(updateInfo);
                if (patchInfo.isValid()) {
                    patcher.startPatch(patchInfo);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Reached after a JSONException too, so success can be reported with only part of the
        // config stored.
        if (DataCenter.getInstance().mInitCallback != null) {
            DataCenter.getInstance().mInitCallback.onSuccess();
        }
    }

    /**
     * Sends the init request. Responses are dropped without any callback when act is null,
     * destroyed or finishing. A non-success response reports the server errno and errmsg to
     * onFail; a transport error reports the client error code and message.
     */
    private void doInit() {
        ApiClient.init(new ResultCallback() {
            @Override
            public void onSuccess(ApiResponse apiResponse) {
                if (act == null || act.isDestroyed() || act.isFinishing()) {
                    return;
                }
                if (apiResponse.isSuccess()) {
                    handleInitResult(apiResponse);
                } else {
                    if (DataCenter.getInstance().mInitCallback != null) {
                        DataCenter.getInstance().mInitCallback.onFail(apiResponse.getErrno(), apiResponse.getErrmsg());
                    }

                }
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                if (act == null || act.isDestroyed() || act.isFinishing()) {
                    return;
                }
                if (DataCenter.getInstance().mInitCallback != null) {
                    DataCenter.getInstance().mInitCallback.onFail(errorCode, errorMsg);
                }
            }
        });
        DialogUtil.dismissDialog();
    }

    private void doInitQQ() {
        // The QQ SDK is told permission is granted before the handler is set up; the handler's
        // Tencent instance is then kept in DataCenter for other screens.
        Tencent.setIsPermissionGranted(true);

        SQQHandler.getInstance().init(getContext(), DataCenter.getInstance().qqAppId);
        DataCenter.getInstance().mTencent = SQQHandler.getInstance().getTencent();
    }


    /**
     * Registers WeChat through the shared handler and keeps its IWXAPI in DataCenter. The observer
     * added here is what turns WeChat auth and pay responses into SDK callbacks; response types
     * other than 1 and 5 are ignored.
     */
    private void doInitWX() {
        SWXHandler.getInstance().init(act, DataCenter.getInstance().wxAppId);
        DataCenter.getInstance().mWXAPI = SWXHandler.getInstance().getWXApi();
        SWXHandler.getInstance().addObserver(new IWXAPIEventHandler() {
            @Override
            public void onReq(BaseReq baseReq) {
            }

            @Override
            public void onResp(BaseResp baseResp) {
                Logger.d("onResp, errCode = " + baseResp.errCode);
                switch (baseResp.getType()) {
                    // login (auth) response
                    case 1: {
                        // On success the auth code is passed on by broadcast. On failure the
                        // stored login callback gets WeChat's own errCode and errStr.
                        if (baseResp.errCode == BaseResp.ErrCode.ERR_OK) {
                            String code = ((SendAuth.Resp) baseResp).code;
                            doWXLogin(code);
                        } else {
                            if (DataCenter.getInstance().mLoginCallback != null) {
                                DataCenter.getInstance().mLoginCallback.onFail(baseResp.errCode, baseResp.errStr);
                            }
                        }
                    }
                    break;
                    // pay response
                    case 5:
                        // The stored pay callback hears the outcome either way. Afterwards a
                        // close_pay broadcast is sent whatever the result, so the pay screen can
                        // close.
                        if (baseResp.errCode == BaseResp.ErrCode.ERR_OK) {
                            if (DataCenter.getInstance().mPayCallback != null) {
                                DataCenter.getInstance().mPayCallback.onSuccess();
                            }
                        } else {
                            if (DataCenter.getInstance().mPayCallback != null) {
                                DataCenter.getInstance().mPayCallback.onFail(baseResp.errStr);
                            }
                        }
                        if (act != null) {
                            LocalBroadcastManager.getInstance(act).sendBroadcast(new Intent("action.sdk.close_pay"));
                        }
                        break;
                }
            }
        });
    }

    /**
     * Hands the WeChat auth code to whatever registered for "action.sdk.wechat_login", under the
     * extra "wx_code". It uses act, so init must have run.
     */
    private void doWXLogin(String code) {
        Intent intent = new Intent("action.sdk.wechat_login");
        intent.putExtra("wx_code", code);
        LocalBroadcastManager.getInstance(act).sendBroadcast(intent);
    }

    /**
     * If init has not succeeded (it failed, or its response was dropped), the init request is sent
     * again behind a waiting dialog and login continues only on success. Failures show a toast and
     * go to the init callback's onFail, not to the login callback.
     */
    public void login(Boolean isFastLogin, Activity act, final LoginCallback mLoginCallback) {
        if (!isInitSuccess) {
            DialogUtil.showWaitingDialog(act);
            ApiClient.init(new ResultCallback() {
                @Override
                public void onSuccess(ApiResponse apiResponse) {
                    DialogUtil.dismissDialog();
                    if (apiResponse.isSuccess()) {
                        handleInitResult(apiResponse);
                        doLogin(isFastLogin, act, mLoginCallback);
                    } else {
                        ToastUtil.showShortToast(apiResponse.getErrmsg());
                        if (DataCenter.getInstance().mInitCallback != null) {
                            DataCenter.getInstance().mInitCallback.onFail(apiResponse.getErrno(), apiResponse.getErrmsg());
                        }
                    }
                }

                @Override
                public void onError(int errorCode, String errorMsg) {
                    DialogUtil.dismissDialog();
                    ToastUtil.showShortToast(errorMsg);
                    if (DataCenter.getInstance().mInitCallback != null) {
                        DataCenter.getInstance().mInitCallback.onFail(errorCode,errorMsg);
                    }
                }
            });
        } else {
            doLogin(isFastLogin, act, mLoginCallback);
        }
    }

    /**
     * The login callback is stored first so the dialogs and the WeChat observer can report to it
     * later. The fast-login dialog opens only when saved accounts exist and fast login was asked
     * for; otherwise the full LoginDialog opens. Every branch is gated by
     * isValidCallMethod("login"), and a blocked call only logs a warning and never calls back.
     */
    private void doLogin(Boolean isFastLogin, Activity act, final LoginCallback mLoginCallback) {
        DataCenter.getInstance().mLoginCallback = mLoginCallback;

        List<LoginInfo> loginInfos = UserUtil.getUserInfo();
        if (loginInfos != null && !loginInfos.isEmpty()) {
            if (isFastLogin) {
                if (DataCenter.getInstance().isValidCallMethod("login")) {
                    FastLoginDialog loginDialog = new FastLoginDialog(act);
                    loginDialog.show();
                } else {
                    Logger.w("登录操作过快");
                }
            } else {
                if (DataCenter.getInstance().isValidCallMethod("login")) {
                    LoginDialog loginDialog = new LoginDialog(act);
                    loginDialog.show();
                } else {
                    Logger.w("登录操作过快");
                }
            }

        } else {
            if (DataCenter.getInstance().isValidCallMethod("login")) {
                LoginDialog loginDialog = new LoginDialog(act);
                loginDialog.show();
            } else {
                Logger.w("登录操作过快");
            }
        }
    }

    /**
     * Requires a logged-in user, then sends the order together with the user's uid and token
     * fields to initPay. On success it builds the pay-type list and opens PayActivity with the
     * order details as extras. errno 30002 opens the visitor login view flagged is_from_pay. errno
     * 30011 shows the message and opens the real-name view. Neither of those two cases calls the
     * pay callback; any other failure calls onFail and shows a toast.
     */
    public void pay(final PayParams payParams, Activity act, final PayCallback mPayCallback) {
        DataCenter.getInstance().mPayCallback = mPayCallback;
        final Intent intent = new Intent();
        final LoginInfo loginInfo = DataCenter.getInstance().mUserInfo;
        // Filled inside the async callback and put into DataCenter before PayActivity starts, so
        // the activity can read it from there.
        final List<PayInfo> payInfos = new ArrayList<>();

        if (loginInfo == null) {
            ToastUtil.showShortToast("还未登录成功哦,请先登录~");
            // The callback is stored before this check, so the WeChat pay observer would still
            // find it after a failed attempt.
            DataCenter.getInstance().mPayCallback.onFail("还未登录成功哦,请先登录~");
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("uid", loginInfo.uid);
        params.put("qktime", loginInfo.qkTime);
        params.put("qktoken", loginInfo.qkToken);
        params.put("order_amount", payParams.amount);
        params.put("order_desc", payParams.productDesc);
        params.put("product_name", payParams.productName);
        ApiClient.initPay(params, new ResultCallback() {
            private String highComType;

            @Override
            public void onSuccess(ApiResponse apiResponse) {
                if (apiResponse.isSuccess()) {
                    try {
                        JSONObject payInfo = apiResponse.getJsonObject("pay_info");
                        String orderDesc = payInfo.getString("order_desc");
                        String orderAmount = payInfo.getString("order_amount");
                        String payAmount = payInfo.getString("pay_amount");
                        String kefuDesc = payInfo.getString("kefu_desc");
                        JSONArray jsonArrPayType = apiResponse.getJsonArray("pay_types");
                        for (int i = 0; i < jsonArrPayType.length(); i++) {
                            JSONObject payTypeObj = jsonArrPayType.getJSONObject(i);
                            String recommend = payTypeObj.getString("recommend");
                            String tid = payTypeObj.getString("tid");
                            String name = payTypeObj.getString("name");

                            PayInfo payType = new PayInfo(tid, name, recommend);
                            // Only tids in this fixed set are kept, in server order. For example,
                            // pay_types with tids "2", "5" and "19" keep "2" and "19".
                            if (tid.equals("19") || tid.equals("2") || tid.equals("3") || tid.equals("7") || tid.equals("22") || tid.equals("23")) {
                                payInfos.add(payType);
                            }
                        }

                        DataCenter.getInstance().mPayInfos = payInfos;
                        intent.putExtra("payParams", payParams);
                        intent.putExtra("order_desc", orderDesc);
                        intent.putExtra("order_amount", orderAmount);
                        intent.putExtra("pay_amount", payAmount);
                        intent.putExtra("kefu_desc", kefuDesc);
                        intent.putExtra("highComType", highComType);
                        // Started through the context saved in DataCenter, which init sets to its
                        // Activity.
                        intent.setClass(getContext(), PayActivity.class);
                        getContext().startActivity(intent);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (apiResponse.getErrno() == 30002) {
                    Bundle data = new Bundle();
                    data.putBoolean("is_from_pay", true);
                    LoginDialog loginDialog = new LoginDialog(getContext(), UserVisitorLoginView.class, data);
                    loginDialog.show();
                } else if (apiResponse.getErrno() == 30011) {
                    ToastUtil.showShortToast(apiResponse.getErrmsg());
                    LoginDialog loginDialog = new LoginDialog(getContext(), UserRealNameVertifyView.class);
                    loginDialog.show();
                } else {
                    DataCenter.getInstance().mPayCallback.onFail(apiResponse.getErrmsg());
                    ToastUtil.showShortToast(apiResponse.getErrmsg());
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                DataCenter.getInstance().mPayCallback.onFail(errorMsg);
                ToastUtil.showShortToast(errorMsg);
            }
        });
    }

    /**
     * 记录角色信息
     *
     * @param map roleLevel, 角色等级
     *            roleName，角色名
     */
    public void setRoleInfo(Map<String, String> map) {
        if (map == null) {
            return;
        }
        if (map.isEmpty()) {
            return;
        }
        // Both fields are overwritten; a key missing from the map stores null.
        DataCenter.getInstance().mRoleName = map.get("roleName");
        DataCenter.getInstance().mRoleLevel = map.get("roleLevel");
    }

    public void onRoleLevelUp(int newRoleLevel) {
        // Stored as a string, for example 12 becomes "12".
        DataCenter.getInstance().mRoleLevel = newRoleLevel + "";
    }

    public void onRoleNameUp(String newRoleName) {
        // Concatenating with "" turns a null name into the text "null".
        DataCenter.getInstance().mRoleName = newRoleName + "";
    }

    /**
     * Queries the real-name status. Status "0" opens the verification view instead of calling
     * back; any other status goes to onResult. A server failure or a network error only shows a
     * toast, and with no logged-in user the callback is stored but never called.
     */
    public void antiAddiction(AntiAddictionCallback mRealnameCallback) {
        DataCenter.getInstance().mRealnameCallback = mRealnameCallback;
        final LoginInfo loginInfo = DataCenter.getInstance().mUserInfo;
        if (loginInfo == null) {
            ToastUtil.showShortToast("还未登录成功哦,请先登录~");
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("uid", loginInfo.uid);
        params.put("qktime", loginInfo.qkTime);
        params.put("qktoken", loginInfo.qkToken);
        ApiClient.getRealNameStatus(params, new ResultCallback() {
            @Override
            public void onSuccess(ApiResponse apiResponse) {
                if (apiResponse.isSuccess()) {
                    try {
                        String mStatus = apiResponse.getString("realname_status");
                        String mobile = apiResponse.getString("mobile");
                        String short_text = apiResponse.getString("mobile_msg");
                        if ("0".equals(mStatus)) {
                            LoginDialog loginDialog = new LoginDialog(getContext(), UserRealNameVertifyView.class);
                            loginDialog.show();
                        } else {
                            DataCenter.getInstance().mRealnameCallback.onResult(mStatus);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    ToastUtil.showShortToast(apiResponse.getErrmsg());
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                ToastUtil.showShortToast(errorMsg);
            }
        });
    }

    /**
     * Sends the same status request, but any returned status goes straight to onResult with no UI.
     * Server failures and network errors are silent.
     */
    public void antiAddictionStatus(AntiAddictionCallback mRealnameCallback) {
        DataCenter.getInstance().mRealnameCallback = mRealnameCallback;
        final LoginInfo loginInfo = DataCenter.getInstance().mUserInfo;
        if (loginInfo == null) {
            ToastUtil.showShortToast("还未登录成功哦,请先登录~");
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("uid", loginInfo.uid);
        params.put("qktime", loginInfo.qkTime);
        params.put("qktoken", loginInfo.qkToken);
        ApiClient.getRealNameStatus(params, new ResultCallback() {
            @Override
            public void onSuccess(ApiResponse apiResponse) {
                if (apiResponse.isSuccess()) {
                    try {
                        String mStatus = apiResponse.getString("realname_status");
                        DataCenter.getInstance().mRealnameCallback.onResult(mStatus);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
            }
        });
    }

    /**
     * 修改密码
     */
    public void updatePassword() {
        if (DataCenter.getInstance().mUserInfo == null) {
            ToastUtil.showShortToast("还未登录成功哦,请先登录~");
            return;
        }
        // Login types 1, 2, 4 and 5 are refused with a toast. Any other type, for example 3, opens
        // the phone-code view flagged for a password change from the game.
        int type = DataCenter.getInstance().mUserInfo.loginType;
        if (type == 1) {
            ToastUtil.showShortToast("游客帐号不能修改密码喵~");
        } else if (type == 4) {
            ToastUtil.showShortToast("微信帐号不能修改密码喵~");
        } else if (type == 5) {
            ToastUtil.showShortToast("QQ帐号不能修改密码喵~");
        } else if (type == 2) {
            ToastUtil.showShortToast("用户名登录不能修改密码喵~");
        } else {
            final Bundle bundle = new Bundle();
            bundle.putBoolean("isFromGame", true);
            bundle.putBoolean("is_from_game_update_pwd", true);
            // Posting through act puts the dialog on the main thread whichever thread calls this,
            // so init must have set act.
            act.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LoginDialog loginDialog = new LoginDialog(getContext(), UserSendPhoneCodeView.class, bundle);
                    loginDialog.show();
                }
            });
        }
    }

    /**
     * 更换绑定手机号
     */
    public void updatePhoneNumber() {
        if (DataCenter.getInstance().mUserInfo == null) {
            ToastUtil.showShortToast("还未登录成功哦,请先登录~");
            return;
        }
        // TextUtils.isEmpty treats both null and "" as having no bound phone, so the old-phone
        // view opens only when a number exists.
        if (TextUtils.isEmpty(DataCenter.getInstance().mUserInfo.getMobile())) {
            ToastUtil.showShortToast("当前账号暂未绑定手机号，请先绑定喵~");
            return;
        }
        LoginDialog loginDialog = new LoginDialog(getContext(), UserUpdateOldPhoneView.class);
        loginDialog.show();
    }

    /**
     * 绑定手机号
     */
    public void bindMoblie(final BindMoblieCallback mBindMoblieCallback) {
        // The callback is stored before the login check, even when the method then returns early.
        DataCenter.getInstance().mBindMoblieCallback = mBindMoblieCallback;
        LoginInfo userInfo = DataCenter.getInstance().mUserInfo;
        if (userInfo == null) {
            ToastUtil.showShortToast("还未登录成功哦,请先登录~");
            return;
        } else {
            String mobileNum = userInfo.mobile;
            // Only an exact "" counts as unbound. A null mobile is not equal to "", so it takes
            // the already-bound branch and onBind receives null.
            if ("".equals(userInfo.mobile)) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("is_from_game_bind", true);
                bundle.putBoolean("isFromGame", true);
                LoginDialog loginDialog = new LoginDialog(getContext(), UserSendPhoneCodeView.class, bundle);
                loginDialog.show();
            } else {
                ToastUtil.showShortToast("手机号已经绑定");
                if (DataCenter.getInstance().mBindMoblieCallback != null) {
                    DataCenter.getInstance().mBindMoblieCallback.onBind(mobileNum);
                }
            }
        }
    }

    /**
     * Clears only DataCenter.mUserInfo and notifies the registered listener; afterwards pay,
     * real-name checks and the account methods stop at their login check.
     */
    public void logout() {
        DataCenter.getInstance().mUserInfo = null;
        if (DataCenter.getInstance().mLogoutCallback != null) {
            DataCenter.getInstance().mLogoutCallback.onLogout();
        }
    }

    /**
     * Holds a single listener; registering again replaces the earlier one.
     */
    public void registerOnLogoutListener(LogoutCallback mLogoutCallback) {
        DataCenter.getInstance().mLogoutCallback = mLogoutCallback;
    }

    public void contactCustomerService() {
        Intent intent = new Intent();
        // Uses the context stored by init, so this must come after init.
        intent.setClass(getContext(), ContactCustomerActivity.class);
        getContext().startActivity(intent);
    }

    public void setDebug(boolean debug) {
        // Sets the static Logger flag, which affects logging from every part of the SDK at once.
        Logger.DEBUG = debug;
    }

    public void stats(String eventName, Map<String, String> params) {
        // Fire-and-forget report; success messages and errors are only logged and nothing reaches
        // the caller.
        ApiClient.reportStats(eventName, params, new ResultCallback() {
            @Override
            public void onSuccess(ApiResponse apiResponse) {
                if (apiResponse.isSuccess()) {
                    Logger.d(apiResponse.getErrmsg());
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                Logger.d(errorMsg);
            }
        });
    }

    public void setApiUrl(String apiUrl) {
        // Only writes DataCenter.apiURL; requests sent before this call are not affected.
        DataCenter.getInstance().apiURL = apiUrl;
    }
}
