/*
 * Charging state whose constructor sets gold, reward_status and recharge_process_reward.
 * rechargeStatus and msg are set later through setters and read 0 and null until then.
 */
package com.garrilix.wifi.bean;

/**
 * Charging gold state.
 */
public class RechargeGoldBean {
    private int gold;
    private int reward_status;
    private int recharge_process_reward;
    private int rechargeStatus;
    private String msg;

    public RechargeGoldBean(int gold, int reward_status, int recharge_process_reward) {
        this.gold = gold;
        this.reward_status = reward_status;
        this.recharge_process_reward = recharge_process_reward;
    }

    public void setRechargeStatus(int rechargeStatus) {
        this.rechargeStatus = rechargeStatus;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
