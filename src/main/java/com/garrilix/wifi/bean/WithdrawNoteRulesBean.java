/*
 * Holds one withdrawal option's rules and display state: text for the title, tips and money,
 * sign-in and login counts, a phone verification flag, unlock and greyed-out state, a countdown
 * and a selection flag. The accessors only store and return values, with no parsing or checks.
 * Amounts and counts such as money, continue_sign and continue_login are Strings, so the caller
 * must parse them before doing any arithmetic.
 */
package com.garrilix.wifi.bean;

public class WithdrawNoteRulesBean {

    /**
     * type : sign   login
     * title : 签到3天可以提现
     * limit_time : 截止本次提现前
     * money_not_enough_tips : 红包余额只有2.2元才能提现
     * desc_text : 连续签到第7天，提现随机
     * money : 3.00元
     * continue_sign : 3
     * continue_login: 5
     * is_verify_phone:0 是否需要短信验证0:不需要验证，1:需要验证
     */

    private String type;
    private String title;
    private String limit_time;
    private String money_not_enough_tips;
    private String desc_text;
    private String money;
    private String continue_sign;
    private String continue_login;
    /**
     * The setter accepts any int, not only the 0 and 1 described above.
     */
    private int is_verify_phone;
    private boolean unlock; //是否解锁
    private String unlock_text; //解锁提示
    private boolean enabled; //是否置灰
    private String withdraw_id; //体现选择

    /**
     * A long that defaults to 0 when no countdown is set.
     */
    private long djs_time; //倒计时
    private String is_nuser; //是否是新用户提现额度
    private String withdraw_explain; //体现说明
    /**
     * Defaults to false; only setSelect changes it.
     */
    private boolean select;

    public String getContinue_login() {
        return continue_login;
    }

    public String getContinue_sign() {
        return continue_sign;
    }

    public String getDesc_text() {
        return desc_text;
    }

    /**
     * Named getDjsTime while its setter is setDjs_time, so the getter and setter do not share one
     * JavaBeans property name.
     */
    public long getDjsTime() {
        return djs_time;
    }

    /**
     * Paired with setIs_verify_phone, whose name also differs from this getter's name.
     */
    public int getIsVerifyPhone() {
        return is_verify_phone;
    }

    public String getIs_nuser() {
        return is_nuser;
    }

    public String getLimit_time() {
        return limit_time;
    }

    public String getMoney() {
        return money;
    }

    public String getMoney_not_enough_tips() {
        return money_not_enough_tips;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public String getUnlock_text() {
        return unlock_text;
    }

    public String getWithdraw_explain() {
        return withdraw_explain;
    }

    public String getWithdraw_id() {
        return withdraw_id;
    }

    /**
     * Returns the stored enabled flag as it is; nothing here derives it from unlock or the
     * countdown.
     */
    public boolean isEnabled() {
        return enabled;
    }

    public boolean isSelect() {
        return select;
    }

    public boolean isUnlock() {
        return unlock;
    }

    public void setContinue_login(String continue_login) {
        this.continue_login = continue_login;
    }

    public void setContinue_sign(String continue_sign) {
        this.continue_sign = continue_sign;
    }

    public void setDesc_text(String desc_text) {
        this.desc_text = desc_text;
    }

    public void setDjs_time(long djsTime) {
        this.djs_time = djsTime;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setIs_nuser(String is_nuser) {
        this.is_nuser = is_nuser;
    }

    public void setIs_verify_phone(int verify_phone) {
        is_verify_phone = verify_phone;
    }

    public void setLimit_time(String limit_time) {
        this.limit_time = limit_time;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public void setMoney_not_enough_tips(String money_not_enough_tips) {
        this.money_not_enough_tips = money_not_enough_tips;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUnlock(boolean unlock) {
        this.unlock = unlock;
    }

    public void setUnlock_text(String unlock_text) {
        this.unlock_text = unlock_text;
    }

    public void setWithdraw_explain(String withdraw_explain) {
        this.withdraw_explain = withdraw_explain;
    }

    public void setWithdraw_id(String withdraw_id) {
        this.withdraw_id = withdraw_id;
    }
}
