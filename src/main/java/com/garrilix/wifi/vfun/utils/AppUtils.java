package com.garrilix.wifi.vfun.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.widget.TextView;

import com.garrilix.wifi.utils.NetworkUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class AppUtils {

    public static String formatDate(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date(millis));
    }

    /** Size of the app's installed package, as text. */
    public static String getAppSize(Context context, String packageName) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(packageName, 0);
            return NetworkUtils.formatBytes(new File(info.sourceDir).length());
        } catch (Exception e) {
            return NetworkUtils.formatBytes(0);
        }
    }

    /** Total RAM in bytes, from /proc/meminfo; 0 when it cannot be read. */
    public static long getTotalMemory() {
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/meminfo"))) {
            String line = reader.readLine();
            if (line != null) {
                return Long.parseLong(line.replaceAll("\\D+", "")) * 1024;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    public static boolean isUserApp(ApplicationInfo info) {
        return (info.flags & ApplicationInfo.FLAG_SYSTEM) == 0;
    }

    /** This app itself and the apps the user keeps out of boosting. */
    public static boolean isWhiteListed(Context context, String packageName) {
        return context.getPackageName().equals(packageName) || !AppPrefs.isSafeToClean(packageName);
    }

    /** Shows a size split in its number and its unit, e.g. "12.5" and "MB". */
    public static void setSizeText(long size, TextView sizeText, TextView unitText) {
        String text = NetworkUtils.formatBytes(size);
        int i = 0;
        while (i < text.length() && (Character.isDigit(text.charAt(i)) || text.charAt(i) == '.' || text.charAt(i) == ',')) {
            i++;
        }
        sizeText.setText(text.substring(0, i));
        unitText.setText(text.substring(i));
    }
}
