/*
 * Holds a single page position, fixed at construction and read back through the getter.
 */
package com.garrilix.wifi.v.sample.bean;

public class MainViewPageEvent {
    private int position;

    public MainViewPageEvent(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }
}
