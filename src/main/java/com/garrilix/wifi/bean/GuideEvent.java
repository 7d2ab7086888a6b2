/*
 * Event carrying an int step, set once by the constructor.
 */
package com.garrilix.wifi.bean;

public class GuideEvent {
    private int step;

    public GuideEvent(int step) {
        this.step = step;
    }

    public int getStep() {
        return step;
    }
}
