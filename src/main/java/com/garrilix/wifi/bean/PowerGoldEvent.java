/*
 * Immutable power reward snapshot: gold so far, gold just added, a cap and a full flag, all fixed
 * by the constructor. Unlike FlowNetEvent it has no count. powerMaxGold has no getter, and full is
 * stored as passed, never computed from the amounts.
 */
package com.garrilix.wifi.bean;

public class PowerGoldEvent {
    private double powerRewardGoldCount;
    private double addGold;
    private double powerMaxGold;
    private boolean full;

    public PowerGoldEvent(double powerRewardGoldCount, double addGold, double powerMaxGold, boolean full) {
        this.powerRewardGoldCount = powerRewardGoldCount;
        this.addGold = addGold;
        this.powerMaxGold = powerMaxGold;
        this.full = full;
    }

    public double getPowerRewardGoldCount() {
        return powerRewardGoldCount;
    }

    public double getAddGold() {
        return addGold;
    }

    public boolean isFull() {
        return full;
    }
}
