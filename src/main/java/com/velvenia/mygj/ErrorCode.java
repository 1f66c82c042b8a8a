/*
 * 0 means success and -1 a failed login; battery notices always send SUCCESS.
 */
package com.velvenia.mygj;

/**
 * 回调给Unity的结果码
 */
public class ErrorCode {
    public static final int SUCCESS = 0;
    public static final int ERROR_LOGIN_FAIL = -1;
}
