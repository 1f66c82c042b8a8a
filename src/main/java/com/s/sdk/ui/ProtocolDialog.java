/*
 * Shows the consent dialog for the user agreement and privacy policy: two tip lines, two links
 * that open the configured URLs through SUtils.openURL, and refuse/accept buttons whose answer
 * goes to the ChoiceListener. The constructor stores the URLs and the listener before calling
 * buildLayout, which extends the base layout and registers this class as the click listener of
 * every interactive view. onClick tells them apart by the ids set in buildLayout (0 to 3) plus the
 * base back button's 1000, and goBack restores the initial text view.
 */
package com.s.sdk.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.s.core.common.SUtils;
import com.sdk.core.language.LanguageManager;

public class ProtocolDialog extends DialogBase implements View.OnClickListener {

    private String privacyUrl;
    private String userProtocolUrl;
    private WebView webView;
    private Button refuseButton;
    private Button acceptButton;
    private TextView userProtocolLink;
    private TextView privacyLink;
    private ChoiceListener listener;

    public ProtocolDialog(Context context, String privacyUrl, String userProtocolUrl, ChoiceListener listener) {
        super(context);
        this.context = context;
        this.privacyUrl = privacyUrl;
        this.userProtocolUrl = userProtocolUrl;
        this.listener = listener;
        buildLayout(LanguageManager.getInstance().getText("protocol_privacy_title"));
    }


    /**
     * Disabling also sets GONE, so a hidden control takes no space and cannot be clicked; enabling
     * restores VISIBLE.
     */
    private void setEnabledAndVisible(View view,boolean enabled){
        view.setEnabled(enabled);
        view.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    /**
     * Returns to the initial terms view: hides the back button, resets the title, detaches the web
     * view from bodyLayout and shows contentLayout again.
     */
    private void goBack() {
        setEnabledAndVisible(backButton,false);
        titleView.setText(LanguageManager.getInstance().getText("protocol_privacy_title"));
        //隐藏网页的视图，返回到长文字提示视图
        webView.setVisibility(View.GONE);
        bodyLayout.removeView(webView);
        //显示长文字提示框
        contentLayout.setVisibility(VISIBLE);
    }

    @Override
    protected void buildLayout(String title) {
        super.buildLayout(title);

        //头部默认不显示返回按钮
        backButton.setVisibility(View.GONE);
        backButton.setEnabled(false);
        backButton.setOnClickListener(this);

        //修改标题的位置和间距
        RelativeLayout.LayoutParams titleViewParams = (RelativeLayout.LayoutParams) titleView.getLayoutParams();
        // The extra 25 dp top margin moves the base's centered title down from the top edge.
        titleViewParams.topMargin = dpToPx(25);
        titleView.setLayoutParams(titleViewParams);

        int grayColor = Color.rgb(130, 130, 130);

        RelativeLayout.LayoutParams boredlp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        boredlp.topMargin = dpToPx(5);
        boredlp.bottomMargin = dpToPx(15);
        TextView tipTx2 = new TextView(context);
        tipTx2.setLayoutParams(boredlp);
        tipTx2.setGravity(Gravity.CENTER);
        tipTx2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        tipTx2.setTextColor(grayColor);
        tipTx2.setText(LanguageManager.getInstance().getText("protocol_privacy_tip2"));
        tipTx2.setTypeface(Typeface.SANS_SERIF);
        // contentLayout is vertical, so its children stack in the order added: this tip, the two
        // links, the bottom tip, then the button row.
        contentLayout.addView(tipTx2);

        //用户协议按钮
        userProtocolLink = new TextView(context);
        RelativeLayout.LayoutParams rp1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rp1.bottomMargin = dpToPx(10);
        userProtocolLink.setLayoutParams(rp1);
        // Ids 0 to 3 are the values onClick switches on, so each clickable view needs a distinct
        // one.
        userProtocolLink.setId(0);
        userProtocolLink.setText(LanguageManager.getInstance().getText("user_protocol"));
        userProtocolLink.setTextColor(mainColor);
        userProtocolLink.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        userProtocolLink.setGravity(Gravity.CENTER);
        userProtocolLink.setOnClickListener(this);
        userProtocolLink.setTypeface(Typeface.SERIF);
        contentLayout.addView(userProtocolLink);

        //隐私政策按钮
        privacyLink = new TextView(context);
        // Reuses the user-agreement link's layout params, so both links share the 10 dp bottom
        // margin.
        privacyLink.setLayoutParams(rp1);
        privacyLink.setId(1);
        privacyLink.setText(LanguageManager.getInstance().getText("privacy"));
        privacyLink.setTextColor(mainColor);
        privacyLink.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        privacyLink.setGravity(Gravity.CENTER);
        privacyLink.setOnClickListener(this);
        privacyLink.setTypeface(Typeface.SERIF);
        contentLayout.addView(privacyLink);

        //底部提示
        RelativeLayout.LayoutParams rp5 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rp5.bottomMargin = dpToPx(10);
        TextView bottomTx = new TextView(context);
        bottomTx.setLayoutParams(rp5);
        bottomTx.setGravity(Gravity.CENTER);
        bottomTx.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        bottomTx.setTextColor(grayColor);
        bottomTx.setText(LanguageManager.getInstance().getText("protocol_privacy_tip1"));
        bottomTx.setTypeface(Typeface.SANS_SERIF);
        contentLayout.addView(bottomTx);

        //底部横向根布局 L3
        LinearLayout.LayoutParams lp6 = new LinearLayout.LayoutParams(dpToPx(240), dpToPx(38));
        lp6.gravity = Gravity.CENTER;
        LinearLayout bottomBox = new LinearLayout(context);
        bottomBox.setLayoutParams(lp6);
        bottomBox.setOrientation(LinearLayout.HORIZONTAL);
        contentLayout.addView(bottomBox);

        //拒绝按钮
        refuseButton = new Button(context);
        refuseButton.setId(2);
        LinearLayout.LayoutParams lp7 = new LinearLayout.LayoutParams(dpToPx(110), dpToPx(35));
        refuseButton.setLayoutParams(lp7);
        refuseButton.setText(LanguageManager.getInstance().getText("refuse"));
        refuseButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        refuseButton.setTextColor(mainColor);
        refuseButton.setOnClickListener(this);
        // White fill outlined in the accent color, the reverse of the filled accept button below.
        applyStyle(refuseButton, Color.WHITE, 10, mainColor);
        bottomBox.addView(refuseButton);


        //接受按钮
        acceptButton = new Button(context);
        acceptButton.setId(3);
        LinearLayout.LayoutParams lp8 = new LinearLayout.LayoutParams(dpToPx(110), dpToPx(35));
        lp8.leftMargin = dpToPx(20);
        acceptButton.setLayoutParams(lp8);
        acceptButton.setText(LanguageManager.getInstance().getText("accept"));
        acceptButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        acceptButton.setTextColor(Color.WHITE);
        acceptButton.setTypeface(Typeface.SANS_SERIF);
        applyStyle(acceptButton, mainColor, 10);
        acceptButton.setOnClickListener(this);
        bottomBox.addView(acceptButton);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The links open external URLs and leave the dialog showing, so the user can read them
            // and still choose afterwards.
            case 0: //用户协议
                SUtils.openURL(context,userProtocolUrl);
                return;
            case 1: //隐私
                SUtils.openURL(context,privacyUrl);
                return;
            case 2:  //拒绝
                // Refusal is only reported; the dialog is not dismissed here.
                listener.ChosenResult(false);
                return;
            case 3:  //接受
                // Accept requests dismissal first and then reports true, so the listener runs
                // after the dialog has started closing.
                dismiss();
                listener.ChosenResult(true);
                return;
            case 1000:  //返回按钮,回退到条款初始展示界面
                // Reached only once the back button has been enabled, since buildLayout leaves it
                // disabled.
                goBack();
                return;
            default:
        }
    }
}
