/*
 * Holds one banner's photo and url, both read-only through getters.
 */
package com.garrilix.wifi.bean;

public class BannerBean {
    private String photo;
    private String url;

    public String getPhoto() {
        return photo;
    }

    public String getUrl() {
        return url;
    }
}
