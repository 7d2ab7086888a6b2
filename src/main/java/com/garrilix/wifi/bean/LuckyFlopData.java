/*
 * Same shape as GIPageBean: two String draw counts and an imgH5Ad list of entries that hold only a
 * link. LuckyRedPageBean reuses this AdBean.
 */
package com.garrilix.wifi.bean;

import java.util.List;

public class LuckyFlopData {
    private String day_draws_num;
    private String user_draws_num;
    private List<AdBean> imgH5Ad;

    public String getDay_draws_num() {
        return day_draws_num;
    }

    public String getUser_draws_num() {
        return user_draws_num;
    }

    public List<AdBean> getImgH5Ad() {
        return imgH5Ad;
    }

    public static class AdBean {
        private String link;

        public String getLink() {
            return link;
        }
    }
}
