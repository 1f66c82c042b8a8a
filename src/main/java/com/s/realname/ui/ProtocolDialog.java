/*
 * Shows a consent screen for the user agreement and privacy policy on BaseDialog's card, and
 * reports the user's choice through a ChoiceCallback. The overridden setupLayout, run from the
 * constructor, fills the base content layout with two tips, two tappable titles and a
 * refuse/accept row. A single onClick routes every tap, keyed on view ids 0–3 and the base back
 * arrow's 1000. Tapping a title hides the content, shows the arrow and opens that title's URL in a
 * WebView placed in the body; the arrow reverses this. Accept dismisses the dialog and reports
 * true; refuse reports false and leaves the dialog open.
 */
package com.s.realname.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sdk.core.language.LanguageManager;

public class ProtocolDialog extends BaseDialog implements View.OnClickListener {

    /**
     * Called for refuse and accept taps without a null check, so the constructor's callback must
     * be non-null.
     */
    private ChoiceCallback listener;

    private TextView userProtocolView;
    private TextView privacyView;
    private Button refuseButton;
    private Button acceptButton;

    private String privacyUrl;
    private String userProtocolUrl;

    private WebView webView;

    public ProtocolDialog(Context context, String privacyUrl, String userProtocolUrl, ChoiceCallback callback) {
        super(context);
        this.context = context;

        this.privacyUrl = privacyUrl;
        this.userProtocolUrl = userProtocolUrl;
        this.listener = callback;
        // Runs after the URLs and callback are stored, so everything onClick later reads is
        // already in place.
        this.setupLayout(LanguageManager.getInstance().getText("protocol_privacy_title"));
    }

    /**
     * Disabled and GONE together, so the view takes neither taps nor space; passing true restores
     * both.
     */
    private void setViewState(View view, boolean enable) {
        view.setEnabled(enable);
        view.setVisibility(enable ? View.VISIBLE : View.GONE);
    }

    /**
     * Swaps the consent content for a web page: shows the back arrow, retitles the bar and hides
     * the content without removing it. It then loads url and adds the WebView to the body.
     */
    private void showWebPage(String title, String url) {
        setViewState(closeButton, true);
        titleView.setText(title);
        contentLayout.setVisibility(View.INVISIBLE);
        LinearLayout.LayoutParams titleBarLP = (LinearLayout.LayoutParams) titleBar.getLayoutParams();
        titleBarLP.height = titleBarLP.height - 10;
        titleBar.setLayoutParams(titleBarLP);
        LinearLayout.LayoutParams contentLayLp = (LinearLayout.LayoutParams) bodyLayout.getLayoutParams();
        // Built on the first open and kept afterwards. hideWebPage only detaches it, so later
        // opens reuse the same view and its settings.
        if (webView == null) {
            webView = new WebView(context);
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setCornerRadius(10);
            webView.setBackground(gradientDrawable);
            webView.setBackgroundColor(Color.RED);
            // Shares the body's layout params object, so the page gets the body's size.
            webView.setLayoutParams(contentLayLp);
            webView.setBackgroundColor(Color.WHITE);
            WebSettings settings = webView.getSettings();
            // Enables JavaScript, script-opened windows and DOM storage for the loaded pages. Wide
            // viewport together with overview mode scales each page to the WebView's width.
            settings.setJavaScriptEnabled(true);
            webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
            webView.getSettings().setUseWideViewPort(true);
            webView.getSettings().setLoadWithOverviewMode(true);
            webView.getSettings().setDomStorageEnabled(true);
            webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            // Drops cached pages, including disk files, when the view is first built.
            webView.clearCache(true);
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String s) {
                    super.onPageFinished(view, s);
                    // Once the new page has loaded, makes the view visible again after hideWebPage
                    // set it to GONE.
                    webView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                }

                /**
                 * 在WebView中打开链接
                 */
                @Override
                public boolean shouldOverrideUrlLoading(WebView webView, String s) {
                    // Loads each followed link in this same WebView and returns true, so no
                    // outside browser handles it.
                    webView.loadUrl(s);
                    return true;
                }
            });
        }
        webView.loadUrl(url);
        // The view is added on every open. While the page shows, contentLayout is invisible and
        // takes no taps, so the titles can't open a second page before hideWebPage removes this
        // one.
        bodyLayout.addView(webView);
    }

    /**
     * Reachable only through the back arrow, which is visible only after showWebPage has run, so
     * webView is already set.
     */
    private void hideWebPage() {
        setViewState(closeButton, false);
        titleView.setText(LanguageManager.getInstance().getText("protocol_privacy_title"));
        webView.setVisibility(View.GONE);
        bodyLayout.removeView(webView);
        contentLayout.setVisibility(View.VISIBLE);
        // Gives back the 10 px that showWebPage took from the title bar.
        LinearLayout.LayoutParams titleBarLP = (LinearLayout.LayoutParams) titleBar.getLayoutParams();
        titleBarLP.height = titleBarLP.height + 10;
        titleBar.setLayoutParams(titleBarLP);
    }

    @Override
    protected void setupLayout(String title) {
        super.setupLayout(title);
        // The back arrow starts hidden and appears only while a web page is shown.
        setViewState(closeButton, false);
        closeButton.setOnClickListener(this);
        RelativeLayout.LayoutParams titleLP = (RelativeLayout.LayoutParams) titleView.getLayoutParams();
        // Moves the title 25 dp down from the top of the title bar.
        titleLP.topMargin = dpToPx(25);
        titleView.setLayoutParams(titleLP);

        int mainTextColor = Color.rgb(130, 130, 130);
        RelativeLayout.LayoutParams topTextLP = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        topTextLP.topMargin = dpToPx(5);
        topTextLP.bottomMargin = dpToPx(15);
        TextView topTip = new TextView(context);
        topTip.setLayoutParams(topTextLP);
        topTip.setGravity(Gravity.CENTER);
        topTip.setTextSize(TypedValue.COMPLEX_UNIT_DIP,14);
        topTip.setTextColor(mainTextColor);
        topTip.setText(LanguageManager.getInstance().getText("protocol_privacy_tip2"));
        topTip.setTypeface(Typeface.SANS_SERIF);
        contentLayout.addView(topTip);

        userProtocolView = new TextView(context);
        RelativeLayout.LayoutParams userProtocolLP = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        userProtocolLP.bottomMargin = dpToPx(10);
        userProtocolView.setLayoutParams(userProtocolLP);
        // Ids 0 to 3 serve only as switch keys in onClick.
        userProtocolView.setId(0);
        userProtocolView.setText(LanguageManager.getInstance().getText("user_protocol"));
        userProtocolView.setTextColor(mainColor);
        userProtocolView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,18);
        userProtocolView.setGravity(Gravity.CENTER);
        userProtocolView.setOnClickListener(this);
        userProtocolView.setTypeface(Typeface.SERIF);
        contentLayout.addView(userProtocolView);

        privacyView = new TextView(context);
        // Shares userProtocolView's params object, so both titles get the same size and the same
        // 10 dp bottom margin.
        privacyView.setLayoutParams(userProtocolLP);
        privacyView.setId(1);
        privacyView.setText(LanguageManager.getInstance().getText("privacy"));
        privacyView.setTextColor(mainColor);
        privacyView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,18);
        privacyView.setGravity(Gravity.CENTER);
        privacyView.setOnClickListener(this);
        privacyView.setTypeface(Typeface.SERIF);
        contentLayout.addView(privacyView);

        String linkText = LanguageManager.getInstance().getText("protocol_privacy_tip1");
        RelativeLayout.LayoutParams bottomTextLP = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        bottomTextLP.bottomMargin = dpToPx(10);
        TextView bottomTip = new TextView(context);
        bottomTip.setLayoutParams(bottomTextLP);
        bottomTip.setGravity(Gravity.CENTER);
        bottomTip.setTextSize(TypedValue.COMPLEX_UNIT_DIP,14);
        bottomTip.setTextColor(mainTextColor);
        bottomTip.setText(linkText);
        bottomTip.setTypeface(Typeface.SANS_SERIF);
        contentLayout.addView(bottomTip);

        // The 240 dp row exactly fits the two 110 dp buttons plus the accept button's 20 dp gap.
        LinearLayout.LayoutParams contentLayLp = new LinearLayout.LayoutParams(dpToPx(240), dpToPx(38));
        contentLayLp.gravity = Gravity.CENTER;
        LinearLayout mContentLayout = new LinearLayout(context);
        mContentLayout.setLayoutParams(contentLayLp);
        mContentLayout.setOrientation(LinearLayout.HORIZONTAL);
        contentLayout.addView(mContentLayout);


        refuseButton = new Button(context);
        refuseButton.setId(2);
        LinearLayout.LayoutParams buttonLP = new LinearLayout.LayoutParams(dpToPx(110), dpToPx(35));
        refuseButton.setLayoutParams(buttonLP);
        refuseButton.setText(LanguageManager.getInstance().getText("refuse"));
        refuseButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP,13);
        refuseButton.setTextColor(mainColor);
        refuseButton.setOnClickListener(this);
        // Refuse is outlined in the main color on white; accept, below, is filled with the main
        // color.
        applyStyledBackground(refuseButton,Color.WHITE,10,mainColor);
        mContentLayout.addView(refuseButton);

        acceptButton = new Button(context);
        acceptButton.setId(3);
        // Own params, so the 20 dp left margin applies to this button alone.
        LinearLayout.LayoutParams acceptLP = new LinearLayout.LayoutParams(dpToPx(110), dpToPx(35));
        acceptLP.leftMargin = dpToPx(20);
        acceptButton.setLayoutParams(acceptLP);
        acceptButton.setText(LanguageManager.getInstance().getText("accept"));
        acceptButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP,13);
        acceptButton.setTextColor(Color.WHITE);
        acceptButton.setTypeface(Typeface.SANS_SERIF);
        applyStyledBackground(acceptButton,mainColor,10,mainColor);
        acceptButton.setOnClickListener(this);
        mContentLayout.addView(acceptButton);
    }

    @Override
    public void onClick(View v) {
        String title = null;
        String url = null;
        // Case 0 falls through to case 1: it sets the user-agreement title and URL, so case 1's
        // null check skips the privacy values. A privacy tap enters case 1 with title still null
        // and takes the privacy values.
        switch (v.getId()) {
            case 1000:
                hideWebPage();
                break;
            case 0:
                // Strips the 《 and 》 brackets, so a label 《X》 gives the page title X.
                title = userProtocolView.getText().toString().replace("《","").replace("》","");
                url = userProtocolUrl;
            case 1:
                if (title == null) {
                    title = privacyView.getText().toString().replace("《","").replace("》","");
                    url = privacyUrl;
                }
                showWebPage(title,url);
                break;
            case 2:
                // Reports the refusal without dismissing, so the dialog stays on screen.
                listener.ChosenResult(false);
                break;
            case 3:
                // Dismisses the dialog first, then reports acceptance.
                dismiss();
                listener.ChosenResult(true);
                break;
        }
    }
}
