// Stand-in for the analytics receiver (POST <ta_server_url>/sync, form fields appid and data):
// takes each record that the ThinkingData replacement sends, prints it as
// "Track <#type> <#event_name> <#distinct_id> <#account_id>" ("-" for none) and answers {"code":0}; a request
// without an app id or with a record that is not JSON gets code -1.
package standin;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class TrackStandIn implements StandInServer.Endpoint {
    @Override
    public StandInServer.Reply answer(String path, Map<String, String> params) throws Exception {
        JSONObject record;
        try {
            record = new JSONObject(params.getOrDefault("data", ""));
        } catch (JSONException e) {
            record = null;
        }
        if (record == null || params.getOrDefault("appid", "").isEmpty()) {
            return new StandInServer.Reply(200, "{\"code\":-1}");
        }
        System.out.println("Track " + record.optString("#type") + " " + record.optString("#event_name", "-") + " "
                + record.optString("#distinct_id") + " " + record.optString("#account_id", "-"));
        return new StandInServer.Reply(200, "{\"code\":0}");
    }
}
