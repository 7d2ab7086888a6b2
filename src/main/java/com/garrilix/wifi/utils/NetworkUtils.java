/*
 * Answers connectivity questions from the active network that ConnectivityManager reports, sorts a
 * mobile connection into a generation by its subtype, and turns byte counts into short text.
 * signalLevel is the only shared state: it stays 0 until init has registered its receiver and the
 * first RSSI broadcast arrives, and after that it holds the latest level. isConnected, its two
 * aliases and getNetworkType each query the system again on every call.
 */
package com.garrilix.wifi.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import com.garrilix.AppApplication;

public class NetworkUtils {

    public enum NetworkType {
        NETWORK_WIFI, NETWORK_5G, NETWORK_4G, NETWORK_3G, NETWORK_2G, NETWORK_UNKNOWN, NETWORK_NO
    }

    /** WiFi signal level 0..5, kept up to date from RSSI broadcasts once init has run. */
    public static int signalLevel;

    /**
     * The receiver is registered on the application context, so it outlives the calling screen;
     * each call to init adds another receiver, and all of them write the same field.
     */
    public static void init(Context context) {
        context.getApplicationContext().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                // A missing extra falls back to -200, which gives level 0.
                int rssi = intent.getIntExtra(WifiManager.EXTRA_NEW_RSSI, -200);
                signalLevel = WifiManager.calculateSignalLevel(rssi, 6);
            }
        }, new IntentFilter(WifiManager.RSSI_CHANGED_ACTION));
    }

    /**
     * Uses the application-wide context, so AppApplication must have its context set before any
     * check here runs; a missing service reads as no network.
     */
    private static NetworkInfo getActiveInfo() {
        ConnectivityManager cm = (ConnectivityManager) AppApplication.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isConnected() {
        NetworkInfo info = getActiveInfo();
        return info != null && info.isConnected();
    }

    public static boolean isNetworkAvailable() {
        return isConnected();
    }

    public static boolean isNetworkConnected() {
        return isConnected();
    }

    public static NetworkType getNetworkType() {
        NetworkInfo info = getActiveInfo();
        if (info == null || !info.isConnected()) {
            return NetworkType.NETWORK_NO;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return NetworkType.NETWORK_WIFI;
        }
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return NetworkType.NETWORK_UNKNOWN;
        }
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_NR:
                return NetworkType.NETWORK_5G;
            case TelephonyManager.NETWORK_TYPE_LTE:
            case TelephonyManager.NETWORK_TYPE_IWLAN:
                return NetworkType.NETWORK_4G;
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
            case TelephonyManager.NETWORK_TYPE_GSM:
                return NetworkType.NETWORK_2G;
            case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                return NetworkType.NETWORK_UNKNOWN;
            // Any mobile subtype not listed above, such as UMTS or HSPA, lands here and is
            // reported as 3G.
            default:
                return NetworkType.NETWORK_3G;
        }
    }

    /** Bytes as text: B, KB, MB or GB with up to two decimals. */
    public static String formatBytes(long bytes) {
        if (bytes < 1024) {
            return bytes + "B";
        } else if (bytes < 1024 * 1024) {
            return NumberFormatUtils.formatTrimmed(bytes / 1024.0) + "KB";
        } else if (bytes < 1024L * 1024 * 1024) {
            return NumberFormatUtils.formatTrimmed(bytes / (1024.0 * 1024)) + "MB";
        }
        return NumberFormatUtils.formatTrimmed(bytes / (1024.0 * 1024 * 1024)) + "GB";
    }
}
