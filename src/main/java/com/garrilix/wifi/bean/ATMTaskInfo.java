package com.garrilix.wifi.bean;

/**
 * Home list row (type 17): the day-ATM entry; only the presence of data is checked.
 */
public class ATMTaskInfo {
    private Object data;

    public Object getData() {
        return data;
    }
}
