/*
 * Reads the SDK start-up reply and, while it is being constructed, pushes its settings into the
 * shared data center. Only errno 0 with non-null data is read. The whole data object is stored
 * first, then the network report, spare URL, protocol version, policy URLs and debug flag are set
 * from it. An update object, when present, becomes an UpdateInfo; hintTitle, sdkJson and
 * updateJson keep the raw parts for callers.
 */
package com.s.plugin.platform.model;

import com.normevel.model.ServerResponse;
import com.normevel.model.UpdateInfo;
import com.s.core.common.SDataCenter;
import com.s.core.common.SLog;
import com.sdk.core.language.LanguageManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * SDK初始化配置信息
 *
 */
public class InitConfig extends ServerResponse {

    /**
     * The hintTitle initializer runs before this body, so hintTitle keeps the localized hint text
     * when json is null.
     */
    public InitConfig(String content) {
        super(content);
        if (null != this.json) {
            this.hintTitle = this.json.optString("title", LanguageManager.getInstance().getText("hint"));
        }
        if ((0 == this.errno) && (null != this.data)) {
            SDataCenter.getInstance().setSdkInitData(this.data); // 先存起来

            this.data.optInt("clean_history_request", 0);

            // (网络诊断)
            SDataCenter.getInstance().setNetReportEnabled(1 == this.data.optInt("network_report_enable", 0));

            // (备用地址)
            SDataCenter.getInstance().setUseSpareURL(1 == this.data.optInt("use_spare_url", 0));

            // (协议版本)
            SDataCenter.getInstance().setProtocolVersion(this.data.optInt("protocol_version", 0));

            // 获得隐私政策和用户协议的url
            String privacyUrl = this.data.optString("privacy_url", "");
            String userProtocolUrl = this.data.optString("user_protocol_url", "");
            // Both URLs must be non-empty. If either is missing, neither setter is called and
            // earlier values stay.
            if ((privacyUrl.length() > 0) && (userProtocolUrl.length() > 0)) {
                SDataCenter.getInstance().setPolicyUrl(userProtocolUrl);
                SDataCenter.getInstance().setPrivacyUrl(privacyUrl);
            }

            // 是否开启调试模式
            if (this.data.has("sdk")) {
                this.sdkJson = this.data.optJSONObject("sdk");
                boolean inWhiteList = (null != this.sdkJson) && (1 == this.sdkJson.optInt("in_white_list", 0));
                // Debug mode is only ever switched on here; a user outside the white list leaves
                // the current setting unchanged.
                if (inWhiteList) {
                    SDataCenter.getInstance().setDebug(true);
                } else {
                    // 白名单外不设置调试模式
                }
            }

            // 更新信息
            if (this.data.has("update")) {
                this.updateJson = this.data.optJSONObject("update");
                if (null != this.updateJson) {
                    SLog.d("update=" + this.updateJson);
                    UpdateInfo info = new UpdateInfo();
                    // Unlike the errno 30002 path in AuthResponse, is_update_by_self and isforce
                    // default to 1, so a reply without them gives a forced self-update.
                    info.updateBySelf = (1 == this.updateJson.optInt("is_update_by_self", 1));
                    info.title = this.updateJson.optString("title", LanguageManager.getInstance().getText("hint"));
                    info.openType = this.updateJson.optInt("open_type", 0);
                    info.forceUpdate = (1 == this.updateJson.optInt("isforce", 1));
                    try {
                        // vcode, vname and updateurl are required. If one is missing, updateJson
                        // is still kept but updateInfo stays null.
                        info.versionCode = this.updateJson.getInt("vcode");
                        info.versionName = this.updateJson.getString("vname");
                        info.content = this.updateJson.optString("content", "update").replace("|", "\n");
                        info.url = this.updateJson.getString("updateurl");
                        info.md5 = this.updateJson.optString("updateurl_md5", "-1");
                        info.btnText = this.updateJson.optString("update_btn_text", LanguageManager.getInstance().getText("update_now"));
                        this.updateInfo = info;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

        }
    }

    public String hintTitle = LanguageManager.getInstance().getText("hint");

    public JSONObject sdkJson;

    public JSONObject updateJson;

    public UpdateInfo updateInfo;
}
