/*
 * Runs a web payment page that reports its outcome back to the caller as an activity result.
 */
package com.torlavia.sdk.pay;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.JavascriptInterface;

/**
 * 微信网页支付: 打开 "params" 给的支付页, 页面调 notifyPaySuccess / notifyPayFail 告知结果,
 * 以 resultCode 3 和 "resultMSG" 回给 PayActivity; 按返回算支付失败
 */
public class PWAPWXActivity extends H5PayActivity {

	private static final int RESULT_WX = 3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// super.onCreate has already started loading any "url" extra, so a "params" URL loaded
		// next takes over the view.
		webView.addJavascriptInterface(this, "pay");
		String params = getIntent().getStringExtra("params");
		if (params != null) {
			webView.loadUrl(params);
		}
	}

	@JavascriptInterface
	public void notifyPaySuccess() {
		answer("notifyPaySuccess");
	}

	@JavascriptInterface
	public void notifyPayFail() {
		answer("notifyPayFail");
	}

	@Override
	public void onBackPressed() {
		answer("notifyPayFail");
	}

	/**
	 * All three exits end here with code 3, so the caller tells success from failure only by
	 * resultMSG.
	 */
	private void answer(String resultMSG) {
		setResult(RESULT_WX, new Intent().putExtra("resultMSG", resultMSG));
		finish();
	}
}
