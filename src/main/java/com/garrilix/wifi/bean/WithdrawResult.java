/*
 * Read-only result holding an int contact_tips and a wechat_account string.
 */
package com.garrilix.wifi.bean;

public class WithdrawResult {
    private int contact_tips;
    private String wechat_account;

    public int getContact_tips() {
        return contact_tips;
    }

    public String getWechat_account() {
        return wechat_account;
    }
}
