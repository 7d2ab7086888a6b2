/*
 * Wrapper whose list holds BannerAdInfo entries; getList returns null while nothing has set it.
 */
package com.garrilix.wifi.bean;

import java.util.List;

public class BannerAdInfoList {
    private List<BannerAdInfo> list;

    public List<BannerAdInfo> getList() {
        return list;
    }
}
