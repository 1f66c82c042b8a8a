/*
 * Network diagnosis record of string fields that round-trips through JSON. The String constructor
 * reads snake_case keys from a JSON object, toJsonString writes the same keys back, and
 * getPropertys exposes them in a map under the same key names. Keys missing from the input become
 * an empty string, except is_net_connected, which becomes "0".
 */
package com.normevel.model;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NetworkDiagnosis extends BaseModel {
    public String ipConfig;
    public String timestamp;
    public String isNetConnected;
    public String ping;
    public String mtr;
    public String hostName;
    public String hostIp;

    public NetworkDiagnosis() {
    }

    public NetworkDiagnosis(String json) {
        // If the text is not a JSON object, the constructor throws before any field is read, so
        // the exception is printed and every field stays null rather than taking the defaults.
        try {
            JSONObject jo = new JSONObject(json);
            this.timestamp = jo.optString("timestamp", "");
            this.ipConfig = jo.optString("ip_config", "");
            this.isNetConnected = jo.optString("is_net_connected", "0");
            this.ping = jo.optString("ping", "");
            this.mtr = jo.optString("mtr", "");
            this.hostName = jo.optString("host_name", "");
            this.hostIp = jo.optString("host_ip", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String toJsonString() {
        JSONObject result = new JSONObject();
        try {
            // JSONObject.put with a null value removes the key, so null fields are left out of the
            // output rather than written as JSON null.
            result.put("timestamp", this.timestamp);
            result.put("ip_config", this.ipConfig);
            result.put("is_net_connected", this.isNetConnected);
            result.put("host_name", this.hostName);
            result.put("host_ip", this.hostIp);
            result.put("ping", this.ping);
            result.put("mtr", this.mtr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result.toString();
    }

    @Override
    public Map<String, String> getPropertys() {
        Map<String, String> values = new HashMap<>();
        values.put("timestamp", this.timestamp);
        values.put("ip_config", this.ipConfig);
        values.put("is_net_connected", this.isNetConnected);
        values.put("host_name", this.hostName);
        values.put("host_ip", this.hostIp);
        values.put("ping", this.ping);
        values.put("mtr", this.mtr);
        return values;
    }
}
