/*
 * Wraps one nested record for a video card: title, describe, icon, money, btn_name and rand_str
 * strings, plus an int status, two video counts and a remaining time. Only remain_time has a
 * setter, so code can change it in place while every other field stays read-only.
 */
package com.garrilix.wifi.bean;

/**
 * Home list row (type 15): reward video task card.
 */
public class VideoTaskInfo {
    /**
     * Not initialised, so getData returns null until the record has been assigned.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String title;
        private String describe;
        private String icon;
        private String money;
        private String btn_name;
        private String rand_str;
        private int status;
        /**
         * video_total and video_num are independent ints; nothing here keeps video_num at or below
         * video_total.
         */
        private int video_total;
        private int video_num;
        private int remain_time;

        public String getTitle() {
            return title;
        }

        public String getDescribe() {
            return describe;
        }

        public String getIcon() {
            return icon;
        }

        public String getMoney() {
            return money;
        }

        public String getBtn_name() {
            return btn_name;
        }

        public String getRand_str() {
            return rand_str;
        }

        public int getStatus() {
            return status;
        }

        public int getVideo_total() {
            return video_total;
        }

        public int getVideo_num() {
            return video_num;
        }

        public int getRemain_time() {
            return remain_time;
        }

        public void setRemain_time(int remain_time) {
            this.remain_time = remain_time;
        }
    }
}
