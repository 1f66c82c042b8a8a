/*
 * Hosts LoginPage views in a ViewStackNavigator inside one dialog and acts as their shared
 * container. The constructors inflate the base layout and show a first page. findOrCreatePage
 * builds each page class once per dialog and caches it, and showPage, pushPage and goBack move
 * pages on the navigator before calling onShow. While the dialog is shown, a local broadcast
 * receiver takes WeChat and QQ authorization results and sends them to the login APIs. It then
 * either stores the returned LoginInfo in UserInfoStore and DataCenter or opens a
 * ThirdPartyBindPage for a new user. The back button, close button and back key go through the
 * current page or end with the shared callback's onCancel.
 */
package com.torlavia.sdk.page;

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
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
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

import com.tencent.mm.opensdk.utils.Log;
import com.torlavia.sdk.entity.LoginInfo;
import com.torlavia.sdk.entity.WXUserInfo;
import com.torlavia.sdk.entity.QQUserInfo;
import com.torlavia.sdk.internal.DialogHelper;
import com.torlavia.sdk.utils.ScreenUtil;
import com.torlavia.sdk.internal.ResourceUtils;
import com.torlavia.sdk.utils.DataCenter;
import com.torlavia.sdk.utils.ToastUtil;
import com.torlavia.sdk.internal.UserInfoStore;
import com.torlavia.sdk.internal.ViewStackNavigator;
import com.torlavia.sdk.http.ApiCallback;
import com.torlavia.sdk.net.ApiClient;
import com.torlavia.sdk.net.ApiResponse;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

/**
 * 所有页面的容器 登录对话框
 *
 */
public class LoginDialog implements DialogInterface.OnKeyListener {

    /**
     * The outer view handed to the dialog; it wraps the inflated base layout.
     */
    private FrameLayout rootFrame;

    /**
     * Stays null until the first show(), which is why dismiss() and the login callbacks check it
     * before use.
     */
    private Dialog dialog;

    /**
     * 关闭按钮
     */
    private ImageView ivClose;

    /**
     * 返回按钮
     */
    private ImageView backButton;

    /**
     * 标题
     */
    private TextView titleView;

    /**
     * Must be an Activity: show() casts it to call setTheme, and rootFrame casts it to forward
     * focus changes.
     */
    private Context context;

    private View rootView;

    /**
     * 页面容器
     */
    private FrameLayout pageContainer;

    /**
     * Holds the page stack; getCurrentView() decides which page handles the back button and key
     * events.
     */
    private ViewStackNavigator pageSwitcher;

    /**
     * 缓存界面
     */
    private LruCache<Class<? extends LoginPage>, LoginPage> pageCache = new LruCache<>(2048);

    /**
     * Built on the first shakeContent() call and reused after that.
     */
    private Animation shakeAnimation;

    /**
     * 普通登录
     *
     * @param context
     */
    public LoginDialog(Context context) {
        // With isBack false the first page goes through pushViewAnimated with no animations, and
        // no bundle is set.
        this.context = context;
        initView();
        showPage(UserLoginPage.class, false);
    }

    /**
     * 普通登录
     *
     * @param context
     * @param target  显示的页面
     */
    public LoginDialog(Context context, Class<? extends LoginPage> target) {
        this.context = context;
        initView();
        showPage(target, false);
    }

    /**
     * @param context
     * @param target
     * @param bundle
     */
    public LoginDialog(Context context, Class<? extends LoginPage> target, Bundle bundle) {
        // Uses the four-argument showPage so the bundle reaches the page before its onShow() runs.
        this.context = context;
        initView();
        this.showPage(target, false, bundle, false);
    }

    /**
     * QQ授权登录
     *
     * @param intent
     */
    protected void handleQqLogin(Intent intent) {
        Map<String, String> params = new HashMap<String, String>();
        // The QQ extras are sent as request params and also copied into a QQUserInfo on the
        // session before the request.
        params.put("openid", intent.getStringExtra("openid"));
        params.put("gender", intent.getStringExtra("gender"));
        params.put("year", intent.getStringExtra("year"));

        params.put("figureurl_qq_2", intent.getStringExtra("figureurl_qq_2"));
        params.put("city", intent.getStringExtra("city"));
        params.put("province", intent.getStringExtra("province"));
        params.put("nickname", intent.getStringExtra("nickname"));
        params.put("access_token", intent.getStringExtra("access_token"));
        params.put("pay_token", intent.getStringExtra("pay_token"));

        // 保存QQ数据
        QQUserInfo qqUserInfo = new QQUserInfo();
        qqUserInfo.setOpenId(intent.getStringExtra("openid"));
        qqUserInfo.setGender(intent.getStringExtra("gender"));
        qqUserInfo.setYear(intent.getStringExtra("year"));
        qqUserInfo.setFigureUrl(intent.getStringExtra("figureurl_qq_2"));
        qqUserInfo.setCity(intent.getStringExtra("city"));
        qqUserInfo.setProvince(intent.getStringExtra("province"));
        qqUserInfo.setNickname(intent.getStringExtra("nickname"));
        qqUserInfo.setAccessToken(intent.getStringExtra("access_token"));
        qqUserInfo.setNickname(intent.getStringExtra("nickname"));
        qqUserInfo.setPayToken(intent.getStringExtra("pay_token"));

        // Stored on DataCenter before the request, so it is kept whether or not the QQ login
        // succeeds.
        DataCenter.getInstance().mQQUserInfo = qqUserInfo;

        // 调用接口，传参
        ApiClient.loginQq(params, new ApiCallback() {

            @Override
            public void onSuccess(ApiResponse response) {

                if (response.isSuccess()) {

                    // The dialog is closed before the response is read, so a new user sees the
                    // bind page in a separate LoginDialog.
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }

                    try {
                        // A value of 0 means a registered account and 1 means binding is needed;
                        // any other value only closes this dialog.
                        int isNewuser = response.getInt("is_new_user");

                        if (isNewuser == 0) {
                            // 此账号已注册，结束，返回登录信息
                            String uid = response.getString("uid");
                            String vtime = response.getString("vtime");
                            String vtoken = response.getString("vtoken");
                            String qktime = response.getString("qktime");
                            String qktoken = response.getString("qktoken");
                            String username = response.getString("username");
                            String mobile = response.getString("mobile");
                            String qquid = response.getString("qquid");
                            int loginType = response.getInt("login_type");

                            // This record gets no password or login type value, unlike the one
                            // built after a quick login.
                            LoginInfo infoModel = new LoginInfo();

                            infoModel.setUsername(username);
                            infoModel.setUid(uid);
                            infoModel.setQkTime(qktime);
                            infoModel.setQkToken(qktoken);
                            infoModel.setLoginType(loginType);
                            infoModel.setMobile(mobile);
                            infoModel.setQquid(qquid);

                            UserInfoStore.saveUser(infoModel);

                            DataCenter.getInstance().mUserInfo = infoModel;

                            // The session tokens vtime and vtoken go only to the callback; they
                            // are not stored in the record.
                            if (DataCenter.getInstance().mLoginCallback != null) {
                                DataCenter.getInstance().mLoginCallback.onSuccess(uid, vtime, vtoken, mobile);
                            }

                        } else if (1 == isNewuser) {
                            // 新用户，跳转绑定页面
                            Bundle bundle = new Bundle();
                            bundle.putString("type", "qqbind");
                            // The bind page receives type "qqbind" and can read the QQ data placed
                            // on DataCenter above.
                            new LoginDialog(context, ThirdPartyBindPage.class, bundle).show();
                        }
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }

                } else {
                    // When isSuccess() is false, only a toast is shown and this dialog stays open.
                    ToastUtil.showShortToast(response.getMessage());
                }

            }

            @Override
            public void onFailure(int errorCode, String msg) {
                ToastUtil.showShortToast(msg);
                // A request failure also closes the shared loading dialog through DialogHelper,
                // which the other paths here do not do.
                DialogHelper.dismissLoadingDialog();
            }
        });

    }

    /**
     * 微信授权登录
     *
     * @param intent
     */
    private void handleWechatLogin(Intent intent) {
        Map<String, String> params = new HashMap<String, String>();
        // The WeChat authorization code is the only value sent.
        params.put("wx_code", intent.getStringExtra("wx_code"));

        ApiClient.loginWeixin(params, new ApiCallback() {

            @Override
            public void onSuccess(ApiResponse response) {
                if (response.isSuccess()) {

                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }

                    try {
                        // 登录成功
                        int isNewUser = response.getInt("is_new_user");

                        // The registered-account path fills and stores LoginInfo in the same way
                        // as the QQ handler.
                        if (isNewUser == 0) {
                            // 此账号已注册，返回登录信息
                            String uid = response.getString("uid");
                            String vtime = response.getString("vtime");
                            String vtoken = response.getString("vtoken");
                            String qktime = response.getString("qktime");
                            String qktoken = response.getString("qktoken");
                            String username = response.getString("username");
                            String mobile = response.getString("mobile");
                            String qquid = response.getString("qquid");
                            int loginType = response.getInt("login_type");

                            LoginInfo infoModel = new LoginInfo();

                            infoModel.setUsername(username);
                            infoModel.setUid(uid);
                            infoModel.setQkTime(qktime);
                            infoModel.setQkToken(qktoken);
                            infoModel.setLoginType(loginType);
                            infoModel.setMobile(mobile);
                            infoModel.setQquid(qquid);

                            UserInfoStore.saveUser(infoModel);

                            DataCenter.getInstance().mUserInfo = infoModel;

                            if (DataCenter.getInstance().mLoginCallback != null) {
                                DataCenter.getInstance().mLoginCallback.onSuccess(uid, vtime, vtoken, mobile);
                            }

                        } else if (1 == isNewUser) {
                            // For a new user the response carries WeChat tokens, which are kept on
                            // DataCenter before the bind page opens with type "wxbind".
                            String accessToken = response.getString("access_token");
                            String refreshToken = response.getString("refresh_token");
                            String openId = response.getString("openid");

                            // 保存微信授权信息
                            WXUserInfo wxUserInfo = new WXUserInfo();
                            wxUserInfo.setAccessToken(accessToken);
                            wxUserInfo.setOpenId(openId);
                            wxUserInfo.setRefreshToken(refreshToken);
                            DataCenter.getInstance().mWXUserInfo = wxUserInfo;

                            // 跳转绑定页面
                            Bundle bundle = new Bundle();
                            bundle.putString("type", "wxbind");
                            new LoginDialog(context, ThirdPartyBindPage.class, bundle).show();

                        }

                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                } else {
                    // 失败
                    ToastUtil.showShortToast(response.getMessage());
                }

            }

            @Override
            public void onFailure(int errorCode, String msg) {
                // On failure only a toast is shown; the dialog is left as it is.
                ToastUtil.showShortToast(msg);
            }
        });

    }

    /**
     * 接收微信、QQ 授权登录结果的广播
     */
    public BroadcastReceiver loginReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // Only the two actions added to the filter in show() are handled; any other action is
            // ignored.
            String action = intent.getAction();

            if ("action.sdk.wechat_login".equals(action)) {
                handleWechatLogin(intent);
                Log.e("SDKV3", "收到微信登录");
            } else if ("action.sdk.qq_login".equals(action)) {
                handleQqLogin(intent);
                Log.e("SDKV3", "收到QQ登录");
            }
        }
    };

    private void initView() {
        // root
        rootFrame = new FrameLayout(context) {
            // Skips the first focus change, when the window first appears; each later regain of
            // focus is passed to the host Activity as onWindowFocusChanged(true).
            private boolean isInit = true;

            @Override
            public void onWindowFocusChanged(boolean hasWindowFocus) {
                if (!isInit && hasWindowFocus) {
                    ((Activity) getContext()).onWindowFocusChanged(true);
                }
                isInit = false;
                super.onWindowFocusChanged(hasWindowFocus);
            }
        };


        // Resets the shared Resources to a default Configuration, for example a font scale of 1,
        // before the layouts are inflated, so the pages use default settings.
        Resources res = context.getResources();
        Configuration config = new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config, res.getDisplayMetrics());


        // rootView
        rootView = View.inflate(context, ResourceUtils.getLayoutId(context, "xn_layout_login_base"), null);
        // The base layout is inflated without a parent and then added, so rootFrame is its only
        // container.
        rootFrame.addView(rootView);

        // back
        backButton = (ImageView) rootView.findViewById(ResourceUtils.getViewId(context, "iv_back"));

        // title
        titleView = (TextView) rootView.findViewById(ResourceUtils.getViewId(context, "title"));

        // close
        ivClose = (ImageView) rootView.findViewById(ResourceUtils.getViewId(context, "iv_close"));

        // container
        pageContainer = (FrameLayout) rootView.findViewById(ResourceUtils.getViewId(context, "container"));

        // Pages are pushed into the "container" view found in the base layout.
        pageSwitcher = new ViewStackNavigator(pageContainer);

        // 设置切换动画
        Animation hideAnimation = AnimationUtils.loadAnimation(context,
                ResourceUtils.getAnimId(context, "xn_alpha_hide"));

        Animation fromRightAnimation = AnimationUtils.loadAnimation(context,
                ResourceUtils.getAnimId(context, "xn_trans_from_right"));

        Animation showAnimation = AnimationUtils.loadAnimation(context,
                ResourceUtils.getAnimId(context, "xn_alpha_show"));

        Animation toRightAnimation = AnimationUtils.loadAnimation(context,
                ResourceUtils.getAnimId(context, "xn_trans_to_right"));

        // The four animations are loaded by resource name and passed in the order the navigator
        // expects.
        pageSwitcher.setAnimations(hideAnimation, fromRightAnimation, showAnimation, toRightAnimation);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 响应返回事件
                LoginPage page = (LoginPage) pageSwitcher.getCurrentView();
                // The navigator has no current view when the stack is empty, so there is nothing
                // to dispatch back to.
                if (page != null) {
                    page.onBackPressed();
                }
            }
        });

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 关闭时，返回取消
                dismiss();
                // The cancel is reported after the dialog is dismissed.
                DataCenter.getInstance().mLoginCallback.onCancel();
            }
        });
    }

    /**
     * 替换掉当前显示的页面
     *
     * @param clazz
     */
    public void replacePage(Class<? extends LoginPage> clazz) {
        // Replacing goes through pushViewClearing with isJump false and a null bundle, which
        // clears any bundle the cached page held.
        showPage(clazz, true, null, false);
    }

    public void replacePage(Class<? extends LoginPage> clazz, Bundle bundle) {
        showPage(clazz, true, bundle, false);
    }

    public void showPage(Class<? extends LoginPage> clazz, boolean isBack) {
        showPage(clazz, isBack, null, false);
    }

    /**
     * 显示页面
     *
     * @param clazz
     * @param isBack   是否压入页面栈显示
     * @param bundle   传递给页面的参数
     * @param isJump   压入页面栈时交给页面切换器的标记
     */
    public void showPage(Class<? extends LoginPage> clazz, boolean isBack,
                         Bundle bundle, boolean isJump) {
        // find page
        LoginPage page = findOrCreatePage(clazz);
        // show page
        if (isBack) {
            // isBack true sends the page to pushViewClearing with the isJump flag; false shows it
            // through pushViewAnimated with no animations.
            pageSwitcher.pushViewClearing(page, isJump);
        } else {
            pageSwitcher.pushViewAnimated(page, null, null);
        }

        // page is null when the class is not one of those listed in findOrCreatePage or its
        // construction threw; a null bundle replaces whatever the cached page held before onShow
        // reads it.
        if (page != null) {
            page.setBundle(bundle);

            page.onShow();
        }

    }

    private LoginPage findOrCreatePage(Class<? extends LoginPage> clazz) {
        // LruCache counts each entry as 1 by default, so with a limit of 2048 each page class
        // keeps its single instance for the life of this dialog.
        LoginPage page = pageCache.get(clazz);
        // 缓存中没有时创建页面对象
        if (page == null) {
            try {
                String name = clazz.getName();
                // Classes are matched by name against a fixed list; an unknown class leaves page
                // null.
                if (name.equals(UserLoginPage.class.getName())) {
                    page = new UserLoginPage(context, this);
                } else if (name.equals(MobileAccountPage.class.getName())) {
                    page = new MobileAccountPage(context, this);
                } else if (name.equals(RealNameVerifyPage.class.getName())) {
                    page = new RealNameVerifyPage(context, this);
                } else if (name.equals(PhoneRegisterPage.class.getName())) {
                    page = new PhoneRegisterPage(context, this);
                } else if (name.equals(SendPhoneCodePage.class.getName())) {
                    page = new SendPhoneCodePage(context, this);
                } else if (name.equals(ServiceAgreementPage.class.getName())) {
                    page = new ServiceAgreementPage(context, this);
                } else if (name.equals(VisitorLoginPage.class.getName())) {
                    page = new VisitorLoginPage(context, this);
                } else if (name.equals(ThirdPartyBindPage.class.getName())) {
                    page = new ThirdPartyBindPage(context, this);
                } else if (name.equals(BindMobilePage.class.getName())) {
                    page = new BindMobilePage(context, this);
                } else if (name.equals(UpdateOldPhonePage.class.getName())) {
                    page = new UpdateOldPhonePage(context, this);
                } else if (name.equals(UpdateNewPhonePage.class.getName())) {
                    page = new UpdateNewPhonePage(context, this);
                }
                // LruCache.put throws NullPointerException for a null value, which the catch below
                // absorbs, so an unknown class is never cached.
                pageCache.put(clazz, page);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return page;
    }

    public void shakeContent() {
        if (shakeAnimation == null) {
            // Moves the container between -5 dp and +5 dp horizontally; 20 ms per run with 5
            // reversing repeats gives 6 runs, about 120 ms in all.
            shakeAnimation = new TranslateAnimation(ScreenUtil.dip2px(-5),
                    ScreenUtil.dip2px(5), 0, 0);
            shakeAnimation.setDuration(20);
            shakeAnimation.setRepeatCount(5);
            shakeAnimation.setRepeatMode(Animation.REVERSE);
            shakeAnimation.setInterpolator(new LinearInterpolator());
        }
        pageContainer.startAnimation(shakeAnimation);
    }

    /**
     * 显示对话框
     */
    public void show() {

        // On first show the dialog is built, shown, then given its content. The login receiver is
        // registered here, and again when a dismissed dialog is shown.
        if (dialog == null) {
            ((Activity) context).setTheme(android.R.style.Theme_Black_NoTitleBar_Fullscreen);
            dialog = new AlertDialog.Builder(context).create();
            dialog.setCancelable(false);
            dialog.show();
            // This class's onKey handles keys for the dialog, passing them to the current page
            // first.
            dialog.setOnKeyListener(this);

            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // The receiver is removed on every dismiss. A later show() takes the else
                    // branch and registers it again.
                    LocalBroadcastManager.getInstance(context).unregisterReceiver(loginReceiver);
                }
            });

            // The content is sized 340 by 240 dp, converted by ScreenUtil.dip2px.
            dialog.setContentView(rootFrame,
                    new ViewGroup.LayoutParams(ScreenUtil.dip2px(340), ScreenUtil.dip2px(240)));

            WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
            params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            dialog.getWindow().setAttributes(params);
            // Clearing FLAG_ALT_FOCUSABLE_IM lets text fields in the pages bring up the input
            // method; it is cleared again on each reshow.
            dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

            // 对广播的接收
            IntentFilter filter = new IntentFilter();
            filter.addAction("action.sdk.wechat_login");
            filter.addAction("action.sdk.qq_login");
            LocalBroadcastManager.getInstance(context).registerReceiver(loginReceiver, filter);

        } else {
            // 弹窗
            if (!dialog.isShowing()) {
                // Registers only when the dialog is hidden, so calling show() while it is visible
                // does not add the receiver twice.
                IntentFilter filter = new IntentFilter();
                filter.addAction("action.sdk.wechat_login");
                filter.addAction("action.sdk.qq_login");
                LocalBroadcastManager.getInstance(context).registerReceiver(loginReceiver, filter);
            }
            dialog.show();
            dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }
    }

    /**
     * Does nothing if the dialog was never built or is already hidden; a real dismiss triggers the
     * unregister in onDismiss.
     */
    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public void pushPage(Class<? extends LoginPage> clazz) {
        // find page
        LoginPage page = findOrCreatePage(clazz);
        // Unlike showPage, no bundle is set here, so the page keeps whatever bundle it was last
        // given.
        pageSwitcher.replaceCurrentView(page);

        // show page
        page.onShow();
    }

    public void goBack() {
        // When the stack can go back, the view returned by pop() gets onShow(); otherwise the flow
        // ends with onCancel and the dialog closes.
        if (pageSwitcher.canGoBack()) {
            // 如果当前可以返回，则执行返回
            LoginPage page = (LoginPage) pageSwitcher.pop();
            page.onShow();
        } else {
            // 当前无界面，调用取消回调，隐藏对话框
            if (DataCenter.getInstance().mLoginCallback != null) {
                DataCenter.getInstance().mLoginCallback.onCancel();
            }
            dismiss();

        }
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // On key down the current page's onKeyDown is tried first, and a true result ends handling
        // here.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            View view = pageSwitcher.getCurrentView();
            if (view != null && view.onKeyDown(keyCode, event)) {
                return true;
            }
        }

        // A back press the page did not consume goes to its onBackPressed, which by default calls
        // goBack(); back key-up events and other keys fall through to return false.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // 如果有当前页，则派发事件，否则直接返回
            LoginPage loginPage = (LoginPage) pageSwitcher.getCurrentView();
            if (loginPage != null) {
                loginPage.onBackPressed();
            } else {
                goBack();
            }
            return true;
        }

        return false;
    }

    /**
     * Pages change the shared header through LoginPage's setters, which call these three methods.
     */
    public void setTitleText(String value) {
        titleView.setText(value);
    }

    public void setCloseVisibility(int visibility) {
        ivClose.setVisibility(visibility);
    }

    public void setBackVisibility(int visibility) {
        backButton.setVisibility(visibility);
    }


}
