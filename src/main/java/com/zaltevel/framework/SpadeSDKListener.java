package com.zaltevel.framework;

import java.util.Map;

/**
 * SDK结果回调, msg 为结果码, maps 为结果参数
 */
public interface SpadeSDKListener {
    void onCallBack(int msg, Map<String, String> maps);
}
