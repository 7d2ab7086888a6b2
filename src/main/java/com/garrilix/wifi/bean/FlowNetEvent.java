/*
 * Immutable snapshot of a flow reward: gold so far, a long count, the gold just added, a cap and a
 * full flag, all fixed by the single constructor.
 */
package com.garrilix.wifi.bean;

public class FlowNetEvent {
    private double flowRewardGoldCount;
    private long flowNetCount;
    private double addGold;
    /**
     * flowMaxGold has no getter. full is stored as passed and is never computed by comparing
     * flowRewardGoldCount with flowMaxGold.
     */
    private double flowMaxGold;
    private boolean full;

    public FlowNetEvent(double flowRewardGoldCount, long flowNetCount, double addGold, double flowMaxGold, boolean full) {
        this.flowRewardGoldCount = flowRewardGoldCount;
        this.flowNetCount = flowNetCount;
        this.addGold = addGold;
        this.flowMaxGold = flowMaxGold;
        this.full = full;
    }

    public double getFlowRewardGoldCount() {
        return flowRewardGoldCount;
    }

    public long getFlowNetCount() {
        return flowNetCount;
    }

    public double getAddGold() {
        return addGold;
    }

    public boolean isFull() {
        return full;
    }
}
