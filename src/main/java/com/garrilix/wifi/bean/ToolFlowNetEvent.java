/*
 * Carries two long counters, one for today and one for the month, which the only constructor sets
 * together and which can be read or replaced later; no unit or check is applied.
 */
package com.garrilix.wifi.bean;

public class ToolFlowNetEvent {

    private long todayFlowNetCount;
    private long monthFlowNetCount;

    public ToolFlowNetEvent(long todayFlowNetCount, long monthFlowNetCount) {
        this.todayFlowNetCount = todayFlowNetCount;
        this.monthFlowNetCount = monthFlowNetCount;
    }

    public long getMonthFlowNetCount() {
        return monthFlowNetCount;
    }

    public long getTodayFlowNetCount() {
        return todayFlowNetCount;
    }

    public void setMonthFlowNetCount(long monthFlowNetCount) {
        this.monthFlowNetCount = monthFlowNetCount;
    }

    public void setTodayFlowNetCount(long todayFlowNetCount) {
        this.todayFlowNetCount = todayFlowNetCount;
    }
}
