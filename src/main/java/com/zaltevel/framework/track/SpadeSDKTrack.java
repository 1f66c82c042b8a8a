/*
 * Tracking facade registered under tag 2 that forwards identity and event calls to the
 * AbstractTracker from PluginManager. Unlike the ad, platform and share facades, it tolerates a
 * missing tracker: each method does nothing, or returns null for getDistinctId and
 * getPresetProperties. The account id is the only state it holds itself, and setting it also calls
 * enterGame with that id.
 */
package com.zaltevel.framework.track;

import com.s.sdk.component.BaseComponent;
import com.s.sdk.component.ComponentManager;
import com.s.sdk.plugin.tracker.AbstractTracker;
import com.s.plugin.PluginManager;
import com.s.core.common.SDataCenter;

import java.util.Date;
import java.util.TimeZone;

import org.json.JSONObject;

public final class SpadeSDKTrack extends BaseComponent {
    private static SpadeSDKTrack instance;
    private String accountId;

    public static SpadeSDKTrack getInstance() {
        if (instance == null) {
            instance = new SpadeSDKTrack();
        }
        return instance;
    }

    private AbstractTracker getPlugin() {
        // Returns null when no tracker is registered. Callers check that and then look the tracker
        // up a second time for the actual call.
        return (AbstractTracker) PluginManager.getInstance().findPluginByType(AbstractTracker.class);
    }

    public SpadeSDKTrack() {
        ComponentManager.getInstance().register(this);
    }

    @Override
    protected int getTag() {
        return 2;
    }

    public String getDistinctId() {
        if (getPlugin() == null) {
            return null;
        }
        return getPlugin().getDistinctID();
    }

    public void setDistinctId(String distinctId) {
        // Writes to SDataCenter only and does not call the tracker, whereas getDistinctId reads
        // from the tracker.
        SDataCenter.getInstance().setDistinctId(distinctId);
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
        // The id is stored even when no tracker is registered, in which case this enterGame call
        // does nothing. A null id is stored and forwarded as null.
        this.enterGame(accountId);
    }

    public void login(String loginId) {
        if (getPlugin() == null) {
            return;
        }
        getPlugin().login(loginId);
    }

    public void track(String event) {
        if (getPlugin() == null) {
            return;
        }
        getPlugin().track(event);
    }

    public void track(String event, JSONObject properties) {
        if (getPlugin() == null) {
            return;
        }
        getPlugin().track(event, properties);
    }

    public void track(String event, JSONObject properties, Date eventTime) {
        if (getPlugin() == null) {
            return;
        }
        getPlugin().track(event, properties, eventTime);
    }

    public void track(String event, JSONObject properties, Date eventTime, TimeZone timeZone) {
        if (getPlugin() == null) {
            return;
        }
        getPlugin().track(event, properties, eventTime, timeZone);
    }

    public JSONObject getPresetProperties() {
        if (getPlugin() == null) {
            return null;
        }
        return getPlugin().getPresetProperties();
    }

    public void logout() {
        if (getPlugin() == null) {
            return;
        }
        getPlugin().logout();
    }

    public void enterGame(String rid) {
        if (getPlugin() == null) {
            return;
        }
        getPlugin().enterGame(rid);
    }

    public void userSet(JSONObject properties) {
        if (getPlugin() == null) {
            return;
        }
        getPlugin().userSet(properties);
    }

}
