/*
 * Immutable event with a charging flag and an integer status, both fixed by the constructor and
 * exposed only through getters.
 */
package com.garrilix.wifi.bean;

public class BatteryChangeEvent {
    private boolean batteryChanging;
    private int status;

    public BatteryChangeEvent(boolean batteryChanging, int status) {
        this.batteryChanging = batteryChanging;
        this.status = status;
    }

    public boolean isBatteryChanging() {
        return batteryChanging;
    }

    public int getStatus() {
        return status;
    }
}
