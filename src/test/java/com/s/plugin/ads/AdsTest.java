/*
 * Robolectric tests that drive the ads plugin by naming static methods of SpadeSDKInternallyAd in
 * host commands after the game starts. The first checks that a rewarded video's listener calls
 * arrive in order and that a banner hides, even after being shown twice. The second checks that a
 * show asked for before the video is available opens nothing, and that a second show right after a
 * first is not opened either.
 */
package com.s.plugin.ads;

import com.s.plugin.platform.PlatformTest;
import com.velvenia.mygj.GameHost;
import com.zaltevel.framework.ad.SpadeSDKInternallyAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The ads plugin's jobs, through SpadeSDKInternallyAd after the game's start. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    /**
     * Prefix joined to a method name in the lines given to PlatformTest.play, with any argument
     * after a space.
     */
    private static final String AD = "com.zaltevel.framework.ad.SpadeSDKInternallyAd.";

    @Test
    public void aRewardedVideoAndABannerShowAndTheGameHearsEachEvent() throws Exception {
        GameHost host = PlatformTest.started();
        PlatformTest.play(host, AD + "setInternallyAdListener", AD + "showRewardedVideoAd level1");
        assertTrue(host.output().contains("IronSource show level1 "));
        assertTrue(host.output().contains("Callback SIAdListener.onRewardedVideoAdAvailable[false]\n"
                + "Callback SIAdListener.onRewardedVideoAdOpened()\n"
                + "Callback SIAdListener.onRewardedVideoAdRewarded[placementName=level1, rewardName=reward, rewardAmount=1]\n"
                + "Callback SIAdListener.onRewardedVideoAdClosed()\n"
                + "Callback SIAdListener.onRewardedVideoAdAvailable[true]\n"));

        // Only output after this offset is read, so the banner check ignores what the video part
        // printed.
        int before = host.output().length();
        PlatformTest.play(host, AD + "showBannerAd", "show", AD + "hideBannerAd", "show");
        String banner = host.output().substring(before);
        // split with limit -1 gives one more piece than there are matches, so 2 means the layout
        // appears in exactly one of the two show dumps, the one taken before hideBannerAd.
        assertEquals(2, banner.split("  IronSourceBannerLayout\n", -1).length);

        // Shown twice before it is hidden, the banner still hides.
        before = host.output().length();
        PlatformTest.play(host, AD + "showBannerAd", AD + "showBannerAd", AD + "hideBannerAd", "show");
        assertFalse(host.output().substring(before).contains("IronSourceBannerLayout"));
    }

    @Test
    public void askingBeforeTheAdIsAvailableShowsNothing() throws Exception {
        GameHost host = GameHost.start();
        // The early show is asked for before the protocol click, so init has not run yet.
        PlatformTest.play(host, AD + "setInternallyAdListener", AD + "showRewardedVideoAd early");
        host.waitFor(1100);
        host.step("click 同意");
        assertTrue(host.waitUntil("Callback SIAdListener.onRewardedVideoAdAvailable[true]", 5000));
        assertFalse(host.output().contains("IronSource show"));

        SpadeSDKInternallyAd.getInstance().showRewardedVideoAd("first");
        SpadeSDKInternallyAd.getInstance().showRewardedVideoAd("second");
        host.waitFor(100);
        assertTrue(host.output().contains("IronSource show first "));
        assertFalse(host.output().contains("IronSource show second"));
        // Two pieces mean exactly one rewarded event, the one from the first show.
        assertEquals(2, host.output().split("onRewardedVideoAdRewarded", -1).length);
    }
}
