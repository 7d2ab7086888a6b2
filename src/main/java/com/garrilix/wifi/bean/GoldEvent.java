/*
 * Event asking a page to show a gold reward. The single constructor sets the show flag, the reward
 * type, the target position and the task id, while sdkType and pkgName only have getters. position
 * takes one of the POSITION_ constants, which run from 1 to 26 with no gaps.
 */
package com.garrilix.wifi.bean;

/**
 * Asks the page at position to show the gold reward of type (e.g. "ad", "video", "limitSignVideo").
 */
public class GoldEvent {
    /**
     * Keep these values unique: a receiver matches its own constant against getPosition, so two
     * pages that shared a number could not be told apart.
     */
    public static final int POSITION_HOME = 1;
    public static final int POSITION_HOME_ME = 2;
    public static final int POSITION_LOTTERY = 3;
    public static final int POSITION_HOME_TAB_LOTTERY = 4;
    public static final int POSITION_LUCKY_FLOP = 5;
    public static final int POSITION_LUCKY_RED = 6;
    public static final int POSITION_GUESS_IDIOM = 7;
    public static final int POSITION_WIFI_LIST = 8;
    public static final int POSITION_WIFI_FREE_LOCK = 9;
    public static final int POSITION_WIFI_DETECT = 10;
    public static final int POSITION_WIFI_SIGNAL = 11;
    public static final int POSITION_WIFI_SPEED_UP = 12;
    public static final int POSITION_NET_CS = 13;
    public static final int POSITION_LJQL = 14;
    public static final int POSITION_HOME_FLOW = 15;
    public static final int POSITION_HOME_POWER_UP = 16;
    public static final int POSITION_HOME_POWER_UP_TASK = 17;
    public static final int POSITION_CHARGE_BOX = 18;
    public static final int POSITION_HOME_HEADER_TASK_LEFT_TOP = 19;
    public static final int POSITION_HOME_HEADER_TASK_LEFT_BOTTOM = 20;
    public static final int POSITION_HOME_HEADER_TASK_RIGHT_TOP = 21;
    public static final int POSITION_HOME_HEADER_TASK_RIGHT_BOTTOM = 22;
    public static final int POSITION_DAY_ATM = 23;
    public static final int POSITION_WITH_DRAW = 24;
    public static final int POSITION_WITH_DRAW_ATM = 25;
    public static final int POSITION_WITH_DRAW_LOCK = 26;

    private boolean show;
    private String type;
    /**
     * Holds one POSITION_ value; 0 matches none of them.
     */
    private int position;
    private String taskId;
    /** Not passed by any poster, so null. */
    private String action;
    /**
     * sdkType and pkgName are never assigned in this class, so their getters return null.
     */
    private String sdkType;
    private String pkgName;

    /**
     * Sets only four fields; for example, new GoldEvent(true, "video", POSITION_LOTTERY, id)
     * targets position 3.
     */
    public GoldEvent(boolean show, String type, int position, String taskId) {
        this.show = show;
        this.type = type;
        this.position = position;
        this.taskId = taskId;
    }

    public boolean isShow() {
        return show;
    }

    public String getType() {
        return type;
    }

    public int getPosition() {
        return position;
    }

    public String getTaskId() {
        return taskId;
    }

    public String getAction() {
        return action;
    }

    public String getSdkType() {
        return sdkType;
    }

    public String getPkgName() {
        return pkgName;
    }
}
