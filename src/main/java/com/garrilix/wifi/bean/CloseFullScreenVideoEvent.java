/*
 * Event carrying a position; the no-argument constructor leaves the position at 0.
 */
package com.garrilix.wifi.bean;

public class CloseFullScreenVideoEvent {
    private int position;

    public CloseFullScreenVideoEvent() {
    }

    public CloseFullScreenVideoEvent(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }
}
