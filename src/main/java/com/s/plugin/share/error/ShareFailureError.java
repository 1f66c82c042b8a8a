package com.s.plugin.share.error;

import com.normevel.model.ErrorInfo;

public class ShareFailureError extends ErrorInfo {

    /**
     * Uses code 11, the same value as SShareError.ERROR_CODE_SHARE_FAILURE.
     */
    public static ErrorInfo getShareFailure(String errMsg){
        return new ErrorInfo(11, errMsg);
    }

}
