/*
 * Models the profile response as a type code plus a nested DataBean of user details. Most amounts,
 * times and totals in DataBean are Strings, so callers parse money, withdraw, reg_time and
 * total_steps themselves, while gold and steps are ints. Only shanglian_money has a default; the
 * other reference fields stay null until filled.
 */
package com.garrilix.wifi.bean;

import java.util.List;

public class HomeMeUserInfo {

    /**
     * data : {"nickname":"user01","userhead":"","money":"0.10","withdraw":"0.0000","city":"北京市;北京市;海淀区","gold":4432,"steps":1481,"netflow":"0","shanglian_money":"","recharge_time":"20:56","reg_time":"1578560576","total_steps":"155262","ad_word":[{"title":"赚翻天","content":"邀人领现金，最高300。多赚多奖励，快去邀请！"},{"title":"邀请提现","content":"邀1人可提4元，邀5人可提20元，最多可提100元！"},{"title":"赚金币","content":"邀1人可赚gold金币，最多可获100000金币！"},{"title":"我要提现","content":"晒步可赚钱，最多一天可提52.5元"},{"title":"我要赚钱","content":"每天步数计算，也能赚钱哦"},{"title":"手机变现","content":"手机上网一整天可获得1元，最多可获得100元。"},{"title":"手机加速","content":"摇一摇手机，即可清理手机加速金币"},{"title":"安全便捷","content":"步行、上网等活动均可获取金币"},{"title":"多赚多得","content":"邀11人可提4元"},{"title":"发财了","content":"只需6元就可提现100元"}]}
     * type : 1
     */

    private DataBean data;
    /**
     * A plain int code from the payload; no method here interprets it.
     */
    private int type;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Static nested, so it needs no outer HomeMeUserInfo instance and can be built on its own.
     */
    public static class DataBean {
        /**
         * nickname : user01
         * userhead :
         * money : 0.10
         * withdraw : 0.0000
         * city : 北京市;北京市;海淀区
         * gold : 4432
         * steps : 1481
         * netflow : 0
         * shanglian_money :
         * recharge_time : 20:56
         * reg_time : 1578560576
         * total_steps : 155262
         * ad_word : [{"title":"赚翻天","content":"邀人领现金，最高300。多赚多奖励，快去邀请！"},{"title":"邀请提现","content":"邀1人可提4元，邀5人可提20元，最多可提100元！"},{"title":"赚金币","content":"邀1人可赚gold金币，最多可获100000金币！"},{"title":"我要提现","content":"晒步可赚钱，最多一天可提52.5元"},{"title":"我要赚钱","content":"每天步数计算，也能赚钱哦"},{"title":"手机变现","content":"手机上网一整天可获得1元，最多可获得100元。"},{"title":"手机加速","content":"摇一摇手机，即可清理手机加速金币"},{"title":"安全便捷","content":"步行、上网等活动均可获取金币"},{"title":"多赚多得","content":"邀11人可提4元"},{"title":"发财了","content":"只需6元就可提现100元"}]
         */

        private String nickname;
        private String userhead;
        /**
         * username has accessors like the rest but is absent from the sample payload, so it may
         * stay null.
         */
        private String username;
        /**
         * Kept as text such as 0.10. Parsing it to a number, and handling a null or malformed
         * value, is left to the caller.
         */
        private String money;
        private String withdraw;
        /**
         * Stored as one string. The sample joins the parts with semicolons, and any split is done
         * by callers.
         */
        private String city;
        /**
         * gold and steps are ints while total_steps below is a String, so the two step counts need
         * different handling.
         */
        private int gold;
        private int steps;
        private String netflow;
        /**
         * Starts as "0", so getShanglian_money returns "0" rather than null unless another value
         * is stored. Calling setShanglian_money(null) still sets it to null.
         */
        private String shanglian_money = "0";//上链余额
        private String recharge_time;
        /**
         * Held as a string; no conversion to a time value happens here.
         */
        private String reg_time;
        private String total_steps;
        private List<MarqueeViewBean> ad_word;

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getUserhead() {
            return userhead;
        }

        public void setUserhead(String userhead) {
            this.userhead = userhead;
        }

        public String getMoney() {
            return money;
        }

        public void setMoney(String money) {
            this.money = money;
        }

        public String getWithdraw() {
            return withdraw;
        }

        public void setWithdraw(String withdraw) {
            this.withdraw = withdraw;
        }

        public String getCity() {
            return city;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public int getGold() {
            return gold;
        }

        public void setGold(int gold) {
            this.gold = gold;
        }

        public int getSteps() {
            return steps;
        }

        public void setSteps(int steps) {
            this.steps = steps;
        }

        public String getNetflow() {
            return netflow;
        }

        public void setNetflow(String netflow) {
            this.netflow = netflow;
        }

        public String getShanglian_money() {
            return shanglian_money;
        }

        public void setShanglian_money(String shanglian_money) {
            this.shanglian_money = shanglian_money;
        }

        /**
         * The accessor names drop the underscore: getRechargeTime and getRegTime read
         * recharge_time and reg_time.
         */
        public String getRechargeTime() {
            return recharge_time;
        }

        public void setRechargeTime(String recharge_time) {
            this.recharge_time = recharge_time;
        }

        public String getRegTime() {
            return reg_time;
        }

        public void setRegTime(String reg_time) {
            this.reg_time = reg_time;
        }

        public String getTotal_steps() {
            return total_steps;
        }

        public void setTotal_steps(String total_steps) {
            this.total_steps = total_steps;
        }

        /**
         * Returns the stored list itself, or null if none was set.
         */
        public List<MarqueeViewBean> getAd_word() {
            return ad_word;
        }

        public void setAd_word(List<MarqueeViewBean> ad_word) {
            this.ad_word = ad_word;
        }

    }
}
