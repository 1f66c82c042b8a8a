/*
 * Describes a sent request so it can be sent again: execute hands type, url, params and callback
 * back to NetworkRequests.
 */
package com.s.network;

import java.util.Map;

public class PendingRequest {

    public String url;

    public Map<String, String> params;

    public RequestCallback callback;

    public int type;

    public PendingRequest() {
    }

    public PendingRequest(int type, String url, Map<String, String> params, RequestCallback callback) {
        this.type = type;
        this.url = url;
        this.params = params;
        this.callback = callback;
    }

    public void execute() {
        // Type 1 resends as GET, 2 as POST; any other type does nothing.
        if (type == 1) {
            NetworkRequests.getRequest(url, params, callback);
        } else if (type == 2) {
            NetworkRequests.postRequest(url, params, callback);
        }
    }

    /**
     * 清理callback
     */
    public void clearCallback() {
        this.callback = null;
    }
}
