package com.garrilix.wifi.v.sample.device;

import com.garrilix.wifi.bean.DeviceInfo;

import java.util.List;

/** Results of a scan of the devices on this WiFi, delivered on the main thread. */
public interface DeviceScanResult {
    /** A device was found. */
    void deviceScanning(DeviceInfo deviceInfo);

    /** The scan ended with all the devices found. */
    void deviceScanResult(List<DeviceInfo> devices);
}
