/*
 * Refresh event with a flag and a position; no constructor sets them, so they read false and 0
 * unless filled from outside. POSITION_HOME_LOTTERY is 1.
 */
package com.garrilix.wifi.bean;

public class HomePageRefreshEvent {
    public static final int POSITION_HOME_LOTTERY = 1;

    private boolean refresh;
    private int position;

    public boolean isRefresh() {
        return refresh;
    }

    public int getPosition() {
        return position;
    }
}
