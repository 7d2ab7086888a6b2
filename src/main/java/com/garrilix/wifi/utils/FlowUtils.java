package com.garrilix.wifi.utils;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Process;

import com.garrilix.wifi.main.service.PollingService;

/**
 * Static helpers for usage-stats access, device name, network availability and starting
 * PollingService. hasUsageAccess, hasUsagePermission and isUsageAccessGranted give the same
 * answer, as do initFlow and startFlow. isNetworkAvailable ignores its context and asks
 * NetworkUtils instead.
 */
public class FlowUtils {

    /** Whether the app may read usage stats (needed for per-app traffic). */
    public static boolean hasUsageAccess(Context context) {
        AppOpsManager ops = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        if (ops == null) {
            return false;
        }
        int mode = ops.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), context.getPackageName());
        // Only MODE_ALLOWED counts; MODE_DEFAULT, which leaves the decision to the permission
        // check, is reported as no access here.
        return mode == AppOpsManager.MODE_ALLOWED;
    }

    public static boolean hasUsagePermission(Context context) {
        return hasUsageAccess(context);
    }

    public static boolean isUsageAccessGranted(Context context) {
        return hasUsageAccess(context);
    }

    public static String getDeviceName() {
        return Build.MODEL;
    }

    public static boolean isNetworkAvailable(Context context) {
        return NetworkUtils.isNetworkAvailable();
    }

    /** Starts the background polling of traffic and speed. */
    public static void initFlow(Context context) {
        // Starting a service that is already running delivers another start command to it rather
        // than creating a second instance.
        context.startService(new Intent(context, PollingService.class));
    }

    public static void startFlow(Context context) {
        initFlow(context);
    }
}
