/*
 * Sends share content to the WeChat client and reports the outcome through the base class
 * callbacks. init reads the app id, sets up the shared SWXHandler and registers an observer that
 * turns send-message responses into doShareSuccess or doShareFailure. doShare needs a successful
 * init first. It checks that WeChat is installed, picks the scene from shareType, builds a text,
 * webpage or image message from inherited fields such as hasText and shareLinkURL, and sends it.
 * The result arrives later through the observer, not as a return value of doShare.
 */
package com.s.plugin.share.wechat;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.s.core.common.SLog;
import com.s.core.common.SUtils;
import com.s.plugin.share.base.SBaseShare;
import com.s.plugin.share.entity.SShareError;
import com.s.thirdparty.wechat.SWXHandler;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import java.util.Map;

import org.json.JSONObject;

/**
 * 微信分享
 */
public final class SShareWechat extends SBaseShare {

    /**
     * Stays null until init runs; doShare calls it without a check, so init must have returned
     * true first.
     */
    private IWXAPI wxApi;
    /**
     * A shareType other than 100 or 101 leaves this unchanged, so the scene from the previous call
     * is reused.
     */
    private int wxScene = 0;
    /**
     * Holds the most recently built request; each branch of doShare replaces it.
     */
    private SendMessageToWX.Req wxReq = null;

    @Override
    public boolean init(Activity activity, int sdk, JSONObject params) {
        super.init(activity, sdk, params);
        // A missing appId key yields null, so init returns false before SWXHandler is touched.
        String wxAppId = params.optString("appId",null);
        if( wxAppId == null ){
            SLog.e("微信分享AppId初始化为空");
            return false;
        }
        // SWXHandler keeps the first app id it was given; a different id is logged and ignored,
        // and wxApi then comes from the earlier init.
        SWXHandler.getInstance().init(activity,wxAppId);
        wxApi = SWXHandler.getInstance().getWXApi();
        // The share result is reported only here, when SBaseWXEntryActivity forwards a response
        // through SWXHandler.onResp.
        SWXHandler.getInstance().addObserver(new IWXAPIEventHandler() {
            @Override
            public void onReq(BaseReq baseReq) {
            }

            @Override
            public void onResp(BaseResp baseResp) {
                // Only send-message responses are handled; other response types and error codes
                // not listed below produce no callback.
                if( ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX == baseResp.getType() ){
                    switch (baseResp.errCode) {
                        case BaseResp.ErrCode.ERR_OK:
                            doShareSuccess(null);
                            break;
                        case BaseResp.ErrCode.ERR_USER_CANCEL:
                            doShareFailure(SShareError.getShareCancel());
                            break;
                        case BaseResp.ErrCode.ERR_AUTH_DENIED:
                            doShareFailure(SShareError.getShareFailure("授权被拒绝"));
                            break;
                        case BaseResp.ErrCode.ERR_UNSUPPORT:
                            doShareFailure(SShareError.getShareFailure("不支持分享"));
                            break;
                    }
                }
            }
        });
        // False means SWXHandler produced no API object.
        return wxApi != null;
    }

    @Override
    public void doShare(Map<String,Object> map,int shareType) {
        super.doShare(map,shareType);
        if (!wxApi.isWXAppInstalled()) {
            SUtils.showToast(activity,"请先安装微信客户端！");
            doShareFailure(SShareError.getShareFailure("未安装微信客户端"));
            return;
        }
        // 100 selects a chat with a contact and 101 selects Moments.
        switch (shareType) {
            case 100:
                // 好友
                wxScene = SendMessageToWX.Req.WXSceneSession;
                break;
            case 101:
                // 朋友圈
                wxScene = SendMessageToWX.Req.WXSceneTimeline;
                break;
        }
        // A link takes priority even when an image is also set. Text is sent only when there is
        // neither an image nor a link. The image branch is also reached when nothing is set.
        if( hasText && !hasImage && !hasLinkURL ){
            WXTextObject textObj = new WXTextObject();
            textObj.text = shareText;
            WXMediaMessage msg = new WXMediaMessage();
            msg.mediaObject = textObj;
            msg.description = shareDescription;
            wxReq = new SendMessageToWX.Req();
            // The current time in milliseconds serves as the request's transaction id.
            wxReq.transaction = String.valueOf( System.currentTimeMillis() );
            wxReq.message = msg;
            wxReq.scene = wxScene;
        }else if( hasLinkURL ){
            WXWebpageObject webpageObj = new WXWebpageObject();
            webpageObj.webpageUrl = shareLinkURL;
            WXMediaMessage msg = new WXMediaMessage(webpageObj);
            msg.title = shareTitle;
            msg.description = shareDescription;
            // decodeFile returns null for a missing or undecodable file.
            Bitmap bitmap = BitmapFactory.decodeFile(shareImageLocalPath);
            // 链接分享的缩略图可选
            if( bitmap != null ){
                // The thumbnail is forced to 150x150 whatever the source's aspect ratio; the
                // decoded full-size bitmap is then recycled.
                msg.setThumbImage(Bitmap.createScaledBitmap(bitmap,150,150,true));
                bitmap.recycle();
            }
            wxReq = new SendMessageToWX.Req();
            wxReq.transaction = String.valueOf( System.currentTimeMillis() );
            wxReq.message = msg;
            wxReq.scene = wxScene;
        }else{
            WXImageObject imgObj = new WXImageObject();
            // The image is passed to WeChat by file path, not as bitmap data.
            imgObj.setImagePath(shareImageLocalPath);

            WXMediaMessage msg = new WXMediaMessage();
            msg.mediaObject = imgObj;

            Bitmap bitmap = BitmapFactory.decodeFile(shareImageLocalPath);
            // A missing or unreadable image leaves the message without a thumbnail.
            if( bitmap != null ){
                msg.setThumbImage(Bitmap.createScaledBitmap(bitmap,150,150,true));
                bitmap.recycle();
            }

            wxReq = new SendMessageToWX.Req();
            wxReq.transaction = String.valueOf( System.currentTimeMillis() );
            wxReq.message = msg;
            wxReq.scene = wxScene;
        }
        if( wxReq != null ){
            wxApi.sendReq(wxReq);
        }else{
            doShareFailure(SShareError.getShareFailure("调用分享数据有误"));
        }
    }
}
