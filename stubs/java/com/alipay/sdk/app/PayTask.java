/*
 * Stand-in for Alipay's app-pay SDK (com.alipay.sdk.app.PayTask), which is not served on Maven Central.
 * payV2 plays the Alipay app: it reads the order string it is given and answers the way the SDK does,
 * with resultStatus, memo and result. By default the user does not pay (resultStatus 6001, cancelled);
 * a test's own call to setPaid(true) makes it answer paid (9000) with a result built from the order.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import org.json.JSONObject;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static volatile boolean paid = false;

    /** Test switch: true makes payV2 answer paid (9000); false (the default) answers cancelled (6001). */
    public static void setPaid(boolean value) {
        paid = value;
    }

    /**
     * The activity is ignored. The real PayTask uses it to open Alipay or its web checkout.
     */
    public PayTask(Activity activity) {
    }

    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        if (!paid) {
            result.put("resultStatus", "6001");
            result.put("memo", "用户取消");
            result.put("result", "");
            return result;
        }
        try {
            Map<String, String> order = new HashMap<>();
            for (String pair : orderInfo.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    order.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
            JSONObject biz = new JSONObject(order.get("biz_content"));
            JSONObject response = new JSONObject();
            response.put("code", "10000");
            response.put("msg", "Success");
            response.put("app_id", order.get("app_id"));
            response.put("out_trade_no", biz.optString("out_trade_no"));
            response.put("total_amount", biz.optString("total_amount"));
            response.put("charset", order.get("charset"));
            response.put("timestamp", order.get("timestamp"));
            JSONObject reply = new JSONObject();
            reply.put("alipay_trade_app_pay_response", response);
            // The reply carries no sign, which the real SDK's result includes next to sign_type.
            reply.put("sign_type", order.get("sign_type"));
            result.put("resultStatus", "9000");
            result.put("memo", "");
            result.put("result", reply.toString());
        } catch (Exception e) {
            result.put("resultStatus", "4000");
            result.put("memo", "订单参数错误");
            result.put("result", "");
        }
        return result;
    }
}
