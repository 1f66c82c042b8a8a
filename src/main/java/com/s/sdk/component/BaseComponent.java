/*
 * Base for components that report to the listener the host sets; _callback hands what and msg on
 * unchanged and drops them while no listener is set.
 */
package com.s.sdk.component;

import com.zaltevel.framework.SpadeSDKListener;

import java.util.Map;

/**
 * 对外组件基类, 插件结果经 _callback 交给游戏设置的监听
 */
public abstract class BaseComponent {
    private SpadeSDKListener listener;

    protected abstract int getTag();

    public void setListener(SpadeSDKListener listener) {
        this.listener = listener;
    }

    public void _callback(int what, Map<String, String> msg) {
        if (listener != null) {
            listener.onCallBack(what, msg);
        }
    }
}
