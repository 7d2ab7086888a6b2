/*
 * Holds the home screen's user payload as plain fields, with Gson binding each JSON key to the
 * field of the same name, except steps, which reads today_steps. Gson reads and writes the fields
 * directly, so the JSON key follows the field name and not the accessor: getRechargeStatus reads
 * recharge_status and isAppOpenInnerSplash reads app_open_screen_switch. Keys missing from the
 * payload leave numbers at 0, booleans false, and lists, strings and nested objects null. Callers
 * must check the reference fields before using them.
 */
package com.garrilix.wifi.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 类描述：首页用户信息数据类*/
public class HomeMainUserDataBean {
    /**
     * daily_gold : 今日签到信息
     * sign_title : "等级 LV1 前往解锁更多签到奖励",
     * sign_hot : "7日签到赚9999金币",
     * sign_animation : ["恭喜","金币飘飘"]
     * gold : 用户金币数
     * signed_finish : 用户当前是否已完成签到
     * flowRewardGoldCount : 消息通知奖励累计可以领取的金币
     * use_app_list : {"nowtime":"12:19","doubletime":"13:19","date":"2019/11/26","tasks":[{"lastTime":0,"firsttime":362942,"packagename":"com.tencent.mobileqq","appname":"qq","addgold":0.33,"totalgold":1,"taskid":"857","icon":"qq.png","appgold":0.1,"apptime":0.05,"addtime":0.05,"type":1}],"tasktime":"2019/11/26 12:19","doublerequest":100}
     * already_use_app_list : 展示信息界面获取
     * nickname : 用户昵称
     * userhead : 用户头像
     * isOldUser : 是否老用户
     * wifiList : wifi
     * lottery:幸运星任务类
     * residuetime:调到别的界面停留的时间也应该根据任务的初始动态示时间限制
     * sqhb_residuetime:被时间任务的剩余总时间也应该根据任务的初始动态示时间限制
     * use_app_time:上报应该关闭应用的时间
     * use_app_gold:大于上报应该关闭应用的时间获取的金币
     * recharge_status:充值状况
     * recharge_gold:充值金币
     * recharge_second:充值秒数
     * recharge_finish_reward:完成充值奖励
     * recharge_process_reward:正在充值奖励
     * app_open_screen_switch:true:展示新的wifi界面
     * app_first_auth:true：展示UMleng弹窗
     * recharge_num:可充值电量
     * addgold:清理加速加的金币
     * isFull:电池是否有充电过
     */
    private HomeLotteryTask lottery;
    /**
     * The int fields here hold whole values only. A fractional JSON value cannot be stored as-is
     * in residuetime, sqhb_residuetime, use_app_time or the recharge ints, unlike double fields
     * such as recharge_gold.
     */
    private int residuetime;
    private int sqhb_residuetime;
    private int use_app_time;
    /**
     * Read and written through getRechargeStatus and setRechargeStatus. Renaming this field
     * changes the JSON key it binds to; renaming the accessors does not.
     */
    private int recharge_status;
    private double recharge_gold;
    private double recharge_second;
    private int recharge_finish_reward;
    private int recharge_process_reward;
    /**
     * Exposed as isAppOpenInnerSplash and setAppOpenInnerSplash, while the JSON key stays
     * app_open_screen_switch.
     */
    private boolean app_open_screen_switch;
    private boolean app_first_auth;
    private int recharge_num;
    /**
     * Camel-case, so only a key spelled addGold exactly fills it, because Gson matches names
     * case-sensitively.
     */
    private double addGold;
    /**
     * The JSON key is isFull. The shorter setter name setFull has no effect on which key fills it.
     */
    private boolean isFull;
    private double flowRewardGoldCount;
    /**
     * Null when the key is absent and empty when the payload sends an empty array, so both cases
     * need handling before indexing.
     */
    private List<HomeMainSignBean> daily_gold;
    private String sign_title;
    private String sign_hot;
    private List<String> sign_animation;
    /**
     * Whole coins only, unlike flowRewardGoldCount, addGold and use_app_gold, which are doubles.
     */
    private int gold;
    private boolean signed_finish;
    /**
     * Nested object parsed into HomeMainAppInfo. It is null when the payload omits it, and no
     * default is supplied here.
     */
    private HomeMainAppInfo use_app_list;
    /**
     * A separate list from use_app_list; the two are never merged in this class.
     */
    private List<HomeMainAppTaskServerInfo> already_use_app_list;
    private String nickname;
    private String userhead;
    private boolean isOldUser;
    /**
     * The JSON key is wifi_list with an underscore, while the accessors drop it as getWifiList and
     * setWifiList.
     */
    private List<ToolBean> wifi_list;
    /**
     * Only today_steps fills steps; a payload key named steps is not read into this field.
     */
    @SerializedName("today_steps")
    private int steps;
    private double use_app_gold;
    private double use_app_max_time;

    //流量统计
    private long flowNetCount;

    // 流量统计
    private double   flow_second;
    /**
     * flow_second, flow_max_gold and flow_kb keep fractional values as sent. flowNetCount above is
     * a long, so it holds whole counts only but beyond the int range.
     */
    private double   flow_max_gold;
    private double   flow_kb;




    public double getAddGold() {
        return addGold;
    }

    public void setAddGold(double addGold) {
        this.addGold = addGold;
    }

    public void setFull(boolean aFull) {
        isFull = aFull;
    }

    public double getRecharge_second() {
        return recharge_second;
    }

    public void setRecharge_second(double recharge_second) {
        this.recharge_second = recharge_second;
    }

    public int getRechargeStatus() {
        return recharge_status;
    }

    public void setRechargeStatus(int recharge_status) {
        this.recharge_status = recharge_status;
    }

    public double getRecharge_gold() {
        return recharge_gold;
    }

    public void setRecharge_gold(double recharge_gold) {
        this.recharge_gold = recharge_gold;
    }

    public int getRecharge_num() {
        return recharge_num;
    }

    public void setRecharge_num(int recharge_num) {
        this.recharge_num = recharge_num;
    }

    public double getUse_app_max_time() {
        return use_app_max_time;
    }

    /**
     * Returns app_open_screen_switch under a different name, or false when the key was missing.
     */
    public boolean isAppOpenInnerSplash() {
        return app_open_screen_switch;
    }

    public void setAppOpenInnerSplash(boolean appOpenInnerSplash) {
        this.app_open_screen_switch = appOpenInnerSplash;
    }

    public void setUse_app_max_time(double use_app_max_time) {
        this.use_app_max_time = use_app_max_time;
    }


    public boolean isFull() {
        return isFull;
    }

    public int getUse_app_time() {
        return use_app_time;
    }

    public void setUse_app_time(int use_app_time) {
        this.use_app_time = use_app_time;
    }

    public double getUse_app_gold() {
        return use_app_gold;
    }

    public void setUse_app_gold(double use_app_gold) {
        this.use_app_gold = use_app_gold;
    }

    public int getResiduetime() {
        return residuetime;
    }

    public void setResiduetime(int residuetime) {
        this.residuetime = residuetime;
    }

    /**
     * The accessor camel-cases the name; the field and JSON key remain sqhb_residuetime.
     */
    public int getSqhbResiduetime() {
        return sqhb_residuetime;
    }

    public void setSqhbResiduetime(int sqhb_residuetime) {
        this.sqhb_residuetime = sqhb_residuetime;
    }

    public HomeLotteryTask getLottery() {
        return lottery;
    }
    public double getFlowRewardGoldCount() {
        return flowRewardGoldCount;
    }
    public void setLottery(HomeLotteryTask lottery) {
        this.lottery = lottery;
    }
    public void setFlowRewardGoldCount(double flowRewardGoldCount) {
        this.flowRewardGoldCount = flowRewardGoldCount;
    }

    /**
     * Returns the stored list itself, not a copy, so changes a caller makes to it are seen through
     * this bean.
     */
    public List<HomeMainSignBean> getDaily_gold() {
        return daily_gold;
    }

    public void setDaily_gold(List<HomeMainSignBean> dailyGold) {
        this.daily_gold = dailyGold;
    }

    public String getSign_title() {
        return sign_title;
    }

    public void setSign_title(String signTitle) {
        this.sign_title = signTitle;
    }

    public String getSign_hot() {
        return sign_hot;
    }

    public void setSign_hot(String signHot) {
        this.sign_hot = signHot;
    }

    public List<String> getSign_animation() {
        return sign_animation;
    }

    public void setSign_animation(List<String> signAnimation) {
        this.sign_animation = signAnimation;
    }

    public int getGold() {
        return gold;
    }

    public void setGold(int gold) {
        this.gold = gold;
    }

    public boolean isSigned_finish() {
        return signed_finish;
    }

    public void setSigned_finish(boolean signedFinish) {
        this.signed_finish = signedFinish;
    }

    public HomeMainAppInfo getUse_app_list() {
        return use_app_list;
    }

    public void setUse_app_list(HomeMainAppInfo useAppList) {
        this.use_app_list = useAppList;
    }

    public List<HomeMainAppTaskServerInfo> getAlready_use_app_list() {
        return already_use_app_list;
    }

    public void setAlready_use_app_list(List<HomeMainAppTaskServerInfo> alreadyUseAppList) {
        this.already_use_app_list = alreadyUseAppList;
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

    public boolean isOldUser() {
        return isOldUser;
    }

    public void setOldUser(boolean oldUser) {
        isOldUser = oldUser;
    }

    public List<ToolBean> getWifiList() {
        return wifi_list;
    }

    public void setWifiList(List<ToolBean> wifiList) {
        this.wifi_list = wifiList;
    }

    /**
     * Returns the value parsed from today_steps, or whatever setSteps last stored.
     */
    public int getSteps() {
        return steps;
    }

    public void setSteps(int steps) {
        this.steps = steps;
    }

    /**
     * getRechargeFinishReward and getRechargeProcessReward read recharge_finish_reward and
     * recharge_process_reward; both ints default to 0.
     */
    public int getRechargeFinishReward() {
        return recharge_finish_reward;
    }

    public void setRechargeFinishReward(int rechargeFinishReward) {
        this.recharge_finish_reward = rechargeFinishReward;
    }

    public int getRechargeProcessReward() {
        return recharge_process_reward;
    }

    public void setRechargeProcessReward(int rechargeProcessReward) {
        this.recharge_process_reward = rechargeProcessReward;
    }

    public void setApp_first_auth(boolean app_first_auth) {
        this.app_first_auth = app_first_auth;
    }

    public boolean isApp_first_auth() {
        return app_first_auth;
    }

    public long getFlowNetCount() {
        return flowNetCount;
    }

    public void setFlowNetCount(long flowNetCount) {
        this.flowNetCount = flowNetCount;
    }

    public void setFlow_second(double flow_second) {
        this.flow_second = flow_second;
    }

    public double getFlow_second() {
        return flow_second;
    }

    public void setFlow_kb(double flow_kb) {
        this.flow_kb = flow_kb;
    }

    public double getFlow_kb() {
        return flow_kb;
    }

    public void setFlow_max_gold(double flow_max_gold) {
        this.flow_max_gold = flow_max_gold;
    }

    public double getFlow_max_gold() {
        return flow_max_gold;
    }
}
