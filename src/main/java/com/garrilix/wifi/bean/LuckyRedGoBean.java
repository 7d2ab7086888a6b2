package com.garrilix.wifi.bean;

/**
 * Result of opening a lucky red packet.
 */
public class LuckyRedGoBean {
    private String type;
    private int gold;
    private String did;

    public String getType() {
        return type;
    }

    public int getGold() {
        return gold;
    }

    public String getDid() {
        return did;
    }
}
