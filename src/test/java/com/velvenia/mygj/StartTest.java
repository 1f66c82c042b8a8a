package com.velvenia.mygj;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.security.Permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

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
        SecurityManager before = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            host.step("click 拒绝");
            fail("the process went on");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            System.setSecurityManager(before);
        }
        assertEquals(0, host.main().getSharedPreferences("s_sdk_data", 0).getInt("is_agreed", 0));
    }
}
