/*
 * Writes info-level messages to the Android log under one fixed tag.
 */
package com.u2.sdk.util;

import android.util.Log;

public class Logger {
    private static final String TAG = "U2SDK";

    public static void msg(String msg) {
        Log.i(TAG, msg);
    }
}
