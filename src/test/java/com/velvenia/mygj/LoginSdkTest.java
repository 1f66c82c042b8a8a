/*
 * Drives the login SDK's flows through GameHost steps, in the order the platform plugin calls
 * them, and checks output lines, views and the SDK's saved data. init, play and visitor are
 * package-visible and reused by LoginSdkPayTest. Each flow is a list of text steps: "click" and
 * "type" act on views by id or text, and "$(SMS mobile)" types the code the host recorded for that
 * number. Waits look for a marker line in the output, followed by fixed pauses before the next
 * screen is used.
 */
package com.velvenia.mygj;

import android.widget.EditText;

import com.torlavia.sdk.TorlaviaApi;
import com.torlavia.sdk.entity.LoginInfo;
import com.torlavia.sdk.helper.PackageInfoHelper;
import com.torlavia.sdk.utils.ComUtils;
import com.torlavia.sdk.utils.DataCenter;
import com.torlavia.sdk.utils.EncryptUtil;
import com.torlavia.sdk.utils.UserUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import standin.AccountStandIn;
import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The login SDK's jobs, driven from TorlaviaApi.getInstance() as the platform plugin calls it. */
@RunWith(RobolectricTestRunner.class)
public class LoginSdkTest {

    /** Starts the game, points the SDK at the account stand-in and initialises it. */
    static GameHost init() throws Exception {
        GameHost host = GameHost.start();
        // Waits past the protocol dialog, which StartTest sees appear about a second after start.
        host.waitFor(1100);
        // setApiUrl comes before init because init's requests go to that base; the v9 test shows
        // init under /account/v9/ reaching v9/app/init. Registering the logout listener is what
        // makes the LogoutCallback lines appear in the output.
        play(host, "com.torlavia.sdk.TorlaviaApi.setApiUrl " + StandInServer.BASE + "/account/",
                "com.torlavia.sdk.TorlaviaApi.init KEY1 QQ1001 WX1001", "com.torlavia.sdk.TorlaviaApi.registerOnLogoutListener");
        assertTrue(host.waitUntil("Callback InitCallback.onSuccess()", 5000));
        return host;
    }

    static void play(GameHost host, String... lines) throws Exception {
        for (String line : lines) {
            host.step(line);
            // Only clicks get a 300 ms pause for the screen to react; other steps run back to
            // back.
            if (line.startsWith("click")) host.waitFor(300);
        }
    }

    private static int count(GameHost host, String text) {
        return host.output().split(java.util.regex.Pattern.quote(text), -1).length - 1;
    }

    private static void waitCount(GameHost host, String text, int times) throws Exception {
        for (int t = 0; t < 3000 && count(host, text) < times; t += 20) host.waitFor(20);
        assertEquals(times, count(host, text));
    }

    /** Registers a phone account from a fresh login dialog (mobile/reg), which logs it in. */
    private static void register(GameHost host, String mobile, String password) throws Exception {
        // Opens the login dialog, switches to registration, and asks for a code for the number.
        play(host, "com.torlavia.sdk.TorlaviaApi.login false", "click btRegister", "type et_mobile " + mobile, "click get_vertify_code");
        assertTrue(host.waitUntil("SMS " + mobile, 3000));
        host.waitFor(300);
        // Types the recorded code and ticks iv_check before entering the game.
        play(host, "type et_vercode \"$(SMS " + mobile + ")\"", "type et_pwd " + password, "click iv_check", "click enter_game");
        assertTrue(host.waitUntil("StandIn POST /account/mobile/reg", 3000));
        // The login callback line ends with the number followed by "]", which marks the new
        // account's success.
        assertTrue(host.waitUntil(mobile + "]\n", 3000));
        // A fixed 2.1 s pause before the caller's next step, also used after the password login.
        host.waitFor(2100);
    }

    /** Logs in the visitor account that the device keeps (user/exp_login) and leaves its bind page. */
    static void visitor(GameHost host, String username) throws Exception {
        // Saving an account with LoginType 1 gives the visitor button a username to log in with,
        // which the exp_login request then carries.
        play(host, "com.torlavia.sdk.utils.UserUtil.saveUserInfo {\"username\":\"" + username + "\",\"LoginType\":1}",
                "com.torlavia.sdk.TorlaviaApi.login false", "click tv_visitor_login");
        assertTrue(host.waitUntil("Callback LoginCallback.onSuccess", 3000));
        host.waitFor(300);
    }

    @Test
    public void initStoresTheServersSettingsAndReportsSuccess() throws Exception {
        init();
        DataCenter data = DataCenter.getInstance();
        assertEquals(StandInServer.BASE + "/account/kf.html", data.mKFURL);
        assertEquals(StandInServer.BASE + "/account/service.html", data.mPolicyUrl);
        assertEquals(StandInServer.BASE + "/account/privacy.html", data.mPrivacyUrl);
        assertEquals("1", data.wxShow);
        assertEquals("1", data.qqShow);
    }

    @Test
    public void aRegisteredPhoneLogsInByPasswordAndThenQuicklyAsTheSavedAccount() throws Exception {
        GameHost host = init();
        register(host, "13800000101", "secret1");
        // The uid in the success callback starts with 100.
        assertTrue(host.output().contains("Callback LoginCallback.onSuccess[100"));
        host.step("com.torlavia.sdk.TorlaviaApi.login false");
        // The login dialog is prefilled with the number just registered.
        assertEquals("13800000101", ((EditText) host.find("etName")).getText().toString());
        play(host, "type etPwd wrong-pass", "click btLogin");
        assertTrue(host.waitUntil("Toast 密码错误，请重新输入", 3000));
        // Looks up btLogin again after the refused password, before retrying on the same dialog.
        host.find("btLogin");
        play(host, "type etPwd secret1", "click btLogin");
        assertTrue(host.waitUntil("StandIn POST /account/user/login", 3000));
        assertTrue(host.waitUntil("13800000101]\nToast 登录成功", 3000));
        host.waitFor(2100);
        play(host, "com.torlavia.sdk.TorlaviaApi.login true", "show");
        assertTrue(host.output().contains("TextView #fast_username \"13800000101\""));
        assertTrue(host.waitUntil("StandIn POST /account/user/quick_login", 3000));
        host.waitFor(300);
        // Three successes for the number: registration, password login and quick login.
        assertEquals(3, count(host, "13800000101]\n"));
    }

    @Test
    public void emptyNameOrPasswordIsAnsweredByTheDialogItself() throws Exception {
        GameHost host = init();
        play(host, "com.torlavia.sdk.TorlaviaApi.login false", "click btLogin", "type etName 13800000102", "click btLogin");
        assertTrue(host.output().contains("Toast 手机号不能为空\n"));
        assertTrue(host.output().contains("Toast 还没填写密码的说\n"));
        // Both empty fields are refused in the dialog, so no login request is ever sent.
        assertFalse(host.output().contains("/account/user/login"));
    }

    @Test
    public void aVisitorIsOfferedToBindAPhoneAndCanBindOne() throws Exception {
        GameHost host = init();
        visitor(host, "yk-test3");
        host.step("show");
        assertTrue(host.output().contains("StandIn POST /account/user/exp_login") && host.output().contains("username=yk-test3"));
        assertTrue(host.output().contains("TextView #tv_visitor_name \"yk-test3\""));
        play(host, "click bt_bind_phone", "type et_mobile 13800000103", "click get_vertify_code");
        assertTrue(host.waitUntil("SMS 13800000103", 3000));
        host.waitFor(300);
        play(host, "type et_vercode \"$(SMS 13800000103)\"", "type et_pwd visitor3", "click iv_check", "click enter_game");
        assertTrue(host.waitUntil("StandIn POST /account/mobile/bind", 3000));
        host.waitFor(500);
        // After binding, the saved account carries the phone and LoginType 3, changed from the
        // visitor's 1.
        assertEquals("13800000103", UserUtil.getLastUserinfo().getMobile());
        assertEquals(3, UserUtil.getLastUserinfo().getLoginType());
    }

    @Test
    public void aForgottenPasswordIsResetByPhoneAndTheNewOneLogsIn() throws Exception {
        GameHost host = init();
        register(host, "13800000104", "secret4");
        play(host, "com.torlavia.sdk.TorlaviaApi.login false", "click tv_find_pwd", "type et_mobile 13800000104", "click get_vertify_code");
        assertTrue(host.waitUntil("SMS 13800000104", 3000));
        host.waitFor(300);
        play(host, "type et_vercode \"$(SMS 13800000104)\"", "type et_pwd newpass4", "click enter_game");
        assertTrue(host.waitUntil("Toast 密码修改成功", 3000));
        host.waitFor(300);
        assertEquals("13800000104", ((EditText) host.find("etName")).getText().toString());
        play(host, "type etPwd newpass4", "click btLogin");
        assertTrue(host.waitUntil("password=newpass4", 3000));
        assertTrue(host.waitUntil("13800000104]\nToast 登录成功", 3000));
    }

    @Test
    public void bindingAPhoneAndTheRealNamePageAnswerTheirCallbacks() throws Exception {
        GameHost host = init();
        visitor(host, "yk-test4");
        // Skips the visitor's bind page first, then opens binding through the API call.
        play(host, "click skip", "com.torlavia.sdk.TorlaviaApi.bindMoblie", "type et_mobile 13800000105", "click get_vertify_code");
        assertTrue(host.waitUntil("SMS 13800000105", 3000));
        host.waitFor(300);
        play(host, "type et_vercode \"$(SMS 13800000105)\"", "type et_pwd bindpass5", "click iv_check", "click enter_game");
        assertTrue(host.waitUntil("Callback BindMoblieCallback.onBind[13800000105]", 3000));
        host.step("com.torlavia.sdk.TorlaviaApi.bindMoblie");
        // A second bindMoblie answers right away with the bound number and a toast, without the
        // bind screen.
        assertTrue(host.output().contains("Callback BindMoblieCallback.onBind[13800000105]\nToast 手机号已经绑定"));
        host.step("com.torlavia.sdk.TorlaviaApi.antiAddictionStatus");
        assertTrue(host.waitUntil("Callback AntiAddictionCallback.onResult[0]", 3000));
        host.step("com.torlavia.sdk.TorlaviaApi.antiAddiction");
        assertTrue(host.waitUntil("StandIn POST /account/user/realname_status", 3000));
        host.waitFor(500);
        play(host, "type et_relName 张三", "type et_identity_card 110101199001011234", "click bt_immediate_auth");
        assertTrue(host.waitUntil("Callback AntiAddictionCallback.onResult[2]", 3000));
    }

    @Test
    public void changingThePasswordOrThePhoneLogsOut() throws Exception {
        GameHost host = init();
        register(host, "13800000106", "secret6");
        play(host, "com.torlavia.sdk.TorlaviaApi.updatePassword", "click get_vertify_code");
        assertTrue(host.waitUntil("SMS 13800000106", 3000));
        host.waitFor(300);
        play(host, "type et_vercode \"$(SMS 13800000106)\"", "type et_pwd newpass6", "click enter_game");
        // The password change logs out and clears DataCenter's current user; the next login needs
        // the new password.
        assertTrue(host.waitUntil("Callback LogoutCallback.onLogout()", 3000));
        assertNull(DataCenter.getInstance().mUserInfo);
        host.waitFor(2100);
        play(host, "com.torlavia.sdk.TorlaviaApi.login false", "type etPwd newpass6", "click btLogin");
        assertTrue(host.waitUntil("13800000106]\nToast 登录成功", 3000));
        // Changing the phone first checks a code sent to the current number, then asks for the new
        // number and its code.
        play(host, "com.torlavia.sdk.TorlaviaApi.updatePhoneNumber", "click bt_timer");
        assertTrue(host.waitUntil("/mobile/vercode_get/verify", 3000));
        host.waitFor(300);
        play(host, "type et_vercode \"$(SMS 13800000106)\"", "click bt_submit", "type et_mobile 13800000107", "click bt_timer");
        assertTrue(host.waitUntil("SMS 13800000107", 3000));
        host.waitFor(300);
        play(host, "type et_vercode \"$(SMS 13800000107)\"", "click bt_submit");
        assertTrue(host.waitUntil("Toast 换绑成功~请用新手机号登录", 3000));
        // Two logouts so far, one per change; the explicit logout adds a third.
        assertEquals(2, count(host, "Callback LogoutCallback.onLogout()"));
        host.step("com.torlavia.sdk.TorlaviaApi.logout");
        assertEquals(3, count(host, "Callback LogoutCallback.onLogout()"));
    }

    @Test
    public void theChangePhoneScreenClosesWithoutALoginCallbackAndARefusedChangeIsShown() throws Exception {
        GameHost host = init();
        register(host, "13800000110", "secret10");
        // A game that gives no login callback: the change-phone screen's close button just closes it.
        TorlaviaApi.getInstance().login(false, host.top(), null);
        play(host, "com.torlavia.sdk.TorlaviaApi.updatePhoneNumber", "click iv_close");
        host.find("etName");
        // Opened twice: the second changes the number, so the first one's change is refused.
        for (int i = 0; i < 2; i++) {
            play(host, "com.torlavia.sdk.TorlaviaApi.updatePhoneNumber", "click bt_timer");
            // Registration already sent one code to this number, so opening i waits for code
            // number 2+i.
            waitCount(host, "\nSMS 13800000110 ", 2 + i);
            host.waitFor(300);
            play(host, "type et_vercode \"$(SMS 13800000110)\"", "click bt_submit");
        }
        // Both change-phone screens now wait for a new number. The one on top takes the first
        // number and succeeds, which leaves the other screen's verification stale, so its change
        // is refused.
        for (String mobile : new String[] {"13800000111", "13800000112"}) {
            play(host, "type et_mobile " + mobile, "click bt_timer");
            assertTrue(host.waitUntil("SMS " + mobile, 3000));
            host.waitFor(300);
            play(host, "type et_vercode \"$(SMS " + mobile + ")\"", "click bt_submit");
            // Picks the expected toast by the number's last digit: 1 for the success, otherwise
            // the expired-verification refusal.
            assertTrue(host.waitUntil(mobile.endsWith("1") ? "Toast 换绑成功~请用新手机号登录" : "Toast 验证已失效，请重新获取验证码", 3000));
        }
    }

    @Test
    public void networkErrorsOnTheQQBindAndRealNamePagesAreShown() throws Exception {
        GameHost host = GameHost.start(); // under a QQ app id of its own, so the QQ user is new
        host.waitFor(1100);
        // QQ app id QQ1013 is used only in this test.
        play(host, "com.torlavia.sdk.TorlaviaApi.setApiUrl " + StandInServer.BASE + "/account/", "com.torlavia.sdk.TorlaviaApi.init KEY1 QQ1013 WX1001");
        assertTrue(host.waitUntil("Callback InitCallback.onSuccess()", 5000));
        play(host, "com.torlavia.sdk.TorlaviaApi.login false", "click qq_logo", "click 授权");
        assertTrue(host.waitUntil("StandIn POST /account/qq/login ", 3000));
        host.waitFor(500);
        play(host, "click bt_new_bind_phone", "type et_mobile 13800000113", "click bt_timer");
        assertTrue(host.waitUntil("SMS 13800000113", 3000));
        host.waitFor(300);
        play(host, "type et_vercode \"$(SMS 13800000113)\"", "click iv_check");
        // The network goes down once the code check is sent, so the bind request after it fails.
        host.find("enter_game").performClick();
        host.step("com.torlavia.sdk.TorlaviaApi.setApiUrl http://127.0.0.1:1/");
        assertTrue(host.waitUntil("Toast Failed to connect to /127.0.0.1:1", 3000));
        // Restores the working base, leaves the failed bind and skips it, which completes the QQ
        // login.
        play(host, "com.torlavia.sdk.TorlaviaApi.setApiUrl " + StandInServer.BASE + "/account/", "click iv_back", "click tv_skip");
        assertTrue(host.waitUntil("Callback LoginCallback.onSuccess", 3000));
        host.step("com.torlavia.sdk.TorlaviaApi.antiAddiction");
        assertTrue(host.waitUntil("StandIn POST /account/user/realname_status", 3000));
        host.waitFor(500);
        // The base goes dead only just before the real-name submit, so the status request above
        // still succeeds.
        play(host, "type et_relName 张三", "type et_identity_card 110101199001011234",
                "com.torlavia.sdk.TorlaviaApi.setApiUrl http://127.0.0.1:1/", "click bt_immediate_auth");
        // The second connect-failure toast, after the bind page's one, belongs to the real-name
        // submit.
        waitCount(host, "Toast Failed to connect to /127.0.0.1:1", 2);
    }

    @Test
    public void weChatIsNotInstalledAndAQQNewcomerBindsAPhone() throws Exception {
        GameHost host = init();
        play(host, "com.torlavia.sdk.TorlaviaApi.login false", "click wx_logo");
        // The WeChat button only toasts that WeChat is not installed and stays on the login
        // dialog, so the QQ button can be used next.
        assertTrue(host.output().contains("Toast 请先安装微信哦~"));
        play(host, "click qq_logo", "click 授权");
        assertTrue(host.waitUntil("StandIn POST /account/qq/login ", 3000));
        host.waitFor(500);
        // The QQ path starts the SDK's QQ entry activity, then the authorize activity, in that
        // order.
        assertTrue(host.output().contains("Started com.torlavia.sdk.activity.QQEntryActivity\nStarted com.tencent.tauth.AuthorizeActivity"));
        play(host, "click bt_new_bind_phone", "type et_mobile 13800000108", "click bt_timer");
        assertTrue(host.waitUntil("SMS 13800000108", 3000));
        host.waitFor(300);
        play(host, "type et_vercode \"$(SMS 13800000108)\"", "click iv_check", "click enter_game");
        assertTrue(host.waitUntil("StandIn POST /account/qq/login3", 3000));
        assertTrue(host.waitUntil("13800000108]\n", 3000));
        // A QQ account that binds a phone is saved with LoginType 5.
        assertEquals(5, UserUtil.getLastUserinfo().getLoginType());
    }

    @Test
    public void theSetApiUrlIsTheBaseAndServerErrorsReachTheInitCallback() throws Exception {
        GameHost host = GameHost.start();
        host.waitFor(1100);
        play(host, "com.torlavia.sdk.TorlaviaApi.setApiUrl " + StandInServer.BASE + "/account/v9/",
                "com.torlavia.sdk.TorlaviaApi.init KEY1 QQ1001 WX1001");
        assertTrue(host.waitUntil("Callback InitCallback.onFail[404, 未知接口 v9/app/init]", 3000));
        host.step("com.torlavia.sdk.TorlaviaApi.login false");
        // Logging in after a failed init brings the init error back as a toast and fires
        // InitCallback.onFail again, which makes two 404 failures.
        assertTrue(host.waitUntil("Toast 未知接口 v9/app/init", 3000));
        assertEquals(2, count(host, "Callback InitCallback.onFail[404"));
        play(host, "com.torlavia.sdk.TorlaviaApi.setApiUrl http://127.0.0.1:1/", "com.torlavia.sdk.TorlaviaApi.init KEY1 QQ1001 WX1001");
        assertTrue(host.waitUntil("Failed to connect to /127.0.0.1:1]", 3000));
        // The third init failure is the connect error on the dead base.
        assertEquals(3, count(host, "Callback InitCallback.onFail["));
    }

    @Test
    public void sdkHelpersTakeAnEmptyFormOrAnswerKeepNoPlaintextAndReadTheAppsCertificate() throws Exception {
        GameHost host = GameHost.start();
        // An empty form signs to an empty string.
        assertEquals("", ComUtils.getSignData(new java.util.HashMap<String, String>()));
        // A field missing from the answer reads as an empty string, not null.
        assertEquals("", new com.torlavia.sdk.net.ApiResponse("{\"errno\":0,\"errmsg\":\"ok\"}").getString("uid"));
        // An unusable key makes encrypt return null.
        assertNull(EncryptUtil.encrypt("secret1", "not-a-key"));
        // The "SHA" digest is SHA-1. Base64 flag 0 is DEFAULT, which appends a newline, so getSHA
        // must produce the same encoding of the certificate.
        String sha = android.util.Base64.encodeToString(java.security.MessageDigest.getInstance("SHA").digest(AccountStandIn.certificate), 0);
        assertEquals(sha, new PackageInfoHelper(host.main()).getSHA());
    }

    @Test
    public void savedAccountsReadBackAsSavedWithTheLatestFirst() throws Exception {
        init();
        LoginInfo phone = new LoginInfo(new JSONObject("{\"username\":\"u1\",\"password\":\"p1\",\"uid\":\"1\",\"qktime\":\"10\",\"qktoken\":\"t1\",\"LoginType\":3,\"mobile\":\"13800000109\"}"));
        LoginInfo guest = new LoginInfo(new JSONObject("{\"username\":\"yk2\",\"uid\":\"2\",\"qktime\":\"20\",\"qktoken\":\"t2\",\"LoginType\":1}"));
        UserUtil.saveUserInfo(phone);
        UserUtil.saveUserInfo(guest);
        List<LoginInfo> saved = UserUtil.getUserInfo();
        assertEquals(2, saved.size());
        // The account saved last reads back first.
        assertEquals(guest.toJson().toString(), saved.get(0).toJson().toString());
        assertEquals(phone.toJson().toString(), saved.get(1).toJson().toString());
        assertEquals("2", UserUtil.getVisitorUserinfo().getUid());
        // Only the phone account counts as a non-visitor.
        assertEquals(1, UserUtil.getNoVisitorUserInfo().size());
        phone.setQkToken("t3");
        // Saving an account already stored updates it in place, so the size stays 2 and the new
        // token becomes the latest.
        UserUtil.saveUserInfo(phone);
        assertEquals(2, UserUtil.getUserInfo().size());
        assertEquals("t3", UserUtil.getLastUserinfo().getQkToken());
        UserUtil.removeUserInfo(phone);
        // Once the phone account is removed, the visitor is the latest saved account.
        assertEquals("2", UserUtil.getLastUserinfo().getUid());
    }
}
