/*
 * hasInitOk is volatile, so a write on one thread is seen by readers on other threads.
 */
package com.u2.sdk.speed;

/**
 * The channel's speed box: hasInitOk is set by the box when it has started and reports in.
 */
public class U2SpeedHelper {
    public static volatile boolean hasInitOk = false;
}
