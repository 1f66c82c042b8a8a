/*
 * Sends analytics events to the server through NetworkRequests with request type 2, parses each
 * reply with ServerResponse and logs whether it succeeded. The three-argument sendData posts the
 * four-argument one to the main looper without a listener; the four-argument one reports the
 * outcome to an optional SAnalyticsListener. sendLuaErrorData and sendReportData tie sending to
 * local storage helpers. A transport failure writes Lua error data back, while any server reply
 * deletes the stored entry, even a rejection. A diagnosis report is deleted only after a reply.
 */
package com.s.core.analytics;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.normevel.model.NetworkDiagnosis;
import com.normevel.model.ServerResponse;
import com.s.network.NetworkRequests;
import com.s.network.RequestCallback;
import com.s.core.common.SLog;
import com.s.core.helper.SLuaErrorDataHelper;
import com.s.core.helper.SNetworkConfigHelper;

import java.util.HashMap;
import java.util.Map;

public final class SAnalytics {

    /**
     * Returns right away; the request starts later on the main thread, and with no listener its
     * result is only logged.
     */
    public static void sendData(final Context context, final String eventName, final Map<String, String> params) {
        try {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    sendData(context, eventName, params, null);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A transport failure passes the request's errno and errmsg to the listener, and a reply with
     * success false passes the response's errno and errmsg; each path calls the listener at most
     * once.
     */
    public static void sendData(final Context context, final String eventName, final Map<String, String> params, final SAnalyticsListener callback) {
        NetworkRequests.requestWithParams(context, 2, eventName, params, new RequestCallback() {
            @Override
            public void onFailure(int errno, String errmsg) {
                SLog.e("Analytics " + eventName + " 提交失败，error is " + errmsg);
                if (callback != null) {
                    callback.onFailed(errno, errmsg);
                }
            }

            @Override
            public void onSuccess(String body) {
                ServerResponse response = new ServerResponse(body);
                if (response.success) {
                    SLog.i("Analytics " + eventName + " 提交成功");
                    if (callback != null) {
                        callback.onSuccess(response);
                    }
                } else {
                    SLog.e("Analytics " + eventName + " 提交失败，error is " + response.errmsg);
                    if (callback != null) {
                        callback.onFailed(response.errno, response.errmsg);
                    }
                }
            }
        });
    }

    public static void sendLuaErrorData(final Context context, final String luaErrorData) {
        // Null or empty data is skipped, so nothing is sent and storage is left alone.
        if (TextUtils.isEmpty(luaErrorData)) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("event_name", "gameLuaError");
        params.put("lua_err_data", luaErrorData);

        // Lua errors go to "clientevent2" with event_name "gameLuaError" and the raw data under
        // "lua_err_data".
        NetworkRequests.requestWithParams(context, 2, "clientevent2", params, new RequestCallback() {
            // On a transport failure the data is written back through SLuaErrorDataHelper.update
            // so it stays stored for a later attempt.
            @Override
            public void onFailure(int errno, String errmsg) {
                SLog.e("reportData clientevent2 提交失败，error is " + errmsg);

                // 提交失败, 继续缓存在本地
                SLuaErrorDataHelper.getInstance(context).update(luaErrorData);
            }

            // Any server reply deletes the stored copy, so data the server rejects is not sent
            // again.
            @Override
            public void onSuccess(String body) {
                ServerResponse response = new ServerResponse(body);
                if (response.success) {
                    SLog.i("reportData clientevent2 提交成功");
                } else {
                    SLog.e("reportData clientevent2 提交失败，error is " + response.errmsg);
                }

                // 服务器已响应, 删除在本地缓存的数据
                SLuaErrorDataHelper.getInstance(context).delete(luaErrorData);
            }
        });
    }

    public static void sendReportData(final Context context, final NetworkDiagnosis report) {
        if (report == null) {
            return;
        }

        // event_name "network" is added to the report's property map before it goes to
        // "clientevent".
        final Map<String, String> params = report.getPropertys();
        params.put("event_name", "network");
        NetworkRequests.requestWithParams(context, 2, "clientevent", params, new RequestCallback() {
            // Nothing is deleted on a transport failure, so the report stays with
            // SNetworkConfigHelper.
            @Override
            public void onFailure(int errno, String errmsg) {
                SLog.e("reportData clientevent 提交失败，error is " + errmsg);
            }

            // The report is deleted after any reply, whether success is true or false.
            @Override
            public void onSuccess(String body) {
                ServerResponse response = new ServerResponse(body);
                if (response.success) {
                    SLog.i("reportData clientevent 提交成功");
                } else {
                    SLog.e("reportData clientevent 提交失败，error is " + response.errmsg);
                }

                // 服务器已响应, 删除在本地缓存的数据
                SNetworkConfigHelper.getInstance(context).delete(report);
            }
        });
    }

}
