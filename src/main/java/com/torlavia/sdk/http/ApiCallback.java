package com.torlavia.sdk.http;

public abstract class ApiCallback {

    public void onLoading(long current, long total) {
    }

    public abstract void onSuccess(ApiResponse rsp);

    public abstract void onFailure(int rspCode, String errMsg);
}
