/*
 * Each public method builds a payload and passes it to send, which wraps it with a callback type
 * and a code and hands the JSON string to MainActivity.unity3dSendMessage. The login type constant
 * comes from MainActivity, while the function, logout and switch-account types come from this
 * class. JSON errors are printed rather than thrown, so callers never see them.
 */
package com.velvenia.mygj;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 把SDK结果组装成一条JSON消息，经MainActivity.unity3dSendMessage发给Unity
 */
public class Unity3DCallback {
    public static final String CALLBACKTYPE_Func = "func";
    public static final String CALLBACKTYPE_Logout = "logout";
    public static final String CALLBACKTYPE_SwitchAccount = "switchAccount";

    // 发送 {"callbackType":type, "code":code, "data":data}
    private static void send(String callbackType, int code, Object data) {
        try {
            JSONObject jo = new JSONObject();
            jo.put("callbackType", callbackType);
            jo.put("code", code);
            // A JSONObject payload nests as an object, while logout's empty string goes in as a
            // plain string value under data.
            jo.put("data", data);
            MainActivity.unity3dSendMessage(jo.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // 通用功能回调, data 含 funcName 和 funcParams
    public static void doUnityfuncCallback(int code, JSONObject data) {
        send(CALLBACKTYPE_Func, code, data);
    }

    // 电量通知: battery 为 "0" 电量低, "1" 电量恢复
    public static void notifyBatteryChanged(int state) {
        try {
            JSONObject data = new JSONObject();
            JSONObject params = new JSONObject();
            // Sent as a string, so Unity sees "0" or "1" rather than a number.
            params.put("battery", String.valueOf(state));
            data.put("funcParams", params);
            data.put("funcName", "notifyBatteryChanged");
            doUnityfuncCallback(ErrorCode.SUCCESS, data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void doLoginResultCallback(int code, String token, String publisher, String platformId,
                                             String uid, String userId, String qqUid, String vtime, String mobile) {
        JSONObject data = new JSONObject();
        try {
            // JSONObject.put with a null value removes the key, so a null argument is left out of
            // the payload instead of being sent as null.
            data.put("token", token);
            data.put("publisher", publisher);
            data.put("platformId", platformId);
            data.put("uid", uid);
            data.put("userId", userId);
            data.put("qqUid", qqUid);
            data.put("vtime", vtime);
            data.put("mobile", mobile);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // If a put fails, the fields added before it are still sent.
        send(MainActivity.CALLBACKTYPE_Login, code, data);
    }

    public static void doSwitchAccountResultCallback(int code, String token, String publisher, String platformId, String userId) {
        JSONObject data = new JSONObject();
        try {
            data.put("token", token);
            data.put("publisher", publisher);
            data.put("platformId", platformId);
            data.put("userId", userId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        send(CALLBACKTYPE_SwitchAccount, code, data);
    }

    public static void doLogoutResultCallback(int code) {
        send(CALLBACKTYPE_Logout, code, "");
    }
}
