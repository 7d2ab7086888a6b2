/*
 * Thin static facade over AppUtils and Build for app version name and code, OS release, brand and
 * model, returning whatever those calls return, including "" or 0 when package info is
 * unavailable.
 */
package com.garrilix.wifi.utils;

import android.content.Context;
import android.os.Build;

public class DeviceInfoUtils {

    public static String getAppVersionName(Context context) {
        return AppUtils.getVersionName(context);
    }

    public static int getVersionCode(Context context) {
        return AppUtils.getVersionCode(context);
    }

    public static String getOsVersion() {
        return AppUtils.getOsVersion();
    }

    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    public static String getPhoneModel() {
        return Build.MODEL;
    }
}
