/*
 * Robolectric tests of the share plugin after the game starts. Shares to four platforms, given
 * either by share or by sendMessageToSDK 7 with funcName share, each reach the listener set
 * through SpadeSDKShare.setListener with a result code and a toSocialId from 100 to 103, while a
 * share lacking linkUrl gives no callback. WeChat's reply is sent through the Tencent SDK's
 * MMessageActV2 channel into the app's entry activity, and shares whose social parameters were
 * removed from SDataCenter are refused.
 */
package com.s.plugin.share;

import android.os.Bundle;

import com.s.core.common.SDataCenter;
import com.s.plugin.platform.PlatformTest;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.velvenia.mygj.GameHost;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The share plugin's jobs, from the game's start through MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    /**
     * Fields shared by every share here; linkUrl is the one the end of the first test leaves out.
     */
    private static final String CONTENT = "\"title\":\"t\",\"content\":\"c\",\"desc\":\"d\",\"linkUrl\":\"http://x\",\"localPath\":\"/sdcard/a.png\"";
    private static final String LISTEN = "com.zaltevel.framework.share.SpadeSDKShare.setListener";

    @Test
    public void eachPlatformsShareReachesItsModuleAndTheListenerGetsTheResult() throws Exception {
        GameHost host = PlatformTest.started();
        PlatformTest.play(host, LISTEN, "share {" + CONTENT + ",\"platform\":\"wechat\"}",
                "sendMessageToSDK 7 {\"funcName\":\"share\"," + CONTENT + ",\"platform\":\"wechatmoments\"}",
                "share {" + CONTENT + ",\"platform\":\"qq\"}", "share {" + CONTENT + ",\"platform\":\"qzone\"}");
        String out = host.output();
        // Both WeChat shares answer code 11 and both QQ shares code 10; toSocialId runs from 100
        // to 103 in the order the four platforms were asked.
        assertTrue(out.contains("Toast 请先安装微信客户端！"));
        assertTrue(out.contains("Callback SpadeSDKListener.onCallBack[1, {code=11, debug=1, socialId=0, message=未安装微信客户端, toSocialId=100}]"));
        assertTrue(out.contains("Callback SpadeSDKListener.onCallBack[1, {code=11, debug=1, socialId=0, message=未安装微信客户端, toSocialId=101}]"));
        assertTrue(out.contains("Callback SpadeSDKListener.onCallBack[1, {code=10, debug=1, socialId=1, message=分享取消, toSocialId=102}]"));
        assertTrue(out.contains("Callback SpadeSDKListener.onCallBack[1, {code=10, debug=1, socialId=1, message=分享取消, toSocialId=103}]"));

        int before = host.output().length();
        // The same QQ share without linkUrl prints no callback at all.
        PlatformTest.play(host, "share {\"title\":\"t\",\"content\":\"c\",\"desc\":\"d\",\"localPath\":\"/sdcard/a.png\",\"platform\":\"qq\"}");
        assertFalse(host.output().substring(before).contains("Callback"));
    }

    /** WeChat answers a share by starting the app's wxapi.WXEntryActivity, as its SDK's channel does. */
    private static void weChatAnswers(GameHost host, int errCode) throws Exception {
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.errCode = errCode;
        Bundle bundle = new Bundle();
        // The response fields go into the bundle next to the token key, and targetPkgName sends
        // the message to this app's own package.
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = host.main().getPackageName();
        args.content = "weixin://sendresp";
        args.bundle = bundle;
        MMessageActV2.send(host.main(), args);
        host.waitFor(100);
    }

    @Test
    public void weChatsAnswerReachesTheListenerThroughTheEntryActivity() throws Exception {
        GameHost host = PlatformTest.started();
        weChatAnswers(host, BaseResp.ErrCode.ERR_OK);
        assertTrue(host.output().contains("Started com.velvenia.mygj.wxapi.WXEntryActivity"));
        // With no listener set yet, the OK reply is only printed by the game, with toSocialId -1.
        assertTrue(host.output().contains("Game {debug=1, socialId=0, toSocialId=-1}"));
        PlatformTest.play(host, LISTEN);
        // Once setListener has run, a cancel reply reaches the listener as code 10 with toSocialId
        // -1.
        weChatAnswers(host, BaseResp.ErrCode.ERR_USER_CANCEL);
        assertTrue(host.output().contains("Callback SpadeSDKListener.onCallBack[1, {code=10, debug=1, socialId=0, message=分享取消, toSocialId=-1}]"));
    }

    @Test
    public void aShareWithoutItsModuleIsRefused() throws Exception {
        GameHost host = GameHost.start();
        JSONArray socials = SDataCenter.getInstance().getShareSDKParams(host.main());
        // Two removals at index 0 drop the first two entries of the shared array before the
        // protocol click, and the WeChat share is then refused with code 11.
        socials.remove(0);
        socials.remove(0);
        host.waitFor(1100);
        host.step("click 同意");
        assertTrue(host.waitUntil("Game msg:初始化成功回调", 5000));
        PlatformTest.play(host, LISTEN, "share {" + CONTENT + ",\"platform\":\"wechat\"}");
        assertTrue(host.output().contains("Callback SpadeSDKListener.onCallBack[1, {code=11, message=未配置分享参数?}]"));

        host = GameHost.start();
        // No protocol click on this start; removing only index 1 makes the qq share end in a toast
        // naming 102 and no listener call.
        SDataCenter.getInstance().getShareSDKParams(host.main()).remove(1);
        assertTrue(host.waitUntil("Game msg:初始化成功回调", 5000));
        PlatformTest.play(host, LISTEN, "share {" + CONTENT + ",\"platform\":\"qq\"}");
        assertTrue(host.output().contains("Toast 不支持或未配置102的分享"));
        assertFalse(host.output().contains("Callback SpadeSDKListener"));
    }
}
