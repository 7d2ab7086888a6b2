package com.garrilix.wifi.vfun.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

/**
 * Phone-care settings: when each function last ran (a function that ran within FUNCTION_REST ms
 * goes straight to its result and is not suggested), the smart-charger switches and the apps the
 * user keeps out of boosting and cleaning.
 */
public class AppPrefs {
    private static final long FUNCTION_REST = 5 * 60 * 1000L;
    /** Apps kept out of boosting and cache cleaning. */
    public static final String KEY_IGNORE_LIST = "ignore list";
    /** Apps the virus scan trusts. */
    public static final String KEY_VIRUS_WHITE_LIST = "virus white list";
    private static SharedPreferences prefs;

    public static void init(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("phone_care", Context.MODE_PRIVATE);
    }

    public static void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    public static void markFunctionUsed(Config.FUNCTION function) {
        prefs.edit().putLong("function used " + function.id, System.currentTimeMillis()).apply();
    }

    /** A function turned on stays counted as run, so its intro is not offered again. */
    public static void enableFunction(Config.FUNCTION function) {
        prefs.edit().putLong("function used " + function.id, Long.MAX_VALUE).apply();
    }

    public static boolean isFunctionEnabled(Config.FUNCTION function) {
        return System.currentTimeMillis() - prefs.getLong("function used " + function.id, 0L) > FUNCTION_REST;
    }

    public static boolean isSuggestable(Config.FUNCTION function) {
        return isFunctionEnabled(function);
    }

    public static boolean isMasterEnabled() {
        return prefs.getBoolean("recharger master", false);
    }

    public static void setMasterEnabled(boolean enabled) {
        putBoolean("recharger master", enabled);
    }

    public static boolean isChargingFinishEnabled() {
        return prefs.getBoolean("recharger charging finish", false);
    }

    public static void setChargingFinishEnabled(boolean enabled) {
        putBoolean("recharger charging finish", enabled);
    }

    public static Set<String> getAppList(String key) {
        return new HashSet<>(prefs.getStringSet(key, new HashSet<String>()));
    }

    public static void setInAppList(String key, String packageName, boolean in) {
        Set<String> set = getAppList(key);
        if (in) {
            set.add(packageName);
        } else {
            set.remove(packageName);
        }
        prefs.edit().putStringSet(key, set).apply();
    }

    public static boolean isSafeToClean(String packageName) {
        return !getAppList(KEY_IGNORE_LIST).contains(packageName);
    }

    public static void removeRecord(String packageName) {
        setInAppList(KEY_IGNORE_LIST, packageName, false);
    }
}
