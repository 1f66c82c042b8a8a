/*
 * Activity that receives WeChat callbacks. It hands its intent to the shared API, relays requests
 * and responses to SWXHandler's observers, and closes itself after a response.
 */
package com.s.thirdparty.wechat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/**
 * 基础WX回调类
 */
public class SBaseWXEntryActivity extends Activity implements IWXAPIEventHandler {

    private SWXHandler handler;

    public SBaseWXEntryActivity() {
        // Binds to the singleton at construction, so SWXHandler.init must already have run for
        // getWXApi to be non-null in onCreate.
        handler = SWXHandler.getInstance();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handler.getWXApi().handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent makes getIntent below return the new callback, not the one
        // that first launched the activity.
        setIntent(intent);
        handler.getWXApi().handleIntent(getIntent(), this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        handler.onReq(baseReq);
    }

    @Override
    public void onResp(BaseResp baseResp) {
        handler.onResp(baseResp);
        // The activity closes only after a response; a request leaves it open.
        finish();
    }
}
