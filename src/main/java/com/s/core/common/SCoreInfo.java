/*
 * Static core library details: the SDK version string and the fixed platform name.
 */
package com.s.core.common;

/**
 * 核心库信息, 随请求上报
 */
public final class SCoreInfo {
    public static String getCoreVersion() {
        return SdkVersion.getVersion();
    }

    public static String getOsPlatform() {
        return "android";
    }
}
