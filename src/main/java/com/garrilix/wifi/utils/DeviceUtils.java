package com.garrilix.wifi.utils;

import android.os.Build;

public class DeviceUtils {

    /** vivo ROMs, whose overlay-permission page cannot be opened on Android 8.1.0. */
    public static boolean isSpecialRom() {
        return "vivo".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static boolean isAndroid810Device() {
        return isSpecialRom();
    }
}
