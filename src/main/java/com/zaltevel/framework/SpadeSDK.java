/*
 * Single entry point for the host game: the lazily built singleton first loads plugin wrappers and
 * creates the platform, share, track and ad singletons. init stores the Activity as context, fills
 * SDataCenter from params, assembles and pings the API URL set, then dispatches init to plugins;
 * the report, settings and default-dialog methods read that context, so init must come first.
 * Protocol consent is kept in the "s_sdk_data" preferences, checked by isAgreedProtocols and
 * written by the dialog callback. Network diagnoses and Lua errors are read back from helper
 * stores and sent through SAnalytics, while request errors are throttled per URL and sent as track
 * events.
 */
package com.zaltevel.framework;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.icu.text.SimpleDateFormat;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.zaltevel.framework.ad.SpadeSDKInternallyAd;
import com.zaltevel.framework.platform.SpadeSDKPlatform;
import com.zaltevel.framework.share.SpadeSDKShare;
import com.zaltevel.framework.track.SpadeSDKTrack;
import com.s.core.monitor.PingReporter;
import com.s.sdk.ui.ChoiceListener;
import com.s.sdk.ui.ProtocolDialog;
import com.s.core.analytics.SAnalytics;
import com.s.core.common.SDataCenter;
import com.s.core.common.SLog;
import com.s.core.common.SUtils;
import com.s.core.common.SdkVersion;
import com.s.core.helper.SLuaErrorDataHelper;
import com.s.core.helper.SNetworkConfigHelper;
import com.s.plugin.PluginManager;
import com.normevel.model.NetworkDiagnosis;
import com.normevel.model.RegionConfig;
import com.sdk.netease.LDNetDiagnoService.NetDiagnoListener;
import com.sdk.netease.LDNetDiagnoService.NetDiagnoService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Spade SDK统一引用类
 *
 */
public final class SpadeSDK {

    /**
     * Set only by init; reports and settings navigation use it, so calling them before init leaves
     * it null.
     */
    private Context context;
    private static SpadeSDK sInstance;

    /**
     * Runs once, on the first getInstance call, so every singleton touched here exists before any
     * caller can reach the SDK.
     */
    private SpadeSDK() {
        PluginManager.getInstance().loadWrappers();
        SpadeSDKPlatform.getInstance();//初始加载platform类
        SpadeSDKShare.getInstance();
        SpadeSDKTrack.getInstance();
        SpadeSDKInternallyAd.getInstance();//初始加载ad类
    }

    public static final SpadeSDK getInstance() {
        if (sInstance == null) {
            sInstance = new SpadeSDK();
        }
        return sInstance;
    }

    // ==================================== 生命周期 - Start ==========================================

    /**
     * 其他生命周期方法、请通过PluginWrapper扩展
     */

    public final void init(Activity activity, Map<String, String> params) {
        this.context = activity;
        if (params == null) {
            // Only context has been assigned at this point; SDataCenter stays untouched and
            // nothing is pinged or dispatched.
            throw new RuntimeException("初始化参数为空");
        }
        SDataCenter.getInstance().setAppInfo(new RegionConfig(params));//设置应用信息
        // Domestic setup with no spare URLs and a primary URL containing "//smi" derives one spare
        // by replacing every "//smi" with "//smilb"; an overseas setup, or a primary URL without
        // that marker, gets no derived spare.
        if (!SDataCenter.getInstance().isOverseas()) {
            String[] spareUrls = SDataCenter.getInstance().getSpareURLs();
            if (spareUrls.length <= 0) {
                String apiUrl = SDataCenter.getInstance().getApiURL();
                if (apiUrl.contains("//smi")) {
                    String lbApiUrl = apiUrl.replace("//smi", "//smilb");
                    setSpareURLs(new String[]{lbApiUrl});
                }
            }
        }
        // Whenever any spare exists, given or derived, the primary URL is appended last, so spares
        // [A] with primary B become [A, B] and all of them get pinged below.
        if (SDataCenter.getInstance().getSpareURLs().length > 0) {
            String apiUrl = SDataCenter.getInstance().getApiURL();
            List<String> list = new ArrayList<>(Arrays.asList(SDataCenter.getInstance().getSpareURLs()));
            list.add(apiUrl);
            String[] allUrls = list.toArray(new String[list.size()]);
            setSpareURLs(allUrls);
        }
        // Each URL is pinged on its own background thread; with no spares only the primary URL is
        // pinged.
        if (SDataCenter.getInstance().getSpareURLs().length > 0) {
            pingUrls(SDataCenter.getInstance().getSpareURLs());
        } else {
            ping(SDataCenter.getInstance().getApiURL());
        }
        // Plugins receive init only after the URL configuration and ping launches, so they see the
        // final spare list.
        PluginManager.getInstance().dispatchInit(activity);
    }

    /**
     * 设置域名
     *
     * @param apiURL 域名
     */
    public void setApiURL(String apiURL) {
        SDataCenter.getInstance().setApiURL(apiURL);
    }

    /**
     * 设置备用域名
     *
     * @param spareURLs 域名数组
     */
    public void setSpareURLs(String[] spareURLs) {
        SDataCenter.getInstance().setSpareURLs(spareURLs);
    }

    /**
     * 设置协议地址
     *
     * @param ptivacyUrl 隐私保护协议
     * @param policyUrl  用户协议
     */
    public void setProtocols(String ptivacyUrl, String policyUrl) {
        SDataCenter.getInstance().setPrivacyUrl(ptivacyUrl);
        SDataCenter.getInstance().setPolicyUrl(policyUrl);
    }

    /**
     * 未同意协议时弹出协议弹窗，已同意时直接回调
     *
     * @param context  为空时使用初始化时的Activity
     * @param listener 用户同意协议后回调
     */
    public void showProtocolDialog(Context context, final SProtocolListener listener) {
        // A null argument falls back to the Activity stored by init.
        Context mContext = context != null ? context : this.context;
        if (isAgreedProtocols(mContext)) {
            SLog.i("agreed");
            if (listener != null) {
                listener.onAccepted();
            }
            return;
        }
        // With either protocol URL missing, the method returns without showing a dialog and
        // without calling the listener.
        if (TextUtils.isEmpty(SDataCenter.getInstance().getPrivacyUrl()) ||
                TextUtils.isEmpty(SDataCenter.getInstance().getPolicyUrl())) {
            return;
        }
        new ProtocolDialog(mContext, SDataCenter.getInstance().getPrivacyUrl(), SDataCenter.getInstance().getPolicyUrl(), new ChoiceListener() {
            @Override
            public void ChosenResult(boolean isAccepted) {
                if (isAccepted) {
                    SLog.i("同意协议");
                    try {
                        // Agreement is stored as is_agreed = 1 in the same preferences that
                        // isAgreedProtocols reads.
                        SharedPreferences sp = mContext.getSharedPreferences("s_sdk_data", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = sp.edit();
                        editor.putInt("is_agreed", 1);
                        // The android.icu SimpleDateFormat used here needs API 24; below it
                        // pro_version is not written and stays at its default of 0.
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                            SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
                            Date now = new Date();
                            String nowStr = formatter.format(now);
                            // A configured protocol version of 0 is replaced by today's date
                            // formatted as an eight-digit yyyyMMdd integer.
                            int version = SDataCenter.getInstance().getProtocolVersion() == 0 ? Integer.parseInt(nowStr) : SDataCenter.getInstance().getProtocolVersion();
                            editor.putInt("pro_version", version);
                        }
                        editor.commit();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (listener != null) {
                        listener.onAccepted();
                    }
                } else {
                    SLog.i("拒绝协议");
                    // Refusal ends the whole process with status 0, and the listener is never
                    // called.
                    System.exit(0);
                }
            }
        }).show();
    }

    /**
     * 判断用户是否已经同意协议
     *
     * @return true 同意， false 没同意
     */
    private boolean isAgreedProtocols(Context context) {
        // Any exception while reading preferences falls through to false, which makes the dialog
        // show again.
        try {
            SharedPreferences sp = context.getSharedPreferences("s_sdk_data",
                    Context.MODE_PRIVATE);
            int isAgreed = sp.getInt("is_agreed", 0);
            if (1 == isAgreed) {
                int proVersion = sp.getInt("pro_version", 0);
                // A stored version of 0 never triggers a re-prompt here; for example, stored 3
                // with configured 5 returns false and the dialog appears again.
                if (proVersion < SDataCenter.getInstance().getProtocolVersion() && proVersion != 0) {//已保存的协议版本较低，需要重新弹窗
                    return false;
                }
                if (SDataCenter.getInstance().getProtocolVersion() == 0) {
                    return true;
                }
                // Reached with stored 0 or a stored version above the configured one; it is
                // overwritten, so stored 0 with configured 5 saves 5 and returns true.
                if (proVersion != SDataCenter.getInstance().getProtocolVersion()) {
                    SharedPreferences.Editor editor = sp.edit();
                    editor.putInt("pro_version", SDataCenter.getInstance().getProtocolVersion());
                    editor.commit();
                }
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 是否是海外环境
     *
     * @param isOverseas true为是，false 否
     */
    public void setOverseas(boolean isOverseas) {
        SDataCenter.getInstance().setOverseas(isOverseas);
    }

    /**
     * Sets the certification color and then applies the same value as the dialog main color.
     */
    @Deprecated
    public final void setCertificateColor(int color) {
        //设置实名认证主色调
        SDataCenter.getInstance().setCertificationColor(color);
        //设置弹窗主色调
        setDialogMainColor(color);
    }

    /**
     * 设置弹窗主色调
     */
    public final void setDialogMainColor(int color) {
        SDataCenter.getInstance().setDialogMainColor(color);
    }

    /**
     * 是否为debug模式
     */
    public final void setDebug(boolean debug) {
        SDataCenter.getInstance().setDebug(debug);
    }

    /**
     * 获取sdk版本号
     *
     * @return sdk版本号
     */

    public final String getSDKVersion() {
        return SdkVersion.getVersion();
    }

    /**
     * 平台适配器 - 释放
     */
    public final void release() {
        PluginManager.getInstance().dispatchRelease();
    }

    // ==================================== 生命周期 - End ============================================
    public boolean iSScreenShotEnabled() {
        return SDataCenter.getInstance().isScreenShotEnabled();
    }

    /**
     * 分发调用持久化的网络监测
     */
    public void reportNetworkData(String hostUrl) {
        // Nothing runs, neither stored sends nor a new diagnosis, when the host is empty or net
        // reporting is disabled in SDataCenter.
        if (TextUtils.isEmpty(hostUrl)) {
            return;
        }
        if (!SDataCenter.getInstance().isNetReportEnabled()) {
            return;
        }
        try {
            List<String> list = SNetworkConfigHelper.getInstance(context).query();
            if (list != null && !list.isEmpty()) {
                for (String json : list) {
                    NetworkDiagnosis storedData = new NetworkDiagnosis(json);
                    // Matching is by substring: a stored entry is sent when its hostName appears
                    // anywhere inside hostUrl.
                    if (hostUrl.contains(storedData.hostName)) {
                        SAnalytics.sendReportData(context, storedData);
                    }
                }
            }
        } catch (Exception e) {
            SLog.e("SNetworkDBHelper调用出错");
            e.printStackTrace();
        }
        // A fresh diagnosis starts even after the stored sends above, whether they succeeded or
        // not.
        getNetworkInfoAndReport(hostUrl);
    }

    /**
     * The host is passed through SUtils.formatHost before diagnosis; constructor or execute
     * failures are logged and swallowed.
     */
    private void getNetworkInfoAndReport(final String hostUrl) {
        if (TextUtils.isEmpty(hostUrl)) {
            return;
        }
        try {
            NetDiagnoService netDignose = new NetDiagnoService(context, SUtils.formatHost(hostUrl), new NetDiagnoListener() {
                @Override
                public void OnNetDiagnoUpdated(String s) {
                }

                @Override
                public void OnNetDiagnoFinished(NetworkDiagnosis networkData) {
                    // A result with an empty hostName is not stored, but stored entries are still
                    // re-sent below.
                    if (!TextUtils.isEmpty(networkData.hostName)) {
                        SNetworkConfigHelper.getInstance(context).update(networkData);
                    }

                    if (hostUrl != null) {
                        // The store is read again after the update, so entries matching the host
                        // are sent here as well, including the one just merged in.
                        List<String> list = SNetworkConfigHelper.getInstance(context).query();
                        if (list != null && list.size() > 0) {
                            for (String json : list) {
                                NetworkDiagnosis storedData = new NetworkDiagnosis(json);
                                if (hostUrl.contains(storedData.hostName)) {
                                    SAnalytics.sendReportData(context, storedData);
                                }
                            }
                        }
                    }
                }
            });
            netDignose.setDetailed(false);
            netDignose.execute(new String[0]);
        } catch (Exception e) {
            SLog.e("LDNetDiagnoService调用出错");
            e.printStackTrace();
        }
    }


    /**
     * 分发调用持久化的lua错误
     *
     * @param eventName    上报的通用事件标识
     * @param eventContent 需要上报的内容
     */
    public void reportClientEvent(String eventName, String eventContent) {
        // Every stored Lua error is sent whatever eventName is; eventContent is added only for
        // "gameLuaError" and only when no stored entry already equals it, so that content is sent
        // once per call, not twice.
        try {
            List<String> list = SLuaErrorDataHelper.getInstance(context).query();
            boolean isRepeat = false;
            if (list != null && list.size() > 0) {
                for (String json : list) {
                    if (eventName.equals("gameLuaError") && json.equals(eventContent)) {
                        isRepeat = true;
                    }
                    SAnalytics.sendLuaErrorData(context, json);
                }
            }
            if (eventName.equals("gameLuaError") && !isRepeat) {
                SAnalytics.sendLuaErrorData(context, eventContent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 使用ping命令获取网络质量情况数据，每次发包个数，超时时间
     *
     * @param hostUrl  域名url
     * @param count    每次发包个数
     * @param duration 超时时间
     */
    public void ping(String hostUrl, int count, int duration) {
        // Each call starts its own thread and returns at once; the ping result is handled entirely
        // by PingReporter.
        new Thread(new Runnable() {
            @Override
            public void run() {
                PingReporter.report(hostUrl, count, duration);
            }
        }).start();
    }

    /**
     * 使用ping命令获取网络质量情况数据,默认每次5个包
     *
     * @param hostUrl 域名url
     */
    public void ping(String hostUrl) {
        // Defaults to 5 packets and a duration of 0.
        ping(hostUrl, 5, 0);
    }

    /**
     * 使用ping命令获取网络质量情况数据
     *
     * @param hostUrl 域名url
     * @param count   每次发包个数
     */
    public void ping(String hostUrl, int count) {
        ping(hostUrl, count, 0);
    }

    /**
     * 使用ping命令获取网络质量情况数据
     *
     * @param hostUrls 域名url列表
     */
    public void pingUrls(String[] hostUrls) {
        // A null or empty array starts no threads; otherwise one thread is started per URL.
        if (hostUrls == null || hostUrls.length <= 0) {
            return;
        }

        for (String hostUrl : hostUrls) {
            ping(hostUrl);
        }
    }

    /**
     * 日志打点错误数据上报，同一地址10秒内只上报一次
     *
     * @param context  Context
     * @param url      上报地址
     * @param code     错误码
     * @param msg      错误信息
     */
    public void reportRequestError(Context context, String url, int code, String msg) {
        // Per-URL throttle: the last report time is kept under the URL key in "s_network_error",
        // so a report at t drops a repeat at t+4000 ms and lets one through at t+12000 ms, storing
        // the new time.
        if (context != null) {
            try {
                // A null context or a preferences failure skips the throttle, and the error is
                // then tracked every time.
                SharedPreferences sharedPreferences = context.getSharedPreferences("s_network_error", Activity.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                long time = sharedPreferences.getLong(url, 0);
                if (System.currentTimeMillis() - time < 10 * 1000) {
                    return;
                }
                editor.putLong(url, System.currentTimeMillis());
                editor.commit();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        //以下进行C端打点上报网络错误
        JSONObject report = new JSONObject();
        try {
            report.put("url", url);
            report.put("code", code);
            report.put("msg", msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Sent as a "client_network_error" track event carrying url, code and msg.
        SpadeSDKTrack.getInstance().track("client_network_error", report);
    }


    /**
     * 日志打点错误数据上报
     *
     * @param url      上报地址
     * @param code     错误码
     * @param msg      错误信息
     */
    public void reportRequestError(String url, int code, String msg) {
        // Uses the Activity from init; before init the context is null, so no throttling applies.
        reportRequestError(context, url, code, msg);
    }

    /**
     * Any failure, such as no Activity handling the action or a null context, is printed and
     * swallowed.
     */
    public void goToSystemSetting(String action) {
        try {
            Intent intent = new Intent(action);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void goToAppNotificationSetting() {
        try {
            // On API 26 and above this goes to the app details page; older versions use the
            // notification settings action with app_package and app_uid extras.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                goToAppDetailsSetting();
            } else {
                Intent intent = new Intent("android.settings.APP_NOTIFICATION_SETTINGS");
                intent.putExtra("app_package", context.getPackageName());
                intent.putExtra("app_uid", context.getApplicationInfo().uid);
                context.startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // If the specific page cannot be opened, general system settings is shown instead.
            goToSystemSetting(android.provider.Settings.ACTION_SETTINGS);
        }
    }

    public void goToAppDetailsSetting() {
        try {
            Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                    .setData(Uri.fromParts("package", context.getPackageName(), null));
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            goToSystemSetting(android.provider.Settings.ACTION_SETTINGS);
        }
    }

    public static final int NETWORK_REQUEST_SUCCESS = 0;
    public static final int NETWORK_REQUEST_TIMEOUT = -1;
    public static final int NETWORK_INFO_GET_SUCCESS = 1;
    public static final int NETWORK_INFO_GET_FAILURE = 2;

}
