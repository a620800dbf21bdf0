// Stand-in for the Alipay SDK (not served by any registry): Alipay is not there, so every payment ends unpaid.
// Test hook: PayTask.setResultStatusForTest(status) sets the status the next payments answer with (default "6001", cancelled; "9000" = paid).
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    private static String resultStatus = "6001";

    public static void setResultStatusForTest(String status) {
        resultStatus = status;
    }

    public PayTask(Activity activity) {
    }

    public String pay(String orderInfo, boolean showPayLoading) {
        Map<String, String> result = payV2(orderInfo, showPayLoading);
        return "resultStatus={" + result.get("resultStatus") + "};memo={" + result.get("memo") + "};result={" + result.get("result") + "}";
    }

    /**
     * Answers at once with the status set by the hook, unlike Alipay, which blocks until the user
     * finishes paying.
     */
    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        Map<String, String> result = new HashMap<String, String>();
        result.put("resultStatus", resultStatus);
        result.put("memo", "9000".equals(resultStatus) ? "" : "not paid");
        result.put("result", "9000".equals(resultStatus) ? orderInfo : "");
        return result;
    }
}
