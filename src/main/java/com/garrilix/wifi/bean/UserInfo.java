/*
 * Read-only holder of account and withdraw data: names, gold and money as strings,
 * remain_withdraw_ltv as a double, an int status, a WeChat binding flag, several text and HTML
 * strings, note rules and banner entries. Only uname and bind_wx have setters, so those two can be
 * changed locally on the same object while every other field stays as first filled.
 */
package com.garrilix.wifi.bean;

import java.util.List;

/**
 * Withdraw page user info.
 */
public class UserInfo {
    private String nickName;
    private String uname;
    private String gold;
    private String money;
    /**
     * The only numeric amount here; gold and money are strings and need parsing before any
     * arithmetic.
     */
    private double remain_withdraw_ltv;
    private int status;
    private boolean bind_wx;
    private String invite_friend_cont;
    private String video_course_url;
    private String html_gzsm;
    private String html_tkjzcsm;
    private String withdraw_note_item_title;
    private String withdraw_note_item_content;
    /**
     * Neither list is initialised here, so both stay null until assigned and callers must check
     * before iterating.
     */
    private List<WithdrawNoteRulesBean> withdraw_note_rules;
    private List<BannerAdInfo> app_h5;

    public String getNickName() {
        return nickName;
    }

    public String getUname() {
        return uname;
    }

    /**
     * One of only two setters; it lets code replace the shown name without rebuilding the object.
     */
    public void setUname(String uname) {
        this.uname = uname;
    }

    public String getGold() {
        return gold;
    }

    public String getMoney() {
        return money;
    }

    public double getRemain_withdraw_ltv() {
        return remain_withdraw_ltv;
    }

    public int getStatus() {
        return status;
    }

    public boolean isBind_wx() {
        return bind_wx;
    }

    /**
     * Lets code record a changed WeChat binding in place without refetching the rest of the
     * object.
     */
    public void setBind_wx(boolean bind_wx) {
        this.bind_wx = bind_wx;
    }

    public String getInvite_friend_cont() {
        return invite_friend_cont;
    }

    public String getVideo_course_url() {
        return video_course_url;
    }

    public String getHtml_gzsm() {
        return html_gzsm;
    }

    public String getHtml_tkjzcsm() {
        return html_tkjzcsm;
    }

    public String getWithdraw_note_item_title() {
        return withdraw_note_item_title;
    }

    public String getWithdraw_note_item_content() {
        return withdraw_note_item_content;
    }

    public List<WithdrawNoteRulesBean> getWithdraw_note_rules() {
        return withdraw_note_rules;
    }

    public List<BannerAdInfo> getApp_h5() {
        return app_h5;
    }
}
