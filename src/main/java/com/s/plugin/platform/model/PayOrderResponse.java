/*
 * Reads a pay-order reply: the order number and, from the sdk object, whether to pay through a web
 * page and at which address.
 */
package com.s.plugin.platform.model;

import com.normevel.model.ServerResponse;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("ALL")
public final class PayOrderResponse extends ServerResponse {

    public PayOrderResponse(String content) {
        super(content);

        // Any exception here, such as json being null, is caught, and title stays null.
        try {
            title = this.json.optString("title", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if ((0 == this.errno) && (null != this.data)) {

            // 下单信息
            try {
                // orderno is required. When it is missing, orderNo stays null and the sdk step
                // still runs.
                orderNo = this.data.getString("orderno");
                this.data.optString("sid", "");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // 第三方的数据
            if (this.data.has("sdk")) { // 判断还是要有
                this.sdkJson = this.data.optJSONObject("sdk");
                if (null != this.sdkJson) {
                    sdkJson.optString("code", "");

                    webPayUrl = sdkJson.optString("web_pay_url", "");

                    // True only when use_web_pay is 1; webPayUrl falls back to empty text when
                    // absent.
                    useWebPay = ((1 == sdkJson.optInt("use_web_pay", 0)) && (null != webPayUrl));
                }
            }
        }
    }

    //标题
    public String title;

    /** 下单信息CMD流水号 */
    public String orderNo;

    public JSONObject sdkJson;

    /** 启用web支付 */
    public boolean useWebPay;

    /** web支付地址 */
    public String webPayUrl;
}
