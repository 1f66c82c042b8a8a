/*
 * Name-based publish and subscribe hub kept as a singleton. add registers listeners under a name,
 * and post copies that name's list and calls each listener in order on the calling thread.
 */
package com.s.core.notification;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * SDK内部通知中心, post 在调用线程上依次通知该名称的监听
 */
public final class SNotificationCenter {
    private static SNotificationCenter instance;
    private final Map<String, List<SNotificationListener>> listeners = new HashMap<>();

    public static SNotificationCenter getInstance() {
        if (instance == null) {
            instance = new SNotificationCenter();
        }
        return instance;
    }

    public synchronized void add(String name, SNotificationListener listener) {
        List<SNotificationListener> list = listeners.get(name);
        if (list == null) {
            list = new ArrayList<>();
            listeners.put(name, list);
        }
        // Duplicates are allowed, so a listener added twice receives each post twice.
        list.add(listener);
    }

    public void post(String name) {
        post(name, null);
    }

    public void post(String name, Object object) {
        List<SNotificationListener> list;
        synchronized (this) {
            // The list is copied under the lock, so listeners added during delivery do not affect
            // the current post.
            list = listeners.containsKey(name) ? new ArrayList<>(listeners.get(name)) : new ArrayList<SNotificationListener>();
        }
        SNotification notification = new SNotification(name, object);
        for (SNotificationListener listener : list) {
            listener.onNotificationReceived(notification);
        }
    }
}
