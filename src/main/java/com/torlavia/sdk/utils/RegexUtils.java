/*
 * Checks input by length only, with no regex: a phone is 11 characters starting with "1", a
 * password at least six; null throws.
 */
package com.torlavia.sdk.utils;

/**
 * @description: 合法性验证
 */
public class RegexUtils {

    public static boolean checkPhone(String phoneNum) {
        return phoneNum.startsWith("1") && phoneNum.length() == 11;
    }

    public static boolean checkPassword(String pwd) {
        return pwd.length() >= 6;
    }
}
