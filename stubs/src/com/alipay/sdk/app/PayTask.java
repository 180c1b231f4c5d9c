// Stand-in for the Alipay SDK's PayTask (billing): Alipay can't be reached here, so every order stays unpaid.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * payV2 answers resultStatus "6002" (network error: Alipay could not be reached), so the order is
 * not paid. Only a test may make it answer otherwise, through setResultStatusForTest.
 */
public class PayTask {
    private static volatile String testResultStatus;

    public PayTask(Activity activity) {
    }

    /** For tests only: the resultStatus that payV2 answers from now on ("9000" = paid); null resets. */
    public static void setResultStatusForTest(String resultStatus) {
        testResultStatus = resultStatus;
    }

    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        Map<String, String> result = new HashMap<>();
        String status = testResultStatus;
        if (status != null) {
            result.put("resultStatus", status);
            result.put("result", "");
            result.put("memo", "");
        } else {
            result.put("resultStatus", "6002");
            result.put("result", "");
            result.put("memo", "网络连接出错");
        }
        return result;
    }
}
