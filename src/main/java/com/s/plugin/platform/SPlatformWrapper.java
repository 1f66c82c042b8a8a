/*
 * Adapts the Torlavia SDK to `BasePlatform`. `initSDK` reads the channel key, API URL and app ids
 * from `jsonSDKParams`, starts the SDK and registers a logout listener. `doLogin` branches three
 * ways: it initializes first if needed, shows a name dialog on the `demo` channel, or runs the SDK
 * login. A successful SDK login is turned into a `doLoginVerify` call. `doPay` builds `PayParams`
 * from the stored pay and role info plus the server order number, and maps the SDK callbacks onto
 * the base success and failure methods. The package's dialog listener classes call back into the
 * package-private methods and flags declared here.
 */
package com.s.plugin.platform;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.EditText;

import com.s.core.common.SDataCenter;
import com.s.core.common.SLog;
import com.s.core.notification.SNotificationCenter;
import com.s.plugin.platform.base.BasePlatform;
import com.s.plugin.platform.model.PayOrderResponse;
import com.s.plugin.platform.model.PlatformError;
import com.sdk.core.language.LanguageManager;
import com.torlavia.sdk.TorlaviaApi;
import com.torlavia.sdk.callback.AntiAddictionCallback;
import com.torlavia.sdk.callback.BindMoblieCallback;
import com.torlavia.sdk.callback.InitCallback;
import com.torlavia.sdk.callback.LoginCallback;
import com.torlavia.sdk.callback.LogoutCallback;
import com.torlavia.sdk.callback.PayCallback;
import com.torlavia.sdk.entity.PayParams;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public final class SPlatformWrapper extends BasePlatform {

    /**
     * Empty until `initSDK` reads `channel_key`. The value `demo` switches login to the name
     * dialog and makes `doPay` return without calling the SDK.
     */
    private String mChannelKey = "";

    private String appKey;
    private String wxAppid;
    private String qqAppid;
    private String xgPushToken;
    /**
     * Passed to the SDK login. The logout callback sets it to false, and it is set back to true
     * right after the next login call.
     */
    private Boolean isQuickLogin;
    /**
     * `LoginCancelListener` sets this to false when the demo login is cancelled.
     */
    boolean mIsDemoLoginFailureDialogShowing;
    /**
     * `LogoutConfirmListener` sets this to true just before `doAccountSwitchLogoutSuccess`.
     */
    boolean mIsAccountSwitch;

    public SPlatformWrapper () {
        this.isQuickLogin = true;
        this.mChannelKey = "";
    }

    /**
     * 实名认证接口
     */
    public void showCertificationDialog() {
        // Posting to the main looper lets any thread call this, while the SDK's dialog still opens
        // on the UI thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                TorlaviaApi.getInstance().antiAddiction(new AntiAddictionCallback() {
                    @Override
                    public void onResult(String result) {
                        // The SDK's result string is parsed as a decimal code and passed to the
                        // base class.
                        int code = Integer.parseInt(result);
                        doAntiAddictionQuerySuccess(code);
                    }
                });
            }
        });
    }
    /**
     * 更新密码
     */
    public void updatePassword() {
        TorlaviaApi.getInstance().updatePassword();
    }
    /**
     * 更新手机号
     */
    public void updatePhoneNumber() {
        TorlaviaApi.getInstance().updatePhoneNumber();
    }
    /**
     * 绑定手机号
     */
    public void bindingPhoneNumber() {
        TorlaviaApi.getInstance().bindMoblie(new BindMoblieCallback() {
            @Override
            public void onBind(String phoneNum) {
                // Only a non-empty phone number is broadcast as `GET_PHONENUM_SUCCESS`.
                if (phoneNum != null && phoneNum.length() > 0) {
                    SNotificationCenter.getInstance().post("GET_PHONENUM_SUCCESS", phoneNum);
                }
            }
        });
    }
    /**
     * 联系客服
     */
    public void contactCustomerService() {
        TorlaviaApi.getInstance().contactCustomerService();
    }

    // 切换账号
    @Override
    public void doAccountSwitch() {
        // The base class runs first. The SDK logout is then requested on the UI thread, and its
        // outcome arrives through the `LogoutCallback` registered in `initSDK`.
        super.doAccountSwitch();
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TorlaviaApi.getInstance().logout();
            }

        });
    }

    @Override
    public void doExit() {
        super.doExit();
        doGameExit();
    }

    // 登录
    @Override
    public void doLogin() {
        super.doLogin();
        // Set before the branch, so it is recorded even when this call only starts `initSDK`.
        isDidCallLogin = true;
        // Before initialization succeeds, this call only starts `initSDK` and does not log in.
        if (!isInitSucceed) {
            initSDK();
        } else if ("demo".equals(mChannelKey)) {
            doDemoLogin();
        } else {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    TorlaviaApi.getInstance().login(isQuickLogin, getActivity(), new LoginCallback() {

                        @Override
                        public void onCancel() {
                            doLoginFailure(PlatformError.loginCancelError());
                        }

                        @Override
                        public void onFail(int code, String msg) {
                            doLoginFailure(PlatformError.loginFailError());
                        }

                        @Override
                        public void onSuccess(String uid, String time, String token, String phone) {
                            SLog.d("收到登录成功的回调");
                            // `pubkey` is the `app_key` read in `initSDK`; `uid`, `time` and
                            // `token` come from the SDK. Verification runs in the base class.
                            Map<String, String> platformInfo = new HashMap();
                            platformInfo.put("pubkey", appKey);
                            platformInfo.put("uid", uid);
                            platformInfo.put("time", time);
                            platformInfo.put("token", token);
                            doLoginVerify(platformInfo);
                            if (phone != null && phone.length() > 0) {
                                SNotificationCenter.getInstance().post("GET_PHONENUM_SUCCESS", phone);
                            }
                        }
                    });
                    // This runs right after `login` is called, not after its callback, so a
                    // `false` set by the logout callback affects exactly one login call.
                    isQuickLogin = true;
                }
            });
        }
    }

    /**
     * 演示渠道登录: 输入用户名, 保存为 _DemoUserName_ 后进行登录验证
     */
    void doDemoLogin() {
        // `setCancelable(false)` forces a button choice: confirm goes to `DemoUserNameListener`
        // and cancel to `LoginCancelListener`. The field is filled in with the last saved name.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SharedPreferences sp = getActivity().getSharedPreferences("s_sdk_data", Context.MODE_PRIVATE);
                EditText editText = new EditText(getActivity());
                editText.setText(sp.getString("_DemoUserName_", ""));
                editText.setHint("用户名");
                new AlertDialog.Builder(getActivity())
                        .setTitle("Demo")
                        .setView(editText)
                        .setCancelable(false)
                        .setPositiveButton(LanguageManager.getInstance().getText("confirm"), new DemoUserNameListener(SPlatformWrapper.this, editText, sp.edit()))
                        .setNegativeButton(LanguageManager.getInstance().getText("cancel"), new LoginCancelListener(SPlatformWrapper.this))
                        .show();
            }
        });
    }

    /**
     * 清除演示渠道保存的用户名和登录信息
     */
    void clearLoginInfo() {
        // `commit` removes the saved name synchronously, so a demo dialog opened right afterwards
        // starts empty; the base temporary data is cleared next.
        getActivity().getSharedPreferences("s_sdk_data", Context.MODE_PRIVATE).edit().remove("_DemoUserName_").commit();
        clearTempData();
    }

    /**
     * 切换账号确认框
     */
    void onSwitchDialog(String message) {
        // No thread switch happens here, so this must be called on the UI thread for the dialog to
        // show.
        new AlertDialog.Builder(getActivity())
                .setMessage(message)
                .setPositiveButton(LanguageManager.getInstance().getText("confirm"), new SwitchAccountSuccessListener(this))
                .setNegativeButton(LanguageManager.getInstance().getText("cancel"), new DismissClickListener(this))
                .show();
    }

    @Override
    protected void doPay(PayOrderResponse payOrderResponse) {
        if (this.getPlatformKey().equals("demo")) {
            return;
        }
        final PayParams payParams = new PayParams();
        // Numeric fields become strings by concatenation, so a level of 12 becomes "12".
        payParams.amount = this.payInfo.productPrice +"";
        payParams.productDesc = this.payInfo.productDesc;
        payParams.roleId = this.roleInfo.roleId;
        payParams.roleName = this.roleInfo.roleName;
        payParams.roleLevel = this.roleInfo.roleLevel +"";
        payParams.roleVipLevel = this.roleInfo.roleVipLevel +"";
        payParams.zoneId = this.roleInfo.zoneId;
        payParams.zoneName =this.roleInfo.zoneName;
        // The server order number is sent both as `extra` and as `ordernoApp`.
        payParams.extra = payOrderResponse.orderNo;
        payParams.ordernoApp = payOrderResponse.orderNo;
        payParams.productId = this.payInfo.productId;
        payParams.productName = this.payInfo.productName;
        // The SDK's cancel, fail and success callbacks map to `payCancelError`, `payError` with
        // the SDK message, and `doPaySuccess`.
        getActivity().runOnUiThread(new Runnable() {
            public void run() {
                TorlaviaApi.getInstance().pay(payParams, getActivity(), new PayCallback() {

                    @Override
                    public void onCancel() {
                        doPayFailure(PlatformError.payCancelError());
                    }

                    @Override
                    public void onFail(String msg) {
                        doPayFailure(PlatformError.payError(msg));
                    }

                    @Override
                    public void onSuccess() {
                        doPaySuccess();
                    }
                });
            }
        });
    }

    @Override
    protected void doPlatformAntiAddiction() {
        showCertificationDialog();
    }

    @Override
    protected Map<String, String> getCreatePayOrderParams() {
        Map<String, String> queryBody = new HashMap();
        // Starts from the base parameters when they are non-null, otherwise from an empty map,
        // then adds `product_id`.
        if (super.getCreatePayOrderParams() != null) {
            queryBody = super.getCreatePayOrderParams();
        }
        queryBody.put("product_id", this.payInfo.productId);
        return queryBody;
    }

    @Override
    public Map<String, String> getCustomRequestParams() {
        Map<String, String> customParams = new HashMap();
        // The key is left out while the token is null, in which case an empty map is returned.
        if (this.xgPushToken != null) {
            customParams.put("xg_push_token", this.xgPushToken);
        }
        return customParams;
    }

    @Override
    public String getPlatformKey() {
        return mChannelKey;
    }

    @Override
    public String getPlatformSDKVersion() {
        return "4.0";
    }

    @Override
    protected void initSDK() {
        // The channel key and API URL are read before the early return, so even a repeated call
        // refreshes `mChannelKey`.
        mChannelKey = jsonSDKParams.optString("channel_key", "");
        String api_url = jsonSDKParams.optString("v2_api_url");
        // Returns early only after an earlier call that succeeded; after a failed init, a later
        // call tries again.
        if (this.isDidCallInitSDK && this.isInitSucceed) {
            return;
        }
        this.isDidCallInitSDK = true;
        try {
            // If `app_key` is missing, `getString` throws, and the QQ and WeChat ids in the same
            // block are skipped as well; the exception is only printed.
            this.appKey = this.jsonSDKParams.getString("app_key");
            this.qqAppid = this.jsonSDKParams.optString("qq_app_id", "");
            this.wxAppid = this.jsonSDKParams.optString("wx_app_id", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        TorlaviaApi.getInstance().setDebug(SDataCenter.getInstance().isDebug());
        // The SDK's API URL is replaced only when a non-empty one is configured.
        if (!TextUtils.isEmpty(api_url)) {
            TorlaviaApi.getInstance().setApiUrl(api_url);
        }
        TorlaviaApi.getInstance().init(this.appKey, this.qqAppid, this.wxAppid, getActivity(), new InitCallback() {
            @Override
            public void onFail(int errorCode, String errorMsg) {
                doInitSDKFailure(new PlatformError(errorCode, errorMsg));
            }

            @Override
            public void onSuccess() {
                doInitSDKSuccess();
            }
        });
        TorlaviaApi.getInstance().registerOnLogoutListener(new LogoutCallback() {
            @Override
            public void onLogout() {
                SLog.d("收到登出回调");
                // After an SDK logout, the next login is made with quick login off.
                isQuickLogin = false;
                doAccountSwitchLogoutSuccess();
            }
        });
    }

    @Override
    public void onRoleLevelUpgrade(int roleLevel) {
        super.onRoleLevelUpgrade(roleLevel);
        // The base class is updated first, then the SDK gets the new level.
        TorlaviaApi.getInstance().onRoleLevelUp(roleLevel);
    }

    @Override
    public void onRoleNameUpdate(String roleName) {
        super.onRoleNameUpdate(roleName);
        TorlaviaApi.getInstance().onRoleNameUp(roleName);
    }

    @Override
    public void setRoleInfo(Map<String, String> roleInfoDict) {
        super.setRoleInfo(roleInfoDict);
        // Only the level, as a string, and the name are forwarded to the SDK.
        Map roleInfo = new HashMap();
        roleInfo.put("roleLevel", this.roleInfo.roleLevel + "");
        roleInfo.put("roleName", this.roleInfo.roleName);
        TorlaviaApi.getInstance().setRoleInfo(roleInfo);
    }
}
