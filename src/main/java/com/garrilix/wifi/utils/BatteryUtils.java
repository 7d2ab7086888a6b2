/*
 * Reads battery facts from the sticky ACTION_BATTERY_CHANGED broadcast. Registering a null
 * receiver returns the last broadcast intent without subscribing, and each getter reads one int
 * extra from a fresh lookup. When no intent comes back, each returns its default: level 0, scale
 * 100, temperature 0, and not charging.
 */
package com.garrilix.wifi.utils;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

public class BatteryUtils {

    private static Intent getBatteryIntent(Context context) {
        return context.getApplicationContext().registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }

    private static int getExtra(Context context, String name, int def) {
        Intent intent = getBatteryIntent(context);
        return intent == null ? def : intent.getIntExtra(name, def);
    }

    public static int getBatteryLevel(Context context) {
        // Level is relative to getBatteryScale; a level of 45 with a scale of 50 means 90%.
        return getExtra(context, BatteryManager.EXTRA_LEVEL, 0);
    }

    public static int getBatteryScale(Context context) {
        return getExtra(context, BatteryManager.EXTRA_SCALE, 100);
    }

    /** Battery temperature in tenths of a degree Celsius. */
    public static int getTemperature(Context context) {
        return getExtra(context, BatteryManager.EXTRA_TEMPERATURE, 0);
    }

    public static boolean isCharging(Context context) {
        int status = getExtra(context, BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);
        // A full battery counts as charging here; discharging, not charging and unknown all return
        // false.
        return status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL;
    }
}
