/*
 * Builds a failure ErrorInfo that uses code 11 from SShareError and the caller's message.
 */
package com.s.plugin.share.error;

import com.normevel.model.ErrorInfo;
import com.s.plugin.share.entity.SShareError;

public class ShareFailureError extends ErrorInfo {

    public static ErrorInfo getShareFailure(String errMsg){
        return new ErrorInfo(SShareError.ERROR_CODE_SHARE_FAILURE, errMsg);
    }

}
