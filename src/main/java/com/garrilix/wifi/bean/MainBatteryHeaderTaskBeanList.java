/*
 * Wraps a list of MainHeaderTaskBean entries; getList returns null when the list was never set.
 */
package com.garrilix.wifi.bean;

import java.util.List;

public class MainBatteryHeaderTaskBeanList {
    private List<MainHeaderTaskBean> list;

    public List<MainHeaderTaskBean> getList() {
        return list;
    }
}
