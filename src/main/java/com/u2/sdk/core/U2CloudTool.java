/*
 * Connects once to the cloud-game engine and records in U2SDKService.isVeGameEngine whether that
 * worked. It then sends the engine pay requests and free-form messages. Pay sends a JSON string
 * holding url and referer; if building that JSON fails, the error is printed and nothing is sent.
 */
package com.u2.sdk.core;

import android.app.Application;

import cloudgame.CloudGameEngine;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Message channel to the cloud-game engine that runs the game when it is played in the cloud.
 */
public class U2CloudTool {

    public static void init(Application app) {
        U2SDKService.isVeGameEngine = CloudGameEngine.connect(app.getPackageName());
    }

    public static void pay(String url, String referer) {
        try {
            CloudGameEngine.send("pay", new JSONObject().put("url", url).put("referer", referer).toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void sendCloudMessage(String msg) {
        CloudGameEngine.send("message", msg);
    }
}
