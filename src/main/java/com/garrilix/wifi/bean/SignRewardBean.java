/*
 * Read-only holder of one gold amount kept as a string; no constructor or setter assigns it.
 */
package com.garrilix.wifi.bean;

public class SignRewardBean {
    private String gold;

    public String getGold() {
        return gold;
    }
}
