/*
 * Stores strings in the FastKV store named u2_user_info. getInstance builds a new manager on every
 * call, each over the same named store, and save writes through apply.
 */
package com.u2.sdk.util;

import android.content.Context;

import third.fastkv.FastKV;

/**
 * The user's saved values (such as the last logout time), in SharedPreferences "u2_user_info".
 */
public class SaveUserInfoManager {
    private final FastKV kv;

    private SaveUserInfoManager(Context context) {
        kv = new FastKV.Builder(context, "u2_user_info").build();
    }

    public static SaveUserInfoManager getInstance(Context context) {
        return new SaveUserInfoManager(context);
    }

    public void save(String key, String value) {
        kv.putString(key, value);
    }
}
