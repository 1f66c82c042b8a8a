/*
 * Callbacks an ad plugin fires when a rewarded video opens, closes, changes availability, grants a
 * reward or is clicked.
 */
package com.s.core.plugin.ad;

public interface SIAdListener {
    public void onRewardedVideoAdOpened();

    public void onRewardedVideoAdClosed();

    public void onRewardedVideoAdAvailable(boolean available);

    public void onRewardedVideoAdRewarded(SPlacement placement);

    public void onRewardedVideoAdClicked(SPlacement placement);
}
