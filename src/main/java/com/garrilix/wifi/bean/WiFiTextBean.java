/*
 * Pairs a list of StrBean with an int position behind plain accessors; a new instance has a null
 * list and position 0 until the setters run.
 */
package com.garrilix.wifi.bean;

import java.util.List;

public class WiFiTextBean {

    private List<StrBean> data;
    private int position;

    public List<StrBean> getData() {
        return data;
    }

    public int getPosition() {
        return position;
    }

    public void setData(List<StrBean> data) {
        this.data = data;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
