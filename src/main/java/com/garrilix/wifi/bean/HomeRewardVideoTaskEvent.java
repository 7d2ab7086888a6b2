/*
 * Immutable event naming a reward-video task string, a position and an int type. Its position
 * constants, 101 and 102, lie outside GoldEvent's range of 1 to 26.
 */
package com.garrilix.wifi.bean;

public class HomeRewardVideoTaskEvent {
    public static final int POSITION_FLOW_REWARD_TASK = 101;
    public static final int POSITION_ATM_REWARD_TASK = 102;

    private String task;
    private int position;
    private int type;

    public HomeRewardVideoTaskEvent(String task, int position, int type) {
        this.task = task;
        this.position = position;
        this.type = type;
    }

    public String getTask() {
        return task;
    }

    public int getPosition() {
        return position;
    }

    public int getType() {
        return type;
    }
}
