/*
 * Reads an update description from a JSONObject once, in the constructor, into fields that
 * AppUpdater reads through getters. Missing keys give null for the URLs, digests and version name.
 * The display texts get built-in defaults, and the numeric fields default to 0. isValid only
 * checks that the JSON exists, a patch URL is present and the version code is positive.
 */
package com.torlavia.sdk.update;

import org.json.JSONObject;

public class UpdateInfo {

    private JSONObject json;

    private String patchUrl;    /* patch文件下载路径 */
    private String fullUrl;
    private String patchMd5;    /* patch文件MD5 */
    private String keystoreMd5; /* 当前*.keystore文件MD5 */
    private String keystoreSha1;/* 当前*.keystore文件SHA1 */

    private String newVersionName;
    private int newVersionCode;

    private int updateType;         /* 更新选项 0:可选 1:强制 */
    private String updateTitle;     /* 更新标题 */
    private String okButtonText;    /* 确定更新按钮文字 */
    private String cancelButtonText;/* 取消更新按钮文字 */
    private String releaseNote;     /* Patch文件差异版本描述 */

    public UpdateInfo(JSONObject jsonObject) {
        json = jsonObject;

        patchUrl = json.optString("patch_url", null);
        fullUrl = json.optString("full_url", null);
        patchMd5 = json.optString("patch_md5", null);
        keystoreMd5 = json.optString("keystore_md5", null);
        keystoreSha1 = json.optString("keystore_sha1", null);

        newVersionName = json.optString("new_app_vname", null);
        newVersionCode = json.optInt("new_app_vcode", 0);

        updateType = json.optInt("update_type", 0);
        updateTitle = json.optString("update_title", "发现新版本");
        okButtonText = json.optString("ok_btn_text", "确定");
        cancelButtonText = json.optString("cancel_btn_text", "取消");
        // Each "|" becomes a line break, so "Fix bugs|New map" shows as two lines in the dialogs.
        releaseNote = json.optString("release_note", "").replace("|", "\n");
    }

    public String getPatchUrl() {
        return patchUrl;
    }

    public String getPatchMd5() {
        return patchMd5;
    }

    public String getKeystoreMd5() {
        return keystoreMd5;
    }

    public String getKeystoreSha1() {
        return keystoreSha1;
    }

    public int getNewVersionCode() {
        return newVersionCode;
    }

    public int getUpdateType() {
        return updateType;
    }

    public String getUpdateTitle() {
        return updateTitle;
    }

    public String getOkButtonText() {
        return okButtonText;
    }

    public String getCancelButtonText() {
        return cancelButtonText;
    }

    public String getReleaseNote() {
        return releaseNote;
    }

    /**
     * A missing new_app_vcode defaults to 0 and fails this check.
     */
    public boolean isValid() {
        return json != null &&
                getPatchUrl() != null &&
                getNewVersionCode() > 0;
    }
}
