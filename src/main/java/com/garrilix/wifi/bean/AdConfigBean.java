/*
 * Holds ad configuration values with no logic of its own: a boolean flag and a nested AdIdBean
 * holding one string id per ad slot. Callers reach the ids by first calling getAidList, which
 * returns null until setAidList has been called, and then the matching getter on AdIdBean.
 */
package com.garrilix.wifi.bean;

public class AdConfigBean {

    /**
     * Defaults to false until setIsAppStore is called.
     */
    private boolean is_appstore;
    /**
     * Null until set; every ad id read goes through this object.
     */
    private AdIdBean aid_list;

    public AdIdBean getAidList() {
        return aid_list;
    }

    public boolean isIsAppStore() {
        return is_appstore;
    }

    public void setAidList(AdIdBean aid_list) {
        this.aid_list = aid_list;
    }

    public void setIsAppStore(boolean is_appstore) {
        this.is_appstore = is_appstore;
    }

    /**
     * Static nested, so it can be created without an AdConfigBean; all seven ids start null and
     * any of them stays null if never set.
     */
    public static class AdIdBean {

        private String feed_id;
        private String full_screen_id;
        private String reward_id;
        private String splash_dd_id;
        private String splash_id;
        private String splash_inner_dd_id;
        private String splash_inner_id;

        public String getFeedId() {
            return feed_id;
        }

        public String getFullScreenId() {
            return full_screen_id;
        }

        public String getRewardId() {
            return this.reward_id;
        }

        public String getSplashDdId() {
            return splash_dd_id;
        }

        public String getSplashId() {
            return splash_id;
        }

        public String getSplashInnerDdId() {
            return this.splash_inner_dd_id;
        }

        public String getSplashInnerId() {
            return this.splash_inner_id;
        }

        public void setFeedId(String feed_id) {
            this.feed_id = feed_id;
        }

        public void setFullScreenId(String full_screen_id) {
            this.full_screen_id = full_screen_id;
        }

        public void setRewardId(String reward_id) {
            this.reward_id = reward_id;
        }

        public void setSplashDdId(String splash_dd_id) {
            this.splash_dd_id = splash_dd_id;
        }

        public void setSplashId(String splash_id) {
            this.splash_id = splash_id;
        }

        public void setSplashInnerDdId(String splash_inner_dd_id) {
            this.splash_inner_dd_id = splash_inner_dd_id;
        }

        public void setSplashInnerId(String splash_inner_id) {
            this.splash_inner_id = splash_inner_id;
        }
    }


}
