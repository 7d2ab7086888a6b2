/*
 * Binds home task list entries to a row with an icon, title, reward, countdown and action button,
 * and on click sends the user to a screen chosen from the task URL. onBindViewHolder copies the
 * item's fields into the holder, because onClick reads only those holder fields and the bean.
 * position and listener come from the binder's constructor, so every row gets the same values. The
 * click path checks whether the URL is a virtual task and dispatches by its name; otherwise it
 * opens one of several app deep-link schemes or falls back to WebViewActivity. After routing, the
 * task id is passed to the listener's onFailed.
 */
package com.garrilix.wifi.main.view.binder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.garrilix.AppApplication;
import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.GoldEvent;
import com.garrilix.wifi.bean.HomeTask;
import com.garrilix.wifi.main.activity.DispatchActivity;
import com.garrilix.wifi.utils.AppLauncher;
import com.garrilix.wifi.utils.LogUtil;
import com.garrilix.wifi.utils.TaskDispatchUtil;
import com.garrilix.wifi.utils.TimeFormatUtils;
import com.garrilix.wifi.utils.ToastUtils;
import com.garrilix.wifi.web.WebViewActivity;

import com.orhanobut.hawk.Hawk;

import java.net.URLDecoder;

import me.drakeet.multitype.ItemViewBinder;

import unnamed.LoadCallback;
import unnamed.RewardVideoPresenter;

public class HomeTaskItemViewBinder extends ItemViewBinder<HomeTask.DataBean.ListBean, HomeTaskItemViewBinder.HomeTaskViewHolder> {

    /**
     * The same value is given to every holder and sent to WebViewActivity under the "position"
     * key.
     */
    private int position;
    private LoadCallback listener;

    public HomeTaskItemViewBinder(LoadCallback listener, int position) {
        this.position = position;
        this.listener = listener;
    }

    @NonNull
    @Override
    protected HomeTaskViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new HomeTaskViewHolder(inflater.inflate(R.layout.home_task_layout, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull HomeTaskViewHolder holder, @NonNull HomeTask.DataBean.ListBean item) {
        if (item == null) {
            return;
        }
        // The Hawk entries are overwritten on every bind of a matching row, so the last bound
        // row's times value is the one stored.
        if ("tencentDownload".equals(TaskDispatchUtil.getTaskName(item.getUrl()))) {
            Hawk.put("key_sdk_app_times", item.getTimes());
        }

        if ("tencentVideo".equals(TaskDispatchUtil.getTaskName(item.getUrl()))) {
            Hawk.put("key_sdk_video_times", item.getTimes());
        }

        // Background by place in the group: a row that is both first and last gets the fully
        // rounded shape, a first row gets the top-rounded shape, and every other row, including a
        // last row, gets plain white.
        if (item.isFirst() && item.isLast()) {
            holder.rootLayout.setBackgroundResource(R.drawable.bg_shape_white);
        } else if (item.isFirst()) {
            holder.rootLayout.setBackgroundResource(R.drawable.bg_shape_white_top);
        } else {
            holder.rootLayout.setBackgroundColor(Color.parseColor("#ffffff"));
        }
        holder.position = this.position;
        holder.listener = this.listener;
        holder.bean = item;
        holder.taskId = item.getTask_id();
        holder.viewTime = item.getViewTime();
        // An empty reward becomes "0" here, so DispatchActivity always gets a non-empty reward
        // string.
        holder.rewardGold = TextUtils.isEmpty(item.getRewardGold()) ? "0" : item.getRewardGold();
        holder.url = item.getUrl();
        holder.taskTitle = item.getTitle();
        holder.times = item.getTodaySteps();
        holder.hasGot = item.isHasGotStepRed();
        String iconUrl = item.getIcon();
        // A ".gif" suffix selects GIF decoding with ARGB_8888 and resource-only disk caching. The
        // application context ties the load to the application's lifecycle rather than to the
        // activity's.
        if (iconUrl != null && iconUrl.endsWith(".gif")) {
            LogUtil.logError("iconUrl", "gif iconUrl = " + iconUrl);
            Glide.with(AppApplication.getContext())
                    .asGif()
                    .apply(new RequestOptions().format(DecodeFormat.PREFER_ARGB_8888))
                    .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                    .load(item.getIcon())
                    .into(holder.icon);
        } else {
            Glide.with(AppApplication.getContext())
                    .load(item.getIcon())
                    .into(holder.icon);
        }

        holder.titleView.setText(item.getTitle());
        holder.detailContent.setText(item.getContent());
        holder.button.setText(item.getBtnContent());
        // An empty or "0" reward hides the reward icon and clears the number, so recycled rows
        // show no leftover reward.
        if (TextUtils.isEmpty(item.getRewardGold()) || "0".equals(item.getRewardGold())) {
            holder.goldNumber.setText("");
            holder.rewardIcon.setVisibility(View.GONE);
        } else {
            holder.rewardIcon.setVisibility(View.VISIBLE);
            holder.goldNumber.setText(item.getRewardGold());
            Glide.with(holder.itemView.getContext()).load(item.getRewardIcon()).into(holder.rewardIcon);
        }
        if (item.isHideDivider()) {
            holder.divider.setVisibility(View.GONE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
        }
        // The row counts as claimed when both counts are non-zero and times has reached maxTimes,
        // or when the step reward was already taken. For example, times 3 and maxTimes 3 is
        // claimed, while times 0 and maxTimes 0 is not.
        if ((item.getTimes() != 0 && item.getMaxTimes() != 0 && item.getTimes() >= item.getMaxTimes())
                || item.isHasGotStepRed()) {
            holder.countdownView.setVisibility(View.GONE);
            holder.countDownTips.setVisibility(View.GONE);
            holder.buttonLayout.setVisibility(View.VISIBLE);
            holder.button.setText("已领取");
            holder.button.setBackgroundResource(R.drawable.task_btn_main_disable);
        } else {
            holder.button.setBackgroundResource(R.drawable.selector_main_app_task);
        }
        // The countdown is in seconds and is turned into milliseconds for formatting, so 90
        // becomes 90000. This block runs after the claimed block, so a positive countdown on an
        // item that is not yet claimed hides the button layout again.
        if (item.getCountdown() > 0 && !item.isHasGotStepRed()) {
            holder.countdownView.setVisibility(View.VISIBLE);
            holder.countDownTips.setVisibility(View.VISIBLE);
            holder.buttonLayout.setVisibility(View.GONE);
            holder.countdownView.setText(TimeFormatUtils.formatTime(item.getCountdown() * 1000));
        } else {
            holder.buttonLayout.setVisibility(View.VISIBLE);
            holder.countdownView.setVisibility(View.GONE);
            holder.countDownTips.setVisibility(View.GONE);
        }
        // When both counts are zero, the button is forced visible last, which overrides any
        // countdown set above.
        if (item.getTimes() == 0 && item.getMaxTimes() == 0) {
            holder.countdownView.setVisibility(View.GONE);
            holder.countDownTips.setVisibility(View.GONE);
            holder.buttonLayout.setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(item.getContent2())) {
            holder.buttonTips.setVisibility(View.VISIBLE);
            holder.buttonTips.setText(item.getContent2());
        } else {
            holder.buttonTips.setVisibility(View.GONE);
        }
    }

    static class HomeTaskViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private HomeTask.DataBean.ListBean bean;
        private String rewardGold;
        private String url;
        private String taskTitle;
        private String taskId;
        private int viewTime;
        private boolean hasGot;
        private int position;
        private int times;
        private LoadCallback listener;
        private ImageView icon;
        private TextView button;
        public TextView countdownView;
        private TextView buttonTips;
        private TextView detailContent;
        private TextView titleView;
        private ImageView rewardIcon;
        private View divider;
        private TextView goldNumber;
        private LinearLayout buttonLayout;
        private View rootLayout;
        private TextView countDownTips;

        HomeTaskViewHolder(@NonNull View itemView) {
            super(itemView);
            this.icon = itemView.findViewById(R.id.icon);
            this.button = itemView.findViewById(R.id.button);
            this.buttonTips = itemView.findViewById(R.id.button_tips);
            this.buttonLayout = itemView.findViewById(R.id.button_lay);
            this.divider = itemView.findViewById(R.id.divider);
            this.detailContent = itemView.findViewById(R.id.detail_content);
            this.titleView = itemView.findViewById(R.id.title);
            this.rewardIcon = itemView.findViewById(R.id.rewardIconIV);
            this.countDownTips = itemView.findViewById(R.id.count_down_view_tips);
            this.goldNumber = itemView.findViewById(R.id.taskGoldNumberTV);
            this.countdownView = itemView.findViewById(R.id.tv_time);
            this.rootLayout = itemView.findViewById(R.id.root_lay);
            itemView.setOnClickListener(this);
        }

        /**
         * Shows a reward video for the home position with the listener cleared, so no result comes
         * back to this holder.
         */
        private void showRewardAd(Activity context) {
            RewardVideoPresenter mRewardVideoPresenter = RewardVideoPresenter.getInstance(context);
            mRewardVideoPresenter.setTaskInfo(GoldEvent.POSITION_HOME, "", "");
            mRewardVideoPresenter.setListener(null);
            mRewardVideoPresenter.showRewardVideoWithCallback(9000, context, true);
        }

        // Returns the decoded value of the "url=" parameter from the query string
        private String extractUrlParam(String param) {
            if (TextUtils.isEmpty(param)) {
                return "";
            }
            String str = param.substring(param.indexOf('?') + 1);
            if (TextUtils.isEmpty(str)) {
                return "";
            }
            String[] parms = str.split("&");
            if (parms == null) {
                return "";
            }
            for (int i = 0; i < parms.length; i++) {
                String parm = parms[i];
                if (!TextUtils.isEmpty(parm) && parm.startsWith("url=")) {
                    return URLDecoder.decode(parm.substring(4));
                }
            }
            return "";
        }

        @Override
        public void onClick(View v) {
            if (itemView == null) {
                return;
            }
            Context context = itemView.getContext();
            // Clicks are ignored while the countdown is shown
            if (context != null && countdownView != null && countdownView.getVisibility() != View.VISIBLE) {
                if (TaskDispatchUtil.isVirtualTask(url)) {
                    String taskName = TaskDispatchUtil.getTaskName(url);
                    LogUtil.logDebug("HomeTaskItemViewBinder", "-----" + taskName + "-----");
                    // This prefix is checked before any task name, so a virtual URL with it never
                    // reaches the name-based branches below.
                    if (!TextUtils.isEmpty(url) && url.startsWith("openapp.jdmobile:")) {
                        // If the target package is installed, the URL is opened in it; otherwise a
                        // reward video is shown instead.
                        if (AppLauncher.isAppInstalled(context, "com.jingdong.app.mall")) {
                            AppLauncher.openUriOrApp(context, "com.jingdong.app.mall", url);
                            LogUtil.logError("HomeTaskItemViewBinder", "JD mUrl = " + url);
                        } else {
                            showRewardAd((Activity) context);
                            LogUtil.logError("HomeTaskItemViewBinder", "is not install JD app");
                        }
                    } else if ("rewardVideo".equals(taskName)) {
                        showRewardAd((Activity) context);
                    } else if (taskName.contains("appInstall")) {
                        // An empty URL returns here, before the listener call at the end of
                        // onClick.
                        if (TextUtils.isEmpty(url)){
                            return;
                        }
                        if (hasGot){
                            ToastUtils.showToast("任务已经领取");
                        }
                        // Only a bean with no reward gold is marked claimed in place. Because the
                        // bean itself is updated, a later rebind shows the claimed button through
                        // isHasGotStepRed.
                        if (bean != null && TextUtils.isEmpty(bean.getRewardGold())) {
                            bean.setBtnContent("已领取");
                            bean.setHasGotStepRed(true);
                            hasGot = true;
                            button.setText("已领取");
                            button.setBackgroundResource(R.drawable.task_btn_main_disable);
                        }
                        // The extracted target may be "", and the catch stops any exception from
                        // parsing it or starting the activity from escaping the click handler.
                        String urlParm = extractUrlParam(url);
                        LogUtil.logError("HomeTaskItemViewBinder", "url =" + urlParm);
                        try {
                            Intent intent = new Intent();
                            intent.setAction("android.intent.action.VIEW");
                            Uri content_url = Uri.parse(urlParm);
                            intent.setData(content_url);
                            context.startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        // Any other virtual task name goes to DispatchActivity with the holder's
                        // reward gold and the home position.
                        DispatchActivity.startDispatchWithPosition(context, taskName, rewardGold, GoldEvent.POSITION_HOME);
                    }
                } else if (!TextUtils.isEmpty(url) && (url.startsWith("tbopen://") || url.startsWith("tmall://")
                        || url.startsWith("taobao://") || url.startsWith("m.taobao.com"))) {
                    // Same open-or-reward-video rule as above, for URLs with one of these shop
                    // schemes or that host prefix.
                    if (AppLauncher.isAppInstalled(context, "com.taobao.taobao")) {
                        AppLauncher.openUriOrApp(context, "com.taobao.taobao", url);
                        LogUtil.logError("HomeTaskItemViewBinder", "taobao mUrl = " + url);
                    } else {
                        showRewardAd((Activity) context);
                        LogUtil.logError("HomeTaskItemViewBinder", "is not install taobao app");
                    }
                } else {
                    // Non-virtual URLs open in WebViewActivity with the title, view time, claimed
                    // flag and position stored at bind time.
                    Intent intent = new Intent(context, WebViewActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("Url", url);
                    bundle.putString("Title", taskTitle);
                    bundle.putString("Task", "cashRed");
                    bundle.putInt("ViewTime", viewTime);
                    bundle.putBoolean("HasGot", hasGot);
                    bundle.putInt("position", position);
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                }
                // This runs after every routed click except the early returns in the appInstall
                // branch, and reports the task id through the listener's onFailed.
                if (taskId != null && !TextUtils.isEmpty(taskId) && listener != null) {
                    listener.onFailed(taskId);
                    LogUtil.logDebug("HomeTaskItemViewBinder", "--mTaskId = " + taskId);
                }
            }
        }
    }
}
