/*
 * Copies resultStatus and result out of the raw result map. A missing key leaves the field null,
 * so getResultStatus can return null.
 */
package com.lanrorex.monkeydoor.pay;

import java.util.Map;

/**
 * 支付宝 PayTask.payV2 返回结果
 */
public class PayResult {
    private String resultStatus;//结果码，9000 为支付成功
    private String result;//同步返回的结果信息

    public PayResult(Map<String, String> rawResult) {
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
