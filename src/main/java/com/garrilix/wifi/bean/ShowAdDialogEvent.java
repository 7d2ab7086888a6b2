/*
 * Event to show or hide an ad dialog of type JL_DIALOG (1) or TT_DIALOG (2). gold and taskId are
 * optional extras set after construction; otherwise they stay 0 and null.
 */
package com.garrilix.wifi.bean;

public class ShowAdDialogEvent {
    public static final int JL_DIALOG = 1;
    public static final int TT_DIALOG = 2;

    private boolean show;
    private int dialogType;
    private int gold;
    private String taskId;

    public ShowAdDialogEvent(boolean show, int dialogType) {
        this.show = show;
        this.dialogType = dialogType;
    }

    public void setGold(int gold) {
        this.gold = gold;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }
}
