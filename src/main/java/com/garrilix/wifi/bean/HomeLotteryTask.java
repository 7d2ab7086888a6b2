/*
 * Single-entry row: an int type picks the variant, and data holds one src and url pair. An absent
 * type reads 0, which is none of the listed types.
 */
package com.garrilix.wifi.bean;

/**
 * Home list row: lottery / game entry (types 3, 9, 11, 16).
 */
public class HomeLotteryTask {
    private int type;
    private DataBean data;

    public int getType() {
        return type;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String src;
        private String url;

        public String getSrc() {
            return src;
        }

        public String getUrl() {
            return url;
        }
    }
}
