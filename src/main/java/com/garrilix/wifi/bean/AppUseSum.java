package com.garrilix.wifi.bean;

/**
 * Summary row of one app: how often it was used and the minutes in total.
 */
public class AppUseSum {
    private int sumNumber;
    private long sumTime;

    public int getSumNumber() {
        return sumNumber;
    }

    public void setSumNumber(int sumNumber) {
        this.sumNumber = sumNumber;
    }

    public long getSumTime() {
        return sumTime;
    }

    public void setSumTime(long sumTime) {
        this.sumTime = sumTime;
    }
}
