/*
 * Builds ErrorInfo objects for share results: code 10 for a cancelled share and code 11 for a
 * failure, with a message. The factories return plain ErrorInfo instances.
 */
package com.s.plugin.share.entity;

import com.normevel.model.ErrorInfo;

public class SShareError extends ErrorInfo {
    public static final int ERROR_CODE_SHARE_CANCEL = 10;
    public static final int ERROR_CODE_SHARE_FAILURE = 11;

    public static ErrorInfo getShareCancel(){
        return new ErrorInfo(ERROR_CODE_SHARE_CANCEL, "分享取消");
    }
    public static ErrorInfo getShareFailure(){
        // Without an argument, the failure uses the fixed default message.
        return getShareFailure("分享失败");
    }

    public static ErrorInfo getShareFailure(String errMsg){
        return new ErrorInfo(ERROR_CODE_SHARE_FAILURE, errMsg);
    }

}
