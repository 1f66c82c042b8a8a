// Stand-in for the login SDK's stats server (POST http://<stats host>/stats/client), reached through
// the JVM's HTTP proxy, which GameHost points at the stand-in server: takes a form of the fields that
// ApiClient.reportStats sends (printed by the server host with each request) and answers
// {"errno":0,"errmsg":"已记录 <action>"}; a form that lacks one of them is refused with HTTP 400.
package standin;

import java.util.Map;

import org.json.JSONObject;

public final class StatsStandIn implements StandInServer.Endpoint {
    private static final String[] FIELDS = {"action", "puid", "pname", "ename", "sname", "osplatform"};

    @Override
    public StandInServer.Reply answer(String path, Map<String, String> params) throws Exception {
        for (String field : FIELDS) {
            if (params.getOrDefault(field, "").isEmpty()) {
                return new StandInServer.Reply(400, new JSONObject().put("errno", 400).put("errmsg", "缺少 " + field).toString());
            }
        }
        return new StandInServer.Reply(200, new JSONObject().put("errno", 0).put("errmsg", "已记录 " + params.get("action")).toString());
    }
}
