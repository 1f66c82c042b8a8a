/*
 * Drives the SDK's pay screen, patch update, customer-service page and stats calls through
 * GameHost text steps, then checks the host's accumulated output text, its views and the SDK's
 * log. Most tests start from LoginSdkTest.init, and loggedIn adds a visitor session on top of it.
 * payWith and waitCount count marker lines in the output, so that one test can pay several times
 * and still wait for exactly one new answer each time. acceptPatch publishes a patch on
 * AccountStandIn before init runs, so init's update_info offers it. The static paid flags set in
 * one test change what every later pay in that test answers.
 */
package com.velvenia.mygj;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alipay.sdk.app.PayTask;
import com.tencent.mobileqq.openpay.api.OpenApiFactory;
import com.unionpay.UPPayAssistEx;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import standin.AccountStandIn;
import standin.StandInServer;

import static com.velvenia.mygj.LoginSdkTest.play;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** The login SDK's pay screen, patch update, customer service and stats, from TorlaviaApi.getInstance(). */
@RunWith(RobolectricTestRunner.class)
public class LoginSdkPayTest {
    /**
     * A step line: the API method name, then the order as JSON, with %s taking the amount. Only
     * the amount varies between tests, so the product, role and zone fields are the same in every
     * order.
     */
    private static final String PAY = "com.torlavia.sdk.TorlaviaApi.pay {\"amount\":\"%s\",\"productDesc\":\"60钻石\",\"productName\":\"钻石\","
            + "\"productId\":\"p60\",\"roleId\":\"r1\",\"roleName\":\"歌姬\",\"roleLevel\":\"3\",\"roleVipLevel\":\"0\",\"zoneId\":\"1\","
            + "\"zoneName\":\"一服\",\"extra\":\"E1\",\"ordernoApp\":\"G1\"}";

    /** Initialises the SDK and logs a visitor in, past its bind page. */
    private static GameHost loggedIn(String visitor) throws Exception {
        GameHost host = LoginSdkTest.init();
        LoginSdkTest.visitor(host, visitor);
        host.step("click skip");
        return host;
    }

    /** Opens the pay screen for 6, chooses the pay type and waits for the callback's answer. */
    private static void payWith(GameHost host, String type, String answer) throws Exception {
        // Both counts are taken before the pay, so the waits below look for one occurrence more
        // than already logged. For example, if two PayActivity starts are already in the output,
        // the wait needs a third.
        int opened = count(host, "Started com.torlavia.sdk.pay.PayActivity"), answered = count(host, answer);
        host.step(String.format(PAY, "6"));
        waitCount(host, "Started com.torlavia.sdk.pay.PayActivity", opened + 1);
        host.step("click " + type);
        waitCount(host, answer, answered + 1);
        // A short settle pause after the answer, before the caller's next step or assertion on
        // host.top().
        host.waitFor(200);
    }

    private static void waitCount(GameHost host, String text, int times) throws Exception {
        // Polls every 20 ms for at most 3000 ms, which is 150 polls, and stops as soon as the
        // count reaches times. The assertion after it also fails on overshoot: with times 2 and
        // three occurrences, it fails.
        for (int t = 0; t < 3000 && count(host, text) < times; t += 20) host.waitFor(20);
        assertEquals(times, count(host, text));
    }

    private static int count(GameHost host, String text) {
        // Pattern.quote makes the text literal, because the markers contain brackets, parentheses
        // and dots. The limit -1 keeps trailing empty pieces, so a match at the very end still
        // counts. For example, "X" split on "X" gives two empty pieces and a count of 1, while the
        // default limit would give no pieces and -1.
        return host.output().split(java.util.regex.Pattern.quote(text), -1).length - 1;
    }

    private static List<View> withId(GameHost host, String id) throws Exception {
        List<View> found = new ArrayList<>();
        // Turns the id name into its resource id through the top activity's package. Every view in
        // host.views() with that id is then collected, which is how the pay screen's repeated row
        // views are gathered in order.
        int want = host.top().getResources().getIdentifier(id, "id", host.top().getPackageName());
        for (View v : host.views()) if (v.getId() == want) found.add(v);
        return found;
    }

    @Test
    public void thePayScreenShowsTheOrderAndTheServersPayTypesAndAnUnpaidAlipayOrderFails() throws Exception {
        GameHost host = loggedIn("yk-pay1");
        host.step(String.format(PAY, "6"));
        assertTrue(host.waitUntil("Started com.torlavia.sdk.pay.PayActivity", 3000));
        assertTrue(host.output().contains("order_amount=6, order_desc=60钻石, product_name=钻石"));
        assertEquals("60钻石", ((TextView) host.find("tv_order_desc")).getText().toString());
        assertEquals("¥6", ((TextView) host.find("tv_order_amount")).getText().toString());
        List<String> names = new ArrayList<>();
        for (View v : withId(host, "tv_pay_name")) names.add(((TextView) v).getText().toString());
        // List equality is ordered, so the pay types must appear in exactly this order.
        assertEquals(List.of("支付宝", "微信支付", "银联支付", "QQ钱包"), names);
        for (View logo : withId(host, "iv_pay_logo")) assertNotNull(((ImageView) logo).getDrawable());
        host.step("click 支付宝");
        // Joining with \n requires the toast to come on the line right after the fail callback.
        assertTrue(host.waitUntil("Callback PayCallback.onFail[]\nToast 取消支付", 3000));
        assertTrue(host.output().contains("pay_type=2, product_id=p60, product_name=钻石"));
        host.waitFor(200);
        assertSame(host.main(), host.top());
    }

    /**
     * WeChat is refused before any order request is made. UnionPay and QQ Wallet then go through
     * payWith, each answering with its own failure or cancel.
     */
    @Test
    public void unionPayAndQQWalletAnswerUnpaidAndWeChatIsNotInstalled() throws Exception {
        GameHost host = loggedIn("yk-pay2");
        host.step(String.format(PAY, "6"));
        assertTrue(host.waitUntil("Started com.torlavia.sdk.pay.PayActivity", 3000));
        host.step("click 微信支付");
        assertTrue(host.output().contains("Toast 请先安装微信客户端哦~"));
        assertFalse(host.output().contains("/account/pay/order"));
        // Closes the pay screen that the WeChat refusal left open, so payWith below sees one new
        // PayActivity start.
        host.step("back");
        payWith(host, "银联支付", "Toast 取消支付");
        assertTrue(host.output().contains("Started com.unionpay.UPPayActivity\nCallback PayCallback.onFail[union pay_cancel]"));
        payWith(host, "QQ钱包", "Callback PayCallback.onCancel()");
        assertTrue(host.output().contains("Started com.torlavia.sdk.activity.QQPayCallBackActivity qwallet1101000001://pay"));
        assertSame(host.main(), host.top());
        // The closed pay screens no longer listen for the close broadcast.
        java.lang.reflect.Field actions = LocalBroadcastManager.class.getDeclaredField("mActions");
        actions.setAccessible(true);
        assertNull(((java.util.Map<?, ?>) actions.get(LocalBroadcastManager.getInstance(host.main()))).get("action.sdk.close_pay"));
    }

    @Test
    public void aPaidAnswerThatATestSetsReachesOnSuccess() throws Exception {
        GameHost host = loggedIn("yk-pay3");
        // A chained assignment sets all three static flags at once. After it, each of the three
        // pays below waits for onSuccess.
        PayTask.paid = UPPayAssistEx.paid = OpenApiFactory.paid = true;
        payWith(host, "支付宝", "Callback PayCallback.onSuccess()");
        payWith(host, "银联支付", "Callback PayCallback.onSuccess()");
        payWith(host, "QQ钱包", "Callback PayCallback.onSuccess()");
        assertFalse(host.output().contains("PayCallback.onFail") || host.output().contains("PayCallback.onCancel"));
        assertSame(host.main(), host.top());
    }

    @Test
    public void payWithoutALoginOrWithAServerErrorShowsTheCodesMessage() throws Exception {
        GameHost host = LoginSdkTest.init();
        host.step(String.format(PAY, "6"));
        // Checked right after the step with no wait, so the not-logged-in failure and its toast
        // come at once.
        assertTrue(host.output().contains("Callback PayCallback.onFail[还未登录成功哦,请先登录~]\nToast 还未登录成功哦,请先登录~"));
        LoginSdkTest.visitor(host, "yk-pay4");
        // Amount 0 is refused with the amount message.
        play(host, "click skip", String.format(PAY, "0"));
        assertTrue(host.waitUntil("Callback PayCallback.onFail[订单金额不正确]\nToast 订单金额不正确", 3000));
        play(host, "com.torlavia.sdk.TorlaviaApi.setApiUrl http://127.0.0.1:1/", String.format(PAY, "6"));
        assertTrue(host.waitUntil("Callback PayCallback.onFail[Failed to connect to /127.0.0.1:1]", 3000));
        assertFalse(host.output().contains("Started com.torlavia.sdk.pay.PayActivity"));
    }

    /** Starts the game with a published patch, which init's update_info offers, and accepts it (after the next is published, if replaced). */
    private static GameHost acceptPatch(boolean damaged, boolean replaced) throws Exception {
        GameHost host = GameHost.start();
        // Waits past the moment, about a second after start, when StartTest sees the protocol
        // dialog.
        host.waitFor(1100);
        // Published before init, so init's update_info offers patch 2, damaged or sound.
        AccountStandIn.publishPatch(2, damaged);
        play(host, "com.torlavia.sdk.TorlaviaApi.setApiUrl " + StandInServer.BASE + "/account/", "com.torlavia.sdk.TorlaviaApi.init KEY1 QQ1001 WX1001");
        assertTrue(host.waitUntil("Callback InitCallback.onSuccess()", 3000));
        // Publishing patch 3 after init has offered patch 2 makes the accepted download ask for a
        // patch the server no longer serves, which the 404 test relies on.
        if (replaced) AccountStandIn.publishPatch(3, false);
        assertEquals("发现新版本", ((TextView) host.find("alertTitle")).getText().toString());
        host.step("click 确定");
        // Returns once the download request is seen; each caller checks the result.
        assertTrue(host.waitUntil("StandIn GET /account/patch/", 3000));
        return host;
    }

    @Test
    public void aPatchWhoseMd5DoesNotMatchIsRefused() throws Exception {
        GameHost host = acceptPatch(true, false);
        host.waitFor(500);
        assertEquals("下载增量更新文件损坏", ((TextView) host.find("message")).getText().toString());
    }

    @Test
    public void aPatchThatTheServerNoLongerServesFailsItsDownload() throws Exception {
        GameHost host = acceptPatch(false, true);
        host.waitFor(500);
        assertEquals("下载增量更新文件失败，404 Not Found", ((TextView) host.find("message")).getText().toString());
    }

    @Test
    public void aSoundPatchIsMergedIntoTheNewApkWhichIsInstalled() throws Exception {
        GameHost host = acceptPatch(false, false);
        // Five seconds allows for the download, the merge, and the install view started through
        // the app's file provider.
        assertTrue(host.waitUntil("Started android.intent.action.VIEW content://com.velvenia.mygj.fileprovider/cache/patch/new.apk", 5000));
        File newApk = new File(host.main().getCacheDir(), "patch/new.apk");
        assertArrayEquals(AccountStandIn.newApk, Files.readAllBytes(newApk.toPath()));
        assertFalse(new File(newApk.getParentFile(), "old.apk").exists());
    }

    @Test
    public void customerServiceOpensTheUrlThatInitStoredOrElseTheDefault() throws Exception {
        GameHost host = GameHost.start();
        host.waitFor(1100);
        play(host, "com.torlavia.sdk.TorlaviaApi.setApiUrl " + StandInServer.BASE + "/account/v9/", "com.torlavia.sdk.TorlaviaApi.init KEY1 QQ1001 WX1001");
        // The /v9/ base makes init fail with a 404, so the customer-service URL that follows comes
        // from the SDK's default, not from init.
        assertTrue(host.waitUntil("Callback InitCallback.onFail[404", 3000));
        host.step("com.torlavia.sdk.TorlaviaApi.contactCustomerService");
        assertEquals("http://contact.example/affiche?pfid=101&label=3", ((WebView) host.find("wb_contact")).getUrl());
        // Closes the web page, then restores the working base and repeats init, whose success
        // stores kf.html as the URL.
        play(host, "click iv_web_close", "com.torlavia.sdk.TorlaviaApi.setApiUrl " + StandInServer.BASE + "/account/",
                "com.torlavia.sdk.TorlaviaApi.init KEY1 QQ1001 WX1001");
        assertTrue(host.waitUntil("Callback InitCallback.onSuccess()", 3000));
        host.step("com.torlavia.sdk.TorlaviaApi.contactCustomerService");
        assertTrue(host.output().contains("Started com.torlavia.sdk.activity.ContactCustomerActivity"));
        assertEquals(StandInServer.BASE + "/account/kf.html", ((WebView) host.find("wb_contact")).getUrl());
    }

    /** Waits until the SDK has logged message (log SDKV3). */
    static boolean logged(GameHost host, String message) throws Exception {
        // Polls the SDKV3 tag every 20 ms for about 3 s and compares whole messages for exact
        // equality. It returns false on timeout, leaving the assertion to the caller.
        for (int t = 0; t < 3000; t += 20) {
            for (ShadowLog.LogItem log : ShadowLog.getLogsForTag("SDKV3")) if (log.msg.equals(message)) return true;
            host.waitFor(20);
        }
        return false;
    }

    @Test
    public void statsReachTheStatsServerAndARefusedFormTakesTheErrorBranch() throws Exception {
        GameHost host = LoginSdkTest.init();
        // The role_up form carries puid and the login form does not. The first is logged as
        // recorded and the second ends in Bad Request.
        play(host, "com.torlavia.sdk.TorlaviaApi.setDebug true",
                "com.torlavia.sdk.TorlaviaApi.stats role_up {\"puid\":\"100001\",\"pname\":\"mygj\",\"ename\":\"role_up\",\"sname\":\"一服\",\"osplatform\":\"android\"}",
                "com.torlavia.sdk.TorlaviaApi.stats login {\"pname\":\"mygj\",\"ename\":\"login\",\"sname\":\"一服\",\"osplatform\":\"android\"}");
        assertTrue(logged(host, "已记录 role_up"));
        assertTrue(logged(host, "Bad Request"));
        // The logged form shows an action field, equal to the stats name, added next to the JSON's
        // own fields.
        assertTrue(host.output().contains("StandIn POST /stats/client {action=role_up, ename=role_up, osplatform=android, pname=mygj, puid=100001, sname=一服}"));
        assertTrue(host.output().contains("StandIn POST /stats/client {action=login, ename=login, osplatform=android, pname=mygj, sname=一服}"));
        // The refused form's error branch leaves the game activity running.
        assertFalse(host.main().isFinishing());
    }
}
