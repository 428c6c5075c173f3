/*
 * Copies the resultStatus and result entries out of the raw map once; a missing key leaves that
 * field null.
 */
package com.eldelio.realtime.utils;

import java.util.Map;

/**
 * 支付宝 PayTask.payV2 的返回结果
 */
public class PayResult {

    private final String resultStatus;
    private final String result;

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
