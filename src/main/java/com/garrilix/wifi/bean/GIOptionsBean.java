/*
 * Pairs an option id with its display value; both stay null unless filled from outside.
 */
package com.garrilix.wifi.bean;

/**
 * One answer option.
 */
public class GIOptionsBean {
    private String id;
    private String value;

    public String getId() {
        return id;
    }

    public String getValue() {
        return value;
    }
}
