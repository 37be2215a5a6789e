/*
 * Keeps only the resultStatus entry from a raw payment result map.
 */
package com.lanvolix.drivers.drivers.bean;

import java.util.Map;

/**
 * 支付宝支付结果，resultStatus为"9000"表示成功
 */
public class PayResult {
    private String resultStatus;

    public PayResult(Map<String, String> rawResult) {
        if (rawResult == null) {
            return;
        }
        // A null map returns early, and a map without this key yields null, so getResultStatus can
        // return null either way.
        resultStatus = rawResult.get("resultStatus");
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
