/*
 * Binds the header item of a multitype RecyclerView home list from a HomeMainUserInfo. The header
 * shows the flow-reward gold ball, the user's gold, the lucky red packet countdown, the network
 * status, four tool shortcuts, up to two header tasks and three stat labels. onBindViewHolder
 * writes the views and also stores state on the holder: link URLs, task beans, click flags, the
 * flow reward and the last gold value. The holder's onClick later reads that state to open
 * screens, post EventBus events or hand the reward to the StringCallback. The holder also saves
 * and restores the countdown and the ball rotation across window detach and attach, and it
 * receives AddGoldTaskHandler results, where an error posts a delayed task-list refresh.
 */
package com.garrilix.wifi.main.view.binder;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.iwgang.countdownview.CountdownView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.GetTaskListEvent;
import com.garrilix.wifi.bean.GoldEvent;
import com.garrilix.wifi.bean.HelpEvent;
import com.garrilix.wifi.bean.HomeMainUserDataBean;
import com.garrilix.wifi.bean.HomeMainUserInfo;
import com.garrilix.wifi.bean.HomeSignTask;
import com.garrilix.wifi.bean.HomeViewPageEvent;
import com.garrilix.wifi.bean.MainHeaderTaskBean;
import com.garrilix.wifi.bean.ShowAdDialogEvent;
import com.garrilix.wifi.bean.ToolBean;
import com.garrilix.wifi.main.activity.InnerSplashActivity;
import com.garrilix.wifi.utils.AnalyticsHelper;
import com.garrilix.wifi.utils.LogUtil;
import com.garrilix.wifi.utils.NetworkUtils;
import com.garrilix.wifi.utils.NumberFormatUtils;
import com.garrilix.wifi.utils.NumberUtils;
import com.garrilix.wifi.utils.TaskDispatchUtil;
import com.garrilix.wifi.utils.ToastUtils;
import com.garrilix.wifi.utils.UserUtils;
import com.garrilix.wifi.utils.WifiUtils;
import com.garrilix.wifi.view.TuiAAdView;
import com.garrilix.wifi.web.WebViewActivity;
import com.orhanobut.hawk.Hawk;

import java.util.List;

import me.drakeet.multitype.ItemViewBinder;

import org.greenrobot.eventbus.EventBus;

import unnamed.AddGoldTaskHandler;
import unnamed.ActivityHolder;
import unnamed.AdCodeIdUtils;
import unnamed.BaseRunnable;
import unnamed.MainThreadPoster;
import unnamed.RequestCallback;
import unnamed.RewardVideoPresenter;
import unnamed.StringCallback;

/**
 * Binder for the header row. Its views and per-row state live in MainFlowTopViewHolder, which is
 * reused, so every bind must reset any view that an earlier bind may have changed.
 */
public class MainFlowTopItemViewBinder extends ItemViewBinder<HomeMainUserInfo, MainFlowTopItemViewBinder.MainFlowTopViewHolder> {

    /**
     * Copied onto each holder at bind time. The holder calls it with the formatted flow reward
     * when the flow countdown area is tapped.
     */
    private StringCallback clickListener;
    private static String logTag = "MainFlowTopItemViewBinder";
    /**
     * Context used to load the ball drawables during binding.
     */
    private Context context;

    /**
     * Shown as "<value>MS" on every bind. Because it is public and static, a change applies to all
     * binders, but the label only updates on the next bind.
     */
    public static int wlDelayMs = 100;

    /**
     * Shown as "<value>%" on every bind, with the same static, update-on-next-bind behaviour as
     * wlDelayMs.
     */
    public static int yhDelayPercent = 20;

    /**
     * Shown as "<value>%" in wdTv on every bind, with the same static, update-on-next-bind
     * behaviour as the two values above.
     */
    public static int wdPercent = 30;

    public MainFlowTopItemViewBinder(Context context, StringCallback clickListener, ActivityHolder holder) {
        this.clickListener = clickListener;
        this.context = context;
    }

    /**
     * Refreshes the whole header from the bound item. The sections run in this order: flow ball,
     * gold, ad, lucky packet, network, tools, tasks, cached sign value, stat labels. Holder fields
     * set here are what onClick and the attach listener rely on later.
     */
    @Override
    protected void onBindViewHolder(@NonNull MainFlowTopViewHolder holder, @NonNull HomeMainUserInfo orderDataBean) {
        LogUtil.logError(logTag,"onBindViewHolder  ");

        HomeMainUserDataBean userInfo = orderDataBean.getData();
        // Without the data bean nothing is touched, so a recycled holder keeps showing whatever
        // its previous bind left on screen.
        if (userInfo == null){
            return;
        }
        holder.listener = this.clickListener;
        holder.userInfo = orderDataBean;
        holder.signTask =  orderDataBean.getHomeSignTask();
        // A zero from the server falls back to the value cached under KEY_FLOW_REWARD_GOLD, which
        // defaults to 0.0 when nothing is stored.
        double flowCount = userInfo.getFlowRewardGoldCount();
        if (flowCount == 0){
            flowCount = Hawk.get("KEY_FLOW_REWARD_GOLD",0.0d);
        }
        // The reward is capped at the pool maximum. For example, 150 against a max of 100 becomes
        // 100 and shows the full-pool state. A max of 0 instead hides the whole countdown area,
        // because any non-negative count reaches it.
        if (flowCount >= userInfo.getFlow_max_gold() ){
            flowCount = userInfo.getFlow_max_gold();
            if (userInfo.getFlow_max_gold() == 0){
                holder.countDownTips.setText("流量金币");
                holder.countDownTips.setVisibility(View.GONE);
                holder.countDownLay.setVisibility(View.GONE);
                holder.endHintTv.setVisibility(View.GONE);
                holder.endHintTv.setText( Html.fromHtml(holder.itemView.getContext().getString(R.string.flowEndHint)));

            }else {
                holder.countDownTips.setText("金币池已满");
                holder.countDownTips.setVisibility(View.VISIBLE);
                holder.countDownLay.setVisibility(View.VISIBLE);
                holder.endHintTv.setVisibility(View.GONE);
            }
            // Cancelling the rotation and clearing rotateResume stops onViewAttachedToWindow from
            // restarting the spin on a full pool.
            holder.rotateAnimator.cancel();
            holder.rotateResume = false;
            holder.flowCircleIv.clearAnimation();
            holder.flowCircleIv.setImageDrawable(context.getDrawable(R.mipmap.home_main_flow_ball_circle));
        }else {
            // Below the cap the ball uses the running image and keeps spinning. The isRunning
            // check avoids restarting the rotation from 0 degrees on every rebind.
            holder.flowCircleIv.setImageDrawable(context.getDrawable(R.mipmap.home_main_flow_ball_circle_run));
            if (!holder.rotateAnimator.isRunning()){
                holder.rotateAnimator.start();
            }
            holder.countDownTips.setText("正在赚取金币");
            holder.countDownTips.setVisibility(View.VISIBLE);
            holder.countDownLay.setVisibility(View.VISIBLE);
            holder.endHintTv.setVisibility(View.GONE);

            // Only a positive addGold plays the float-up "+N" animation. The value is truncated,
            // so 3.7 shows "+3".
            if (userInfo.getAddGold() > 0){
                holder.animGoldTv.setText("+" + (int)userInfo.getAddGold());
                holder.goldAnimator.start();
            }
        }
        // The count is truncated, so 12.9 shows 12. The truncated value is also what the
        // count-down-area click passes on.
        int flowTotalCount = (int) flowCount;
        holder.llCount.setText("" + flowTotalCount);
        holder.flowRewardGold = flowTotalCount;


        LogUtil.logError(logTag,"holder.mCoinCount = " + holder.coinCount + " data.getGold() = " + userInfo.getGold());
        // The gold text is rewritten only when the value changed since the last bind. coinCount is
        // updated afterwards so the next bind compares against this value.
        if (holder.coinCount != userInfo.getGold()){
            holder.userGoldTv.setText(userInfo.getGold() + "");
        }
        holder.coinCount = userInfo.getGold();

        // The ad slot reloads on every bind with the same config id.
        holder.adView.loadAd("" + AdCodeIdUtils.CONFIG_ID_A);

        holder.countDownLay1.setVisibility(View.VISIBLE);
        int sqhbResiduetime = userInfo.getSqhbResiduetime();
        // Clearing the saved remaining time stops a later attach from restarting a stale
        // countdown. The branch below starts a fresh one when needed, and the next detach stores
        // its live remainder.
        holder.countDownTime = 0;

        // The value is in seconds and is passed as milliseconds: 90 becomes 90000. Both flags are
        // cleared, so a tap while counting shows the cooldown toast.
        if (sqhbResiduetime > 1){
            holder.countDownLay1.setVisibility(View.VISIBLE);
            holder.countDownView1.setVisibility(View.VISIBLE);
            holder.countDownTips1.setVisibility(View.GONE);
            holder.luckClickEnabled = false;
            holder.luckClickDisabled = false;
            holder.countDownView1.start(userInfo.getSqhbResiduetime() * 1000);
        }else if (sqhbResiduetime != -1){
            holder.countDownView1.setVisibility(View.GONE);
            holder.countDownTips1.setVisibility(View.VISIBLE);
            holder.countDownLay1.setVisibility(View.VISIBLE);
            holder.countDownTips1.setText("手气红包");
            holder.luckClickEnabled = true;
            holder.luckClickDisabled = false;
        }
        else if (sqhbResiduetime == -1){
            holder.countDownLay1.setVisibility(View.GONE);
            holder.countDownView1.setVisibility(View.GONE);
            holder.countDownTips1.setVisibility(View.VISIBLE);
            holder.countDownTips1.setText("稍后领取");
            holder.luckClickDisabled = true;
        }

        NetworkUtils.NetworkType networkType = NetworkUtils.getNetworkType();

        // With no network only the texts change. netStatusIv and currentNetTvLay keep whatever the
        // previous bind set.
        if (networkType == NetworkUtils.NetworkType.NETWORK_NO){
            holder.wifiTips.setVisibility(View.INVISIBLE);
            holder.currentNetTv.setVisibility(View.INVISIBLE);
            holder.currentNetUseTv.setText("网络已断开");
        }else if (networkType == NetworkUtils.NetworkType.NETWORK_WIFI){
            String ssid = WifiUtils.getWifiName();
            // An empty SSID, which TextUtils also reports for null, falls back to a generic Wi-Fi
            // label.
            if (TextUtils.isEmpty(ssid)) {
                ssid = "Wi-Fi网络";
            }
            holder.currentNetUseTv.setText("成功连接");
            holder.currentNetTv.setText(ssid);
            holder.currentNetTv.setVisibility(View.VISIBLE);
            holder.wifiTips.setText("已连接网络，自动赚钱中··");
            holder.currentNetTvLay.setVisibility(View.VISIBLE);
            holder.wifiTips.setVisibility(View.VISIBLE);
            holder.netStatusIv.setImageResource(R.mipmap.home_icon_wifi);
            holder.netStatusIv.setVisibility(View.VISIBLE);
        }else {
            holder.currentNetUseTv.setText("已连接");
            holder.wifiTips.setText("已连接网络，自动赚钱中··");
            holder.currentNetTv.setText("移动网络");
            holder.currentNetTv.setVisibility(View.VISIBLE);
            holder.currentNetTvLay.setVisibility(View.VISIBLE);
            holder.wifiTips.setVisibility(View.VISIBLE);
            holder.netStatusIv.setImageResource(R.mipmap.home_icon_liuliang);
            holder.netStatusIv.setVisibility(View.VISIBLE);
        }


        // Tools fill their slots by list position: index 0 to 3 map to safe, speed-up, clean and
        // free-flow, and any later entries are ignored. A null entry is skipped, so that slot
        // keeps its previous URL, text and icon.
        List<ToolBean> toolList = userInfo.getWifiList();
        if (toolList != null && !toolList.isEmpty()){
            holder.toolLay.setVisibility(View.VISIBLE);
            for (int i = 0; i < toolList.size(); i++) {
                ToolBean bean = toolList.get(i);
                //wifi加固 手机加速 魔法清理 免费流量
                if (bean == null){
                    continue;
                }
                String url = bean.getUrl();
                if (i == 0){
                    // The URL is stored for onClick, where openLink decides between an in-app
                    // screen and the web view.
                    holder.wifiSafeUrl = url;
                    holder.wifiSafeTv.setText(bean.getText());
                    // Glide loads the server icon into the slot. The error option shows the
                    // bundled icon when loading fails.
                    Glide.with(holder.wifiSafeImage)
                            .load(bean.getIcon())
                            .apply(new RequestOptions().error(R.mipmap.home_icon_safe))
                            .into(holder.wifiSafeImage);
                }else if (i == 1){
                    holder.phoneJsUrl = url;
                    holder.phoneJsTv.setText(bean.getText());
                    Glide.with(holder.phoneJsImage)
                            .load(bean.getIcon())
                            .apply(new RequestOptions().error(R.mipmap.home_icon_jiasu))
                            .into(holder.phoneJsImage);
                }else if (i == 2){
                    holder.cleanUrl = url;
                    holder.cleanTv.setText(bean.getText());
                    Glide.with(holder.cleanImage)
                            .load(bean.getIcon())
                            .apply(new RequestOptions().error(R.mipmap.home_icon_ql))
                            .into(holder.cleanImage);
                }else if (i == 3){
                    holder.freeUrl = url;
                    holder.freeLlTv.setText(bean.getText());
                    Glide.with(holder.freeLlImage)
                            .load(bean.getIcon())
                            .apply(new RequestOptions().error(R.mipmap.home_icon_free))
                            .into(holder.freeLlImage);
                }
            }
        }else {
            holder.toolLay.setVisibility(View.GONE);
        }

        // Tasks fill at most two slots by position. The bottom slot is cleared and hidden first,
        // so a one-task list leaves only the top slot visible; entries after index 1 are ignored.
        List<MainHeaderTaskBean> taskList = orderDataBean.getTaskBeanList();
        if (taskList != null && !taskList.isEmpty()){
            holder.bottomTask = null;
            holder.taskLayLeftBottom.clearAnimation();
            holder.taskLayLeftBottom.setVisibility(View.GONE);
            for (int i = 0; i < taskList.size(); i++) {
                MainHeaderTaskBean task = taskList.get(i);
                if (i == 0){
                    holder.topTask = task;
                    // A gold value of the string "0" shows the ad gold instead. For example, gold
                    // "0" with adGold 50 displays 50.
                    holder.taskGoldLeftTop.setText("0".equals(task.getGold()) ? task.getAdGold() + "" : task.getGold() );
                    holder.taskNameLeftTop.setText(task.getName());
                    holder.taskLayLeftTop.setVisibility(View.VISIBLE);
                }else if (i == 1){
                    holder.bottomTask = task;
                    holder.taskNameLeftBottom.setText(task.getName());
                    holder.taskLayLeftBottom.setVisibility(View.VISIBLE);
                }
            }
        }else {
            // An empty or null list hides both slots. topTask and bottomTask keep their old beans,
            // but their views are gone and cannot be tapped.
            holder.taskLayLeftTop.clearAnimation();
            holder.taskLayLeftBottom.clearAnimation();
            holder.taskLayLeftTop.setVisibility(View.GONE);
            holder.taskLayLeftBottom.setVisibility(View.GONE);
        }

        // Only a non-empty formatted value is stored under KEY_SIGN_RMB_COUNT. An empty result
        // leaves the earlier stored value in place.
        String signHot = NumberUtils.formatSignHot(userInfo.getSign_hot());
        if (!TextUtils.isEmpty(signHot)){
            Hawk.put("KEY_SIGN_RMB_COUNT",signHot);
        }

        holder.wlDelay.setText(wlDelayMs + "MS");
        holder.yhDelay.setText(yhDelayPercent + "%");
        holder.wdTv.setText(wdPercent + "%");
    }

    /**
     * Inflates with attachToRoot false because RecyclerView attaches the item view itself.
     */
    @NonNull
    @Override
    protected MainFlowTopViewHolder onCreateViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup) {
        LogUtil.logError(logTag,"onCreateViewHolder  ");
        return new MainFlowTopViewHolder(layoutInflater.inflate(
                R.layout.home_main_flow_top_layout, viewGroup, false));
    }

    /**
     * Holds the header views and the state shared between binding, clicks, countdown callbacks and
     * attach/detach. It is its own click listener for every tappable area, and also the
     * RequestCallback for add-gold task requests.
     */
    static class MainFlowTopViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, RequestCallback, View.OnAttachStateChangeListener {

        private RelativeLayout taskLayLeftTop;

        private TextView taskGoldLeftTop;

        private TextView taskNameLeftTop;

        private RelativeLayout taskLayLeftBottom;

        private TextView taskNameLeftBottom;

        private TextView helpTv;

        private RelativeLayout countDownLay1;

        private CountdownView countDownView1;

        private TextView countDownTips1;

        private TextView countDownTips;

        private RelativeLayout countDownLay;

        private TextView currentNetUseTv;

        private TextView llCount;

        private TextView wifiTips;

        private LinearLayout currentNetTvLay;

        private TextView currentNetTv;

        private TextView withdrawTv;

        private TextView userGoldTv;

        private ImageView flowCircleIv;

        private TuiAAdView adView;

        private TextView animGoldTv;

        private TextView endHintTv;

        private ImageView netStatusIv;

        private FrameLayout toolLay;

        private ImageView wifiSafeImage;

        private TextView wifiSafeTv;

        private ImageView phoneJsImage;

        private TextView phoneJsTv;

        private ImageView cleanImage;

        private TextView cleanTv;

        private ImageView freeLlImage;

        private TextView freeLlTv;


        private LinearLayout wifiSafeLay;

        private LinearLayout phoneJsLay;

        private LinearLayout cleanLay;

        private LinearLayout freeLlLay;
        /**
         * The four tool URLs are set by bind from positions 0 to 3 and are read only when the
         * matching tool layout is tapped.
         */
        private String wifiSafeUrl;

        private String phoneJsUrl;

        private String cleanUrl;

        private String freeUrl;

        private TextView wlDelay;

        private TextView yhDelay;

        private TextView wdTv;

        /**
         * The truncated flow reward from the last bind. A tap on the flow countdown area forwards
         * it only when it is above zero.
         */
        public double flowRewardGold;

        public HomeSignTask signTask;

        /**
         * The last bound item. The countdown interval listener writes the remaining seconds back
         * into its data bean.
         */
        private HomeMainUserInfo userInfo;

        public StringCallback listener;

        /**
         * Replaced on each add-gold task click, so it refers to the most recent request, which
         * reports back to this holder.
         */
        private AddGoldTaskHandler taskHandler;


        /**
         * The gold value from the last bind, used to skip redundant text updates.
         */
        private int coinCount = 1;

        private MainHeaderTaskBean topTask;

        private MainHeaderTaskBean bottomTask;

        /**
         * Infinite linear spin of the flow ball. It is cancelled on a full pool and on detach.
         */
        private ObjectAnimator rotateAnimator;

        private ObjectAnimator goldAnimator;

        /**
         * Whether the spin was running at the last detach, or false after a full-pool bind. Attach
         * restarts the spin only when this is true.
         */
        private boolean rotateResume;

        /**
         * Remaining lucky-packet countdown in milliseconds, saved on detach and reused on attach.
         * Zero means nothing to resume.
         */
        private long countDownTime;

        /**
         * True when the lucky packet can be claimed now. It is set by bind for the claimable value
         * and by the countdown end listener.
         */
        private boolean luckClickEnabled;

        /**
         * True when today's lucky packets are used up. It takes priority over luckClickEnabled in
         * onClick.
         */
        private boolean luckClickDisabled;


        /**
         * Looks up every view once, registers this holder as click listener on ten tappable areas
         * and wires the countdown callbacks. It creates the animators last because they need
         * flowCircleIv and animGoldTv.
         */
        MainFlowTopViewHolder(@NonNull View itemView) {
            super(itemView);
            Context context = itemView.getContext();
            RelativeLayout mainUserInfoLay = itemView.findViewById(R.id.main_user_info_lay);
            taskLayLeftTop = itemView.findViewById(R.id.task_lay_left_top);
            taskGoldLeftTop = itemView.findViewById(R.id.task_gold_left_top);
            taskNameLeftTop = itemView.findViewById(R.id.task_name_left_top);
            taskLayLeftBottom = itemView.findViewById(R.id.task_lay_left_bottom);
            TextView taskGoldLeftBottom = itemView.findViewById(R.id.task_gold_left_bottom);
            taskNameLeftBottom = itemView.findViewById(R.id.task_name_left_bottom);
            helpTv = itemView.findViewById(R.id.helpTv);
            countDownLay1 = itemView.findViewById(R.id.count_down_lay_1);
            countDownView1 = itemView.findViewById(R.id.count_down_view_1);
            countDownTips1 = itemView.findViewById(R.id.count_down_tips_1);

            countDownTips = itemView.findViewById(R.id.count_down_tips);
            countDownLay = itemView.findViewById(R.id.count_down_lay);
            currentNetUseTv = itemView.findViewById(R.id.currentNetUseTv);
            RelativeLayout flowLay = itemView.findViewById(R.id.flow_lay);
            llCount = itemView.findViewById(R.id.ll_count);
            wifiTips = itemView.findViewById(R.id.wifi_tips);
            currentNetTvLay = itemView.findViewById(R.id.currentNetTvLay);
            currentNetTv = itemView.findViewById(R.id.currentNetTv);
            withdrawTv = itemView.findViewById(R.id.withdrawTv);
            userGoldTv = itemView. findViewById(R.id.userGoldTv);
            flowCircleIv = itemView.findViewById(R.id.flowCircleIv);
            adView = itemView.findViewById(R.id.ta_ad);
            animGoldTv = itemView.findViewById(R.id.animGoldTv);
            endHintTv = itemView.findViewById(R.id.endHintTv);
            netStatusIv = itemView.findViewById(R.id.netStatusIv);
            toolLay = itemView.findViewById(R.id.tool_lay);
            wifiSafeImage = itemView.findViewById(R.id.wifi_safe_image);
            wifiSafeTv = itemView.findViewById(R.id.wifi_safe_tv);
            phoneJsImage = itemView.findViewById(R.id.phone_js_image);
            phoneJsTv = itemView.findViewById(R.id.phone_js_tv);
            cleanImage = itemView.findViewById(R.id.clean_image);
            cleanTv = itemView.findViewById(R.id.clean_tv);
            freeLlImage = itemView.findViewById(R.id.free_ll_image);
            freeLlTv = itemView.findViewById(R.id.free_ll_tv);



            wifiSafeLay = itemView.findViewById(R.id.wifi_safe_lay);
            phoneJsLay = itemView.findViewById(R.id.phone_js_lay);
            cleanLay = itemView.findViewById(R.id.clean_lay);
            freeLlLay = itemView.findViewById(R.id.free_ll_lay);

            wlDelay = itemView.findViewById(R.id.wl_delay);
            yhDelay = itemView.findViewById(R.id.yh_delay);
            wdTv = itemView.findViewById(R.id.wd_tv);




            wifiSafeLay.setOnClickListener(this);
            phoneJsLay.setOnClickListener(this);
            cleanLay.setOnClickListener(this);
            freeLlLay.setOnClickListener(this);
            helpTv.setOnClickListener(this);
            withdrawTv.setOnClickListener(this);
            countDownLay1.setOnClickListener(this);
            countDownLay.setOnClickListener(this);
            taskLayLeftTop.setOnClickListener(this);
            taskLayLeftBottom.setOnClickListener(this);

            // The attach listener sits on the countdown view, so the countdown and the ball spin
            // are paused and resumed as that view leaves and rejoins the window.
            countDownView1.addOnAttachStateChangeListener(this);

            // Every 1000 ms the remaining seconds are written back into the bean, so a rebind
            // restarts the countdown near its current point rather than from the original server
            // value. The cast applies before the division: 45500 ms becomes 45.
            countDownView1.setOnCountdownIntervalListener(1000, new CountdownView.OnCountdownIntervalListener() {
                @Override
                public void onInterval(CountdownView cv, long remainTime) {
                    if (userInfo != null && userInfo.getData() != null) {
                        userInfo.getData().setSqhbResiduetime((int) remainTime / 1000);
                    }
                    LogUtil.logError(logTag, "mLuckCountDownView onInterval "
                            + " SqhbResiduetime = " + remainTime);
                }
            });

            // When the countdown finishes, the timer is swapped for the claim label and the flags
            // are set so the next tap posts the limitSqhb event.
            countDownView1.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {
                @Override
                public void onEnd(CountdownView cv) {
                    if (cv == null) {
                        return;
                    }
                    if (countDownView1 != null && countDownTips1 != null) {
                        long remainTime = cv.getRemainTime();
                        LogUtil.logError(logTag, "mLuckCountDownView end RemainTime = " + remainTime);

                        countDownView1.setVisibility(View.GONE);
                        countDownTips1.setVisibility(View.VISIBLE);
                        countDownTips1.setText("立即领取");
                        luckClickEnabled = true;
                        luckClickDisabled = false;
                    }
                }
            });

            initAnimators();
        }

        /**
         * Returns true for seven guide task types; these start an AddGoldTaskHandler before the
         * jump. Any other value, including null, returns false.
         */
        private boolean isAddGoldTask(String taskType){
            boolean isAddGold = false;
            if ("index_guideXcx".equals(taskType)
                    || "index_guideSign".equals(taskType)
                    || "index_guideXyx".equals(taskType)
                    || "index_guideLottery".equals(taskType)
                    || "index_guideFlop".equals(taskType)
                    || "index_guideIdionsPuzzle".equals(taskType)
                    || "index_guideRecharge".equals(taskType)){
                isAddGold = true;
            }
            LogUtil.logError(logTag,"taskType = " + taskType + " isAddGold = " + isAddGold);
            return isAddGold;
        }

        /**
         * Runs the task action after a 50 ms delay on the main thread. At run time it drops out
         * when the holder has no gold view or the login is no longer valid. Branches: an ad-pop
         * task posts a dialog event, lottery and flop open InnerSplashActivity at positions 2 and
         * 1, idioms switches the home page, recharge does nothing, and any other task plays a
         * reward video.
         */
        private void jumpToTask(final Context context, final MainHeaderTaskBean task, final int taskEntrance ){
            LogUtil.logError(logTag,"start jump --------------------- ");
            MainThreadPoster.postDelayed(new BaseRunnable() {
                @Override
                public void run() {
                    if (userGoldTv == null || !UserUtils.isLoginValid()){
                        return;
                    }
                    LogUtil.logError(logTag,"start run mCoinCount = " + coinCount );
                    if ("index_adPop".equals(task.getTask())) {
                        // An adtype of "1" posts the JL dialog carrying the task's ad gold and ad
                        // task id. Any other adtype posts the TT dialog without them.
                        if ("1".equals(task.getAdtype())){
                            ShowAdDialogEvent event = new ShowAdDialogEvent(true, ShowAdDialogEvent.JL_DIALOG);
                            event.setGold(task.getAdGold());
                            event.setTaskId(task.getAdTaskid());
                            EventBus.getDefault().post(event);
                        }else {
                            EventBus.getDefault().post(new ShowAdDialogEvent(
                                    true, ShowAdDialogEvent.TT_DIALOG));
                        }

                        LogUtil.logError(logTag,"打开弹框  ");
                    } else if ("index_guideLottery".equals(task.getTask())) {
                        if (context == null) {
                            return;
                        }
                        Intent intent = new Intent(context, InnerSplashActivity.class);
                        intent.putExtra(InnerSplashActivity.positionKey, 2);
                        context.startActivity(intent);
                        LogUtil.logError(logTag,"打开大转盘  ");
                    } else if ("index_guideFlop".equals(task.getTask())) {
                        if (context == null) {
                            return;
                        }
                        Intent intent = new Intent(context, InnerSplashActivity.class);
                        intent.putExtra(InnerSplashActivity.positionKey, 1);
                        context.startActivity(intent);
                        LogUtil.logError(logTag,"打开幸运翻牌  ");
                    } else if ("index_guideIdionsPuzzle".equals(task.getTask())) {
                        if (context == null) {
                            return;
                        }
                        EventBus.getDefault().post(new HomeViewPageEvent(HomeViewPageEvent.HOME_CCY_PAGE));
                        LogUtil.logError(logTag,"打开猜成语 ");
                    } else if ("index_guideRecharge".equals(task.getTask())) {
                        if (context == null) {
                            return;
                        }
                        // recharge tasks trigger no action here
                    }
                    else {
                        // For logging, index_video becomes index_tencentVideo when adtype is "1",
                        // and otherwise rewardVideo. Other task names are logged unchanged.
                        String type = task.getTask();
                        if ("index_video".equals(type)) {
                            if("1".equals(task.getAdtype())){
                                type = "index_tencentVideo";
                            }else{
                                type = "rewardVideo";
                            }
                        }
                        if (context == null) {
                            return;
                        }
                        LogUtil.logError(logTag,"打开视频 type = " + type);
                        // The context is cast to Activity, so this branch requires an Activity
                        // context. The video presenter receives the entrance position and the task
                        // id before the video is shown.
                        RewardVideoPresenter adPresenter = RewardVideoPresenter.getInstance((Activity) context);
                        adPresenter.setTaskInfo(taskEntrance, task.getTaskid(), "");
                        adPresenter.setListener(null);
                        adPresenter.showRewardVideoWithCallback(3000, (Activity) context, true);
                    }
                }
            },50);
        }

        /**
         * Builds both animators once. The rotation turns the ball 0 to 360 degrees every 2 s,
         * linearly, and a repeat count of -1 makes it loop forever. The gold animation lifts the
         * "+N" text 60 px in 600 ms.
         */
        private void initAnimators() {
            if (rotateAnimator == null) {
                rotateAnimator = ObjectAnimator
                        .ofFloat(flowCircleIv, "rotation", 0,  360f);
                rotateAnimator.setDuration(2000L);
                rotateAnimator.setInterpolator(new LinearInterpolator());
                rotateAnimator.setRepeatCount(-1);
            }

            if (goldAnimator == null) {
                goldAnimator = ObjectAnimator
                        .ofFloat(animGoldTv, "translationY", 0, -60);
                goldAnimator.setDuration(600L);
                goldAnimator.setInterpolator(new LinearInterpolator());
            }

            // The visibility listener is added outside the null check. It is registered once only
            // because initAnimators runs only from the constructor.
            goldAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                    // The "+N" text is visible only while the animation runs. It is hidden again
                    // at the end, so only the motion shows.
                    animGoldTv.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    animGoldTv.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });
        }

        /**
         * Virtual task links map task names to InnerSplashActivity positions, or, for
         * idionsPuzzle, to a home page switch event; unknown task names do nothing. Any other
         * non-empty link opens WebViewActivity with Url, an empty Title and Task "H5". A null or
         * empty link does nothing.
         */
        private void openLink(Context context , String link){
            if (TaskDispatchUtil.isVirtualTask(link) ){
                String task = TaskDispatchUtil.getTaskName(link);
                if ("wifi_wlaq".equals(task)){
                    Intent intent = new Intent(context, InnerSplashActivity.class);
                    intent.putExtra(InnerSplashActivity.positionKey, 5);
                    context.startActivity(intent);
                }else if ("wifi_sjjs".equals(task)){
                    Intent intent = new Intent(context, InnerSplashActivity.class);
                    intent.putExtra(InnerSplashActivity.positionKey, 6);
                    context.startActivity(intent);
                }else if ("wifi_ljql".equals(task)){
                    Intent intent = new Intent(context, InnerSplashActivity.class);
                    intent.putExtra(InnerSplashActivity.positionKey, 14);
                    context.startActivity(intent);
                }else if ("flop".equals(task)){
                    Intent intent = new Intent(context, InnerSplashActivity.class);
                    intent.putExtra(InnerSplashActivity.positionKey, 1);
                    context.startActivity(intent);
                }else if ("idionsPuzzle".equals(task)){
                    EventBus.getDefault().post(new HomeViewPageEvent(HomeViewPageEvent.HOME_CCY_PAGE));
                }else if ("chouhongbao".equals(task)){
                    Intent intent = new Intent(context, InnerSplashActivity.class);
                    intent.putExtra(InnerSplashActivity.positionKey, 3);
                    context.startActivity(intent);
                }else if ("index_guideLottery".equals(task)){
                    Intent intent = new Intent(context, InnerSplashActivity.class);
                    intent.putExtra(InnerSplashActivity.positionKey, 2);
                    context.startActivity(intent);
                }
            }else {
                if (!TextUtils.isEmpty(link)){
                    Intent intent2 = new Intent(context, WebViewActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("Url", link);
                    bundle.putString("Title", "");
                    bundle.putString("Task", "H5");
                    intent2.putExtras(bundle);
                    context.startActivity(intent2);
                }
            }
        }

        @Override
        public void onClick(View view) {
            // Taps do nothing while logged out, and nothing when the item view has no context.
            if (!UserUtils.isLoggedIn()) {
                return;
            }
            Context context = itemView.getContext();
            if (context == null) {
                return;
            }
            int id = view.getId();
            if (id == R.id.wifi_safe_lay){
                openLink(context,wifiSafeUrl);
            }
            else if (id == R.id.phone_js_lay){
                openLink(context,phoneJsUrl);
            }
            else if (id == R.id.clean_lay){
                openLink(context,cleanUrl);
            }
            else if (id == R.id.free_ll_lay){
                openLink(context,freeUrl);
            }
            else if (id == R.id.withdrawTv){
                Intent intent = new Intent(context, InnerSplashActivity.class);
                intent.putExtra(InnerSplashActivity.positionKey, 10);
                context.startActivity(intent);
            }
            else if (id == R.id.task_lay_left_top){
                if (topTask != null && "limitSignVideo".equals(topTask.getTask())) {
                    EventBus.getDefault().post(new GoldEvent(true, "limitSignVideo",
                            GoldEvent.POSITION_HOME,""));
                }else {
                    handleTaskClick(view,context, topTask, GoldEvent.POSITION_HOME_HEADER_TASK_LEFT_TOP);
                }

                taskLayLeftTop.clearAnimation();
                taskLayLeftTop.setVisibility(View.GONE);
            }
            else if (id == R.id.task_lay_left_bottom){
                if (bottomTask != null && "limitSignVideo".equals(bottomTask.getTask())) {
                    EventBus.getDefault().post(new GoldEvent(true, "limitSignVideo",
                            GoldEvent.POSITION_HOME,""));
                }else {
                    handleTaskClick(view,context,bottomTask, GoldEvent.POSITION_HOME_HEADER_TASK_LEFT_BOTTOM);
                }

                taskLayLeftBottom.clearAnimation();
                taskLayLeftBottom.setVisibility(View.GONE);
            }
            else if (id == R.id.count_down_lay){
                // The reward is formatted by NumberFormatUtils and handed to the binder's callback
                // only when positive. The analytics event is recorded on every tap, even without a
                // reward.
                if (listener != null && flowRewardGold > 0 ){
                    listener.onResult(NumberFormatUtils.formatTrimmed(flowRewardGold));
                }
                AnalyticsHelper.getInstance().trackEventWithUserType(context,"count_click_llq");
            }
            else if (id == R.id.helpTv){
                EventBus.getDefault().post(new HelpEvent(2));
            }
            else if (id == R.id.luckyRedIv){
                Intent intent = new Intent(context, InnerSplashActivity.class);
                intent.putExtra(InnerSplashActivity.positionKey, 3);
                context.startActivity(intent);
            }
            else if (id == R.id.count_down_lay_1){
                Log.e(logTag,"手气红包 mDisableClickLuckCountDownImg = " + luckClickDisabled
                        + " mEnableClickLuckCountDownImg = " + luckClickEnabled);
                if (luckClickDisabled) {
                    ToastUtils.show("今日手气红包领取完毕，请明天再来");
                } else {
                    if (luckClickEnabled) {
                        EventBus.getDefault().post(new GoldEvent(true, "limitSqhb",
                                GoldEvent.POSITION_HOME,""));
                    } else {
                        ToastUtils.show("手气红包冷却中，请稍后再来");
                    }
                }
            }

        }

        /**
         * Ignores taps with no context, no task or an empty task type. Add-gold task types first
         * start an AddGoldTaskHandler reporting to this holder, and every valid task then goes
         * through jumpToTask.
         */
        private void handleTaskClick(View view , Context context , MainHeaderTaskBean task, int taskEntrance){
            if (context == null || task == null || TextUtils.isEmpty(task.getTask())){
                return;
            }
            if (isAddGoldTask(task.getTask())) {
                taskHandler = new AddGoldTaskHandler(context,this);
                taskHandler.start(task);
            }
            jumpToTask(context, task,taskEntrance);
        }

        /**
         * An add-gold request failure posts GetTaskListEvent after 1200 ms. The log line labels
         * the type code as gold.
         */
        @Override
        public void onError(int type, String errMsg) {
            // refresh the task list after a short delay
            MainThreadPoster.postDelayed(new BaseRunnable() {
                @Override
                public void run() {
                    EventBus.getDefault().post(new GetTaskListEvent());
                }
            },1200);
            LogUtil.logError(logTag,"msg = " + errMsg + " gold = " + type);
        }

        @Override
        public void onSuccess(String errMsg) {
            LogUtil.logError(logTag,"errMsg = " + errMsg);
        }

        /**
         * Restarts the countdown from the remainder saved at detach, when one is above zero. The
         * spin resumes only if it was running when the view detached.
         */
        @Override
        public void onViewAttachedToWindow(View v) {
            if (countDownView1 != null && countDownTime > 0){
                countDownView1.start(countDownTime);
            }
            if (rotateResume && !rotateAnimator.isRunning()){
                rotateAnimator.start();
            }
            LogUtil.logError(logTag,"CountDown onViewAttachedToWindow "
                    + " CountDownTime = " + countDownTime);
        }

        /**
         * Saves the countdown remainder in milliseconds and whether the spin was running, then
         * cancels the spin. The next attach uses both to resume.
         */
        @Override
        public void onViewDetachedFromWindow(View v) {
            if (countDownView1 != null){
                countDownTime = countDownView1.getRemainTime();
            }
            rotateResume = rotateAnimator.isRunning();
            rotateAnimator.cancel();
            LogUtil.logError(logTag,"CountDown onViewDetachedFromWindow "
                    + " CountDownTime = " + countDownTime);
        }
    }
}
