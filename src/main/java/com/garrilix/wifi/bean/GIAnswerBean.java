/*
 * Read-only answer result: a type string, an int gold amount and three id or word strings. With no
 * setter, an absent gold reads 0 and absent strings read null.
 */
package com.garrilix.wifi.bean;

/**
 * Answer check of a guess-the-idiom question.
 */
public class GIAnswerBean {
    private String type;
    private int gold;
    private String did;
    private String taskid;
    private String rightword;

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

    public String getRightword() {
        return rightword;
    }
}
