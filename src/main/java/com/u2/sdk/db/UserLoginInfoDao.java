/*
 * Keeps a history of successful logins in the SQLite table login of u2_user.db, one row per login
 * holding username, password and time in milliseconds. save appends a row. getUserInfoLast reads
 * the row with the highest id, which autoincrement makes the latest insert. Each getInstance
 * returns a new helper, and each call opens and closes its own database.
 */
package com.u2.sdk.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.u2.sdk.domain.U2UserInfo;

/**
 * The logins made on this device, newest last.
 */
public class UserLoginInfoDao extends SQLiteOpenHelper {

    private UserLoginInfoDao(Context context) {
        // Uses the application context so the helper does not keep an activity alive.
        super(context.getApplicationContext(), "u2_user.db", null, 1);
    }

    public static UserLoginInfoDao getInstance(Context context) {
        return new UserLoginInfoDao(context);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE login (id INTEGER PRIMARY KEY AUTOINCREMENT, username TEXT, password TEXT, time INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void save(U2UserInfo info) {
        ContentValues values = new ContentValues();
        values.put("username", info.username);
        values.put("password", info.password);
        values.put("time", System.currentTimeMillis());
        try (SQLiteDatabase db = getWritableDatabase()) {
            db.insert("login", null, values);
        }
    }

    /** The last saved login, or null when there is none. */
    public U2UserInfo getUserInfoLast() {
        try (SQLiteDatabase db = getReadableDatabase();
             Cursor cursor = db.query("login", new String[]{"username", "password"}, null, null, null, null, "id DESC", "1")) {
            if (!cursor.moveToFirst()) return null;
            U2UserInfo info = new U2UserInfo();
            info.username = cursor.getString(0);
            info.password = cursor.getString(1);
            return info;
        }
    }
}
