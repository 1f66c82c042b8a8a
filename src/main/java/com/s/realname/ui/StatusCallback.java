/*
 * Receives the real-name status string reported by a successful RealNameDialog submission.
 */
package com.s.realname.ui;

public interface StatusCallback {
    void onStatus(String status);
}
