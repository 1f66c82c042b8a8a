/*
 * Receives a request's response text, or a status code and message on failure.
 */
package com.s.network;

/**
 * 网络请求结果回调
 */
public interface RequestCallback {

    void onSuccess(String result);

    void onFailure(int status, String msg);

}
