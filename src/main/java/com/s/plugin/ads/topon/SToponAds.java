/*
 * Connects the TopOn rewarded-video SDK to the host's ad listener through one lazily created
 * instance. `init` must run first: it reads the app id, app key and placement id from the SDK
 * parameters and initializes the SDK. It then creates a single `ATRewardVideoAd` whose listener
 * forwards events to `SInternallyAdWrapper.mAdListener` and starts the first load. `enterGame` and
 * `showRewardedVideoAd` use that same ad object and return silently while it is absent or TopOn is
 * disabled. Each ad event can also be reported through `SpadeSDKTrack` when tracking is switched
 * on.
 */
package com.s.plugin.ads.topon;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATSDK;
import com.anythink.core.api.AdError;
import com.anythink.core.api.DeviceInfoCallback;
import com.anythink.rewardvideo.api.ATRewardVideoAd;
import com.anythink.rewardvideo.api.ATRewardVideoListener;
import com.zaltevel.framework.track.SpadeSDKTrack;
import com.s.core.common.SDataCenter;
import com.s.core.common.SLog;
import com.s.core.plugin.ad.SIAdListener;
import com.s.core.plugin.ad.SPlacement;
import com.s.plugin.ads.SInternallyAdWrapper;

import org.json.JSONException;
import org.json.JSONObject;

public class SToponAds {

    /**
     * `volatile` is needed for the double-checked locking below, so another thread never sees a
     * half-built instance.
     */
    private static volatile SToponAds toponAds;

    /**
     * The first null check skips the lock once the instance exists. The second check, inside the
     * lock, stops two threads that both passed the first check from building two instances.
     */
    public static SToponAds getInstance() {
        if (null == toponAds) {
            synchronized (SToponAds.class) {
                if (null == toponAds) {
                    toponAds = new SToponAds();
                }
            }
        }
        return toponAds;
    }

    /**
     * Set true by `init` once all three ids are present, and reset to false when the SDK class
     * cannot be loaded. It gates `enterGame` and `showRewardedVideoAd`.
     */
    private boolean isToponEnabled;
    /**
     * True only when `track_enable` is exactly 1; a missing key defaults to 0, which turns
     * tracking off.
     */
    private boolean isTrackEnabled;

    /**
     * Stays null until `init` gets past the id and class checks, which is why every caller tests
     * it.
     */
    private ATRewardVideoAd mRewardVideoAd;

    /**
     * Builds the event parameters from whichever of `info` and `adError` is non-null, so with both
     * null an event with empty parameters is still sent. The reward is the number concatenated
     * with the name, so 10 and "gold" become "10gold". A `JSONException` is only printed, and the
     * event is still sent with the fields added so far.
     */
    private void track(String eventName, ATAdInfo info, AdError adError) {
        if (!isTrackEnabled) return;

        JSONObject params = new JSONObject();
        try {
            if (info != null) {
                params.put("scenarioId", info.getScenarioId());
                params.put("reward", info.getScenarioRewardNumber() + info.getScenarioRewardName());
            }
            if (adError != null) {
                params.put("error_code", adError.getCode());
                params.put("error_msg", adError.getDesc());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SpadeSDKTrack.getInstance().track(eventName, params);
    }

    /**
     * Preloads an ad when none is ready, so one is likely available by the time the game asks to
     * show it.
     */
    public void enterGame() {
        if (!isToponEnabled || null == mRewardVideoAd) {
            return;
        }
        if ((mRewardVideoAd!=null)&&(!mRewardVideoAd.isAdReady())) {
            mRewardVideoAd.load();
        }
    }

    /**
     * `jsonSDKParams` must be non-null. If any of the three ids is missing or empty, the method
     * returns early, leaving TopOn disabled and the ad object null.
     */
    public void init(final Context context, JSONObject jsonSDKParams) {

        String toponAppId = jsonSDKParams.optString("topon_appid", "");
        String toponAppkey = jsonSDKParams.optString("topon_appkey", "");
        String placementId = jsonSDKParams.optString("topon_placementid", "");
        if (TextUtils.isEmpty(toponAppId) || TextUtils.isEmpty(toponAppkey) || TextUtils.isEmpty(placementId)) {
            return;
        }
        // The app key is masked in the log; the app id and placement id are logged in full.
        SLog.d("toponAppId=" + toponAppId + ", toponAppkey=***, placementId=" + placementId);
        // The flag is set before the class check because the catch branch below resets it.
        isToponEnabled = true;
        isTrackEnabled = jsonSDKParams.optInt("track_enable", 0) == 1;
        // TopOn stays disabled when its SDK is not bundled
        try {
            // Loading the class by name first means a missing SDK is caught here, before any
            // direct `ATSDK` call below.
            Class.forName("com.anythink.core.api.ATSDK");
        } catch (Exception e) {
            SLog.i("");
            isToponEnabled = false;
            return;
        }
        // SDK network logging follows the host's debug flag.
        ATSDK.setNetworkLogDebug(SDataCenter.getInstance().isDebug());

        final String toponSdkVersion = ATSDK.getSDKVersionName();
        SLog.d("TopOn SDK version: " + toponSdkVersion);
        // The integration check runs before `ATSDK.init`, using the same context.
        ATSDK.integrationChecking(context);
        ATSDK.init(context, toponAppId, toponAppkey);

        // The device info reported for the SDK's test mode is only logged.
        ATSDK.testModeDeviceInfo(context, new DeviceInfoCallback() {
            @Override
            public void deviceInfo(String s) {
                SLog.i("deviceInfo: " + s);
            }
        });

        // One ad object serves the whole session, bound to the placement id from the parameters.
        mRewardVideoAd = new ATRewardVideoAd(context, placementId);
        mRewardVideoAd.setAdListener(new ATRewardVideoListener() {
            @Override
            public void onRewardedVideoAdLoaded() {
                // The host listener is a static field that may be null, so every forwarding call
                // checks it first.
                if (null != SInternallyAdWrapper.mAdListener) {
                    SInternallyAdWrapper.mAdListener.onRewardedVideoAdAvailable(true);
                }
                track("ad_load", null, null);
            }

            @Override
            public void onRewardedVideoAdFailed(AdError adError) {
                SLog.e("onRewardedVideoAdFailed:" + adError.getFullErrorInfo());
                track("ad_failed", null, adError);
            }

            @Override
            public void onRewardedVideoAdPlayStart(ATAdInfo entity) {
                if (null != SInternallyAdWrapper.mAdListener) {
                    SInternallyAdWrapper.mAdListener.onRewardedVideoAdOpened();
                }
                track("ad_open", entity, null);
            }

            @Override
            public void onRewardedVideoAdPlayEnd(ATAdInfo entity) {
                track("ad_end", entity, null);
            }

            @Override
            public void onRewardedVideoAdPlayFailed(AdError adError, ATAdInfo entity) {
                SLog.e("onRewardedVideoAdPlayFailed:" + adError.getFullErrorInfo());
                track("ad_play_failed", entity, adError);
            }

            @Override
            public void onRewardedVideoAdPlayClicked(ATAdInfo entity) {
                if (null != SInternallyAdWrapper.mAdListener) {
                    // `SPlacement` is built from the scenario id, reward name and reward number of
                    // the ad that was clicked.
                    SInternallyAdWrapper.mAdListener.onRewardedVideoAdClicked(new SPlacement(entity.getScenarioId(), entity.getScenarioRewardName(), entity.getScenarioRewardNumber()));
                }
                track("ad_clicked", entity, null);
            }

            @Override
            public void onRewardedVideoAdClosed(ATAdInfo entity) {
                // The next ad is requested as soon as one closes, and before the host is told, so
                // a later show call usually finds an ad ready.
                mRewardVideoAd.load();
                if (null != SInternallyAdWrapper.mAdListener) {
                    SInternallyAdWrapper.mAdListener.onRewardedVideoAdClosed();
                }
                track("ad_closed", entity, null);
            }

            @Override
            public void onReward(ATAdInfo entity) {
                if (null != SInternallyAdWrapper.mAdListener) {
                    // The reward reaches the host as an `SPlacement` built from the same three
                    // fields as a click.
                    SInternallyAdWrapper.mAdListener.onRewardedVideoAdRewarded(new SPlacement(entity.getScenarioId(), entity.getScenarioRewardName(), entity.getScenarioRewardNumber()));
                }
                track("ad_reward", entity, null);
            }
        });
        // The first load starts right away; the host learns the ad is ready through
        // `onRewardedVideoAdLoaded`.
        mRewardVideoAd.load();
    }


    /**
     * `context` must be an `Activity`, because it is cast for `show`. `mPlacementId` is passed to
     * `show` as the scenario. When no ad is ready, the call only starts a load and shows nothing,
     * so the caller has to ask again after the availability callback.
     */
    public void showRewardedVideoAd(Context context, final String mPlacementId) {
        if (!isToponEnabled || context == null || mRewardVideoAd == null) {
            return;
        }
        if (mRewardVideoAd.isAdReady()) {
            mRewardVideoAd.show((Activity) context, mPlacementId);
        } else {
            mRewardVideoAd.load();
        }
    }
}
