/*
 * Binds a QQ or WeChat account to a phone number after the user confirms it with an SMS code. A
 * send-code tap requests a code and starts the shared 60-second countdown in TimeCountMagic, whose
 * listener drives the button's look. A submit tap validates input and calls checkVerCode, then
 * forwards the returned sms_key, sms_time and sms_token to bindQQ or bindWeChat according to
 * loginType. A successful bind saves a LoginInfo, stores it in DataCenter, runs the login callback
 * and closes the view. loginType and the third-party profiles must already be set, through
 * onInit's bundle and DataCenter, before those requests run.
 */
package com.torlavia.sdk.login;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.mm.opensdk.utils.Log;
import com.torlavia.sdk.entity.LoginInfo;
import com.torlavia.sdk.entity.QQUserInfo;
import com.torlavia.sdk.entity.WXUserInfo;
import com.torlavia.sdk.net.ApiClient;
import com.torlavia.sdk.net.ApiResponse;
import com.torlavia.sdk.net.ResultCallback;
import com.torlavia.sdk.utils.Consts;
import com.torlavia.sdk.utils.DataCenter;
import com.torlavia.sdk.utils.ResourceUtil;
import com.torlavia.sdk.utils.TimeCountMagic;
import com.torlavia.sdk.utils.ToastUtil;
import com.torlavia.sdk.utils.UserUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

/**
 * 提交手机号 和 验证码的页面
 */
public class UserNewEnterView extends LoginBaseView {
    private EditText mobileInput;
    private EditText vercodeInput;
    private Button sendCodeButton;
    private Button enterButton;
    private ImageView checkImage;
    private TextView serviceAgreeText, privacyAgreeText;
    /**
     * Re-read from the inputs on each send-code or submit tap; both bind methods send the mobile
     * field as last read.
     */
    private String mobile, vercode;
    /**
     * Starts false for every new view; only the check image toggles it, and submitLogin refuses to
     * send anything until it is true.
     */
    private boolean agreed  = false;
    /**
     * Filled from DataCenter at bind time, not at construction.
     */
    private QQUserInfo qqUserInfo;
    private WXUserInfo wxUserInfo;
    /**
     * Comes from the bundle key "type_login" and is sent as "type" with both requests; only
     * "qqbind" or "wxbind" lead to a bind call after a valid code.
     */
    private String loginType;
    private String type;

    /**
     * setContentView must run before initViews so the named views can be found, and bindListeners
     * needs those views to be non-null.
     */
    public UserNewEnterView(Context context, LoginDialog dialog) {
        super(context, dialog);
        setContentView("xn_layout_user_enter");
        initViews();
        bindListeners();
    }

    /**
     * Views are found by name, so each string must match an id in the layout set by the
     * constructor.
     */
    private void initViews() {
        mobileInput = (EditText) findViewByName("et_mobile");
        vercodeInput = (EditText) findViewByName("et_vercode");
        sendCodeButton = (Button) findViewByName("bt_timer");
        enterButton = (Button) findViewByName("enter_game");
        checkImage = (ImageView) findViewByName("iv_check");
        serviceAgreeText = (TextView) findViewByName("tv_user_service_agree");
        privacyAgreeText = (TextView) findViewByName("tv_privacy_agree");
    }

    /**
     * All five views share this object as click handler; onClick tells them apart by reference.
     */
    private void bindListeners() {
        sendCodeButton.setOnClickListener(this);
        enterButton.setOnClickListener(this);
        checkImage.setOnClickListener(this);
        serviceAgreeText.setOnClickListener(this);
        privacyAgreeText.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        //获取验证码按钮
        if (v == sendCodeButton) {
            // Trimming means a number made only of spaces counts as empty and is rejected before
            // any countdown starts.
            mobile = mobileInput.getText().toString().trim();
            if (TextUtils.isEmpty(mobile)) {
                ToastUtil.showShortToast("\u8fd8\u6ca1\u586b\u5199\u624b\u673a\u53f7\u7684\u8bf4");
                return;
            }
            // The countdown is a singleton shared with other views; while it runs, taps are
            // ignored, and it starts before the request returns, so even a failed request locks
            // the button for the full 60 seconds.
            if (TimeCountMagic.getInstance().isCounting()) return;
            TimeCountMagic.getInstance().startCount(60);
            Map<String, String> params = new HashMap<>();
            params.put("mobile", mobile);
            params.put("type", loginType);
            ApiClient.getVerCode(params, new ResultCallback() {
                @Override
                public void onSuccess(ApiResponse response) {
                    if (response.isSuccess()) {
                        // Clears any old code so the user types the newly sent one.
                        vercodeInput.setText("");
                        ToastUtil.showShortToast("\u9a8c\u8bc1\u7801\u5df2\u53d1\u9001\u81f3\u624b\u673a\uff0c\u8bf7\u6ce8\u610f\u67e5\u6536~");
                    } else {
                        // Server-side refusal: shake plus the server's own error message.
                        shakeContent();
                        ToastUtil.showShortToast(response.getErrmsg());
                    }
                }

                @Override
                public void onError(int errno, String message) {
                    // Transport failure is reported through showComToast rather than
                    // showShortToast.
                    shakeContent();
                    ToastUtil.showComToast(message);
                }
            });
        } else if(v==enterButton){//登陆按钮
              submitLogin();
        }else if(v==checkImage){//勾选
            // The icon and the flag are always switched together, so the image shows the current
            // agreed state.
            if (agreed){
                checkImage.setImageResource(ResourceUtil.getDrawable(getContext(),"xn_disagreen"));
                agreed=false;
            }else {
                checkImage.setImageResource(ResourceUtil.getDrawable(getContext(),"xn_agreen"));
                agreed=true;
            }
        }else if(v==serviceAgreeText){//用户协议
            // Both agreement links open UserServiceAgreement with type NEW_BIND; they differ only
            // in the URL taken from DataCenter.
            Bundle mBundle = new Bundle();
            mBundle.putString("type",Consts.KEY.NEW_BIND);
            mBundle.putString("url", DataCenter.getInstance().mPolicyUrl);
            startViewWithBundle(UserServiceAgreement.class, mBundle);
        }else if(v==privacyAgreeText){

            Bundle mBundle = new Bundle();
            mBundle.putString("type",Consts.KEY.NEW_BIND);
            mBundle.putString("url", DataCenter.getInstance().mPrivacyUrl);
            startViewWithBundle(UserServiceAgreement.class, mBundle);

        }

    }
    /**
     * Checks mobile, then code, then agreement; the first failure shows a toast and returns with
     * no request sent. A valid code yields the sms triple that the bind request needs as proof.
     */
    private void submitLogin() {
        mobile = mobileInput.getText().toString().trim();
        vercode = vercodeInput.getText().toString().trim();
        if (TextUtils.isEmpty(mobile)) {
            ToastUtil.showShortToast("\u8fd8\u6ca1\u586b\u5199\u624b\u673a\u53f7\u7684\u8bf4");
            return;
        }
        if (TextUtils.isEmpty(vercode)) {
            ToastUtil.showShortToast("\u8fd8\u6ca1\u586b\u5199\u9a8c\u8bc1\u7801\u7684\u8bf4");
            return;
        }
        if (!agreed){
            ToastUtil.showShortToast("\u8981\u540c\u610f\u7528\u6237\u534f\u8bae\u548c\u9690\u79c1\u653f\u7b56\u5594~");
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("mobile", mobile);
        params.put("vercode", vercode);
        params.put("type", loginType);
        Log.d("1111","type_login:"+loginType);
        ApiClient.checkVerCode(params, new ResultCallback() {
            @Override
            public void onSuccess(ApiResponse response) {
                if (response.isSuccess()) {
                    try {
                        // If any of the three fields is missing, getString throws JSONException,
                        // which is caught below, and no bind request is sent.
                        String smsKey = response.getString("sms_key");
                        String smsTime = response.getString("sms_time");
                        String smsToken = response.getString("sms_token");

                        // Any other loginType, including null, stops here after a successful
                        // check, so the view stays open.
                        if("qqbind".equals(loginType)){//qq绑定
                            bindQQ(smsKey,smsTime, smsToken);

                        }else if("wxbind".equals(loginType)){//微信绑定
                            bindWeChat(smsKey,smsTime, smsToken);
                        }


                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // Both failure paths show the same fixed toast and ignore the server's
                    // message.
                    shakeContent();
                    Toast.makeText(getContext(),"\u9a8c\u8bc1\u7801\u586b\u5199\u9519\u8bef",Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(int errno, String message) {
                shakeContent();
                Toast.makeText(getContext(),"\u9a8c\u8bc1\u7801\u586b\u5199\u9519\u8bef",Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * qq登录
     */
    private void bindQQ(String smsKey,String smsTime, String smsToken) {
        // Without a QQ profile in DataCenter, nothing is sent and the view stays open.
        if (DataCenter.getInstance().mQQUserInfo == null) return;
        qqUserInfo = DataCenter.getInstance().mQQUserInfo;
        // QQ profile fields are combined with the phone number and the sms triple from
        // checkVerCode.
        Map<String, String> params = new HashMap<>();
        params.put("openid", qqUserInfo.getOpenid());
        params.put("gender", qqUserInfo.getGender());//性别
        params.put("year", qqUserInfo.getYear());
        params.put("figureurl_qq_2", qqUserInfo.getFigureUrl());//头像
        params.put("access_token", qqUserInfo.getAccessToken());
        params.put("pay_token", qqUserInfo.getPayToken());
        params.put("province", qqUserInfo.getProvince());
        params.put("city", qqUserInfo.getCity());
        params.put("nickname", qqUserInfo.getNickname());
        params.put("mobile", mobile);
        params.put("sms_time",smsTime);
        params.put("sms_token",smsToken);
        params.put("sms_key",smsKey);
        ApiClient.loginQqWithMobile(params, new ResultCallback() {
            @Override
            public void onSuccess(ApiResponse response) {
                if (response.isSuccess()) {
                    try {
                        // The local mobile and loginType below shadow the fields, so the saved
                        // info and the callback get the server's values, and login_type is an int.
                        String uid = response.getString("uid");
                        String vtime = response.getString("vtime");
                        String vtoken = response.getString("vtoken");
                        //token
                        String qkTime = response.getString("qktime");
                        String qkToken = response.getString("qktoken");
                        String username = response.getString("username");
                        String mobile = response.getString("mobile");
                        int loginType = response.getInt("login_type");
                        //保存信息
                        LoginInfo loginInfo = new LoginInfo();
                        loginInfo.setUsername(username);
                        loginInfo.setUid(uid);
                        loginInfo.setQkTime(qkTime);
                        loginInfo.setQkToken(qkToken);
                        loginInfo.setLoginType(loginType);
                        loginInfo.setMobile(mobile);
                        // Order matters: the user info is saved and stored in DataCenter before
                        // the login callback runs, so the callback sees the new user; close comes
                        // last.
                        UserUtil.saveUserInfo(loginInfo);
                        DataCenter.getInstance().mUserInfo = loginInfo;
                        if (DataCenter.getInstance().mLoginCallback != null)
                            DataCenter.getInstance().mLoginCallback.onSuccess(uid, vtime, vtoken,mobile);
                        close();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // Server refusal keeps the view open so the user can retry with the same code
                    // result.
                    shakeContent();
                    ToastUtil.showShortToast(response.getErrmsg());
                }
            }

            @Override
            public void onError(int errno, String message) {
                shakeContent();
                ToastUtil.showComToast(message);
            }
        });
    }

    /**
     * 微信登录
     */
    private void bindWeChat(String smsKey,String smsTime, String smsToken) {
        // Without a WeChat profile in DataCenter, nothing is sent and the view stays open.
        if (DataCenter.getInstance().mWXUserInfo == null) return;
        wxUserInfo = DataCenter.getInstance().mWXUserInfo;
        // Only the openid and the two tokens identify the WeChat account; no profile fields are
        // sent.
        Map<String, String> params = new HashMap<>();
        params.put("openid", wxUserInfo.getOpenid());
        params.put("refresh_token", wxUserInfo.getRefreshToken());
        params.put("access_token", wxUserInfo.getAccessToken());
        params.put("mobile", mobile);
        params.put("sms_time",smsTime);
        params.put("sms_token",smsToken);
        params.put("sms_key",smsKey);
        ApiClient.loginWeixinWithMobile(params, new ResultCallback() {
            @Override
            public void onSuccess(ApiResponse response) {
                if (response.isSuccess()) {
                    try {
                        String uid = response.getString("uid");
                        String vtime = response.getString("vtime");
                        String vtoken = response.getString("vtoken");
                        //token
                        String qkTime = response.getString("qktime");
                        String qkToken = response.getString("qktoken");
                        String username = response.getString("username");
                        String mobile = response.getString("mobile");
                        int loginType = response.getInt("login_type");
                        //保存信息
                        LoginInfo loginInfo = new LoginInfo();
                        loginInfo.setUsername(username);
                        loginInfo.setUid(uid);
                        loginInfo.setQkTime(qkTime);
                        loginInfo.setQkToken(qkToken);
                        loginInfo.setLoginType(loginType);
                        loginInfo.setMobile(mobile);
                        // Same order as the QQ path: persist, publish to DataCenter, notify the
                        // callback, then close.
                        UserUtil.saveUserInfo(loginInfo);
                        DataCenter.getInstance().mUserInfo = loginInfo;
                        if (DataCenter.getInstance().mLoginCallback != null)
                            DataCenter.getInstance().mLoginCallback.onSuccess(uid, vtime, vtoken,mobile);
                        close();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    shakeContent();
                    ToastUtil.showShortToast(response.getErrmsg());
                }
            }

            @Override
            public void onError(int errno, String message) {
                shakeContent();
                ToastUtil.showComToast(message);
            }
        });
    }

    @Override
    protected void onInit() {
        super.onInit();
        setTitleText("\u7ed1\u5b9a\u624b\u673a\u53f7");
        Bundle mBundle = getBundle();
        if (mBundle!=null){
           type = mBundle.getString("type");
           loginType = mBundle.getString("type_login");
        }
    }

    @Override
    protected void onAttachedToWindow() {
        // A countdown started in an earlier view may still be running, so the enabled state is
        // taken from the shared counter rather than assumed.
        sendCodeButton.setEnabled(!TimeCountMagic.getInstance().isCounting());
        // The label and background reset to the idle look even mid-countdown; the next tick from
        // the listener corrects them.
        sendCodeButton.setText("\u83b7\u53d6");
        sendCodeButton.setBackgroundResource(ResourceUtil.getDrawable(getContext(),"xn_shape_solid_ligxn_red_radius5"));
        // Registering here points the shared counter's ticks at this view's button.
        TimeCountMagic.getInstance().setOnCountingListener(countingListener);
        super.onAttachedToWindow();
    }

    /**
     * Maps each tick to the button: at 0 it is enabled with the idle label and red shape; at, say,
     * 45 it is disabled, grey, and shows 45 followed by a fixed suffix.
     */
    private TimeCountMagic.OnCountingListener countingListener = new TimeCountMagic.OnCountingListener() {
        @Override
        public void onCounting(int remain) {
            sendCodeButton.setEnabled(remain == 0);
            if(remain==0){
                sendCodeButton.setBackgroundResource(ResourceUtil.getDrawable(getContext(),"xn_shape_solid_ligxn_red_radius5"));
                sendCodeButton.setText("\u83b7\u53d6");
            }else{
                sendCodeButton.setBackgroundResource(ResourceUtil.getDrawable(getContext(),"xn_shape_solid_dark_grad_radius5"));
                sendCodeButton.setText(remain+"\u79d2");
            }
        }
    };
}
