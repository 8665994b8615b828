/*
 * Implemented by the game and registered through U2BridgeDelegate.setCallback, which is the only
 * caller of these methods shown here.
 */
package com.u2.sdk.core;

/**
 * The game's side of the SDK: each result of init, login, logout and pay, on the main thread.
 */
public interface U2Callback {
    void init(boolean success, String msg);

    void login(boolean success, String accessToken, String userId, String userName, String errMsg);

    void logout(String msg);

    void pay(boolean success, String msg);
}
