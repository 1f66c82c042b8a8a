// Stand-in for the game's force-update server (GET /forceupdate/<publisher>?pfid=&vc=): answers
// ret "0" with the update message when the client's version code is below the latest one it
// holds for that platform id, ret "1" otherwise, and 404 for a request without a platform id.
package standin;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public final class UpdateStandIn implements StandInServer.Endpoint {
    /** Latest version code per platform id. */
    public static final Map<String, Integer> latest = new HashMap<>();

    static {
        latest.put("50001", 2);
    }

    @Override
    public StandInServer.Reply answer(String path, Map<String, String> params) throws Exception {
        String pfid = params.get("pfid");
        if (pfid == null || pfid.isEmpty()) {
            return new StandInServer.Reply(404, "no platform id");
        }
        JSONObject reply = new JSONObject();
        Integer newest = latest.get(pfid);
        int vc = Integer.parseInt(params.getOrDefault("vc", "0"));
        if (newest != null && vc < newest) {
            JSONObject msg = new JSONObject();
            msg.put("url", StandInServer.BASE + "/download/" + pfid + "/" + newest + ".apk");
            msg.put("title", "发现新版本 " + newest);
            msg.put("content", new JSONArray().put("版本 " + vc + " 已停止服务").put("请更新到版本 " + newest));
            reply.put("ret", "0");
            reply.put("msg", msg.toString());
        } else {
            reply.put("ret", "1");
            reply.put("msg", "");
        }
        return new StandInServer.Reply(200, reply.toString());
    }
}
