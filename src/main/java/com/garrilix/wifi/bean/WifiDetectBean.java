/*
 * Mutable detection row with no constructor: title, itemType, itemStatus, itemText, a list of
 * strings and an end flag, each written and read through a plain setter and getter. Until set,
 * fields hold Java defaults, so a new row has a null items list, zero codes and end false.
 */
package com.garrilix.wifi.bean;

import java.util.List;

public class WifiDetectBean {
    private String title;
    private int itemType;
    private int itemStatus;
    private String itemText;
    /**
     * setItems stores the caller's list reference as it is, so later changes to that list show
     * through this row.
     */
    private List<String> items;
    private boolean end;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public int getItemStatus() {
        return itemStatus;
    }

    public void setItemStatus(int itemStatus) {
        this.itemStatus = itemStatus;
    }

    public String getItemText() {
        return itemText;
    }

    public void setItemText(String itemText) {
        this.itemText = itemText;
    }

    public List<String> getItems() {
        return items;
    }

    public void setItems(List<String> items) {
        this.items = items;
    }

    public boolean isEnd() {
        return end;
    }

    public void setEnd(boolean end) {
        this.end = end;
    }
}
