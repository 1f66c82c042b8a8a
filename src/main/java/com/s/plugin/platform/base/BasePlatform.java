/*
 * Base class for platform plugins that runs the SDK lifecycle and reports each step to the game.
 * init shows a splash, collects device IDs, loads platform parameters and hands off to the
 * subclass's initSDK, whose success starts a server init request. Login verification, order
 * creation and server init are handed to controller objects constructed with this object as their
 * callback. Events for the game go through the private callback method as an integer event code
 * plus a string map, sent to the component registered for SIPlatformFinal. The login result,
 * current user, role and pay request are kept in fields that later steps read and that
 * clearTempData wipes on logout and release.
 */
package com.s.plugin.platform.base;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.zaltevel.framework.ad.SpadeSDKInternallyAd;
import com.zaltevel.framework.track.SpadeSDKTrack;
import com.s.core.analytics.SAnalytics;
import com.s.core.common.ParamsBuilder;
import com.s.core.common.SDataCenter;
import com.s.core.common.SLog;
import com.s.core.common.SUtils;
import com.s.core.helper.IDListener;
import com.s.core.helper.SAPKUpdateHelper;
import com.s.core.helper.SDevicesHelper;
import com.sdk.core.plugin.platform.PlatformPlugin;
import com.sdk.core.plugin.platform.SIPlatformFinal;
import com.s.plugin.platform.model.AuthResponse;
import com.s.plugin.platform.model.PlatformError;
import com.s.plugin.platform.model.PayOrderResponse;
import com.s.plugin.platform.model.ProductInfo;
import com.s.plugin.platform.model.RoleInfo;
import com.s.plugin.platform.model.UserInfo;
import com.s.plugin.platform.ui.InitRequestCallback;
import com.s.plugin.platform.ui.InitController;
import com.s.plugin.platform.ui.LoginVerifyCallback;
import com.s.plugin.platform.ui.LoginController;
import com.s.plugin.platform.ui.PayOrderCallback;
import com.s.plugin.platform.ui.PayOrderController;
import com.s.sdk.component.ComponentManager;
import com.normevel.model.ErrorInfo;
import com.normevel.model.RegionConfig;
import com.normevel.model.UpdateInfo;
import com.s.sdk.ui.RealNameCallback;
import com.s.sdk.ui.RealNameDialog;
import com.s.network.FailedRequestStore;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

public abstract class BasePlatform extends PlatformPlugin implements SIPlatformFinal, LoginVerifyCallback, PayOrderCallback, InitRequestCallback {

    private static final String LABEL_ROLE = "role";
    private static final String LABEL_ROLE_LEVEL_UPGRADE = "gamelevelchange";
    private static final String LABEL_ROLE_NAME_CHANGED = "rolenamechange";

    /**
     * Defaults to 1 until setHoverButtonLocation stores the game's choice.
     */
    protected int hoverButtonLocation = 1;

    /**
     * Read once at construction; in debug mode invalid role data in setRoleInfo throws instead of
     * showing a toast.
     */
    protected final boolean isDebug = SDataCenter.getInstance().isDebug();

    protected boolean isInitSucceed;
    protected boolean isDidCallInitSDK;
    protected boolean isDidCallLogin;

    protected String callbackURL;

    /**
     * Set on successful login verify; its antiAddiction, realNameStatus and showCertification
     * fields steer doAntiAddictionQuery, which does nothing beyond the superclass call while this
     * is null.
     */
    protected AuthResponse loginVerify;
    protected UserInfo user;
    protected RoleInfo roleInfo;
    protected ProductInfo payInfo;
    /**
     * Cache for getPlatformSDKParams; release nulls it so the next read reloads it.
     */
    protected JSONObject jsonSDKParams;

    /**
     * 是否已经重新登陆过一次
     */
    private boolean reLogin;

    /**
     * Time in milliseconds of the last accepted doAntiAddictionQuery call; starting at 0 lets the
     * first call through.
     */
    protected long mLastTimeOfCallAddictionMethod = 0L;

    /**
     * Single exit point for events: what is the event code (for example 1 init success, 2 init
     * failure, 3 login success, 4 login failure, 7 and 8 pay success and failure), and msg may be
     * null.
     */
    private void callback(final int what, final Map<String, String> msg) {
        ComponentManager.getInstance().getComponent(SIPlatformFinal.class)._callback(what, msg);
    }

    private void sendInitRequest() {
        // The controller gets this object as its InitRequestCallback, so the outcome comes back
        // through onInitSuccess or onInitFailed.
        new InitController(getActivity(), this);
    }

    /**
     * Adds the current role and user fields to the given data before sending it under label;
     * fields of a role or user not yet set are left out.
     */
    private void sendStatisticsData(String label, Map<String, String> data) {
        ParamsBuilder params = new ParamsBuilder(data);

        if (null != roleInfo) {
            params.put("roleid", roleInfo.roleId);
            params.put("rolename", roleInfo.roleName);
            params.put("psid", roleInfo.zoneId);
            params.put("psname", roleInfo.zoneName);
            params.put("rolelevel", roleInfo.roleLevel + "");
        }

        if (null != user) {
            params.put("uid", user.userId);
            params.put("puid", user.platformUserId);
        }

        SAnalytics.sendData(getActivity(), label, params.build());
    }

    /**
     * 显示闪屏图片
     */
    private void showSplash() {
        // A missing asset is only logged and skips the splash; the rest of init continues.
        InputStream assetsInputStream = null;
        try {
            assetsInputStream = getActivity().getAssets().open("SResources/splash.png");
        } catch (IOException e) {
            SLog.w("未放置闪屏图片");
        }
        if (null == assetsInputStream) {
            return;
        }
        Bitmap bmp = BitmapFactory.decodeStream(assetsInputStream);
        final ImageView splashView = new ImageView(getActivity());
        splashView.setImageBitmap(bmp);
        // Laid over the existing content using the window's layout attributes, then hidden after
        // 2000 ms by a Handler created on the calling thread, which init makes the UI thread; the
        // view is set GONE, not removed.
        getActivity().addContentView(splashView, getActivity().getWindow().getAttributes());
        splashView.setScaleType(ImageView.ScaleType.CENTER_CROP);

        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                splashView.setVisibility(View.GONE);
            }
        }, 2000L);
    }

    /**
     * reLogin is reset here too, so after logout or release a first code-30000 login failure again
     * retries silently.
     */
    protected void clearTempData() {
        this.loginVerify = null;
        this.user = null;
        this.roleInfo = null;
        this.payInfo = null;

        this.reLogin = false;
    }

    protected final void doAccountSwitchFailure(final ErrorInfo error) {
        callback(6, null == error ? null : error.getPropertys());
    }

    public final void doAccountSwitchLogoutSuccess() {
        // Tracking logout happens before user state is cleared, then code 5 tells the game.
        SpadeSDKTrack.getInstance().logout();
        this.clearTempData();
        callback(5, null);
    }

    /**
     * 2s内重复调用会被忽略
     *
     * 对于已实名用户，直接调用doAntiAddictionQuerySuccess(int)回调成功
     *
     * 对于未实名用户，根据登陆验证结果弹出游戏内实名界面，或调用doPlatformAntiAddiction()进行平台实名
     */
    @Override
    public void doAntiAddictionQuery() {
        // Calls within 2000 ms of the last accepted call are dropped without updating the
        // timestamp; e.g. accepted at 10000, a call at 11500 is ignored (1500 <= 2000) and one at
        // 12001 is accepted.
        if (System.currentTimeMillis() - mLastTimeOfCallAddictionMethod <= 2000L) {
            SLog.d("doAntiAddictionQuery方法2s内连续点击");
            return;
        }
        mLastTimeOfCallAddictionMethod = System.currentTimeMillis();
        super.doAntiAddictionQuery();
        if (null != loginVerify) {
            // An antiAddiction value of 1 means the player is subject to real-name checks; any
            // other value reports result 2 below.
            if (Integer.parseInt("1") == loginVerify.antiAddiction) {
                // 已实名，直接返回
                if (0 != loginVerify.realNameStatus) {
                    doAntiAddictionQuerySuccess(loginVerify.realNameStatus);
                    return;
                }
                // 游戏内实名
                if (Integer.parseInt("1") == loginVerify.showCertification) {
                    // The dialog needs the logged-in user id; the certified status string it
                    // returns is parsed to an int and reported as the result.
                    new RealNameDialog(getActivity(), this.user.userId, new RealNameCallback() {
                        @Override
                        public void onCertified(String realNameStatus) {
                            doAntiAddictionQuerySuccess(Integer.parseInt(realNameStatus));
                        }
                    }).show();
                }
                // 平台实名
                else {
                    doPlatformAntiAddiction();
                }
            }
            // 该玩家不需要实名，直接回调认证成功
            else {
                doAntiAddictionQuerySuccess(2);
            }
        }
    }

    protected final void doAntiAddictionQueryFailure(final ErrorInfo error) {
        callback(14, null == error ? null : error.getPropertys());
    }

    /**
     * Reported under code 13 with the state as a decimal string in "result", e.g. state 2 gives
     * {"result":"2"}.
     */
    protected final void doAntiAddictionQuerySuccess(int state) {
        Map<String, String> msg = new HashMap<String, String>();
        msg.put("result", state + "");
        callback(13, msg);
    }

    protected final void doCallPlatformFuncCallback(String functionName, Map<String, String> msg) {
        Map<String, String> params = new HashMap<String, String>();
        // funcName is put first, so a "funcName" key inside msg overrides it when merged; sent as
        // code 100.
        params.put("funcName", functionName);
        if (null != msg && msg.size() > 0) {
            params.putAll(msg);
        }
        callback(100, params);
    }

    protected final void doGameExit() {
        callback(10, null);
    }

    protected final void doInitSDKFailure(final ErrorInfo error) {
        // Also clears isInitSucceed; reported under code 2, the same code as a failed server init.
        isInitSucceed = false;
        callback(2, null == error ? null : error.getPropertys());
    }

    protected final void doInitSDKSuccess() {
        // Platform SDK success only starts the second phase; the game learns of success from
        // onInitSuccess after the server request.
        isInitSucceed = true;
        SpadeSDKTrack.getInstance().track("platform_sdk_init_success");
        this.sendInitRequest();
    }

    @Override
    public void doLogin() {
        super.doLogin();
    }

    public final void doLoginFailure(final ErrorInfo error) {
        callback(4, null == error ? null : error.getPropertys());
    }

    /**
     * 开始进行登陆验证
     */
    public final void doLoginVerify(Map<String, String> params) {
        // LoginController gets this object as its LoginVerifyCallback, so results return through
        // onLoginVerifySuccess or onLoginVerifyFailure.
        new LoginController(getActivity(), params, this);
    }

    /**
     * 创建订单成功，调用该函数进行支付，需要子类实现此接口
     */
    protected abstract void doPay(PayOrderResponse data);

    @Override
    public final void doPay(Map<String, String> payInfo) {
        super.doPay(payInfo);
        // Stored as a ProductInfo before validation, because getCreatePayOrderParams reads this
        // field.
        this.payInfo = new ProductInfo(payInfo);

        // Every check runs and each failure overwrites the message, so the one reported is the
        // last failing check in order; e.g. a zero price plus a missing role reports "roleInfo is
        // null".
        String errorString = null;
        if (null == payInfo)
            errorString = "payInfo is null";
        if (null == getUser()) {
            errorString = "userInfo is null";
        }
        if (0. >= this.payInfo.productPrice)
            errorString = "productPrice <= 0";
        if (0 >= this.payInfo.productCount)
            errorString = "productCount <= 0";
        if (0 >= this.payInfo.coinRate)
            errorString = "coinRate <= 0";
        if (null == this.payInfo.productId || 0 >= this.payInfo.productId.length())
            errorString = "productId is empty";
        if (null == roleInfo)
            errorString = "roleInfo is null";

        if (null != errorString) {
            this.doPayFailure(PlatformError.payError(errorString));
            return;
        }
        Map<String, String> params = this.getCreatePayOrderParams();
        // The controller gets this object as its PayOrderCallback, so the result returns through
        // onCreatePayOrderSuccess or onCreatePayOrderFailure.
        new PayOrderController(getActivity(), params, this);
    }

    public final void doPayFailure(final ErrorInfo error) {
        callback(8, null == error ? null : error.getPropertys());
    }

    protected final void doPaySuccess() {
        callback(7, null);
    }

    /**
     * 由平台进行实名认证，需要子类实现
     */
    protected abstract void doPlatformAntiAddiction();

    protected final void doPlatformExit() {
        callback(9, null);
    }

    protected final RegionConfig getAppInfo() {
        return SDataCenter.getInstance().getAppInfo();
    }

    /**
     * Builds order fields from the current user, role and pay request; amount is price times
     * count, e.g. price 6.0 and count 2 give "12.0".
     */
    protected Map<String, String> getCreatePayOrderParams() {
        ParamsBuilder result = new ParamsBuilder();

        if (null != user)
            result.put("uid", user.userId);

        if (null != roleInfo) {
            // A zone id in the pay request takes priority; a null or empty one falls back to the
            // role's zone, while the zone name always comes from the role.
            String payZoneId = this.payInfo.zoneId;
            if (null == payZoneId || 0 >= payZoneId.length()) {
                payZoneId = roleInfo.zoneId;
            }

            result.put("roleid", roleInfo.roleId);
            result.put("rolename", roleInfo.roleName);
            result.put("level", roleInfo.roleLevel + "");
            result.put("psid", payZoneId);
            result.put("psname", roleInfo.zoneName);
        }

        if (null != payInfo) {
            result.put("amount", (payInfo.productPrice * payInfo.productCount) + "");
            result.put("extinfo", payInfo.extendInfo);
            result.put("paytype", payInfo.productType + "");
            result.put("cp_sku", payInfo.productId);
        }
        return result.build();
    }

    @Override
    public abstract Map<String, String> getCustomRequestParams();

    protected JSONObject getPlatformSDKParams() {
        // Loaded on first call and reused; init also loads it directly.
        if (null == this.jsonSDKParams) {
            this.jsonSDKParams = SDataCenter.getInstance().getPlatformSDKParams(getActivity());
        }
        return this.jsonSDKParams;
    }

    @Override
    public final Map<String, String> getUser() {
        return null == user ? null : user.getPropertys();
    }

    @Override
    public boolean hasPlatformUserCenter() {
        return false;
    }

    @Override
    public void init(Activity activity) {
        super.init(activity);
        // A fresh random UUID on each init call, stored in SDataCenter.
        SDataCenter.getInstance().setUuid(UUID.randomUUID().toString());

        // show splash
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Runs on the UI thread because showSplash creates views and a Handler.
                showSplash();
            }
        });

        // 获取OAID
        if (!SDataCenter.getInstance().isOverseas()) {
            // Device IDs are fetched only when not overseas and arrive through the listener, so
            // they may still be unset when initSDK runs.
            new SDevicesHelper(activity).getIDS(new IDListener() {
                @Override
                public void onResult(boolean isSupport, String oaid, String vaid, String aaid) {
                    SDataCenter.getInstance().setOaid(oaid);
                    SDataCenter.getInstance().setVaid(vaid);
                    SDataCenter.getInstance().setAaid(aaid);
                }
            });
        }

        jsonSDKParams = SDataCenter.getInstance().getPlatformSDKParams(getActivity());
        // Callback地址
        this.callbackURL = SDataCenter.getInstance().getApiURL() + getAppInfo().shortName + "/pay/" + getPlatformKey();

        if (SDataCenter.getInstance().isDebug()) {
            SLog.i("现在正在使用调试模式");
        }
        // initSDK runs after the params and callbackURL are set so subclasses can use them;
        // afterwards the stored failed requests are loaded and all retried.
        this.initSDK();
        FailedRequestStore.getInstance().initialize(this.getActivity());
        FailedRequestStore.getInstance().retryAll();
    }

    /**
     * 进行平台SDK的初始化，开发者必须实现该方法
     *
     */
    protected abstract void initSDK();

    @Override
    public final void onActivateCanceled() {
        doPlatformExit();
    }

    /**
     * 创建订单失败的回调
     */
    @Override
    public void onCreatePayOrderFailure(ErrorInfo error) {
        doPayFailure(error);
        // Code 30104 also starts an anti-addiction query after the pay failure is reported,
        // subject to that method's 2000 ms throttle.
        if (error.code == 30104) {
            doAntiAddictionQuery();
        }
    }

    /**
     * 创建订单成功后的回调，会根据回调的PayOrderResponse.useWebPay来决定后续操作，如果为true，则直接调用webView支付
     * 如果为false，则调用原生支付
     */
    @Override
    public final void onCreatePayOrderSuccess(PayOrderResponse response) {
        // Web pay opens webPayUrl in a web view and does not call the subclass doPay.
        if (response.useWebPay) {
            SUtils.openWebView(this.getActivity(), response.webPayUrl);
        } else {
            this.doPay(response);
        }
    }

    /**
     * 应用更新
     */
    @Override
    public void onGameUpdate(final UpdateInfo updateInfo) {
        callback(12, updateInfo == null ? null : updateInfo.getPropertys());
    }

    @Override
    public void onInitFailed(ErrorInfo error) {
        callback(2, null == error ? null : error.getPropertys());
    }

    /**
     * 初始化成功回调接口，强制更新时按初始化失败回调
     */
    @Override
    public void onInitSuccess(JSONObject jsonObject, UpdateInfo updateInfo) {
        // A forced update is reported as init failure (code 2) carrying the update fields, even
        // when init data exists.
        if (updateInfo != null && updateInfo.forceUpdate) {
            callback(2, updateInfo.getPropertys());
        } else {
            if (jsonObject != null) {
                Map<String, String> msg = new HashMap<String, String>();
                // Server init data reaches the game as a JSON string under "init_data".
                msg.put("init_data", jsonObject.toString());
                callback(1, msg);
            } else {
                callback(1, null);
            }
        }
    }

    @Override
    public final void onLoginVerifyFailure(final ErrorInfo error) {
        // Code 30000 asks for a fresh login: the first time doLogin runs again without telling the
        // game and reLogin is set; once set, the next 30000 shows the message and reports code 4.
        // reLogin stays set until clearTempData.
        switch (error.code) {
            case 30000:
                // 第二次重新登陆验证还是提示需要重新登陆，这个时候应该主动通知CP
                if (this.reLogin) {
                    SUtils.showToast(getActivity(), error.message);
                    callback(4, null == error ? null : error.getPropertys());
                }
                // 第一次重新登陆验证需要重新登陆对于游戏来说是无感的
                else {
                    doLogin();
                    this.reLogin = true;
                }
                break;
            default:
                callback(4, null == error ? null : error.getPropertys());
        }
    }

    @Override
    public void onLoginVerifySuccess(AuthResponse response) {
        // Stored before the callback so that getUser, doPay and doAntiAddictionQuery see the new
        // login.
        this.loginVerify = response;
        this.user = response.userInfo;

        Map<String, String> msg = this.user.getPropertys();

        msg.put("isHoliday", "" + response.isHoliday);

        // extend is added only for the app whose short name is "dalsp" and only when sdkJson
        // exists.
        if (null != response.sdkJson && SDataCenter.getInstance().getAppInfo().shortName.equals("dalsp")) {
            msg.put("extend", response.sdkJson.toString());
        }

        //删除SDownload目录下的更新安装包
        String pathName = getActivity().getExternalFilesDir(null) + "/" + "SDownload/";
        // Removes a leftover update package named after the app short name from the SDownload
        // folder in the app's external files directory.
        SAPKUpdateHelper.deleteApk(pathName + SDataCenter.getInstance().getAppInfo().shortName + "_update.apk");

        // Code 3 goes to the game before the tracker is told of the login.
        callback(3, msg);
        SpadeSDKTrack.getInstance().login(this.user.userId);
    }

    @Override
    public void onRoleLevelUpgrade(int roleLevel) {
        super.onRoleLevelUpgrade(roleLevel);
        // The level is updated only if a role is set, but the statistics event is sent either way.
        if (null != roleInfo) {
            roleInfo.roleLevel = roleLevel;
        }
        sendStatisticsData(LABEL_ROLE_LEVEL_UPGRADE, null);
    }

    @Override
    public void onRoleNameUpdate(String newName) {
        super.onRoleNameUpdate(newName);
        if (null != roleInfo) {
            roleInfo.roleName = newName;
        }
        sendStatisticsData(LABEL_ROLE_NAME_CHANGED, null);
    }

    @Override
    protected void release() {
        super.release();
        this.jsonSDKParams = null;
        this.clearTempData();
    }

    @Override
    public final void setHoverButtonLocation(int direction) {
        super.setHoverButtonLocation(direction);
        this.hoverButtonLocation = direction;
    }

    @Override
    public void setRoleInfo(Map<String, String> params) {
        super.setRoleInfo(params);
        // The role is replaced before validation, so invalid data is still kept and used later.
        this.roleInfo = new RoleInfo(params);
        // As in doPay, each failing check overwrites the message, so only the last failure in
        // order is shown.
        String errorString = null;

        if (null == getUser()) {
            errorString = "userInfo is null";
        }
        if (null == params || null == this.roleInfo)
            errorString = "roleInfo is null";
        if (null == this.roleInfo.roleId || 0 >= this.roleInfo.roleId.length())
            errorString = "roleId is empty";
        if (null == this.roleInfo.roleName || 0 >= this.roleInfo.roleName.length())
            errorString = "roleName is empty";
        if (0 >= this.roleInfo.roleLevel)
            errorString = "roleLevel <= 0";
        if (0 > this.roleInfo.roleVipLevel)
            errorString = "roleVipLevel < 0";
        if (null == this.roleInfo.zoneId || 0 >= this.roleInfo.zoneId.length())
            errorString = "zoneId is empty";
        if (null == this.roleInfo.zoneName || 0 >= this.roleInfo.zoneName.length())
            errorString = "zoneName is empty";
        if (0. > this.roleInfo.balance)
            errorString = "balance < 0";
        if (null == params.get("isNewRole")) {
            errorString = "isNewRole is empty";
        } else {
            // Only 0 and 1 pass. A value that is not an integer is reported like any other
            // invalid value.
            try {
                int isNewRole = Integer.parseInt(params.get("isNewRole"));
                if (0 != isNewRole && Integer.parseInt("1") != isNewRole) {
                    errorString = "isNewRole should be 0 or 1";
                }
            } catch (NumberFormatException e) {
                errorString = "isNewRole should be 0 or 1";
            }
        }

        if (null != errorString) {
            // Debug builds throw; otherwise a toast is shown and the role is still reported below.
            if (isDebug) {
                throw new RuntimeException(errorString);
            }
            SUtils.showToast(getActivity(), errorString);
        }

        Map<String, String> data = new HashMap<String, String>();
        if (null != roleInfo) {
            data.put("level", roleInfo.roleLevel + "");
            data.put("isnew", roleInfo.isNewRole ? "1" : "0");
        }

        sendStatisticsData(LABEL_ROLE, data);

        // Tracker enterGame runs only while it has no account id; the ad component is told on
        // every call.
        if (TextUtils.isEmpty(SpadeSDKTrack.getInstance().getAccountId())) {
            SpadeSDKTrack.getInstance().enterGame(roleInfo.roleId);
        }
        SpadeSDKInternallyAd.getInstance().enterGame(params);
    }
}
