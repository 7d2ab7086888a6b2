/*
 * Holds display text for one entry: signal, type, title, description, second and third lines, an
 * int icon value and a tips flag. Two constructors set the starting values, and setters can change
 * any field afterwards.
 */
package com.garrilix.wifi.bean;

public class StrBean {

    private String signal;
    private String type;
    private String title;
    private String describe;
    private int iconRes;

    private String title_second;
    private String describe_second;

    private String describe_third;

    /**
     * False unless setShowTips(true) is called.
     */
    private boolean showTips;

    /**
     * Leaves every string null, iconRes at 0 and showTips false.
     */
    public StrBean() {
    }

    /**
     * Sets only type, title and icon. signal, describe and the second and third strings stay null,
     * and showTips stays false.
     */
    public StrBean(String type, String title, int iconRes) {
        this.type = type;
        this.title = title;
        this.iconRes = iconRes;
    }

    public String getSignal() {
        return signal;
    }

    public void setSignal(String signal) {
        this.signal = signal;
    }

    public String getTitle_second() {
        return title_second;
    }

    public void setTitle_second(String title_second) {
        this.title_second = title_second;
    }

    public String getDescribe_second() {
        return describe_second;
    }

    public void setDescribe_second(String describe_second) {
        this.describe_second = describe_second;
    }

    public int getIconRes() {
        return iconRes;
    }

    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }

    public String getDescribe_third() {
        return describe_third;
    }

    public void setDescribe_third(String describe_third) {
        this.describe_third = describe_third;
    }

    public boolean isShowTips() {
        return showTips;
    }

    public void setShowTips(boolean showTips) {
        this.showTips = showTips;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }
}
