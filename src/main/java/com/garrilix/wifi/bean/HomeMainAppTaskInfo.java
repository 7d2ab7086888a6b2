/*
 * Mutable record of one app's use: package name, use count, a long total time and the reward gold
 * as a String. The getters and setters check nothing, so a count can be set negative or the name
 * null; callers update the object in place.
 */
package com.garrilix.wifi.bean;

/**
 * Use of one app that earns gold.
 */
public class HomeMainAppTaskInfo {
    private String mPackageName;
    private int mUsedCount;
    /**
     * It is a long, so a large accumulated total cannot overflow the way an int would.
     */
    private long mUsedTime;
    private String useAppRewardGold;

    public String getmPackageName() {
        return mPackageName;
    }

    public void setmPackageName(String mPackageName) {
        this.mPackageName = mPackageName;
    }

    public int getmUsedCount() {
        return mUsedCount;
    }

    public void setmUsedCount(int mUsedCount) {
        this.mUsedCount = mUsedCount;
    }

    public long getmUsedTime() {
        return mUsedTime;
    }

    public void setmUsedTime(long mUsedTime) {
        this.mUsedTime = mUsedTime;
    }

    public String getUseAppRewardGold() {
        return useAppRewardGold;
    }

    public void setUseAppRewardGold(String useAppRewardGold) {
        this.useAppRewardGold = useAppRewardGold;
    }
}
