/*
 * Builds order numbers from the local time to the second plus a process-wide counter.
 */
package com.u2.sdk.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

public class Util {
    private static final AtomicInteger SEQUENCE = new AtomicInteger();

    /** A new order number on every call: the time and a running number. */
    public static String getOutTradeNo() {
        String time = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date());
        // The counter is padded to four digits after % 10000. The 7th call gives the suffix 0007,
        // and the 10000th call gives 0000, so the suffix wraps every 10000 calls.
        return time + String.format(Locale.US, "%04d", SEQUENCE.incrementAndGet() % 10000);
    }
}
