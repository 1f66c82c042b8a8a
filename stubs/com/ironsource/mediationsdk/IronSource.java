// Stand-in for the IronSource mediation SDK (ads, plain): no ad network is reached. init with the
// rewarded video unit loads one video, which is then available; showRewardedVideo plays it at once
// (opened, started, ended, rewarded with the shown placement, closed) and loads the next; showing
// with none available fails. A banner loads as soon as it is asked to. Listeners hear it all on
// the main thread, as from the real SDK.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.InitializationListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class IronSource {
    public enum AD_UNIT {REWARDED_VIDEO, INTERSTITIAL, OFFERWALL, BANNER}

    /** The placement shown when none is named. */
    static final String DEFAULT_PLACEMENT = "DefaultRewardedVideo";
    /** The SDK's state in this process. */
    private static IronSource sdk;
    private final Handler main = new Handler(Looper.getMainLooper());
    private RewardedVideoListener rewardedVideoListener;
    private String appKey;
    private String userId;
    private boolean videoLoaded;
    private final Map<String, String> serverParameters = new HashMap<>();

    private static IronSource sdk() {
        if (sdk == null) {
            sdk = new IronSource();
        }
        return sdk;
    }

    public static void setRewardedVideoListener(RewardedVideoListener listener) {
        sdk().rewardedVideoListener = listener;
    }

    public static void init(Activity activity, String appKey, AD_UNIT... adUnits) {
        sdk().appKey = appKey;
        System.out.println("IronSource init " + appKey + " " + Arrays.toString(adUnits));
        if (Arrays.asList(adUnits).contains(AD_UNIT.REWARDED_VIDEO)) {
            sdk().loadVideo();
        }
    }

    public static void init(Activity activity, String appKey, final InitializationListener listener) {
        sdk().appKey = appKey;
        sdk().main.post(new Runnable() {
            @Override
            public void run() {
                listener.onInitializationComplete();
            }
        });
    }

    public static void onPause(Activity activity) {
    }

    public static void onResume(Activity activity) {
    }

    public static void setRewardedVideoServerParameters(Map<String, String> parameters) {
        sdk().serverParameters.putAll(parameters);
    }

    public static void setDynamicUserId(String dynamicUserId) {
        sdk().userId = dynamicUserId;
    }

    public static void setUserId(String userId) {
        sdk().userId = userId;
    }

    public static boolean isRewardedVideoAvailable() {
        return sdk().videoLoaded;
    }

    public static void showRewardedVideo() {
        showRewardedVideo(DEFAULT_PLACEMENT);
    }

    /**
     * Any placement name is accepted here, and it always rewards "reward" × 1. The real SDK takes
     * the reward name and amount from the placement's setup on its platform.
     */
    public static void showRewardedVideo(final String placementName) {
        final IronSource s = sdk();
        final RewardedVideoListener l = s.rewardedVideoListener;
        if (!s.videoLoaded) {
            s.main.post(new Runnable() {
                @Override
                public void run() {
                    l.onRewardedVideoAdShowFailed(new IronSourceError(IronSourceError.ERROR_CODE_NO_ADS_TO_SHOW, "No ads to show"));
                }
            });
            return;
        }
        s.videoLoaded = false;
        System.out.println("IronSource show " + placementName + " app " + s.appKey + " user " + s.userId + " " + s.serverParameters);
        s.main.post(new Runnable() {
            @Override
            public void run() {
                l.onRewardedVideoAvailabilityChanged(false);
                l.onRewardedVideoAdOpened();
                l.onRewardedVideoAdStarted();
                l.onRewardedVideoAdEnded();
                l.onRewardedVideoAdRewarded(new Placement(placementName, "reward", 1));
                l.onRewardedVideoAdClosed();
                // Reloading here always succeeds, so a video is available again right after close.
                // The real SDK fetches the next video over the network, and that fetch can fail.
                s.loadVideo();
            }
        });
    }

    private void loadVideo() {
        main.post(new Runnable() {
            @Override
            public void run() {
                videoLoaded = true;
                if (rewardedVideoListener != null) {
                    rewardedVideoListener.onRewardedVideoAvailabilityChanged(true);
                }
            }
        });
    }

    /**
     * The size is ignored here, and the result is always an empty view. The real SDK builds the
     * banner at the size asked for.
     */
    public static IronSourceBannerLayout createBanner(Activity activity, ISBannerSize size) {
        return new IronSourceBannerLayout(activity);
    }

    /**
     * Here a load always succeeds and never reaches onBannerAdLoadFailed, unlike the real SDK,
     * whose load can fail.
     */
    public static void loadBanner(final IronSourceBannerLayout banner) {
        sdk().main.post(new Runnable() {
            @Override
            public void run() {
                if (!banner.destroyed && banner.listener != null) {
                    banner.listener.onBannerAdLoaded();
                }
            }
        });
    }

    public static void destroyBanner(IronSourceBannerLayout banner) {
        if (banner != null) {
            banner.destroyed = true;
            banner.removeAllViews();
        }
    }
}
