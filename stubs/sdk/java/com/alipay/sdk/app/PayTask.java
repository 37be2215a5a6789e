/*
 * Stand-in for Alipay's payment SDK (billing, not served on Maven Central): PayTask as
 * ChargeActivity uses it, on a background thread. No money moves: payV2 answers "unpaid" (the
 * user backed out: resultStatus "6001", memo "用户中途取消", result "") unless a test's own
 * call to setResult(Map) gave the answer. The answer map has the keys resultStatus, result and
 * memo, as the real SDK's has.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    private static final Object LOCK = new Object();
    private static Map<String, String> result;

    /** The activity the real SDK shows its pay screen over; this one shows none. */
    public PayTask(Activity activity) {
    }

    /**
     * Pays the order (an Alipay order string). Meant for a background thread; returns the
     * outcome as resultStatus / result / memo.
     */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> set;
        synchronized (LOCK) {
            set = result;
        }
        Map<String, String> answer = new HashMap<String, String>();
        if (set != null) {
            answer.putAll(set);
        } else {
            answer.put("resultStatus", "6001");
            answer.put("result", "");
            answer.put("memo", "用户中途取消");
        }
        return answer;
    }

    /** Test hook: what payV2 answers from now on; null brings back the unpaid answer. */
    public static void setResult(Map<String, String> answer) {
        synchronized (LOCK) {
            result = answer == null ? null : new HashMap<String, String>(answer);
        }
    }
}
