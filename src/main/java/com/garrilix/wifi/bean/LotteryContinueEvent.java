/*
 * Event saying whether to continue a lottery and with which type. TYPE_VIDEO is 1, and only the
 * continue flag has a getter.
 */
package com.garrilix.wifi.bean;

public class LotteryContinueEvent {
    public static final int TYPE_VIDEO = 1;

    private boolean continueLottery;
    private int type;

    public LotteryContinueEvent(boolean continueLottery, int type) {
        this.continueLottery = continueLottery;
        this.type = type;
    }

    public boolean isContinueLottery() {
        return continueLottery;
    }
}
