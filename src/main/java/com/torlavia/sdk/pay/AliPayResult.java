/*
 * Parses a raw payment result string into resultStatus, result and memo; null input, unknown keys
 * or malformed items leave those fields null.
 */
package com.torlavia.sdk.pay;

/**
 * 支付宝支付结果: 把 "resultStatus={9000};result={...};memo={...}" 拆成各字段
 */
public class AliPayResult {

	public String resultStatus;
	public String result;
	public String memo;

	public AliPayResult(String rawResult) {
		if (rawResult == null) {
			return;
		}
		for (String item : rawResult.split(";")) {
			int eq = item.indexOf("={");
			if (eq < 0 || !item.endsWith("}")) {
				continue;
			}
			String key = item.substring(0, eq);
			// Drops the "={" and the final brace, so "memo={ok}" yields "ok".
			String value = item.substring(eq + 2, item.length() - 1);
			if ("resultStatus".equals(key)) {
				resultStatus = value;
			} else if ("result".equals(key)) {
				result = value;
			} else if ("memo".equals(key)) {
				memo = value;
			}
		}
	}
}
