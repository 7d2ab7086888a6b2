/*
 * Event asking a home page to refresh. Positions are 0 for main, 1 for me and 2 for other, so 0 is
 * a valid target here, unlike GoldEvent positions, which start at 1.
 */
package com.garrilix.wifi.bean;

public class RefreshHomeEvent {
    public static final int POSITION_HOME_MAIN = 0;
    public static final int POSITION_HOME_ME = 1;
    public static final int POSITION_HOME_OTHER = 2;

    private boolean refresh;
    private int position;

    public RefreshHomeEvent(boolean refresh, int position) {
        this.refresh = refresh;
        this.position = position;
    }

    public boolean isRefresh() {
        return refresh;
    }

    public int getPosition() {
        return position;
    }
}
