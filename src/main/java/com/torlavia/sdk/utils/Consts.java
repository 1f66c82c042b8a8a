package com.torlavia.sdk.internal;

/**
 * @description: SDK的支付、绑定等接口配置文件
 */
public class SdkConfig {
    public static String getSdkVersion() {
        // SDK版本
        return "4.2";
    }

    public static class PayConfig {
        /**
         * Public and non-final, so any code can reassign it at runtime.
         */
        public static String payOrderPath = "pay/order";

    }

    public static class BindConfig {
        public static String newBindPath = "new_bind";
    }


}
