/*
 * Update notice model whose public fields are set directly by callers and flattened by
 * getPropertys into a string map.
 */
package com.normevel.model;

import java.util.HashMap;
import java.util.Map;

public final class UpdateInfo extends BaseModel {
    public int versionCode;
    public String versionName;
    public String title;
    public String content;
    public String url;
    public boolean forceUpdate;
    public int openType;
    public boolean updateBySelf;
    public String md5;
    public String btnText;


    @Override
    public Map<String, String> getPropertys() {
        Map<String, String> values = new HashMap<>();
        values.put("versionCode", "" + versionCode);
        values.put("versionName", versionName);
        values.put("title", title);
        values.put("content", content);
        values.put("url", url);
        // The booleans are renamed to isForce and isUpdateBySelf and written as "1" or "0". The
        // ints become decimal text, and unset strings stay null values.
        values.put("isForce", forceUpdate ? "1" : "0");
        values.put("openType", "" + openType);
        values.put("isUpdateBySelf", updateBySelf ? "1" : "0");
        values.put("md5", md5);
        values.put("btnText", btnText);
        return values;
    }
}
