/*
 * Holds one WiFi list section: a title, a guide flag, a list of AccessPoint entries and an int
 * status. Each field stays null, false or 0 until its setter runs.
 */
package com.garrilix.wifi.bean;

import com.garrilix.wifi.v.sample.bean.AccessPoint;

import java.util.List;

public class MainWiFiListItem {

    private String title;

    private boolean showGuide;

    private List<AccessPoint> wifiList;

    /**
     * A plain int status; nothing here gives meaning to its values.
     */
    private int openPreStatus;




    public void setTitle(String title) {
        this.title = title;
    }

    public void setShowGuide(boolean showGuide) {
        this.showGuide = showGuide;
    }

    public void setWifiList(List<AccessPoint> wifiList) {
        this.wifiList = wifiList;
    }

    public void setOpenPreStatus(int openPreStatus) {
        this.openPreStatus = openPreStatus;
    }

    public int getOpenPreStatus() {
        return openPreStatus;
    }

    public String getTitle() {
        return title;
    }

    public boolean isShowGuide() {
        return showGuide;
    }

    public List<AccessPoint> getWifiList() {
        return wifiList;
    }
}
