/*
 * Builds the fixed-size frame shared by the SDK's dialogs and hosts it in a non-cancelable
 * AlertDialog. buildLayout creates a rounded white root with a title bar (centered title plus back
 * button) above a body that holds contentLayout, and subclasses fill those protected fields after
 * calling it. show must therefore run after buildLayout; it creates the window once and reuses it
 * on later calls. The back key is blocked both by setCancelable(false) and by dispatchKeyEvent, so
 * only the subclasses' own controls can close the dialog.
 */
package com.s.sdk.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.s.core.common.SDataCenter;

/**
 * Base for the SDK's fixed-size dialogs: subclasses call buildLayout, add their own views, then
 * show wraps this view in a dialog.
 */
public class DialogBase extends FrameLayout {

    /**
     * Accent color for titles and buttons; it stays 0 until buildLayout resolves it, so subclasses
     * read it only after calling super.buildLayout.
     */
    public int mainColor;

    protected Context context;
    protected Dialog dialog;
    protected LinearLayout rootLayout;
    protected RelativeLayout titleBar;
    protected RelativeLayout bodyLayout;
    protected LinearLayout contentLayout;
    protected TextView backButton;
    protected TextView titleView;

    public DialogBase(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Converts dp using the system display metrics rather than the context's, truncating toward
     * zero: at density 1.5, 5 dp gives 7.5 and returns 7.
     */
    protected static int dpToPx(float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, Resources.getSystem().getDisplayMetrics());
    }

    /**
     * Does nothing if show never ran or the dialog is already hidden.
     */
    public void dismiss() {
        if (null != dialog && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Uses the fill color as the stroke, so the border blends into the fill.
     */
    protected void applyStyle(View view, int color, int cornerRadius) {
        applyStyle(view, color, cornerRadius, color);
    }

    /**
     * Replaces the view's background with a rounded rectangle; cornerRadius and the stroke width
     * of 1 are raw pixels, not dp, so 10 stays 10 px on every screen.
     */
    protected void applyStyle(View view, int color, int cornerRadius, int strokeColor) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(color);
        gradientDrawable.setCornerRadius(cornerRadius);
        gradientDrawable.setStroke(1, strokeColor); //边框
        view.setBackground(gradientDrawable);
    }

    protected void buildLayout(String title) {
        // A stored color of 0 counts as unset and falls back to the dark blue default, so fully
        // transparent black cannot be configured.
        mainColor = SDataCenter.getInstance().getDialogMainColor() != 0 ? SDataCenter.getInstance().getDialogMainColor() : Color.rgb(36, 45, 82);
        //创建根布局，L1
        LinearLayout.LayoutParams rootLayoutParams = new LinearLayout.LayoutParams(dpToPx(340), dpToPx(240));
        // The root is fixed at 340 x 240 dp, the same size show passes to setContentView; at
        // density 2 that is 680 x 480 px.
        rootLayoutParams.gravity = Gravity.CENTER;
        rootLayout = new LinearLayout(context);
        rootLayout.setLayoutParams(rootLayoutParams);
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        applyStyle(rootLayout, Color.WHITE, 10);

        //创建头部，L2
        RelativeLayout.LayoutParams rpTitleBar = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleBar = new RelativeLayout(context);
        titleBar.setLayoutParams(rpTitleBar);
        rootLayout.addView(titleBar);

        //创建标题视图，L3
        RelativeLayout.LayoutParams rpTitle = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rpTitle.addRule(RelativeLayout.CENTER_IN_PARENT);
        titleView = new TextView(context);
        titleView.setLayoutParams(rpTitle);
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
        titleView.setTextColor(mainColor);
        titleView.setText(title);
        titleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        titleBar.addView(titleView);

        //创建返回按钮，L3
        backButton = new TextView(context);
        RelativeLayout.LayoutParams rpBackButton = new RelativeLayout.LayoutParams(dpToPx(40), ViewGroup.LayoutParams.WRAP_CONTENT);
        rpBackButton.addRule(RelativeLayout.CENTER_VERTICAL);
        backButton = new TextView(context);
        backButton.setLayoutParams(rpBackButton);
        backButton.setGravity(Gravity.CENTER);
        backButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25);
        backButton.setTextColor(Color.rgb(130, 130, 130));
        backButton.setText("<");
        backButton.setTextAlignment(TEXT_ALIGNMENT_CENTER);
        backButton.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        // ProtocolDialog's onClick matches id 1000 to recognize this button.
        backButton.setId(1000);
        titleBar.addView(backButton);

        //创建内容区,L2
        RelativeLayout.LayoutParams rpBodyLayout = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rpBodyLayout.addRule(RelativeLayout.BELOW, titleBar.getId());
        rpBodyLayout.bottomMargin = dpToPx(5);
        bodyLayout = new RelativeLayout(context);
        bodyLayout.setLayoutParams(rpBodyLayout);
        rootLayout.addView(bodyLayout);

        //创建内容视图，L3
        LinearLayout.LayoutParams rpContentLayout = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        rpContentLayout.gravity = Gravity.BOTTOM;
        rpContentLayout.bottomMargin = dpToPx(5);
        contentLayout = new LinearLayout(context);
        contentLayout.setLayoutParams(rpContentLayout);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        bodyLayout.addView(contentLayout);

        // Attaching the root last adds the whole tree to this FrameLayout, which show hands to the
        // dialog window.
        this.addView(rootLayout);
    }

    public void show() {
        if (this.dialog == null) {
            // Built lazily on the first show; later calls only reshow the same window.
            this.dialog = new AlertDialog.Builder(context, android.R.style.Theme_Material_Dialog).create();
            this.dialog.setCancelable(false);
            this.dialog.getWindow().setGravity(Gravity.CENTER);
            this.dialog.show();
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(dpToPx(340), dpToPx(240));
            // Content is set after show because AlertDialog installs its own layout when first
            // shown, which would replace a view set earlier.
            this.dialog.setContentView(this, lp);
            WindowManager.LayoutParams attributes = this.dialog.getWindow().getAttributes();
            attributes.flags = attributes.flags | WindowManager.LayoutParams.FLAG_FULLSCREEN;
            this.dialog.getWindow().setAttributes(attributes);
            // AlertDialog sets this flag when its content has no text field at creation, which
            // keeps the keyboard from opening; clearing it lets RealNameDialog's inputs receive
            // typing.
            this.dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            this.dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        } else {
            this.dialog.show();
        }
    }

    //屏蔽返回键
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Consuming BACK here keeps the back key from reaching the dialog; every other key is
        // passed on normally.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }
}
