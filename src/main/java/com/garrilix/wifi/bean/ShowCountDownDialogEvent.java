/*
 * Immutable event whose constructor fixes a show flag, a residueTime long and a type string once;
 * instances expose them only through getters.
 */
package com.garrilix.wifi.bean;

public class ShowCountDownDialogEvent {
    private boolean show;
    private long residueTime;
    private String type;

    public ShowCountDownDialogEvent(boolean show, long residueTime, String type) {
        this.show = show;
        this.residueTime = residueTime;
        this.type = type;
    }

    public boolean isShow() {
        return show;
    }

    public long getResidueTime() {
        return residueTime;
    }

    public String getType() {
        return type;
    }
}
