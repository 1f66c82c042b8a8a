/*
 * Receiver interface for notifications posted through SNotificationCenter.
 */
package com.s.core.notification;

public interface SNotificationListener {
    void onNotificationReceived(SNotification notification);
}
