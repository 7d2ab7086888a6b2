package com.garrilix.wifi.utils;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import com.garrilix.wifi.v.sample.bean.AccessPoint;

import java.util.List;

/**
 * Connects to a network by its name: one that the phone has saved, or else an open one.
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
        // Not saved: an open network, added from its configuration as the home tab adds one.
        AccessPoint open = new AccessPoint(ssid, 0, false, false, null, null);
        open.generateNetworkConfig();
        boolean enabled = wifiManager.enableNetwork(wifiManager.addNetwork(open.wifiConfiguration), true);
        wifiManager.reconnect();
        return enabled;
    }
}
