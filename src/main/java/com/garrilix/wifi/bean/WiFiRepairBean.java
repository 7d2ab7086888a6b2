/*
 * Records an SSID, a long time and an int isRepair value. The no-argument constructor leaves ssid
 * null and both numbers 0, and because isRepair is an int it can hold any value, not only 0 or 1.
 */
package com.garrilix.wifi.bean;

public class WiFiRepairBean {

    private String ssid;
    private long time;
    private int isRepair;

    public WiFiRepairBean() {
    }

    public WiFiRepairBean(String ssid, long time, int isRepair) {
        this.ssid = ssid;
        this.time = time;
        this.isRepair = isRepair;
    }

    public long getTime() {
        return time;
    }

    public int getIsRepair() {
        return isRepair;
    }

    public String getSsid() {
        return ssid;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setIsRepair(int isRepair) {
        this.isRepair = isRepair;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }
}
