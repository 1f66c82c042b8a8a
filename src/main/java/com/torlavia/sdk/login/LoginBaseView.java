/*
 * An abstract base for screens inside a LoginDialog. A subclass inflates its layout by resource
 * name with setContentView and then finds its children by name with findViewByName, so that order
 * is required: before it, contentView is null. Navigation, title and button helpers forward to the
 * dialog passed into the constructor.
 */
package com.torlavia.sdk.login;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.torlavia.sdk.utils.ResourceUtil;

/**
 * Base for screens hosted by a LoginDialog. Each navigation helper only forwards to the navigator,
 * and some helper names do not match the navigator calls they make.
 */
public abstract class LoginBaseView extends FrameLayout implements View.OnClickListener {

    protected LoginDialog navigator;

    protected boolean enabled;

    protected View contentView;

    /**
     * Holds arguments given by the navigator, such as the "bind" type that FastLoginDialog sends
     * to the visitor screen.
     */
    private Bundle bundle ;


    public LoginBaseView(Context context, LoginDialog controller) {
        super(context);
        navigator = controller;
        enabled = true;
    }


    public void setBundle(Bundle bundle) {
        this.bundle = bundle;
    }

    public Bundle getBundle() {
        return bundle;
    }


    public void setContentView(String name) {
        try {
            // With this as the root, inflate returns this view itself. A failure is reported in a
            // long toast with the layout name instead of being thrown, and contentView then stays
            // null.
            contentView = inflate(getContext(), ResourceUtil.getLayout(getContext(), name), this);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getContext(), "can not inflate layout : " + name + "\n" + e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    protected View findViewByName(String name) {
        return contentView.findViewById(ResourceUtil.getId(getContext(), name));
    }

    /**
     * An empty hook for subclasses to override.
     */
    protected void onInit() {
    }

    protected void replaceView(Class<? extends LoginBaseView> viewClazz) {
        navigator.pushView(viewClazz);
    }

    protected void startViewWithBundle(Class<? extends LoginBaseView> viewClazz, Bundle bundle) {
        navigator.pushViewWithBundle(viewClazz, bundle);
    }

    protected void startViewWithBundleAndFlag(Class<? extends LoginBaseView> viewClazz, boolean clearHistory, Bundle bundle) {
        // The second argument is always true here. Only the clear-history flag comes from the caller.
        navigator.showViewWithBundle(viewClazz,true,bundle,clearHistory);
    }

    /**
     * Dismisses the whole dialog, whereas finish() steps back by one screen.
     */
    protected void close() {
        navigator.dismiss();
    }

    protected void goBackTo(Class<? extends LoginBaseView> viewClazz) {
        navigator.goBackTo(viewClazz);
    }

    protected void finish() {
        navigator.goBack();
    }

    public void shakeContent(){
        navigator.shakeContent();
    }

    public void setTitleText(String text) {
        navigator.setTitle(text);
    }

    public void setCloseVisiable(int v) {
        navigator.setCloseButtonVisibility(v);
    }

    public void setBackBtnVisiable(int v) {
        navigator.setBackButtonVisibility(v);
    }

    public void setBackVisiable(int v) {
        navigator.setBackButtonState(v);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // The back key is swallowed here; every other key goes to FrameLayout's default
            // handling.
            case KeyEvent.KEYCODE_BACK:
                return true;
        }

        return super.onKeyDown(keyCode, event);
    }
}
