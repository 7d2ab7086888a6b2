/*
 * Read-only data for the daily ATM page: two money amounts, several link and text strings, and two
 * task lists, one of TaskListBean rows and one of SwTaskBean rows. Nothing in the class assigns a
 * field, so every getter returns the Java default (0.0 or null) unless the object is filled from
 * outside.
 */
package com.garrilix.wifi.bean;

import java.util.List;

/**
 * Daily ATM page.
 */
public class DayAtmBean {
    /**
     * total_money is a double while today_send_money is a String, so comparing the two amounts
     * needs parsing first.
     */
    private double total_money;
    private String today_send_money;
    private String rule_url;
    private String rule_name;
    private String waiter_url;
    private String invite_friend_cont;
    private String video_course_url;
    /**
     * Either list may be null when absent, so check before iterating.
     */
    private List<TaskListBean> task_list;
    private List<SwTaskBean> sw_list;

    public double getTotal_money() {
        return total_money;
    }

    public String getToday_send_money() {
        return today_send_money;
    }

    public String getRule_url() {
        return rule_url;
    }

    public String getRule_name() {
        return rule_name;
    }

    public String getWaiter_url() {
        return waiter_url;
    }

    public String getInvite_friend_cont() {
        return invite_friend_cont;
    }

    public String getVideo_course_url() {
        return video_course_url;
    }

    public List<TaskListBean> getTask_list() {
        return task_list;
    }

    public List<SwTaskBean> getSw_list() {
        return sw_list;
    }

    /**
     * One task row. Its ints max_num, today_num and djs_time read 0 when absent, and its strings
     * read null.
     */
    public static class TaskListBean {
        private String title;
        private String describe;
        private String icon_url;
        private String btn_name;
        private String url;
        private String rand_str;
        private int max_num;
        private int today_num;
        private int djs_time;

        public String getTitle() {
            return title;
        }

        public String getDescribe() {
            return describe;
        }

        public String getIcon_url() {
            return icon_url;
        }

        public String getBtn_name() {
            return btn_name;
        }

        public String getUrl() {
            return url;
        }

        public String getRand_str() {
            return rand_str;
        }

        public int getMax_num() {
            return max_num;
        }

        public int getToday_num() {
            return today_num;
        }

        public int getDjs_time() {
            return djs_time;
        }
    }
}
