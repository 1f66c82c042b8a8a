/*
 * Forwards tracking calls to the ThinkingAnalyticsManager singleton, letting AbstractTracker
 * handle each call first. init loads the tracker config from SDataCenter. When that config is
 * absent it logs a warning and skips manager setup, but later calls still go to the manager.
 */
package com.s.plugin.track;

import android.app.Activity;

import com.s.core.common.SDataCenter;
import com.s.core.common.SLog;
import com.s.sdk.plugin.tracker.AbstractTracker;
import com.s.thinking.ThinkingAnalyticsManager;

import java.util.Date;
import java.util.TimeZone;

import org.json.JSONObject;

public class STrackWrapper extends AbstractTracker {

    @Override
    public String getTrackSDKVersion() {
        // A fixed version string reported for this wrapper.
        return "1.0.0";
    }

    @Override
    protected void init(Activity activity) {
        super.init(activity);
        // A null config means the manager is never initialised here, although every other method
        // still calls it.
        JSONObject config = SDataCenter.getInstance().getTrackSDKParams(activity);
        if( config == null ){
            SLog.w("ThinkingAnalyticsSDK参数未配置");
            return;
        }
        ThinkingAnalyticsManager.getInstance().init(activity, config);
    }

    @Override
    public void enterGame(String ID) {
        super.enterGame(ID);
        // Entering the game maps to the manager's login, which binds the ID. The wrapper's login
        // maps to trackLogin instead.
        ThinkingAnalyticsManager.getInstance().login(ID);
    }

    @Override
    public void login(String ID) {
        super.login(ID);
        ThinkingAnalyticsManager.getInstance().trackLogin(ID);
    }

    @Override
    public void logout() {
        super.logout();
        ThinkingAnalyticsManager.getInstance().logout();
    }

    @Override
    public void userSet(JSONObject properties) {
        super.userSet(properties);
        ThinkingAnalyticsManager.getInstance().userSet(properties);
    }

    @Override
    public void track(String event) {
        super.track(event);
        // A bare event name goes to trackEvent; the overloads below pick the manager method that
        // matches the extra arguments.
        ThinkingAnalyticsManager.getInstance().trackEvent(event);
    }

    @Override
    public void track(String event, JSONObject properties) {
        super.track(event, properties);
        ThinkingAnalyticsManager.getInstance().track(event,properties);
    }

    @Override
    public void track(String event, JSONObject properties, Date time) {
        super.track(event, properties, time);
        ThinkingAnalyticsManager.getInstance().trackWithTime(event,properties,time);
    }

    @Override
    public void track(String event, JSONObject properties, Date time, TimeZone tz) {
        super.track(event, properties, time, tz);
        ThinkingAnalyticsManager.getInstance().trackWithTimeZone(event,properties,time,tz);
    }

    @Override
    public String getDistinctID() {
        // Unlike the other overrides, this and getPresetProperties skip super and return the
        // manager's value directly.
        return ThinkingAnalyticsManager.getInstance().getDistinctId();
    }

    @Override
    public JSONObject getPresetProperties() {
        return ThinkingAnalyticsManager.getInstance().getEventPresetProperties();
    }
}
