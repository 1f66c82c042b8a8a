/*
 * Drives the account and password login screen, the first view of the login dialog. The
 * constructor fills the fields from the last saved account and shows or hides the WeChat, QQ and
 * visitor entries. onClick then routes each tap. The login button picks quick login or password
 * login from the quickLoginEnabled flag and the originalUsername field. Those two fields are kept
 * in step by the password focus listener and the account dropdown. Every successful server login
 * saves a LoginInfo, sets DataCenter's mUserInfo and calls DataCenter's mLoginCallback if one is
 * set.
 */
package com.torlavia.sdk.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.torlavia.sdk.activity.QQEntryActivity;
import com.torlavia.sdk.entity.LoginInfo;
import com.torlavia.sdk.helper.Logger;
import com.torlavia.sdk.net.ApiClient;
import com.torlavia.sdk.net.ApiResponse;
import com.torlavia.sdk.net.ResultCallback;
import com.torlavia.sdk.utils.ComUtils;
import com.torlavia.sdk.utils.DataCenter;
import com.torlavia.sdk.utils.RegexUtils;
import com.torlavia.sdk.utils.ResourceUtil;
import com.torlavia.sdk.utils.ToastUtil;
import com.torlavia.sdk.utils.UserUtil;
import com.torlavia.sdk.view.UserSelectPopup;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class UserLoginView extends LoginBaseView {

    /**
     * These widgets are looked up by layout id name in initViews, which the constructor runs
     * before bindListeners, so every listener finds its view already set.
     */
    private EditText usernameEdit;
    private EditText passwordEdit;
    private Button loginButton;
    private Button registerButton;
    private TextView findPwdText;
    private TextView visitorLoginText;
    private ImageView dropdownArrow;
    private ImageView clearIcon;

    private ImageView wxLogo;
    private ImageView qqLogo;
    private LinearLayout wxQqLayout;
    private LinearLayout visitorLoginLayout;
    private View lineVisitor;
    private View linePwd;

    /**
     * Built on the first tap of the dropdown arrow and reused after that, so its account list is
     * read from UserUtil only once per view.
     */
    private UserSelectPopup accountPopup;
    /**
     * The account name the password field's "******" placeholder belongs to. attemptLogin uses
     * quick login only while the typed name still equals it.
     */
    private String originalUsername;

    /**
     * Written by quickLogin from the matched saved account and by every login response. It is sent
     * as login_type by quickLogin.
     */
    private int loginType;
    /**
     * Set false when the password field gains focus and true again when it loses focus or an
     * account is picked or removed. It is one of the three conditions for quick login in
     * attemptLogin.
     */
    private boolean quickLoginEnabled = true;
    private IWXAPI wxApi;

    /**
     * Set by attemptLogin and read by quickLogin to find the matching saved account. The
     * dropdown's remove listener also overwrites it with the current name text.
     */
    private String username;
    private String password;
    Bundle bundle;
    Boolean isUpdatePwd;

    /**
     * The layout must be set before initViews, because every findViewByName lookup reads from it.
     */
    public UserLoginView(Context context, LoginDialog dialog) {
        super(context,dialog);
        setContentView("xn_layout_user_login");

        initViews(context);
        bindListeners();
    }

    /**
     * For the last saved account, a non-empty mobile is shown in preference to the username, and
     * the password shows "******" so the stored quick-login token can stand in for it. No prefill
     * happens when that account's login type is 1.
     */
    private void initViews(Context context) {
        usernameEdit = (EditText) findViewByName("etName");
        passwordEdit = (EditText) findViewByName("etPwd");
        loginButton = (Button) findViewByName("btLogin");
        registerButton = (Button) findViewByName("btRegister");
        findPwdText = (TextView) findViewByName("tv_find_pwd");
        visitorLoginText = (TextView) findViewByName("tv_visitor_login");
        dropdownArrow = (ImageView) findViewByName("ivDown");
        clearIcon = (ImageView) findViewByName("ivClear");
        wxLogo = (ImageView) findViewByName("wx_logo");
        qqLogo = (ImageView) findViewByName("qq_logo");
        wxQqLayout = (LinearLayout) findViewByName("wx_qq_login");
        lineVisitor = findViewByName("line_visitor");
        linePwd = findViewByName("line_pwd");
        visitorLoginLayout = (LinearLayout) findViewByName("ll_visitor_login");

        // 检查是否有保存的用户数据
        LoginInfo latestUser = UserUtil.getLastUserinfo();
        if (latestUser != null && latestUser.getLoginType() != 1) {
            if (TextUtils.isEmpty(latestUser.getMobile())) {
                this.usernameEdit.setText(latestUser.getUsername());
            } else {
                this.usernameEdit.setText(latestUser.getMobile());
            }

            this.passwordEdit.setText("******");
            // Login type 4, or a login type value of 5, without a mobile undoes the prefill, so
            // both fields end up empty.
            if (latestUser.getLoginType() == 4
                    ||latestUser.getLoginTypeValue() == 5) {
                if (TextUtils.isEmpty(latestUser.getMobile())) {
                    this.usernameEdit.setText("");
                    this.passwordEdit.setText("");
                }
            }
        }
        // Taken after the prefill, so with no saved account it is the empty string. A typed name
        // then never equals it, because attemptLogin rejects an empty name.
        this.originalUsername = this.usernameEdit.getText().toString().trim();
        //是否显示微信QQ
        if (TextUtils.isEmpty(DataCenter.getInstance().wxAppId)){
            // A missing app id forces the show flag to "0" on the shared DataCenter, so the hidden
            // state also holds for anything else that reads these flags.
            DataCenter.getInstance().wxShow ="0";
        }
        if (TextUtils.isEmpty(DataCenter.getInstance().qqAppId)){
            DataCenter.getInstance().qqShow ="0";
        }
        String wxShow = DataCenter.getInstance().wxShow;
        String qqShow = DataCenter.getInstance().qqShow;
        // The row and its two divider lines go only when both flags are "0". Otherwise each logo
        // follows its own flag, for example wxShow "1" and qqShow "0" shows the row with only the
        // WeChat logo.
        if ("0".equals(wxShow) && "0".equals(qqShow)) {
            this.wxQqLayout.setVisibility(View.GONE);
            this.lineVisitor.setVisibility(View.GONE);
            this.linePwd.setVisibility(View.GONE);
        } else {
            this.wxQqLayout.setVisibility(View.VISIBLE);
            this.wxLogo.setVisibility("1".equals(wxShow) ? View.VISIBLE : View.GONE);
            this.qqLogo.setVisibility("1".equals(qqShow) ? View.VISIBLE : View.GONE);
            this.lineVisitor.setVisibility(View.VISIBLE);
            this.linePwd.setVisibility(View.VISIBLE);
        }
        //有游客账号时才显示游客登录入口
        if (UserUtil.getVisitorUserinfo() == null){
            // The visitor entry is shown only when a visitor account is already saved.
            // visitorLogin still handles the case where none is found.
            this.visitorLoginLayout.setVisibility(View.GONE);
        }else {
            this.visitorLoginLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * All taps go to this view's onClick, which tells the widgets apart by identity.
     */
    private void bindListeners() {
        loginButton.setOnClickListener(this);
        registerButton.setOnClickListener(this);
        findPwdText.setOnClickListener(this);
        visitorLoginText.setOnClickListener(this);
        dropdownArrow.setOnClickListener(this);
        clearIcon.setOnClickListener(this);
        wxLogo.setOnClickListener(this);
        qqLogo.setOnClickListener(this);

        this.passwordEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Focusing the password field wipes the "******" placeholder so a real password is
                // typed, and turns quick login off. Leaving the field turns it back on, so with an
                // unchanged name attemptLogin still chooses quick login.
                if (hasFocus) {
                    UserLoginView.this.passwordEdit.setText("");
                    UserLoginView.this.quickLoginEnabled = false;
                } else {
                    UserLoginView.this.quickLoginEnabled = true;
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Each branch compares the tapped view by reference against the fields set in initViews.
        if (view == this.loginButton) {
            attemptLogin();
        } else if (view == dropdownArrow) {
            showAccountDropdown();
        } else if (view == this.registerButton) {
            // The register and reset-password flows both open UserSendPhoneCodeView and are told
            // apart by the "type" extra. mobile defaults to empty.
            Bundle bundle = new Bundle();
            bundle.putString("type", "reg");
            bundle.putString("mobile", "");

            try {
                String phone = this.usernameEdit.getText().toString().trim();
                // The typed text is passed on as the mobile to register only when no saved account
                // already has it as its mobile. For example, typing a saved account's mobile opens
                // registration with an empty mobile.
                if (!"".equals(phone)) {
                    boolean contain = false;
                    List<LoginInfo> userlist = UserUtil.getUserInfo();
                    if (userlist != null) {
                        Iterator<LoginInfo> iterator = userlist.iterator();

                        while(iterator.hasNext()) {
                            LoginInfo userinfo = iterator.next();
                            if (phone.equals(userinfo.getMobile())) {
                                contain = true;
                                break;
                            }
                        }
                    }

                    if (!contain) {
                        bundle.putString("mobile", phone);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The view opens even when the lookup throws, carrying whatever extras were set by
            // then.
            this.startViewWithBundle(UserSendPhoneCodeView.class, bundle);
        } else if (view == this.findPwdText) {
            Bundle bundle = new Bundle();
            bundle.putString("type", "resetpwd");
            this.startViewWithBundle(UserSendPhoneCodeView.class, bundle);
        } else if (view == this.visitorLoginText) {
            visitorLogin();
        } else if (view == clearIcon) { // 输入框清空图标
            // Clears both fields but leaves originalUsername and quickLoginEnabled as they were.
            this.usernameEdit.setText("");
            this.passwordEdit.setText("");
        }else if (view == wxLogo) {//微信login
            wxLogin();
        }else if (view == qqLogo) {//qq图标
            qqLogin();
        }
    }
    
    
    private void showAccountDropdown() {
        // The arrow flips to "up" while the list is open, and the dismiss listener turns it back.
        dropdownArrow.setImageResource(ResourceUtil.getDrawable(getContext(), "xn_up"));
        if (this.accountPopup == null) {
            this.accountPopup = new UserSelectPopup(this.usernameEdit, UserUtil.getUserInfo());
            this.accountPopup.setOnSelectListener(new UserSelectPopup.OnSelectListener() {
                @Override
                public void onItemSelected(LoginInfo account) {
                    // Picking an account sets originalUsername and the name field to the same
                    // value, mobile first, and puts back the placeholder. A following login tap
                    // therefore takes the quick-login path.
                    UserLoginView.this.quickLoginEnabled = true;

                    if (TextUtils.isEmpty(account.mobile)) {
                        UserLoginView.this.originalUsername = account.username;
                        UserLoginView.this.usernameEdit.setText(account.username);
                    } else {
                        UserLoginView.this.originalUsername = account.mobile;
                        UserLoginView.this.usernameEdit.setText(account.mobile);
                    }
                    
                    UserLoginView.this.passwordEdit.setText("******");
                    // Clearing focus fires the focus listener's lose branch, which also leaves
                    // quick login enabled.
                    UserLoginView.this.passwordEdit.clearFocus();
                }
            });

            this.accountPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    UserLoginView.this.dropdownArrow.setImageResource(ResourceUtil.getDrawable(UserLoginView.this.getContext(), "xn_down"));
                }
            });

            this.accountPopup.setOnRemoveListener(new UserSelectPopup.OnRemoveListener() {
                @Override
                public void onItemRemoved(LoginInfo account) {
                    // Removing an account clears both fields only when it is the one currently
                    // shown, matched by mobile or username.
                    UserLoginView.this.username = UserLoginView.this.usernameEdit.getText().toString().trim();
                    if (account != null && UserLoginView.this.username != null) {
                        if (account.mobile.equals(UserLoginView.this.username) || account.username.equals(UserLoginView.this.username)) {
                            UserLoginView.this.quickLoginEnabled = true;
                            UserLoginView.this.passwordEdit.setText("");
                            UserLoginView.this.usernameEdit.setText("");
                        }
                    }
                }
            });
        }
        // Runs on every tap, including the first, once the popup exists.
        this.accountPopup.show();
    }

    /**
     * Without a saved visitor account, this opens the service agreement with type "visitor". With
     * one, it logs in by its saved username and then opens UserVisitorLoginView with type "bind".
     * This view stays open in either case.
     */
    private void visitorLogin() {
        Bundle bundle = new Bundle();

        // 检查是否有游客账号
        LoginInfo visitorUser = UserUtil.getVisitorUserinfo();
        if (visitorUser == null) {
            bundle.putString("type", "visitor");
            startViewWithBundle(UserServiceAgreement.class, bundle);
        } else {
            final Map<String, String> params = new HashMap<String, String>();
            params.put("username", visitorUser.username);
            ApiClient.expLogin(params, new ResultCallback() {
                @Override
                public void onSuccess(ApiResponse response) {
                    // Unlike the password and quick logins, the login callback here runs before
                    // the account is saved and before mUserInfo is set.
                    if (response.isSuccess()) {//成功
                        try {
                            final String uid = response.getString("uid");
                            final String vtime = response.getString("vtime");
                            final String vtoken = response.getString("vtoken");
                            final String qktime = response.getString("qktime");
                            final String qktoken = response.getString("qktoken");
                            final String username = response.getString("username");
                            final String mobile = response.getString("mobile");
                            // getInt and the getString calls can throw JSONException. A missing
                            // field then skips the save and the navigation, and only a stack trace
                            // is printed.
                            loginType = response.getInt("login_type");

                            //登录成功后回调
                            if (DataCenter.getInstance().mLoginCallback != null) {
                                DataCenter.getInstance().mLoginCallback.onSuccess(uid, vtime, vtoken, mobile);
                            }

                            //userinfo对象
                            LoginInfo userinfo = new LoginInfo();
                            userinfo.setUsername(username);//用户名
                            userinfo.setPassword("****");//密码
                            userinfo.setUid(uid);//uid
                            userinfo.setQkTime(qktime);
                            userinfo.setQkToken(qktoken);
                            userinfo.setLoginType(loginType);
                            userinfo.setMobile(mobile);
                            // Stored with "****" in place of a password. Only uid, the qk time and
                            // token, the type, the name and the mobile are kept.
                            UserUtil.saveUserInfo(userinfo);
                            //保存userinfo
                            DataCenter.getInstance().mUserInfo = userinfo;
                            //展示 游客帮绑定
                            bundle.putString("type","bind");
                            // Reuses the outer bundle, which is still empty at this point and gets
                            // only type "bind".
                            UserLoginView.this.startViewWithBundle(UserVisitorLoginView.class, bundle);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {//失败
                        // A rejected visitor login only shows the server message. Unlike the other
                        // logins it does not shake the content.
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
     * 登录
     */
    private void attemptLogin() {
        // Both values are kept in fields. quickLogin reads username rather than taking it as a
        // parameter.
        username = usernameEdit.getText().toString().trim();
        password = passwordEdit.getText().toString().trim();

        // The checks run in order and stop at the first failure. Empty name and password gives the
        // first message, and an empty name alone gives the second.
        if (TextUtils.isEmpty(username) && password.isEmpty()) {
            ToastUtil.showShortToast("手机号不能为空");
            return;
        } else if (TextUtils.isEmpty(username)) {
            ToastUtil.showShortToast("请输入手机号喵~");
            return;
        } else if (TextUtils.isEmpty(password)) {
            ToastUtil.showShortToast("还没填写密码的说");
            return;
        } else if (!RegexUtils.checkPassword(password)) {
            ToastUtil.showShortToast("密码格式不对喵~");
            return;
        }
        // 获取本地用户列表（排除游客账号）
        List<LoginInfo> users = UserUtil.getNoVisitorUserInfo();
        // Both values are logged so the quick-login match that follows can be traced.
        Logger.d("originalUsername:" + originalUsername);
        Logger.d("username:" + username);
        // All three conditions must hold. For example, picking an account from the dropdown and
        // tapping login goes to quick login, but typing a different name or focusing the password
        // field goes to password login.
        if (quickLoginEnabled &&
                users != null && !users.isEmpty() &&
                username.equals(originalUsername)) {
            Logger.e("快速登录");
            quickLogin(users);
        } else {
            loginWithPassword(username, password);
            Logger.e("用户名密码登录");
        }
    }

    /**
     * Sends the trimmed name and password. On success, parsing, saving the account and close only
     * happen when a login callback is registered. On a failed response or network error, the
     * dialog's content shakes.
     */
    private void loginWithPassword(String username, String password) {
        // 构建请求参数
        Map<String, String> params = new HashMap<String, String>();
        params.put("username", username);
        params.put("password", password);
        ApiClient.loginUser(params, new ResultCallback() {
            @Override
            public void onSuccess(ApiResponse response) {
                if (response.isSuccess()) {//成功
                    // The success toast shows whether or not a login callback is registered.
                    ToastUtil.showComToast("登录成功");
                    if (DataCenter.getInstance().mLoginCallback != null) {
                        try {
                            final String uid = response.getString("uid");
                            final String vtime = response.getString("vtime");
                            final String vtoken = response.getString("vtoken");
                            final String qktime = response.getString("qktime");
                            final String qktoken = response.getString("qktoken");
                            final String mobile = response.getString("mobile");
                            final String username = response.getString("username");
                            loginType = response.getInt("login_type");
                            //登录成功后回调
                            if (DataCenter.getInstance().mLoginCallback != null) {
                                DataCenter.getInstance().mLoginCallback.onSuccess(uid, vtime, vtoken, mobile);
                            }

                            //userinfo对象
                            LoginInfo userinfo = new LoginInfo();
                            userinfo.setUsername(username);//用户名
                            userinfo.setPassword("******");//密码
                            userinfo.setUid(uid);//uid
                            userinfo.setQkTime(qktime);
                            userinfo.setQkToken(qktoken);
                            userinfo.setMobile(mobile);
                            userinfo.setLoginType(loginType);
                            UserUtil.saveUserInfo(userinfo);
                            //保存userinfo
                            DataCenter.getInstance().mUserInfo = userinfo;
                            // Closes only after the save, so a JSONException leaves the dialog
                            // open without a saved account.
                            close();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } else {//失败
                    ToastUtil.showShortToast(response.getErrmsg());
                    // Both failure paths show the message and shake the content, and the dialog
                    // stays open for another try.
                    shakeContent();
                }
            }

            @Override
            public void onError(int errorCode, String message) {
                ToastUtil.showShortToast(message);
                shakeContent();
            }
        });
    }

    /**
     * Finds the saved non-visitor account for the typed name and sends its uid, qk time, qk token
     * and type to the quick-login endpoint. The reply is then handled like a password login, and
     * the dialog closes on success.
     */
    private void quickLogin(List<LoginInfo> users) {

        final Map<String, String> params = new HashMap<>();
        if (users != null && !users.isEmpty()) {
            String uid = null;
            String qktime = null;
            String qktoken = null;
            // Types 3, 4 and 5 are matched on mobile and type 2 on username. There is no break, so
            // the last matching entry in the list wins. With no match, uid and both tokens stay
            // null, and login_type carries whatever loginType already held.
            for (LoginInfo u : users) {
                if (u.getLoginType() == 3 && u.getMobile().equals(username)) {
                    uid = u.getUid();
                    qktime = u.getQkTime();
                    qktoken = u.getQkToken();
                    loginType = u.getLoginType();
                } else if (u.getLoginType() == 2 &&
                        u.getUsername().equals(username)) {
                    uid = u.getUid();
                    qktime = u.getQkTime();
                    qktoken = u.getQkToken();
                    loginType = u.getLoginType();
                }else if ((u.getLoginType() == 4 || u.getLoginType() == 5) && u.getMobile().equals(username)) {
                    uid = u.getUid();
                    qktime = u.getQkTime();
                    qktoken = u.getQkToken();
                    loginType = u.getLoginType();
                }

            }
            params.put("uid", uid);
            params.put("qktime", qktime);
            params.put("qktoken", qktoken);
            // Sent as a decimal string, for example type 2 becomes "2".
            params.put("login_type",loginType+"");
            ApiClient.quickLogin(params, new ResultCallback() {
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
                            loginType = response.getInt("login_type");
                            //登录成功后回调
                            if (DataCenter.getInstance().mLoginCallback != null) {
                                DataCenter.getInstance().mLoginCallback.onSuccess(uid, vtime, vtoken, mobile);
                            }

                            //userinfo对象
                            LoginInfo userinfo = new LoginInfo();
                            userinfo.setPassword("******");//密码
                            userinfo.setUid(uid);//uid
                            userinfo.setQkTime(qktime);
                            userinfo.setQkToken(qktoken);
                            userinfo.setLoginType(loginType);
                            userinfo.setMobile(mobile);//手机号
                            userinfo.setUsername(username);//用户名
                            // Only this path also sets the login type value, which initViews reads
                            // on the next open.
                            userinfo.setLoginTypeValue(loginType);
                            //保存userinfo
                            DataCenter.getInstance().mUserInfo = userinfo;
                            // Unlike password login, mUserInfo is set here before the save, with
                            // the callback already fired.
                            UserUtil.saveUserInfo(userinfo);
                            close();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {//失败
                        ToastUtil.showShortToast(response.getErrmsg());
                        shakeContent();
                    }
                }

                @Override
                public void onError(int errorCode, String message) {
                    ToastUtil.showShortToast(message);
                    shakeContent();
                }
            });
        }
    }

    /**
     * qq登录
     */
    private void qqLogin() {
        // Any one of the three QQ-family packages counts as installed.
        boolean isInstalled = ComUtils.isQQClientInstalled(getContext(), "com.tencent.mobileqq")||
                ComUtils.isQQClientInstalled(getContext(), "com.tencent.mobileqqi")||
                ComUtils.isQQClientInstalled(getContext(), "com.tencent.tim");
        if (!isInstalled) {
            ToastUtil.showShortToast("请先安装QQ哦~");
            return;
        }
        Intent intent = new Intent();
        // QQEntryActivity reads the "login" entry type to start a QQ login. This view does not
        // wait for the result.
        intent.putExtra("qq_entry_type","login");
        intent.setClass(getContext(), QQEntryActivity.class);
        getContext().startActivity(intent);
    }

    /**
     * 微信登录
     */
    private void wxLogin() {
        boolean wxInstalled = ComUtils.isWXInstalled(getContext());
        if (!wxInstalled) {
            ToastUtil.showShortToast("请先安装微信哦~");
            return;
        }
        // The API object from DataCenter is used when present. Otherwise the field keeps the value
        // from an earlier call.
        if (DataCenter.getInstance().mWXAPI != null) {
            wxApi = DataCenter.getInstance().mWXAPI;
        }
        // Asks WeChat for authorization with the userinfo scope and a fixed state string. The
        // reply does not come back through this method.
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "diandi_wx_login";
        wxApi.sendReq(req);
    }

    @Override
    protected void onInit() {
        // The close button is hidden rather than removed, and the back button takes no space,
        // because this is the first view.
        setTitleText(ResourceUtil.getString(getContext(),"dal_login_game"));
        setCloseVisiable(View.INVISIBLE);
        setBackBtnVisiable(View.GONE);
        bundle = getBundle();
        // Values passed by another view override the prefill done in initViews. isUpdatePwd true
        // empties the password so the saved placeholder is not reused after a password change.
        if (bundle != null) {
            isUpdatePwd = bundle.getBoolean("isUpdatePwd");
            if (isUpdatePwd) {
                this.passwordEdit.setText("");
            }
            // The mobile replaces the name text, but originalUsername is left unchanged. Unless
            // the mobile equals it, the next login goes through password login.
            String mobile = this.bundle.getString("mobile");
            if (!TextUtils.isEmpty(mobile)) {
                this.usernameEdit.setText(mobile);
            }
        }
    }
}
