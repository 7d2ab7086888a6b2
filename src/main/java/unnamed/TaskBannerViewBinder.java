/*
 * Binds task-banner entries in a multi-type RecyclerView list and routes taps on a row to the
 * matching destination. onBindViewHolder copies each BannerAdInfo's fields into the holder, loads
 * icons with Glide, records some task counts in Hawk and decides whether the row shows a claimed
 * button, a countdown or the action button. The holder's click handler uses only those copied
 * fields. Virtual tasks go to a reward video, an external link or DispatchActivity; Taobao links
 * open the app or fall back to a reward video; other URLs open WebViewActivity.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import com.garrilix.wifi.bean.BannerAdInfo;
import com.garrilix.wifi.bean.GoldEvent;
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

/**
 * 任务条目ViewBinder
 */

public class TaskBannerViewBinder extends ItemViewBinder<BannerAdInfo, TaskBannerViewBinder.TaskBannerViewHolder> {

    /**
     * Copied into every holder on bind, so all rows share the same listener and position value.
     */
    private LoadCallback listener;
    private int position;

    @NonNull
    @Override
    protected TaskBannerViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater,
                                                      @NonNull ViewGroup viewGroup) {
        // attachToRoot is false because RecyclerView attaches item views itself.
        View root = inflater.inflate(R.layout.wifi_task_banner_layout, viewGroup, false);
        return new TaskBannerViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull TaskBannerViewHolder holder,
                                    @NonNull BannerAdInfo item) {
        // A null item leaves the recycled holder showing its previous content.
        if (item == null) {
            return;
        }
        //腾讯应用数量
        if ("tencentDownload".equals(TaskDispatchUtil.getTaskName(item.getUrl()))) {
            // The task name is derived from the item URL, and each bind of such an item overwrites
            // the stored count with its times value.
            Hawk.put("key_sdk_app_times", item.getTimes());
        }

        //腾讯视频数量
        if ("tencentVideo".equals(TaskDispatchUtil.getTaskName(item.getUrl()))) {
            Hawk.put("key_sdk_video_times", item.getTimes());
        }

        //赋值
        holder.position = position;
        holder.listener = listener;
        holder.adInfo = item;
        holder.taskId = item.getTask_id();
        holder.viewTime = item.getViewTime();
        // An empty reward becomes "0" in the holder, and that value is what a click passes to
        // DispatchActivity.
        holder.rewardGold = TextUtils.isEmpty(item.getRewardGold()) ? "0" : item.getRewardGold();
        holder.url = item.getUrl();
        holder.title = item.getTitle();
        holder.hasGot = item.isHasGot();

        String url = item.getIcon();
        // Only URLs ending in .gif are loaded as animated GIFs, decoded as ARGB_8888 and
        // disk-cached as decoded resources. Using the application context keeps the request
        // independent of the row's lifecycle.
        if (url != null && url.endsWith(".gif")) {
            // 加载 Gif 图
            LogUtil.logError("iconUrl", "gif iconUrl = " + url);
            Glide.with(AppApplication.getContext())
                    .asGif()
                    .apply(new RequestOptions().format(DecodeFormat.PREFER_ARGB_8888))
                    .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                    .load(item.getIcon()).into(holder.iconView);
        } else {
            Glide.with(AppApplication.getContext()).load(item.getIcon()).into(holder.iconView);
        }
        holder.titleView.setText(item.getTitle());
        holder.detailView.setText(item.getContent());
        holder.buttonView.setText(item.getBtnContent());

        // The reward icon and amount appear only for a non-empty reward other than "0".
        if(!TextUtils.isEmpty(item.getRewardGold()) && !"0".equals(item.getRewardGold())){
            //有金币奖励，显示小金币图标
            holder.rewardIconView.setVisibility(View.VISIBLE);
            //显示金币
            holder.rewardGoldView.setText(item.getRewardGold());
            //解析图片
            Glide.with(holder.itemView.getContext()).load(item.getRewardIcon()).into(holder.rewardIconView);
        }else{
            //无金币，则隐藏小金币图标，并隐藏金币奖励字段
            holder.rewardGoldView.setText("");
            // The icon must be hidden explicitly because recycled rows may have shown it for an
            // earlier item.
            holder.rewardIconView.setVisibility(View.GONE);
        }

        // 列表条目分割线
        holder.divider.setVisibility(View.GONE);
        // 设置条目按钮是否显示
        //判断是否完成或已领取按钮
        if ((item.getTimes() != 0 && item.getMaxTimes() != 0 && item.getTimes() >= item.getMaxTimes()) || item.isHasGot()) {
            // A row counts as claimed when times has reached a non-zero maxTimes, or when hasGot
            // is set. For example, times 3 and maxTimes 3 mark it claimed, while maxTimes 0 never
            // does.
            holder.timeView.setVisibility(View.GONE);
            holder.countDownTips.setVisibility(View.GONE);
            holder.buttonLayout.setVisibility(View.VISIBLE);
            holder.buttonView.setText("已领取");
            holder.buttonView.setBackgroundResource(R.drawable.task_btn_main_disable);
        } else {
            // Rows are recycled, so the enabled background has to be restored for unclaimed items.
            holder.buttonView.setBackgroundResource(R.drawable.selector_main_app_task);
        }

        // 判断是否显示倒计时
        if (item.getCountdown() > 0 && !item.isHasGot()) {
            // This overrides the claimed layout above whenever countdown is positive and hasGot is
            // false. A countdown of 90 is formatted from 90000 ms.
            holder.timeView.setVisibility(View.VISIBLE);
            holder.countDownTips.setVisibility(View.VISIBLE);
            holder.buttonLayout.setVisibility(View.GONE);
            holder.timeView.setText(TimeFormatUtils.formatCountdown(item.getCountdown() * 1000));
        } else {
            holder.buttonLayout.setVisibility(View.VISIBLE);
            holder.timeView.setVisibility(View.GONE);
            holder.countDownTips.setVisibility(View.GONE);
        }
        //次数与上限都为0时不显示倒计时
        if (item.getTimes() == 0 && item.getMaxTimes() == 0) {
            // Runs last, so when times and maxTimes are both 0 it hides even a positive countdown
            // and shows the button.
            holder.timeView.setVisibility(View.GONE);
            holder.countDownTips.setVisibility(View.GONE);
            holder.buttonLayout.setVisibility(View.VISIBLE);
        }

        // Tips are hidden on every bind.
        holder.buttonTips.setVisibility(View.GONE);
    }


    /**
     * Holds the views of one row plus a copy of the bound item's fields, which onClick uses
     * instead of reading adapter data again.
     */
    static class TaskBannerViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private String taskId;
        private String rewardGold;
        private String url;
        private String title;
        /**
         * Forwarded to WebViewActivity as ViewTime.
         */
        private int viewTime;
        private boolean hasGot;
        /**
         * Forwarded to WebViewActivity under the key "position".
         */
        private int position;
        private LoadCallback listener;
        private BannerAdInfo adInfo;
        private ImageView iconView;
        private TextView titleView;
        private TextView detailView;
        private TextView buttonView;
        private TextView buttonTips;
        private LinearLayout buttonLayout;
        private View divider;
        private ImageView rewardIconView;
        private TextView rewardGoldView;
        private TextView countDownTips;
        public TextView timeView;


        /**
         * Views are looked up once per holder, and the whole row is clickable.
         */
        TaskBannerViewHolder(@NonNull View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.icon);
            buttonView = itemView.findViewById(R.id.button);
            buttonTips = itemView.findViewById(R.id.button_tips);
            buttonLayout = itemView.findViewById(R.id.button_lay);
            divider = itemView.findViewById(R.id.divider);
            detailView = itemView.findViewById(R.id.detail_content);
            titleView = itemView.findViewById(R.id.title);
            rewardIconView = itemView.findViewById(R.id.rewardIconIV);
            countDownTips = itemView.findViewById(R.id.count_down_view_tips);
            rewardGoldView = itemView.findViewById(R.id.taskGoldNumberTV);
            timeView = itemView.findViewById(R.id.tv_time);
            itemView.setOnClickListener(this);
        }


        /**
         * Uses the presenter from getInstance with home-position task info and no listener, so
         * this call handles no playback result itself.
         */
        private void showRewardAd(Activity activity){
            RewardVideoPresenter presenter = RewardVideoPresenter.getInstance(activity);

            presenter.setTaskInfo(GoldEvent.POSITION_HOME, "", "");
            presenter.setListener(null);
            presenter.showRewardVideoWithCallback(9000,activity,true);
        }


        private String extractUrl(String value){
            if(TextUtils.isEmpty(value)){
                return "";
            }
            value = value.substring(value.indexOf('?') + 1);
            if(TextUtils.isEmpty(value)){
                return "";
            }
            String[] params = value.split("&");
            if(params != null){
                for(int i =0;i<params.length;i++){
                    String result = params[i];
                    if(!TextUtils.isEmpty(result)
                            && result.startsWith("url=")){
                        String r = URLDecoder.decode(result.substring("url=".length()));
                        return r;
                    }
                }
            }
            return "";
        }

        @Override
        public void onClick(View v) {
            // Bails out when there is no context or time view, since every branch below needs
            // them.
            if(itemView == null){
                return;
            }
            Context context = itemView.getContext();
            if (context == null || timeView == null) {
                return;
            }
            // While the countdown is visible a tap does nothing, and no listener report is made.
            if (timeView.getVisibility() != View.VISIBLE) {
                if (TaskDispatchUtil.isVirtualTask(url)) {
                    String task = TaskDispatchUtil.getTaskName(url);
                    LogUtil.logDebug("HomeTaskItemViewBinder", "-----" + task + "-----");
                    // Both reward-video paths cast the context, so this holder must be bound
                    // inside an Activity.
                    if ("rewardVideo".equals(task)) {
                        //视频
                        showRewardAd((Activity)context);
                    } else if (task.contains("appInstall")) {
                        // For app-install tasks hasGot only triggers a toast, and the link still
                        // opens.
                        if (TextUtils.isEmpty(url)) {
                            return;
                        }
                        if (hasGot) {
                            ToastUtils.showToast("任务已经领取");
                        }
                        // The row is marked claimed locally, in both the item and the button, only
                        // when the item has no reward gold.
                        if (adInfo != null && TextUtils.isEmpty(adInfo.getRewardGold())) {
                            adInfo.setBtnContent("已领取");
                            adInfo.setHasGot(true);
                            hasGot = true;
                            buttonView.setText("已领取");
                            buttonView.setBackgroundResource(R.drawable.task_btn_main_disable);
                        }
                        // The real destination is the decoded "url" parameter, not the task URL
                        // itself.
                        String mUrl = extractUrl(url);
                        LogUtil.logError("HomeTaskItemViewBinder", "url =" + mUrl);
                        // 打开链接
                        try {
                            // Failures such as no activity handling the URI are caught and
                            // printed, so a bad link leaves the screen unchanged.
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_VIEW);
                            Uri contentUrl = Uri.parse(mUrl);
                            intent.setData(contentUrl);
                            context.startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        // Any other virtual task is opened by name, with the reward string and the
                        // home position.
                        DispatchActivity.startDispatchWithPosition(context, task, rewardGold, GoldEvent.POSITION_HOME);
                    }
                } else {
                    // Taobao deep links are matched by scheme, and "m.taobao.com" is matched as a
                    // bare prefix without a scheme.
                    if(!TextUtils.isEmpty(url) && (url.startsWith("tbopen://")
                            || url.startsWith("tmall://")  || url.startsWith("taobao://") || url.startsWith("m.taobao.com"))){
                        //这里是电商广告调用
                        //需要先判断有没有安装淘宝
                        if(AppLauncher.isAppInstalled(context,"com.taobao.taobao")){
                            //如果安装了，则尝试直接跳入淘宝
                            AppLauncher.openUriOrApp(context,"com.taobao.taobao",url);
                            // Logged after the launch attempt, whatever its outcome.
                            LogUtil.logError("HomeTaskItemViewBinder","taobao mUrl = " + url);
                        }else{
                            //如果没有安装，则走激励视频
                            showRewardAd((Activity)context);
                            LogUtil.logError("HomeTaskItemViewBinder","is not install taobao app");
                        }
                    }
                     else {
                        // The extras keys "Url", "Title", "Task", "ViewTime", "HasGot" and
                        // "position" are what WebViewActivity receives. Task is always "H5AD" on
                        // this path.
                        Intent intent = new Intent(context, WebViewActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("Url", url);
                        bundle.putString("Title", title);
                        bundle.putString("Task", "H5AD");
                        bundle.putInt("ViewTime", viewTime);
                        bundle.putBoolean("HasGot", hasGot);
                        bundle.putInt("position", position);
                        intent.putExtras(bundle);
                        context.startActivity(intent);
                    }
                }
                // Reached after every tap without a countdown except an app-install task with an
                // empty URL. The task id is reported through onFailed only when it is non-empty
                // and a listener is set.
                if (taskId != null && !TextUtils.isEmpty(taskId)) {
                    if (listener != null) {
                        listener.onFailed(taskId);
                        LogUtil.logDebug("HomeTaskItemViewBinder", "--mTaskId = " + taskId);
                    }
                }
            }
        }
    }
}
