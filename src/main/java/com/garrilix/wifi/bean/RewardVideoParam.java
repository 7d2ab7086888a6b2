/*
 * Mutable set of settings for one reward video: type, show type, position, task id, did and a
 * forceShow flag, each with a plain getter and setter. Callers fill it step by step; unset ints
 * read 0 and strings null.
 */
package com.garrilix.wifi.bean;

/**
 * What a reward video is played for (read by BaseRewardDialog.showRewardVideo).
 */
public class RewardVideoParam {
    private int type;
    private int showType;
    private int position;
    private String taskId;
    private String did;
    /**
     * forceShow reads false unless set, so set it on each new instance that needs it.
     */
    private boolean forceShow;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getShowType() {
        return showType;
    }

    public void setShowType(int showType) {
        this.showType = showType;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getTaskId() {
        return taskId;
    }

    /**
     * Accepts null or any string without checks.
     */
    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getDid() {
        return did;
    }

    public void setDid(String did) {
        this.did = did;
    }

    public boolean isForceShow() {
        return forceShow;
    }

    public void setForceShow(boolean forceShow) {
        this.forceShow = forceShow;
    }
}
