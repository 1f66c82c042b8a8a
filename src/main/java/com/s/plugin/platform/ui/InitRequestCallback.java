/*
 * Receives the init outcome: the SDK JSON and any update info on success, or an ErrorInfo on
 * failure. DialogConfig only holds public dialog fields.
 */
package com.s.plugin.platform.ui;

import com.normevel.model.ErrorInfo;
import com.normevel.model.UpdateInfo;

import org.json.JSONObject;

public interface InitRequestCallback {
    public void onInitSuccess(JSONObject info,UpdateInfo updateInfo);
    public void onInitFailed(ErrorInfo error);
    public final class DialogConfig{
        public int kind;
        public String title;
        public String message;
        public String url;
        public String positiveText;
        public String negativeText;

        public DialogConfig(InitRequestCallback owner) {}
    }
}
