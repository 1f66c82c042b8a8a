/*
 * Generic single-method callback; CommonDialog passes the pressed button index as an Integer.
 */
package com.velvenia.sdo.utils;

/**
 * 结果回调，如对话框按钮、用户中心
 */
public interface CallbackListener<T> {
	void callback(T result);
}
