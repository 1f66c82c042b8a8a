// Stand-in for the QQ wallet SDK's answer (billing, plain): the API it answers and its result code.
package com.tencent.mobileqq.openpay.data.base;

public class BaseResponse {
    public String apiName;
    public int retCode;
    public String retMsg;

    public boolean isSuccess() {
        return retCode == 0;
    }
}
