/*
 * Static helpers for device and app facts: the WiFi MAC address stored through Hawk, the OS
 * release, the SIM operator code, a string read through SpUtils, and the version name and code
 * from PackageManager. getAndroidVersion and getSystemVersion return getOsVersion, and getOperator
 * and getOperatorCode return getSimOperator. Version lookups fall back to "" or 0 when the package
 * info cannot be read.
 */
package com.garrilix.wifi.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.orhanobut.hawk.Hawk;

import java.net.NetworkInterface;
import java.util.Collections;

public class AppUtils {

    public static int dpToPx(Context context, float dp) {
        return DisplayUtils.dpToPx(context, dp);
    }

    /** Reads the WiFi MAC address from the network interfaces and keeps it under "KEY_MAC_ADDRESS". */
    public static void fetchNetworkInfo() {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                // Only the interface named wlan0 is used; other interfaces are skipped.
                if (!"wlan0".equalsIgnoreCase(nif.getName())) {
                    continue;
                }
                byte[] bytes = nif.getHardwareAddress();
                if (bytes == null) {
                    // Without a hardware address nothing is stored and the whole search ends.
                    return;
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : bytes) {
                    // Each byte becomes two uppercase hex digits and a colon; bytes 0x0A and 0xFF
                    // give "0A:FF:" before the last colon is dropped.
                    sb.append(String.format("%02X:", b));
                }
                if (sb.length() > 0) {
                    // The length check avoids deleting from an empty builder when the address has
                    // no bytes.
                    sb.deleteCharAt(sb.length() - 1);
                }
                Hawk.put("KEY_MAC_ADDRESS", sb.toString());
            }
        } catch (Exception e) {
            // Any failure, such as an error listing interfaces, is only logged, and whatever value
            // was stored before stays in place.
            LogUtil.logError("AppUtils", "fetchNetworkInfo " + e);
        }
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getAndroidVersion() {
        return getOsVersion();
    }

    public static String getSystemVersion() {
        return getOsVersion();
    }

    /** The SIM operator code (MCC+MNC, e.g. "46000"), "" when there is none. */
    public static String getSimOperator(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String code = tm == null ? null : tm.getSimOperator();
        // A missing TelephonyManager and a null code both become "".
        return code == null ? "" : code;
    }

    public static String getOperator(Context context) {
        return getSimOperator(context);
    }

    public static String getOperatorCode(Context context) {
        return getSimOperator(context);
    }

    public static String getSpString(String key, Context context) {
        return SpUtils.getString(key, context);
    }

    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? "" : info.versionName;
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            // Any exception is turned into null, which the two version getters map to "" and 0.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }
}
