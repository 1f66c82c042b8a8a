/*
 * Checks the game's startup: the protocol dialog appears about a second after start and its two
 * links open in a browser. Refusing the dialog exits the process with status 0, while accepting it
 * stores is_agreed in s_sdk_data and starts init, so a later start skips the dialog. The last test
 * drives the activity lifecycle and reads the SSDK log for the plugin calls it causes.
 */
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
        // Absent at 0.9 s and present at 1.1 s, which places the dialog inside that window.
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
        // exitStatus runs the click and returns the process exit status, here 0; is_agreed then
        // reads as the default 0.
        assertEquals(Integer.valueOf(0), host.exitStatus("click 拒绝"));
        assertEquals(0, host.main().getSharedPreferences("s_sdk_data", 0).getInt("is_agreed", 0));
    }

    @Test
    public void acceptingSavesTheAgreementAndInitsSoTheNextStartSkipsTheDialog() throws Exception {
        GameHost host = GameHost.start();
        host.waitFor(1100);
        host.step("click 同意");
        assertEquals(1, host.main().getSharedPreferences("s_sdk_data", 0).getInt("is_agreed", 0));
        assertTrue(host.waitUntil("Game msg:初始化成功回调", 5000));
        assertTrue(host.output().contains("StandIn POST /api/mygj/init/xnhd"));
        assertEquals("命运歌姬", com.s.core.common.SDataCenter.getInstance().getAppInfo().name);

        // A second start in the same test sees the first one's stored agreement, so no dialog is
        // shown and init runs on its own.
        host = GameHost.start();
        host.waitFor(1100);
        host.step("show");
        assertFalse(host.output().contains("ProtocolDialog"));
        assertTrue(host.waitUntil("Game msg:初始化成功回调", 5000));
    }

    @Test
    public void theLifecycleReachesThePluginsAndDestroyReleasesTheSdk() throws Exception {
        GameHost host = GameHost.start();
        host.controller.pause().resume().pause().stop().destroy();
        String plugin = "com.s.plugin.platform.SPlatformWrapper->";
        java.util.List<String> seen = new java.util.ArrayList<>();
        for (org.robolectric.shadows.ShadowLog.LogItem item : org.robolectric.shadows.ShadowLog.getLogsForTag("SSDK")) {
            if (item.msg.startsWith(plugin)) seen.add(item.msg.substring(plugin.length()));
        }
        // onStart and onResume come from start() itself, the controller calls add the rest, and
        // release follows onDestroy.
        assertEquals(java.util.Arrays.asList("onStart", "onResume", "onPause", "onResume", "onPause", "onStop", "onDestroy", "release"), seen);
    }
}
