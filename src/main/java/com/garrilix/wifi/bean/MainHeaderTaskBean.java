/*
 * Read-only header task made of name, task, id and gold strings, plus separate ad type, ad gold
 * and ad task id values. gold is a String while adGold is an int, so they can't be added without
 * parsing.
 */
package com.garrilix.wifi.bean;

/**
 * One header task of the home page (task names like limitSignVideo, index_adPop).
 */
public class MainHeaderTaskBean {
    private String name;
    private String task;
    private String taskid;
    private String gold;
    private String adtype;
    private int adGold;
    private String adTaskid;

    public String getName() {
        return name;
    }

    public String getTask() {
        return task;
    }

    public String getTaskid() {
        return taskid;
    }

    public String getGold() {
        return gold;
    }

    public String getAdtype() {
        return adtype;
    }

    public int getAdGold() {
        return adGold;
    }

    public String getAdTaskid() {
        return adTaskid;
    }
}
