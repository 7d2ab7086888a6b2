package com.garrilix.wifi.vfun.utils;

import org.greenrobot.eventbus.EventBus;

/**
 * Posts the phone-care events on the app's event bus.
 */
public class BusManager {
    private static final BusManager instance = new BusManager();

    public static BusManager getInstance() {
        return instance;
    }

    public void post(Object event) {
        EventBus.getDefault().post(event);
    }
}
