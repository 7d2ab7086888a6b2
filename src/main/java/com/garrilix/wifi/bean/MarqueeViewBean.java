/*
 * One marquee entry: a title, an icon URL and a link, each null when absent.
 */
package com.garrilix.wifi.bean;

public class MarqueeViewBean {
    private String title;
    private String icon_url;
    private String link;

    public String getTitle() {
        return title;
    }

    public String getIcon_url() {
        return icon_url;
    }

    public String getLink() {
        return link;
    }
}
