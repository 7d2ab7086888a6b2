/*
 * Formats a millisecond span as a clock face; the duration and countdown names call the same
 * method.
 */
package com.garrilix.wifi.utils;

import java.util.Locale;

public class TimeFormatUtils {

    /** Milliseconds as "mm:ss", or "HH:mm:ss" from one hour up. */
    public static String formatTime(long millis) {
        // Negative input clamps to 0, giving "00:00"; 3725000 ms gives 1 h 2 m 5 s, which prints
        // as "01:02:05".
        long seconds = Math.max(0, millis / 1000);
        long h = seconds / 3600;
        long m = seconds % 3600 / 60;
        long s = seconds % 60;
        if (h > 0) {
            return String.format(Locale.US, "%02d:%02d:%02d", h, m, s);
        }
        return String.format(Locale.US, "%02d:%02d", m, s);
    }

    public static String formatDuration(long millis) {
        return formatTime(millis);
    }

    public static String formatCountdown(long millis) {
        return formatTime(millis);
    }
}
