/*
 * Wraps the map returned by the Alipay payV2 call. parseResult must run before getResultStatus,
 * which otherwise returns null; a null map also leaves the status null.
 */
package com.bralera.app.imgtranslate.translate;

import java.util.Map;

/**
 * 支付宝 payV2 返回结果：resultStatus 为 9000 表示支付成功。
 */
public class PayResult {
    private final Map<String, String> rawResult;
    private String resultStatus;

    public PayResult(Map<String, String> rawResult) {
        this.rawResult = rawResult;
    }

    public void parseResult() {
        if (rawResult != null) {
            resultStatus = rawResult.get("resultStatus");
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
