/*
 * Builds platform error objects with fixed codes and localized messages for login and pay failures
 * or cancellations.
 */
package com.s.plugin.platform.model;

import com.normevel.model.ErrorInfo;
import com.sdk.core.language.LanguageManager;

/**
 * 平台接口返回错误
 *
 */
public final class PlatformError extends ErrorInfo {

	public PlatformError(int errno, String errmsg) {
		super(errno, errmsg);
	}
	
	/** 取得"登录取消"错误 */
	public static ErrorInfo loginCancelError() {
		// Each call builds a new instance with the text looked up at that moment.
		return new PlatformError(LOGIN_CANCEL, LanguageManager.getInstance().getText("error_login_cancel"));
	}
	
	/** 取得"登录失败"错误 */
	public static ErrorInfo loginFailError() {
		return new PlatformError(LOGIN_FAIL, LanguageManager.getInstance().getText("error_login_fail"));
	}
	
	/** 取得"支付失败"错误 */
	public static ErrorInfo payError(String errmsg) {
		// A message from the caller wins; payError(null) gives code 21 with the localized pay-fail
		// text.
		return new PlatformError(PAY_FAIL, (null != errmsg) ? errmsg : LanguageManager.getInstance().getText("error_pay_fail"));
	}
	
	/** 取得"取消支付"错误 */
	public static ErrorInfo payCancelError() {
		return new PlatformError(PAY_CANCEL, LanguageManager.getInstance().getText("error_pay_cancel"));
	}
	
	/**
	 * Codes 11 and 12 are login results, and 21 and 22 are pay results.
	 */
	private final static int LOGIN_CANCEL	= 12;	/// 登录取消
	private final static int LOGIN_FAIL		= 11;	/// 登录失败
	private final static int PAY_FAIL		= 21;	/// 支付失败
	private final static int PAY_CANCEL		= 22;	/// 取消支付
	
}
