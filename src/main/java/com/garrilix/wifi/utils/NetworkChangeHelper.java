/*
 * Registers a WiFi state receiver on the application context during construction and maps enabled
 * to 1 and disabled to 3 on the given ProgressCallback. The enabling, disabling and unknown states
 * are never reported. unregister removes the receiver once and clears the field, so later calls do
 * nothing.
 */
package com.garrilix.wifi.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;

import unnamed.ProgressCallback;

/**
 * Reports WiFi switched on (1) and off (3) to the callback until unregister().
 */
public class NetworkChangeHelper {
    private final Context context;
    private final ProgressCallback callback;
    private BroadcastReceiver receiver;

    public NetworkChangeHelper(Context context, ProgressCallback callback) {
        // The application context keeps the registration independent of whatever shorter-lived
        // context was passed in.
        this.context = context.getApplicationContext();
        this.callback = callback;
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                int state = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN);
                if (state == WifiManager.WIFI_STATE_ENABLED) {
                    NetworkChangeHelper.this.callback.onProgress(1);
                } else if (state == WifiManager.WIFI_STATE_DISABLED) {
                    NetworkChangeHelper.this.callback.onProgress(3);
                }
            }
        };
        // The WiFi state broadcast is sticky, so registering delivers the current state at once
        // and the callback may fire during construction.
        this.context.registerReceiver(receiver, new IntentFilter(WifiManager.WIFI_STATE_CHANGED_ACTION));
    }

    public void unregister() {
        if (receiver != null) {
            context.unregisterReceiver(receiver);
            // Clearing the field makes a second unregister a no-op instead of an
            // IllegalArgumentException for an unknown receiver.
            receiver = null;
        }
    }
}
