/*
 * Connects the plugin ad interface to the IronSource singleton. Each lifecycle, parameter and show
 * call first runs the base-class behaviour and then forwards to SIronsrcAds. init reads the ads
 * SDK parameters from SDataCenter and hands them on, and SIronsrcAds ignores every later call
 * unless that init enabled it. The listener given to setAdListener is kept in a static field that
 * SIronsrcAds's rewarded-video callbacks read directly. The banner lives in one FrameLayout that
 * this class attaches to the activity's content view and SIronsrcAds fills.
 */
package com.s.plugin.ads;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.s.core.common.SDataCenter;
import com.s.core.common.SLog;
import com.s.core.plugin.ad.SBasePluginAd;
import com.s.core.plugin.ad.SIAdListener;
import com.s.plugin.ads.ironsrc.SIronsrcAds;
import com.s.plugin.ads.utils.SAdsUtils;

import java.util.Map;

import org.json.JSONObject;

public class SInternallyAdWrapper extends SBasePluginAd {

    /**
     * Static so that callbacks registered in SIronsrcAds.init can reach it without a wrapper
     * reference. It is null until setAdListener runs, and those callbacks drop events while it is
     * null.
     */
    public static SIAdListener mAdListener = null;
    /**
     * Captured in init and reused by onPause and onResume, even when init returns early.
     */
    private Activity mActivity;

    /**
     * Created on the first showBannerAd and reused afterwards. It is attached to the content view
     * only while a banner is shown.
     */
    private FrameLayout mBannerParentLayout;

    @Override
    protected void init(Activity activity) {
        super.init(activity);
        this.mActivity = activity;
        JSONObject adsSDKParams = SDataCenter.getInstance().getAdsSDKParams(activity);
        // Returning here skips SIronsrcAds.init, so every forwarding call below becomes a no-op
        // there.
        if (adsSDKParams == null) {
            SLog.w("InternallyAd参数未配置");
            return;
        }
        //IronSrc初始化
        SIronsrcAds.getInstance().init(activity, adsSDKParams);
    }

    @Override
    public void onPause() {
        super.onPause();
        SIronsrcAds.getInstance().onPause(this.mActivity);
    }

    @Override
    public void onResume() {
        super.onResume();
        SIronsrcAds.getInstance().onResume(this.mActivity);
    }

    @Override
    public void setAdListener(SIAdListener adListener) {
        super.setAdListener(adListener);
        mAdListener = adListener;
    }

    @Override
    public void enterGame(Map<String, String> params) {
        super.enterGame(params);
        if (params != null) {
            // String.valueOf turns a missing "roleId" into the text "null" rather than a null
            // reference.
            SIronsrcAds.getInstance().enterGame(String.valueOf(params.get("roleId")));
        }

    }

    @Override
    public void setServerParameters(Map<String, String> params) {
        super.setServerParameters(params);
        SIronsrcAds.getInstance().setServerParameters(params);
    }

    @Override
    public void setServerParameter(String serverParameter) {
        super.setServerParameter(serverParameter);
        SIronsrcAds.getInstance().setServerParameter(serverParameter);
    }

    @Override
    public void showRewardedVideoAd(String placement) {
        super.showRewardedVideoAd(placement);
        SIronsrcAds.getInstance().showRewardedVideoAd(placement);
    }

    @Override
    public void showRewardedVideoAd(String placement, Map<String, String> params) {
        super.showRewardedVideoAd(placement, params);
        SIronsrcAds.getInstance().showRewardedVideoAd(placement, params);
    }

    @Override
    public void showRewardedVideoAd(String placement, String serverParameter) {
        super.showRewardedVideoAd(placement, serverParameter);
        SIronsrcAds.getInstance().showRewardedVideoAd(placement, serverParameter);
    }

    @Override
    public void showBannerAd(Activity activity) {
        super.showBannerAd(activity);
        if (activity == null) {
            return;
        }
        // android.R.id.content holds the activity's own layout, so adding the container here lays
        // the banner over it.
        FrameLayout parentLayout = activity.getWindow().getDecorView().findViewById(android.R.id.content);
        if (mBannerParentLayout == null) {
            mBannerParentLayout = new FrameLayout(activity);
        }
        // A banner shown again before hideBannerAd is still in place.
        if (mBannerParentLayout.getParent() != null) {
            return;
        }

        // Full width and 50 dp high, converted to pixels by SAdsUtils.dip2px.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, SAdsUtils.dip2px(50));
        layoutParams.topMargin = 0;
        mBannerParentLayout.setLayoutParams(layoutParams);

        mBannerParentLayout.setVisibility(View.VISIBLE);
        parentLayout.addView(mBannerParentLayout);
        // SIronsrcAds adds the banner view into this container.
        SIronsrcAds.getInstance().showBannerAd(activity, mBannerParentLayout);
    }

    @Override
    public void hideBannerAd(Activity activity) {
        super.hideBannerAd(activity);
        if (mBannerParentLayout != null && activity != null) {
            // Detaching is what lets a later showBannerAd pass the getParent check and attach the
            // container again.
            mBannerParentLayout.setVisibility(View.GONE);
            FrameLayout parentLayout = activity.getWindow().getDecorView().findViewById(android.R.id.content);
            parentLayout.removeView(mBannerParentLayout);
        }
    }

    @Override
    public void destroyBannerAd(Activity activity) {
        super.destroyBannerAd(activity);
        if (activity == null) {
            return;
        }
        // The container is detached first. SIronsrcAds then destroys the banner and removes it, so
        // the next show starts with an empty container.
        hideBannerAd(activity);
        SIronsrcAds.getInstance().destroyBannerAd();
    }
}
