/*
 * Checks three special accesses; the usage-access check is left to FlowUtils.
 */
package com.garrilix.wifi.vfun.utils;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.NotificationManagerCompat;

import com.garrilix.wifi.utils.FlowUtils;

public class PermissionUtils {

    public static boolean canWriteSettings(Context context) {
        // Before API 23 there is no runtime write-settings grant, so the access counts as held.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.System.canWrite(context);
    }

    public static boolean hasUsageStatsPermission(Context context) {
        return FlowUtils.hasUsageAccess(context);
    }

    public static boolean isNotificationListenerEnabled(Context context) {
        // Granted when this package is among the enabled notification listeners.
        return NotificationManagerCompat.getEnabledListenerPackages(context).contains(context.getPackageName());
    }
}
