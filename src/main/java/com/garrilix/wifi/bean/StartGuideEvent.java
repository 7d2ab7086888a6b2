/*
 * Immutable event holding a single title string, which only the constructor assigns.
 */
package com.garrilix.wifi.bean;

public class StartGuideEvent {
    private String title;

    public StartGuideEvent(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
