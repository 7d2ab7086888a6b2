package com.garrilix.wifi.bean;

/**
 * One bottom tab of the server config.
 */
public class TabBean {
    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
