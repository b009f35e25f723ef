/*
 * The result map that Alipay's PayTask.payV2 returns, read by key: resultStatus (9000 paid, 6001
 * cancelled) and result.
 */
package com.alvinex.sdk.bean;

import java.util.Map;

public class AliPayResult {
    private String resultStatus;
    private String result;

    public AliPayResult(Map<String, String> rawResult) {
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
