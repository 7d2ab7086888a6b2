package com.garrilix.wifi.utils;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import com.garrilix.wifi.v.sample.bean.AccessPoint;

import java.util.List;

/**
 * Connects to a network by its name: one that the phone has saved, or else one that the scan shows open.
 */
public class WifiConnector {
    private final Context context;
    private final WifiManager wifiManager;

    public WifiConnector(Context context) {
        this.context = context.getApplicationContext();
        wifiManager = (WifiManager) this.context.getSystemService(Context.WIFI_SERVICE);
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
        // Not saved: joined only when the scan shows it open, added from its configuration as the
        // home tab adds one.
        List<ScanResult> results = wifiManager.getScanResults();
        if (results != null) {
            for (ScanResult result : results) {
                AccessPoint point = new AccessPoint(context, result);
                if (ssid.equals(point.ssid) && !point.isSecured) {
                    point.generateNetworkConfig();
                    boolean enabled = wifiManager.enableNetwork(wifiManager.addNetwork(point.wifiConfiguration), true);
                    wifiManager.reconnect();
                    return enabled;
                }
            }
        }
        return false;
    }
}
