/*
 * Wraps one private SharedPreferences file, opened once in the constructor, with boolean reads
 * that fall back to a default and boolean writes.
 */
package com.melvolia.utils;

import android.content.Context;
import android.content.SharedPreferences;

/** The SharedPreferences of the given name. */
public class PrefsStore {
    private final SharedPreferences prefs;

    public PrefsStore(Context context, String name) {
        prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        // apply returns before the write reaches disk, but the new value is readable at once.
        prefs.edit().putBoolean(key, value).apply();
    }
}
