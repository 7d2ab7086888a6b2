/*
 * Reads the state of the WiFi connection (whether WiFi is on or connected, the network name,
 * signal text, and the phone and gateway addresses) and forgets saved networks. Each call fetches
 * WifiManager from the application context again. When the manager or its data is absent, the
 * readers fall back to null, false, "" or the weak-signal text. Whether WiFi is connected comes
 * from the active network in NetworkUtils rather than from WifiManager, so that check ignores its
 * argument. The many name getters and the three forget variants are aliases.
 */
package com.garrilix.wifi.utils;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.garrilix.AppApplication;

import java.util.List;
import java.util.Locale;

public class WifiUtils {

    private static WifiManager getWifiManager(Context context) {
        return (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    public static WifiInfo getWifiInfo(Context context) {
        WifiManager wm = getWifiManager(context);
        return wm == null ? null : wm.getConnectionInfo();
    }

    public static boolean isWifiEnabled(Context context) {
        WifiManager wm = getWifiManager(context);
        return wm != null && wm.isWifiEnabled();
    }

    public static boolean isWifiConnected(Context context) {
        return NetworkUtils.getNetworkType() == NetworkUtils.NetworkType.NETWORK_WIFI;
    }

    /** The connected network's name without quotes, "" when there is none. */
    public static String getSsid(Context context) {
        WifiInfo info = getWifiInfo(context);
        // The platform reports UNKNOWN_SSID when it cannot give a name, and that is mapped to ""
        // like a missing connection.
        if (info == null || info.getSSID() == null || WifiManager.UNKNOWN_SSID.equals(info.getSSID())) {
            return "";
        }
        String ssid = info.getSSID();
        // Quoted "Home" becomes Home, while a lone quote character of length 1 is kept as it is.
        if (ssid.length() > 1 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            ssid = ssid.substring(1, ssid.length() - 1);
        }
        return ssid;
    }

    public static String getSsid() {
        return getSsid(AppApplication.getContext());
    }

    public static String getCurrentSsid(Context context) {
        return getSsid(context);
    }

    public static String getCurrentSsid() {
        return getSsid();
    }

    public static String getConnectedSsid() {
        return getSsid();
    }

    public static String getWifiName() {
        return getSsid();
    }

    public static String getNetName() {
        return getSsid();
    }

    public static String getSignalLevelText(int level) {
        // Levels come from the five-level scale in getSignalText, 0 to 4: 3 and 4 give the strong
        // text, 2 the medium text, and 0 and 1 the weak text.
        if (level >= 3) {
            return "信号强";
        } else if (level == 2) {
            return "信号一般";
        }
        return "信号弱";
    }

    public static String getSignalText(Context context) {
        WifiInfo info = getWifiInfo(context);
        // Missing connection info reads as level 0, which gives the weak text.
        return getSignalLevelText(info == null ? 0 : WifiManager.calculateSignalLevel(info.getRssi(), 5));
    }

    private static String intToIp(int ip) {
        // The int holds the address with its lowest byte first: 0x0101A8C0 gives 192.168.1.1.
        return String.format(Locale.US, "%d.%d.%d.%d", ip & 0xff, (ip >> 8) & 0xff, (ip >> 16) & 0xff, (ip >> 24) & 0xff);
    }

    public static String getGatewayIp(Context context) {
        WifiManager wm = getWifiManager(context);
        if (wm == null || wm.getDhcpInfo() == null) {
            return "";
        }
        return intToIp(wm.getDhcpInfo().gateway);
    }

    public static String getPhoneIp() {
        WifiInfo info = getWifiInfo(AppApplication.getContext());
        return info == null ? "" : intToIp(info.getIpAddress());
    }

    /** Removes the saved configuration of the named network, so that its password is asked again. */
    public static void removeSavedNetwork(String ssid, Context context) {
        WifiManager wm = getWifiManager(context);
        if (wm == null || ssid == null) {
            return;
        }
        List<WifiConfiguration> configs = wm.getConfiguredNetworks();
        if (configs == null) {
            return;
        }
        for (WifiConfiguration config : configs) {
            // Matches the stored name with or without its quotes, and removes every match rather
            // than only the first.
            if (("\"" + ssid + "\"").equals(config.SSID) || ssid.equals(config.SSID)) {
                wm.removeNetwork(config.networkId);
            }
        }
        wm.saveConfiguration();
    }

    public static void forgetWifi(String ssid, Context context) {
        removeSavedNetwork(ssid, context);
    }

    public static void markPasswordError(String ssid, Context context) {
        removeSavedNetwork(ssid, context);
    }

    public static void showPasswordError(String ssid, Context context) {
        removeSavedNetwork(ssid, context);
    }
}
