/*
 * Runs a login dialog that hosts a stack of LoginBaseView screens in one frame and moves between
 * them through a MultiViewManager. Screens are built on first request by getView and kept in a
 * cache keyed by class, so each is reused and gets onInit again every time it is shown or returned
 * to. While the dialog is showing, a local broadcast receiver takes WeChat and QQ login results
 * and sends them to the server. On success the account is saved to the shared DataCenter and
 * reported to the registered login callback, or, for a new user, a second dialog opens on the bind
 * screen. The back key, the back button and the close button all go through the current screen or
 * the view stack, and onCancel fires when the dialog is left from a screen whose enabled flag is
 * set.
 */
package com.torlavia.sdk.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.LruCache;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.tencent.mm.opensdk.utils.Log;
import com.torlavia.sdk.TorlaviaApi;
import com.torlavia.sdk.net.ApiClient;
import com.torlavia.sdk.net.ApiResponse;
import com.torlavia.sdk.net.ResultCallback;
import com.torlavia.sdk.entity.LoginInfo;
import com.torlavia.sdk.entity.QQUserInfo;
import com.torlavia.sdk.entity.WXUserInfo;
import com.torlavia.sdk.utils.DataCenter;
import com.torlavia.sdk.utils.DialogUtil;
import com.torlavia.sdk.utils.MultiViewManager;
import com.torlavia.sdk.utils.ResourceUtil;
import com.torlavia.sdk.utils.ScreenUtil;
import com.torlavia.sdk.utils.ToastUtil;
import com.torlavia.sdk.utils.UserUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

/**
 * Implements OnKeyListener so that show() can register the instance itself as the dialog's key
 * handler.
 */
public class LoginDialog implements DialogInterface.OnKeyListener {

    private Context context;
    /**
     * Created on the first show() call and null before that, which is why dismiss() and both login
     * handlers check it for null.
     */
    private Dialog dialog;

    private FrameLayout rootLayout;
    private View baseView;
    /**
     * Holds the screen history that pushView adds to and that goBack, canGoBack and goBackTo read.
     */
    private MultiViewManager viewManager;
    private FrameLayout contentContainer;

    private ImageView backButton;
    private TextView titleView;
    private ImageView closeButton;

    private Animation shakeAnimation;
    /**
     * LruCache's default sizeOf counts each entry as 1, so 2048 is an entry limit far above the
     * eleven classes getView can build, and cached screens are not evicted in practice.
     */
    private LruCache<Class<? extends LoginBaseView>, LoginBaseView> viewCache = new LruCache<Class<? extends LoginBaseView>, LoginBaseView>(2048);

    /**
     * Registered when show() shows the dialog, and unregistered when the dialog is dismissed.
     */
    public BroadcastReceiver loginReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // These action strings must match the ones added to the IntentFilter in show(), or the
            // broadcast never reaches this receiver.
            if ("action.sdk.wechat_login".equals(action)) {
                handleWechatLogin(intent);
                Log.e("SDKV3", "收到微信登录");
            } else if ("action.sdk.qq_login".equals(action)) {
                handleQqLogin(intent);
                Log.e("SDKV3", "收到QQ登录");
            }
        }
    };

    /**
     * initViews must run before showView because showView needs viewManager and contentContainer,
     * and it runs in this order in all three constructors.
     */
    public LoginDialog(Context context) {
        super();
        this.context = context;
        initViews();
        showView(UserLoginView.class, false);
    }

    public LoginDialog(Context context, Class<? extends LoginBaseView> fistView) {
        super();
        this.context = context;
        initViews();
        showView(fistView, false);
    }

    /**
     * The login handlers use this constructor to open the bind screen with a bundle whose type is
     * "qqbind" or "wxbind".
     */
    public LoginDialog(Context context, Class<? extends LoginBaseView> fistView, Bundle bundle) {
        super();
        this.context = context;
        initViews();
        showViewWithBundle(fistView, false, bundle, false);
    }

    /**
     * The QQ profile extras are copied twice: into the request parameters for the QQ login call,
     * and into a QQUserInfo kept in DataCenter for a later bind screen. An extra that is missing
     * from the intent becomes a null value in both.
     */
    protected void handleQqLogin(Intent intent) {
        Map<String, String> params = new HashMap<>();
        params.put("openid", intent.getStringExtra("openid"));
        params.put("gender", intent.getStringExtra("gender"));
        params.put("year", intent.getStringExtra("year"));
        params.put("figureurl_qq_2", intent.getStringExtra("figureurl_qq_2"));
        params.put("city", intent.getStringExtra("city"));
        params.put("province", intent.getStringExtra("province"));
        params.put("nickname", intent.getStringExtra("nickname"));
        params.put("access_token", intent.getStringExtra("access_token"));
        params.put("pay_token", intent.getStringExtra("pay_token"));

        QQUserInfo qqUser = new QQUserInfo();
        qqUser.setOpenId(intent.getStringExtra("openid"));
        qqUser.setGender(intent.getStringExtra("gender"));
        qqUser.setYear(intent.getStringExtra("year"));
        qqUser.setFigureUrl(intent.getStringExtra("figureurl_qq_2"));
        qqUser.setCity(intent.getStringExtra("city"));
        qqUser.setProvince(intent.getStringExtra("province"));
        qqUser.setNickname(intent.getStringExtra("nickname"));
        qqUser.setAccessToken(intent.getStringExtra("access_token"));
        qqUser.setNickname(intent.getStringExtra("nickname"));
        qqUser.setPayToken(intent.getStringExtra("pay_token"));
        // The profile is stored before the request is made, so it stays in DataCenter even when
        // the call fails.
        DataCenter.getInstance().mQQUserInfo = qqUser;
        ApiClient.loginQq(params, new ResultCallback() {
            @Override
            public void onSuccess(ApiResponse response) {
                // When the server reports failure, its message is shown as a toast and the dialog
                // stays open for another try.
                if (response.isSuccess()) {
                    // Dismissing here also unregisters the receiver through the dismiss listener
                    // set in show().
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }

                    try {
                        // A value of 0 means an existing account is logged in and 1 means the
                        // account must be bound first. Any other value leaves the dialog closed
                        // with no callback, and so does a missing field, because the JSONException
                        // is caught below.
                        int is_new_user = response.getInt("is_new_user");
                        if (is_new_user == 0) { // 用户存在，登录
                            String uid = response.getString("uid");
                            String vtime = response.getString("vtime");
                            String vtoken = response.getString("vtoken");
                            String qktime = response.getString("qktime");
                            String qktoken = response.getString("qktoken");
                            String username = response.getString("username");
                            String mobile = response.getString("mobile");
                            int login_type = response.getInt("login_type");

                            // vtime and vtoken go to the login callback but are not put into the
                            // saved LoginInfo; only the qk time and token are kept.
                            LoginInfo info = new LoginInfo();
                            info.setUsername(username);
                            info.setUid(uid);
                            info.setQkTime(qktime);
                            info.setQkToken(qktoken);
                            info.setLoginType(login_type);
                            info.setMobile(mobile);
                            UserUtil.saveUserInfo(info);
                            DataCenter.getInstance().mUserInfo = info;

                            if (DataCenter.getInstance().mLoginCallback != null) {
                                DataCenter.getInstance().mLoginCallback.onSuccess(uid, vtime, vtoken, mobile);
                            }

                            // 如果提示用户绑定手机号
                            int remindBindMobile = response.getIntOrDefault("remind_bind_mobile", 0);
                            // getIntOrDefault returns 0 when the field is absent, so the
                            // phone-binding prompt opens only when the server sends exactly 1.
                            if (1 == remindBindMobile) {
                                TorlaviaApi.getInstance().bindMoblie(null);
                            }

                        } else if (1 == is_new_user) { // 需要绑定
                            Bundle bundle = new Bundle();
                            bundle.putString("type", "qqbind");
                            // A new LoginDialog instance is created because this one has already
                            // been dismissed. It registers its own receiver when shown, and the
                            // bundle type tells the bind screen which account source to bind.
                            new LoginDialog(context, UserNewBindView.class, bundle).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    ToastUtil.showShortToast(response.getErrmsg());
                }
            }

            @Override
            public void onError(int code, String errMsg) {
                // This LoginDialog is not dismissed on a network error, so the user can try again.
                ToastUtil.showShortToast(errMsg);
                DialogUtil.dismissDialog();
            }

        });
    }

    /**
     * Only the wx_code goes to the server. For a new user the tokens come back in the response and
     * are stored then, unlike the QQ flow, which stores its profile before the request.
     */
    private void handleWechatLogin(Intent intent) {
        Map<String, String> params = new HashMap<>();
        params.put("wx_code", intent.getStringExtra("wx_code"));
        ApiClient.loginWeixin(params, new ResultCallback() {
            @Override
            public void onSuccess(ApiResponse response) {
                if (response.isSuccess()) {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }

                    try {
                        int is_new_user = response.getInt("is_new_user");
                        if (is_new_user == 0) { // 用户存在，登录
                            String uid = response.getString("uid");
                            String vtime = response.getString("vtime");
                            String vtoken = response.getString("vtoken");
                            String qktime = response.getString("qktime");
                            String qktoken = response.getString("qktoken");
                            String username = response.getString("username");
                            String mobile = response.getString("mobile");
                            int login_type = response.getInt("login_type");

                            LoginInfo info = new LoginInfo();
                            info.setUsername(username);
                            info.setUid(uid);
                            info.setQkTime(qktime);
                            info.setQkToken(qktoken);
                            info.setLoginType(login_type);
                            info.setMobile(mobile);
                            UserUtil.saveUserInfo(info);
                            DataCenter.getInstance().mUserInfo = info;

                            if (DataCenter.getInstance().mLoginCallback != null) {
                                DataCenter.getInstance().mLoginCallback.onSuccess(uid, vtime, vtoken, mobile);
                            }

                            // 如果提示wx用户绑定手机号
                            int remindBindMobile = response.getIntOrDefault("remind_bind_mobile", 0);
                            if (1 == remindBindMobile) {
                                TorlaviaApi.getInstance().bindMoblie(null);
                            }

                        } else if (1 == is_new_user) { // 需要绑定
                            // The server's tokens and openid are kept in DataCenter.mWXUserInfo so
                            // that the bind screen opened below can use them.
                            String access_token = response.getString("access_token");
                            String refresh_token = response.getString("refresh_token");
                            String openid = response.getString("openid");

                            WXUserInfo wxUser = new WXUserInfo();
                            wxUser.setAccessToken(access_token);
                            wxUser.setOpenId(openid);
                            wxUser.setRefreshToken(refresh_token);
                            DataCenter.getInstance().mWXUserInfo = wxUser;

                            Bundle bundle = new Bundle();
                            bundle.putString("type", "wxbind");
                            new LoginDialog(context, UserNewBindView.class, bundle).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    ToastUtil.showShortToast(response.getErrmsg());
                }
            }

            @Override
            public void onError(int code, String errMsg) {
                // Unlike the QQ error path, this one does not call DialogUtil.dismissDialog.
                ToastUtil.showShortToast(errMsg);
            }

        });
    }

    private void initViews() {
        // The first focus change, which comes when the dialog first appears, is skipped. Each
        // later focus gain is forwarded to the host Activity, so it is told focus came back, for
        // example after a window laid over the dialog closes. The cast requires context to be an
        // Activity.
        rootLayout = new FrameLayout(context) {

            private boolean initialFocus = true;

            @Override
            public void onWindowFocusChanged(boolean hasFocus) {
                if (!initialFocus && hasFocus) {
                    ((Activity) getContext()).onWindowFocusChanged(true);
                }
                // Cleared after the first event whatever hasFocus is, so only that very first
                // change is ignored.
                this.initialFocus = false;
                super.onWindowFocusChanged(hasFocus);
            }
        };

        Resources resources = context.getResources();
        // setToDefaults sets default values such as a font scale of 1. Applying them to the
        // context's Resources before inflating makes the layout ignore user settings, and it
        // affects every later use of that Resources object as well.
        Configuration configuration = new Configuration();
        configuration.setToDefaults();
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());

        // The layout, ids and animations are looked up by name through ResourceUtil, so resources
        // with exactly these names must exist in the host package.
        baseView = View.inflate(context, ResourceUtil.getLayout(context, "xn_layout_login_base"), null);

        rootLayout.addView(baseView);

        backButton = (ImageView) baseView.findViewById(ResourceUtil.getId(context, "iv_back"));
        titleView = (TextView) baseView.findViewById(ResourceUtil.getId(context, "title"));
        closeButton = (ImageView) baseView.findViewById(ResourceUtil.getId(context, "iv_close"));

        contentContainer = (FrameLayout) baseView.findViewById(ResourceUtil.getId(context, "container"));
        viewManager = new MultiViewManager(contentContainer);

        Animation fadeOut = AnimationUtils.loadAnimation(context, ResourceUtil.getAnim(context, "xn_alpha_hide"));
        Animation inFromRight = AnimationUtils.loadAnimation(context, ResourceUtil.getAnim(context, "xn_trans_from_right"));
        Animation fadeIn = AnimationUtils.loadAnimation(context, ResourceUtil.getAnim(context, "xn_alpha_show"));
        Animation outToRight = AnimationUtils.loadAnimation(context, ResourceUtil.getAnim(context, "xn_trans_to_right"));
        // The four animations are loaded once and shared by every animated screen change; the
        // non-animated path in showViewWithBundle passes null animations instead.
        viewManager.setAnimation(fadeOut, inFromRight, fadeIn, outToRight);

        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The back button lets the current screen's finish() decide what leaving means,
                // for example going back or closing.
                LoginBaseView currentView = (LoginBaseView) viewManager.getCurrentView();
                if (currentView != null) {
                    currentView.finish();
                }
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog closes first. The cancel callback fires only if the current screen's
                // enabled flag is set and a callback is registered.
                dismiss();
                // This is read after dismiss() because dismissing only closes the window; the view
                // manager still holds the current screen.
                LoginBaseView baseView = (LoginBaseView) viewManager.getCurrentView();
                if (baseView.enabled && DataCenter.getInstance().mLoginCallback != null) {
                    DataCenter.getInstance().mLoginCallback.onCancel();
                }
            }
        });
    }

    /**
     * A pushed screen is always animated and keeps the history, so goBack can return to the screen
     * it covered.
     */
    public void pushView(Class<? extends LoginBaseView> viewClass) {
        showViewWithBundle(viewClass, true, null, false);
    }

    public void pushViewWithBundle(Class<? extends LoginBaseView> viewClass, Bundle bundle) {
        showViewWithBundle(viewClass, true, bundle, false);
    }

    public void showView(Class<? extends LoginBaseView> viewClass, boolean useAnimation) {
        showViewWithBundle(viewClass, useAnimation, null, false);
    }

    /**
     * The bundle is set after the view is shown and before onInit, so onInit can read it. clearHistory
     * matters only when useAnimation is true.
     */
    public void showViewWithBundle(Class<? extends LoginBaseView> viewClass, boolean useAnimation, Bundle bundle, boolean clearHistory) {
        // getView returns null for a class it cannot build. The null check below then skips
        // setBundle and onInit.
        LoginBaseView view = getView(viewClass);
        if (useAnimation) {
            // clearHistory goes to the view manager only on this animated path; the other path
            // uses the overload with explicit null animations.
            viewManager.showView(view, clearHistory);
        } else {
            viewManager.showView(view, null, null);
        }
        if (view != null) {
            view.setBundle(bundle);
            view.onInit();
        }
    }

    /**
     * A cache miss builds the screen by matching the class name against each known screen, and
     * every screen gets this dialog as its owner. For an unknown class, result stays null.
     * LruCache.put throws NullPointerException on a null value, which the catch prints, so null is
     * returned and nothing is cached.
     */
    private LoginBaseView getView(Class<? extends LoginBaseView> viewClass) {
        LoginBaseView result = viewCache.get(viewClass);
        if (result == null) {
            try {
                String className = viewClass.getName();

                if (className.equals(UserLoginView.class.getName())) {
                    result = new UserLoginView(context, this);
                } else if (className.equals(UserPhoneCodePwdView.class.getName())) {
                    result = new UserPhoneCodePwdView(context, this);
                } else if (className.equals(UserRealNameVertifyView.class.getName())) {
                    result = new UserRealNameVertifyView(context, this);
                } else if (className.equals(UserRegisterView.class.getName())) {
                    result = new UserRegisterView(context, this);
                } else if (className.equals(UserSendPhoneCodeView.class.getName())) {
                    result = new UserSendPhoneCodeView(context, this);
                } else if (className.equals(UserServiceAgreement.class.getName())) {
                    result = new UserServiceAgreement(context, this);
                } else if (className.equals(UserVisitorLoginView.class.getName())) {
                    result = new UserVisitorLoginView(context, this);
                } else if (className.equals(UserNewBindView.class.getName())) {
                    result = new UserNewBindView(context, this);
                } else if (className.equals(UserNewEnterView.class.getName())) {
                    result = new UserNewEnterView(context, this);
                } else if (className.equals(UserUpdateOldPhoneView.class.getName())) {
                    result = new UserUpdateOldPhoneView(context, this);
                } else if (className.equals(UserUpdateNewPhoneView.class.getName())) {
                    result = new UserUpdateNewPhoneView(context, this);
                }

                viewCache.put(viewClass, result);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    public void shakeContent() {
        if (shakeAnimation == null) {
            // The content moves between -5dp and +5dp, 20 ms per pass. A repeat count of 5 with
            // REVERSE gives 6 passes, about 120 ms of shaking in total, and the animation object
            // is reused on later calls.
            shakeAnimation = new TranslateAnimation(ScreenUtil.dip2px(-5.0F), ScreenUtil.dip2px(5.0F), 0, 0);
            shakeAnimation.setDuration(20);
            shakeAnimation.setRepeatCount(5);
            shakeAnimation.setRepeatMode(Animation.REVERSE);
            shakeAnimation.setInterpolator(new LinearInterpolator());
        }
        contentContainer.startAnimation(shakeAnimation);
    }

    /**
     * The first call builds the dialog and registers the receiver. A later call reuses the same
     * dialog and registers the receiver again only if the dialog was hidden, so the receiver is
     * never registered twice.
     */
    public void show() {
        if (dialog == null) {
            ((Activity) context).setTheme(android.R.style.Theme_Black_NoTitleBar_Fullscreen);
            dialog = new AlertDialog.Builder(context).create();
            // Not cancelable, so the back key does not close the dialog by itself; onKey decides
            // what back does.
            dialog.setCancelable(false);
            // setContentView comes after show() because AlertDialog installs its own content while
            // it is created and would replace rootLayout if it were set earlier.
            dialog.show();
            dialog.setOnKeyListener(this);
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    LocalBroadcastManager.getInstance(context).unregisterReceiver(loginReceiver);
                }
            });
            // Fixed size of 340 x 240 dp, converted to pixels for the current screen density.
            dialog.setContentView(rootLayout, new ViewGroup.LayoutParams(ScreenUtil.dip2px(340.0F), ScreenUtil.dip2px(240.0F)));

            WindowManager.LayoutParams attrs = dialog.getWindow().getAttributes();
            attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            dialog.getWindow().setAttributes(attrs);
            // AlertDialog can set FLAG_ALT_FOCUSABLE_IM when it is created, which keeps the soft
            // keyboard from serving text fields. Clearing it, and asking for the keyboard to be
            // visible, lets the screens' inputs take typing.
            dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("action.sdk.wechat_login");
            intentFilter.addAction("action.sdk.qq_login");
            LocalBroadcastManager.getInstance(context).registerReceiver(loginReceiver, intentFilter);
        } else {
            // The receiver was unregistered when the dialog was dismissed, so a reshow registers it again.
            if (!dialog.isShowing()) {
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction("action.sdk.wechat_login");
                intentFilter.addAction("action.sdk.qq_login");
                LocalBroadcastManager.getInstance(context).registerReceiver(loginReceiver, intentFilter);
            }
            // The keyboard flags are applied again on each reshow, as they were on the first show.
            dialog.show();
            dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }
    }

    /**
     * Does nothing before the first show() or when the dialog is already hidden.
     */
    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * onInit runs again so that the screen being returned to refreshes its state.
     */
    public void goBackTo(Class<? extends LoginBaseView> viewClass) {
        LoginBaseView view = getView(viewClass);
        viewManager.goBackTo(view);
        view.onInit();
    }

    /**
     * When there is no history left, going back means closing the dialog. Here onCancel fires
     * before dismiss, which is the reverse of the close button's order.
     */
    public void goBack() {
        if (viewManager.canGoBack()) {
            LoginBaseView view = (LoginBaseView) viewManager.goBack();
            view.onInit();
        } else {
            LoginBaseView baseView = (LoginBaseView) viewManager.getCurrentView();
            if (baseView.enabled && DataCenter.getInstance().mLoginCallback != null) {
                DataCenter.getInstance().mLoginCallback.onCancel();
            }
            dismiss();
        }
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            View currentView = viewManager.getCurrentView();
            if (currentView != null && currentView.onKeyDown(keyCode, event)) {
                return true;
            }
        }
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            LoginBaseView baseView = (LoginBaseView) viewManager.getCurrentView();
            if (baseView != null) {
                baseView.finish();
            } else {
                goBack();
            }
            return true;
        } else {
            return false;
        }
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setCloseButtonVisibility(int visibility) {
        closeButton.setVisibility(visibility);
    }

    public void setBackButtonVisibility(int visibility) {
        backButton.setVisibility(visibility);
    }

    /**
     * Does the same as setBackButtonVisibility: state must be one of View's visibility constants.
     */
    public void setBackButtonState(int state) {
        backButton.setVisibility(state);
    }

}
