/*
 * Wraps the ThinkingData analytics SDK in a lazily created singleton so callers can track events
 * without checking whether the library is present or configured. init reads the app id and server
 * URL from JSON, then initSdk builds the SDK instance, enableAutoTrack turns on lifecycle events
 * and trackDeviceActivate records a first-time event, in that order. Until sdk is set, the
 * tracking, user and login methods return without doing anything and getDistinctId returns an
 * empty string. getPresetProperties and getEventPresetProperties throw instead.
 */
package com.s.thinking;

import android.content.Context;
import android.text.TextUtils;

import cn.thinkingdata.android.TDConfig;
import cn.thinkingdata.android.TDFirstEvent;
import cn.thinkingdata.android.TDPresetProperties;
import cn.thinkingdata.android.ThinkingAnalyticsSDK;

import com.s.core.common.SDataCenter;
import com.s.core.common.SLog;
import com.sdk.core.language.SLanguageFinal;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class ThinkingAnalyticsManager {
    /**
     * Created on the first getInstance call and reused after that.
     */
    private static ThinkingAnalyticsManager instance;
    /**
     * Stays null until initSdk finds the library and builds the SDK; every null check in this
     * class reads it.
     */
    public ThinkingAnalyticsSDK sdk;

    /**
     * Picks DEBUG or NORMAL SDK mode in initSdk; it is false unless set, which gives NORMAL.
     */
    private boolean debugMode;

    /**
     * Kept from initSdk so getEventPresetProperties can look up the app's version name.
     */
    private Context context;

    /**
     * The Class.forName probe leaves sdk null when the ThinkingData library is absent, so the
     * later null checks skip every SDK call rather than failing.
     */
    private void initSdk(Context context, String taAppId, String taServerUrl) {
        this.context = context;

        boolean isAddSdk = true;
        try {
            Class.forName("cn.thinkingdata.android.TDConfig");
        } catch (Exception e) {
            isAddSdk = false;
            SLog.i("ThinkingAnalyticsSDK未添加");
        }

        if(!isAddSdk) {
            this.sdk = null;
            return;
        }

        SLog.d("ThinkingAnalyticsSDK初始化");
        TDConfig config = TDConfig.getInstance(context, taAppId, taServerUrl);

        // When the language is 10 (Japanese), the SDK's default time zone is set to Asia/Tokyo instead of the
        // device zone.
        if (SDataCenter.getInstance().appInfo.language == SLanguageFinal.JAPANESE) {
            config.setDefaultTimeZone(TimeZone.getTimeZone("Asia/Tokyo"));
        }

        config.setMode(this.debugMode ? TDConfig.ModeEnum.DEBUG : TDConfig.ModeEnum.NORMAL);
        this.sdk = ThinkingAnalyticsSDK.sharedInstance(config);

        // A distinct id already held by SDataCenter is passed to the SDK so its events carry that
        // id.
        if (!TextUtils.isEmpty(SDataCenter.getInstance().getDistinctId())) {
            sdk.identify(SDataCenter.getInstance().getDistinctId());
        }
    }

    public static ThinkingAnalyticsManager getInstance() {
        if (instance == null) {
            instance = new ThinkingAnalyticsManager();
        }
        return instance;
    }


    public void trackDeviceActivate() {
        if (this.sdk == null) {
            return;
        }
        //设备激活 #event_name = device_activate
        //上报时间，格式：yyyy-MM-dd HH:mm:ss
        JSONObject properties = new JSONObject();
        try {
            // The time is formatted in the JVM's default time zone, not the SDK's configured one.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date currentTime = new Date(System.currentTimeMillis());
            String value = sdf.format(currentTime);
            properties.put("device_activate_time", value);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Sent as a TDFirstEvent named device_activate, the SDK's first-event type, with the
        // formatted activation time.
        TDFirstEvent event = new TDFirstEvent("device_activate", properties);
        this.sdk.track(event);
    }


    /**
     * Returns without initializing when either value is empty. ta_server_url falls back to
     * server_url only if an app id exists, so {"ta_appid":"a","server_url":"u"} initializes with
     * server "u". Setup goes through getInstance(), so the singleton is configured whichever
     * instance this is called on.
     */
    public void init(Context context, JSONObject initData) {
        String taAppId = initData.optString("ta_appid", "");
        String taServerUrl = initData.optString("ta_server_url", "");
        if (!TextUtils.isEmpty(taAppId) && TextUtils.isEmpty(taServerUrl)) {
            //从server_url获取
            taServerUrl = initData.optString("server_url", "");
        }
        if (TextUtils.isEmpty(taAppId) || TextUtils.isEmpty(taServerUrl)) {
            return;
        }
        SLog.d("ta_appid=" + taAppId + ", serverUrl=" + taServerUrl);

        ThinkingAnalyticsManager.getInstance().initSdk(context, taAppId, taServerUrl);
        ThinkingAnalyticsManager.getInstance().enableAutoTrack();
        ThinkingAnalyticsManager.getInstance().trackDeviceActivate();
    }

    public void login(String accountId) {
        if (this.sdk == null) {
            return;
        }
        this.sdk.login(accountId);
    }

    public void track(String eventName, JSONObject properties) {
        if (this.sdk == null) {
            return;
        }
        this.sdk.track(eventName, properties);
    }

    public void trackWithTime(String eventName, JSONObject properties, Date time) {
        if (this.sdk == null) {
            return;
        }
        this.sdk.track(eventName, properties, time);
    }

    public void trackWithTimeZone(String eventName, JSONObject properties, Date time, TimeZone timezone) {
        if (this.sdk == null) {
            return;
        }
        this.sdk.track(eventName, properties, time, timezone);
    }

    /**
     * Null properties are ignored.
     */
    public void userSet(JSONObject properties) {
        if (this.sdk == null) {
            return;
        }
        if (properties != null) {
            this.sdk.user_set(properties);
        }
    }


    public void enableAutoTrack() {
        if(this.sdk == null){
            return;
        }

        // Turns on four automatic events: app start, install, end and crash.
        List<ThinkingAnalyticsSDK.AutoTrackEventType> lists = new ArrayList<>();
        lists.add(ThinkingAnalyticsSDK.AutoTrackEventType.APP_START);
        lists.add(ThinkingAnalyticsSDK.AutoTrackEventType.APP_INSTALL);
        lists.add(ThinkingAnalyticsSDK.AutoTrackEventType.APP_END);
        lists.add(ThinkingAnalyticsSDK.AutoTrackEventType.APP_CRASH);

        this.sdk.enableAutoTrack(lists);
    }

    /**
     * Sends sdk_login with the uid; if adding it to the JSON fails, the error is only printed and
     * the event goes out anyway.
     */
    public void trackLogin(String uid) {
        if(this.sdk == null){
            return;
        }
        JSONObject properties = new JSONObject();
        //uid, 登录成功后的玩家 ID
        try {
            properties.put("uid", uid);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        this.sdk.track("sdk_login", properties);
    }

    /**
     * ta.getDistinctId()
     */
    public String getDistinctId() {
        if (this.sdk == null) {
            return "";
        }
        return this.sdk.getDistinctId();
    }

    /**
     * ta.track(eventName);
     */
    public void trackEvent(String eventName) {
        if (this.sdk == null) {
            return;
        }
        this.sdk.track(eventName);
    }

    /**
     * Adds app version, "#lib" and "#lib_version" to the SDK's event preset properties. A package
     * lookup failure is only logged and then skips all three keys, because "#app_version" is added
     * first. Throws when the SDK is not initialized or returns no presets.
     */
    public JSONObject getEventPresetProperties() {
        TDPresetProperties  properties = getPresetProperties();
        if(properties == null){
            throw new RuntimeException("预置属性为空");
        }
        JSONObject presetProperties = properties.toEventPresetProperties();
        try {
            presetProperties.put("#app_version", this.context.getPackageManager().getPackageInfo(this.context.getPackageName(), 0).versionName);
            presetProperties.put("#lib","Android");
            presetProperties.put("#lib_version", "2.8.1");
        } catch (Exception e) {
            SLog.d("Exception occurred in getting app version");
        }
        return presetProperties;
    }

    /**
     * ta.getPresetProperties()
     */
    public TDPresetProperties getPresetProperties() {
        // Throws instead of returning null, unlike the other methods, which return silently.
        if (this.sdk == null) {
            throw new RuntimeException("SThinkingAnalyticsManager未初始化");
        }
        return this.sdk.getPresetProperties();
    }

    public void logout() {
        if (this.sdk == null) {
            return;
        }
        // The sdk_logout event is tracked before logout is called on the SDK.
        trackEvent("sdk_logout");
        this.sdk.logout();
    }

}
