/*
 * Second step of the phone flows: it collects an SMS code and a password for a mobile number
 * passed in the bundle, then registers, resets the password or binds the phone, depending on the
 * page type. onInit reads type, mobile and isFromGame from the bundle and sets the title and
 * agreement area. The enter button runs verifyCode, which checks the inputs locally, asks the
 * server to check the code, and passes the returned sms_key, sms_time and sms_token to
 * registerUser, resetPassword or bindPhone. The resend button and the shared TimeCountMagic
 * countdown drive the timer label through countingListener, which onAttachedToWindow registers.
 * Results go to DataCenter callbacks and saved user info before the dialog closes.
 */
package com.torlavia.sdk.login;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torlavia.sdk.TorlaviaApi;
import com.torlavia.sdk.entity.LoginInfo;
import com.torlavia.sdk.net.ApiClient;
import com.torlavia.sdk.net.ApiResponse;
import com.torlavia.sdk.net.ResultCallback;
import com.torlavia.sdk.utils.DataCenter;
import com.torlavia.sdk.utils.RegexUtils;
import com.torlavia.sdk.utils.ResourceUtil;
import com.torlavia.sdk.utils.ScreenUtil;
import com.torlavia.sdk.utils.TimeCountMagic;
import com.torlavia.sdk.utils.ToastUtil;
import com.torlavia.sdk.utils.UserUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

/**
 * 1.注册时的验证码+密码
 * 2.绑定时的验证码+密码
 */
public class UserPhoneCodePwdView extends LoginBaseView {

    private TextView serviceAgreeView;
    private TextView privacyAgreeView;
    private TextView timerButton;
    private RelativeLayout serviceLayout;
    private Button enterButton;
    private ImageView eyeImage;
    private ImageView checkImage;

    private EditText vercodeEdit;
    private EditText pwdEdit;

    private String pageType;
    private String mobile;
    private String vercode; //验证码
    private String password; //密码
    private boolean fromGame;
    private boolean agreed = false;
    private boolean pwdVisible = false;

    protected int loginType;

    /**
     * Called by the shared TimeCountMagic countdown with the seconds left. At 0 the button is
     * enabled again, turns red and reads 获取; otherwise it is disabled, greyed and shows the count,
     * so a tick of 42 shows 42秒.
     */
    private TimeCountMagic.OnCountingListener countingListener = new TimeCountMagic.OnCountingListener() {

        @Override
        public void onCounting(int seconds) {
            timerButton.setEnabled(seconds == 0);
            if (seconds == 0) {
                timerButton.setBackgroundResource(ResourceUtil.getDrawable(getContext(), "xn_shape_solid_ligxn_red_radius5"));
                timerButton.setText("获取");
            } else {
                timerButton.setBackgroundResource(ResourceUtil.getDrawable(getContext(), "xn_shape_solid_dark_grad_radius5"));
                timerButton.setText(seconds + "秒");
            }
        }

    };

    /**
     * The layout must be set before initViews, because every view lookup searches the inflated
     * content by name.
     */
    public UserPhoneCodePwdView(Context context, LoginDialog dialog) {
        super(context, dialog);
        setContentView("xn_layout_user_phone_code_pwd");
        initViews(context);
        setListeners();
    }

    /**
     * Views are found by resource name strings, so each name must match an id in the
     * xn_layout_user_phone_code_pwd layout.
     */
    private void initViews(Context context) {
        serviceAgreeView = (TextView) findViewByName("tv_user_service_agree");
        privacyAgreeView = (TextView) findViewByName("tv_privacy_agree");
        timerButton = (TextView) findViewByName("bt_timer");
        serviceLayout = (RelativeLayout) findViewByName("rl_service");
        enterButton = (Button) findViewByName("enter_game");
        eyeImage = (ImageView) findViewByName("display_switch");
        checkImage = (ImageView) findViewByName("iv_check");
        vercodeEdit = (EditText) findViewByName("et_vercode");
        pwdEdit = (EditText) findViewByName("et_pwd");
    }

    private void setListeners() {
        serviceAgreeView.setOnClickListener(this);
        privacyAgreeView.setOnClickListener(this);
        timerButton.setOnClickListener(this);
        enterButton.setOnClickListener(this);
        eyeImage.setOnClickListener(this);
        checkImage.setOnClickListener(this);
    }

    /**
     * Dispatches by comparing the clicked view with the stored references; each of the six views
     * registered in setListeners has its own branch.
     */
    @Override
    public void onClick(View view) {
        if (view == serviceAgreeView) {
            // Both agreement links open the same UserServiceAgreement page with type reg; only the
            // url taken from DataCenter differs.
            Bundle bundle = new Bundle();
            bundle.putString("type", "reg");
            bundle.putString("url", DataCenter.getInstance().mPolicyUrl);
            startViewWithBundle(UserServiceAgreement.class, bundle);
        } else if (view == privacyAgreeView) {
            Bundle bundle = new Bundle();
            bundle.putString("type", "reg");
            bundle.putString("url", DataCenter.getInstance().mPrivacyUrl);
            startViewWithBundle(UserServiceAgreement.class, bundle);
        } else if (view == timerButton) {
            // The countdown is global, so a tap while any count is running is ignored, including a
            // count started by UserSendPhoneCodeView, and no second SMS is requested.
            if (TimeCountMagic.getInstance().isCounting()) return;
            // The countdown starts before the request is sent, so the button stays locked for the
            // full 60 seconds even if sending fails.
            TimeCountMagic.getInstance().startCount(60);
            Map<String, String> params = new HashMap<>();
            params.put("mobile", mobile);
            // The page type is sent as the code type, so the resent code matches the reg, resetpwd
            // or bind flow this page was opened for.
            params.put("type", pageType);
            ApiClient.getVerCode(params, new ResultCallback() {
                @Override
                public void onSuccess(ApiResponse response) {
                    if (response.isSuccess()) {
                        ToastUtil.showShortToast("验证码已发送至手机，请注意查收~");
                    } else {
                        shakeContent();
                        ToastUtil.showShortToast(response.getErrmsg());
                    }
                }

                @Override
                public void onError(int code, String msg) {
                    shakeContent();
                    ToastUtil.showComToast(msg);
                }
            });
        } else if (view == enterButton) {
            // qqbind only checks that a code was typed. Types other than qqbind and wxbind go
            // through the full verifyCode chain.
            if ("qqbind".equals(pageType)) {
                checkVercode();
            } else if ("wxbind".equals(pageType)) {

            } else {
                verifyCode();
            }
        } else if (view == checkImage) {
            // Flips the agreement state and swaps the check icon to match. verifyCode refuses to
            // continue while agreed is false.
            if (agreed){
                checkImage.setImageResource(ResourceUtil.getDrawable(getContext(),"xn_disagreen"));
                agreed = false;
            }else {
                checkImage.setImageResource(ResourceUtil.getDrawable(getContext(),"xn_agreen"));
                agreed = true;
            }
        }else if (view == eyeImage) {
            // pwdVisible tracks the current mode; the eye icon is swapped alongside so it always
            // offers the opposite action.
            if (pwdVisible) {
                setPasswordVisible(pwdEdit, false);
                pwdVisible = false;
                eyeImage.setImageResource(ResourceUtil.getDrawable(getContext(), "xn_shape_eye_show"));
            } else {
                setPasswordVisible(pwdEdit, true);
                pwdVisible = true;
                eyeImage.setImageResource(ResourceUtil.getDrawable(getContext(), "xn_shape_eye_hide"));
            }
        }
    }

    /**
     * 检查输入的Qq验证码
     */
    private void checkVercode() {
        // Stores the trimmed code in the vercode field and toasts when it is empty; no request is
        // sent from here.
        vercode = vercodeEdit.getText().toString().trim();
        if (TextUtils.isEmpty(vercode)) {
            ToastUtil.showShortToast("还没填写验证码呢");
        }
    }

    @Override
    protected void onInit() {
        super.onInit();
        // The close button stays hidden on every page type, so the dialog is left through back or
        // a completed request.
        setCloseVisiable(View.GONE);
        // Without a bundle, pageType and mobile stay null and fromGame stays false.
        Bundle bundle = getBundle();
        if (bundle != null) {
            pageType = bundle.getString("type");
            mobile = bundle.getString("mobile");
            fromGame = bundle.getBoolean("isFromGame");
        }
        // reg and bind show the agreement row and give the enter button zero margins; resetpwd
        // hides the row instead.
        if (pageType.equals("reg")) {
            setTitleText("手机号注册");
            serviceLayout.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) enterButton.getLayoutParams();
            params.setMargins(0, 0, 0, 0);
            enterButton.setLayoutParams(params);
        } else if (pageType.equals("resetpwd")) {
            // Both inputs are cleared whenever the page is set up for a password reset.
            vercodeEdit.setText("");
            pwdEdit.setText("");
            setTitleText("密码找回");
            serviceLayout.setVisibility(View.GONE);
            //隐藏协议区域，视为已同意
            agreed = true;
            // With the agreement row hidden, the button gets a 10dp top margin, converted to
            // pixels, instead of zero.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) enterButton.getLayoutParams();
            params.setMargins(0, ScreenUtil.dip2px(10.0F), 0, 0);
            enterButton.setLayoutParams(params);
        } else if (pageType.equals("bind")) {
            setTitleText("绑定手机号");
            serviceLayout.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) enterButton.getLayoutParams();
            params.setMargins(0, 0, 0, 0);
            enterButton.setLayoutParams(params);
        }
    }

    /**
     * 验证码 密码校验
     */
    private void verifyCode() {
        // Code and password are kept in fields because the follow-up requests read password from
        // there after the asynchronous check.
        vercode = vercodeEdit.getText().toString().trim();
        password = pwdEdit.getText().toString().trim();
        // The checks run in order: empty code, empty password, the format rule in
        // RegexUtils.checkPassword, then agreement. The first failure toasts and stops, so only
        // one message shows.
        if (TextUtils.isEmpty(vercode)) {
            ToastUtil.showShortToast("还没填写验证码呢");
            return;
        }
        if (TextUtils.isEmpty(password)){
            ToastUtil.showShortToast("还没填写密码的说");
            return;
        }
        if (!RegexUtils.checkPassword(password)) {
            ToastUtil.showShortToast("密码格式不对喵~");
            return;
        }
        if (!agreed){
            ToastUtil.showShortToast("要同意用户协议和隐私政策喔~");
            return;
        }

        Map<String, String> params = new HashMap<>();
        params.put("mobile", mobile);
        params.put("vercode", vercode);
        params.put("type", pageType);
        // The server checks the code for this mobile and type. On success its sms_key, sms_time
        // and sms_token are passed unchanged to the follow-up request.
        ApiClient.checkVerCode(params, new ResultCallback() {
            @Override
            public void onSuccess(ApiResponse response) {
                if (response.isSuccess()) {
                    try {
                        String smsKey = response.getString("sms_key");
                        String smsTime = response.getString("sms_time");
                        String smsToken = response.getString("sms_token");

                        // The page type picks the follow-up request; any other type does nothing
                        // after a successful check.
                        if (pageType.equals("reg")) {
                            registerUser(smsKey, smsTime, smsToken);
                        } else if (pageType.equals("resetpwd")) {
                            resetPassword(smsKey, smsTime, smsToken);
                        } else if (pageType.equals("bind")) {
                            bindPhone(smsKey, smsTime, smsToken);
                        }

                    } catch (JSONException e) {
                        // If a field is missing from the reply, the error is only logged: no
                        // follow-up request is made and no message is shown.
                        e.printStackTrace();
                    }
                } else {
                    // Both failure paths show the same fixed message instead of the server's text.
                    shakeContent();
                    Toast.makeText(getContext(), "验证码填写错误", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(int code, String msg) {
                shakeContent();
                Toast.makeText(getContext(), "验证码填写错误", Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * 注册
     */
    private void registerUser(String smsKey, String smsTime, String smsToken) {
        // Sends the mobile and the password stored by verifyCode with the three sms values from
        // the code check.
        Map<String, String> params = new HashMap<>();
        params.put("mobile", mobile);
        params.put("password", password);
        params.put("sms_key", smsKey);
        params.put("sms_time", smsTime);
        params.put("sms_token", smsToken);
        ApiClient.registerMobile(params, new ResultCallback() {
            @Override
            public void onSuccess(ApiResponse response) {
                if (response.isSuccess()) {
                    try {
                        String uid = response.getString("uid");
                        String vtime = response.getString("vtime");
                        String vtoken = response.getString("vtoken");
                        String qktime = response.getString("qktime");
                        String qktoken = response.getString("qktoken");
                        // This local mobile shadows the field, so the saved username and mobile
                        // come from the server reply, not from the bundle.
                        String mobile = response.getString("mobile");
                        loginType = response.getInt("login_type");
                        // The host's login callback fires first, and only if one is registered,
                        // before the account is saved locally.
                        if (null != DataCenter.getInstance().mLoginCallback) {
                            DataCenter.getInstance().mLoginCallback.onSuccess(uid, vtime, vtoken, mobile);
                        }
                        // The new account is saved through UserUtil and also kept in
                        // DataCenter.mUserInfo. UserRealNameVertifyView reads its uid, qkTime and
                        // qkToken from there.
                        LoginInfo userInfo = new LoginInfo();
                        userInfo.setUsername(mobile);
                        userInfo.setPassword(password);
                        userInfo.setUid(uid);
                        userInfo.setQkTime(qktime);
                        userInfo.setQkToken(qktoken);
                        userInfo.setMobile(mobile);
                        userInfo.setLoginType(loginType);
                        UserUtil.saveUserInfo(userInfo);
                        DataCenter.getInstance().mUserInfo = userInfo;
                        close();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // This toast sits after the try block, so it shows once the reply reports
                    // success, whether or not the fields parsed.
                    ToastUtil.showComToast("登录成功");
                } else {
                    shakeContent();
                    ToastUtil.showShortToast(response.getErrmsg());
                }
            }

            @Override
            public void onError(int code, String msg) {
                shakeContent();
                ToastUtil.showComToast(msg);
            }
        });
    }

    /**
     * 重置密码
     */
    protected void resetPassword(String smsKey, String smsTime, String smsToken) {
        // Uses the same parameters as registration: mobile, the stored password and the three sms
        // values.
        Map<String, String> params = new HashMap<>();
        params.put("mobile", mobile);
        params.put("password", password);
        params.put("sms_key", smsKey);
        params.put("sms_time", smsTime);
        params.put("sms_token", smsToken);
        ApiClient.resetPassword(params, new ResultCallback() {
            @Override
            public void onSuccess(ApiResponse response) {
                if (response.isSuccess()) {
                    ToastUtil.showComToast("密码修改成功");
                    // From the game, the current session is logged out and the dialog closes.
                    // Otherwise UserLoginView is opened with the mobile, newPwd and isUpdatePwd in
                    // its bundle.
                    if (fromGame) {
                        TorlaviaApi.getInstance().logout();
                        close();
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putString("mobile", mobile);
                        bundle.putString("newPwd",password);
                        bundle.putBoolean("isUpdatePwd",true);
                        startViewWithBundleAndFlag(UserLoginView.class, true,bundle);
                    }
                } else {
                    shakeContent();
                    ToastUtil.showShortToast(response.getErrmsg());
                }
            }

            @Override
            public void onError(int code, String msg) {
                shakeContent();
                ToastUtil.showComToast(msg);
            }
        });
    }

    /**
     * 绑定手机号
     */
    protected void bindPhone(String smsKey, String smsTime, String smsToken) {
        // The account to bind is the last user saved by UserUtil. Its uid, qktime and qktoken are
        // sent with the mobile, password and sms values.
        LoginInfo info = UserUtil.getLastUserinfo();
        Map<String, String> params = new HashMap<>();
        params.put("uid", info.getUid());
        params.put("qktime", info.getQkTime());
        params.put("qktoken", info.getQkToken());
        params.put("mobile", mobile);
        params.put("password", password);
        params.put("sms_key", smsKey);
        params.put("sms_time", smsTime);
        params.put("sms_token", smsToken);
        ApiClient.bindMobile(params, new ResultCallback() {
            @Override
            public void onSuccess(ApiResponse response) {
                if (response.isSuccess()) {
                    try {
                        // The saved info is rebuilt from the reply, so the new qktime and qktoken
                        // replace the ones just sent.
                        LoginInfo userInfo = new LoginInfo();
                        userInfo.setPassword(password);
                        userInfo.setQkTime(response.getString("qktime"));
                        userInfo.setQkToken(response.getString("qktoken"));
                        userInfo.setLoginType(response.getInt("login_type"));
                        userInfo.setUsername(mobile);
                        userInfo.setMobile(response.getString("mobile"));
                        userInfo.setUid(response.getString("uid"));
                        UserUtil.saveUserInfo(userInfo);
                        // The bind callback is notified only when this page was opened from the
                        // game and a callback is registered.
                        if (fromGame && null != DataCenter.getInstance().mBindMoblieCallback) {
                            DataCenter.getInstance().mBindMoblieCallback.onBind(mobile);
                        }
                        DataCenter.getInstance().mUserInfo = userInfo;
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
            public void onError(int code, String msg) {
                shakeContent();
                ToastUtil.showComToast(msg);
            }
        });
    }

    /**
     * Runs each time the view is shown. The button is reset to 获取 and is enabled only if no count
     * is running, and this view's listener is registered so the remaining ticks update it.
     */
    @Override
    protected void onAttachedToWindow() {
        timerButton.setEnabled(!TimeCountMagic.getInstance().isCounting());
        timerButton.setText("获取");
        timerButton.setBackgroundResource(ResourceUtil.getDrawable(getContext(), "xn_shape_solid_ligxn_red_radius5"));
        TimeCountMagic.getInstance().setOnCountingListener(countingListener);
        super.onAttachedToWindow();
    }

    /**
     * Switches between plain and masked text. HideReturnsTransformationMethod shows the characters
     * and PasswordTransformationMethod hides them.
     */
    private void setPasswordVisible(EditText editText, boolean visible) {
        if (editText != null) {
            // Swapping the transformation can move the cursor, so the old selection end is saved
            // and restored, clamped to the text length. For example, a cursor at 8 in an
            // 8-character password stays at 8.
            int selectionStart = editText.getSelectionEnd();
            int maxLength = editText.getText().toString().length();
            editText.setTransformationMethod(visible ? HideReturnsTransformationMethod.getInstance() : PasswordTransformationMethod.getInstance());
            editText.setSelection(Math.min(selectionStart,maxLength));
        }
    }
}
