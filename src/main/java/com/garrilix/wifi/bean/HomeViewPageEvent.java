package com.garrilix.wifi.bean;

/**
 * Selects a home tab: a tab index, or one of the named pages that HomeActivity maps to its tab.
 */
public class HomeViewPageEvent {
    public static final int HOME_MAIN_PAGE = 0;
    public static final int HOME_VIDEO_PAGE = 1;
    public static final int HOME_CCY_PAGE = 101;
    public static final int HOME_CHB_PAGE = 102;

    private int position;

    public HomeViewPageEvent(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }
}
