/*
 * Pairs a title with its content text, both fixed at construction and read through getters.
 */
package com.garrilix.wifi.v.sample.bean;

public class WiFiDetailBean {
    private String title;
    private String content;

    public WiFiDetailBean(String title, String content) {
        this.title = title;
        this.content = content;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
