// ThinkingData analytics (small working replacement): an event that counts once per device; it
// is sent with the device id as its first-check id, by which the receiver keeps only the first.
package cn.thinkingdata.android;

import org.json.JSONObject;

public class TDFirstEvent {
    final String eventName;
    final JSONObject properties;

    public TDFirstEvent(String eventName, JSONObject properties) {
        this.eventName = eventName;
        this.properties = properties;
    }
}
