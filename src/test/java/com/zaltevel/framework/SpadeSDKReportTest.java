package com.zaltevel.framework;

import com.normevel.model.NetworkDiagnosis;
import com.s.core.common.SDataCenter;
import com.s.core.helper.SLuaErrorDataHelper;
import com.s.core.helper.SNetworkConfigHelper;
import com.velvenia.mygj.GameHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.AggregatorStandIn;
import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** SpadeSDK's reports called on the running game: network diagnosis, Lua errors, the dialogs' language. */
@RunWith(RobolectricTestRunner.class)
public class SpadeSDKReportTest {
    private static final String API = StandInServer.BASE + "/api/";

    private static GameHost started() throws Exception {
        GameHost host = GameHost.start();
        host.waitFor(1100);
        host.step("click 同意");
        assertTrue(host.waitUntil("Game msg:初始化成功回调", 5000));
        return host;
    }

    private static int count(GameHost host, String text) {
        return host.output().split(java.util.regex.Pattern.quote(text), -1).length - 1;
    }

    @Test
    public void withNetReportOnTheStoredDiagnosisAndANewOneAreSentAndWithItOffNothing() throws Exception {
        AggregatorStandIn.networkReport = true;
        GameHost host;
        try {
            host = started();
        } finally {
            AggregatorStandIn.networkReport = false;
        }
        NetworkDiagnosis stored = new NetworkDiagnosis();
        stored.hostName = "127.0.0.1";
        stored.ping = "stored";
        SNetworkConfigHelper.getInstance(host.main()).update(stored);
        host.step("com.zaltevel.framework.SpadeSDK.reportNetworkData " + API);
        assertTrue(host.waitUntil("StandIn POST /api/mygj/clientevent/xnhd {", 3000));
        assertTrue(host.output().contains("event_name=network, host_ip=, host_name=127.0.0.1, imei=, ip_config=, is_net_connected=0,"));
        assertTrue(host.output().contains(", ping=stored, "));
        assertTrue(host.waitUntil("4 packets transmitted", 20000));
        assertTrue(host.output().contains("event_name=network, host_ip=127.0.0.1, host_name=127.0.0.1, "));
        assertTrue(host.output().contains(", mtr=1 127.0.0.1\n, "));
        host.waitFor(500);
        assertTrue(SNetworkConfigHelper.getInstance(host.main()).query().isEmpty());

        host = GameHost.start();
        assertTrue(host.waitUntil("Game msg:初始化成功回调", 5000));
        host.step("com.zaltevel.framework.SpadeSDK.reportNetworkData " + API);
        host.waitFor(500);
        assertFalse(host.output().contains("clientevent"));
    }

    @Test
    public void aLuaErrorIsSentOnceAndAFailedSendIsKeptForTheNextCall() throws Exception {
        GameHost host = started();
        host.step("com.zaltevel.framework.SpadeSDK.reportClientEvent gameLuaError \"attempt to index nil\"");
        assertTrue(host.waitUntil("lua_err_data=attempt to index nil", 3000));

        SLuaErrorDataHelper.getInstance(host.main()).update("stored error");
        host.step("com.zaltevel.framework.SpadeSDK.reportClientEvent gameLuaError \"stored error\"");
        host.waitFor(500);
        assertEquals(1, count(host, "lua_err_data=stored error"));

        SDataCenter.getInstance().setApiURL("http://127.0.0.1:1/api/");
        host.step("com.zaltevel.framework.SpadeSDK.reportClientEvent gameLuaError \"unsent error\"");
        host.waitFor(500);
        assertEquals(java.util.Collections.singletonList("unsent error"), SLuaErrorDataHelper.getInstance(host.main()).query());
        SDataCenter.getInstance().setApiURL(API);
        host.step("com.zaltevel.framework.SpadeSDK.reportClientEvent other x");
        assertTrue(host.waitUntil("lua_err_data=unsent error", 3000));
        assertFalse(host.output().contains("lua_err_data=x"));
        host.waitFor(300);
        assertTrue(SLuaErrorDataHelper.getInstance(host.main()).query().isEmpty());
    }

    @Test
    public void theLanguageSetAfterInitIsTheOneTheDialogsShow() throws Exception {
        GameHost host = GameHost.start();
        SDataCenter.getInstance().setApiURL(API + "x/");
        host.waitFor(1100);
        host.step("click 同意");
        host.step("com.zaltevel.framework.platform.SpadeSDKPlatform.setLanguage 2");
        assertTrue(host.waitUntil("Game msg:初始化失败回调", 5000));
        host.step("show");
        assertTrue(host.output().contains("Button #button1 \"retry\""));
    }
}
