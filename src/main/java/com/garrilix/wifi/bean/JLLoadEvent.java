/*
 * Load event holding a position and a fail flag; no constructor sets them, so they read 0 and
 * false.
 */
package com.garrilix.wifi.bean;

public class JLLoadEvent {
    private int position;
    private boolean fail;

    public int getPosition() {
        return position;
    }

    public boolean isFail() {
        return fail;
    }
}
