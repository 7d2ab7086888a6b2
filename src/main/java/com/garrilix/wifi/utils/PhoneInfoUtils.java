/*
 * Reads device identifiers from the telephony service and from secure settings. The two telephony
 * reads turn a missing service, or any exception such as a missing permission, into "".
 */
package com.garrilix.wifi.utils;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

public class PhoneInfoUtils {

    public static String getDeviceId(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return tm == null ? "" : tm.getDeviceId();
        } catch (Exception e) {
            return "";
        }
    }

    public static String getImei(Context context, int slot) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm == null) {
                return "";
            }
            // From API 26 the slot's IMEI is read with getImei; on older releases it is read with
            // getDeviceId(slot).
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? tm.getImei(slot) : tm.getDeviceId(slot);
        } catch (Exception e) {
            return "";
        }
    }

    public static String getAndroidId(Context context) {
        // There is no try block here, so errors from the resolver reach the caller.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
