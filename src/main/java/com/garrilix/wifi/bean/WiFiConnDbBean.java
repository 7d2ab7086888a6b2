/*
 * Stores an SSID with a time kept as a String and a separate long interval. The two-argument
 * constructor sets only ssid and time, so intervalTime stays 0 until setIntervalTime runs.
 */
package com.garrilix.wifi.bean;

public class WiFiConnDbBean {

    private String ssid;
    private String time;
    private long intervalTime;

    public WiFiConnDbBean() {
    }

    public WiFiConnDbBean(String ssid, String time) {
        this.ssid = ssid;
        this.time = time;
    }

    public long getIntervalTime() {
        return intervalTime;
    }


    public String getSsid() {
        return ssid;
    }

    public String getTime() {
        return time;
    }

    public void setIntervalTime(long intervalTime) {
        this.intervalTime = intervalTime;
    }


    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
