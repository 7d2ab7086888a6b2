/*
 * Serializable holder of one entry's name and duration; both start null and change only through
 * the setters.
 */
package com.garrilix.wifi.vfun.model;

import java.io.Serializable;

/**
 * One entry of the auto-lock time list.
 */
public class LockAutoTime implements Serializable {
    private String name;
    private Long duration;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Long getDuration() {
        return duration;
    }

    public void setDuration(Long duration) {
        this.duration = duration;
    }
}
