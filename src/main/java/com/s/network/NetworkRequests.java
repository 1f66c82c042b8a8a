/*
 * Sends API requests through one shared OkHttp client and hands results to a RequestCallback on
 * the main thread. requestWithParams and requestWithPlatformKey build the API url, buildAndSend
 * adds app and device fields, a timestamp and a signature, and getRequest or postRequest enqueue
 * the call and return a PendingRequest that can be sent again. Failures of requests aimed at the
 * current API url are reported and move SDataCenter to the next spare url; the first success
 * against a switched url reports it and clears the changed flag.
 */
package com.s.network;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.zaltevel.framework.SpadeSDK;
import com.s.plugin.PluginManager;
import com.s.core.common.SCoreInfo;
import com.s.core.common.SDataCenter;
import com.s.core.common.SLog;
import com.s.core.common.SParams;
import com.s.core.common.SUtils;
import com.s.core.helper.SDevicesHelper;
import com.s.core.helper.SPackageInfoHelper;
import com.s.core.notification.SNotificationCenter;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import com.sdk.core.plugin.platform.PlatformPlugin;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * 网络请求代理分发
 */
public final class NetworkRequests {
    private static final OkHttpClient client;

    static {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // Each timeout is 5 seconds, so a stalled connect, read or write ends in onFailure with an
        // IOException. The interceptor times chain.proceed, which returns once response headers
        // arrive, so the body download is not in the logged total.
        client = builder.connectTimeout(5, TimeUnit.SECONDS)
                .readTimeout(5, TimeUnit.SECONDS)
                .writeTimeout(5, TimeUnit.SECONDS)
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        Request request = chain.request();
                        long startMillis = System.currentTimeMillis();
                        Response response = chain.proceed(request);
                        long diffMillis = System.currentTimeMillis() - startMillis;
                        SLog.i(" \n Request Total Time = " + diffMillis + "ms");
                        return response;
                    }
                }).build();
    }

    /**
     * Sends to url unchanged with no caller params; commonParams decides whether the app and
     * device fields are added.
     */
    public static PendingRequest request(Context context, int type, String url, RequestCallback callback, boolean commonParams) {
        return buildAndSend(context, type, url, null, callback, commonParams);
    }

    /**
     * Always adds the common fields; url is a path segment placed between the app short name and
     * the platform key.
     */
    public static PendingRequest requestWithParams(Context context, int type, String url, Map<String, String> params, RequestCallback callback) {
        return requestWithPlatformKey(context, type, url, params, callback, true);
    }

    /**
     * 构造网络请求数据
     *
     * @param type       请求方式,1 get, 其他为 post
     * @param url        完整Url,不含后缀参数(get类型请求)
     * @param commonArgs 是否携带公共参数
     */
    public static PendingRequest buildAndSend(Context context, int type, String url, Map<String, String> params, RequestCallback callback, boolean commonArgs) {
        SParams sparams = new SParams<>(params);
        if (commonArgs) {
            SPackageInfoHelper shelper = new SPackageInfoHelper(context);
            sparams.put("vcode", shelper.getVersionCode() + "");
            sparams.put("vname", shelper.getVersionName());
            sparams.put("app_identifier", shelper.getPackageName());
            sparams.put("app_name", shelper.getAppName());
            sparams.put("chid", shelper.attainChannelFromMETAINF());//渠道id

            // Without a platform plugin nothing is sent: a RuntimeException reaches the caller.
            PlatformPlugin platformPlugin = (PlatformPlugin) PluginManager.getInstance().findPluginByType(PlatformPlugin.class);
            if (platformPlugin != null) { //取平台SDK版本
                sparams.put("vcc", platformPlugin.getPlatformSDKVersion());
            } else {
                throw new RuntimeException("获取平台实例为空");
            }
            sparams.put("vhc", SCoreInfo.getCoreVersion());
            sparams.put("os_platform", SCoreInfo.getOsPlatform());
            SDevicesHelper dtool = new SDevicesHelper(context);
            String udid = dtool.getDevicesId();
            // The OAID replaces the device id only when all three hold: not overseas, Android 9
            // (API 28) or higher, and a non-empty OAID.
            if (!SDataCenter.getInstance().isOverseas() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P
                    && !TextUtils.isEmpty(dtool.getOAID())) {// 国内优先用OAID
                udid = dtool.getOAID();
            }
            // The same id goes under both imei and udid.
            sparams.put("imei", udid);
            sparams.put("udid", udid);
            // aaid and vaid are left out when empty.
            if (!TextUtils.isEmpty(dtool.getAAID()))
                sparams.put("aaid", dtool.getAAID());
            if (!TextUtils.isEmpty(dtool.getVAID()))
                sparams.put("vaid", dtool.getVAID());
            sparams.put("mac", dtool.getMacAddress());
            sparams.put("device", android.os.Build.MODEL);
            sparams.put("os_platform", SCoreInfo.getOsPlatform());
            sparams.put("os_vname", Build.VERSION.RELEASE);
            sparams.put("os_vcode", Build.VERSION.SDK_INT + "");
            sparams.put("resolution", dtool.getScreenResolution("*"));
            sparams.put("net_env", dtool.getNetworkType());
            sparams.put("net_market", dtool.getSubscriberId());
            sparams.put("os_brand", Build.BRAND);
            sparams.put("android_id", dtool.getAndroidId());
            sparams.put("debug", SDataCenter.getInstance().isDebug() ? "1" : "0"); //是否调试环境

            sparams.put("lang", SDataCenter.getInstance().getLanguageString()); //当前语言

            sparams.put("uuid", SDataCenter.getInstance().getUuid());

            sparams.putAll(platformPlugin.getCustomRequestParams());
        }

        //平台签名规则由平台以下三个参数产生
        String st = System.currentTimeMillis() + "";
        // Signing trace: with short name g and time T, inner = MD5(g + T) and stoken =
        // MD5(sContent + inner), where sContent is the sign string of getSignParams taken after
        // stime is set.
        sparams.put("stime", st);
        SParams<String, String> tmpParams = new SParams<>(sparams.getSignParams());
        String sContent = tmpParams.toSignString();
        String md5 = SUtils.getMD5(SDataCenter.getInstance().getAppInfo().shortName + st);
        md5 = SUtils.getMD5(sContent + md5);
        // stoken is added only after sContent is built, so it never signs itself.
        sparams.put("stoken", md5);

        // Any type other than 1 is sent as POST, so the returned PendingRequest always has type 1
        // or 2.
        if (type != 1) { //1为get类型请求，默认为post类型请求
            return postRequest(url, sparams.toMap(), callback);
        } else {
            return getRequest(url, sparams.toMap(), callback);
        }
    }

    public static PendingRequest getRequest(final String url, Map<String, String> params, final RequestCallback callback) {
        // Created per call and bound to the main Looper, so the callback runs on the main thread
        // even though OkHttp calls back on its own thread.
        final CallbackHandler handler = new CallbackHandler(callback);
        SParams sparams = new SParams<>(params);
        String fullUrl = "";
        // Example: "u?a=1" gives "u?a=1&" plus the query, and "u" gives "u?" plus the query.
        if (url.contains("?"))
            fullUrl = url + "&" + sparams.toQueryString();
        else
            fullUrl = url + "?" + sparams.toQueryString();

        SLog.d(" \n GET:\n " + fullUrl);

        Request request = new Request.Builder().url(fullUrl).get().build();
        // enqueue returns at once; the handlers below run later on an OkHttp thread.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                SLog.d(" \n " + String.format("onFailure----url:%s  \nerrorMessage:%s\n", url, e.getMessage()));
                // Only requests whose url starts with the current API url are reported; calls to
                // other hosts fail without a report.
                if (url.startsWith(SDataCenter.getInstance().getApiURL())) {
                    SpadeSDK.getInstance().reportRequestError(url, call.hashCode(), e.getMessage());
                }
                if (callback != null) {
                    // For a network failure the status given is the call's hash code, not an HTTP
                    // status.
                    handler.dispatchFailure(call.hashCode(), e.getMessage());
                }

                //尝试切换备用url
                switchToSpareUrl(url);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // With no callback, the body is not read (only closed). HTTP errors are then neither
                // reported nor trigger a spare URL switch.
                if (callback != null) {
                    // Success means a 2xx status; any other status goes to the failure branch with
                    // the HTTP code and reason.
                    if (response.isSuccessful()) {
                        ResponseBody body = response.body();

                        // The body is read fully here on the OkHttp thread, so the main thread
                        // only receives the finished string.
                        String respStr = body.string();
                        SLog.d(" \n " + String.format("onSuccess----url:%s  \n statusCode:%s  \n response:%s", url, response.code(), respStr));
                        handler.dispatchSuccess(respStr);
                        SDataCenter dataCenter = SDataCenter.getInstance();
                        // After a spare switch the flag stays set until a successful response
                        // comes from a url containing the new API url; that one reports it and
                        // clears the flag, so later successes do not report it again.
                        if (dataCenter.isApiUrlChanged() && !TextUtils.isEmpty(url) && url.contains(dataCenter.getApiURL())) {
                            SpadeSDK.getInstance().reportNetworkData(SDataCenter.getInstance().getApiURL());
                            dataCenter.setApiUrlChanged(false);
                        }
                    } else {
                        SLog.d(" \n " + String.format("onFailure----url:%s  \n statusCode:%s  \n response:%s", url, response.code(), response.message()));
                        if (url.startsWith(SDataCenter.getInstance().getApiURL())) {
                            SpadeSDK.getInstance().reportRequestError(url, response.code(), response.message());
                        }
                        handler.dispatchFailure(response.code(), response.message());

                        //尝试切换备用url
                        switchToSpareUrl(url);

                    }
                }
                // Gives the connection back to the pool, also when the body was not read.
                response.close();
            }
        });

        // Returned before any response arrives; its callback is the caller's own, not the handler.
        return new PendingRequest(1, url, null, callback);
    }

    /**
     * 尝试切换备用url
     */
    private static void switchToSpareUrl(String url) {
        // Moves the API url to the next spare in a ring. Example with three spares and stored
        // index 3: index resets to 0, spares[0] becomes the API url, and 1 is stored for next
        // time.
        try {
            if (SDataCenter.getInstance().getSpareURLs() != null && SDataCenter.getInstance().getSpareURLs().length > 0) {
                // A url not starting with the current API url, such as one built before a switch,
                // leaves the state alone.
                if (url.startsWith(SDataCenter.getInstance().getApiURL())) {
                    int index = SDataCenter.getInstance().getSpareURLIndex();
                    if (index >= SDataCenter.getInstance().getSpareURLs().length) {
                        index = 0;
                    }

                    if (SDataCenter.getInstance().getSpareURLs().length > 0
                            && index < SDataCenter.getInstance().getSpareURLs().length) {
                        SDataCenter.getInstance().setApiUrlChanged(true);
                        SDataCenter.getInstance().setApiURL(SDataCenter.getInstance().getSpareURLs()[index]);
                        // Listeners receive the index of the spare now in use; the stored index is
                        // one past it.
                        SNotificationCenter.getInstance().post("spare_url_changed", index);
                        SDataCenter.getInstance().setSpareURLIndex(index + 1);
                    }

                }
            }
        } catch (Exception e) {
            // Any exception here is printed and swallowed, so a failed switch never reaches the
            // OkHttp callback.
            e.printStackTrace();
        }
    }

    public static PendingRequest requestWithPlatformKey(Context context, int type, String url, Map<String, String> params, RequestCallback callback, boolean commonParams) {
        PlatformPlugin platformPlugin = (PlatformPlugin) PluginManager.getInstance().findPluginByType(PlatformPlugin.class);
        if (platformPlugin != null) {
            String platformKey = platformPlugin.getPlatformKey();

            String appId = SDataCenter.getInstance().getAppInfo().shortName;

            // Example: API url A/, short name g, url login and key k give A/g/login/k; the API url
            // is read at call time, so a spare switch affects later requests.
            String pUrl = SDataCenter.getInstance().getApiURL() + appId + "/" + url + "/" + platformKey;
            return buildAndSend(context, type, pUrl, params, callback, commonParams);
        } else {
            throw new RuntimeException("获取平台实例为空");
        }
    }

    public static PendingRequest postRequest(String url, Map<String, String> params, RequestCallback callback) {
        // Logged in query form for reading only; the request itself carries the fields as a form
        // body.
        SLog.d(" \n POST:\n " + url + "?" + new SParams<>(params).toLogString());
        final CallbackHandler handler = new CallbackHandler(callback);
        FormBody.Builder formBuilder = new FormBody.Builder();
        if (params != null && !params.isEmpty()) {
            for (String key : params.keySet()) {
                // Entries with a null key or value are left out of the form.
                if (key != null && params.get(key) != null)
                    formBuilder.add(key, params.get(key));
            }
        }
        FormBody body = formBuilder.build();
        Request request = new Request.Builder().url(url).post(body).build();
        // Results are handled as in getRequest: hash code on network failure, HTTP code otherwise,
        // with reporting and spare switching for the current API url.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                SLog.d(" \n " + String.format("onFailure----url:%s  \nerrorMessage:%s\n", url, e.getMessage()));
                if (url.startsWith(SDataCenter.getInstance().getApiURL())) {
                    SpadeSDK.getInstance().reportRequestError(url, call.hashCode(), e.getMessage());
                }
                if (callback != null) {
                    handler.dispatchFailure(call.hashCode(), e.getMessage());
                }

                //尝试切换备用url
                switchToSpareUrl(url);

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (callback != null) {
                    if (response.isSuccessful()) {
                        ResponseBody body = response.body();

                        String respStr = body.string();
                        SLog.d(" \n " + String.format("onSuccess----url:%s  \n statusCode:%s  \n response:%s", url, response.code(), respStr));
                        handler.dispatchSuccess(respStr);
                        SDataCenter dataCenter = SDataCenter.getInstance();
                        if (dataCenter.isApiUrlChanged() && !TextUtils.isEmpty(url) && url.contains(dataCenter.getApiURL())) {
                            SpadeSDK.getInstance().reportNetworkData(SDataCenter.getInstance().getApiURL());
                            dataCenter.setApiUrlChanged(false);
                        }
                    } else {
                        SLog.d(" \n " + String.format("onFailure----url:%s  \n statusCode:%s  \n response:%s", url, response.code(), response.message()));
                        if (url.startsWith(SDataCenter.getInstance().getApiURL())) {
                            SpadeSDK.getInstance().reportRequestError(url, response.code(), response.message());
                        }
                        handler.dispatchFailure(response.code(), response.message());

                        switchToSpareUrl(url);
                    }
                }
                response.close();
            }
        });

        // params is the map given, which from buildAndSend already holds stime and stoken, so
        // execute resends the same signed fields.
        return new PendingRequest(2, url, params, callback);
    }

}
