/*
 * Shows a reward-video task card and acts on taps according to the state last pushed into it.
 * setVideoTaskInfo fills the icon, title, progress and button from VideoTaskInfo, and it stores
 * the token, cooldown flag and status that onClick reads later. A tap during cooldown only shows a
 * toast. Otherwise, status 1 asks RewardVideoPresenter to show a video for logged-in users, and
 * other statuses show toasts. Until setVideoTaskInfo has run, status is 0 and cooldown is false,
 * so a tap shows the task-finished toast.
 */
package com.garrilix.wifi.main.view.binder;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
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
import com.garrilix.wifi.utils.LogUtil;
import com.garrilix.wifi.utils.TimeFormatUtils;
import com.garrilix.wifi.utils.ToastUtils;
import com.garrilix.wifi.utils.UserUtils;

import unnamed.RewardVideoPresenter;

public class VideoTaskView extends FrameLayout implements View.OnClickListener {

    private LinearLayout adLayout;
    private ImageView iconView;
    private TextView titleView;
    private TextView descView;
    private TextView buttonView;

    private ProgressBar progressBar;


    private Context context;

    private boolean inCooldown;
    private int taskStatus;
    private String randToken;


    public VideoTaskView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoTaskView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(final Context context) {
        this.context = context;
        // Inflated without a parent and then attached with addView, so the layout becomes a child
        // of this FrameLayout.
        final View view = View.inflate(context, R.layout.video_task_view, null);
        adLayout = (LinearLayout) view.findViewById(R.id.videoAdLay);
        iconView = (ImageView) view.findViewById(R.id.iconIv);
        titleView = (TextView) view.findViewById(R.id.titleTv);
        descView = (TextView) view.findViewById(R.id.desTv);
        buttonView = (TextView) view.findViewById(R.id.button);
        progressBar = (ProgressBar) view.findViewById(R.id.progress);
        addView(view);
        // Only the ad layout listens, so taps elsewhere on the card do nothing.
        adLayout.setOnClickListener(this);
    }

    private void showVideoAd(Context context) {
        LogUtil.logError("VideoTaskItemViewBinder",
                "--showVideoAd--" + "调用激励视频");
        if (null != context) {
            // Users who are not logged in get no video; the tap then produces only the log line.
            if (UserUtils.isLogin()) {
                Activity activity = (Activity) context;
                RewardVideoPresenter presenter = RewardVideoPresenter.getInstance(activity);
                // Passes the token saved by the last setVideoTaskInfo, which is null if none has
                // run.
                presenter.setTaskInfo(HomeRewardVideoTaskEvent.POSITION_FLOW_REWARD_TASK, randToken, "");
                presenter.setListener(null);
                presenter.showRewardVideoWithCallback(13_000, activity, true);
            }

        }
    }

    @Override
    public void onClick(View view) {
        // Cooldown is checked first, so it overrides any status.
        if (inCooldown) {
            ToastUtils.showToast("视频冷却中，请稍后再来", 5_000);
            return;
        }
        // Status 1 plays the video, 2 shows a short toast, and any other value, including the
        // default 0, shows a toast saying today's task is done.
        if (taskStatus == 1) {
            showVideoAd(context);
        } else if (taskStatus == 2) {
            ToastUtils.showShort("去提现");
        } else {
            ToastUtils.showShort("今天任务已经完成，明日再来");
        }

    }

    public void setVideoTaskInfo(VideoTaskInfo videoTaskInfo) {
        if (videoTaskInfo == null || videoTaskInfo.getData() == null) {
            return;
        }
        Context context = getContext();
        // If the activity is destroyed or finishing, the method returns here, before the token,
        // text, progress, cooldown or status are updated.
        if (context != null && context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity.isDestroyed() || activity.isFinishing()) {
                return;
            }
            // Icons ending in .gif (case-sensitive) load as animated GIFs with resource disk
            // caching and ARGB_8888 decoding; other icons use a plain load. Both loads go through
            // the application context.
            if (videoTaskInfo.getData().getIcon() != null && videoTaskInfo.getData().getIcon().endsWith(".gif")) {
                LogUtil.logError("imageUrl", "gif imageUrl = " + videoTaskInfo.getData().getIcon());
                Glide.with(AppApplication.getContext()).asGif().apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE)).apply(new RequestOptions().format(DecodeFormat.PREFER_ARGB_8888)).load(videoTaskInfo.getData().getIcon()).into(iconView);
            } else {
                Glide.with(AppApplication.getContext()).load(videoTaskInfo.getData().getIcon()).into(iconView);
            }
        }

        randToken = videoTaskInfo.getData().getRand_str();

        String money = videoTaskInfo.getData().getMoney();
        // An empty or null money shows the plain title; otherwise the video_task string is
        // formatted with the amount and parsed as HTML, but only when getContext returned
        // non-null.
        if (TextUtils.isEmpty(money)) {
            titleView.setText(videoTaskInfo.getData().getTitle());
        } else {
            if (context != null) {
                titleView.setText(Html.fromHtml(context.getString(R.string.video_task, money)));
            }
        }
        int maxProgress = videoTaskInfo.getData().getVideo_total(); //总数
        int currentProgress = videoTaskInfo.getData().getVideo_num();
        // The bar changes only for a positive total with a current count not above it. For
        // example, 3 of 5 sets max 5 and progress 3, while 6 of 5 leaves the bar as it was, yet
        // the text still reads 6/5.
        if (maxProgress > 0 && currentProgress <= maxProgress) {
            progressBar.setMax(maxProgress);
            progressBar.setProgress(currentProgress);
        }
        descView.setText(currentProgress + "/" + maxProgress);

        int timeRemain = videoTaskInfo.getData().getRemain_time();
        // A remaining time of 1 or more means cooldown. The value is multiplied by 1000 before
        // formatting, so 90 reaches formatTime as 90000, and it is shown at text size 13 instead
        // of 11.
        if (timeRemain >= 1) {
            inCooldown = true;
            buttonView.setTextSize(13);
            buttonView.setText(TimeFormatUtils.formatTime(timeRemain * 1000));
        } else {
            inCooldown = false;
            buttonView.setTextSize(11);
            buttonView.setText(videoTaskInfo.getData().getBtn_name());
        }

        taskStatus = videoTaskInfo.getData().getStatus();
        // Only status 1 gets the active selector; 2 and every other value share the disabled
        // drawable.
        if (taskStatus == 1) {
            buttonView.setBackgroundResource(R.drawable.selector_video_task);
        } else if (taskStatus == 2) {
            buttonView.setBackgroundResource(R.drawable.task_btn_main_disable);
        } else {
            buttonView.setBackgroundResource(R.drawable.task_btn_main_disable);
        }
    }
}
