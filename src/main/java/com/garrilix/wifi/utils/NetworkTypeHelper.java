package com.garrilix.wifi.utils;

import android.content.Context;

/**
 * The current network as the backend's network_type value: wifi, 5g, 4g, 3g, 2g, or "" when offline or unknown.
 */
public class NetworkTypeHelper {

    public NetworkTypeHelper(Context context) {
    }

    public String getNetworkType() {
        switch (NetworkUtils.getNetworkType()) {
            case NETWORK_WIFI:
                return "wifi";
            case NETWORK_5G:
                return "5g";
            case NETWORK_4G:
                return "4g";
            case NETWORK_3G:
                return "3g";
            case NETWORK_2G:
                return "2g";
            default:
                return "";
        }
    }
}
