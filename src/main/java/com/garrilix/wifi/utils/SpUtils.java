/*
 * Forwards calls to other helpers: preference strings go to PrefsHelper with "" as the default, dp
 * conversion goes to DisplayUtils and version info goes to AppUtils. Its only work of its own is
 * the random range.
 */
package com.garrilix.wifi.utils;

import android.content.Context;

import java.util.Random;

/**
 * Reads the "yunhu" preferences that PrefsHelper writes (the sid among them).
 */
public class SpUtils {
    private static final Random random = new Random();

    public static String getString(String key, Context context) {
        return PrefsHelper.getInstance(context.getApplicationContext()).getString(key, "");
    }

    public static String get(String key, Context context) {
        return getString(key, context);
    }

    public static int dp2px(Context context, float dp) {
        return DisplayUtils.dpToPx(context, dp);
    }

    public static int dpToPx(Context context, float dp) {
        return DisplayUtils.dpToPx(context, dp);
    }

    /** A random int from min to max, both included. */
    public static int getRandom(int min, int max) {
        // Adding 1 makes max reachable: min 3 and max 5 give nextInt(3), which is 0 to 2, so the
        // result is 3 to 5; when min equals max the result is always min.
        return min + random.nextInt(max - min + 1);
    }

    public static int randomBetween(int min, int max) {
        return getRandom(min, max);
    }

    public static String getVersionName(Context context) {
        return AppUtils.getVersionName(context);
    }

    public static int getVersionCode(Context context) {
        return AppUtils.getVersionCode(context);
    }
}
