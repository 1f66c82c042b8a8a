/*
 * Holds one ping measurement and turns it into the tracking payload. hostIp defaults to an empty
 * string, and null times are written as "-1", so a failed ping still yields numeric-looking
 * fields. loss counts packets, not a percentage.
 */
package com.s.core.monitor;

import org.json.JSONException;
import org.json.JSONObject;

public class PingResult {
    public String host;
    public String hostIp = "";
    public int count;
    public int loss;
    public String min;
    public String avg;
    public String max;

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("host", host);
            json.put("host_ip", hostIp);
            json.put("count", count);
            json.put("loss", loss);
            json.put("avg", avg != null ? avg : "-1");
            json.put("max", max != null ? max : "-1");
            json.put("min", min != null ? min : "-1");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}
