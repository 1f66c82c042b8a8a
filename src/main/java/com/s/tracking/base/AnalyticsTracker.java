/*
 * Abstract base for analytics trackers plugged in through AbstractTracker. Subclasses must supply
 * the SDK version, the preset properties and the user id. Each event method here only writes a
 * debug line with the concrete class name and its arguments, so a subclass overrides the methods
 * it actually reports. getTag returns PLUGIN_TRACK unless a subclass overrides it.
 */
package com.s.tracking.base;

import com.s.sdk.plugin.tracker.AbstractTracker;
import com.s.core.common.SLog;

import java.util.Date;
import java.util.TimeZone;

import org.json.JSONObject;

/**
 * 日志分析基类
 */
public abstract class AnalyticsTracker extends AbstractTracker {

    public JSONObject properties;

    /**
     * SDK的版本号
     */
    public abstract String getTrackSDKVersion();

    /**
     * 获取预置属性
     * @return 预置属性 JSONObject
     */
    public abstract JSONObject getPresetProperties();

    /**
     * 获取标签，默认为2
     */
    public int getTag() {
        return PLUGIN_TRACK;
    }

    /**
     * 获取用户ID
     */
    public abstract String getDistinctID();

    /**
     * 进入游戏
     */
    public void enterGame(String uid)
    {
        SLog.d(getClass().getName() + "->track enterGame uid:" + uid);
    }
    /**
     * 登陆
     */
    public void login(String uid)
    {
        SLog.d(getClass().getName() + "->track login uid:" + uid);
    }

    /**
     * 退出登录
     */
    public void logout()
    {
        SLog.d(getClass().getName() + "->track logout");
    }

    /**
     * 跟踪事件
     */
    public void track(String eventName)
    {
        SLog.d(getClass().getName() + "->track eventName:" + eventName);
    }

    /**
     * 跟踪日志
     */
    public void track(String eventName, JSONObject params)
    {
        // params.toString() is called directly, so a null params throws NullPointerException; the
        // longer overloads do the same with date.
        SLog.d(getClass().getName() + "->track eventName:" + eventName + ", params:" + params.toString());
    }

    public void track(String eventName, JSONObject params, Date date)
    {
        SLog.d(getClass().getName() + "->track eventName:" + eventName + ", params:" + params.toString() + ", date:" + date.toString());
    }
    public void track(String eventName, JSONObject params, Date date, TimeZone timeZone)
    {
        SLog.d(getClass().getName() + "->track eventName:" + eventName + ", params:" + params.toString() + ", date:" + date.toString() + ", timeZone=" + timeZone);
    }


    /**
     * 设置用户属性
     */
    public void userSet(JSONObject jsonObject)
    {
        // String concatenation prints a null jsonObject as "null" instead of throwing.
        SLog.d(getClass().getName() + "->track userSet jsonObject:" + jsonObject);
    }
}
