package com.garrilix.wifi.bean;

/**
 * A device found on the local network (also cached as JSON, so the field names are the keys).
 */
public class DeviceInfo {
    public String mIp;
    public String mDeviceName;

    public DeviceInfo(String ip, String deviceName) {
        this.mIp = ip;
        this.mDeviceName = deviceName;
    }
}
