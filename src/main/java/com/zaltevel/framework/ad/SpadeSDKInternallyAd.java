/*
 * Ad facade registered with ComponentManager under tag 3 that forwards each call to the
 * SBasePluginAd found by PluginManager. The plugin is looked up again on every call, so a plugin
 * registered after this object exists is still used. A call made while none is registered throws a
 * RuntimeException. getInstance lazily creates one shared instance, but the constructor is public
 * and registers too, so each extra instance created with new registers again.
 */
package com.zaltevel.framework.ad;

import android.app.Activity;

import com.s.sdk.component.BaseComponent;
import com.s.sdk.component.ComponentManager;
import com.s.plugin.PluginManager;
import com.s.core.plugin.ad.SBasePluginAd;
import com.s.core.plugin.ad.SIAdListener;

import java.util.Map;

public final class SpadeSDKInternallyAd extends BaseComponent {
    private static SpadeSDKInternallyAd instance;

    public static SpadeSDKInternallyAd getInstance() {
        if (instance == null) {
            instance = new SpadeSDKInternallyAd();
        }
        return instance;
    }

    /**
     * Throws rather than returning null, so none of the forwarding methods below need their own
     * null check.
     */
    private SBasePluginAd getPlugin() {
        SBasePluginAd pluginAd = (SBasePluginAd) PluginManager.getInstance().findPluginByType(SBasePluginAd.class);
        if (pluginAd == null) {
            throw new RuntimeException("SBasePluginAd未初始化");
        }
        return pluginAd;
    }

    public SpadeSDKInternallyAd() {
        ComponentManager.getInstance().register(this);
    }

    @Override
    protected int getTag() {
        return 3;
    }

    // **************************************** 广告接口 ****************************************

    public void setServerParameter(String serverParameter) {
        getPlugin().setServerParameter(serverParameter);
    }

    public void setServerParameters(Map<String, String> params) {
        getPlugin().setServerParameters(params);
    }

    public void setInternallyAdListener(SIAdListener listener) {
        getPlugin().setAdListener(listener);
    }

    public void showRewardedVideoAd(String placement) {
        getPlugin().showRewardedVideoAd(placement);
    }

    /**
     * The three showRewardedVideoAd overloads differ only in how extra data travels: none, a
     * string map, or a single server parameter string. Each goes to the matching plugin overload
     * unchanged.
     */
    public void showRewardedVideoAd(String placement, final Map<String, String> params) {
        getPlugin().showRewardedVideoAd(placement, params);
    }

    public void showRewardedVideoAd(String placement, String serverParameter) {
        getPlugin().showRewardedVideoAd(placement, serverParameter);
    }

    public void showBannerAd(Activity activity) {
        getPlugin().showBannerAd(activity);
    }

    public void hideBannerAd(Activity activity) {
        getPlugin().hideBannerAd(activity);
    }

    public void destroyBannerAd(Activity activity) {
        getPlugin().destroyBannerAd(activity);
    }

    public void enterGame(Map<String, String> params) {
        getPlugin().enterGame(params);
    }
}
