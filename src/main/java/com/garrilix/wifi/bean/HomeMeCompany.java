/*
 * Row with a single text string under data; data and text may both be null.
 */
package com.garrilix.wifi.bean;

public class HomeMeCompany {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String text;

        public String getText() {
            return text;
        }
    }
}
