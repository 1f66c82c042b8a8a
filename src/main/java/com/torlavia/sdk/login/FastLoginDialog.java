/*
 * Shows a strip pinned to the top of the screen with the last saved account, then tries a quick
 * login two seconds later using the stored uid, qktime, qktoken and login type. On success it
 * passes the result to the login callback held in DataCenter, saves the returned account, and
 * opens a bind screen for visitor accounts. On a failed response or a network error it shows a
 * toast and opens the regular LoginDialog. The account-switch row cancels the pending attempt.
 * show() must run first, because fastLogin() dismisses the dialog it creates, and the context must
 * be an Activity.
 */
package com.torlavia.sdk.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torlavia.sdk.net.ApiClient;
import com.torlavia.sdk.net.ApiResponse;
import com.torlavia.sdk.net.ResultCallback;
import com.torlavia.sdk.entity.LoginInfo;
import com.torlavia.sdk.utils.DataCenter;
import com.torlavia.sdk.utils.ResourceUtil;
import com.torlavia.sdk.utils.ScreenUtil;
import com.torlavia.sdk.utils.SharePreferenceUtils;
import com.torlavia.sdk.utils.ToastUtil;
import com.torlavia.sdk.utils.UserUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public class FastLoginDialog extends FrameLayout implements View.OnClickListener {
    private View inflatedView;
    private LinearLayout accountSwitch;
    private Context context;
    private Dialog dialog;
    /**
     * Set by the account-switch click and checked at the start of both callbacks, so a late
     * response cannot dismiss again or open a second screen; each show() resets it to false.
     */
    private boolean cancelled;
    private Handler handler;
    private Runnable loginRunnable;
    private TextView usernameView;
    /**
     * Copied from the stored record so the new record saved on success keeps it, since no password
     * is read from the response.
     */
    private String savedPassword;
    /**
     * Starts as the stored type and is overwritten by the response; it decides whether the visitor
     * bind screen opens.
     */
    private int loginType;

    public FastLoginDialog(Context context) {
        super(context);
        this.context = context;
        initViews(context);
        bindListeners();
    }

    private void fastLogin() {
        final Map params = new HashMap();
        LoginInfo loginInfo = UserUtil.getLastUserinfo();
        // With no stored account, go straight to the username login screen; the dialog already
        // exists because show() builds it before calling this.
        if(loginInfo == null) {
            new LoginDialog(getContext(), UserLoginView.class).show();
            dialog.dismiss();
            return;
        } else {
            String uid = loginInfo.getUid();
            String qkTime = loginInfo.getQkTime();
            String qkToken = loginInfo.getQkToken();
            loginType = loginInfo.getLoginType();
            savedPassword = loginInfo.getPassword();
            // Shows the mobile number when one is stored, otherwise the username.
            if(TextUtils.isEmpty(loginInfo.getMobile())) {
                usernameView.setText(loginInfo.getUsername());
            } else {
                usernameView.setText(loginInfo.getMobile());
            }
            params.put("uid", uid);
            params.put("qktime", qkTime);
            params.put("qktoken", qkToken);
            // Sent as a string, so type 1 becomes "1".
            params.put("login_type", loginType + "");
        }
        // A no-argument Handler is bound to the Looper of the thread calling show().
        handler = new Handler();
        loginRunnable = new Runnable() {
            @Override
            public void run() {
                ApiClient.quickLogin(params, new ResultCallback() {
                    @Override
                    public void onSuccess(ApiResponse resp) {
                        if(cancelled) return;
                        if(resp.isSuccess()) {
                            try {
                                String uid = resp.getString("uid");
                                String vtime = resp.getString("vtime");
                                String vtoken = resp.getString("vtoken");
                                String qkTime = resp.getString("qktime");
                                String qkToken = resp.getString("qktoken");
                                String username = resp.getString("username");
                                String mibile = resp.getString("mobile");
                                // Reading the server's type here means the visitor check below
                                // uses it; if an earlier field throws JSONException, the stored
                                // type from fastLogin() is kept instead.
                                loginType = resp.getInt("login_type");
                                // vtime and vtoken are only passed to the callback and are not
                                // kept in the saved record.
                                if (DataCenter.getInstance().mLoginCallback != null)
                                    DataCenter.getInstance().mLoginCallback.onSuccess(uid, vtime, vtoken, mibile);

                                LoginInfo userInfo = new LoginInfo();
                                userInfo.setPassword(savedPassword);
                                userInfo.setUid(uid);
                                userInfo.setQkTime(qkTime);
                                userInfo.setQkToken(qkToken);
                                userInfo.setLoginType(loginType);
                                userInfo.setMobile(mibile);
                                userInfo.setUsername(username);
                                userInfo.setLoginTypeValue(loginType);
                                // The account is kept in memory and persisted, and the username is
                                // also stored on its own under "username".
                                DataCenter.getInstance().mUserInfo = userInfo;
                                UserUtil.saveUserInfo(userInfo);
                                SharePreferenceUtils.saveString("username", username);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            Bundle bundle = new Bundle();
                            bundle.putString("type", "bind");
                            // Login type 1 is a visitor account: offer binding
                            if (loginType == 1) {
                                new LoginDialog(getContext(), UserVisitorLoginView.class, bundle).show();
                            }
                            // The strip closes whether or not the bind screen opened.
                            dialog.dismiss();
                        }else {
                            ToastUtil.showShortToast(resp.getErrmsg());
                            dialog.dismiss();
                            new LoginDialog(context).show();
                        }
                    }

                    @Override
                    public void onError(int code, String msg) {
                        if(cancelled) return;
                        ToastUtil.showShortToast(msg);
                        dialog.dismiss();
                        new LoginDialog(context).show();
                    }
                });
            }
        };
        // The two-second delay gives the user time to press account switch before any request is
        // sent.
        handler.postDelayed(loginRunnable, 2000);
    }

    public void show() {
        if(dialog == null) {
            ((Activity) context).setTheme(android.R.style.Theme_Black_NoTitleBar_Fullscreen);
            // Built only once; later calls to show() just show it again and start a new login
            // attempt.
            dialog = new AlertDialog.Builder(context).create();
            dialog.setCancelable(false);
            dialog.getWindow().setGravity(Gravity.TOP);
            dialog.show();
            // setContentView follows show() because AlertDialog installs its own content the first
            // time it is shown, which would replace a view set earlier; the strip spans the full
            // device width and is 100 dp tall.
            dialog.setContentView(this, new ViewGroup.LayoutParams(ScreenUtil.getDeviceSize(context)[0],ScreenUtil.dip2px(100)));
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Returning true consumes every key, including back, so together with
                    // setCancelable(false) only code can close this dialog.
                    FastLoginDialog.this.onKeyDown(keyCode, event);
                    return true;
                }
            });
            final WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
            params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            // The cutout setting exists only from API 28.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER;
            }
            dialog.getWindow().setAttributes(params);
            dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }else{
            dialog.show();
        }
        cancelled = false;
        fastLogin();
    }


    private void initViews(Context context) {
        // Inflating with this as the root returns this view, so inflatedView is the
        // FastLoginDialog itself.
        inflatedView = View.inflate(getContext(), ResourceUtil.getLayout(getContext(), "xn_layout_login_fast"), this);
        accountSwitch = inflatedView.findViewById(ResourceUtil.getId(getContext(), "ll_account_switch"));
        usernameView = inflatedView.findViewById(ResourceUtil.getId(getContext(), "fast_username"));
    }

    private void bindListeners() {
        accountSwitch.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == accountSwitch) {
            cancelled = true;
            // This stops a request that has not started yet; if it was already sent, the cancelled
            // flag makes its callback return early.
            handler.removeCallbacks(loginRunnable);
            dialog.dismiss();
            new LoginDialog(context).show();
        }
    }
}
