/*
 * Stand-in for the Alipay SDK (billing). Alipay can't be reached here, so pay answers unpaid: the
 * result status is "6001" (the user left the payment). resultStatus is set by tests only (to
 * "9000" for a paid answer); the app never sets it.
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    public static String resultStatus = "6001";

    public PayTask(Activity activity) {
    }

    /** Answers in the SDK's result form: resultStatus={..};memo={..};result={..}. */
    public String pay(String orderInfo, boolean showPayLoading) {
        return "resultStatus={" + resultStatus + "};memo={" + ("9000".equals(resultStatus) ? "" : "用户取消")
                + "};result={}";
    }
}
