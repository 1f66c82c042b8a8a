/*
 * Static configuration: the SDK version string, the pay-order path relative to the API root, and a
 * key name. URL_PAY_ORDER and NEW_BIND are not final and can be reassigned at runtime.
 */
package com.torlavia.sdk.utils;

/**
 * @description: SDK的支付、绑定等接口配置文件
 */
public class Consts {
    public static String getSDKVersion() {
        // SDK版本
        return "4.2";
    }

    public static class URL {
        public static String URL_PAY_ORDER = "pay/order";

        // 帐号接口的默认根地址; SDK配置的 v2_api_url 经 TorlaviaApi.setApiUrl 替换它
        public static final String API_URL = "http://api.example/";

    }

    public static class KEY {
        public static String NEW_BIND = "new_bind";
    }


}
