// Stand-in for the login SDK's account server (POST <base>/<endpoint>, answers
// {"errno":..,"errmsg":..,"data":{..}}): a plain sign-in stand-in, not the real service. It keeps
// the accounts it registers in memory, checks passwords, SMS codes and the tokens it issued, and
// prints each SMS code it sends ("SMS <mobile> <code>") so that a run can type it. For a logged-in
// account it offers the pay types (pay/init) and makes the order each pay type needs (pay/order);
// nothing is paid here. A patch that a run or test publishes is offered in app/init's update_info
// to older app versions, and its bytes (a bsdiff patch from the installed APK to a new one made
// here) are served at its patch_url.
package standin;

import java.io.File;
import java.io.FileInputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.json.JSONArray;
import org.json.JSONObject;

public final class AccountStandIn implements StandInServer.Endpoint {
    static final class Account {
        String uid, username, password = "", mobile = "", qqOpenid, wxOpenid, qktime, qktoken;
        int loginType;
        String realnameStatus = "0";
    }

    private static final Map<String, Account> accounts = new ConcurrentHashMap<>();
    /** "type:mobile" -> the SMS code sent and not yet used. */
    private static final Map<String, String> codes = new ConcurrentHashMap<>();
    /** sms_token -> "type:mobile" that its code proved. */
    private static final Map<String, String> proofs = new ConcurrentHashMap<>();
    private static final Random random = new Random();
    private static int nextUid = 100001;
    private static int nextOrder = 1;
    /** The pay types offered: tid, name, recommended. */
    private static final String[][] PAY_TYPES = {{"2", "支付宝", "1"}, {"7", "微信支付", "0"}, {"3", "银联支付", "0"}, {"22", "QQ钱包", "0"}};
    /** The game's QQ app id (its QQ wallet answers through the scheme qwallet + this id) and merchant number. */
    private static final String QQ_WALLET_APP_ID = "1101000001", MERCHANT = "1900000109";
    /** The app's signing certificate, as the game's server knows it; the host installs the app signed with it. */
    public static byte[] certificate;
    /** The app's installed APK (the release the game's server has); a published patch makes the next one from it. */
    public static File release;
    /** The new APK that the published patch makes from the release. */
    public static byte[] newApk;
    /** The published patch's update_info, and the bytes served at its patch_url. */
    private static JSONObject patch;
    private static byte[] patchFile;

    /**
     * Publishes a patch to versionCode: a new APK, the release with the new version's name added
     * as an asset, and the bsdiff patch from the release to it (Debian's bsdiff). A damaged one
     * serves other bytes than its patch_md5 says.
     */
    public static synchronized void publishPatch(int versionCode, boolean damaged) throws Exception {
        Path dir = Files.createTempDirectory("patch"), newPath = dir.resolve("new.apk"), patchPath = dir.resolve("patch");
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(release));
             ZipOutputStream out = new ZipOutputStream(Files.newOutputStream(newPath))) {
            for (ZipEntry entry; (entry = in.getNextEntry()) != null; ) {
                out.putNextEntry(new ZipEntry(entry.getName()));
                in.transferTo(out);
            }
            out.putNextEntry(new ZipEntry("assets/version.txt"));
            out.write(("1." + versionCode).getBytes(StandardCharsets.UTF_8));
        }
        if (new ProcessBuilder("bsdiff", release.getPath(), newPath.toString(), patchPath.toString()).inheritIO().start().waitFor() != 0) {
            throw new IllegalStateException("bsdiff failed");
        }
        newApk = Files.readAllBytes(newPath);
        byte[] bytes = Files.readAllBytes(patchPath);
        String md5 = digest("MD5", bytes);
        System.out.println("StandIn patch 1." + versionCode + ": new APK " + newApk.length + " bytes, MD5 " + digest("MD5", newApk));
        patch = new JSONObject().put("patch_url", StandInServer.BASE + "/account/patch/" + md5 + ".patch").put("patch_md5", md5)
                .put("keystore_md5", digest("MD5", certificate)).put("keystore_sha1", digest("SHA-1", certificate))
                .put("new_app_vname", "1." + versionCode).put("new_app_vcode", versionCode).put("release_note", "修复已知问题|优化游戏体验");
        if (damaged) {
            bytes[0] ^= 1;
        }
        patchFile = bytes;
    }

    @Override
    public StandInServer.Reply answer(String path, Map<String, String> params) throws Exception {
        String api = path.substring(path.indexOf("/account/") + "/account/".length());
        if (api.endsWith(".html")) {
            return new StandInServer.Reply(200, "<html><body>" + api + "</body></html>");
        }
        synchronized (AccountStandIn.class) {
            if (api.startsWith("patch/")) {
                boolean found = patch != null && patch.getString("patch_url").endsWith("/account/" + api);
                return found ? new StandInServer.Reply(200, patchFile) : new StandInServer.Reply(404, "not found");
            }
            return new StandInServer.Reply(200, handle(api, params).toString());
        }
    }

    private JSONObject handle(String api, Map<String, String> p) throws Exception {
        String mobile = p.getOrDefault("mobile", "");
        if (api.equals("app/init")) {
            String base = StandInServer.BASE + "/account/";
            return ok(new JSONObject().put("kf_url", base + "kf.html").put("private_url", base + "service.html")
                    .put("privacy_url", base + "privacy.html")
                    .put("update_info", patch != null && patch.getInt("new_app_vcode") > Integer.parseInt(p.getOrDefault("app_vcode", "0")) ? patch : new JSONObject())
                    .put("login_types", new JSONArray().put(new JSONObject().put("id", "3").put("show", "1"))
                            .put(new JSONObject().put("id", "4").put("show", "1"))));
        } else if (api.equals("user/login")) {
            Account a = byName(p.get("username"));
            if (a == null) return fail(10001, "帐号不存在");
            if (!a.password.equals(p.get("password"))) return fail(10002, "密码错误，请重新输入");
            return login(a);
        } else if (api.equals("user/quick_login")) {
            Account a = authed(p);
            return a == null ? fail(10003, "登录已过期，请重新登录") : login(a);
        } else if (api.equals("user/exp_login")) {
            String name = p.getOrDefault("username", "");
            Account a = name.isEmpty() ? null : byName(name);
            if (a == null) a = create(1, name.isEmpty() ? null : name);
            return a.loginType == 1 ? login(a) : fail(10004, "不是游客帐号");
        } else if (api.startsWith("mobile/vercode_get/")) {
            String type = api.substring("mobile/vercode_get/".length());
            if (!mobile.matches("1\\d{10}")) return fail(20001, "手机号格式不正确");
            boolean known = byMobile(mobile) != null;
            if (known && (type.equals("reg") || type.equals("bind") || type.equals("change"))) return fail(20005, "该手机号已注册");
            if (!known && (type.equals("resetpwd") || type.equals("verify"))) return fail(20006, "该手机号未注册");
            String code = String.format("%06d", random.nextInt(1000000));
            codes.put(type + ":" + mobile, code);
            System.out.println("SMS " + mobile + " " + code);
            return ok(new JSONObject());
        } else if (api.startsWith("mobile/vercode_check/")) {
            String key = api.substring("mobile/vercode_check/".length()) + ":" + mobile;
            if (!p.getOrDefault("vercode", "").equals(codes.get(key))) return fail(20002, "验证码错误");
            codes.remove(key);
            String time = String.valueOf(System.currentTimeMillis() / 1000), smsKey = token();
            String smsToken = md5(key + ":" + time + ":" + smsKey);
            proofs.put(smsToken, key);
            return ok(new JSONObject().put("sms_key", smsKey).put("sms_time", time).put("sms_token", smsToken));
        } else if (api.equals("mobile/reg")) {
            if (!proved(p, "reg", mobile, "")) return fail(20003, "验证已失效，请重新获取验证码");
            if (byMobile(mobile) != null) return fail(20005, "该手机号已注册");
            Account a = create(3, mobile);
            a.mobile = mobile;
            a.password = p.get("password");
            return login(a);
        } else if (api.equals("mobile/reset_passwd")) {
            Account a = byMobile(mobile);
            if (a == null || !proved(p, "resetpwd", mobile, "")) return fail(20003, "验证已失效，请重新获取验证码");
            a.password = p.get("password");
            return ok(new JSONObject());
        } else if (api.equals("mobile/bind")) {
            Account a = authed(p);
            if (a == null) return fail(10003, "登录已过期，请重新登录");
            if (!proved(p, "bind", mobile, "")) return fail(20003, "验证已失效，请重新获取验证码");
            if (byMobile(mobile) != null) return fail(20005, "该手机号已注册");
            a.mobile = mobile;
            a.password = p.get("password");
            if (a.loginType == 1) a.loginType = 3;
            return login(a);
        } else if (api.equals("mobile/change_bind")) {
            Account a = byMobile(mobile);
            String newMobile = p.getOrDefault("new_mobile", "");
            if (a == null || !proved(p, "verify", mobile, "") || !proved(p, "change", newMobile, "new_")) {
                return fail(20003, "验证已失效，请重新获取验证码");
            }
            a.mobile = newMobile;
            return ok(new JSONObject());
        } else if (api.equals("user/realname_status")) {
            Account a = authed(p);
            if (a == null) return fail(10003, "登录已过期，请重新登录");
            return ok(new JSONObject().put("realname_status", a.realnameStatus).put("mobile", a.mobile)
                    .put("mobile_msg", a.mobile.isEmpty() ? "请先绑定手机号" : ""));
        } else if (api.equals("user/realname_verify")) {
            Account a = authed(p);
            if (a == null) return fail(10003, "登录已过期，请重新登录");
            String idcard = p.getOrDefault("idcard", "");
            LocalDate birth;
            try {
                birth = LocalDate.parse(idcard.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE);
            } catch (Exception e) {
                birth = null;
            }
            // Only the 18-character pattern and a real date in characters 7 to 14 are checked. The
            // last character is not tested against the check digit that the national ID number
            // standard derives from the first 17.
            if (!idcard.matches("\\d{17}[\\dXx]") || birth == null || p.getOrDefault("idcard_name", "").isEmpty()) {
                return fail(30001, "身份证号码或姓名不正确");
            }
            a.realnameStatus = birth.plusYears(18).isAfter(LocalDate.now()) ? "1" : "2";
            return ok(new JSONObject().put("realname_status", a.realnameStatus));
        } else if (api.equals("qq/login") || api.equals("weixin/login")) {
            boolean qq = api.startsWith("qq");
            String openid = qq ? p.get("openid") : md5("wx:" + p.get("wx_code"));
            Account a = byOpenid(qq, openid);
            if (a != null) return login(a);
            JSONObject data = new JSONObject().put("is_new_user", 1);
            if (!qq) data.put("openid", openid).put("access_token", token()).put("refresh_token", token());
            return ok(data);
        } else if (api.equals("qq/login3") || api.equals("weixin/login3")) {
            boolean qq = api.startsWith("qq");
            String openid = p.get("openid");
            String type = qq ? "qqbind" : "wxbind";
            if (!mobile.isEmpty() && !proved(p, type, mobile, "")) return fail(20003, "验证已失效，请重新获取验证码");
            Account a = byOpenid(qq, openid);
            if (a == null && !mobile.isEmpty()) a = byMobile(mobile);
            if (a == null) {
                a = create(qq ? 5 : 4, null);
                a.mobile = mobile;
            }
            if (qq) a.qqOpenid = openid;
            else a.wxOpenid = openid;
            return login(a);
        } else if (api.equals("pay/init") || api.equals("pay/order")) {
            Account a = authed(p);
            if (a == null) return fail(10003, "登录已过期，请重新登录");
            String amount = p.getOrDefault("order_amount", "");
            if (!amount.matches("\\d+(\\.\\d{1,2})?") || Double.parseDouble(amount) <= 0) return fail(30003, "订单金额不正确");
            if (api.equals("pay/init")) {
                JSONArray types = new JSONArray();
                for (String[] t : PAY_TYPES) types.put(new JSONObject().put("tid", t[0]).put("name", t[1]).put("recommend", t[2]));
                return ok(new JSONObject().put("pay_types", types).put("pay_info", new JSONObject().put("order_amount", amount)
                        .put("pay_amount", amount).put("order_desc", p.getOrDefault("order_desc", "")).put("kefu_desc", "支付遇到问题请联系客服")));
            }
            String orderno = String.format("P%d%04d", System.currentTimeMillis() / 1000, nextOrder++);
            Object params = payParams(p.getOrDefault("pay_type", ""), orderno, amount, p.getOrDefault("order_desc", ""));
            return params == null ? fail(30004, "不支持的支付方式") : ok(new JSONObject().put("orderno", orderno).put("params", params));
        }
        return fail(404, "未知接口 " + api);
    }

    /** What the pay type's SDK is handed for the order: Alipay an order string, UnionPay a transaction number, QQ wallet and WeChat their fields. */
    private static Object payParams(String type, String orderno, String amount, String desc) throws Exception {
        String time = String.valueOf(System.currentTimeMillis() / 1000), nonce = token();
        if (type.equals("2")) {
            // Alipay's own order strings are signed with the merchant's RSA key, with sign_type
            // giving the scheme. This one carries an MD5 of the order text instead, and it has no
            // sign_type field.
            String order = "out_trade_no=" + orderno + "&total_amount=" + amount + "&subject=" + desc + "&timestamp=" + time;
            return order + "&sign=" + md5(order);
        } else if (type.equals("3")) {
            // A UnionPay transaction number comes from UnionPay's servers. Here it is built
            // locally from the time in seconds, the last four digits of the order number and seven
            // random digits.
            return time + orderno.substring(orderno.length() - 4) + String.format("%07d", random.nextInt(10000000));
        } else if (type.equals("22")) {
            return new JSONObject().put("appId", QQ_WALLET_APP_ID).put("nonce", nonce).put("timeStamp", Long.parseLong(time))
                    .put("orderno", orderno).put("tokenId", token()).put("pubAcc", "").put("pubAccHint", "")
                    .put("bargainorId", MERCHANT).put("sigType", "md5").put("sig", md5(orderno + nonce + time));
        } else if (type.equals("7")) {
            // WeChat Pay returns prepayid from its unified-order API and signs the request fields
            // with the merchant's API key. Here the prepay id is a random token, and the sign is
            // an MD5 of three of the fields joined together.
            String prepayId = "wx" + token();
            return new JSONObject().put("noncestr", nonce).put("package", "Sign=WXPay").put("partnerid", MERCHANT)
                    .put("prepayid", prepayId).put("timestamp", time).put("sign", md5(prepayId + nonce + time));
        }
        return null;
    }

    private static Account create(int loginType, String username) {
        Account a = new Account();
        a.uid = String.valueOf(nextUid++);
        a.loginType = loginType;
        a.username = username != null ? username : (loginType == 1 ? "yk" : loginType == 5 ? "qq" : "wx") + a.uid;
        accounts.put(a.uid, a);
        return a;
    }

    private static Account byName(String name) {
        for (Account a : accounts.values()) {
            if (a.username.equals(name) || (!a.mobile.isEmpty() && a.mobile.equals(name))) return a;
        }
        return null;
    }

    private static Account byMobile(String mobile) {
        for (Account a : accounts.values()) {
            if (!mobile.isEmpty() && mobile.equals(a.mobile)) return a;
        }
        return null;
    }

    private static Account byOpenid(boolean qq, String openid) {
        for (Account a : accounts.values()) {
            if (openid != null && openid.equals(qq ? a.qqOpenid : a.wxOpenid)) return a;
        }
        return null;
    }

    /** Whether vtoken is the login token that this account's latest login issued (the game server checks logins with it). */
    public static boolean verifyToken(String uid, String vtoken) {
        Account a = accounts.get(uid == null ? "" : uid);
        return a != null && a.qktoken != null && md5(a.uid + ":" + a.qktoken).equals(vtoken);
    }

    /** The account whose quick-login token the request carries, or null. */
    private static Account authed(Map<String, String> p) {
        Account a = accounts.get(p.getOrDefault("uid", ""));
        return a != null && a.qktoken != null && a.qktoken.equals(p.get("qktoken")) && a.qktime.equals(p.get("qktime")) ? a : null;
    }

    /** Whether the request's (prefixed) sms_token proves a code of this type sent to this mobile; a proof is used once. */
    private static boolean proved(Map<String, String> p, String type, String mobile, String prefix) {
        String smsToken = p.getOrDefault(prefix + "sms_token", "");
        boolean ok = (type + ":" + mobile).equals(proofs.get(smsToken))
                && smsToken.equals(md5(type + ":" + mobile + ":" + p.get(prefix + "sms_time") + ":" + p.get(prefix + "sms_key")));
        if (ok) proofs.remove(smsToken);
        return ok;
    }

    private static JSONObject login(Account a) throws Exception {
        a.qktime = String.valueOf(System.currentTimeMillis() / 1000);
        a.qktoken = token();
        return ok(new JSONObject().put("is_new_user", 0).put("uid", a.uid).put("username", a.username)
                .put("mobile", a.mobile).put("login_type", a.loginType).put("qktime", a.qktime).put("qktoken", a.qktoken)
                .put("vtime", a.qktime).put("vtoken", md5(a.uid + ":" + a.qktoken)));
    }

    private static JSONObject ok(JSONObject data) throws Exception {
        return new JSONObject().put("errno", 0).put("errmsg", "").put("data", data);
    }

    private static JSONObject fail(int errno, String errmsg) throws Exception {
        return new JSONObject().put("errno", errno).put("errmsg", errmsg).put("data", "");
    }

    private static String token() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    private static String md5(String text) {
        return digest("MD5", text.getBytes(StandardCharsets.UTF_8));
    }

    private static String digest(String algorithm, byte[] data) {
        try {
            byte[] digest = MessageDigest.getInstance(algorithm).digest(data);
            return String.format("%0" + digest.length * 2 + "x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
