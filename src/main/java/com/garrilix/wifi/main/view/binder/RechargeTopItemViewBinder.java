/*
 * Binds the home header item of a multi-type list (user gold balance, the battery reward view, two
 * ad views, a limited-time task countdown, a lucky red packet countdown and up to two shaking
 * header tasks) from a HomeMainUserInfo. onBindViewHolder copies the data into the holder's views
 * and flags, and the holder keeps that state between binds. The holder's click handling, countdown
 * callbacks and attach/detach callbacks read the flags to choose between a toast, an EventBus
 * post, an activity launch or a reward video. Countdown ticks write the remaining seconds back
 * into the bound data, so a later bind of the same object resumes from the current value. Most
 * actions are sent out as EventBus events rather than handled here.
 */
package com.garrilix.wifi.main.view.binder;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.iwgang.countdownview.CountdownView;

import com.airbnb.lottie.LottieAnimationView;
import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.GetTaskListEvent;
import com.garrilix.wifi.bean.GoldEvent;
import com.garrilix.wifi.bean.HelpEvent;
import com.garrilix.wifi.bean.HomeMainUserDataBean;
import com.garrilix.wifi.bean.HomeMainUserInfo;
import com.garrilix.wifi.bean.HomeViewPageEvent;
import com.garrilix.wifi.bean.MainHeaderTaskBean;
import com.garrilix.wifi.bean.ShowAdDialogEvent;
import com.garrilix.wifi.bean.ShowCountDownDialogEvent;
import com.garrilix.wifi.main.activity.BatteryChangeActivity;
import com.garrilix.wifi.main.activity.DispatchActivity;
import com.garrilix.wifi.main.activity.InnerSplashActivity;
import com.garrilix.wifi.utils.AnalyticsHelper;
import com.garrilix.wifi.utils.LogUtil;
import com.garrilix.wifi.utils.ToastUtils;
import com.garrilix.wifi.utils.UserUtils;
import com.garrilix.wifi.view.BatteryView;
import com.garrilix.wifi.view.StatusBarHeightView;
import com.garrilix.wifi.view.TuiAAdView;

import java.util.List;

import me.drakeet.multitype.ItemViewBinder;

import org.greenrobot.eventbus.EventBus;

import unnamed.ActivityHolder;
import unnamed.AdCodeIdUtils;
import unnamed.BaseRunnable;
import unnamed.EventCallback;
import unnamed.AddGoldTaskHandler;
import unnamed.MainThreadPoster;
import unnamed.RequestCallback;
import unnamed.RewardVideoPresenter;

/**
 * The binder holds only the shared EventCallback; all per-row state lives in
 * RechargeTopViewHolder, so one binder can serve any number of holders.
 */
public class RechargeTopItemViewBinder extends ItemViewBinder<HomeMainUserInfo, RechargeTopItemViewBinder.RechargeTopViewHolder> {
    private static String logTag = "MainRechargeTopItemViewBinder";
    private EventCallback rechargeListener;

    /**
     * Only the callback is stored; the holder receives it again on each bind.
     */
    public RechargeTopItemViewBinder(Context context, EventCallback callback, ActivityHolder activityHolder, ActivityHolder holder) {
        this.rechargeListener = callback;
    }

    /**
     * 显示解锁充电进行中引导
     */
    private void showFingerGuide(RechargeTopViewHolder defaultHolder) {
        // The fingerGuideShown flag keeps repeated binds from reloading and restarting the Lottie
        // animation while it is already playing.
        if (!defaultHolder.fingerGuideShown) {
            LottieAnimationView lottie = defaultHolder.batteryView.getFinger_click_guide_iv();
            if (lottie != null) {
                // The flag is set only when the Lottie view exists, so a battery view without it
                // is retried on later binds.
                defaultHolder.fingerGuideShown = true;
                lottie.useHardwareAcceleration(true);
                lottie.setImageAssetsFolder("finger_click_guide");
                lottie.setAnimation("finger_click_guide.json");
                lottie.loop(true);
                lottie.playAnimation();
                lottie.setVisibility(View.VISIBLE);
            }
        }
    }

    private void cancelAnimation(View btn) {
        if (btn == null) {
            return;
        }
        btn.clearAnimation();
    }

    /**
     * Both header task layouts share the holder's one shakeAnimation instance, which is created
     * lazily on first use.
     */
    private void startShakeAnimation(RechargeTopViewHolder holder, View btn) {
        if (btn == null || holder == null) {
            return;
        }
        // Clearing first ensures a rebind replaces any running animation on the view instead of
        // stacking on it.
        cancelAnimation(btn);
        if (holder.shakeAnimation == null) {
            // Moves the view 15 pixels down and back: 500 ms each way, reversing forever, until
            // clearAnimation is called.
            holder.shakeAnimation = new TranslateAnimation(0, 0, 0, 15);
            holder.shakeAnimation.setDuration(500);
            holder.shakeAnimation.setRepeatMode(Animation.REVERSE);
            holder.shakeAnimation.setRepeatCount(Animation.INFINITE);
        }
        btn.startAnimation(holder.shakeAnimation);
    }

    /**
     * 隐藏解锁充电进行中引导
     */
    private void hideFingerGuide(RechargeTopViewHolder holder) {
        // The flag is reset only when the animation is running, so a guide that was never started
        // leaves fingerGuideShown as it is.
        LottieAnimationView lottie = holder.batteryView.getFinger_click_guide_iv();
        if (lottie != null) {
            if (lottie.isAnimating()) {
                holder.fingerGuideShown = false;
                lottie.cancelAnimation();
                lottie.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onBindViewHolder(@NonNull RechargeTopViewHolder holder, @NonNull HomeMainUserInfo data) {
        LogUtil.logError(logTag, "onBindViewHolder  ");
        HomeMainUserDataBean userDataBean = data.getData();
        // Without user data nothing is bound, and the holder keeps the views and flags from its
        // previous bind.
        if (userDataBean == null) {
            return;
        }
        // The holder gets its own copy of the callback because its click handler, not the binder,
        // calls onRechargeGoldClick.
        holder.rechargeListener = this.rechargeListener;
        holder.info = data;

        // The reward cap and per-second reward are pushed on every bind, before any status update,
        // so the battery view uses current values.
        holder.batteryView.setMaxRewardGold((int) userDataBean.getRecharge_gold());
        holder.batteryView.setRewardSecondGold(userDataBean.getRecharge_second());
        // Status 1001 takes the updateChargingState path, and the finger guide follows isFull. Any
        // other non-zero status goes to setBatteryStatus, and 0 leaves the battery view unchanged.
        if (data.getBatteryStatus() == 1001) {
            holder.batteryView.updateChargingState(data.getRechargeGoldCount(), data.getRechargeAddGold());
            if (data.isFull()) {
                showFingerGuide(holder);
            } else {
                hideFingerGuide(holder);
            }
        } else if (data.getBatteryStatus() != 0) {
            holder.batteryView.setBatteryStatus(data.getBatteryStatus());
        }

        // The floating "+N" text is shown only for a positive increment; for example 12.7 is
        // truncated to "+12" before the animator slides it up.
        if (data.getRechargeAddGold() > 0) {
            holder.animGoldText.setText("+" + (int) data.getRechargeAddGold());
            holder.goldAnimator.start();
        }
        LogUtil.logError(logTag, "holder.mCoinCount = " + holder.coinCount + " data.getGold() = " + userDataBean.getGold());
        // The balance text is rewritten only when the value differs from the last bound one;
        // coinCount starts at 1 before any bind.
        if (holder.coinCount != userDataBean.getGold()) {
            holder.userGoldText.setText(userDataBean.getGold() + "");
        }
        // 更新金币余额
        holder.coinCount = userDataBean.getGold();
        // The ad config ids are turned into strings by concatenation before they are handed to the
        // ad views.
        holder.adView.loadAd(AdCodeIdUtils.CONFIG_ID_A + "");
        holder.foxAdView.loadAd(AdCodeIdUtils.CONFIG_ID_C + "");

        // residueTime is in seconds and is multiplied to milliseconds for CountdownView. For
        // example, 90 runs a 90000 ms timer, 0 marks the reward claimable, and -1 marks all tasks
        // done. Any other negative value changes none of the flags.
        int residueTime = data.getData().getResiduetime();
        LogUtil.logError(logTag, "onBindViewHolder  residueTime = " + residueTime);
        if (residueTime > 0) {
            // countDownFinished and limitTasksDone are cleared so that a click during the
            // countdown opens the countdown dialog instead of claiming.
            holder.savedCountDownTime = 0;
            holder.countDownFinished = false;
            holder.limitTasksDone = false;
            // 当前时间 > 0 开启计时器
            holder.countDownView.start(data.getData().getResiduetime() * 1000);
        } else if (residueTime == 0) {
            // 时间 = 0 任务可领取
            holder.countDownFinished = true;
            holder.limitTasksDone = false;
        } else if (residueTime == -1) {
            // -1 任务全部完成
            holder.countDownTips.setText("稍后领取");
            // countDownFinished is not touched here, but limitTasksDone is checked first in
            // onClick, so the toast still wins.
            holder.limitTasksDone = true;
        }

        //手气红包
        holder.sqhbCountDownView.setVisibility(View.GONE);
        // Clearing the saved time stops onViewAttachedToWindow from restarting a countdown left
        // over from a previous bind.
        holder.savedCountDownTime = 0;
        int sqhbResidueTime = data.getData().getSqhbResiduetime();
        LogUtil.logError(logTag, "onBindViewHolder  sqhbResidueTime = " + sqhbResidueTime);
        // As on the WiFi home: more than 1 s left runs the countdown, -1 means done for today.
        if (sqhbResidueTime > 1) {
            holder.sqhbReady = false;
            holder.sqhbDoneToday = false;
            holder.sqhbCountDownView.setVisibility(View.VISIBLE);
            holder.sqhbCountDownView.start(sqhbResidueTime * 1000L);
        } else {
            // For 0 or 1 the packet is ready to claim; for -1 it is done for today. The two flags
            // are never both true on this path.
            holder.sqhbReady = sqhbResidueTime != -1;
            holder.sqhbDoneToday = sqhbResidueTime == -1;
        }

        /// 动画任务
        List<MainHeaderTaskBean> beanList = data.getTaskBeanList();
        // Both task layouts are always hidden and stopped first, so a shorter list than last time
        // leaves no stale task on screen.
        if (beanList == null || beanList.isEmpty()) {
            holder.taskLayLeftTop.clearAnimation();
            holder.taskLayLeftBottom.clearAnimation();
            holder.taskLayLeftTop.setVisibility(View.GONE);
            holder.taskLayLeftBottom.setVisibility(View.GONE);
        } else {
            holder.taskLayLeftTop.clearAnimation();
            holder.taskLayLeftBottom.clearAnimation();
            holder.taskLayLeftTop.setVisibility(View.GONE);
            holder.taskLayLeftBottom.setVisibility(View.GONE);

            // Only the first two entries are used: index 0 fills the top slot and index 1 the
            // bottom slot, and further entries are ignored.
            for (int i = 0; i < beanList.size(); i++) {
                MainHeaderTaskBean bean = beanList.get(i);
                if (i == 0) {
                    holder.leftTopTask = bean;
                    holder.taskNameLeftTop.setText(bean.getName());
                    holder.taskLayLeftTop.setVisibility(View.VISIBLE);
                    // The bound bean is stored in the holder because the click handler needs it
                    // later to route the task.
                    startShakeAnimation(holder, holder.taskLayLeftTop);
                } else if (i == 1) {
                    holder.leftBottomTask = bean;
                    holder.taskNameLeftBottom.setText(bean.getName());
                    holder.taskLayLeftBottom.setVisibility(View.VISIBLE);
                    startShakeAnimation(holder, holder.taskLayLeftBottom);
                }
            }
        }
        onBindComplete(holder);
    }

    @NonNull
    @Override
    protected RechargeTopItemViewBinder.RechargeTopViewHolder onCreateViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup) {
        LogUtil.logError(logTag, "onCreateViewHolder  ");
        // The layout is inflated with attachToRoot false because RecyclerView attaches the item
        // view itself.
        return new RechargeTopViewHolder(layoutInflater.inflate(R.layout.home_main_recharge_top_layout, viewGroup, false));
    }

    private void onBindComplete(RechargeTopViewHolder holder) {
    }

    /**
     * The holder is its own click listener, countdown end and tick listener, attach listener and
     * request callback. Its fields are therefore shared state across all of these callbacks.
     */
    static class RechargeTopViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, CountdownView.OnCountdownEndListener, RequestCallback, View.OnAttachStateChangeListener, CountdownView.OnCountdownIntervalListener {

        private final BatteryView batteryView;
        private ImageView luckyRedImage;
        private TextView withdrawText;
        private TextView userGoldText;
        private ImageView dzpImage;
        private CountdownView countDownView;
        private TextView countDownTips;
        private RelativeLayout sqhbLayout;
        private TextView sqhbTips;
        private ImageView sqhbImage;
        private CountdownView sqhbCountDownView;
        private TextView animGoldText;
        public EventCallback rechargeListener;
        private HomeMainUserInfo info;
        private Animation shakeAnimation;
        /**
         * countDownFinished means the limited-time reward can be claimed now; it is set by onEnd
         * or by a zero residue time.
         */
        private boolean countDownFinished;
        /**
         * limitTasksDone takes priority over countDownFinished in onClick.
         */
        private boolean limitTasksDone;
        private TuiAAdView adView;
        private TuiAAdView foxAdView;
        /**
         * sqhbReady and sqhbDoneToday drive the lucky packet click: done shows a toast, ready
         * claims, and neither opens the countdown dialog.
         */
        private boolean sqhbReady;
        private boolean sqhbDoneToday;
        private ObjectAnimator goldAnimator;
        /**
         * coinCount is the last balance written to userGoldText, used to skip redundant setText
         * calls.
         */
        private int coinCount = 1; //默认1
        private MainHeaderTaskBean leftTopTask;
        private MainHeaderTaskBean leftBottomTask;
        private AddGoldTaskHandler guideHelper;
        private RelativeLayout taskLayLeftTop;
        private TextView taskNameLeftTop;
        private RelativeLayout taskLayLeftBottom;
        private TextView taskNameLeftBottom;
        private boolean fingerGuideShown;
        private ImageView countDownImage;
        private TextView helpView;
        /**
         * savedCountDownTime holds the lucky packet countdown's remaining milliseconds, captured
         * on detach and used to restart on attach.
         */
        private long savedCountDownTime;

        RechargeTopViewHolder(@NonNull View itemView) {
            super(itemView);
            RelativeLayout rootView = itemView.findViewById(R.id.main_user_info_lay);
            taskLayLeftTop = itemView.findViewById(R.id.task_lay_left_top);
            TextView rewardGoldText = itemView.findViewById(R.id.task_gold_left_top);
            taskNameLeftTop = itemView.findViewById(R.id.task_name_left_top);
            taskLayLeftBottom = itemView.findViewById(R.id.task_lay_left_bottom);
            TextView rewardGoldText1 = itemView.findViewById(R.id.task_gold_left_bottom);
            taskNameLeftBottom = itemView.findViewById(R.id.task_name_left_bottom);

            helpView = itemView.findViewById(R.id.helpTv);

            //手气红包
            sqhbLayout = itemView.findViewById(R.id.count_down_lay_1);
            sqhbImage = itemView.findViewById(R.id.count_down_img_1);
            sqhbCountDownView = itemView.findViewById(R.id.count_down_view_1);
            sqhbTips = itemView.findViewById(R.id.count_down_tips_1);

            countDownImage = itemView.findViewById(R.id.count_down_img);
            countDownView = itemView.findViewById(R.id.count_down_view);
            countDownTips = itemView.findViewById(R.id.count_down_tips);
            RelativeLayout countDownLay = itemView.findViewById(R.id.count_down_lay);
            dzpImage = itemView.findViewById(R.id.iv_dzp);
            luckyRedImage = itemView.findViewById(R.id.luckyRedIv);

            StatusBarHeightView topBarLay = itemView.findViewById(R.id.top_bar_lay);
            withdrawText = itemView.findViewById(R.id.withdrawTv);
            userGoldText = itemView.findViewById(R.id.userGoldTv);
            adView = itemView.findViewById(R.id.ta_ad);
            animGoldText = itemView.findViewById(R.id.animGoldTv);

            batteryView = itemView.findViewById(R.id.battery_view);

            foxAdView = itemView.findViewById(R.id.foxWallView);

            // The reward gold area comes from inside BatteryView and may be absent, so its
            // listener is attached only when it exists.
            View goldView = batteryView.getRewardGoldLay();
            if (goldView != null) {
                goldView.setOnClickListener(this);
            }

            helpView.setOnClickListener(this);
            withdrawText.setOnClickListener(this);
            dzpImage.setOnClickListener(this);
            luckyRedImage.setOnClickListener(this);
            sqhbLayout.setOnClickListener(this);
            countDownImage.setOnClickListener(this);
            // The main countdown reports its end and a tick every 1000 ms to this holder's onEnd
            // and onInterval.
            countDownView.setOnCountdownEndListener(this);
            countDownView.setOnCountdownIntervalListener(1000L, this);

            taskLayLeftTop.setOnClickListener(this);
            taskLayLeftBottom.setOnClickListener(this);

            // The attach listener sits on the lucky packet countdown view so its timer can be
            // saved and resumed as the item scrolls off and on screen.
            sqhbCountDownView.addOnAttachStateChangeListener(this);
            sqhbCountDownView.setOnCountdownIntervalListener(1000L, new CountdownView.OnCountdownIntervalListener() {
                @Override
                public void onInterval(CountdownView cv, long remainTime) {
                    if (info != null && info.getData() != null) {
                        // The cast applies before the division, so the millisecond value is
                        // truncated to seconds; for example, 65400 ms is stored as 65.
                        info.getData().setSqhbResiduetime((int) remainTime / 1000);
                    }
                    LogUtil.logError(logTag, "mLuckCountDownView onInterval  SqhbResiduetime = " + remainTime);
                }
            });
            sqhbCountDownView.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {
                @Override
                public void onEnd(CountdownView cv) {
                    if (cv == null) return;
                    if (sqhbCountDownView == null || sqhbTips == null) {
                        return;
                    }
                    long remainTime = cv.getRemainTime();
                    LogUtil.logError(logTag, "mLuckCountDownView end RemainTime = " + remainTime);
                    // When the lucky packet timer ends, the timer is hidden, the image switches to
                    // the claim drawable, and the packet becomes claimable without another bind.
                    sqhbCountDownView.setVisibility(View.GONE);
                    sqhbImage.setBackgroundResource(R.drawable.home_icon_shouqihblq);
                    sqhbReady = true;
                    sqhbDoneToday = false;
                }
            });

            // Called once per holder, so the visibility listener is added only once.
            initGoldAnimator();
        }

        private void handleTaskClick(View v, Context ctx, MainHeaderTaskBean taskBean, int pos) {
            // A task with no type string is ignored entirely; neither the guide handler nor the
            // jump runs.
            if (ctx == null || taskBean == null || TextUtils.isEmpty(taskBean.getTask())) {
                return;
            }
            if (isGuideTask(taskBean.getTask())) {
                // A fresh handler is created per click and reports back to this holder through
                // onSuccess and onError.
                guideHelper = new AddGoldTaskHandler(ctx, this);
                guideHelper.start(taskBean);
            }
            // The jump runs for every task with a type, whether or not it is a guide task.
            jumpToTask(ctx, taskBean, pos);
        }

        private void initGoldAnimator() {
            if (goldAnimator == null) {
                // Moves the "+N" text 60 pixels up over 600 ms at constant speed. Becoming visible
                // at start and invisible at end makes it look like a floating gain.
                goldAnimator = ObjectAnimator.ofFloat(animGoldText, "translationY", 0.0F, -60.0F);
                goldAnimator.setDuration(600);
                goldAnimator.setInterpolator(new LinearInterpolator());
            }
            goldAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    animGoldText.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    animGoldText.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
        }

        /**
         * A task type counts as a guide task only if it matches one of the seven listed strings
         * exactly; null matches none.
         */
        private boolean isGuideTask(String taskType) {
            boolean isAddGold = false;
            if ("index_guideXcx".equals(taskType)
                    || "index_guideSign".equals(taskType)
                    || "index_guideXyx".equals(taskType)
                    || "index_guideLottery".equals(taskType)
                    || "index_guideFlop".equals(taskType)
                    || "index_guideIdionsPuzzle".equals(taskType)
                    || "index_guideRecharge".equals(taskType)
            ) {
                isAddGold = true;
            }
            LogUtil.logError(logTag, "taskType = " + taskType + " isAddGold = " + isAddGold);
            return isAddGold;
        }

        private void jumpToTask(final Context ctx, final MainHeaderTaskBean taskBean, final int pos) {
            LogUtil.logError(logTag, "start jump --------------------- ");

            // The work is posted 50 ms later on the main thread. The run method checks again that
            // a jump is allowed and that the holder's views still exist before acting.
            MainThreadPoster.postDelayed(new BaseRunnable() {
                @Override
                public void run() {
                    if (userGoldText == null || !UserUtils.isJumpAllowed()) {
                        return;
                    }
                    LogUtil.logError(logTag, "start run mCoinCount = " + coinCount);
                    String taskType = taskBean.getTask();

                    if ("index_adPop".equals(taskType)) {
                        // Ad type "1" opens the JL dialog carrying the task's gold and task id;
                        // any other value opens the TT dialog without them.
                        if ("1".equals(taskBean.getAdtype())) {
                            ShowAdDialogEvent event = new ShowAdDialogEvent(true, ShowAdDialogEvent.JL_DIALOG);
                            event.setGold(taskBean.getAdGold());
                            event.setTaskId(taskBean.getAdTaskid());
                            EventBus.getDefault().post(event);
                        } else {
                            EventBus.getDefault().post(new ShowAdDialogEvent(true, ShowAdDialogEvent.TT_DIALOG));
                        }
                        LogUtil.logError(logTag, "打开弹框  ");
                    } else if ("index_guideSign".equals(taskType)) {
                        if (ctx == null) return;
                        DispatchActivity.startDispatch(ctx, "index_guideSign", "");
                        LogUtil.logError(logTag, "打开签到界面  ");
                    } else if ("index_guideLottery".equals(taskType)) {
                        if (ctx == null) return;
                        Intent intent = new Intent(ctx, InnerSplashActivity.class);
                        // Each InnerSplashActivity launch differs only by the positionKey extra: 2
                        // here, 1 for the flop task, 10 for withdraw and 3 for the lucky red
                        // image.
                        intent.putExtra(InnerSplashActivity.positionKey, 2);
                        ctx.startActivity(intent);
                        LogUtil.logError(logTag, "打开大转盘  ");
                    } else if ("index_guideFlop".equals(taskType)) {
                        if (ctx == null) return;
                        Intent intent = new Intent(ctx, InnerSplashActivity.class);
                        intent.putExtra(InnerSplashActivity.positionKey, 1);
                        ctx.startActivity(intent);
                        LogUtil.logError(logTag, "打开幸运翻牌  ");
                    } else if ("index_guideIdionsPuzzle".equals(taskType)) {
                        if (ctx == null) return;
                        EventBus.getDefault().post(new HomeViewPageEvent(HomeViewPageEvent.HOME_CCY_PAGE));
                        // Switching pages is done through an event; when hosted by
                        // BatteryChangeActivity, that activity is also finished so the home page
                        // becomes visible.
                        if (ctx instanceof BatteryChangeActivity) {
                            ((Activity) ctx).finish();
                        }
                        LogUtil.logError(logTag, "打开猜成语 ");
                    } else if ("index_guideRecharge".equals(taskType)) {
                        if (ctx == null) return;
                    } else {
                        // Any type not matched above falls through to the reward video. Only
                        // "index_video" is renamed, to "index_tencentVideo" for ad type "1" or to
                        // "rewardVideo" otherwise.
                        String adType = taskType;
                        if ("index_video".equals(taskType)) {
                            if ("1".equals(taskBean.getAdtype())) {
                                adType = "index_tencentVideo";
                            } else {
                                adType = "rewardVideo";
                            }
                        }
                        if (ctx == null) return;
                        LogUtil.logError(logTag, "打开视频 type = " + adType);
                        // ctx is cast to Activity, so this path requires the item view to be
                        // hosted directly in an Activity context. The task id and the header
                        // position are passed to the presenter before the video is shown.
                        RewardVideoPresenter p = RewardVideoPresenter.getInstance((Activity) ctx);
                        p.setTaskInfo(pos, taskBean.getTaskid(), "");
                        p.setListener(null);
                        p.showRewardVideoWithCallback(3000, (Activity) ctx, true);
                    }
                }
            }, 50);

        }

        @Override
        public void onClick(View v) {

            // The click throttle is checked first, so a rejected click leaves task layouts visible
            // and flags unchanged.
            if (!UserUtils.isClickAllowed()) {
                return;
            }
            Context ctx = itemView.getContext();
            if (ctx == null) {
                return;
            }
            int id = v.getId();
            // The recharge reward is claimed only when at least one gold has accumulated. The
            // click is tracked in analytics even when nothing is claimed.
            if (id == R.id.battery_bg_lay) {
                if (rechargeListener != null && batteryView != null) {
                    int goldCount = batteryView.getRechargeRewardGoldCount();
                    if (goldCount >= 1) {
                        rechargeListener.onRechargeGoldClick(batteryView.getRechargeRewardGoldCount() + "");

                        // The guide is hidden the same way as in hideFingerGuide, so the next
                        // full-state bind can show it again.
                        LottieAnimationView lottie = batteryView.getFinger_click_guide_iv();
                        if (lottie != null) {
                            if (lottie.isAnimating()) {
                                fingerGuideShown = false;
                                lottie.cancelAnimation();
                                lottie.setVisibility(View.GONE);
                            }
                        }
                    }
                }
                AnalyticsHelper.getInstance().trackEventWithUserType(ctx, "count_click_cdq");
            } else if (id == R.id.iv_dzp) {
                EventBus.getDefault().post(new HomeViewPageEvent(HomeViewPageEvent.HOME_CCY_PAGE));
                if (ctx instanceof BatteryChangeActivity) {
                    ((Activity) ctx).finish();
                }
            } else if (id == R.id.withdrawTv) {
                Intent intent = new Intent(ctx, InnerSplashActivity.class);
                intent.putExtra(InnerSplashActivity.positionKey, 10);
                ctx.startActivity(intent);
            }
            else if (id == R.id.task_lay_left_top) {
                // "limitSignVideo" tasks go straight to the gold claim event instead of the task
                // jump. The layout is hidden either way, so each header task can be clicked once
                // per bind.
                if (leftTopTask != null && "limitSignVideo".equals(leftTopTask.getTask())){
                    EventBus.getDefault().post(new GoldEvent(true,"limitSignVideo", GoldEvent.POSITION_HOME,""));
                } else {
                    handleTaskClick(v, ctx, leftTopTask, GoldEvent.POSITION_HOME_HEADER_TASK_LEFT_TOP);
                }
                taskLayLeftTop.clearAnimation();
                taskLayLeftTop.setVisibility(View.GONE);
            } else if (id == R.id.task_lay_left_bottom) {
                if (leftBottomTask != null && "limitSignVideo".equals(leftBottomTask.getTask())){
                    EventBus.getDefault().post(new GoldEvent(true,"limitSignVideo",
                            GoldEvent.POSITION_HOME,""));
                } else {
                    handleTaskClick(v, ctx, leftBottomTask, GoldEvent.POSITION_HOME_HEADER_TASK_LEFT_BOTTOM);
                }
                taskLayLeftBottom.clearAnimation();
                taskLayLeftBottom.setVisibility(View.GONE);

            } else if (id == R.id.count_down_img) {
                // The three limited-time states are checked in order: all done shows a toast,
                // finished claims, and otherwise the dialog gets the remaining milliseconds.
                if (limitTasksDone) {
                    ToastUtils.show("今日限时任务已全部完成，请明天再来");
                } else if (countDownFinished) {
                    EventBus.getDefault().post(new GoldEvent(true, "limitSignVideo", GoldEvent.POSITION_HOME, ""));
                } else {
                    long leftTime = countDownView.getRemainTime();
                    ShowCountDownDialogEvent event = new ShowCountDownDialogEvent(true, leftTime, "limitSignVideo");
                    EventBus.getDefault().post(event);
                }
            } else if (id == R.id.helpTv) {
                EventBus.getDefault().post(new HelpEvent(1));
            }else if (id == R.id.luckyRedIv) {
                Intent intent = new Intent(ctx, InnerSplashActivity.class);
                intent.putExtra(InnerSplashActivity.positionKey, 3);
                ctx.startActivity(intent);
            }  else if (id == R.id.count_down_lay_1) {
                // The lucky packet uses the same three-way choice as the limited-time task, with
                // the "limitSqhb" key.
                if (sqhbDoneToday) {
                    ToastUtils.show("今日手气红包领取完毕，请明天再来");
                } else if (sqhbReady) {
                    EventBus.getDefault().post(new GoldEvent(true, "limitSqhb", GoldEvent.POSITION_HOME, ""));
                } else {
                    long leftTime = sqhbCountDownView.getRemainTime();
                    ShowCountDownDialogEvent event = new ShowCountDownDialogEvent(true, leftTime, "limitSqhb");
                    EventBus.getDefault().post(event);
                }
            }
        }

        @Override
        public void onViewAttachedToWindow(View v) {
            // The timer restarts only with a positive saved value, so a packet that finished or
            // was reset by a bind stays stopped.
            if (sqhbCountDownView != null && savedCountDownTime > 0) {
                sqhbCountDownView.start(savedCountDownTime);
            }
            LogUtil.logError(logTag, "CountDown onViewAttachedToWindow  CountDownTime = " + savedCountDownTime);
        }

        @Override
        public void onViewDetachedFromWindow(View v) {
            if (sqhbCountDownView != null) {
                // The remaining time is saved on every detach, even if the timer already ended; in
                // that case the value is expected to be 0.
                savedCountDownTime = sqhbCountDownView.getRemainTime();
            }
            LogUtil.logError(logTag, "CountDown onViewDetachedFromWindow  CountDownTime = " + savedCountDownTime);
        }

        @Override
        public void onInterval(CountdownView cv, long remainTime) {
            if (info != null && info.getData() != null) {
                // Keeping the bound data in step with the timer means a rebind restarts from the
                // current seconds, not the original value; for example, 42900 ms remaining rebinds
                // as 42.
                info.getData().setResiduetime((int) remainTime / 1000);
            }
            LogUtil.logError(logTag, "CountDown onInterval  remainTime = " + remainTime);
        }

        @Override
        public void onEnd(CountdownView cv) {
            if (countDownView == null || countDownTips == null) {
                return;
            }
            if (cv == null) return;
            long remainTime = cv.getRemainTime();
            LogUtil.logError(logTag, "CountdownView end RemainTime = " + remainTime);

            savedCountDownTime = 0;

            if (info != null) {
                // Setting the residue time to 0 makes a later bind of this data take the claimable
                // branch.
                info.getData().setResiduetime(0);
            }

            countDownFinished = true;
            limitTasksDone = false;
            LogUtil.logError(logTag, "CountdownView end ----- ");

            // The end of the countdown automatically posts the same claim event that a click on
            // the finished countdown would post.
            EventBus.getDefault().post(new GoldEvent(true, "limitSignVideo", GoldEvent.POSITION_HOME, ""));
        }

        @Override
        public void onError(int code, String msg) {

            // On a failed guide task request, a task list refresh is requested 500 ms later so the
            // header tasks can be rebuilt.
            MainThreadPoster.postDelayed(new BaseRunnable() {
                @Override
                public void run() {
                    EventBus.getDefault().post(new GetTaskListEvent());
                }
            }, 500);

            LogUtil.logError(logTag, "msg = " + msg + " gold = " + code);
        }

        @Override
        public void onSuccess(String msg) {
            // A successful request is only logged; the header is not refreshed here.
            LogUtil.logError(logTag, "errMsg = " + msg);
        }
    }
}
