/*
 * One shared object wraps the "app_lock" preferences file. Every put writes straight to the stored
 * SharedPreferences, so init must run before any write, while reads made before init return the
 * given default or an empty set.
 */
package com.garrilix.wifi.vfun.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

/**
 * Preferences of the app lock ("is_lock", "app_lock_state", the pattern, the locked apps).
 */
public class PreferenceHelper {
    private static final PreferenceHelper instance = new PreferenceHelper();
    private SharedPreferences prefs;

    public static PreferenceHelper getInstance() {
        return instance;
    }

    public void init(Context context) {
        // Taking the application context's file lets this shared object outlive the caller.
        prefs = context.getApplicationContext().getSharedPreferences("app_lock", Context.MODE_PRIVATE);
    }

    public boolean getBoolean(String key, boolean def) {
        return prefs == null ? def : prefs.getBoolean(key, def);
    }

    public void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    public String getString(String key, String def) {
        return prefs == null ? def : prefs.getString(key, def);
    }

    public void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    /**
     * Returns a new HashSet on each call, so callers may edit it freely and must call putStringSet
     * to keep the changes.
     */
    public Set<String> getStringSet(String key) {
        return prefs == null ? new HashSet<String>() : new HashSet<>(prefs.getStringSet(key, new HashSet<String>()));
    }

    public void putStringSet(String key, Set<String> value) {
        prefs.edit().putStringSet(key, value).apply();
    }
}
