/*
 * Checks the force-update check end to end: each test boots the game with GameHost, runs the step
 * "forceUpdate 1 5000 100" and waits up to five seconds for the sdupdate callback sent through
 * UnitySendMessage, whose update value marks the outcome.
 */
package com.velvenia.mygj;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ForceUpdateTest {
    /**
     * %s takes the update value, which is 1, 0, -1 or -2 in these tests.
     */
    private static final String SDUPDATE = "UnitySendMessage SDKManager Callback {\"callbackType\":\"func\",\"code\":0,\"data\":{\"funcParams\":{\"update\":\"%s\"},\"funcName\":\"sdupdate\"}}";

    @Test
    public void anOutdatedVersionGetsUpdateOneAndTheUpdateDialog() throws Exception {
        GameHost host = GameHost.start();
        host.step("forceUpdate 1 5000 100");
        assertTrue(host.waitUntil(String.format(SDUPDATE, "1"), 5000));
        host.step("show");
        assertTrue(host.output().contains("\"发现新版本 2\""));
        assertTrue(host.output().contains("\"\n版本 1 已停止服务\n请更新到版本 2\""));
    }

    @Test
    public void noUpdateABadAnswerAndNoServerEachHaveTheirOwnValue() throws Exception {
        GameHost host = GameHost.start();
        SDKConfig.platformId = "50002";
        // Restored in finally, so a failed wait still leaves platform 50001 set.
        try {
            host.step("forceUpdate 1 5000 100");
            assertTrue(host.waitUntil(String.format(SDUPDATE, "0"), 5000));
        } finally {
            SDKConfig.platformId = "50001";
        }
        SDKConfig.URL_VERSION = StandInServer.BASE + "/nothing";
        host.step("forceUpdate 1 5000 100");
        assertTrue(host.waitUntil(String.format(SDUPDATE, "-1"), 5000));
        // Nothing listens on port 1, so the failed request gives -2.
        SDKConfig.URL_VERSION = "http://127.0.0.1:1/forceupdate/xnhd";
        host.step("forceUpdate 1 5000 100");
        assertTrue(host.waitUntil(String.format(SDUPDATE, "-2"), 5000));
    }
}
