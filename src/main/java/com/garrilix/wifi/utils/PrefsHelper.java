/*
 * Wraps one SharedPreferences file in private mode, shared across the app through a lazily created
 * singleton.
 */
package com.garrilix.wifi.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsHelper {
    private static PrefsHelper instance;
    public SharedPreferences prefs;


    private PrefsHelper(final Context context, final String name, final int mode) {
        prefs = context.getSharedPreferences(name, mode);
    }

    /**
     * Double-checked creation. The context given on the very first call is the one used, and
     * contexts passed later are ignored.
     */
    public static PrefsHelper getInstance(final Context context) {
        if (instance == null)
            synchronized (PrefsHelper.class) {
                if (instance == null)
                    instance = new PrefsHelper(context, "yunhu", Context.MODE_PRIVATE);
            }
        return instance;
    }


    public void putString2(final String key, final String value) {
        // commit writes synchronously on the calling thread, and its success flag is discarded.
        prefs.edit().putString(key, value).commit();
    }

    /**
     * Only the first extra argument is used as the default; with none, a missing key yields an
     * empty string.
     */
    public String getString(final String key, final String... defValue) {
        if (defValue.length > 0)
            return prefs.getString(key, defValue[0]);
        else
            return prefs.getString(key, "");
    }



}
