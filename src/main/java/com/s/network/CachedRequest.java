/*
 * Failed request read back from the store, with its row id and retry count.
 */
package com.s.network;

public class CachedRequest extends PendingRequest {

    public String requestId;

    public int retryCount;

    public void setCallback(RequestCallback callback) {
        this.callback = callback;
    }
}
