// Stand-in for the aggregator's game server (POST <apiURL><appId>/<name>/<platformKey>): answers
// init, login, activate, order, role, idcardadd, gamelevelchange, rolenamechange, clientevent and
// clientevent2 in the shapes InitConfig, AuthResponse, PayOrderResponse and ServerResponse read,
// from the request it got. A login is verified against the account stand-in's tokens; the
// demo channel's login carries only a user name and is taken as it is. While a run has set an
// activation code, login asks for it (the activation step) and activate takes only that code.
// An answer that a run sets for an endpoint name is sent as it is, in place of the stand-in's own.
package standin;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

public final class AggregatorStandIn implements StandInServer.Endpoint {
    /** The newest app version code; an older client gets the update block in the init answer. */
    public static int latestVersionCode = 1;
    public static boolean forceUpdate = false;
    /** Sent in the init answer as network_report_enable. */
    public static boolean networkReport = false;
    /** Whether login asks for the in-game real-name dialog (else the platform's own). */
    public static boolean inGameCertification = true;

    /** The activation code that login asks for and activate accepts alone; null: no activation step. */
    private static String activationCode;

    /** Sets the activation code (null ends the activation step). */
    public static void requireActivation(String code) {
        activationCode = code;
    }

    /** Answers that a run sets by endpoint name (e.g. "login"), sent as they are; remove one to end it. */
    public static final Map<String, String> answers = new java.util.concurrent.ConcurrentHashMap<>();

    /** Platform user ids whose logins the server refuses. */
    public static final Set<String> banned = new HashSet<>();
    /** Real-name status per aggregator user id, set by idcardadd. */
    private static final Map<String, String> realNames = new HashMap<>();
    private static final Set<String> users = new HashSet<>();
    private static final AtomicInteger orders = new AtomicInteger(1000);

    @Override
    public StandInServer.Reply answer(String path, Map<String, String> params) throws Exception {
        String[] parts = path.split("/");
        // /api/<appId>/<name>/<platformKey>
        String name = parts.length > 3 ? parts[3] : "";
        String platformKey = parts.length > 4 ? parts[4] : "";
        if (answers.containsKey(name)) {
            return new StandInServer.Reply(200, answers.get(name));
        }
        JSONObject data = new JSONObject();
        switch (name) {
            case "init":
                return ok(init(params));
            case "login":
                return login(platformKey, params);
            case "order":
                if (empty(params.get("uid")) || empty(params.get("amount")) || empty(params.get("cp_sku"))) {
                    return error(30011, "订单参数不全");
                }
                data.put("orderno", params.get("uid") + "-" + orders.incrementAndGet());
                data.put("sdk", new JSONObject().put("use_web_pay", 0));
                return ok(data);
            case "idcardadd":
                String idcard = params.getOrDefault("idcard", "");
                if (empty(params.get("name")) || !idcard.matches("\\d{17}[\\dXx]")) {
                    return error(1, "身份信息有误");
                }
                realNames.put(params.get("uid"), "1");
                return ok(data.put("real_name_status", "1"));
            case "activate":
                String cardno = params.get("cardno");
                return empty(cardno) || (activationCode != null && !activationCode.equals(cardno)) ? error(1, "激活码无效") : ok(data);
            case "role":
            case "gamelevelchange":
            case "rolenamechange":
            case "clientevent":
            case "clientevent2":
                return ok(data);
            default:
                return new StandInServer.Reply(404, "no " + name);
        }
    }

    private JSONObject init(Map<String, String> params) throws Exception {
        JSONObject data = new JSONObject();
        data.put("network_report_enable", networkReport ? 1 : 0);
        data.put("protocol_version", 0);
        data.put("privacy_url", StandInServer.BASE + "/html/privacy-policy.html");
        data.put("user_protocol_url", StandInServer.BASE + "/html/service-agreement.html");
        data.put("sdk", new JSONObject().put("in_white_list", "1".equals(params.get("debug")) ? 1 : 0));
        int vcode = Integer.parseInt(params.getOrDefault("vcode", "0"));
        if (vcode < latestVersionCode) {
            JSONObject update = new JSONObject();
            update.put("vcode", latestVersionCode);
            update.put("vname", "1." + latestVersionCode);
            update.put("title", "新版本 1." + latestVersionCode);
            update.put("content", "修复已知问题|优化体验");
            update.put("updateurl", StandInServer.BASE + "/download/" + params.get("app_identifier") + "-" + latestVersionCode + ".apk");
            update.put("isforce", forceUpdate ? 1 : 0);
            update.put("open_type", 0);
            data.put("update", update);
        }
        return data;
    }

    private StandInServer.Reply login(String platformKey, Map<String, String> params) throws Exception {
        String platformUid = params.get("uid");
        if (empty(platformUid) || banned.contains(platformUid)
                || !("demo".equals(platformKey) || AccountStandIn.verifyToken(platformUid, params.get("token")))) {
            return error(30003, "登录验证失败");
        }
        String uid = platformKey + "_" + platformUid;
        JSONObject data = new JSONObject();
        data.put("uid", uid);
        data.put("puid", platformUid);
        data.put("pfid", 50001);
        data.put("token", Integer.toHexString((uid + params.get("stime")).hashCode()));
        data.put("appid", 1);
        data.put("anti_addiction", 1);
        data.put("real_name_status", Integer.parseInt(realNames.getOrDefault(uid, "0")));
        data.put("show_certification", inGameCertification ? 1 : 0);
        data.put("is_new_user", users.add(uid) ? 1 : 0);
        if (activationCode != null) {
            data.put("activate", new JSONObject().put("status", 1).put("title", "激活游戏").put("message", "请输入激活码")
                    .put("ok_btn_text", "激活").put("cancel_btn_text", "取消").put("url", StandInServer.BASE + "/html/activate.html"));
        }
        return ok(data);
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private static StandInServer.Reply ok(JSONObject data) throws Exception {
        return new StandInServer.Reply(200, new JSONObject().put("errno", 0).put("errmsg", "ok").put("data", data).toString());
    }

    private static StandInServer.Reply error(int errno, String errmsg) throws Exception {
        return new StandInServer.Reply(200, new JSONObject().put("errno", errno).put("errmsg", errmsg).toString());
    }
}
