/*
 * Mutable step record: the id is fixed by the constructor, while content and state can be replaced
 * later on the same object as the step moves on.
 */
package com.garrilix.wifi.bean;

/**
 * One step of the connection dialog; state 0 waiting, 1 done, 2 failed.
 */
public class WiFiStateBean {
    private int id;
    private String content;
    private int state;

    public WiFiStateBean(int id, String content, int state) {
        this.id = id;
        this.content = content;
        this.state = state;
    }

    public int getId() {
        return id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getState() {
        return state;
    }

    /**
     * No check is made here, so any int is stored, including values outside the three listed
     * codes.
     */
    public void setState(int state) {
        this.state = state;
    }
}
