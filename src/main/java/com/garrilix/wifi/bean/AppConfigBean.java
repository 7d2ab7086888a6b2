/*
 * Carries the application-wide configuration: page URLs, numeric and boolean feature switches, a
 * tab list and a nested UserDataBean. Most members are plain getters and setters, often named
 * differently from the field they touch (getPrivacyUrl reads conceal_url,
 * getNuser_double_red_packet reads nuser_red_double). The class implements Parcelable, but
 * writeToParcel and the Parcel constructor move only conceal_url, protocol_url and isNewConfig, in
 * that order. A parceled copy therefore keeps just those three fields, and every other field comes
 * back at its default.
 */
package com.garrilix.wifi.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class AppConfigBean implements Parcelable {
    /**
     * The two splash URLs start as empty strings, so their getters return "" rather than null
     * unless a setter stores null.
     */
    private String splash_screen_pic_url = "";
    private String splash_screen_gold_url = "";
    private String h5_ad_url;
    private String protocol_url;//用户协议
    private String conceal_url;//隐私条款
    private String withdraw_rule_url;//提现规则链接
    private String app_stop_url; // 停止运营 h5 地址
    /**
     * This and the other int switch fields default to 0, and the boolean fields to false, when no
     * value is ever set.
     */
    private int app_status;
    /**
     * withdraw_gold is held as a String while every_time_reward_gold is a double, so the two are
     * not directly comparable.
     */
    private String withdraw_gold;
    private UserDataBean user_data;
    private boolean app_open_screen_switch;
    /**
     * Set through setRed_switch but read through getRedSwitch.
     */
    private int red_switch;
    private int video_tab; //视频tab
    private double every_time_reward_gold;
    private int news_switch; //新闻开关
    private int free_wifi_switch;
    private int nuser_red_double;
    private int channelType;
    private int ta_sdk_switch;
    private int ltv_tab;
    private int red_need_news_num;//新闻阅读最低完成数
    private int shop_switch;
    private int tool_switch;
    private String course_url;
    private String user_guid_switch;
    /**
     * Null until setTabList is called; the list reference is stored and returned as is, without a
     * copy.
     */
    private List<TabBean> tab_list;
    private int video_cpm;
    private boolean sign_pop_switch;//签到弹窗开关
    private boolean xjhb_switch;
    private int ad_switch;
    /**
     * One of the three fields carried across a Parcel; see writeToParcel.
     */
    private boolean isNewConfig;
    private boolean set_enter;


    /**
     * The public no-argument constructor leaves every field at its declared default and is
     * separate from the Parcel constructor.
     */
    public AppConfigBean() {
    }

    public int getAdSwitch() {
        return ad_switch;
    }

    public int getApp_status() {
        return app_status;
    }

    public String getApp_stop_url() {
        return app_stop_url;
    }

    public int getChannelType() {
        return channelType;
    }

    public String getCourse_url() {
        return course_url;
    }

    public double getEveryTimeRewardGold() {
        return every_time_reward_gold;
    }

    public int getFree_wifi_switch() {
        return free_wifi_switch;
    }

    public String getH5AdUrl() {
        return h5_ad_url;
    }

    public int getLtvTab() {
        return ltv_tab;
    }

    public int getNewsSwitch() {
        return news_switch;
    }

    /**
     * Reads nuser_red_double; the getter name does not match the field name, so search by the
     * field when tracing its use.
     */
    public int getNuser_double_red_packet() {
        return nuser_red_double;
    }

    /**
     * Returns conceal_url, the same field that setPrivacyUrl writes.
     */
    public String getPrivacyUrl() {
        return conceal_url;
    }

    public String getProtocolUrl() {
        return protocol_url;
    }

    public int getRedSwitch() {
        return red_switch;
    }

    public int getRed_need_news_num() {
        return red_need_news_num;
    }

    public int getShopSwitch() {
        return shop_switch;
    }

    public String getSplashScreenGoldUrl() {
        return splash_screen_gold_url;
    }

    public String getSplashScreenPicUrl() {
        return splash_screen_pic_url;
    }

    public int getTaSdkSwitch() {
        return ta_sdk_switch;
    }

    public List<TabBean> getTabList() {
        return tab_list;
    }

    public int getToolSwitch() {
        return tool_switch;
    }

    public UserDataBean getUserData() {
        return user_data;
    }

    public String getUser_guid_switch() {
        return user_guid_switch;
    }

    /**
     * Returns video_cpm, which is set through setVideo_cpm.
     */
    public int getVideoCpmConfig() {
        return video_cpm;
    }

    /**
     * Returns video_tab, which is written by setVideo_tab.
     */
    public int getVideoTab() {
        return this.video_tab;
    }

    public String getWithdrawRuleUrl() {
        return withdraw_rule_url;
    }

    public String getWithdraw_gold() {
        return withdraw_gold;
    }

    /**
     * Reads app_open_screen_switch, which is set by setApp_open_screen_switch and is false unless
     * set.
     */
    public boolean isAppOpenScreenSwitch() {
        return app_open_screen_switch;
    }

    /**
     * Backed by isNewConfig, whose setter is setNewConfig.
     */
    public boolean isNewConfig() {
        return isNewConfig;
    }

    public boolean isSetEnter() {
        return set_enter;
    }

    public boolean isSign_pop_switch() {
        return sign_pop_switch;
    }

    public boolean isXjhb_switch() {
        return xjhb_switch;
    }

    public void setAdSwitch(int ad_switch) {
        this.ad_switch = ad_switch;
    }

    public void setApp_open_screen_switch(boolean app_open_screen_switch) {
        this.app_open_screen_switch = app_open_screen_switch;
    }

    public void setApp_status(int app_status) {
        this.app_status = app_status;
    }

    public void setApp_stop_url(String app_stop_url) {
        this.app_stop_url = app_stop_url;
    }

    public void setChannelType(int channelType) {
        this.channelType = channelType;
    }

    public void setCourse_url(String course_url) {
        this.course_url = course_url;
    }

    public void setEveryTimeRewardGold(double every_time_reward_gold) {
        this.every_time_reward_gold = every_time_reward_gold;
    }

    public void setFree_wifi_switch(int free_wifi_switch) {
        this.free_wifi_switch = free_wifi_switch;
    }

    /**
     * Sets h5_ad_url, which is read back through getH5AdUrl.
     */
    public void setH5_ad_url(String h5_ad_url) {
        this.h5_ad_url = h5_ad_url;
    }

    public void setLtvTab(int ltv_tab) {
        this.ltv_tab = ltv_tab;
    }

    public void setNewConfig(boolean newConfig) {
        isNewConfig = newConfig;
    }

    /**
     * Sets news_switch, which is read back through getNewsSwitch.
     */
    public void setNews_switch(int news_switch) {
        this.news_switch = news_switch;
    }

    public void setNuser_double_red_packet(int nuser_red_double) {
        this.nuser_red_double = nuser_red_double;
    }

    /**
     * Stores into conceal_url, the same field that getPrivacyUrl returns and that writeToParcel
     * writes first.
     */
    public void setPrivacyUrl(String privacyUrl) {
        this.conceal_url = privacyUrl;
    }

    public void setProtocolUrl(String protocolUrl) {
        this.protocol_url = protocolUrl;
    }

    public void setRed_need_news_num(int red_need_news_num) {
        this.red_need_news_num = red_need_news_num;
    }

    public void setRed_switch(int red_switch) {
        this.red_switch = red_switch;
    }

    public void setSet_enter(boolean set_enter) {
        this.set_enter = set_enter;
    }

    public void setShopSwitch(int shop_switch) {
        this.shop_switch = shop_switch;
    }

    public void setSign_pop_switch(boolean sign_pop_switch) {
        this.sign_pop_switch = sign_pop_switch;
    }

    public void setSplash_screen_gold_url(String splash_screen_gold_url) {
        this.splash_screen_gold_url = splash_screen_gold_url;
    }

    public void setSplash_screen_pic_url(String splash_screen_pic_url) {
        this.splash_screen_pic_url = splash_screen_pic_url;
    }

    public void setTa_sdk_switch(int ta_sdk_switch) {
        this.ta_sdk_switch = ta_sdk_switch;
    }

    public void setTabList(List<TabBean> tab_list) {
        this.tab_list = tab_list;
    }

    public void setToolSwitch(int tool_switch) {
        this.tool_switch = tool_switch;
    }

    public void setUserData(UserDataBean user_data) {
        this.user_data = user_data;
    }

    public void setUser_guid_switch(String user_guid_switch) {
        this.user_guid_switch = user_guid_switch;
    }

    public void setVideo_cpm(int video_cpm) {
        this.video_cpm = video_cpm;
    }

    public void setVideo_tab(int video_tab) {
        this.video_tab = video_tab;
    }

    public void setWithdraw_gold(String withdraw_gold) {
        this.withdraw_gold = withdraw_gold;
    }

    public void setWithdraw_rule_url(String withdraw_rule_url) {
        this.withdraw_rule_url = withdraw_rule_url;
    }

    public void setXjhb_switch(boolean xjhb_switch) {
        this.xjhb_switch = xjhb_switch;
    }

    /**
     * Reads must follow writeToParcel's exact order: the conceal_url string, the protocol_url
     * string, then one byte where any non-zero value means true. Changing either side alone shifts
     * every later read.
     */
    protected AppConfigBean(Parcel in) {
        this.conceal_url = in.readString();
        this.protocol_url = in.readString();
        // All fields not read here keep their declared defaults, so the splash URLs come back as
        // "" while user_data, tab_list and the numeric switches come back null or 0.
        this.isNewConfig = in.readByte() != 0;
    }

    /**
     * Parcelable requires this public static CREATOR; createFromParcel delegates to the Parcel
     * constructor and newArray returns an array of nulls of the requested size.
     */
    public static final Creator<AppConfigBean> CREATOR = new Creator<AppConfigBean>() {
        @Override
        public AppConfigBean createFromParcel(Parcel source) {
            return new AppConfigBean(source);
        }

        @Override
        public AppConfigBean[] newArray(int size) {
            return new AppConfigBean[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.conceal_url);
        dest.writeString(this.protocol_url);
        // The boolean is stored as byte 1 for true and 0 for false, matching the != 0 test when
        // reading.
        dest.writeByte(this.isNewConfig ? (byte) 1 : (byte) 0);
    }

    /**
     * Static nested user record with no Parcelable support, so it is not part of a parceled
     * AppConfigBean. Values such as gold and money are kept as strings, while the first-time
     * rewards are doubles.
     */
    public static class UserDataBean {


        private String id;
        private String gold;
        private String money;
        private String pic;
        private String uname;
        private String uid;
        /**
         * is_new is an int while is_old is a boolean; they are set independently, so nothing keeps
         * them consistent.
         */
        private int is_new;
        private int nuser_red_switch; //新用户红包开关
        /**
         * Set through setIsOld and read through isOld.
         */
        private boolean is_old; //是否老用户
        /**
         * Null until setGift is called.
         */
        private NewUserGiftBean gift;
        private double flow_first_gold;
        private double recharge_first_gold;


        public double getFlow_first_gold() {
            return flow_first_gold;
        }

        public NewUserGiftBean getGift() {
            return gift;
        }

        public String getGold() {
            return gold;
        }

        public String getId() {
            return id;
        }

        public int getIsNew() {
            return is_new;
        }

        public String getMoney() {
            return money;
        }

        public int getNuserRedSwitch() {
            return nuser_red_switch;
        }

        public String getPic() {
            return pic;
        }

        public double getRecharge_first_gold() {
            return recharge_first_gold;
        }

        public String getUid() {
            return uid;
        }

        public String getUname() {
            return uname;
        }

        public boolean isOld() {
            return is_old;
        }

        public void setFlow_first_gold(double flow_first_gold) {
            this.flow_first_gold = flow_first_gold;
        }

        public void setGift(NewUserGiftBean gift) {
            this.gift = gift;
        }

        public void setGold(String gold) {
            this.gold = gold;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setIsNew(int is_new) {
            this.is_new = is_new;
        }

        public void setIsOld(boolean is_old) {
            this.is_old = is_old;
        }

        public void setMoney(String money) {
            this.money = money;
        }

        public void setNuser_red_switch(int nuser_red_switch) {
            this.nuser_red_switch = nuser_red_switch;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }

        public void setRecharge_first_gold(double recharge_first_gold) {
            this.recharge_first_gold = recharge_first_gold;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public void setUname(String uname) {
            this.uname = uname;
        }
    }
}
