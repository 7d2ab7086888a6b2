/*
 * Immutable event that pairs a page position with a reward type string, both fixed at
 * construction.
 */
package com.garrilix.wifi.bean;

public class RedPackRewardEvent {
    private int position;
    private String type;

    public RedPackRewardEvent(int position, String type) {
        this.position = position;
        this.type = type;
    }

    public int getPosition() {
        return position;
    }

    public String getType() {
        return type;
    }
}
