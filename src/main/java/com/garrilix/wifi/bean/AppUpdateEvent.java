/*
 * Immutable event carrying one update flag, fixed at construction.
 */
package com.garrilix.wifi.bean;

public class AppUpdateEvent {
    private boolean update;

    public AppUpdateEvent(boolean update) {
        this.update = update;
    }

    public boolean isUpdate() {
        return update;
    }
}
