package com.garrilix.wifi.vfun.utils;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import com.garrilix.wifi.utils.FlowUtils;

public class BitmapDeviceUtils {

    public static boolean hasUsageStatsAccess(Context context) {
        return FlowUtils.hasUsageAccess(context);
    }

    /** Whether the phone has a usage-access settings screen to send the user to. */
    public static boolean hasUsageAccessSettings(Context context) {
        return !context.getPackageManager().queryIntentActivities(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS), 0).isEmpty();
    }
}
