/*
 * Read-only record of gold and money amounts, pay time and status, all kept as strings, so any
 * parsing or formatting is left to callers.
 */
package com.garrilix.wifi.bean;

/**
 * One withdrawal record.
 */
public class CzjlInfo {
    private String gold;
    private String money;
    private String payTime;
    private String status;

    public String getGold() {
        return gold;
    }

    public String getMoney() {
        return money;
    }

    public String getPayTime() {
        return payTime;
    }

    public String getStatus() {
        return status;
    }
}
