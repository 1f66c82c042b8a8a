/*
 * Process-wide holder of one WeChat API object and a list of event observers. init fixes the app
 * id, then creates and registers the API once. SBaseWXEntryActivity feeds requests and responses
 * into onReq and onResp, which pass each one to every observer in the order they were added.
 */
package com.s.thirdparty.wechat;

import android.content.Context;
import android.util.Log;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * 微信Handler
 */
public class SWXHandler {

    private static final String TAG = "SWXHandler";
    private static SWXHandler instance;

    private IWXAPI wxApi;
    private String wxAppId;
    /**
     * Deduplicated by equals in addObserver, so adding the same handler object twice keeps one
     * entry.
     */
    private List<IWXAPIEventHandler> eventHandlers = new ArrayList<>();

    public IWXAPI getWXApi() {
        return wxApi;
    }

    public String getWxAppId() {
        return wxAppId;
    }

    public static SWXHandler getInstance() {
        if( instance == null ){
            instance = new SWXHandler();
        }
        return instance;
    }

    public void init(Context context,String wxAppId){
        // The first id wins. For example, init("a") followed by init("b") logs an error and keeps
        // "a" and the existing API.
        if( this.wxAppId != null && !this.wxAppId.equals(wxAppId) ){
            Log.e(TAG,"微信AppId与上次的不一致");
            return;
        }
        this.wxAppId = wxAppId;
        // The API is created and registered once; a repeat init with the same id only reassigns
        // the id.
        if( wxApi == null ){
            wxApi = WXAPIFactory.createWXAPI(context, wxAppId, true);
            wxApi.registerApp(wxAppId);
        }
    }

    public void addObserver(IWXAPIEventHandler eventHandler ){
        if( !eventHandlers.contains(eventHandler) ){
            eventHandlers.add(eventHandler);
        }
    }

    public void removeObserver(IWXAPIEventHandler eventHandler ){
        if( eventHandlers.contains(eventHandler) ){
            eventHandlers.remove(eventHandler);
        }
    }

    public void removeAllObservers(){
        eventHandlers.clear();
    }

    public void onReq(BaseReq baseReq) {
        for (IWXAPIEventHandler handler : eventHandlers) {
            handler.onReq(baseReq);
        }
    }

    public void onResp(BaseResp baseResp) {
        for (IWXAPIEventHandler handler : eventHandlers) {
            handler.onResp(baseResp);
        }
    }
}
