/*
 * Bundles the parsed home payload in data with extra state kept beside it: a type code, a task
 * list, recharge gold amounts, a guide flag, a battery status and a sign task. Its isFull flag is
 * separate from data's isFull, and nothing here keeps the two in step. Each field is a plain
 * holder set and read through its own accessor.
 */
package com.garrilix.wifi.bean;

import java.util.List;

/**
 * 类描述：首页用户信息Bean类
 */
public class HomeMainUserInfo {
    private int type;
    /**
     * Null unless set or filled by a parser, so callers null-check getData() before reaching into
     * it.
     */
    private HomeMainUserDataBean data;
    //是否是全接口
    private boolean isFull;
    //任务列表信息
    private List<MainHeaderTaskBean> taskBeanList;
    //充值金币
    private double rechargeAddGold;
    //充值已添加金币
    private double rechargeGoldCount;
    //是否隐藏任务toolBar
    private boolean showGuide;
    //电池数据
    private int batteryStatus;

    /**
     * Holds sign_title, sign_hot, a sign list and ad words in one object, mirroring fields that
     * HomeMainUserDataBean also carries.
     */
    private HomeSignTask homeSignTask;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public HomeMainUserDataBean getData() {
        return data;
    }

    public void setData(HomeMainUserDataBean data) {
        this.data = data;
    }

    public boolean isFull() {
        return isFull;
    }

    public void setFull(boolean full) {
        isFull = full;
    }

    public List<MainHeaderTaskBean> getTaskBeanList() {
        return taskBeanList;
    }

    public void setTaskBeanList(List<MainHeaderTaskBean> taskBeanList) {
        this.taskBeanList = taskBeanList;
    }
    public double getRechargeAddGold() {
        return rechargeAddGold;
    }

    public void setRechargeAddGold(double rechargeAddGold) {
        this.rechargeAddGold = rechargeAddGold;
    }

    public boolean isShowGuide() {
        return showGuide;
    }

    public void setShowGuide(boolean showGuide) {
        this.showGuide = showGuide;
    }

    public double getRechargeGoldCount() {
        return rechargeGoldCount;
    }

    public void setRechargeGoldCount(double rechargeGoldCount) {
        this.rechargeGoldCount = rechargeGoldCount;
    }

    public int getBatteryStatus() {
        return batteryStatus;
    }

    public void setBatteryStatus(int batteryStatus) {
        this.batteryStatus = batteryStatus;
    }

    public HomeSignTask getHomeSignTask() {
        return homeSignTask;
    }

    public void setHomeSignTask(HomeSignTask homeSignTask) {
        this.homeSignTask = homeSignTask;
    }
}
