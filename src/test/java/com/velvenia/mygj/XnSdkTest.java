/*
 * Runs the second login SDK version through XNSDK calls, page clicks and typed fields, all issued
 * as host steps, against an account server at StandInServer.BASE. Each test checks the printed
 * requests, callbacks and toasts. The helpers build on each other: init points the API at the
 * account server and waits for InitCallback, then register or visitor logs an account in before a
 * test exercises login, logout, binding, real-name checks, payment, stats or the updater.
 * DataCenter and UserInfoStore are read directly to confirm the shared login state. Several checks
 * take the output length as a mark and search only what follows it, so text from earlier steps
 * can't satisfy them.
 */
package com.velvenia.mygj;

import android.widget.EditText;
import android.widget.TextView;

import com.torlavia.sdk.entity.LoginInfo;
import com.torlavia.sdk.internal.UserInfoStore;
import com.torlavia.sdk.utils.DataCenter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

import standin.AccountStandIn;
import standin.StandInServer;

import static com.velvenia.mygj.LoginSdkTest.play;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The login SDK's second version, driven from XNSDK.getInstance() as a game would call it. */
@RunWith(RobolectricTestRunner.class)
public class XnSdkTest {
    /**
     * Prefix for XNSDK's static calls; each step appends a method name and its space-separated
     * arguments.
     */
    private static final String XN = "com.torlavia.sdk.XNSDK.";

    /** Starts the game, points the SDK at the account stand-in and initialises XNSDK. */
    private static GameHost init() throws Exception {
        GameHost host = GameHost.start();
        host.waitFor(1100);
        // The URL has to be set before init, because init itself posts app/init to it; KEY9 is the
        // pubkey that initReachesAppInitAndFillsTheSharedSettings later finds in that request.
        play(host, "com.torlavia.sdk.TorlaviaApi.setApiUrl " + StandInServer.BASE + "/account/", XN + "init KEY9 QQ1009 WX1009",
                XN + "registerOnLogoutListener", XN + "registerRealNameListener");
        // Waits up to 5000 ms for the init answer; every test that starts with init relies on this
        // success.
        assertTrue(host.waitUntil("Callback InitCallback.onSuccess()", 5000));
        return host;
    }

    /** Registers a phone account from XNSDK's login page (mobile/reg), which logs it in. */
    private static void register(GameHost host, String mobile, String password) throws Exception {
        // Registration goes through the login page: btRegister opens the phone form, and
        // get_vertify_code makes the account server print an SMS line for the mobile.
        play(host, XN + "login false", "click btRegister", "type et_mobile " + mobile, "click get_vertify_code");
        assertTrue(host.waitUntil("SMS " + mobile, 3000));
        host.waitFor(300);
        play(host, "type et_vercode \"$(SMS " + mobile + ")\"", "type et_pwd " + password, "click enter_game");
        // The text before the success toast ends in the mobile and a closing bracket, so this
        // waits for this account's own login callback followed by its toast.
        assertTrue(host.waitUntil(mobile + "]\nToast 登录成功", 3000));
        host.waitFor(2100);
    }

    /** Logs in the visitor account that the device keeps (user/exp_login). */
    private static void visitor(GameHost host, String username) throws Exception {
        // Saving a LoginType 1 user first gives the device a visitor account, which
        // tv_visitor_login then logs in.
        play(host, "com.torlavia.sdk.utils.UserUtil.saveUserInfo {\"username\":\"" + username + "\",\"LoginType\":1}",
                XN + "login false", "click tv_visitor_login");
        assertTrue(host.waitUntil("Callback LoginCallback.onSuccess", 3000));
        host.waitFor(300);
    }

    /** Waits until text is printed after the first mark characters of the output; says whether it came. */
    private static boolean printedAfter(GameHost host, int mark, String text) throws Exception {
        // Polls every 20 ms for at most 3000 ms, which is 150 rounds; mark comes from an earlier
        // output().length(), so substring(mark) skips text printed before it, and the check after
        // the loop also catches text that arrived on the final wait.
        for (int t = 0; t < 3000 && !host.output().substring(mark).contains(text); t += 20) host.waitFor(20);
        return host.output().substring(mark).contains(text);
    }

    @Test
    public void initReachesAppInitAndFillsTheSharedSettings() throws Exception {
        GameHost host = init();
        // Both the app/init path and pubkey=KEY9, the first init argument, must appear in the
        // logged request.
        assertTrue(host.output().contains("StandIn POST /account/app/init {") && host.output().contains("pubkey=KEY9"));
        DataCenter data = DataCenter.getInstance();
        // Init leaves these values in DataCenter: a support page under the same /account/ base,
        // both social buttons as "1", and a channel id.
        assertEquals(StandInServer.BASE + "/account/kf.html", data.mKFURL);
        assertEquals("1", data.wxShow);
        assertEquals("1", data.qqShow);
        assertEquals("10000000", data.mChannelId);
        // mContext must be the activity that host.top() returns.
        assertEquals(host.top(), data.mContext);
    }

    @Test
    public void loginOpensItsPageAndANameAndPasswordLoginFiresTheCallback() throws Exception {
        GameHost host = init();
        register(host, "13800000901", "secret1");
        play(host, XN + "login false", "show");
        // After register, the login page comes up with etName already holding the registered
        // mobile.
        assertTrue(host.output().contains("UserLoginPage\n  EditText #etName \"13800000901\""));
        play(host, "type etPwd wrong-pass", "click btLogin");
        assertTrue(host.waitUntil("Toast 密码错误，请重新输入", 3000));
        // register already printed a LoginCallback.onSuccess line for this mobile, so without the
        // mark the next checks would pass before the second login happened.
        int mark = host.output().length();
        play(host, "type etPwd secret1", "click btLogin");
        assertTrue(printedAfter(host, mark, "StandIn POST /account/user/login {"));
        assertTrue(printedAfter(host, mark, "Callback LoginCallback.onSuccess[100"));
        assertTrue(printedAfter(host, mark, ", 13800000901]\nToast 登录成功"));
        // The logged-in user's mobile is kept in DataCenter.mUserInfo.
        assertEquals("13800000901", DataCenter.getInstance().mUserInfo.mobile);
    }

    @Test
    public void logoutClearsTheLoginAndTellsTheGame() throws Exception {
        GameHost host = init();
        visitor(host, "yk-x1");
        // Back from the visitor page returns to the login page.
        play(host, "back");
        host.find("btLogin");
        host.step(XN + "logout");
        assertTrue(host.output().contains("Callback LogoutCallback.onLogout()"));
        // After logout mUserInfo is null, and bindMoblie then only toasts the not-logged-in
        // message.
        assertNull(DataCenter.getInstance().mUserInfo);
        host.step(XN + "bindMoblie");
        assertTrue(host.output().contains("Toast 还未登录成功哦,请先登录~"));
    }

    @Test
    public void aVisitorBindsAPhoneFromTheGame() throws Exception {
        GameHost host = init();
        visitor(host, "yk-x2");
        play(host, "show");
        // The visitor page names the account that visitor() saved.
        assertTrue(host.output().contains("TextView #tv_visitor_name \"yk-x2\""));
        // skip leaves the visitor page before bindMoblie opens the phone form.
        play(host, "click skip", XN + "bindMoblie", "type et_mobile 13800000902", "click get_vertify_code");
        assertTrue(host.waitUntil("SMS 13800000902", 3000));
        host.waitFor(300);
        play(host, "type et_vercode \"$(SMS 13800000902)\"", "type et_pwd bindpass2", "click enter_game");
        assertTrue(host.waitUntil("StandIn POST /account/mobile/bind", 3000));
        // Binding reports the new mobile through BindMoblieCallback.onBind.
        assertTrue(host.waitUntil("Callback BindMoblieCallback.onBind[13800000902]", 3000));
        host.step(XN + "bindMoblie");
        // Calling bindMoblie on an already bound account repeats onBind with the same mobile and
        // then toasts that the phone is bound; endsWith proves nothing else was printed after it.
        assertTrue(host.output().endsWith("bindMoblie\nCallback BindMoblieCallback.onBind[13800000902]\nToast 手机号已经绑定\n"));
    }

    @Test
    public void antiAddictionOpensTheRealNamePageAndReportsTheStatus() throws Exception {
        GameHost host = init();
        register(host, "13800000903", "secret3");
        host.step(XN + "antiAddiction");
        // antiAddiction asks for realname_status first, and the 500 ms wait comes before typing
        // into the page's fields.
        assertTrue(host.waitUntil("StandIn POST /account/user/realname_status", 3000));
        host.waitFor(500);
        play(host, "type et_relName 张三", "type et_identity_card 110101199001011234", "click bt_immediate_auth");
        assertTrue(host.waitUntil("StandIn POST /account/user/realname_verify", 3000));
        // The verify answer reaches AntiAddictionCallback.onResult with 2.
        assertTrue(host.waitUntil("Callback AntiAddictionCallback.onResult[2]", 3000));
    }

    @Test
    public void serverAndConnectionErrorsReachTheInitCallback() throws Exception {
        GameHost host = GameHost.start();
        host.waitFor(1100);
        // A /v9/ base reaches the server but names an unknown path, so init fails with the
        // server's 404 and its message rather than a connection error.
        play(host, "com.torlavia.sdk.TorlaviaApi.setApiUrl " + StandInServer.BASE + "/account/v9/", XN + "init KEY9 QQ1009 WX1009");
        assertTrue(host.waitUntil("Callback InitCallback.onFail[404, 未知接口 v9/app/init]", 3000));
        // Logging in after a failed init only toasts the init failure message.
        host.step(XN + "login false");
        assertTrue(host.waitUntil("Toast 未知接口 v9/app/init", 3000));
        // Port 1 on the loopback refuses the connection; the failure text ends the printed
        // callback line, and no login callback is ever printed.
        play(host, "com.torlavia.sdk.TorlaviaApi.setApiUrl http://127.0.0.1:1/", XN + "init KEY9 QQ1009 WX1009");
        assertTrue(host.waitUntil("Failed to connect to /127.0.0.1:1]", 3000));
        assertFalse(host.output().contains("Callback LoginCallback"));
    }

    @Test
    public void theSavedAccountLogsInByItsTokenFromTheLoginPageAndTheQuickLogin() throws Exception {
        GameHost host = init();
        register(host, "13800000904", "secret4");
        play(host, XN + "login false");
        // A saved account's page shows a masked password, and btLogin then posts user/quick_login
        // with login_type=3 instead of user/login.
        assertEquals("******", ((EditText) host.find("etPwd")).getText().toString());
        play(host, "click btLogin");
        assertTrue(host.waitUntil("StandIn POST /account/user/quick_login", 3000));
        assertTrue(host.waitUntil("login_type=3", 3000));
        host.waitFor(2100);
        // login true shows a quick-login screen naming the saved account and logs in without
        // further clicks during the 2500 ms wait.
        play(host, XN + "login true", "show");
        assertTrue(host.output().contains("TextView #fast_username \"13800000904\""));
        host.waitFor(2500);
        // split with limit -1 keeps trailing pieces, so n occurrences give n+1 parts: one post
        // from the page click and one from the quick login give 3 parts, a count of 2.
        assertEquals(2, host.output().split("StandIn POST /account/user/quick_login", -1).length - 1);
        // The output ends with the success line for this mobile, so the quick login finished last.
        assertTrue(host.output().endsWith(", 13800000904]\n"));
    }

    @Test
    public void changingThePasswordSendsTheAccountsOwnMobileAndLogsOut() throws Exception {
        GameHost host = init();
        register(host, "13800000905", "secret5");
        // The mark skips register's own SMS line for the same mobile.
        int mark = host.output().length();
        play(host, XN + "updatePassword", "click get_vertify_code");
        assertTrue(printedAfter(host, mark, "SMS 13800000905"));
        // (?s) lets .* cross lines while [^\n]* keeps mobile=13800000905 on the resetpwd request's
        // line; the test typed no mobile, so the page sent the logged-in account's own.
        assertTrue(host.output().substring(mark).matches("(?s).*/mobile/vercode_get/resetpwd \\{[^\n]*mobile=13800000905,.*"));
        host.waitFor(300);
        play(host, "type et_vercode \"$(SMS 13800000905)\"", "type et_pwd newpass5", "click enter_game");
        // Changing the password ends in a logout that clears mUserInfo.
        assertTrue(host.waitUntil("Callback LogoutCallback.onLogout()", 3000));
        assertNull(DataCenter.getInstance().mUserInfo);
    }

    @Test
    public void aVisitorLoginKeepsTheOtherSavedAccountsThatHaveNoMobile() throws Exception {
        GameHost host = init();
        // An account with LoginType 4 and no mobile is saved before the visitor logs in.
        host.step("com.torlavia.sdk.utils.UserUtil.saveUserInfo {\"username\":\"wx-x7\",\"uid\":\"700\",\"LoginType\":4}");
        visitor(host, "yk-x7");
        StringBuilder names = new StringBuilder();
        for (LoginInfo user : UserInfoStore.getAllUsers()) names.append(user.username).append(' ');
        // Both accounts remain, with the newly logged-in visitor listed first and the earlier one
        // after it.
        assertEquals("yk-x7 wx-x7 ", names.toString());
    }

    @Test
    public void aConnectionFailureWhileBindingAQQAccountOrVerifyingTheRealNameIsShown() throws Exception {
        GameHost host = init();
        // qq_logo and the 授权 button run a QQ login that posts qq/login, after which the
        // phone-binding form is filled in.
        play(host, XN + "login false", "click qq_logo", "click 授权");
        assertTrue(host.waitUntil("StandIn POST /account/qq/login ", 3000));
        host.waitFor(500);
        play(host, "click bt_new_bind_phone", "type et_mobile 13800000906", "click bt_timer");
        assertTrue(host.waitUntil("SMS 13800000906", 3000));
        host.waitFor(300);
        host.step("type et_vercode \"$(SMS 13800000906)\"");
        // The connection drops after the code is checked, before the QQ account is bound.
        host.find("enter_game").performClick();
        // The URL switches right after the click, so the bind request that follows the code check
        // goes to port 1 and its connection error is toasted.
        host.step("com.torlavia.sdk.TorlaviaApi.setApiUrl http://127.0.0.1:1/");
        assertTrue(host.waitUntil("Toast Failed to connect to /127.0.0.1:1", 3000));
        // With the URL restored, back and tv_skip leave the binding undone, and the QQ login still
        // completes.
        play(host, "com.torlavia.sdk.TorlaviaApi.setApiUrl " + StandInServer.BASE + "/account/", "back", "click tv_skip");
        assertTrue(host.waitUntil("Callback LoginCallback.onSuccess", 3000));
        host.step(XN + "antiAddiction");
        assertTrue(host.waitUntil("StandIn POST /account/user/realname_status", 3000));
        host.waitFor(500);
        int mark = host.output().length();
        play(host, "type et_relName 张三", "type et_identity_card 110101199001011234",
                "com.torlavia.sdk.TorlaviaApi.setApiUrl http://127.0.0.1:1/", "click bt_immediate_auth");
        assertTrue(printedAfter(host, mark, "Toast Failed to connect to /127.0.0.1:1"));
    }

    @Test
    public void payOpensTheSharedPayScreenWithTheServersPayTypes() throws Exception {
        GameHost host = init();
        String pay = XN + "pay {\"amount\":\"6\",\"productDesc\":\"60钻石\",\"productName\":\"钻石\",\"productId\":\"p60\",\"roleId\":\"r1\","
                + "\"roleName\":\"歌姬\",\"roleLevel\":\"3\",\"roleVipLevel\":\"0\",\"zoneId\":\"1\",\"zoneName\":\"一服\",\"extra\":\"E1\",\"ordernoApp\":\"G1\"}";
        host.step(pay);
        // Paying before any login fails at once through PayCallback with the not-logged-in
        // message.
        assertTrue(host.output().contains("Callback PayCallback.onFail[还未登录成功哦,请先登录~]"));
        visitor(host, "yk-x3");
        play(host, "click skip", pay);
        // A logged-in pay posts pay/init and then starts PayActivity.
        assertTrue(host.waitUntil("StandIn POST /account/pay/init", 3000));
        assertTrue(host.waitUntil("Started com.torlavia.sdk.pay.PayActivity", 3000));
        host.step("show");
        // The screen shows productDesc, and the amount "6" as ¥6.
        assertTrue(host.output().contains("TextView #tv_order_desc \"60钻石\"\n  TextView #tv_order_amount \"¥6\""));
        // Each pay type in the server's answer must appear as a tv_pay_name row.
        for (String type : new String[]{"支付宝", "微信支付", "银联支付", "QQ钱包"}) {
            assertTrue(host.output().contains("TextView #tv_pay_name \"" + type + "\""));
        }
        host.step("click 支付宝");
        assertTrue(host.waitUntil("StandIn POST /account/pay/order", 3000));
        // Choosing 支付宝 posts pay/order, and the payment then ends in onFail with an empty message
        // and a cancel toast.
        assertTrue(host.waitUntil("Callback PayCallback.onFail[]\nToast 取消支付", 3000));
        host.waitFor(200);
        // With the URL broken, pay/init can't be reached and onFail carries the connection error.
        play(host, "com.torlavia.sdk.TorlaviaApi.setApiUrl http://127.0.0.1:1/", pay);
        assertTrue(host.waitUntil("Callback PayCallback.onFail[Failed to connect to /127.0.0.1:1]", 3000));
    }

    @Test
    public void statsReachTheStatsServerAndItsAnswerIsLogged() throws Exception {
        GameHost host = init();
        play(host, XN + "setDebug true",
                XN + "stats level_up {\"puid\":\"100002\",\"pname\":\"mygj\",\"ename\":\"level_up\",\"sname\":\"一服\",\"osplatform\":\"android\"}");
        // With debug on, the stats answer is checked through LoginSdkPayTest.logged.
        assertTrue(LoginSdkPayTest.logged(host, "已记录 level_up"));
        // The printed form lists the JSON fields in sorted order, plus action set to the event
        // name given in the call.
        assertTrue(host.output().contains("StandIn POST /stats/client {action=level_up, ename=level_up, osplatform=android, pname=mygj, puid=100002, sname=一服}"));
    }

    @Test
    public void theUpdaterRefusesAPatchWhoseMd5DoesNotMatchAndInstallsTheNewApkThatASoundOneMakes() throws Exception {
        GameHost host = GameHost.start();
        host.waitFor(1100);
        host.step("com.torlavia.sdk.TorlaviaApi.setApiUrl " + StandInServer.BASE + "/account/");
        String install = "Started android.intent.action.VIEW content://com.velvenia.mygj.fileprovider/cache/patch/new.apk";
        // One host runs two rounds, a damaged patch first and then a sound one, and each round's
        // fresh init shows the update dialog.
        for (boolean damaged : new boolean[]{true, false}) {
            AccountStandIn.publishPatch(2, damaged);
            host.step(XN + "init KEY9 QQ1009 WX1009");
            host.waitFor(1000);
            assertEquals("发现新版本", ((TextView) host.find("alertTitle")).getText().toString());
            host.step("click 确定");
            // A damaged round waits for the patch download; a sound round waits for the VIEW
            // intent that installs cache/patch/new.apk through the file provider.
            assertTrue(host.waitUntil(damaged ? "StandIn GET /account/patch/" : install, 5000));
            if (damaged) {
                host.waitFor(500);
                assertEquals("下载增量更新文件损坏", ((TextView) host.find("message")).getText().toString());
                // A patch whose MD5 doesn't match shows the damaged-patch message and never starts
                // the install.
                assertFalse(host.output().contains(install));
                // Dismissing the error dialog clears the way for the sound round.
                host.step("click 确定");
            }
        }
        File newApk = new File(host.main().getCacheDir(), "patch/new.apk");
        // The file left in cache/patch must match AccountStandIn.newApk byte for byte.
        assertArrayEquals(AccountStandIn.newApk, Files.readAllBytes(newApk.toPath()));
    }
}
