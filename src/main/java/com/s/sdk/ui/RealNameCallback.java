/*
 * Receives the real-name status string after a successful certification.
 */
package com.s.sdk.ui;

/**
 * 监听用户实名认证结果
 */
public interface RealNameCallback {
   void onCertified(String real_name_status);
}
