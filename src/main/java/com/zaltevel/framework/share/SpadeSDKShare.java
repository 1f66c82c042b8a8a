/*
 * Share facade registered under tag 1 that passes share requests to the SharePlugin from
 * PluginManager, throwing a RuntimeException if none is registered.
 */
package com.zaltevel.framework.share;

import com.s.sdk.component.BaseComponent;
import com.s.sdk.component.ComponentManager;
import com.sdk.core.plugin.share.SIShareFinal;
import com.sdk.core.plugin.share.SharePlugin;
import com.s.plugin.PluginManager;

import java.util.Map;

public final class SpadeSDKShare extends BaseComponent implements SIShareFinal {
    private static SpadeSDKShare instance;

    public static SpadeSDKShare getInstance() {
        if (instance == null) {
            instance = new SpadeSDKShare();
        }
        return instance;
    }

    private SharePlugin getPlugin() {
        // Looked up on each call, so it always reflects the current plugin registration rather
        // than one cached at construction.
        SharePlugin share = (SharePlugin) PluginManager.getInstance().findPluginByType(SharePlugin.class);
        if (share == null) {
            throw new RuntimeException("SPluginShare未初始化");
        }
        return share;
    }

    public SpadeSDKShare() {
        ComponentManager.getInstance().register(this);
    }

    @Override
    protected int getTag() {
        return 1;
    }

    public void doShare(Map<String, Object> params) {
        getPlugin().doShare(params);
    }

    /**
     * The three doShare overloads differ only in the share type argument: none, one int, or an int
     * array. Each is passed to the matching plugin overload with params untouched.
     */
    public void doShare(Map<String, Object> params, int shareType) {
        getPlugin().doShare(params, shareType);
    }

    public void doShare(Map<String, Object> params, int[] shareTypes) {
        getPlugin().doShare(params, shareTypes);
    }
}
