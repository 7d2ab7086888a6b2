package com.garrilix.wifi.v.sample.device;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.DeviceInfo;
import com.garrilix.wifi.utils.WifiUtils;

import java.io.BufferedReader;
import java.io.FileReader;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * Finds the other devices on the phone's WiFi: probes every address of its /24 subnet, and takes
 * an address as a device when it answers or shows up in the ARP table. The phone itself is left
 * out (the device page adds it).
 */
public class DeviceScanManager {
    private static final int TIMEOUT_MS = 300;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public void startScan(Activity activity, final DeviceScanResult callback) {
        final String phoneIp = WifiUtils.getPhoneIp();
        final String unknown = activity.getString(R.string.unknown);
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<DeviceInfo> devices = Collections.synchronizedList(new ArrayList<DeviceInfo>());
                int dot = phoneIp.lastIndexOf('.');
                if (dot > 0 && !phoneIp.startsWith("0.")) {
                    String prefix = phoneIp.substring(0, dot + 1);
                    ExecutorService pool = Executors.newFixedThreadPool(32);
                    for (int i = 1; i < 255; i++) {
                        final String ip = prefix + i;
                        if (ip.equals(phoneIp)) {
                            continue;
                        }
                        pool.execute(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    InetAddress address = InetAddress.getByName(ip);
                                    if (address.isReachable(TIMEOUT_MS) || inArpTable(ip)) {
                                        String host = address.getCanonicalHostName();
                                        found(new DeviceInfo(ip, ip.equals(host) ? unknown : host), devices, callback);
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
