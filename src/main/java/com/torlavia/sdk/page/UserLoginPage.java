/*
 * Builds the password login page. It prefills the most recent saved account, shows or hides the
 * WeChat, QQ and visitor entries from DataCenter flags and the saved-user store, and routes each
 * tap. A login tap either replays a saved quick-login token or sends the typed name and password.
 * The token path is taken only while the name still equals the prefilled or picked one and the
 * password field is not focused. Visitor login reuses the first saved visitor account or, if there
 * is none, opens the service agreement. Each successful server login calls the host callback,
 * saves a LoginInfo with a masked password and sets it as DataCenter's current user.
 */
package com.torlavia.sdk.page;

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
import com.torlavia.sdk.http.ApiCallback;
import com.torlavia.sdk.net.ApiClient;
import com.torlavia.sdk.net.ApiResponse;
import com.torlavia.sdk.utils.ComUtils;
import com.torlavia.sdk.internal.ResourceUtils;
import com.torlavia.sdk.utils.DataCenter;
import com.torlavia.sdk.utils.ToastUtil;
import com.torlavia.sdk.internal.UserInfoStore;
import com.torlavia.sdk.utils.RegexUtils;
import com.torlavia.sdk.helper.Logger;
import com.torlavia.sdk.view.UserSelectPopup;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class UserLoginPage extends LoginPage {
    private EditText usernameInput;
    private EditText passwordInput;
    private Button loginButton;
    private Button registerButton;
    private TextView forgotPwdText;
    private ImageView dropdownArrow;
    private ImageView clearIcon;
    private UserSelectPopup accountPopup;
    /**
     * True unless the password field has focus. Focusing that field clears it and sets false;
     * losing focus, or picking an account from the popup, sets true again. doLogin needs true to
     * take the token path.
     */
    private boolean quickLoginEnabled = true;
    Bundle bundle;
    /**
     * Copied from the bundle's "isUpdatePwd" entry in onShow; true clears the password field.
     */
    Boolean updatePwdFlag;
    private TextView visitorLoginText;
    private LinearLayout visitorContainer;
    private LinearLayout thirdPartyLayout;
    private ImageView wxLogo;
    private ImageView qqLogo;
    /**
     * The name shown when the page was built or when an account was picked from the popup. doLogin
     * compares the typed name with it to decide between token and password login.
     */
    private String originalUsername;
    /**
     * Set from the name field by doLogin and by the popup's remove listener. loginWithSavedAccount
     * matches saved accounts against it.
     */
    private String username;
    private String password;
    private IWXAPI wxApi;
    /**
     * Written by the saved-account scan and by each login response. When no saved entry matches,
     * the quick-login request sends the value left from an earlier write.
     */
    private int loginType;
    private View visitorDivider;
    private View pwdDivider;

    public UserLoginPage(Context context, LoginDialog loginDialog) {
        super(context, loginDialog);
        inflateLayout("xn_layout_user_login");
        initViews(context);
        initListener();
    }

    private void initViews(Context context) {
        usernameInput = (EditText) findViewByName("etName");
        passwordInput = (EditText) findViewByName("etPwd");
        loginButton = (Button) findViewByName("btLogin");
        registerButton = (Button) findViewByName("btRegister");
        forgotPwdText = (TextView) findViewByName("tv_find_pwd");
        visitorLoginText = (TextView) findViewByName("tv_visitor_login");
        dropdownArrow = (ImageView) findViewByName("ivDown");
        clearIcon = (ImageView) findViewByName("ivClear");
        wxLogo = (ImageView) findViewByName("wx_logo");
        qqLogo = (ImageView) findViewByName("qq_logo");
        thirdPartyLayout = (LinearLayout) findViewByName("wx_qq_login");
        visitorDivider = findViewByName("line_visitor");
        pwdDivider = findViewByName("line_pwd");
        visitorContainer = (LinearLayout) findViewByName("ll_visitor_login");

        // Accounts with login type 1 are never prefilled. For others the mobile number is shown
        // when present, otherwise the username.
        LoginInfo firstUser = UserInfoStore.getFirstUser();
        if (firstUser != null && firstUser.getLoginType() != 1) {
            if (TextUtils.isEmpty(firstUser.getMobile())) {
                usernameInput.setText(firstUser.getUsername());
            } else {
                usernameInput.setText(firstUser.getMobile());
            }
            // The six asterisks only fill the field. doLogin still runs them through its password
            // checks, then takes the token path, where this text is not sent.
            passwordInput.setText("******");
            // Checks getLoginType for 4 but getLoginTypeValue for 5. Either one, with no mobile on
            // record, leaves both fields empty.
            if (firstUser.getLoginType() == 4||firstUser.getLoginTypeValue()==5) {
                if (TextUtils.isEmpty(firstUser.getMobile())){
                    usernameInput.setText("");
                    passwordInput.setText("");
                }
            }
        }
        // Captured after the prefill. For example, prefill "alice": typing "alice" again keeps the
        // token path, while typing "alice2" switches doLogin to password login.
        originalUsername=usernameInput.getText().toString().trim();
        String wxFlag = DataCenter.getInstance().wxShow;
        String qqFlag = DataCenter.getInstance().qqShow;
        // Only both flags being exactly "0" hides the row and its dividers. Otherwise each logo
        // shows only when its flag is exactly "1", so a null flag hides that logo but leaves the
        // row visible.
        if ("0".equals(wxFlag) && "0".equals(qqFlag)) {
            thirdPartyLayout.setVisibility(View.GONE);
            visitorDivider.setVisibility(View.GONE);
            pwdDivider.setVisibility(View.GONE);
        } else {
            thirdPartyLayout.setVisibility(View.VISIBLE);
            wxLogo.setVisibility("1".equals(wxFlag) ? View.VISIBLE : View.GONE);
            qqLogo.setVisibility("1".equals(qqFlag) ? View.VISIBLE : View.GONE);
            visitorDivider.setVisibility(View.VISIBLE);
            pwdDivider.setVisibility(View.VISIBLE);
        }
        // The visitor entry shows only when a visitor account is saved. visitorLogin still handles
        // the case where none exists.
        if (UserInfoStore.getFirstVisitorUser() == null) {
            visitorContainer.setVisibility(View.GONE);
        } else {
            visitorContainer.setVisibility(View.VISIBLE);
        }
    }

    private void initListener() {
        loginButton.setOnClickListener(this);
        registerButton.setOnClickListener(this);
        forgotPwdText.setOnClickListener(this);
        visitorLoginText.setOnClickListener(this);
        dropdownArrow.setOnClickListener(this);
        clearIcon.setOnClickListener(this);
        wxLogo.setOnClickListener(this);
        qqLogo.setOnClickListener(this);

        // Focusing the password field erases the placeholder, so a real password is typed into an
        // empty field. Leaving the field sets quickLoginEnabled back to true even if text was
        // typed.
        passwordInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    passwordInput.setText("");
                    quickLoginEnabled = false;
                } else {
                    quickLoginEnabled = true;
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v == loginButton) {
            doLogin();
        } else if (v == dropdownArrow) {
            toggleAccountList();
        } else if (v == registerButton) {
            // Registration and password reset both open SendPhoneCodePage and differ only in the
            // "type" value.
            Bundle bd = new Bundle();
            bd.putString("type", "reg");
            navigateTo(SendPhoneCodePage.class, bd);
        } else if (v == forgotPwdText) {
            Bundle bd = new Bundle();
            bd.putString("type", "resetpwd");
            navigateTo(SendPhoneCodePage.class, bd);
        } else if (v == visitorLoginText) {
            visitorLogin();
        } else if (v == clearIcon) {
            // Clears only the text. originalUsername and quickLoginEnabled keep their values.
            usernameInput.setText("");
            passwordInput.setText("");
        } else if (v == wxLogo) {
            loginWithWx();
        } else if (v == qqLogo) {
            loginWithQq();
        }
    }

    private void toggleAccountList() {
        // The arrow points up while the popup is open; the dismiss listener turns it back down.
        dropdownArrow.setImageResource(ResourceUtils.getDrawableId(getContext(), "xn_up"));

        // The popup is built once, on the first open, and getAllUsers is read only at that moment;
        // later opens reuse the same instance.
        if (accountPopup == null) {
            accountPopup = new UserSelectPopup(usernameInput, UserInfoStore.getAllUsers());
            accountPopup.setOnSelectListener(new UserSelectPopup.OnSelectListener() {
                @Override
                public void onItemSelected(LoginInfo user) {
                    // Picking an account restores the state of a prefilled page: token login
                    // allowed, the mobile preferred over the username as the shown name, and the
                    // placeholder password. clearFocus keeps the focus listener from erasing that
                    // placeholder.
                    quickLoginEnabled = true;
                    if (TextUtils.isEmpty(user.mobile)) {
                        originalUsername=user.username;
                        usernameInput.setText(user.username);
                    } else {
                        originalUsername=user.mobile;
                        usernameInput.setText(user.mobile);
                    }
                    passwordInput.setText("******");
                    passwordInput.clearFocus();
                }
            });

            accountPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    dropdownArrow.setImageResource(ResourceUtils.getDrawableId(getContext(), "xn_down"));
                }
            });

            accountPopup.setOnRemoveListener(new UserSelectPopup.OnRemoveListener() {
                @Override
                public void onItemRemoved(LoginInfo user) {
                    // The fields are emptied only when the removed account is the one shown,
                    // matched by mobile or by username.
                    username = usernameInput.getText().toString().trim();
                    if (user != null && username != null && (user.mobile.equals(username) || user.username.equals(username))) {
                        quickLoginEnabled = true;
                        passwordInput.setText("");
                        usernameInput.setText("");
                    }
                }
            });
        }

        accountPopup.show();
    }

    private void visitorLogin() {
        Bundle bd = new Bundle();
        LoginInfo visitorUser = UserInfoStore.getFirstVisitorUser();
        // With no saved visitor account, the user goes to the service agreement page with type
        // "visiter" and no request is sent.
        if (visitorUser == null) {
            bd.putString("type", "visiter");
            navigateTo(ServiceAgreementPage.class, bd);
            return;
        } else {
            Map<String, String> params = new HashMap<String, String>();
            params.put("username", visitorUser.username);
            ApiClient.expLogin(params, new ApiCallback() {
                @Override
                public void onSuccess(ApiResponse resp) {
                    if (resp.isSuccess()) {
                        try {
                            String uid = resp.getString("uid");
                            String vtime = resp.getString("vtime");
                            String vtoken = resp.getString("vtoken");
                            String qktime = resp.getString("qktime");
                            String qktoken = resp.getString("qktoken");
                            String username = resp.getString("username");
                            String mobile = resp.getString("mobile");
                            String qquid = resp.getString("qquid");
                            loginType = resp.getInt("login_type");
                            // On this path and both password paths, the host callback runs before
                            // the account is saved, the reverse of the order ThirdPartyBindPage
                            // uses.
                            if (DataCenter.getInstance().mLoginCallback != null) {
                                DataCenter.getInstance().mLoginCallback.onSuccess(uid, vtime, vtoken, mobile);
                            }
                            LoginInfo info = new LoginInfo();
                            info.setUsername(username);
                            // Visitor records get four asterisks; the password paths store six.
                            info.setPassword("****");
                            info.setUid(uid);
                            info.setQkTime(qktime);
                            info.setQkToken(qktoken);

                            info.setLoginType(loginType);
                            info.setMobile(mobile);
                            info.setQquid(qquid);
                            UserInfoStore.saveUser(info);
                            // 保存当前登录用户
                            DataCenter.getInstance().mUserInfo = info;
                            // The same bundle is reused. After success it carries type "bind" to
                            // VisitorLoginPage, and this page is not closed.
                            bd.putString("type", "bind");
                            UserLoginPage.this.navigateTo(VisitorLoginPage.class, bd);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        ToastUtil.showShortToast(resp.getMessage());
                    }
                }

                @Override
                public void onFailure(int type, String res) {
                    ToastUtil.showShortToast(res);
                }
            });
        }
    }

    private void doLogin() {
        // Both values are trimmed and stored in fields. loginWithSavedAccount reads the username
        // field rather than a parameter.
        username = usernameInput.getText().toString().trim();
        password = passwordInput.getText().toString().trim();

        // The checks run in order, so an empty name is always reported before an empty or
        // malformed password.
        if (TextUtils.isEmpty(username) && password.isEmpty()) {
            ToastUtil.showShortToast("手机号不能为空");
            return;
        }

        if (TextUtils.isEmpty(username)) {
            ToastUtil.showShortToast("请输入手机号喵~");
            return;
        }
        if (TextUtils.isEmpty(password)) {
            ToastUtil.showShortToast("还没填写密码的说");
            return;
        }
        // The pattern check also applies to the placeholder, so the token path is reached only if
        // "******" passes RegexUtils.checkPassword.
        if (!RegexUtils.checkPassword(password)) {
            ToastUtil.showShortToast("密码格式不对喵~");
            return;
        }
        List<LoginInfo> visibleUsers = UserInfoStore.getVisibleUsers();
        Logger.d("originalUsername:"+originalUsername);
        Logger.d("username:"+username);
        // All four conditions must hold. For example, "alice" prefilled and unchanged, password
        // field unfocused and at least one visible saved user gives token login. Focusing the
        // password field, or typing another name, gives password login.
        if (quickLoginEnabled && visibleUsers != null && !visibleUsers.isEmpty() && username.equals(originalUsername)) {
            Logger.e("快速登录");
            loginWithSavedAccount(visibleUsers);
        } else {
            requestLogin(username, password);
            Logger.e("用户名密码登录");
        }
    }

    private void requestLogin(String username, String password) {
        // Name and password go to the server exactly as trimmed in doLogin.
        Map<String, String> params = new HashMap<String, String>();
        params.put("username", username);
        params.put("password", password);
        ApiClient.loginUser(params, new ApiCallback() {
            @Override
            public void onSuccess(ApiResponse response) {
                if (response.isSuccess()) {
                    // The success toast appears before parsing, so a JSONException still shows it
                    // but leaves the page open with nothing saved.
                    ToastUtil.showComToast("登录成功");
                    try {
                        String uid = response.getString("uid");
                        String vtime = response.getString("vtime");
                        String vtoken = response.getString("vtoken");

                        String qktime = response.getString("qktime");
                        String qktoken = response.getString("qktoken");
                        String mobile = response.getString("mobile");
                        String username = response.getString("username");
                        String qquid = response.getString("qquid");
                        loginType = response.getInt("login_type");
                        if (DataCenter.getInstance().mLoginCallback != null) {
                            DataCenter.getInstance().mLoginCallback.onSuccess(uid, vtime, vtoken, mobile);
                        }
                        LoginInfo info = new LoginInfo();
                        info.setUsername(username);
                        info.setPassword("******");
                        info.setUid(uid);
                        info.setQkTime(qktime);
                        info.setQkToken(qktoken);
                        info.setMobile(mobile);
                        info.setQquid(qquid);
                        info.setLoginType(loginType);
                        UserInfoStore.saveUser(info);
                        DataCenter.getInstance().mUserInfo = info;
                        UserLoginPage.this.close();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else {
                    ToastUtil.showShortToast(response.getMessage());
                    // Here both a refusal and a transport failure shake the page; in
                    // ThirdPartyBindPage only a refusal does.
                    shakeContent();
                }
            }

            @Override
            public void onFailure(int type, String res) {
                ToastUtil.showShortToast(res);
                shakeContent();
            }
        });
    }

    private void loginWithSavedAccount(List<LoginInfo> visibleUsers) {
        Map<String, String> params = new HashMap<String, String>();
        // Guards direct calls; doLogin already checks that the list is non-empty.
        if (visibleUsers == null || visibleUsers.isEmpty()) {
            return;
        }

        String uid = null;
        String qktime = null;
        String qktoken = null;
        // take the saved token of the account matching the entered name
        for (LoginInfo loginInfo : visibleUsers) {
            if(loginInfo.getLoginType()==3&& loginInfo.getMobile().equals(username)) {
                uid = loginInfo.getUid();
                qktime = loginInfo.getQkTime();
                qktoken = loginInfo.getQkToken();
                loginType = loginInfo.getLoginType();
            }else if(loginInfo.getLoginType()==2 && loginInfo.getUsername().equals(username)) {
                uid = loginInfo.getUid();
                qktime = loginInfo.getQkTime();
                qktoken = loginInfo.getQkToken();
                loginType = loginInfo.getLoginType();
            } else if (loginInfo.getLoginType()==4||loginInfo.getLoginType()==5) {
                if (loginInfo.getMobile().equals(username)) {
                    uid = loginInfo.getUid();
                    qktime = loginInfo.getQkTime();
                    qktoken = loginInfo.getQkToken();
                    loginType = loginInfo.getLoginType();
                }
            }
        }

        // If no entry matches, uid, qktime and qktoken stay null and are still sent.
        params.put("uid", uid);
        params.put("qktime", qktime);
        params.put("qktoken", qktoken);
        params.put("login_type", loginType + "");
        ApiClient.quickLogin(params, new ApiCallback() {
            @Override
            public void onSuccess(ApiResponse response) {
                if (response.isSuccess()) {
                    try {
                        String uid = response.getString("uid");
                        String vtime = response.getString("vtime");
                        String vtoken = response.getString("vtoken");
                        String qktime = response.getString("qktime");
                        String qktoken = response.getString("qktoken");
                        String username = response.getString("username");
                        String mobile = response.getString("mobile");
                        String qquid = response.getString("qquid");
                        loginType = response.getInt("login_type");
                        if (DataCenter.getInstance().mLoginCallback != null) {
                            DataCenter.getInstance().mLoginCallback.onSuccess(uid, vtime, vtoken, mobile);
                        }
                        LoginInfo info = new LoginInfo();
                        info.setPassword("******");
                        info.setUid(uid);
                        info.setQkTime(qktime);
                        info.setQkToken(qktoken);
                        info.setLoginType(loginType);
                        info.setMobile(mobile);
                        info.setUsername(username);
                        info.setQquid(qquid);
                        // Only this path sets loginTypeValue, the value the prefill check in
                        // initViews compares against 5.
                        info.setLoginTypeValue(loginType);
                        // 保存当前登录用户
                        DataCenter.getInstance().mUserInfo = info;
                        UserInfoStore.saveUser(info);
                        UserLoginPage.this.close();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    ToastUtil.showShortToast(response.getMessage());
                    shakeContent();
                }
            }

            @Override
            public void onFailure(int type, String res) {
                ToastUtil.showShortToast(res);
                shakeContent();
            }
        });

    }

    private void loginWithQq() {
        // Any one of the three listed packages being installed counts as QQ being available.
        boolean isQQAvilible = ComUtils.isQQClientInstalled(getContext(), "com.tencent.mobileqq")
                || ComUtils.isQQClientInstalled(getContext(), "com.tencent.mobileqqi")
                || ComUtils.isQQClientInstalled(getContext(), "com.tencent.tim");
        if (!isQQAvilible) {
            ToastUtil.showShortToast("请先安装QQ哦~");
            return;
        }
        // This page only starts QQEntryActivity with qq_entry_type "login" and does not wait for a
        // result.
        Intent intent = new Intent();
        intent.putExtra("qq_entry_type", "login");
        intent.setClass(getContext(), QQEntryActivity.class);
        getContext().startActivity(intent);
    }

    private void loginWithWx() {
        boolean isWxAvait = ComUtils.isWXInstalled(getContext());
        if (!isWxAvait) {
            ToastUtil.showShortToast("请先安装微信哦~");
            return;
        }
        // wxApi is replaced only when DataCenter holds an API object; otherwise it keeps any
        // earlier value.
        if (DataCenter.getInstance().mWXAPI != null) {
            wxApi = DataCenter.getInstance().mWXAPI;
        }
        // A WeChat SDK authorization request: scope snsapi_userinfo asks for profile access, and
        // the state string comes back unchanged in WeChat's reply.
        final SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "diandi_wx_login";
        wxApi.sendReq(req);
    }

    @Override
    protected void onShow() {
        setTitleText(ResourceUtils.getStringByName(getContext(), "dal_login_game"));
        setCloseVisibility(View.VISIBLE);
        setBackVisibility(View.GONE);
        bundle = getBundle();
        if (bundle != null) {
            // getBoolean returns false when the key is absent, so only an explicit true clears the
            // password field.
            updatePwdFlag = bundle.getBoolean("isUpdatePwd");
            if (updatePwdFlag) {
                passwordInput.setText("");
            }
            // A non-empty mobile replaces the shown name but not originalUsername. doLogin then
            // takes password login unless the mobile equals the prefilled name.
            String mobile = bundle.getString("mobile");
            if (!TextUtils.isEmpty(mobile)) {
                usernameInput.setText(mobile);
            }
        }
    }
}
