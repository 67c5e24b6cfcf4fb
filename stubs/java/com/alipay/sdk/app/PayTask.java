// Stand-in for the Alipay SDK's pay task (com.alipay.sdk.app.PayTask). There is no Alipay here:
// payV2 pays nothing and answers resultStatus "4000" (not paid).
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    /** Test-only: the resultStatus payV2 answers. Only a test sets it (and puts "4000" back). */
    public static String resultStatus = "4000";

    public PayTask(Activity activity) {
    }

    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        Map<String, String> result = new HashMap<String, String>();
        result.put("resultStatus", resultStatus);
        return result;
    }
}
