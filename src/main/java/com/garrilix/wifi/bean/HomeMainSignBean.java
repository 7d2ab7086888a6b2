/*
 * One sign-in day holding a day number, a money text, a status, an int is_signed and an is_today
 * flag. Only status and is_signed have setters, so code can mark a day as signed without building
 * a new object.
 */
package com.garrilix.wifi.bean;

/**
 * One day of the 7-day sign-in; status 补签/已领/未领取.
 */
public class HomeMainSignBean {
    private int day;
    private String money;
    private String status;
    private int is_signed;
    private boolean is_today;

    public int getDay() {
        return day;
    }

    public String getMoney() {
        return money;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public int getIs_signed() {
        return is_signed;
    }

    public void setIs_signed(int is_signed) {
        this.is_signed = is_signed;
    }

    public boolean isIs_today() {
        return is_today;
    }
}
