/*
 * Shares to QQ through the Tencent SDK. init takes appId from the JSON params, sets up the shared
 * SQQHandler and keeps its Tencent instance, so init has to succeed before doShare, which uses
 * tencent without a null check. doShare builds a Bundle for one of two SDK calls, and both calls
 * report to the same shareListener. onActivityResult forwards the host Activity's results to
 * Tencent.onActivityResultData with that same listener.
 */
package com.s.plugin.share.qq;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.s.core.common.SLog;
import com.s.plugin.share.base.SBaseShare;
import com.s.plugin.share.entity.SShareError;
import com.s.thirdparty.qq.SQQHandler;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONObject;

/**
 * QQ分享: 102 分享本地图片给QQ好友, 103 发表到QQ空间; 结果经 IUiListener 回到 doShareSuccess / doShareFailure
 */
public final class SShareQQ extends SBaseShare {

    private Tencent tencent;

    private final IUiListener shareListener = new IUiListener() {
        @Override
        public void onComplete(Object o) {
            doShareSuccess(null);
        }

        @Override
        public void onError(UiError uiError) {
            doShareFailure(SShareError.getShareFailure(uiError.errorMessage));
        }

        @Override
        public void onCancel() {
            doShareFailure(SShareError.getShareCancel());
        }
    };

    @Override
    public boolean init(Activity activity, int sdk, JSONObject params) {
        super.init(activity, sdk, params);
        // Only a missing appId key yields null here and stops init.
        String qqAppId = params.optString("appId", null);
        if (qqAppId == null) {
            SLog.e("QQ分享AppId初始化为空");
            return false;
        }
        SQQHandler.getInstance().init(activity, qqAppId);
        tencent = SQQHandler.getInstance().getTencent();
        // Success means the handler produced a Tencent instance.
        return tencent != null;
    }

    @Override
    public void doShare(Map<String, Object> map, int shareType) {
        super.doShare(map, shareType);
        Bundle params = new Bundle();
        // Only 103 goes to Qzone; every other shareType, 102 or not, takes the local-image share
        // to a friend.
        if (shareType == 103) {
            // 说说: 正文和图片列表
            ArrayList<String> imageUrls = new ArrayList<>();
            // The Qzone call takes a list, and this share puts the single local image in it.
            imageUrls.add(shareImageLocalPath);
            params.putInt("req_type", 3);
            params.putString("summary", shareDescription);
            params.putStringArrayList("imageUrl", imageUrls);
            tencent.publishToQzone(activity, params, shareListener);
        } else {
            // 本地图片
            params.putInt("req_type", 5);
            params.putString("imageLocalUrl", shareImageLocalPath);
            tencent.shareToQQ(activity, params, shareListener);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Tencent.onActivityResultData(requestCode, resultCode, data, shareListener);
    }
}
