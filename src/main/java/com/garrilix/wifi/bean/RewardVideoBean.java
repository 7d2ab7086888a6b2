/*
 * Reward video data: a video count, a randStr string and video_gold, all read-only, reading 0 or
 * null when absent.
 */
package com.garrilix.wifi.bean;

public class RewardVideoBean {
    private int videoNum;
    private String randStr;
    private int video_gold;

    public int getVideoNum() {
        return videoNum;
    }

    public String getRandStr() {
        return randStr;
    }

    public int getVideo_gold() {
        return video_gold;
    }
}
