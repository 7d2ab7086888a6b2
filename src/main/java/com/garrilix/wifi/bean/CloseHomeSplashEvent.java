/*
 * Immutable event carrying a single int type set at construction.
 */
package com.garrilix.wifi.bean;

public class CloseHomeSplashEvent {
    private int type;

    public CloseHomeSplashEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
