/*
 * First step of the phone flows: it reads the page type and options from the bundle, collects a
 * mobile number and requests an SMS code of that type. On success it opens UserPhoneCodePwdView
 * with the type, mobile and isFromGame in a bundle and starts the shared 60-second countdown.
 * Flags for in-game binding or password change override the page type. For a password change the
 * number comes from the logged-in user and is shown masked and locked.
 */
package com.torlavia.sdk.login;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.torlavia.sdk.net.ApiClient;
import com.torlavia.sdk.net.ApiResponse;
import com.torlavia.sdk.net.ResultCallback;
import com.torlavia.sdk.utils.DataCenter;
import com.torlavia.sdk.utils.RegexUtils;
import com.torlavia.sdk.utils.TimeCountMagic;
import com.torlavia.sdk.utils.ToastUtil;
import com.torlavia.sdk.view.ClearEditTextView;

import java.util.HashMap;
import java.util.Map;

/**
 * 发送验证码
 */
public class UserSendPhoneCodeView extends LoginBaseView {

    String userMobile = null;

    private Button sendCodeButton;
    private ClearEditTextView mobileEdit ;
    private String mobile;

    private Bundle extras; // UserPhoneCodePwdView intent参数

    private String pageType;

    private boolean fromGame;
    private boolean fromGameBind;
    private boolean fromGameUpdatePwd;

    public UserSendPhoneCodeView(Context context, LoginDialog dialog) {
        super(context, dialog);
        setContentView("xn_layout_user_send_phone_code");
        initViews(context);
        setListeners();
    }

    private void initViews(Context context) {
        sendCodeButton = (Button) findViewByName("get_vertify_code");
        mobileEdit = (ClearEditTextView) findViewByName("et_mobile");

        //初始化，设置mobileEdit的内容为空
        mobileEdit.setText("");
    }

    private void setListeners() {
        sendCodeButton.setOnClickListener(this);
        mobileEdit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // A fresh bundle is made on every click. The type goes in now, and the mobile and
        // isFromGame are added in the success callback.
        extras = new Bundle();
        if (v == sendCodeButton) {
            extras.putString("type", pageType);
            sendPhoneCode(pageType);
        }
    }

    @Override
    protected void finish() {
        super.finish();
    }

    @Override
    protected void onInit() {
        Bundle bundle = getBundle();
        if (bundle != null) {
            pageType = bundle.getString("type");
            fromGame = bundle.getBoolean("isFromGame");
            fromGameBind = bundle.getBoolean("is_from_game_bind");
            fromGameUpdatePwd = bundle.getBoolean("is_from_game_update_pwd");
            mobileEdit.setText(bundle.getString("mobile"));
        }
        // In-game binding forces the bind type whatever the bundle said, and sets the inherited
        // enabled flag to false.
        if (fromGameBind) {
            pageType = "bind";
            enabled = false;
        }
        if (fromGameUpdatePwd){
            if (DataCenter.getInstance().mUserInfo != null){
                userMobile = DataCenter.getInstance().mUserInfo.mobile;
            }
            pageType = "resetpwd";
            String phoneNumShow = userMobile;
            // Keeps the first three and last four of an 11-digit number, so 12345678901 shows as
            // 123****8901. Shorter or null values are shown as they are.
            phoneNumShow = phoneNumShow != null && phoneNumShow.length() >= 11 ? phoneNumShow.substring(0, 3) + "****" + phoneNumShow.substring(7, 11) : phoneNumShow;
            mobileEdit.setText(phoneNumShow);
            mobileEdit.setEnabled(false);
            mobileEdit.setFocusable(false);
            mobileEdit.setClearIcon(false);
            setTitleText("修改密码");
            // Returning here skips the type-based titles and the close and back button setup
            // below.
            return;
        }
        // A bundle without a type leaves pageType null, unless one of the in-game flags set it
        // above.
        if (pageType.equals("reg")) {
            setTitleText("手机号注册");
            mobileEdit.setHint("输入手机号进入新世界");
        } else if (pageType.equals("resetpwd")) {
            mobileEdit.setText("");
            setTitleText("密码找回");
            mobileEdit.setHint("输入手机号找回密码");
        } else if (pageType.equals("bind")) {
            setTitleText("绑定手机号");
            mobileEdit.setHint("绑定手机号进入新世界");
        }
        setCloseVisiable(View.GONE);
        setBackBtnVisiable(View.VISIBLE);
    }


    /**
     * 发送验证码
     *
     * @param type 验证码类型
     */
    private void sendPhoneCode(final String type) {

        // 验证手机号合法性
        mobile = mobileEdit.getText().toString().trim();
        if (!RegexUtils.checkPhone(mobile)) {
            ToastUtil.showShortToast("要填写正确的手机号哟");
            return;
        }
        Map<String, String> params = new HashMap<>();
        // In password-change mode the edit shows a masked number, so the real one is taken from
        // mUserInfo before sending.
        if (fromGameUpdatePwd){
            mobile = DataCenter.getInstance().mUserInfo.getMobile();
        }
        params.put("mobile", mobile);
        params.put("type", type);

        ApiClient.getVerCode(params, new ResultCallback() {
            @Override
            public void onSuccess(ApiResponse response) {
                if (response.isSuccess()) {
                    ToastUtil.showShortToast("验证码已发送至手机，请注意查收~");
                    extras.putString("mobile", mobile);
                    extras.putBoolean("isFromGame", fromGame);
                    startViewWithBundle(UserPhoneCodePwdView.class, extras);
                    // The countdown starts only after the server confirms the send, and the next
                    // page's timer button follows the same global count.
                    TimeCountMagic.getInstance().startCount(60);
                } else {
                    if (response.getErrno() == 20005) {
                        shakeContent();
                        ToastUtil.showShortToast(response.getErrmsg());
                    } else {
                        shakeContent();
                        ToastUtil.showShortToast(response.getErrmsg());
                    }
                }
            }

            @Override
            public void onError(int code, String msg) {
                shakeContent();
                ToastUtil.showComToast(msg);
            }
        });
    }

}
