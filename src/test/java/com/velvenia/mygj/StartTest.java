package com.velvenia.mygj;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void protocolDialogShowsAboutASecondAfterStartWithBothLinks() throws Exception {
        GameHost host = GameHost.start();
        host.waitFor(900);
        assertFalse(host.output().contains("ProtocolDialog"));
        host.waitFor(200);
        host.step("show");
        assertTrue(host.output().contains("ProtocolDialog"));
        host.step("click 《用户协议》");
        host.step("click 《隐私政策》");
        assertTrue(host.output().contains("Started android.intent.action.VIEW https://protocols.example/html/service-agreement.html"));
        assertTrue(host.output().contains("Started android.intent.action.VIEW https://protocols.example/html/privacy-policy.html"));
    }

    @Test
    public void refusingTheProtocolEndsTheProcess() throws Exception {
        GameHost host = GameHost.start();
        host.waitFor(1100);
        assertEquals(Integer.valueOf(0), host.exitStatus("click 拒绝"));
        assertEquals(0, host.main().getSharedPreferences("s_sdk_data", 0).getInt("is_agreed", 0));
    }
}
