/*
 * Base class for analytics plugins: each hook (event tracking, user properties, login, logout,
 * entering the game) has a default body that only writes a debug line through SLog prefixed with
 * the runtime class name, so a subclass overrides just the hooks its analytics SDK supports.
 * Subclasses must still supply the analytics SDK version, the visitor id and the preset
 * properties, and getTag reports every tracker as PLUGIN_TRACK.
 */
package com.s.sdk.plugin.tracker;

import com.s.core.common.SLog;
import com.s.plugin.Plugin;

import java.util.Date;
import java.util.TimeZone;

import org.json.JSONObject;

/**
 * 底层SDK要实现的第三方数据追踪的抽象类，若集成了第三方数据服务，需继承该类，并实现其中的抽象方法
 */
public abstract class AbstractTracker extends Plugin{

    public JSONObject properties;

    /**
     * 自定义的事件追踪
     *
     * @param eventName     事件id
     * @param properties    事件参数
     * @param date          事件发生的时间
     * @param timeZone      事件发生所在的时区
     */
    public void track(String eventName, JSONObject properties, Date date, TimeZone timeZone) {
        // The default only logs; properties and date must be non-null because toString is called
        // on them, while a null timeZone is simply concatenated as "null".
        SLog.d(getClass().getName() + "->track eventName:" + eventName + ", params:" + properties.toString() + ", date:" + date.toString() + ", timeZone=" + timeZone);
    }

    /**
     * 自定义的事件追踪
     */
    public void track(String eventName, JSONObject properties, Date date) {
        SLog.d(getClass().getName() + "->track eventName:" + eventName + ", params:" + properties.toString() + ", date:" + date.toString());
    }

    /**
     * 自定义的事件追踪
     */
    public void track(String eventName, JSONObject properties) {
        SLog.d(getClass().getName() + "->track eventName:" + eventName + ", params:" + properties.toString());
    }

    /**
     * 自定义的事件追踪
     */
    public void track(String eventName) {
        SLog.d(getClass().getName() + "->track eventName:" + eventName);
    }

    /**
     * 设置用户自定义属性
     */
    public void userSet(JSONObject properties) {
        // Unlike the track overloads, properties is concatenated rather than passed to toString,
        // so a null value is logged as "null" instead of throwing.
        SLog.d(getClass().getName() + "->track userSet jsonObject:" + properties);
    }

    /**
     * 在统计时为其分配账号id
     */
    public void login(String uid) {
        SLog.d(getClass().getName() + "->track login uid:" + uid);
    }

    /**
     * 接管SDK的第三方登出接口
     */
    public void logout() {
        SLog.d(getClass().getName() + "->track logout");
    }

    /**
     * 在进入游戏后，可在数据统计时为其分配账号角色
     */
    public void enterGame(String uid) {
        SLog.d(getClass().getName() + "->track enterGame uid:" + uid);
    }

    /**
     * 如果集成了数据分析平台，请重写获取分析SDK版本号的方法
     */
    public abstract String getTrackSDKVersion();

    /**
     * 返回分析SDK的访客id
     */
    public abstract String getDistinctID();

    /**
     * 返回分析SDK自带的预置属性
     */
    public abstract JSONObject getPresetProperties();

    @Override
    public int getTag() {
        return PLUGIN_TRACK;
    }
}
