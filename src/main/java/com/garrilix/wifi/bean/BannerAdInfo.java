/*
 * Holds one entry's texts, icons, reward gold, target URL, task and package ids, counters and
 * weight. Only btnContent, countdown and hasGot have setters; every other field is read-only
 * through this class.
 */
package com.garrilix.wifi.bean;

/**
 * One page ad / H5 task of a page (PageAdModel).
 */
public class BannerAdInfo {
    private String name;
    private String title;
    private String content;
    private String icon;
    private String rewardIcon;
    /**
     * The reward amount is kept as text, not as a number, so callers must parse it before doing
     * arithmetic with it.
     */
    private String rewardGold;
    private String btnContent;
    private String url;
    private String task_id;
    private String apk_pkg_name;
    /**
     * viewTime, times, maxTimes, countdown and weight are plain ints, so any value never set reads
     * as 0.
     */
    private int viewTime;
    private int times;
    private int maxTimes;
    private int countdown;
    private int weight;
    /**
     * Reads false until setHasGot changes it.
     */
    private boolean hasGot;

    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getIcon() {
        return icon;
    }

    public String getRewardIcon() {
        return rewardIcon;
    }

    public String getRewardGold() {
        return rewardGold;
    }

    public String getBtnContent() {
        return btnContent;
    }

    public void setBtnContent(String btnContent) {
        this.btnContent = btnContent;
    }

    public String getUrl() {
        return url;
    }

    public String getTask_id() {
        return task_id;
    }

    public String getApk_pkg_name() {
        return apk_pkg_name;
    }

    public int getViewTime() {
        return viewTime;
    }

    public int getTimes() {
        return times;
    }

    public int getMaxTimes() {
        return maxTimes;
    }

    public int getCountdown() {
        return countdown;
    }

    public void setCountdown(int countdown) {
        this.countdown = countdown;
    }

    public int getWeight() {
        return weight;
    }

    public boolean isHasGot() {
        return hasGot;
    }

    public void setHasGot(boolean hasGot) {
        this.hasGot = hasGot;
    }
}
