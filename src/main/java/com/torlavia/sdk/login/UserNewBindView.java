/*
 * Shown after a QQ or WeChat sign-in and offers to bind a phone number or to skip. The "type"
 * extra read in onInit selects the QQ or WeChat branch of both buttons. Binding opens
 * UserNewEnterView. Skipping logs in directly with the third-party credentials held in DataCenter,
 * then saves the account, calls the login callback and closes the dialog.
 */
package com.torlavia.sdk.login;

import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.torlavia.sdk.entity.LoginInfo;
import com.torlavia.sdk.entity.QQUserInfo;
import com.torlavia.sdk.entity.WXUserInfo;
import com.torlavia.sdk.net.ApiClient;
import com.torlavia.sdk.net.ApiResponse;
import com.torlavia.sdk.net.ResultCallback;
import com.torlavia.sdk.utils.DataCenter;
import com.torlavia.sdk.utils.ToastUtil;
import com.torlavia.sdk.utils.UserUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

/**
 * QQ/微信登录后引导绑定手机号
 */
public class UserNewBindView extends LoginBaseView {

    /**
     * Holds the bundle's "type" value. Only "qqbind" and "wxbind" make the buttons act, and any
     * other value, or none, makes both taps do nothing.
     */
    private String loginType;
    private TextView skipView;
    private Button bindPhoneButton;
    /**
     * Copied from DataCenter just before a request and read only inside bindQq or bindWx.
     */
    private QQUserInfo qqUserInfo;
    private WXUserInfo wxUserInfo;

    /**
     * The layout is set before initViews so its two lookups succeed, and listeners are bound
     * after.
     */
    public UserNewBindView(Context context, LoginDialog dialog) {
        super(context,dialog);
        setContentView("xn_layout_user_new_bind");

        initViews(context);
        bindListeners();
    }

    private void bindListeners() {
        skipView.setOnClickListener(this);
        bindPhoneButton.setOnClickListener(this);
    }

    private void initViews(Context context) {
        skipView = (TextView) findViewByName("tv_skip");
        bindPhoneButton = (Button) findViewByName("bt_new_bind_phone");
    }

    @Override
    public void onClick(View v) {
        // Skip logs in without a phone, while the bind button hands over to phone entry, each
        // chosen by loginType.
        if (v == skipView) {
            if ("qqbind".equals(loginType)) {
                bindQq();
            }else if ("wxbind".equals(loginType)) {
                bindWx();
            }
        } else if (v == bindPhoneButton) {
            if ("qqbind".equals(loginType)) {
                goToQqPhoneBind();
            }else if ("wxbind".equals(loginType)) {
                goToWxPhoneBind();
            }
        }
    }

    private void goToQqPhoneBind() {
        Bundle bundle = new Bundle();
        bundle.putString("type", "bind");
        // type "bind" sets UserNewEnterView's mode, and type_login tells it which third-party
        // account the phone is for.
        bundle.putString("type_login", "qqbind");
        this.startViewWithBundle(UserNewEnterView.class, bundle);
    }

    private void goToWxPhoneBind() {
        Bundle bundle = new Bundle();
        bundle.putString("type", "bind");
        bundle.putString("type_login", "wxbind");
        this.startViewWithBundle(UserNewEnterView.class, bundle);
    }

    /**
     * Does nothing when DataCenter holds no QQ user info, so the skip tap then has no visible
     * effect. Otherwise it sends the QQ profile and tokens to the QQ v3 login.
     */
    private void bindQq() {
        final Map<String, String> params = new HashMap<String, String>();
        String openid;
        String gender;
        String year;
        String figureurl;
        String access_token;
        String pay_token;
        String province;
        String city;
        String nickname;
        if (DataCenter.getInstance().mQQUserInfo != null) {
            qqUserInfo = DataCenter.getInstance().mQQUserInfo;
            openid = qqUserInfo.getOpenid();
            gender = qqUserInfo.getGender();
            year = qqUserInfo.getYear();
            figureurl = qqUserInfo.getFigureurl();
            access_token = qqUserInfo.getAccessToken();
            pay_token = qqUserInfo.getPayToken();
            province = qqUserInfo.getProvince();
            city = qqUserInfo.getCity();
            nickname = qqUserInfo.getNickname();

            params.put("openid",openid);
            params.put("gender",gender);
            params.put("year",year);
            // The figure URL is sent under the key figureurl_qq_2.
            params.put("figureurl_qq_2",figureurl);
            params.put("access_token",access_token);
            params.put("pay_token",pay_token);
            params.put("province",province);
            params.put("city",city);
            params.put("nickname",nickname);
            ApiClient.loginQqV3(params, new ResultCallback() {
                @Override
                public void onSuccess(ApiResponse response) {
                    if (response.isSuccess()) {//成功
                        try {
                            final String uid = response.getString("uid");
                            final String vtime = response.getString("vtime");
                            final String vtoken = response.getString("vtoken");
                            final String qktime = response.getString("qktime");
                            final String qktoken = response.getString("qktoken");
                            final String username = response.getString("username");
                            final String mobile = response.getString("mobile");
                            // A missing or non-numeric field throws JSONException, which skips the
                            // save and the close and only prints a stack trace.
                            final int login_type = response.getInt("login_type");
                            //userinfo对象
                            LoginInfo userinfo = new LoginInfo();
                            userinfo.setUsername(username);//用户名
                            userinfo.setUid(uid);//uid
                            userinfo.setQkTime(qktime);
                            userinfo.setQkToken(qktoken);
                            userinfo.setLoginType(login_type);
                            userinfo.setMobile(mobile);
                            // The account is saved and the in-memory user set before the login
                            // callback runs, then the dialog closes.
                            UserUtil.saveUserInfo(userinfo);
                            //保存userinfo
                            DataCenter.getInstance().mUserInfo = userinfo;
                            if (DataCenter.getInstance().mLoginCallback != null) {
                                DataCenter.getInstance().mLoginCallback.onSuccess(uid, vtime, vtoken,mobile);
                            }
                            close();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {//失败
                        // A rejected response shakes the content. A network error only shows
                        // the message and leaves this view open, so skip can be tapped again.
                        shakeContent();
                        ToastUtil.showShortToast(response.getErrmsg());
                    }
                }

                @Override
                public void onError(int errorCode, String message) {
                    ToastUtil.showShortToast(message);
                }
            });
        }
    }

    /**
     * Sends the WeChat access token, refresh token and openid to the WeChat v3 login. It returns
     * early when DataCenter holds no WeChat user info.
     */
    private void bindWx() {
        String accessToken;
        String refreshToken;
        String openid;
        if (DataCenter.getInstance().mWXUserInfo != null) {
            wxUserInfo = DataCenter.getInstance().mWXUserInfo;
            accessToken = wxUserInfo.getAccessToken();
            refreshToken = wxUserInfo.getRefreshToken();
            openid = wxUserInfo.getOpenid();
        } else {
            return;
        }
        Map<String,String> params = new HashMap<>();
        params.put("access_token",accessToken);
        params.put("refresh_token",refreshToken);
        params.put("openid",openid);
        ApiClient.loginWeixinV3(params, new ResultCallback() {
            @Override
            public void onSuccess(ApiResponse response) {
                if (response.isSuccess()) {
                    try {
                        final String uid = response.getString("uid");
                        final String vtime = response.getString("vtime");
                        final String vtoken = response.getString("vtoken");
                        final String qktime = response.getString("qktime");
                        final String qktoken = response.getString("qktoken");
                        final String username = response.getString("username");
                        final String mobile = response.getString("mobile");
                        final int login_type = response.getInt("login_type");
                        //userinfo对象
                        LoginInfo userinfo = new LoginInfo();
                        userinfo.setUsername(username);//用户名
                        userinfo.setUid(uid);//uid
                        userinfo.setQkTime(qktime);
                        userinfo.setQkToken(qktoken);
                        userinfo.setLoginType(login_type);
                        userinfo.setMobile(mobile);
                        // As in bindQq, the account is saved and mUserInfo set before the login
                        // callback runs, and then the dialog closes.
                        UserUtil.saveUserInfo(userinfo);
                        //保存userinfo
                        DataCenter.getInstance().mUserInfo = userinfo;
                        if (DataCenter.getInstance().mLoginCallback != null) {
                            DataCenter.getInstance().mLoginCallback.onSuccess(uid, vtime, vtoken,mobile);
                        }
                        close();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // A rejected response shakes the content and shows the server message. A
                    // network error only shows the message, and the view stays open in both cases.
                    shakeContent();
                    ToastUtil.showShortToast(response.getErrmsg());
                }
            }

            @Override
            public void onError(int errorCode, String message) {
                ToastUtil.showShortToast(message);
            }
        });

    }

    @Override
    protected void onInit() {
        // The base setup runs first. The title and loginType set after it then take effect.
        super.onInit();
        setTitleText("绑定手机号");
        Bundle bundle = this.getBundle();
        if (bundle != null) {
            // The same extra that UserNewEnterView receives as "type_login" arrives here as
            // "type", for example "wxbind".
            loginType = bundle.getString("type");
        }
        // Underlines the skip text so it reads as a link. This setFlags call replaces the paint's
        // existing flag set.
        skipView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
    }

    /**
     * Finishing this view closes the dialog through close().
     */
    @Override
    protected void finish() {
        this.close();
    }
}
