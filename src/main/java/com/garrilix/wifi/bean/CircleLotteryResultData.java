/*
 * Read-only result holder: a type string, a gold amount, a did and taskid pair, and an integer
 * art.
 */
package com.garrilix.wifi.bean;

/**
 * Result of one wheel draw.
 */
public class CircleLotteryResultData {
    private String type;
    /**
     * A plain int, so it reads 0 when never set.
     */
    private int gold;
    private String did;
    private String taskid;
    private int art;

    public String getType() {
        return type;
    }

    public int getGold() {
        return gold;
    }

    public String getDid() {
        return did;
    }

    public String getTaskid() {
        return taskid;
    }

    public int getArt() {
        return art;
    }
}
