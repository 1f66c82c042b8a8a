package com.sdk.core.language;

/**
 * 多语言支持类
 */
public interface SLanguageFinal {
    // 跟随系统
    int AUTOMATIC = -1;
    // 简体中文
    int SIMPLIFIED_CHINESE = 0;
    // 繁体中文
    int TRADITIONAL_CHINESE = 1;
    // English
    int ENGLISH = 2;
    // 泰语
    int THAI = 3;
    // 韩语
    int KOREAN = 4;
    // 法语
    int FRANCE = 5;
    // 德语
    int GERMANY = 6;
    // 西班牙语
    int SPAIN = 7;
    // 印尼语
    int INDONESIA = 8;
    // 日语
    int JAPANESE = 10;
}
