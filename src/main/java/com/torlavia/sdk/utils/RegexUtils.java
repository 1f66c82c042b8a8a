package com.torlavia.sdk.internal;

/**
 * @description: 合法性验证
 */
public class Validator {

    /**
     * Needs non-null input; checks only a leading 1 and a length of 11 characters.
     */
    public static boolean isValidPhone(String phoneNum) {
        return phoneNum.startsWith("1") && phoneNum.length() == 11;
    }

    /**
     * Checks length only: at least 6 characters.
     */
    public static boolean isValidPassword(String pwd) {
        return pwd.length() >= 6;
    }
}
