/*
 * Holds the SDK runtime state in one lazily created instance: app region info, the API and spare
 * URLs, protocol links, switches, device identifiers and the parsed SDK config file. Most members
 * are plain getters and setters with no checks, so each value is whatever the last caller set. The
 * config file is read from assets on the first call of any plugin-parameter getter and cached in
 * configJson. That read also fills sdkConfig.channelName, so channelName stays null until one of
 * those getters has run.
 */
package com.s.core.common;

import android.content.Context;

import com.normevel.model.RegionConfig;
import com.torlavia.sdk.helper.FileHelper;


import org.json.JSONArray;
import org.json.JSONObject;

/**
 * SDK运行数据中心：应用信息、域名、协议、开关，以及 assets 中 SDK 配置文件的各插件参数
 */
public final class SDataCenter {
    /**
     * SDK配置文件, 含 platform、track、ads、share 四部分参数
     */
    public static final String SDK_CONFIG_FILE = "SResources/sdk_config.json";
    /**
     * Order matters: appInfo.language is used directly as the index, so inserting an entry would
     * shift every later language.
     */
    private static final String[] LANGUAGES = {"zh_CN", "zh_TW", "en", "th", "ko", "fr", "de", "es", "id", "", "ja"};

    /**
     * Single shared instance, created on the first getInstance call.
     */
    private static SDataCenter instance;

    public RegionConfig appInfo;
    /**
     * SDK配置文件中的渠道信息, 读取配置文件时填入
     */
    public final SDKConfig sdkConfig = new SDKConfig();

    /**
     * Default API base, used until setApiURL replaces it.
     */
    private String apiURL = "https://smi.zaltevel.example/api/";
    /**
     * Never null: it starts as an empty array and setSpareURLs turns null into an empty array, so
     * callers can read its length directly.
     */
    private String[] spareURLs = new String[0];
    /**
     * Position in spareURLs as set by callers; it is not bounds-checked here.
     */
    private int spareURLIndex;
    private boolean apiUrlChanged;
    private boolean useSpareURL;
    private String privacyUrl;
    private String policyUrl;
    private int protocolVersion;
    /**
     * Starts true and nothing in this class writes it, so isShowProtocolDialog always returns
     * true.
     */
    private boolean showProtocolDialog = true;
    private boolean overseas;
    private boolean debug;
    private boolean screenShotEnabled;
    private boolean netReportEnabled;
    private int dialogMainColor;
    private int certificationColor;
    private String distinctId;
    private String uuid;
    private String oaid;
    private String vaid;
    private String aaid;
    private JSONObject sdkInitData;
    /**
     * Cache of the parsed config file; null until the first successful read, and still null after
     * a failed read, so the next call tries again.
     */
    private JSONObject configJson;

    /**
     * Lazily creates the shared instance on the first call; later calls return the same object.
     */
    public static SDataCenter getInstance() {
        if (instance == null) {
            instance = new SDataCenter();
        }
        return instance;
    }

    public void setAppInfo(RegionConfig appInfo) {
        this.appInfo = appInfo;
    }

    public RegionConfig getAppInfo() {
        return appInfo;
    }

    public String getApiURL() {
        return apiURL;
    }

    public void setApiURL(String apiURL) {
        this.apiURL = apiURL;
    }

    public String[] getSpareURLs() {
        return spareURLs;
    }

    public void setSpareURLs(String[] spareURLs) {
        this.spareURLs = spareURLs == null ? new String[0] : spareURLs;
    }

    public int getSpareURLIndex() {
        return spareURLIndex;
    }

    public void setSpareURLIndex(int spareURLIndex) {
        this.spareURLIndex = spareURLIndex;
    }

    public boolean isApiUrlChanged() {
        return apiUrlChanged;
    }

    public void setApiUrlChanged(boolean apiUrlChanged) {
        this.apiUrlChanged = apiUrlChanged;
    }

    public void setUseSpareURL(boolean useSpareURL) {
        this.useSpareURL = useSpareURL;
    }

    public String getPrivacyUrl() {
        return privacyUrl;
    }

    public void setPrivacyUrl(String privacyUrl) {
        this.privacyUrl = privacyUrl;
    }

    public String getPolicyUrl() {
        return policyUrl;
    }

    public void setPolicyUrl(String policyUrl) {
        this.policyUrl = policyUrl;
    }

    public int getProtocolVersion() {
        return protocolVersion;
    }

    public void setProtocolVersion(int protocolVersion) {
        this.protocolVersion = protocolVersion;
    }

    public boolean isShowProtocolDialog() {
        return showProtocolDialog;
    }

    public boolean isOverseas() {
        return overseas;
    }

    public void setOverseas(boolean overseas) {
        this.overseas = overseas;
    }

    public boolean isDebug() {
        return debug;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public boolean isScreenShotEnabled() {
        return screenShotEnabled;
    }

    public void setScreenShotEnabled(boolean screenShotEnabled) {
        this.screenShotEnabled = screenShotEnabled;
    }

    public boolean isNetReportEnabled() {
        return netReportEnabled;
    }

    public void setNetReportEnabled(boolean netReportEnabled) {
        this.netReportEnabled = netReportEnabled;
    }

    public int getDialogMainColor() {
        return dialogMainColor;
    }

    public void setDialogMainColor(int dialogMainColor) {
        this.dialogMainColor = dialogMainColor;
    }

    public void setCertificationColor(int certificationColor) {
        this.certificationColor = certificationColor;
    }

    public String getDistinctId() {
        return distinctId;
    }

    public void setDistinctId(String distinctId) {
        this.distinctId = distinctId;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getOaid() {
        return oaid;
    }

    public void setOaid(String oaid) {
        this.oaid = oaid;
    }

    public String getVaid() {
        return vaid;
    }

    public void setVaid(String vaid) {
        this.vaid = vaid;
    }

    public String getAaid() {
        return aaid;
    }

    public void setAaid(String aaid) {
        this.aaid = aaid;
    }

    public void setSdkInitData(JSONObject sdkInitData) {
        this.sdkInitData = sdkInitData;
    }

    /**
     * 当前语言的字符串, 未初始化时按简体中文
     */
    public String getLanguageString() {
        // A null appInfo is treated as language 0.
        int language = appInfo != null ? appInfo.language : 0;
        // Negative values, and values at or past the array length, fall back to index 0; for
        // example language 11, one past the last index 10, returns zh_CN, the same as an unset
        // app.
        return language >= 0 && language < LANGUAGES.length ? LANGUAGES[language] : LANGUAGES[0];
    }

    /**
     * Returns the platform section, or null when it is absent; a failed file read also gives null,
     * because the fallback is an empty object.
     */
    public JSONObject getPlatformSDKParams(Context context) {
        return loadSDKConfig(context).optJSONObject("platform");
    }

    public JSONObject getTrackSDKParams(Context context) {
        return loadSDKConfig(context).optJSONObject("track");
    }

    public JSONObject getAdsSDKParams(Context context) {
        return loadSDKConfig(context).optJSONObject("ads");
    }

    /**
     * share is read as an array, unlike the three object sections, and is null when it is absent
     * or not an array.
     */
    public JSONArray getShareSDKParams(Context context) {
        return loadSDKConfig(context).optJSONArray("share");
    }

    /**
     * 读取一次 assets 中的SDK配置文件; 缺失或无法解析时各插件参数为空
     */
    private JSONObject loadSDKConfig(Context context) {
        // The file is parsed once; after a success the cached object is returned without reading
        // assets again.
        if (configJson == null) {
            try {
                configJson = new JSONObject(FileHelper.openAssetsTextFile(context, SDK_CONFIG_FILE));
                // channelName takes platform.channel_key; it is null when there is no platform
                // object, and optString gives an empty string when the key is missing.
                sdkConfig.channelName = configJson.optJSONObject("platform") != null ? configJson.optJSONObject("platform").optString("channel_key") : null;
            } catch (Exception e) {
                // The failure is logged and an empty object returned without caching, so every
                // later getter call retries the read and logs again.
                SLog.e("SDK配置文件读取失败: " + e.getMessage());
                return new JSONObject();
            }
        }
        return configJson;
    }

    /**
     * 渠道名, 即 platform 参数的 channel_key
     */
    public static final class SDKConfig {
        /**
         * Filled only by loadSDKConfig.
         */
        public String channelName;
    }
}
