/*
 * Holds a single gold value as a String, which callers must parse before doing arithmetic.
 */
package com.garrilix.wifi.bean;

public class FlowRewardBean {
    private String gold;

    public String getGold() {
        return gold;
    }
}
