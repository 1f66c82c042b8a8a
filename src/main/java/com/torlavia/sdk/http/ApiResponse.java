/*
 * Parses an API reply of the form {errno, errmsg, data} once, in the constructor, and keeps the
 * raw body for toString. Callers check isSuccess or getStatusCode, then read fields of the data
 * object through the typed getters, which give defaults for missing keys.
 */
package com.torlavia.sdk.http;

import android.text.TextUtils;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiResponse {

    private String rawBody;

    private int code;

    private JSONObject rootJson;

    private String dataString;

    // 没有data时为空对象, 取值返回默认值
    private JSONObject dataJson = new JSONObject();

    private String errorMessage;

    public ApiResponse(String rawResponse) {
        // 保存接口原始返回数据
        rawBody = rawResponse;
        // 解析数据
        parse();
    }

    private void parse() {
        try {
            // Parse data
            rootJson = new JSONObject(rawBody);
            // A missing errno counts as -1, so only an explicit errno of 0 makes isSuccess true.
            code = rootJson.isNull("errno") ? -1 : rootJson.getInt("errno");
            errorMessage = rootJson.isNull("errmsg") ? "" : rootJson.getString("errmsg");
            // data is read as text and then parsed again; an object value becomes its JSON text
            // here.
            dataString = rootJson.isNull("data") ? "" : rootJson.getString("data");

            // A data value that is not a JSON object, such as an array, makes this parse throw,
            // and that sets code to -1 even when errno was 0.
            if (!TextUtils.isEmpty(dataString)) {
                dataJson = new JSONObject(dataString);
            }
        } catch (Exception e) {
            // Any parse failure turns the response into a failure and replaces errmsg with a fixed
            // message.
            code = -1;
            errorMessage = "服务器出问题了喵~";
            Log.e("1111", TextUtils.isEmpty(e.getMessage()) ? errorMessage : e.getMessage());
            e.printStackTrace();
        }
    }

    public int getStatusCode() {
        return code;
    }

    public String getMessage() {
        return errorMessage;
    }

    public boolean isSuccess() {
        return code == 0;
    }

    /**
     * 获取int型数据
     * @param key Json key
     */
    public int getInt(String key) throws JSONException {
        // The opt lookups do not throw: a missing key gives 0 here, "" from getString and null
        // from the object and array getters.
        return dataJson.optInt(key);
    }

    /**
     * 获取String型数据
     * @param key Json key
     */
    public String getString(String key) throws JSONException {
        return dataJson.optString(key, "");
    }

    /**
     * 获取JsonObject
     * @param key Json key
     */
    public JSONObject getJsonObject(String key) throws JSONException {
        return dataJson.optJSONObject(key);
    }

    /**
     * 获取JsonArray
     * @param key Json key
     */
    public JSONArray getJsonArray(String key) throws JSONException {
        return dataJson.optJSONArray(key);
    }

    @Override
    public String toString() {
        return rawBody == null ? "" : rawBody;
    }
}
