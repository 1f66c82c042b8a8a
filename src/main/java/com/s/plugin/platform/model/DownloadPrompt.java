/*
 * Holds the download prompt that AuthResponse builds for errno 40000 and flattens it to a string
 * map for callers.
 */
package com.s.plugin.platform.model;

import java.util.HashMap;
import java.util.Map;

import com.normevel.model.BaseModel;

public class DownloadPrompt extends BaseModel {

    @Override
    public Map<String, String> getPropertys() {
        Map<String, String> dic = new HashMap<String, String>();
        dic.put("showMessageBox", String.valueOf(showMessageBox));
        dic.put("cancelAction", String.valueOf(cancelAction));
        // The key is spelled downloadURL, unlike the field.
        dic.put("downloadURL", downloadUrl);
        return dic;
    }

    /** 弹框标志 */
    public boolean showMessageBox;
    /** 取消操作 */
    public int cancelAction;
    /** 下载地址 */
    public String downloadUrl;
}
