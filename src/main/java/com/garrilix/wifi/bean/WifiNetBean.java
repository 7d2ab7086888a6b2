/*
 * Network check row whose title, itemText and int icon come from the constructor. itemText, a
 * string itemStatus and an end flag can change afterwards, while title and icon stay fixed for the
 * row's lifetime.
 */
package com.garrilix.wifi.bean;

public class WifiNetBean {
    private String title;
    private String itemText;
    /**
     * An int, unlike the string title and status fields.
     */
    private int icon;
    /**
     * The constructor leaves this null, so getItemStatus returns null until setItemStatus runs.
     */
    private String itemStatus;
    private boolean end;

    public WifiNetBean(String title, String itemText, int icon) {
        this.title = title;
        this.itemText = itemText;
        this.icon = icon;
    }

    public String getTitle() {
        return title;
    }

    public String getItemText() {
        return itemText;
    }

    public void setItemText(String itemText) {
        this.itemText = itemText;
    }

    public int getIcon() {
        return icon;
    }

    public String getItemStatus() {
        return itemStatus;
    }

    public void setItemStatus(String itemStatus) {
        this.itemStatus = itemStatus;
    }

    public boolean isEnd() {
        return end;
    }

    public void setEnd(boolean end) {
        this.end = end;
    }
}
