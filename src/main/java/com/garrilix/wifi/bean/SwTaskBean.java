/*
 * Read-only record of title, icon, btnContent and url strings, an int taskId, an int viewTime and
 * a hasGot flag. No constructor or setter here assigns them, so each keeps its Java default until
 * written by other means.
 */
package com.garrilix.wifi.bean;

public class SwTaskBean {
    private String title;
    private String icon;
    private String btnContent;
    private String url;
    private int taskId;
    private int viewTime;
    private boolean hasGot;

    public String getTitle() {
        return title;
    }

    public String getIcon() {
        return icon;
    }

    public String getBtnContent() {
        return btnContent;
    }

    public String getUrl() {
        return url;
    }

    public int getTaskId() {
        return taskId;
    }

    public int getViewTime() {
        return viewTime;
    }

    public boolean isHasGot() {
        return hasGot;
    }
}
