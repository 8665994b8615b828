/*
 * Untyped pair; the callers shown use f as a Boolean result and s as a message.
 */
package com.u2.sdk.core.model;

public class U2Pair {
    public final Object f;
    public final Object s;

    public U2Pair(Object f, Object s) {
        this.f = f;
        this.s = s;
    }
}
