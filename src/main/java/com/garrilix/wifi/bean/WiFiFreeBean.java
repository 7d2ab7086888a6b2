/*
 * Read-only titled list whose entries are nested records of name, time and status strings.
 */
package com.garrilix.wifi.bean;

import java.util.List;

/**
 * Market text entry at position 4: free WiFi points.
 */
public class WiFiFreeBean {
    private String title;
    /**
     * Never initialised here, so it stays null until assigned; check it before iterating.
     */
    private List<FreeDataBean> data;

    public String getTitle() {
        return title;
    }

    public List<FreeDataBean> getData() {
        return data;
    }

    public static class FreeDataBean {
        private String name;
        private String time;
        /**
         * Status is a free string, not a numeric code or enum, so comparisons must match the exact
         * text.
         */
        private String status;

        public String getName() {
            return name;
        }

        public String getTime() {
            return time;
        }

        public String getStatus() {
            return status;
        }
    }
}
