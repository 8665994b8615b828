/*
 * Forwards SDK results (init, login, pay, logout) from whatever thread produces them to the game's
 * one registered U2Callback, always on the main thread. The shared instance, bridge, holds the
 * callback. Each result method wraps its call in a lambda, and post runs that lambda later on the
 * main looper.
 */
package com.u2.sdk.core;

import android.os.Handler;
import android.os.Looper;

import java.util.function.Consumer;

/**
 * Hands every SDK result to the registered U2Callback on the main thread.
 */
public class U2BridgeDelegate {
    public static final U2BridgeDelegate bridge = new U2BridgeDelegate();

    private U2Callback callback;

    private U2BridgeDelegate() {
    }

    public void setCallback(U2Callback callback) {
        this.callback = callback;
    }

    public void init(boolean success, String msg) {
        post(c -> c.init(success, msg));
    }

    public void login(boolean success, String accessToken, String userId, String userName, String errMsg) {
        post(c -> c.login(success, accessToken, userId, userName, errMsg));
    }

    public void pay(boolean success, String msg) {
        post(c -> c.pay(success, msg));
    }

    public void logout(String msg) {
        post(c -> c.logout(msg));
    }

    /**
     * The callback is read when the posted task runs, not when it is posted. A callback set in
     * between therefore still gets the result. If none is set by then, the result is dropped.
     */
    private void post(Consumer<U2Callback> call) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (callback != null) call.accept(callback);
        });
    }
}
