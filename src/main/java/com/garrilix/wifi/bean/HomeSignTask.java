/*
 * Groups the sign-in section: title and hot text, a list of HomeMainSignBean entries, and
 * plain-string ad words, all null until set.
 */
package com.garrilix.wifi.bean;

import java.util.List;

/**
 * 描述：签到任务数据
 */
public class HomeSignTask {
    private List<String> adWord; //广播数据
    private List<HomeMainSignBean> list;  //任务列表
    /**
     * Uses the same names as the sign fields in HomeMainUserDataBean, so values can be copied
     * across directly.
     */
    private String sign_title;
    private String sign_hot;

    public String getSign_title() {
        return sign_title;
    }

    public void setSign_title(String sign_title) {
        this.sign_title = sign_title;
    }

    public String getSign_hot() {
        return sign_hot;
    }

    public void setSign_hot(String sign_hot) {
        this.sign_hot = sign_hot;
    }

    public List<String> getAdWord() {
        return adWord;
    }

    public void setAdWord(List<String> adWord) {
        this.adWord = adWord;
    }

    /**
     * Returns the stored list, not a copy.
     */
    public List<HomeMainSignBean> getList() {
        return list;
    }

    public void setList(List<HomeMainSignBean> list) {
        this.list = list;
    }
}
