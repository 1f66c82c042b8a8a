/*
 * Broadcast receiver that registers the app id stored by SWXHandler with WeChat. The id is null if
 * SWXHandler.init has not run in this process.
 */
package com.s.thirdparty.wechat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 通知微信注册App
 */
public class SWXAppRegister extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String wxAppId = SWXHandler.getInstance().getWxAppId();
        IWXAPI wxapi = WXAPIFactory.createWXAPI(context, wxAppId, true);
        wxapi.registerApp(wxAppId);
    }
}
