/*
 * Read-only entry of display text, an icon string and a url string, with no setters.
 */
package com.garrilix.wifi.bean;

public class ToolBean {
    private String text;
    private String icon;
    private String url;

    public String getText() {
        return text;
    }

    public String getIcon() {
        return icon;
    }

    public String getUrl() {
        return url;
    }
}
