/*
 * Read-only record with a name, an amount and a creation time, all kept as strings and never
 * parsed here.
 */
package com.garrilix.wifi.bean;

/**
 * One gold earnings record.
 */
public class CountInfo {
    private String countName;
    private String money;
    private String createTime;

    public String getCountName() {
        return countName;
    }

    public String getMoney() {
        return money;
    }

    public String getCreateTime() {
        return createTime;
    }
}
