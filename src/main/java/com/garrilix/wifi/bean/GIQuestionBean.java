/*
 * One question with its id, idions text, option list, and the same two String draw counts that
 * GIPageBean has.
 */
package com.garrilix.wifi.bean;

import java.util.List;

/**
 * One guess-the-idiom question.
 */
public class GIQuestionBean {
    private String id;
    private String idions;
    /**
     * Null when absent, so check it before iterating; the order of the list is the order of the
     * options.
     */
    private List<GIOptionsBean> options;
    private String day_draws_num;
    private String user_draws_num;

    public String getId() {
        return id;
    }

    public String getIdions() {
        return idions;
    }

    public List<GIOptionsBean> getOptions() {
        return options;
    }

    public String getDay_draws_num() {
        return day_draws_num;
    }

    public String getUser_draws_num() {
        return user_draws_num;
    }
}
