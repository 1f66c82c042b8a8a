/*
 * Lazily created singleton that holds one Tencent instance. init creates it only on the first
 * call, so later app ids are ignored, and getTencent returns null until then.
 */
package com.s.thirdparty.qq;

import android.content.Context;

import com.tencent.tauth.Tencent;

public class SQQHandler {

    private static SQQHandler instance;
    private Tencent tencent;

    public Tencent getTencent() {
        return tencent;
    }

    public static SQQHandler getInstance() {
        if( instance == null ){
            instance = new SQQHandler();
        }
        return instance;
    }

    public void init(Context context,String appId){
        if( tencent == null ){
            tencent = Tencent.createInstance(appId,context);
        }
    }
}
