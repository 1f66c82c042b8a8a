/*
 * Reads an update descriptor JSON object once, in the constructor, into plain fields that are
 * exposed through getters. Missing URL, hash and version-name keys become null, and missing
 * integers become 0. The dialog texts fall back to built-in Chinese defaults. isValid decides
 * whether a descriptor is usable.
 */
package com.torlavia.sdk.patch;

import org.json.JSONObject;

public class PatchInfo {

    private JSONObject json;

    private String patchUrl;
    private String fullUrl;
    private String patchMd5;
    private String keystoreMd5;
    private String keystoreSha1;
    private String newAppVersionName;
    private int newAppVersionCode;

    private int updateType;
    private String updateTitle;
    private String okButtonText;
    private String cancelButtonText;
    private String releaseNote;

    public PatchInfo(JSONObject json) {
        this.json = json;

        // optString with a null fallback leaves an absent key as null, not as an empty string.
        patchUrl = json.optString("patch_url", null);
        fullUrl = json.optString("full_url", null);
        patchMd5 = json.optString("patch_md5", null);
        keystoreMd5 = json.optString("keystore_md5", null);
        keystoreSha1 = json.optString("keystore_sha1", null);
        newAppVersionName = json.optString("new_app_vname", null);
        newAppVersionCode = json.optInt("new_app_vcode", 0);

        // Defaults to 0. Patcher treats only the value 1 as a forced update, which has no cancel
        // button.
        updateType = json.optInt("update_type", 0);
        // Defaults are the Chinese texts "new version found", "OK" and "Cancel".
        updateTitle = json.optString("update_title", "发现新版本");
        okButtonText = json.optString("ok_btn_text", "确定");
        cancelButtonText = json.optString("cancel_btn_text", "取消");
        // A pipe in the release note becomes a line break, so "fix A|fix B" is shown on two lines;
        // a missing note becomes an empty string.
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

    public int getNewAppVersionCode() {
        return newAppVersionCode;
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
     * Requires a descriptor, a patch URL and a positive version code. The hash fields are not part
     * of this check.
     */
    public boolean isValid() {
        return this.json != null
                && getPatchUrl() != null
                && getNewAppVersionCode() > 0;
    }
}
