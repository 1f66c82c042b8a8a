/*
 * Base class for ad plugins that gives each ad operation a default body which only logs its
 * arguments through SLog, prefixed with the runtime class name. Subclasses override the operations
 * their ad network supports, and any they leave alone stay logging-only no-ops. setAdListener is
 * the only method that keeps state: it stores the listener that subclasses can notify of rewarded
 * video events. getTag reports the ads category to the Plugin framework.
 */
package com.s.core.plugin.ad;

import android.app.Activity;

import com.s.core.common.SLog;
import com.s.plugin.Plugin;

import java.util.Map;

public abstract class SBasePluginAd extends Plugin {
    public static String TAG = "AcmeSDKAds";
    public SIAdListener adListener;

    public SBasePluginAd() {

    }

    @Override
    public int getTag() {
        // PLUGIN_ADS is not declared here, so it comes from Plugin or a type it inherits.
        return PLUGIN_ADS;
    }

    public void setServerParameter(String parameter) {
        SLog.d(getClass().getName() + "->ad setServerParameter parameter=" + parameter);
    }

    public void setServerParameters(Map<String, String> parameters) {
        SLog.d(getClass().getName() + "->ad setServerParameters parameters=" + parameters);
    }

    public void setAdListener(SIAdListener adListener) {
        SLog.d(getClass().getName() + "->ad setAdListener adListener=" + adListener);
        // A later call replaces the earlier listener, and null is stored as given, so subclasses
        // must check adListener before calling it.
        this.adListener = adListener;
    }

    public void showRewardedVideoAd(String placementName) {
        SLog.d(getClass().getName() + "->ad showRewardedVideoAd placementName=" + placementName);
    }

    public void showOfferwallAd(String placementName) {
        SLog.d(getClass().getName() + "->ad showOfferwallAd placementName=" + placementName);
    }

    /**
     * The overloads differ only in how extra data is passed, as one string or as a map, and each
     * logs its own arguments.
     */
    public void showRewardedVideoAd(String placementName, String parameter) {
        SLog.d(getClass().getName() + "->ad showRewardedVideoAd placementName=" + placementName + ", parameter=" + parameter);
    }

    public void showRewardedVideoAd(String placementName, Map<String, String> parameters) {
        SLog.d(getClass().getName() + "->ad showRewardedVideoAd placementName=" + placementName + ", parameters=" + parameters);
    }

    public void enterGame(Map<String, String> params) {
        SLog.d(getClass().getName() + "->ad enterGame params=" + params);
    }

    public void hideBannerAd(Activity activity) {
        SLog.d(getClass().getName() + "->ad hideBannerAd");
    }

    public void showBannerAd(Activity activity) {
        SLog.d(getClass().getName() + "->ad showBannerAd");
    }

    public void destroyBannerAd(Activity activity) {
        SLog.d(getClass().getName() + "->ad destroyBannerAd");
    }
}
