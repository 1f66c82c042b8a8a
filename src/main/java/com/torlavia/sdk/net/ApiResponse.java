/*
 * Parses a server JSON body with errno, errmsg and data once, in the constructor, and exposes the
 * status along with lookups into the data object.
 */
package com.torlavia.sdk.net;

import android.text.TextUtils;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 响应
 */
public class ApiResponse {
	private String rawBody;
	private JSONObject root;
	private int errno;
	private String errmsg;
	private String data;
	// 没有data时为空对象, 取值返回默认值
	private JSONObject dataObject = new JSONObject();

	public ApiResponse(String json) {
		this.rawBody = json;
		parse();
	}

	private void parse(){
		try {
			root = new JSONObject(rawBody);
			// A missing or null errno becomes -1, so isSuccess is true only when the server sends
			// errno 0.
			errno = root.isNull("errno") ? -1 : root.getInt("errno");
			errmsg = root.isNull("errmsg") ? "" : root.getString("errmsg");
			// data is read as a string and parsed again as an object; a data value that is not an
			// object, such as an array, throws and sends the response to the catch block, turning
			// errno into -1.
			data = root.isNull("data") ? "" : root.getString("data");
			if(!TextUtils.isEmpty(data)){
				dataObject = new JSONObject(data);
			}
		}catch (Exception e){
			// Any parse failure, including a body that is not JSON, yields errno -1 and a generic
			// message, with dataObject left empty.
			errno = -1;
			errmsg = "服务器出问题了喵~";
			Log.e("1111", TextUtils.isEmpty(e.getMessage()) ? errmsg : e.getMessage());
			e.printStackTrace();
		}
	}

	public int getErrno() {
		return errno;
	}

	public String getErrmsg() {
		return errmsg;
	}

	public int getStatusCode() {
		return errno;
	}

	public String getMessage() {
		return errmsg;
	}
	
	public boolean isSuccess(){
		return errno == 0;
	}
	
	/**
	 * The opt lookups return 0, an empty string or null for absent keys instead of throwing.
	 */
	public int getInt(String key) throws JSONException {
		return dataObject.optInt(key);
	}

	public int getIntOrDefault(String key, int defaultVal) throws JSONException {
		return dataObject.optInt(key, defaultVal);
	}

	public String getString(String key) throws JSONException {
		return dataObject.optString(key);
	}

	public JSONObject getJsonObject(String key) throws JSONException {
		return dataObject.optJSONObject(key);
	}

	public JSONArray getJsonArray(String key) throws JSONException {
		return dataObject.optJSONArray(key);
	}

	@Override
	public String toString() {
		return rawBody == null ? "" : rawBody;
	}
}
