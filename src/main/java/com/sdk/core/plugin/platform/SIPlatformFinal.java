package com.sdk.core.plugin.platform;

/**
 * 平台能力标记接口, ComponentManager 按它找到平台组件
 */
public interface SIPlatformFinal {
}
