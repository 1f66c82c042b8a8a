/*
 * Forwards request results to a ResultCallback on the main thread, dismissing the waiting dialog
 * first; with a null callback both delivery methods do nothing.
 */
package com.torlavia.sdk.net;

import android.os.Handler;
import android.os.Looper;

import com.torlavia.sdk.utils.DialogUtil;

/**
 * 接口回调统一模板辅助类
 */
public class ResponseHandler extends Handler {
	private ResultCallback callback;

	public ResponseHandler(ResultCallback callback) {
		// Binding to the main looper makes post run the callbacks on the UI thread, whatever
		// thread calls deliverSuccess or deliverError.
		super(Looper.getMainLooper());
		this.callback = callback;
	}

	/** 
	 * 成功消息送达到接口回调统一模板辅助类 
	 */
	public void deliverSuccess(final ApiResponse response) {
		if (callback != null) {
			post(new Runnable() {
				@Override
				public void run() {
					DialogUtil.dismissDialog();
					callback.onSuccess(response);
				}
			});
		}
	}

	/** 
	 * 失败消息送达到接口回调统一模板辅助类 
	 */
	public void deliverError(final int code, final String message) {
		if (callback != null) {
			post(new Runnable() {
				@Override
				public void run() {
					DialogUtil.dismissDialog();
					callback.onError(code, message);
				}
			});
		}
	}
}
