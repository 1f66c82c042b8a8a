/*
 * Robolectric tests of the platform plugin driven through GameHost, whose step runs a text
 * command, whose output() is searched for what was printed, and whose main() gives the activity.
 * Helpers build the shared paths: a start with the protocol accepted, then the init success
 * message, then a phone registration or password login in the login dialog, then the real-name
 * form; other helpers read back the parameters the server printed for a request. Tests that change
 * static fields of AggregatorStandIn restore them in a finally block, so later tests in the same
 * run see the defaults.
 */
package com.s.plugin.platform;

import android.widget.TextView;

import com.s.core.common.SDataCenter;
import com.velvenia.mygj.GameHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import standin.AggregatorStandIn;
import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The platform plugin's jobs, from the game's start through MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class PlatformTest {
    /**
     * Static, so numbers keep rising across every test in the run and each registration gets a
     * mobile not used before.
     */
    private static int phones = 0;

    /** Starts the game and accepts the protocol. */
    static GameHost accepted() throws Exception {
        GameHost host = GameHost.start();
        // Every fresh start here waits 1100 ms before clicking the protocol button.
        host.waitFor(1100);
        host.step("click 同意");
        return host;
    }

    /** Starts the game, accepts the protocol and waits for init's callback 1. */
    public static GameHost started() throws Exception {
        GameHost host = accepted();
        assertTrue(host.waitUntil("Game msg:初始化成功回调", 5000));
        return host;
    }

    public static void play(GameHost host, String... lines) throws Exception {
        for (String line : lines) {
            host.step(line);
            host.waitFor(line.startsWith("click") ? 300 : 50);
        }
    }

    /** Registers a new phone account in the login SDK's dialog; returns its mobile. */
    public static String register(GameHost host) throws Exception {
        // With phones at 0 and then 1 this gives 13700000000 and 13700000001; %04d pads the
        // counter to four digits, keeping the mobile at eleven digits for the first 10000
        // registrations.
        String mobile = "1370000" + String.format("%04d", phones++);
        play(host, "login", "click btRegister", "type et_mobile " + mobile, "click get_vertify_code");
        // Continues only after an SMS line for this mobile is printed; the typed verification code
        // then refers to that same SMS key.
        assertTrue(host.waitUntil("SMS " + mobile, 3000));
        host.waitFor(300);
        play(host, "type et_vercode \"$(SMS " + mobile + ")\"", "type et_pwd abc12345", "click iv_check", "click enter_game");
        return mobile;
    }

    /** Logs in an account of the login SDK by name and password from its dialog. */
    static void passwordLogin(GameHost host, String mobile) throws Exception {
        // Every account made by register has the password abc12345, so this logs any of them in
        // again.
        play(host, "login", "type etName " + mobile, "type etPwd abc12345", "click btLogin");
    }

    @Test
    public void initAfterTheProtocolGivesCallbackOneWithInitData() throws Exception {
        GameHost host = started();
        // The init data in the callback is what the server sent, and the init POST went to the
        // xnhd path.
        assertTrue(host.output().contains("Game msg:初始化成功回调\t result:{init_data={\"in_white_list\":1}}"));
        assertTrue(host.output().contains("StandIn POST /api/mygj/init/xnhd"));
        // step returns the called method's result, so isLogin must answer false while no one has
        // logged in.
        assertEquals(false, host.step("isLogin false"));
    }

    @Test
    public void initFailingTenTimesGivesCallbackTwoAndAnUpdateShowsItsDialog() throws Exception {
        GameHost host = GameHost.start();
        // Every init request now goes to a path the server refuses.
        SDataCenter.getInstance().setApiURL(StandInServer.BASE + "/api/x/");
        host.waitFor(1100);
        host.step("click 同意");
        assertTrue(host.waitUntil("Game msg:初始化失败回调", 5000));
        // split with -1 yields matches plus one, hence the -1: exactly ten init attempts precede
        // the failure callback.
        assertEquals(10, host.output().split("StandIn POST /api/x/mygj/init/xnhd", -1).length - 1);
        host.step("show");
        // The failure dialog is dumped by show and must carry its retry button as button1.
        assertTrue(host.output().contains("Button #button1 \"重試\""));

        // latestVersionCode 2 with forceUpdate set gives an init failure and a dialog without
        // button2; with forceUpdate cleared, init succeeds and the dialog offers button2.
        AggregatorStandIn.latestVersionCode = 2;
        try {
            AggregatorStandIn.forceUpdate = true;
            host = GameHost.start();
            assertTrue(host.waitUntil("Game msg:初始化失败回调\t result:{", 5000));
            host.step("show");
            assertTrue(host.output().contains("\"新版本 1.2\""));
            assertFalse(host.output().contains("#button2"));
            AggregatorStandIn.forceUpdate = false;
            host = GameHost.start();
            assertTrue(host.waitUntil("Game msg:初始化成功回调", 5000));
            host.step("show");
            assertTrue(host.output().contains("Button #button2 \"取消\""));
        } finally {
            AggregatorStandIn.latestVersionCode = 1;
            AggregatorStandIn.forceUpdate = false;
        }
    }

    @Test
    public void anAccountLoginIsVerifiedByTheGameServerAndUnityGetsTheResult() throws Exception {
        GameHost host = started();
        register(host);
        assertTrue(host.waitUntil("StandIn POST /api/mygj/login/xnhd", 5000));
        assertTrue(host.waitUntil("UnitySendMessage SDKManager Callback {\"callbackType\":\"login\",\"code\":0,\"data\":{\"token\":", 5000));
        // uid and userId both carry the xnhd_ prefix and digits; (?s) lets .* run across lines of
        // output.
        assertTrue(host.output().matches("(?s).*\"publisher\":\"xnhd\",\"platformId\":\"50001\",\"uid\":\"xnhd_\\d+\",\"userId\":\"xnhd_\\d+\".*"));
        assertEquals(true, host.step("isLogin false"));
    }

    @Test
    public void aRefusedVerifyGivesCallbackFourAndSwitchingGivesFive() throws Exception {
        GameHost host = started();
        String mobile = register(host);
        assertTrue(host.waitUntil("Game msg:登录成功回调", 5000));
        // The greedy leading .* keeps the last platformUserId printed, which belongs to the
        // account just registered.
        String uid = host.output().replaceAll("(?s).*platformUserId=(\\d+).*", "$1");
        host.step("back");
        host.waitFor(2100);
        play(host, "switchAccount");
        assertTrue(host.waitUntil("UnitySendMessage SDKManager Callback {\"callbackType\":\"switchAccount\",\"code\":0", 3000));
        assertTrue(host.output().contains("Game msg:账号注销成功回调"));
        // Banning the uid makes the server refuse the next login verify; it is removed in finally
        // because the set is shared.
        AggregatorStandIn.banned.add(uid);
        try {
            passwordLogin(host, mobile);
            assertTrue(host.waitUntil("StandIn POST /api/mygj/login/xnhd", 5000));
            host.waitFor(500);
            // show dumps the refusal dialog before button1 is clicked, so its message can be
            // checked afterwards.
            play(host, "show", "click button1");
            assertTrue(host.output().contains("TextView #message \"登录验证失败\""));
            assertTrue(host.output().contains("Game msg:登录失败回调"));
            assertTrue(host.output().contains("UnitySendMessage SDKManager Callback {\"callbackType\":\"login\",\"code\":-1,"));
        } finally {
            AggregatorStandIn.banned.remove(uid);
        }
    }

    @Test
    public void antiAddictionAsksForTheRealNameOnceAndThenAnswersFromTheLogin() throws Exception {
        GameHost host = started();
        String mobile = register(host);
        assertTrue(host.waitUntil("Game msg:登录成功回调", 5000));
        host.waitFor(300);
        // A five-digit id number is refused on the device: no idcardadd request is printed.
        play(host, "type real_name 张三", "type id_number 12345", "click certificate_now");
        assertFalse(host.output().contains("idcardadd"));
        // An eighteen-character number passes, is posted to idcardadd and is answered with
        // result=1.
        play(host, "type id_number 11010519491231002X", "click certificate_now");
        assertTrue(host.waitUntil("Game msg:防成谜查询成功回调\t result:{result=1}", 5000));
        assertTrue(host.output().contains("StandIn POST /api/mygj/idcardadd/xnhd {"));

        host.waitFor(2100);
        play(host, "switchAccount");
        host.waitFor(2100);
        // Output before this offset includes the first idcardadd, so only the second login's
        // output is searched for another.
        int before = host.output().length();
        passwordLogin(host, mobile);
        assertTrue(host.waitUntil("Game msg:登录成功回调", 5000));
        assertTrue(host.waitUntil("Game msg:防成谜查询成功回调\t result:{result=1}", 1000));
        // The same account logged in again gets result=1 without posting its id card a second
        // time.
        assertFalse(host.output().substring(before).contains("idcardadd"));
    }

    @Test
    public void quitAndTheBackKeyShowTheExitDialogWhoseConfirmReleasesTheSdkAndEndsTheProcess() throws Exception {
        GameHost host = started();
        play(host, "quit");
        assertTrue(host.output().contains("Game msg:游戏自己退出，请调起自己的退出框"));
        // The exit dialog's message view holds the confirm question.
        assertEquals("确定要退出游戏吗？", ((TextView) host.find("message")).getText().toString());
        play(host, "click 取消");
        // After cancelling, the game still answers commands and is still logged out.
        assertEquals(false, host.step("isLogin false"));
        play(host, "back");
        assertEquals("确定要退出游戏吗？", ((TextView) host.find("message")).getText().toString());
        // Confirming gives exit status 0, leaves the activity finishing and logs the wrapper's
        // release under tag SSDK.
        assertEquals(Integer.valueOf(0), host.exitStatus("click 确定"));
        assertTrue(host.main().isFinishing());
        boolean released = false;
        // |= keeps released true once any SSDK entry matches, whatever its position in the log.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("SSDK")) released |= item.msg.equals("com.s.plugin.platform.SPlatformWrapper->release");
        assertTrue(released);
    }

    /** Waits for the aggregator's login answer, which asks for the activation code. */
    private static void activationAsked(GameHost host, int logins) throws Exception {
        // Activation is recognised by its dialog title.
        loginAnswered(host, logins, "alertTitle", "激活游戏");
    }

    /** Waits for the aggregator's login answer, whose dialog shows text in the view of that id. */
    private static void loginAnswered(GameHost host, int logins, String id, String text) throws Exception {
        // Polls every 20 ms for up to 5000 ms while the output holds fewer than logins login POSTs
        // (pieces exceed matches by one), then gives the dialog 300 ms before reading the view;
        // with logins 1 it waits for the first POST.
        for (int t = 0; t < 5000 && host.output().split("StandIn POST /api/mygj/login/xnhd", -1).length <= logins; t += 20) host.waitFor(20);
        host.waitFor(300);
        assertEquals(text, ((TextView) host.find(id)).getText().toString());
    }

    @Test
    public void anActivationStepTakesOnlyTheServersCodeAndCancellingItEndsTheGame() throws Exception {
        // The server now asks each login for the code GJ2026; null in finally turns that off
        // again.
        AggregatorStandIn.requireActivation("GJ2026");
        try {
            GameHost host = started();
            register(host);
            activationAsked(host, 1);
            // An empty or a refused code brings the dialog back.
            play(host, "click 激活");
            // An empty code is refused on the device with a toast, and the activation dialog
            // stays.
            assertTrue(host.output().contains("Toast The activation code cannot be empty!"));
            assertEquals("激活游戏", ((TextView) host.find("alertTitle")).getText().toString());
            play(host, "type EditText WRONG1", "click 激活");
            // A wrong code is refused after a round trip, hence waitUntil rather than a plain
            // contains.
            assertTrue(host.waitUntil("Toast 激活码无效", 3000));
            host.waitFor(100);
            assertEquals("激活游戏", ((TextView) host.find("alertTitle")).getText().toString());
            // A new login posts again, so activationAsked now waits for two login POSTs.
            play(host, "login");
            activationAsked(host, 2);
            play(host, "type EditText GJ2026", "click 激活");
            assertTrue(host.waitUntil("UnitySendMessage SDKManager Callback {\"callbackType\":\"login\",\"code\":0", 3000));

            // The next start (the protocol already agreed) logs the saved account in again.
            host = GameHost.start();
            // No protocol click on this start: the test expects init to succeed without one.
            assertTrue(host.waitUntil("Game msg:初始化成功回调", 5000));
            play(host, "login");
            activationAsked(host, 1);
            // Cancelling activation here exits with status 0, shows no exit dialog and sends Unity
            // no login result.
            assertEquals(Integer.valueOf(0), host.exitStatus("click 取消"));
            assertTrue(host.output().contains("Game 第三方平台退出，请直接退出游戏"));
            assertFalse(host.output().contains("确定要退出游戏吗") || host.output().contains("callbackType\":\"login"));
        } finally {
            AggregatorStandIn.requireActivation(null);
        }
    }

    @Test
    public void aDownloadNoticeShownBeforeEndsALaterLoginAsItsCancelButtonDoes() throws Exception {
        // %d fills cancel_act; with 1 the cancel fails the login, with 2 the next login ends the
        // process.
        String notice = "{\"errno\":40000,\"errmsg\":\"请下载新版\",\"popout_type\":0,\"cancel_act\":%d,\"dl_url\":\"" + StandInServer.BASE + "/html/dl.html\"}";
        AggregatorStandIn.answers.put("login", String.format(notice, 1));
        try {
            GameHost host = started();
            register(host);
            loginAnswered(host, 1, "message", "请下载新版");
            // Cancel fails the login with 30000, whose silent second login gets the notice again, now not shown.
            play(host, "click 取消");
            assertTrue(host.waitUntil("Game msg:登录失败回调", 5000));
            // Two login POSTs: the one whose notice was shown and the silent second login after
            // cancel.
            assertEquals(2, host.output().split("StandIn POST /api/mygj/login/xnhd", -1).length - 1);

            AggregatorStandIn.answers.put("login", String.format(notice, 2));
            play(host, "login");
            // With cancel_act 2 and the notice already shown once, the login ends the process with
            // status 0 within 3000 ms, without any click.
            assertEquals(Integer.valueOf(0), host.exitStatus("wait 3000"));
        } finally {
            AggregatorStandIn.answers.clear();
        }
    }

    @Test
    public void serverAnswersLackingAPartStillGoOn() throws Exception {
        try {
            // The init answer's sdk and the login answer's activate are null.
            AggregatorStandIn.answers.put("init", "{\"errno\":0,\"errmsg\":\"ok\",\"data\":{\"sdk\":null}}");
            GameHost host = started();
            AggregatorStandIn.answers.put("login", "{\"errno\":0,\"errmsg\":\"ok\",\"data\":{\"uid\":\"xnhd_9\",\"puid\":\"9\","
                    + "\"pfid\":50001,\"token\":\"t9\",\"activate\":null}}");
            register(host);
            assertTrue(host.waitUntil("Game msg:登录成功回调", 5000));

            // An update answer without the user's fields, but with bound accounts.
            AggregatorStandIn.answers.put("login", "{\"errno\":30002,\"errmsg\":\"请更新\",\"is_update_by_self\":1,\"open_type\":0,\"vcode\":2,"
                    + "\"vname\":\"1.2\",\"updateurl\":\"" + StandInServer.BASE + "/download/mygj-2.apk\",\"isforce\":1,\"data\":{\"sdk\":{\"bind_account\":{}}}}");
            // The new start gets the update answer for its login, and its dialog shows errmsg as
            // the message.
            host = GameHost.start();
            assertTrue(host.waitUntil("Game msg:初始化成功回调", 5000));
            play(host, "login");
            loginAnswered(host, 1, "message", "请更新");
        } finally {
            AggregatorStandIn.answers.clear();
        }
    }

    @Test
    public void aFailedLoginSdkInitGivesCallbackTwoAndTheNextLoginInitsAgain() throws Exception {
        GameHost host = GameHost.start();
        // The params object is changed after start but before the protocol click, so the login SDK
        // init sees the altered v2_api_url.
        org.json.JSONObject params = SDataCenter.getInstance().getPlatformSDKParams(host.main());
        String api = params.getString("v2_api_url");
        params.put("v2_api_url", api + "x/");
        host.waitFor(1100);
        host.step("click 同意");
        assertTrue(host.waitUntil("Game msg:初始化失败回调", 5000));
        // The login SDK's failure comes before any init request to the aggregator is made.
        assertFalse(host.output().contains("初始化成功回调") || host.output().contains("/api/mygj/init/"));
        // Restoring the URL lets the next login run the init again and succeed.
        params.put("v2_api_url", api);
        play(host, "login");
        assertTrue(host.waitUntil("Game msg:初始化成功回调", 5000));
    }

    @Test
    public void aLoginFromTheGamesThreadAfterSwitchingAsksForTheAccount() throws Exception {
        GameHost host = started();
        register(host);
        assertTrue(host.waitUntil("Game msg:登录成功回调", 5000));
        host.step("back");
        host.waitFor(2100);
        play(host, "switchAccount");
        assertTrue(host.waitUntil("Game msg:账号注销成功回调", 3000));
        // Unity calls from its own thread: the account dialog comes, not the quick login.
        Thread game = new Thread(() -> host.main().login());
        game.start();
        // join and the 1000 ms wait let the login from the other thread finish and its dialog
        // appear before etName is checked.
        game.join();
        host.waitFor(1000);
        assertTrue(host.find("etName").isShown());
    }

    @Test
    public void theDemoChannelLogsInTheTypedUserNameAndRefusesAnEmptyOne() throws Exception {
        GameHost host = GameHost.start();
        // channel_key demo switches login to the Demo dialog, whose typed name is sent to
        // /login/demo.
        SDataCenter.getInstance().getPlatformSDKParams(host.main()).put("channel_key", "demo");
        host.waitFor(1100);
        host.step("click 同意");
        assertTrue(host.waitUntil("Game msg:初始化成功回调", 5000));
        play(host, "login", "show");
        assertTrue(host.output().contains("\"Demo\""));
        play(host, "click 確定");
        // An empty name gives an empty toast and no login request.
        assertTrue(host.output().contains("Toast \n"));
        assertFalse(host.output().contains("/login/demo"));
        // 2100 ms pass before the next login, as before every repeated login or switch in these
        // tests.
        host.waitFor(2100);
        play(host, "login", "type 用户名 player1", "click 確定");
        assertTrue(host.waitUntil("StandIn POST /api/mygj/login/demo", 3000));
        assertTrue(host.waitUntil("\"uid\":\"demo_player1\"", 3000));
        // The typed name is saved under _DemoUserName_ in the s_sdk_data preferences.
        assertEquals("player1", host.main().getSharedPreferences("s_sdk_data", 0).getString("_DemoUserName_", null));
    }

    /**
     * Role fields the role, level change and name change requests must carry: role r1 at level 3
     * in zone z1.
     */
    private static final String ROLE = "setRoleInfo {\"roleId\":\"r1\",\"roleName\":\"勇者\",\"roleLevel\":\"3\",\"roleVipLevel\":\"1\","
            + "\"zoneId\":\"z1\",\"zoneName\":\"一区\",\"partyName\":\"p\",\"balance\":\"10\",\"isNewRole\":\"1\"}";
    /**
     * %s is the product price; with productCount 2, a price of 6 gives amount=12.0 in the order
     * request, and 0 is refused.
     */
    private static final String PAY = "pay {\"productId\":\"p60\",\"productName\":\"钻石\",\"productDesc\":\"60钻石\",\"productPrice\":\"%s\","
            + "\"productCount\":\"2\",\"productType\":\"1\",\"coinName\":\"钻石\",\"coinRate\":\"10\",\"extendInfo\":\"ext\",\"roleId\":\"r1\","
            + "\"roleName\":\"勇者\",\"zoneId\":\"z1\",\"zoneName\":\"一区\",\"partyName\":\"p\",\"roleLevel\":\"3\",\"roleVipLevel\":\"1\",\"balance\":\"10\"}";

    /** Logs a new account in and answers the real-name dialog that follows. */
    static void loggedIn(GameHost host) throws Exception {
        register(host);
        assertTrue(host.waitUntil("Game msg:登录成功回调", 5000));
        host.waitFor(300);
        play(host, "type real_name 张三", "type id_number 11010519491231002X", "click certificate_now");
        assertTrue(host.waitUntil("Game msg:防成谜查询成功回调", 3000));
    }

    /** The parameters of the last request to this path, as the stand-in printed them. */
    static String request(GameHost host, String path) {
        String out = host.output();
        int at = out.lastIndexOf("StandIn POST " + path + " {");
        // Returns the whole printed line from the latest request to this path up to its newline,
        // or an empty string when none was printed.
        return at < 0 ? "" : out.substring(at, out.indexOf('\n', at));
    }

    static void assertSent(String request, String... pairs) {
        // Turns the text inside the braces into " k=v, k=v," so each pair is matched with a
        // leading space and a trailing comma; {a=1, b=2} becomes " a=1, b=2,", and a=1 cannot
        // match inside aa=10.
        String params = " " + request.substring(request.indexOf('{') + 1, request.length() - 1) + ",";
        for (String pair : pairs) {
            assertTrue(request + " lacks " + pair, params.contains(" " + pair + ","));
        }
    }

    @Test
    public void roleInfoLevelAndNameReachTheServerWithTheValuesGiven() throws Exception {
        GameHost host = started();
        loggedIn(host);
        play(host, ROLE);
        assertTrue(host.waitUntil("StandIn POST /api/mygj/role/xnhd {", 3000));
        assertSent(request(host, "/api/mygj/role/xnhd"), "isnew=1", "level=3", "psid=z1", "psname=一区", "roleid=r1", "rolelevel=3", "rolename=勇者");
        // roleLevelChanged sends gamelevelchange with level 4 and the old name; roleNameChanged
        // then sends the new name with that level.
        play(host, "roleLevelChanged 4", "roleNameChanged false 魔王");
        assertTrue(host.waitUntil("StandIn POST /api/mygj/rolenamechange/xnhd {", 3000));
        assertSent(request(host, "/api/mygj/gamelevelchange/xnhd"), "roleid=r1", "rolelevel=4", "rolename=勇者");
        assertSent(request(host, "/api/mygj/rolenamechange/xnhd"), "roleid=r1", "rolelevel=4", "rolename=魔王");

        // An isNewRole that is not 0 or 1 is only toasted, and the role is still sent.
        play(host, ROLE.replace("\"isNewRole\":\"1\"", "\"isNewRole\":\"true\""));
        assertTrue(host.output().contains("Toast isNewRole should be 0 or 1"));
        host.waitFor(500);
        // The 500 ms let the role POST print before the latest request is read; isnew falls back
        // to 0.
        assertSent(request(host, "/api/mygj/role/xnhd"), "isnew=0", "roleid=r1");
    }

    @Test
    public void payOrdersWithTheGamesFieldsAndAnUnpaidAnswerGivesCallbackEight() throws Exception {
        GameHost host = started();
        play(host, String.format(PAY, "6"));
        // Paying before login only logs a refusal under tag x, as its first entry.
        assertEquals("未登录状态不能调用doPay", org.robolectric.shadows.ShadowLog.getLogsForTag("x").get(0).msg);
        loggedIn(host);
        play(host, ROLE, String.format(PAY, "6"));
        assertTrue(host.waitUntil("StandIn POST /api/mygj/order/xnhd {", 3000));
        // amount 12.0 is price 6 times count 2, and level=3 comes from the role set just before.
        assertSent(request(host, "/api/mygj/order/xnhd"), "amount=12.0", "cp_sku=p60", "extinfo=ext", "paytype=1", "product_id=p60", "psid=z1", "roleid=r1", "level=3");
        assertTrue(host.waitUntil("StandIn POST /account/pay/init {", 3000));
        assertTrue(host.waitUntil("Started com.torlavia.sdk.pay.PayActivity", 3000));
        play(host, "click 支付宝");
        // Picking that pay method in PayActivity ends with the pay failure callback here.
        assertTrue(host.waitUntil("Game msg:支付失败回调", 3000));

        host.waitFor(2100);
        int before = host.output().length();
        play(host, String.format(PAY, "0"));
        // Price 0 fails at once with code 21, before any order request is made.
        assertTrue(host.output().substring(before).contains("Game msg:支付失败回调\t result:{code=21, message=productPrice <= 0}"));
        assertFalse(host.output().substring(before).contains("order/xnhd"));
    }
}
