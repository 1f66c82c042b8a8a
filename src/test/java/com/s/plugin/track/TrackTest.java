/*
 * Robolectric tests of the tracking plugin, whose events are printed as Track track followed by
 * the event, the distinct id and the account id, with '-' for an empty slot. They cover the init,
 * login and logout events, ids the game sets and reads through SpadeSDKTrack, a server URL taken
 * from ta_server_url or else server_url with nothing sent when both are absent, and a Japanese
 * locale giving a zone offset of 9.
 */
package com.s.plugin.track;

import com.s.core.common.SDataCenter;
import com.s.plugin.platform.PlatformTest;
import com.velvenia.mygj.GameHost;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The tracking plugin's jobs: events reach the track stand-in through the ThinkingData replacement. */
@RunWith(RobolectricTestRunner.class)
public class TrackTest {
    private static final String TRACK = "com.zaltevel.framework.track.SpadeSDKTrack.";

    @Test
    public void initLoginRoleAndLogoutSendTheirEvents() throws Exception {
        GameHost host = PlatformTest.started();
        assertTrue(host.waitUntil("Track track platform_sdk_init_success ", 3000));
        PlatformTest.register(host);
        assertTrue(host.waitUntil("Game msg:登录成功回调", 5000));
        assertTrue(host.waitUntil("Track track sdk_login ", 3000));
        // The login event prints '-' in the account slot, while the logout after setRoleInfo
        // prints the role id r1 there.
        assertTrue(host.output().matches("(?s).*Track track sdk_login \\S+ -\n.*"));
        PlatformTest.play(host, "setRoleInfo {\"roleId\":\"r1\",\"roleName\":\"n\",\"roleLevel\":\"1\",\"roleVipLevel\":\"0\","
                + "\"zoneId\":\"z1\",\"zoneName\":\"Z\",\"balance\":\"0\",\"isNewRole\":\"1\",\"partyName\":\"p\"}", "back");
        host.waitFor(2100);
        PlatformTest.play(host, "switchAccount");
        assertTrue(host.waitUntil("Track track sdk_logout ", 3000));
        assertTrue(host.output().matches("(?s).*Track track sdk_logout \\S+ r1\n.*"));
    }

    @Test
    public void theGameSetsAndGetsTheDistinctAndAccountIds() throws Exception {
        GameHost host = GameHost.start();
        // Set before the protocol click, so the init event already carries d-42, with '-' for the
        // account.
        host.step(TRACK + "setDistinctId d-42");
        host.waitFor(1100);
        host.step("click 同意");
        assertTrue(host.waitUntil("Track track platform_sdk_init_success d-42 -", 5000));
        assertEquals("d-42", host.step(TRACK + "getDistinctId"));
        host.step(TRACK + "setAccountId a-7");
        assertEquals("a-7", host.step(TRACK + "getAccountId"));
        // level_up is an event name of the game's own, sent with both ids set above.
        host.step(TRACK + "track level_up");
        assertTrue(host.waitUntil("Track track level_up d-42 a-7", 3000));
    }

    @Test
    public void theServerUrlFallsBackToServerUrlAndWithoutAnyNothingIsSent() throws Exception {
        GameHost host = GameHost.start();
        // With ta_server_url removed and no server_url present, getDistinctId answers empty and no
        // Track line is printed.
        SDataCenter.getInstance().getTrackSDKParams(host.main()).remove("ta_server_url");
        host.waitFor(1100);
        host.step("click 同意");
        assertTrue(host.waitUntil("Game msg:初始化成功回调", 5000));
        assertEquals("", host.step(TRACK + "getDistinctId"));
        host.waitFor(500);
        assertFalse(host.output().contains("Track "));

        host = GameHost.start();
        JSONObject track = SDataCenter.getInstance().getTrackSDKParams(host.main());
        // Moving the value under server_url still yields the init event; no protocol click is
        // needed on this second start.
        track.put("server_url", track.remove("ta_server_url"));
        assertTrue(host.waitUntil("Track track platform_sdk_init_success ", 5000));
    }

    @Test
    @Config(qualifiers = "ja-rJP")
    public void aJapaneseGamesEventsAreDatedInTokyoTime() throws Exception {
        GameHost host = PlatformTest.started();
        assertTrue(host.waitUntil("Track track platform_sdk_init_success ", 3000));
        assertTrue(host.output().contains("\"#zone_offset\":9"));
    }
}
