/*
 * Holds one int icon value, a title and a link, all set by the only constructor. With no no-arg
 * constructor, every instance is built with all three.
 */
package com.garrilix.wifi.bean;

public class InternetSpeedBean {

    private int iconRes;

    private String title;

    private String link;

    public InternetSpeedBean(int iconRes, String title, String link) {
        this.iconRes = iconRes;
        this.title = title;
        this.link = link;
    }

    public int getIconRes() {
        return iconRes;
    }

    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
