package com.garrilix.wifi.utils;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import java.util.List;

/**
 * Connects to a network that the phone has saved, by its name.
 */
public class WifiConnector {
    private final WifiManager wifiManager;

    public WifiConnector(Context context) {
        wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    public boolean connect(String ssid) {
        if (wifiManager == null || ssid == null) {
            return false;
        }
        List<WifiConfiguration> configs = wifiManager.getConfiguredNetworks();
        if (configs == null) {
            return false;
        }
        for (WifiConfiguration config : configs) {
            if (("\"" + ssid + "\"").equals(config.SSID) || ssid.equals(config.SSID)) {
                boolean enabled = wifiManager.enableNetwork(config.networkId, true);
                wifiManager.reconnect();
                return enabled;
            }
        }
        return false;
    }
}
