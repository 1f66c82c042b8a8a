/*
 * Process-wide registry, created lazily on the first getInstance. getComponent returns the
 * earliest registered object that is an instance of the given class or interface, or null if none
 * matches. register keeps duplicates, so lookups always find the first one added.
 */
package com.s.sdk.component;

import java.util.ArrayList;
import java.util.List;

/**
 * 组件管理, 按类型查找已注册的对外组件
 */
public final class ComponentManager {
    private static ComponentManager instance;
    private final List<BaseComponent> components = new ArrayList<>();

    public static ComponentManager getInstance() {
        if (instance == null) {
            instance = new ComponentManager();
        }
        return instance;
    }

    public void register(BaseComponent component) {
        components.add(component);
    }

    public BaseComponent getComponent(Class<?> clazz) {
        for (BaseComponent c : components) {
            if (clazz.isInstance(c)) {
                return c;
            }
        }
        return null;
    }
}
