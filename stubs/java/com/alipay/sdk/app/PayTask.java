package com.alipay.sdk.app;

import android.app.Activity;

/**
 * Stand-in for the Alipay SDK's PayTask (the pay call of AlipayUtil). This is billing, and no
 * payment can happen here: pay() answers 6001 (the user cancelled) unless a test has called
 * setResultStatusForTest. Nothing in the app calls that setter.
 */
public class PayTask {
    private static volatile String testResultStatus = null;
    private static volatile String lastOrderInfo = null;

    public PayTask(Activity activity) {
    }

    /**
     * Blocks like the SDK and returns the result string
     * resultStatus={..};memo={..};result={..}.
     */
    public String pay(String orderInfo, boolean isShowPayLoading) {
        lastOrderInfo = orderInfo;
        String status = testResultStatus;
        if ("9000".equals(status)) {
            return "resultStatus={9000};memo={};result={" + orderInfo + "&success=\"true\"}";
        }
        if (status == null) {
            status = "6001";
        }
        return "resultStatus={" + status + "};memo={" + ("6001".equals(status) ? "用户取消" : "支付失败") + "};result={}";
    }

    /**
     * FOR TESTS ONLY: the resultStatus the next pay() calls answer ("9000" paid, "8000" pending,
     * anything else failed); null restores the default unpaid 6001.
     */
    public static void setResultStatusForTest(String resultStatus) {
        testResultStatus = resultStatus;
    }

    /**
     * FOR TESTS: the order string of the last pay() call, or null.
     */
    public static String getLastOrderInfo() {
        return lastOrderInfo;
    }
}
