/*
 * Holds the parts of a floating button: the host activity, its PopupWindow and the listener to
 * call on a tap. The static getters read the private fields from outside the instance.
 */
package com.s.plugin.platform.model;

import android.app.Activity;
import android.widget.PopupWindow;

/**
 * 悬浮按钮: 显示在 activity 之上的弹窗, 可拖动, 轻点时通知点击监听
 */
class FloatWindow {

    interface ClickListener {
        void onClick();
    }

    final PopupWindow popupWindow;
    private final Activity activity;
    private final ClickListener clickListener;

    FloatWindow(Activity activity, PopupWindow popupWindow, ClickListener clickListener) {
        this.activity = activity;
        this.popupWindow = popupWindow;
        this.clickListener = clickListener;
    }

    static Activity getActivity(FloatWindow window) {
        return window.activity;
    }

    static ClickListener getClickListener(FloatWindow window) {
        return window.clickListener;
    }
}
