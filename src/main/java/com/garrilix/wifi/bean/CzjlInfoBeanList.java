/*
 * Wraps a list of CzjlInfo entries; getList returns the stored reference, or null if it was never
 * set.
 */
package com.garrilix.wifi.bean;

import java.util.List;

public class CzjlInfoBeanList {
    private List<CzjlInfo> list;

    public List<CzjlInfo> getList() {
        return list;
    }
}
