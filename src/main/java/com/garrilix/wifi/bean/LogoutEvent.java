/*
 * Event carrying one logout flag, fixed by the constructor.
 */
package com.garrilix.wifi.bean;

public class LogoutEvent {
    private boolean logout;

    public LogoutEvent(boolean logout) {
        this.logout = logout;
    }
}
