/*
 * Shows a web page from the intent's "url" extra in a full-screen WebView, either covering the
 * whole display or shrunk to a fraction of it over a translucent backdrop. onCreate sets up the
 * window, orientation, layout and WebView settings, then loads the page. Page JavaScript talks
 * back through the JsToClient bridge, whose JSON "action" either closes the activity at once on
 * the UI thread or sets closePending. onResume checks closePending, so a deferred close happens
 * the next time the activity returns to the foreground.
 */
package com.s.core.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowMetrics;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.s.core.common.SDataCenter;

import org.json.JSONException;
import org.json.JSONObject;

public final class SWebActivity extends Activity {

    /**
     * Created in onCreate; closeWebView relies on it being set, so closing can only happen after
     * onCreate has run.
     */
    private WebView webView;
    /**
     * Written by the JavaScript bridge and read then cleared in onResume, which turns a page
     * request into a close on the next resume.
     */
    private boolean closePending;

    /**
     * Runs on the UI thread in both of its uses, from the runOnUiThread task and from onResume;
     * loading stops before the activity finishes.
     */
    private void closeWebView() {
        webView.stopLoading();
        finish();
    }

    /**
     * Returns {width, height} in pixels for the whole display, system bar areas included; API 30+
     * uses the maximum window metrics, older versions the real metrics of the default display.
     */
    private int[] getScreenSize() {
        int[] size = new int[2];
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            WindowMetrics windowMetrics = getSystemService(WindowManager.class).getMaximumWindowMetrics();
            size[0] = windowMetrics.getBounds().width();
            size[1] = windowMetrics.getBounds().height();
        } else {
            DisplayMetrics metrics = new DisplayMetrics();
            Display display = getWindowManager().getDefaultDisplay();
            display.getRealMetrics(metrics);
            size[0] = metrics.widthPixels;
            size[1] = metrics.heightPixels;
        }

        return size;
    }

    /**
     * Lets content lay out under the status and navigation bars and hides both.
     */
    public void setImmersiveMode() {
        int uiOptions =
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                        View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                        View.SYSTEM_UI_FLAG_FULLSCREEN;
        getWindow().getDecorView().setSystemUiVisibility(uiOptions);
        // Short-edges mode lets the page draw into a display cutout; this field exists only from
        // API 28, which is why onCreate checks the version first.
        getWindow().getAttributes().layoutInDisplayCutoutMode =
                WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            setImmersiveMode();
        }

        // Window features have to be requested before setContentView, which comes later in this
        // method.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 全屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // 屏幕方向
        setRequestedOrientation(SDataCenter.getInstance().getAppInfo().direction == 0 ?
                ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE :
                ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // Scales are read only in zoom mode and otherwise stay 1.0, so the WebView fills the
        // screen; for example a 1080x1920 display with widthScale 0.8 and heightScale 0.5 gives an
        // 864x960 WebView.
        boolean isZoom = getIntent().getBooleanExtra("isZoom", false);
        float widthScale = 1.0F;
        float heightScale = 1.0F;
        if (isZoom) {
            widthScale = getIntent().getFloatExtra("widthScale", 1.0F);
            heightScale = getIntent().getFloatExtra("heightScale", 1.0F);
        }

        RelativeLayout relativeLayout = new RelativeLayout(this);
        RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        relativeLayout.setLayoutParams(relativeLayoutParams);
        relativeLayout.setGravity(Gravity.CENTER);
        if (isZoom) {
            // Half-transparent black backdrop with 5px padding, seen around the smaller centered
            // WebView.
            relativeLayout.setBackgroundColor(Color.parseColor("#80000000"));
            relativeLayout.setPadding(5, 5, 5, 5);
        }
        setContentView(relativeLayout);

        webView = new WebView(this);
        int[] screenSize = getScreenSize();
        // Sizes come from the full display rather than the window, and the int casts drop any
        // fraction, such as 1080 * 0.75 = 810.0 giving 810.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                (int) (screenSize[0] * widthScale), (int) (screenSize[1] * heightScale));

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // Fixing text zoom at 100 keeps the system font size setting from scaling the page's text.
        webSettings.setTextZoom(100);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDomStorageEnabled(true);

        if (isZoom) {
            // A transparent WebView lets the translucent backdrop show through blank parts of the
            // page.
            webView.setBackgroundColor(Color.TRANSPARENT);
        }
        webView.setLayoutParams(layoutParams);

        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);

        // The page reaches this bridge as JsToClient and calls JsToClient.method with a JSON
        // string.
        webView.addJavascriptInterface(new JsToClient(), "JsToClient");

        // 打开网页时不调用系统浏览器， 而是在本WebView中显示
        webView.setWebViewClient(new WebViewClient() {

            // Returning true marks the navigation as handled, and the same view loads the new URL
            // instead.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 在当前的webview中跳转到新的url
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }
        });

        relativeLayout.addView(webView);
        // The intent has to carry extras with a "url" string; that page is the first one loaded.
        webView.loadUrl(getIntent().getExtras().getString("url"));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before closing, so later resumes do not act on it again.
        if (closePending) {
            closePending = false;
            closeWebView();
        }
    }

    /**
     * Calls from page JavaScript come in here; only "closeWebview" and
     * "closeWebviewWhenApplicationWillEnterForeground" have an effect, and other actions are
     * ignored.
     */
    public final class JsToClient {
        @JavascriptInterface
        public void method(String json) {
            // A null or empty message is dropped before parsing.
            if (json == null || json.length() <= 0) {
                return;
            }

            try {
                JSONObject jsonObject = new JSONObject(json);
                // A missing "action" key or malformed JSON throws JSONException, which is only
                // printed, so nothing happens.
                String action = jsonObject.getString("action");
                if (action.equals("closeWebview")) {
                    // Called on the JavaBridge thread; the WebView takes calls on the UI thread only.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            closeWebView();
                        }
                    });
                } else if (action.equals("closeWebviewWhenApplicationWillEnterForeground")) {
                    // The close waits for the next onResume; it is not triggered now.
                    closePending = true;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

}
