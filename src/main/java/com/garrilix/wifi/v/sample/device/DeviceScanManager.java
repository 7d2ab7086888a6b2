package com.garrilix.wifi.v.sample.device;

import android.app.Activity;
import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;

import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.DeviceInfo;

import java.io.BufferedReader;
import java.io.FileReader;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * Finds the other devices on the phone's WiFi: probes every address of the subnet in the WiFi's
 * DHCP info (at most the /24 around the phone), and takes an address as a device when it answers
 * or shows up in the ARP table. Names are not looked up. The phone itself is left out (the device
 * page adds it).
 */
public class DeviceScanManager {
    private static final int TIMEOUT_MS = 300;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public void startScan(Activity activity, final DeviceScanResult callback) {
        WifiManager wifi = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        final DhcpInfo dhcp = wifi == null ? null : wifi.getDhcpInfo();
        final String unknown = activity.getString(R.string.unknown);
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<DeviceInfo> devices = Collections.synchronizedList(new ArrayList<DeviceInfo>());
                if (dhcp != null && dhcp.ipAddress != 0) {
                    // DhcpInfo holds addresses with the first octet in the low byte.
                    int self = Integer.reverseBytes(dhcp.ipAddress);
                    int mask = Integer.reverseBytes(dhcp.netmask) | 0xffffff00;
                    ExecutorService pool = Executors.newFixedThreadPool(32);
                    for (int host = (self & mask) + 1; host < (self | ~mask); host++) {
                        if (host == self) {
                            continue;
                        }
                        final String ip = String.format(Locale.US, "%d.%d.%d.%d", host >>> 24, (host >> 16) & 0xff, (host >> 8) & 0xff, host & 0xff);
                        pool.execute(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    if (InetAddress.getByName(ip).isReachable(TIMEOUT_MS) || inArpTable(ip)) {
                                        found(new DeviceInfo(ip, unknown), devices, callback);
                                    }
                                } catch (Exception e) {
                                    // not reachable
                                }
                            }
                        });
                    }
                    pool.shutdown();
                    try {
                        pool.awaitTermination(1, TimeUnit.MINUTES);
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                    }
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.deviceScanResult(new ArrayList<>(devices));
                    }
                });
            }
        }).start();
    }

    private void found(final DeviceInfo device, List<DeviceInfo> devices, final DeviceScanResult callback) {
        devices.add(device);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.deviceScanning(device);
            }
        });
    }

    /** The ARP table lists the address with a known MAC address. */
    private static boolean inArpTable(String ip) {
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/net/arp"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                String[] parts = line.trim().split("\\s+");
                if (parts.length >= 4 && parts[0].equals(ip) && !"00:00:00:00:00:00".equals(parts[3])) {
                    return true;
                }
            }
        } catch (Exception e) {
            // no ARP table readable
        }
        return false;
    }
}
