/*
 * Wraps the IronSource mediation SDK behind a lazily created singleton used by the plugin ad
 * wrapper. init turns the wrapper on only when the parameters carry a non-empty "iron_appkey" and
 * the IronSource class can be loaded. It then registers a rewarded-video listener that forwards
 * events to SInternallyAdWrapper.mAdListener, and starts the SDK. Every other public method
 * returns at once while isIronEnabled is false, so nothing reaches IronSource before a successful
 * init. The banner methods keep the created banner view and its host container in fields, so
 * destroyBannerAd can later remove that banner.
 */
package com.s.plugin.ads.ironsrc;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.ironsource.mediationsdk.ISBannerSize;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.IronSourceBannerLayout;
import com.ironsource.mediationsdk.integration.IntegrationHelper;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.BannerListener;
import com.ironsource.mediationsdk.sdk.InitializationListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;
import com.s.core.common.SDataCenter;
import com.s.core.common.SLog;
import com.s.core.plugin.ad.SIAdListener;
import com.s.core.plugin.ad.SPlacement;
import com.s.plugin.ads.SInternallyAdWrapper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SIronsrcAds {
    public static String TAG = "IronsrcAds";
    /**
     * volatile makes the double-checked locking in getInstance publish a fully constructed
     * instance to other threads.
     */
    private static volatile SIronsrcAds ironsrcAds;
    /**
     * Set only in init and false by default, which is what makes the other methods no-ops before
     * init.
     */
    private boolean isIronEnabled;
    /**
     * Both banner fields come from the latest showBannerAd call and are overwritten by each new
     * one.
     */
    private FrameLayout mBannerParentLayout;
    private IronSourceBannerLayout mIronSourceBannerLayout;

    public SIronsrcAds() {
    }

    /**
     * The outer check avoids locking once the instance exists. The inner check stops two threads
     * that both saw null from each creating an instance.
     */
    public static SIronsrcAds getInstance() {
        if (ironsrcAds == null) {
            synchronized (SIronsrcAds.class) {
                if (ironsrcAds == null) {
                    ironsrcAds = new SIronsrcAds();
                }
            }
        }
        return ironsrcAds;
    }

    public void init(final Activity activity, JSONObject adsSDKParams) {
        // The "" default treats a missing key and an empty value the same way: both return before
        // enabling. adsSDKParams must not be null; the wrapper checks this before calling.
        String iron_appkey = adsSDKParams.optString("iron_appkey", "");
        if (!TextUtils.isEmpty(iron_appkey)) {
            SLog.d("iron_appkey=" + iron_appkey);
        } else {
            return;
        }
        isIronEnabled = true;
        try {
            // Probes the classpath. If the class cannot be loaded, the flag drops back to false
            // and nothing below runs.
            Class.forName("com.ironsource.mediationsdk.IronSource");
        } catch (Exception ex) {
            SLog.i("IronSourceSDK未添加");
            isIronEnabled = false;
        }

        if (isIronEnabled) {
            SLog.d("IronSourceSDK初始化");
            // Each callback reads the static listener at the moment of the event, so a listener
            // set after init still receives events. Events that arrive while it is null are lost.
            IronSource.setRewardedVideoListener(new RewardedVideoListener() {

                @Override
                public void onRewardedVideoAvailabilityChanged(boolean available) {
                    Log.d(TAG, "onRewardedVideoAvailabilityChanged:" + available);
                    if (SInternallyAdWrapper.mAdListener != null) {
                        SInternallyAdWrapper.mAdListener.onRewardedVideoAdAvailable(available);
                    }
                }

                @Override
                public void onRewardedVideoAdOpened() {
                    Log.d(TAG, "onRewardedVideoAdOpened");

                    if (SInternallyAdWrapper.mAdListener != null) {
                        SInternallyAdWrapper.mAdListener.onRewardedVideoAdOpened();
                    }
                }

                @Override
                public void onRewardedVideoAdClosed() {
                    Log.d(TAG, "onRewardedVideoAdClosed");
                    if (SInternallyAdWrapper.mAdListener != null) {
                        SInternallyAdWrapper.mAdListener.onRewardedVideoAdClosed();
                    }
                }

                // Start, end and show-failure events are only logged and are not passed to the
                // plugin listener.
                @Override
                public void onRewardedVideoAdStarted() {
                    Log.d(TAG, "onRewardedVideoAdStarted");
                }

                @Override
                public void onRewardedVideoAdEnded() {
                    Log.d(TAG, "onRewardedVideoAdEnded");
                }

                @Override
                public void onRewardedVideoAdRewarded(Placement placement) {
                    Log.d(TAG, "onRewardedVideoAdRewarded placement=" + placement.toString());
                    if (SInternallyAdWrapper.mAdListener != null) {
                        // Placement name, reward name and amount are copied into the core
                        // SPlacement type, so the listener never sees IronSource classes.
                        SPlacement sPlacement = new SPlacement(placement.getPlacementName(), placement.getRewardName(), placement.getRewardAmount());
                        SInternallyAdWrapper.mAdListener.onRewardedVideoAdRewarded(sPlacement);
                    }
                }

                @Override
                public void onRewardedVideoAdShowFailed(IronSourceError ironSourceError) {
                    Log.d(TAG, "onRewardedVideoAdShowFailed ironSourceError=" + ironSourceError.toString());
                }

                @Override
                public void onRewardedVideoAdClicked(Placement placement) {
                    Log.d(TAG, "onRewardedVideoAdClicked placement=" + placement.toString());
                    if (SInternallyAdWrapper.mAdListener != null) {
                        SPlacement sPlacement = new SPlacement(placement.getPlacementName(), placement.getRewardName(), placement.getRewardAmount());
                        SInternallyAdWrapper.mAdListener.onRewardedVideoAdClicked(sPlacement);
                    }
                }
            });
            // The first call starts the rewarded-video ad unit. The second passes the same key
            // with a listener that only logs completion.
            IronSource.init(activity, iron_appkey, IronSource.AD_UNIT.REWARDED_VIDEO);
            IronSource.init(activity, iron_appkey, new InitializationListener() {
                @Override
                public void onInitializationComplete() {
                    Log.d(TAG, "IronSource onInitializationComplete");
                }
            });

            // Integration validation runs only when SDataCenter reports debug mode.
            if (SDataCenter.getInstance().isDebug()) {
                IntegrationHelper.validateIntegration(activity);
            }

        }
    }

    public void onPause(Activity activity) {
        if (!isIronEnabled) {
            return;
        }
        // A null activity is skipped rather than passed to the SDK.
        if (activity != null) {
            IronSource.onPause(activity);
        }
    }

    public void onResume(Activity activity) {
        if (!isIronEnabled) {
            return;
        }
        if (activity != null) {
            IronSource.onResume(activity);
        }
    }

    public void setServerParameters(Map<String, String> params) {
        if (!isIronEnabled) {
            return;
        }
        if (params != null) {
            // A null map is ignored and leaves earlier parameters in place.
            IronSource.setRewardedVideoServerParameters(params);
        }
    }

    public void setServerParameter(String serverParameter) {
        if (!isIronEnabled) {
            return;
        }
        if (serverParameter != null) {
            // A single string becomes the lone "ext" entry, e.g. "order42" is sent as
            // {ext=order42}.
            Map<String, String> params = new HashMap<>();
            params.put("ext", serverParameter);
            IronSource.setRewardedVideoServerParameters(params);
        }
    }

    public void enterGame(String roleId) {
        if (!isIronEnabled) {
            return;
        }
        // The same roleId is used as both the dynamic user id and the user id.
        IronSource.setDynamicUserId(roleId);
        IronSource.setUserId(roleId);

    }

    /**
     * Parameters are set before the show so they apply to this view. Both steps check
     * isIronEnabled themselves.
     */
    public void showRewardedVideoAd(String placement, Map<String, String> params) {
        setServerParameters(params);
        showRewardedVideoAd(placement);
    }

    public void showRewardedVideoAd(String placement, String serverParameter) {
        setServerParameter(serverParameter);
        showRewardedVideoAd(placement);
    }

    public void showRewardedVideoAd(String placement) {
        if (!isIronEnabled) {
            return;
        }
        // When no video is ready, nothing is shown and the listener hears nothing from this call.
        // Readiness arrives through onRewardedVideoAvailabilityChanged instead.
        if (IronSource.isRewardedVideoAvailable()) {
            Log.d(TAG, "showRewardedVideoAd");
            // The channel match ignores case. On this path the placement name overwrites any "ext"
            // value just set by showRewardedVideoAd(placement, serverParameter), so that value is
            // lost.
            if ("sakura".equalsIgnoreCase(SDataCenter.getInstance().sdkConfig.channelName)) {//单独处理
                SLog.i(TAG + "-> sakura特殊处理");
                /*the placement name is passed as "ext" and the default placement is shown*/
                setServerParameter(placement);
                IronSource.showRewardedVideo();
            } else {
                IronSource.showRewardedVideo(placement);
            }
        }
    }

    public void showBannerAd(Activity mActivity, FrameLayout parentLayout) {
        if (!isIronEnabled) {
            return;
        }

        Log.d(TAG, "showBannerAd");
        // A new banner view is created on every call, replacing the reference to the previous one.
        mIronSourceBannerLayout = IronSource.createBanner(mActivity, ISBannerSize.BANNER);
        mBannerParentLayout = parentLayout;
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);

        if (mIronSourceBannerLayout != null) {
            // Inserted at index 0 and filling the container, which the wrapper sizes to 50 dp
            // high.
            mBannerParentLayout.addView(mIronSourceBannerLayout, 0, layoutParams);
            mIronSourceBannerLayout.setBannerListener(new BannerListener() {
                @Override
                public void onBannerAdLoaded() {
                    Log.d(TAG, "onBannerAdLoaded");
                    // Reads the field at load time, i.e. the container from the latest
                    // showBannerAd.
                    mBannerParentLayout.setVisibility(View.VISIBLE);
                }

                @Override
                public void onBannerAdLoadFailed(IronSourceError error) {
                    Log.d(TAG, "onBannerAdLoadFailed " + error);
                }

                @Override
                public void onBannerAdClicked() {
                    Log.d(TAG, "onBannerAdClicked");
                }

                @Override
                public void onBannerAdScreenPresented() {
                    Log.d(TAG, "onBannerAdScreenPresented");
                }

                @Override
                public void onBannerAdScreenDismissed() {
                    Log.d(TAG, "onBannerAdScreenDismissed");
                }

                @Override
                public void onBannerAdLeftApplication() {
                    Log.d(TAG, "onBannerAdLeftApplication");
                }
            });

            // Loading starts only after the view is in the container and its listener is set.
            IronSource.loadBanner(mIronSourceBannerLayout);
        } else {
            // With no banner view, nothing is added, and the wrapper's container stays attached
            // but empty.
            Toast.makeText(mActivity, "IronSource.createBanner returned null", Toast.LENGTH_LONG).show();
        }
    }

    public void destroyBannerAd() {
        if (!isIronEnabled) {
            return;
        }
        // Acts on the banner from the latest showBannerAd. Removing it afterwards leaves the
        // reused container empty for the next show.
        IronSource.destroyBanner(mIronSourceBannerLayout);
        if (mBannerParentLayout != null) {
            mBannerParentLayout.removeView(mIronSourceBannerLayout);
        }
    }
}
