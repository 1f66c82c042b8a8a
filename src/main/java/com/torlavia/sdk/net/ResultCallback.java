package com.torlavia.sdk.net;

/**
 * 接口回调
 */
public abstract class ResultCallback {
	/**
	 * 成功的回调
	 */
	public abstract void onSuccess(ApiResponse response);
	
	/**
	 * 失败的回调
	 */
	public abstract void onError(int code, String message);
}
