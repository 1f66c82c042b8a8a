/*
 * Shows a web page in a box four fifths of the screen's width and height, with JavaScript on, a
 * loading dialog during each page load and a close icon that ends the activity. The address comes
 * from DataCenter's mKFURL when it is set, otherwise from DEFAULT_URL.
 */
package com.torlavia.sdk.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.torlavia.sdk.utils.DataCenter;
import com.torlavia.sdk.utils.ResourceUtil;
import com.torlavia.sdk.utils.ScreenUtil;
import com.torlavia.sdk.view.LoadingDialog;

public class ContactCustomerActivity extends Activity {
    private String DEFAULT_URL = "http://contact.example/affiche?pfid=101&label=3";
    private LoadingDialog requestDialog;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayout(this, "xn_layout_contact_custom"));
        requestDialog = new LoadingDialog(this);
        WebView webView = (WebView) findViewById(ResourceUtil.getId(this, "wb_contact"));
        RelativeLayout contactLayout = (RelativeLayout) findViewById(ResourceUtil.getId(this, "rl_contact"));
        ImageView closeImage = (ImageView) findViewById(ResourceUtil.getId(this, "iv_web_close"));
        // Multiplying before dividing keeps integer precision: a 1080-pixel width gives 1080 * 4 /
        // 5 = 864, whereas 4 / 5 alone would be 0.
        LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(ScreenUtil.screenWidth(this)
                * 4 / 5, ScreenUtil.screenHeight(this) * 4 / 5);
        contactLayout.setLayoutParams(contentParams);

        // The web view gets the same 4/5 size so it fills the box; its existing params are reused
        // and must already be RelativeLayout params, or the cast fails.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) webView.getLayoutParams();
        layoutParams.width = ScreenUtil.screenWidth(this) * 4 / 5;
        layoutParams.height = ScreenUtil.screenHeight(this) * 4 / 5;
        webView.setLayoutParams(layoutParams);

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setTextZoom(100);
        // 设置自适应手机屏幕
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // 关闭硬件加速，使用软件渲染
        webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        // Clears the cache, disk files included, so the page is fetched again on every open rather
        // than served from a stored copy.
        webView.clearCache(true);
        webView.setWebViewClient(new WebViewClient() {
            // The dialog is shown when a page load starts and dismissed when it finishes, so each
            // new page load shows it again.
            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
                requestDialog.dismiss();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                requestDialog.show();
            }
        });
        // Only a null mKFURL falls back to the default address.
        if (DataCenter.getInstance().mKFURL != null) {
            webView.loadUrl(DataCenter.getInstance().mKFURL);
        } else {
            webView.loadUrl(DEFAULT_URL);
        }
        closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
