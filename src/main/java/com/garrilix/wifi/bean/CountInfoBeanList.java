/*
 * Wrapper around a list of CountInfo records; getList returns null while nothing has set it.
 */
package com.garrilix.wifi.bean;

import java.util.List;

public class CountInfoBeanList {
    private List<CountInfo> list;

    public List<CountInfo> getList() {
        return list;
    }
}
