package com.zaltevel.framework;

/**
 * 协议回调
 */
public interface SProtocolListener {

    /**
     * 用户同意协议后回调
     */
    void onAccepted();

}
