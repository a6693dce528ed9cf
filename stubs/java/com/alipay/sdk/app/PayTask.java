// Stand-in for the Alipay SDK's PayTask (com.alipay.sdk.app), which no registry serves.
// There is no billing here: every payment answers UNPAID (resultStatus 6001, cancelled by the user)
// unless a test has called setNextResultForTest first. Nothing in the app may call that setter.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * Payment call. The answer carries resultStatus, memo and result, as the app's PayResult reads
 * them; only resultStatus "9000" means paid.
 */
public class PayTask {

    /** The default answer: the user cancelled, nothing was paid. */
    static final String UNPAID_STATUS = "6001";

    private static String nextResultStatus;

    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    /**
     * TEST ONLY. Sets the resultStatus of the next payment (any call, on any PayTask), e.g.
     * "9000" for paid, "4000" for failed. It applies once; later payments answer unpaid again.
     * Passing null clears it.
     */
    public static synchronized void setNextResultForTest(String resultStatus) {
        nextResultStatus = resultStatus;
    }

    private static synchronized String takeResultStatus() {
        String status = nextResultStatus != null ? nextResultStatus : UNPAID_STATUS;
        nextResultStatus = null;
        return status;
    }

    /**
     * Pays the signed order and answers with the keys resultStatus, memo and result.
     */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        String status = takeResultStatus();
        Map<String, String> result = new HashMap<String, String>();
        result.put("resultStatus", status);
        result.put("memo", memoFor(status));
        result.put("result", "9000".equals(status) && orderInfo != null ? orderInfo : "");
        return result;
    }

    /**
     * Pays the signed order and answers with the same three values in one string:
     * resultStatus={..};memo={..};result={..}
     */
    public String pay(String orderInfo, boolean showLoading) {
        Map<String, String> map = payV2(orderInfo, showLoading);
        return "resultStatus={" + map.get("resultStatus") + "};memo={" + map.get("memo")
                + "};result={" + map.get("result") + "}";
    }

    private static String memoFor(String status) {
        if ("9000".equals(status)) {
            return "支付成功";
        }
        if ("6001".equals(status)) {
            return "用户取消";
        }
        if ("4000".equals(status)) {
            return "支付失败";
        }
        return "";
    }
}
