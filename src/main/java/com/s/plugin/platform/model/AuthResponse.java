/*
 * Builds on the json, data, errno and errmsg fields inherited from ServerResponse and exposes the
 * parts of a login reply as public fields. Only errno 0, 30002 and 40000 are read further. From
 * data the constructor takes the anti-addiction, real-name, holiday and screenshot flags, a
 * UserInfo, a user_set object for tracking, and an sdk object with bound accounts and a
 * third-party user. An activate object in data becomes an ActivateInfo. Errno 30002 then adds an
 * UpdateInfo and 40000 a DownloadPrompt, both read from the top-level json rather than data.
 * Building an instance also writes the screenshot flag to the shared data center and posts
 * notifications.
 */
package com.s.plugin.platform.model;

import com.zaltevel.framework.track.SpadeSDKTrack;
import com.normevel.model.ServerResponse;
import com.normevel.model.UpdateInfo;
import com.s.core.common.SDataCenter;
import com.sdk.core.language.LanguageManager;
import com.s.core.notification.SNotificationCenter;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务器返回的用户信息
 */
@SuppressWarnings("ALL")
public final class AuthResponse extends ServerResponse {

    /**
     * Field initializers run after super(content) and before this body, so title first holds the
     * localized hint text, and realNameStatus stays 2 unless an accepted errno with non-null data
     * overwrites it.
     */
    public AuthResponse(String content) {
        super(content);

        showCertification = 0;
        isHoliday = 0;

        if (null != json) {
            title = json.optString("title", LanguageManager.getInstance().getText("hint"));
        }

        // Any other errno leaves userInfo, updateInfo, downloadPromptBO and activateInfo null.
        if ((0 == errno) || (30002 == errno) || (40000 == errno)) {
            if (null != data) {

                // 抗沉迷信息
                this.antiAddiction = data.optInt("anti_addiction", 0);
                //是否显示认证
                showCertification = data.optInt("show_certification", 0);

                //认证状态
                realNameStatus = data.optInt("real_name_status", 0);

                //是否是节假日 0:否 1:是
                isHoliday = data.optInt("is_holiday", 0);
                //是否开启截屏
                boolean isScreenShotEnable = (1 == data.optInt("screen_shot_enable", 0));
                // Only 1 enables screenshots. The notification carries the raw number, so a value
                // of 2 is posted as 2 while the stored flag is false.
                SDataCenter.getInstance().setScreenShotEnabled(isScreenShotEnable);
                SNotificationCenter.getInstance().post("SCREEN_SHOT_NOTIFICATION", data.optInt("screen_shot_enable", 0));

                // 用户信息
                try {
                    // uid, puid, pfid and token are required: if any is missing, the getter
                    // throws, userInfo stays null and the bound-account step below is skipped.
                    // groupid falls back to USER_WITHOUT_GROUP_ID, and mdid and jwt fall back to
                    // null.
                    UserInfo ui = new UserInfo();
                    ui.userId = data.getString("uid");
                    ui.platformUserId = data.getString("puid");
                    ui.platformId = data.getInt("pfid");
                    ui.token = data.getString("token");
                    ui.appId = data.optInt("appid", 0);
                    ui.extendJson = data.optJSONObject("custom");
                    ui.groupId = data.optInt("groupid", USER_WITHOUT_GROUP_ID);
                    ui.mdid = data.optString("mdid", null);
                    ui.jwt = data.optString("jwt", null);
                    ui.newUserFlag = data.optInt("is_new_user", 0);
                    userInfo = ui;
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // 有"user_set"的，执行user_set
                if (data.has(KEY_USER_SET)) {
                    // A user_set key whose value is not a JSON object gives null here and is not
                    // forwarded.
                    JSONObject userSetJson = data.optJSONObject(KEY_USER_SET);
                    if (null != userSetJson) {
                        SpadeSDKTrack.getInstance().userSet(userSetJson);
                    } else {
                        // 执行结果为空
                    }
                } else {
                    // 没有"user_set"参数
                }

                // 一些状态
                if (data.has("sdk")) { // 判断还是要有
                    sdkJson = data.optJSONObject("sdk");
                    if (null != sdkJson) {
                        // 有绑定帐号列表
                        if (sdkJson.has("bind_account") && null != userInfo) {
                            try {
                                // Runs only after userInfo was built above. A bind_account value
                                // that is not an object throws, and boundAccounts stays null.
                                userInfo.boundAccounts = sdkJson.getJSONObject("bind_account").toString();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            // 没有绑定帐号列表
                        }

                        if (sdkJson.has("user")) {
                            // If user is present but is not an object, the posted payload is null.
                            SNotificationCenter.getInstance().post("THIRD_LOGIN_SUCCESS", sdkJson.optJSONObject("user"));
                        }

                    } else {
                        // 执行结果为空
                    }
                } else {
                    // 没有sdk参数
                }
            }

            // 激活信息
            if (data != null && null != data.optJSONObject("activate")) {
                // Read for all three accepted errno values when activate is a JSON object. status,
                // title and message are required; button texts default to OK and Cancel, url to
                // empty.
                JSONObject activateJson = data.optJSONObject("activate");
                try {
                    ActivateInfo info = new ActivateInfo();
                    info.status = activateJson.getInt("status");
                    info.title = activateJson.getString("title");
                    info.message = activateJson.getString("message");
                    info.okButtonText = activateJson.optString("ok_btn_text", "OK");
                    info.cancelButtonText = activateJson.optString("cancel_btn_text", "Cancel");
                    info.url = activateJson.optString("url", "");
                    activateInfo = info;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // errno 0 has no case, so a plain success builds neither update nor download data.
            switch (errno) {
                case 30002:
                    try {
                        UpdateInfo info = new UpdateInfo();

                        // is_update_by_self, open_type, vcode, vname, updateurl and isforce are
                        // required, and one missing leaves updateInfo null. The text comes from
                        // errmsg with each "|" turned into a line break, so "Fixes|Speed" shows as
                        // two lines.
                        info.updateBySelf = (1 == this.json.getInt("is_update_by_self"));
                        info.openType = this.json.getInt("open_type");
                        info.versionCode = this.json.getInt("vcode");
                        info.versionName = this.json.getString("vname");
                        info.title = this.json.optString("title", "Update");
                        info.content = this.errmsg.replace("|", "\n");
                        info.url = this.json.getString("updateurl");
                        info.forceUpdate = (1 == this.json.getInt("isforce"));
                        info.md5 = this.json.optString("updateurl_md5", "-1");
                        info.btnText = this.json.optString("update_btn_text", LanguageManager.getInstance().getText("update_now"));
                        updateInfo = info;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 40000:
                    try {
                        // 弹框相关信息
                        DownloadPrompt prompt = new DownloadPrompt();

                        // Only popout_type 1 shows the box. cancel_act and dl_url are required,
                        // and a missing one leaves downloadPromptBO null.
                        int showMessageBox = this.json.getInt("popout_type");
                        prompt.showMessageBox = (1 == showMessageBox);
                        prompt.cancelAction = this.json.getInt("cancel_act");
                        prompt.downloadUrl = this.json.getString("dl_url");
                        downloadPromptBO = prompt;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    }

    /** msgBox标题 */
    public String title = LanguageManager.getInstance().getText("hint");

    // 用户信息
    public UserInfo userInfo;

    // 抗沉迷
    public int antiAddiction;

    //认证状态
    public int realNameStatus = 2;
    //是否显示认证信息
    public int showCertification;
    //是否是节假日
    public int isHoliday;

    /**
     * Raw sdk object from data; it is null when the key is absent or its value is not an object.
     */
    public JSONObject sdkJson;

    /** 更新信息 */
    public UpdateInfo updateInfo;

    /** 弹框信息 */
    public DownloadPrompt downloadPromptBO;

    /** 激活信息 */
    public ActivateInfo activateInfo;

    /**
     * Marks a user without a group. UserInfo leaves groupId out of its map when it has this
     * value.
     */
    public final static int USER_WITHOUT_GROUP_ID = -1;

    /**
     * Not static, so each instance belongs to the AuthResponse that built it; only the
     * constructor's activate step fills one.
     */
    public final class ActivateInfo {

        public int status;

        public String message;
        public String title;
        public String okButtonText;
        public String cancelButtonText;
        public String url;
    }

    /**
     * Key of the optional object that the constructor passes to the tracking call.
     */
    static final String KEY_USER_SET = "user_set";
}
