// Stand-in for the QQ wallet SDK's pay request (billing, plain): the order fields, and a check
// that the ones QQ needs are all there.
package com.tencent.mobileqq.openpay.data.pay;

public class PayApi {
    public String appId;
    public String nonce;
    public long timeStamp;
    public String serialNumber;
    public String tokenId;
    public String pubAcc;
    public String pubAccHint;
    public String callbackScheme;
    public String bargainorId;
    public String sigType;
    public String sig;

    public boolean checkParams() {
        for (String value : new String[]{appId, nonce, serialNumber, tokenId, callbackScheme, bargainorId, sigType, sig}) {
            if (value == null || value.isEmpty()) {
                return false;
            }
        }
        return timeStamp > 0;
    }
}
