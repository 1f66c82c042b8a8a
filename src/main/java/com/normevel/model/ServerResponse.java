/*
 * Parses a server reply into errno, errmsg and an optional data object; success is true only when
 * errno reads as 0.
 */
package com.normevel.model;

import org.json.JSONObject;

public class ServerResponse {
    public int errno = -1;
    public String errmsg = "Parse error";
    public boolean success;
    public JSONObject data;
    public JSONObject json;

    public ServerResponse(String data) {
        try {
            json = new JSONObject(data);
            errno = json.optInt("errno", -1);
            // A parsed reply without errmsg sets it to null. Unparseable text keeps errno -1 and
            // "Parse error", so success ends up false.
            errmsg = json.optString("errmsg", null);

            if (json.has("data")) {
                this.data = json.getJSONObject("data");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        this.success = errno == 0;
    }
}
