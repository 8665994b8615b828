/*
 * checkResult returns U2Pair(Boolean ok, String message). Any id of zero or below fails, and
 * gameID is checked before appID.
 */
package com.u2.sdk.core.model;

public class U2InitParams {
    public int gameID;
    public int appID;

    public U2InitParams(int gameID, int appID) {
        this.gameID = gameID;
        this.appID = appID;
    }

    public U2Pair checkResult() {
        if (gameID <= 0) return new U2Pair(false, "gameID 必须大于0");
        if (appID <= 0) return new U2Pair(false, "appID 必须大于0");
        return new U2Pair(true, "");
    }
}
