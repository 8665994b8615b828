/*
 * Each put edits and applies at once, so a later get in the same process sees the value even
 * before it reaches disk.
 */
package third.fastkv;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * A named key-value store, kept in SharedPreferences.
 */
public class FastKV {
    private final SharedPreferences preferences;

    private FastKV(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    public boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public void remove(String key) {
        preferences.edit().remove(key).apply();
    }

    public static class Builder {
        private final Context context;
        private final String name;

        public Builder(Context context, String name) {
            this.context = context;
            this.name = name;
        }

        public FastKV build() {
            // Stores are private to the app. Builders given the same name reach the same
            // preferences file, which is how other code and the tests read what the SDK wrote.
            return new FastKV(context.getSharedPreferences(name, Context.MODE_PRIVATE));
        }
    }
}
