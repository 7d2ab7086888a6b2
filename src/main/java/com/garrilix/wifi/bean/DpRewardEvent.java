/*
 * Immutable event carrying a position, an int type and a task id; the constructor sets all three
 * once, and the class has no getters.
 */
package com.garrilix.wifi.bean;

public class DpRewardEvent {
    private int position;
    private int type;
    private String taskId;

    public DpRewardEvent(int position, int type, String taskId) {
        this.position = position;
        this.type = type;
        this.taskId = taskId;
    }
}
