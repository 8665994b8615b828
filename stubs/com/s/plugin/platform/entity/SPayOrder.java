package com.s.plugin.platform.entity;

/**
 * Stand-in for the platform framework's pay order (the host that loads the plug-in).
 */
public class SPayOrder {
    public final String orderId;

    public SPayOrder(String orderId) {
        this.orderId = orderId;
    }
}
