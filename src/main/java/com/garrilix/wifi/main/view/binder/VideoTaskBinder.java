/*
 * Binds a rewarded-video task row: a title, a watched/total progress bar with counter text, a
 * description, an action button and an icon. onBindViewHolder copies the server status, cooldown
 * state and rand_str onto the holder. The row's click handler reads only those fields to choose
 * between a cooldown toast, playing a reward video through RewardVideoPresenter, opening
 * InnerSplashActivity, or a finished toast. Each bind must therefore refresh all three fields
 * before the row is tapped.
 */
package com.garrilix.wifi.main.view.binder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.garrilix.AppApplication;
import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.HomeRewardVideoTaskEvent;
import com.garrilix.wifi.bean.VideoTaskInfo;
import com.garrilix.wifi.main.activity.InnerSplashActivity;
import com.garrilix.wifi.utils.LogUtil;
import com.garrilix.wifi.utils.TimeFormatUtils;
import com.garrilix.wifi.utils.ToastUtils;
import com.garrilix.wifi.utils.UserUtils;

import me.drakeet.multitype.ItemViewBinder;

import unnamed.RewardVideoPresenter;

public class VideoTaskBinder extends ItemViewBinder<VideoTaskInfo, VideoTaskBinder.VideoTaskViewHolder> {

    @NonNull
    @Override
    protected VideoTaskViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new VideoTaskViewHolder(inflater.inflate(R.layout.video_task_view, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull VideoTaskViewHolder holder, @NonNull VideoTaskInfo item) {

        if (item == null || item.getData() == null) {
            return;
        }

        // Kept for showVideoAd, which hands it to the presenter together with the task position.
        holder.randStr = item.getData().getRand_str();

        String money = item.getData().getMoney();
        // Null or empty money shows the plain title. Otherwise the money is put into the
        // video_task string and parsed as HTML so the resource can style the amount, and a null
        // context leaves the title as it was.
        if (TextUtils.isEmpty(money)) {
            holder.titleTv.setText(item.getData().getTitle());
        } else {
            Context context = holder.itemView.getContext();
            if (context != null) {
                holder.titleTv.setText(Html.fromHtml(context.getString(R.string.video_task, money)));
            }
        }

        int maxProgress = item.getData().getVideo_total();
        int currentProgress = item.getData().getVideo_num();
        // The bar changes only for a positive total with a count not above it: 3 of 5 sets max 5
        // and progress 3, while 6 of 5 or a total of 0 leaves the bar as last set. The counter
        // text is written in every case, for example "6/5".
        if (maxProgress > 0 && currentProgress <= maxProgress) {
            holder.progressBar.setMax(maxProgress);
            holder.progressBar.setProgress(currentProgress);
        }
        holder.desTv.setText(currentProgress + "/" + maxProgress);
        holder.tips.setText(item.getData().getDescribe());

        int remainTime = item.getData().getRemain_time();
        // The remaining time is in seconds and is multiplied to milliseconds for formatting, so 90
        // becomes formatDuration(90000). Values above 1 mark the row as cooling down and show that
        // text at 13sp. Values of 0 or 1 show the server's button name at 11sp. The text is set
        // once per bind and does not tick here.
        if (remainTime > 1) {
            holder.isCountingDown = true;
            holder.button.setTextSize(13f);
            holder.button.setText(TimeFormatUtils.formatDuration(remainTime * 1000));
        } else {
            holder.isCountingDown = false;
            holder.button.setTextSize(11f);
            holder.button.setText(item.getData().getBtn_name());
        }

        holder.status = item.getData().getStatus();
        // Status 2 and every other value get the same disabled background; only the click handler
        // tells them apart.
        if (holder.status == 1) {
            holder.button.setBackgroundResource(R.drawable.selector_video_task);
        } else if (holder.status == 2) {
            holder.button.setBackgroundResource(R.drawable.task_btn_main_disable);
        } else {
            holder.button.setBackgroundResource(R.drawable.task_btn_main_disable);
        }

        // Same GIF or plain split as the category icon, loaded with the application context.
        if (item.getData().getIcon() != null && item.getData().getIcon().endsWith(".gif")) {
            LogUtil.logError("imageUrl", "gif imageUrl = " + item.getData().getIcon());
            Glide.with(AppApplication.getContext())
                    .asGif().apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE)).apply(new RequestOptions().format(DecodeFormat.PREFER_ARGB_8888)).load(item.getData().getIcon())
                    .into(holder.iconIv);
        } else {
            Glide.with(AppApplication.getContext())
                    .load(item.getData().getIcon())
                    .into(holder.iconIv);
        }
        LogUtil.logError("VideoTaskItemViewBinder", "maxProgress = " + maxProgress +
                " currentProgress = " + currentProgress + " remainTime = " + remainTime);
    }

    static class VideoTaskViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private int status;
        private boolean isCountingDown;
        private String randStr;
        private TextView desTv, tips, button, titleTv;
        private ImageView iconIv;
        private ProgressBar progressBar;

        VideoTaskViewHolder(@NonNull View itemView) {
            super(itemView);
            LinearLayout videoAdLay = itemView.findViewById(R.id.videoAdLay);
            iconIv = itemView.findViewById(R.id.iconIv);
            titleTv = itemView.findViewById(R.id.titleTv);
            desTv = itemView.findViewById(R.id.desTv);
            tips = itemView.findViewById(R.id.tips);
            button = itemView.findViewById(R.id.button);
            progressBar = itemView.findViewById(R.id.progress);
            itemView.setOnClickListener(this);
        }

        private void showVideoAd(Context context) {
            LogUtil.logError("VideoTaskItemViewBinder", "--showVideoAd--调用激励视频");
            // A logged-out user gets no feedback; the click simply ends here.
            if (!UserUtils.isLoggedIn()) {
                return;
            }
            // The cast requires the row's context to be an Activity.
            Activity activity = (Activity) context;
            RewardVideoPresenter videoPresenter = RewardVideoPresenter.getInstance(activity);
            // Task info is set before the video is shown, and with a null listener the presenter
            // reports nothing back to this row.
            videoPresenter.setTaskInfo(HomeRewardVideoTaskEvent.POSITION_FLOW_REWARD_TASK, randStr, "");
            videoPresenter.setListener(null);
            videoPresenter.showRewardVideoWithCallback(12000, activity, true);
        }

        @Override
        public void onClick(View view) {

            if (itemView == null) {
                return;
            }

            Context context = itemView.getContext();

            if (context == null) {
                return;
            }

            // The cooldown check comes first, so even a status 1 row will not play while its
            // countdown is shown.
            if (isCountingDown) {
                ToastUtils.showToast("视频冷却中，请稍后再来", 5000);
                return;
            }

            // Status 1 plays a video, and status 2 opens InnerSplashActivity at position 10. Any
            // other status shows the finished toast.
            if (status == 1) {
                showVideoAd(context);
            } else if (status == 2) {
                Intent intent = new Intent(context, InnerSplashActivity.class);
                intent.putExtra(InnerSplashActivity.positionKey, 10);
                context.startActivity(intent);
            } else {
                ToastUtils.showToast("今天任务已经完成，明日再来");
            }
        }
    }
}
