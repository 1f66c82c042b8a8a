/*
 * Immutable message passed to listeners, carrying a name and an optional payload object.
 */
package com.s.core.notification;

/**
 * 一条通知: 名称与附带的对象
 */
public class SNotification {
    public final String name;
    public final Object object;

    public SNotification(String name, Object object) {
        this.name = name;
        this.object = object;
    }
}
