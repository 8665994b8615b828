package com.alipay.sdk.app;

import android.app.Activity;

/**
 * Stand-in for the Alipay app-pay SDK's PayTask (billing, not rebuilt here). It answers unpaid
 * (resultStatus 6001, the user left the pay) unless a test's own call sets it paid.
 */
public class PayTask {
    private static volatile boolean paid = false;

    public PayTask(Activity activity) {
    }

    /** For tests only: whether the next pays succeed. */
    public static void setPaidForTest(boolean value) {
        paid = value;
    }

    /**
     * Alipay's payV2 returns a Map of result fields; this stub returns a string and ignores
     * showPayLoading.
     */
    public String payV2(String orderInfo, boolean showPayLoading) {
        if (paid) {
            return "resultStatus={9000};memo={};result={" + orderInfo + "}";
        }
        return "resultStatus={6001};memo={用户中途取消};result={}";
    }
}
