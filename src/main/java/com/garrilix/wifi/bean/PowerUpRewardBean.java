/*
 * Holds one gold value as a String; parse it before doing arithmetic.
 */
package com.garrilix.wifi.bean;

public class PowerUpRewardBean {
    private String gold;

    public String getGold() {
        return gold;
    }
}
