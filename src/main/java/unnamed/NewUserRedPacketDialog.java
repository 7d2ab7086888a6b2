/*
 * Shows a new-user red-packet dialog that offers a coin amount and leads into a rewarded video.
 * initViews wires the views, schedules the close icon to appear after a delay, starts a pulsing
 * animation on the watch button and, if a config switch is on, starts a once-a-second countdown
 * through CountdownHandler, which calls back into handleMessage. The countdown and the watch
 * button both end in startRewardFlow, which stops the countdown, swaps in the tips layout,
 * launches the video a second later and dismisses the dialog after a minute. onDismiss cancels the
 * animation and the handler so that no tick or pulse outlives the dialog.
 */
package unnamed;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrilix.AppApplication;
import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.RewardVideoParam;
import com.garrilix.wifi.utils.AnalyticsHelper;
import com.garrilix.wifi.utils.LogUtil;
import com.orhanobut.hawk.Hawk;

public class NewUserRedPacketDialog extends BaseRewardDialog implements View.OnClickListener, CountdownHandler.MessageCallback {
    private String coinAmount;
    private StatusCallback resultCallback;
    private View xrhlLayout;
    private TextView coinTextView;
    private TextView tipsCoinTextView;
    private ImageView closeImageView;
    private TextView watchVideoView;
    private CountdownHandler countdownHandler;
    private View tipsLayout;
    /**
     * Ticks remaining before the countdown ends; it starts at 4 and is reset to 4 whenever the ad
     * is not ready yet.
     */
    private int countdownSeconds2 = 4;
    /**
     * Once false, the button shows the pending text instead of the numbered countdown, for the
     * rest of the dialog's life.
     */
    private boolean showCountdown = true;
    private AnimatorSet pulseAnimator;

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_new_user;
    }

    public void setCoinAmount(String coinAmount) {
        this.coinAmount = coinAmount;
    }

    @Override
    protected void setupViews() {

    }


    @Override
    protected void initViews(View view) {
        final Dialog dialog = getDialog();
        // The back key can still cancel the dialog, but a touch outside it cannot.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(true);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setDimAmount(0.8f);
            window.setGravity(Gravity.TOP);
        }
        logTag = "NewUserDialogFragment";

        xrhlLayout = view.findViewById(R.id.xrhl_layout);
        tipsLayout = view.findViewById(R.id.tips_layout);
        tipsLayout.setVisibility(View.GONE);
        coinTextView = (TextView) view.findViewById(R.id.coin_tv);
        tipsCoinTextView = (TextView) view.findViewById(R.id.tips_coin_tv);
        closeImageView = (ImageView) view.findViewById(R.id.closeIv);
        closeImageView.setOnClickListener(this);

        // setCoinAmount must be called before the views are initialised, otherwise the string
        // concatenation shows "null".
        coinTextView.setText("" + coinAmount);
        tipsCoinTextView.setText("+" + coinAmount);
        watchVideoView = (TextView) view.findViewById(R.id.watch_video);
        watchVideoView.setOnClickListener(this);
        scheduleCloseButtonReveal();
        Hawk.put("KEY_SHOW_GUIDE", false);

        countdownHandler = new CountdownHandler(this);
        // The countdown starts on its own only when user data exists and its switch equals 1;
        // otherwise the flow begins only when the user taps the button.
        if (AppConfigManager.config.getUserData() != null) {
            if (AppConfigManager.config.getUserData().getNuserRedSwitch() == 1) {
                countdownHandler.sendEmptyMessage(100);
            }
        }
        // Kept in a field so that onDismiss can cancel it: each scale runs 1 to 0.9 to 1.05 over
        // 1.5 s, then plays back in reverse, endlessly.
        AnimatorSet set = new AnimatorSet();
        pulseAnimator = set;
        ObjectAnimator translationX = ObjectAnimator.ofFloat(watchVideoView, "scaleX", 1f, 0.9f, 1.05f);
        ObjectAnimator translationY = ObjectAnimator.ofFloat(watchVideoView, "scaleY", 1f, 0.9f, 1.05f);
        translationX.setRepeatCount(ObjectAnimator.INFINITE); //无限循环
        translationX.setRepeatMode(ObjectAnimator.REVERSE);
        translationY.setRepeatCount(ObjectAnimator.INFINITE); //无限循环
        translationY.setRepeatMode(ObjectAnimator.REVERSE);
        set.setInterpolator(new LinearInterpolator());
        set.setDuration(1500);
        set.play(translationX).with(translationY);
        set.start();
    }

    private void showRewardVideo() {
        // The video is launched from a delayed runnable, so the activity may already be finishing
        // or destroyed by the time it runs.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (activity.isDestroyed()) {
            return;
        }
        AnalyticsHelper.getInstance().trackEventWithUserType(AppApplication.getContext(), "count_show_new_user_red_video");
        RewardVideoParam rewardVideoParam = new RewardVideoParam();
        rewardVideoParam.setType(11000);
        rewardVideoParam.setShowType(111);
        rewardVideoParam.setForceShow(true);
        showRewardVideo(rewardVideoParam);
        LogUtil.logError(logTag, "openRewardVideo  ");
    }

    private void scheduleCloseButtonReveal() {
        MainThreadPoster.postDelayed(new BaseRunnable() {
            @Override
            public void run() {
                if (closeImageView != null) {
                    closeImageView.setVisibility(View.VISIBLE);
                }
            }
        }, 5000L);
    }

    private void startRewardFlow() {
        // Removing the pending ticks and nulling the handler stops the countdown, and
        // handleMessage then drops any message that still arrives because it checks for a null
        // handler.
        canDismiss = true;
        if (countdownHandler != null) {
            countdownHandler.removeCallbacksAndMessages(null);
            countdownHandler = null;
        }
        xrhlLayout.setVisibility(View.GONE);
        tipsLayout.setVisibility(View.VISIBLE);
        // The tips layout is shown for one second before the video opens.
        MainThreadPoster.postDelayed(new BaseRunnable() {
            @Override
            public void run() {
                showRewardVideo();
            }
        }, 1000L);
        // A fallback that closes the dialog 60 s later if it is still shown; any exception from
        // the dismiss is ignored.
        MainThreadPoster.postDelayed(new BaseRunnable() {
            @Override
            public void run() {
                if (isDialogShown) {
                    try {
                        dismissAllowingStateLoss();
                    } catch (Exception e) {
                    }
                }
            }
        }, 60 * 1000L);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.closeIv) {
            dismissAllowingStateLoss();
            return;
        } else if (id == R.id.watch_video) {
            startRewardFlow();
            return;
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        isDialogShown = false;
        if (pulseAnimator != null) {
            pulseAnimator.cancel();
            pulseAnimator = null;
        }
        if (countdownHandler != null) {
            countdownHandler.removeCallbacksAndMessages(null);
            countdownHandler = null;
        }
        if (resultCallback != null) {
            resultCallback.onError2(0, "0");
        }
    }


    @Override
    public void handleMessage(Message msg) {
        // The first message arrives at once, so the counter goes 4→3, 3→2, 2→1 and 1→0, one step
        // per second, and shows the numbered label at 3, 2 and 1.
        if (msg != null && msg.what == 100) {
            if (!isDialogShown) {
                return;
            }
            if (countdownHandler == null) {
                return;
            }
            if (watchVideoView != null) {
                countdownSeconds2 = countdownSeconds2 - 1;
                if (countdownSeconds2 == 0) {
                    watchVideoView.setText("领取红包");
                    // If the ad is not ready at zero, the counter is reset and ticking resumes
                    // with the pending label, so readiness is checked again about four seconds
                    // later, and this repeats until the ad is ready.
                    if (!isAdReady()) {
                        showCountdown = false;
                        countdownSeconds2 = 4;
                        watchVideoView.setText("奖励发放中...");
                        countdownHandler.sendEmptyMessageDelayed(100, 1000);
                        return;
                    }
                    startRewardFlow();
                } else {
                    if (!showCountdown) {
                        watchVideoView.setText("奖励发放中...");
                    } else {
                        watchVideoView.setText("领取红包(" + countdownSeconds2 + ")");
                    }
                    countdownHandler.sendEmptyMessageDelayed(100, 1000);
                }
            }
        }
    }
}
