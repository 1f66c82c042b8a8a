/*
 * Holds the fixed SDK version string reported through SCoreInfo.
 */
package com.s.core.common;

/**
 * SDK版本号
 */
public final class SdkVersion {
    private static final String VERSION = "3.0.0";

    public static String getVersion() {
        return VERSION;
    }
}
