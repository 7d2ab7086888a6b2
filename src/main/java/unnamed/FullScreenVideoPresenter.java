/*
 * Shows an interstitial ad and reports when it closes, through one shared instance.
 * showFullScreenVideoAt acts only when the user check or the global flag passes. With the flag set
 * it reports closure at once; otherwise it arms a 21-second timeout and asks the ad stub to show.
 * The ad's close callback and the timeout both end in notifyClosed, which tells the registered
 * listener (position 1039) or EventBus subscribers, then cancels the timer and dismisses any
 * dialog.
 */
package unnamed;

import android.app.Activity;
import android.os.CountDownTimer;

import com.garrilix.AppApplication;
import com.garrilix.stub.AdStub;
import com.garrilix.wifi.bean.CloseFullScreenVideoEvent;
import com.garrilix.wifi.main.activity.HomeActivity;
import com.garrilix.wifi.utils.LogUtil;
import com.garrilix.wifi.utils.UserUtils;
import com.garrilix.wifi.view.FullScreenVideoDialog;

import org.greenrobot.eventbus.EventBus;

public class FullScreenVideoPresenter {

    private Activity activity;
    private FullScreenVideoDialog dialog;
    /**
     * Position of the latest request: 0 means none was given, and 1039 sends closure to the
     * listener instead of EventBus.
     */
    private int position;
    private CountDownTimer showTimeoutTimer;
    private boolean isCancelled;
    private boolean isTimerStarted;
    private boolean isTimedOut;
    private boolean isShowing;
    /**
     * Incremented once on construction and once per timeout expiry.
     */
    private int attemptCount = 0;
    private FullScreenVideoListener listener;
    /**
     * Volatile so the double-checked lock in getInstance publishes a fully built instance to other
     * threads.
     */
    private static volatile FullScreenVideoPresenter instance;

    /**
     * Only the first call's activity reaches the constructor; later callers' activities are taken
     * up by showFullScreenVideoAt instead.
     */
    public static FullScreenVideoPresenter getInstance(Activity activity) {
        if (instance == null) {
            synchronized (FullScreenVideoPresenter.class) {
                if (instance == null) {
                    instance = new FullScreenVideoPresenter(activity);
                }
            }
        }
        return instance;
    }

    public FullScreenVideoPresenter(Activity activity) {
        // Here the field is still null, so the given activity is stored.
        if (this.activity == null || this.activity.isDestroyed() || this.activity.isFinishing() || activity instanceof HomeActivity) {
            this.activity = activity;
        }
        incrementCount();
    }

    private void incrementCount() {
        attemptCount++;
    }

    /**
     * 开始超时计时
     */
    private void startShowTimeout() {
        // Keeps a second show from restarting the 21-second window while a timer is already
        // running.
        if (isTimerStarted) {
            return;
        }
        // Clears any leftover timer and dialog before a new timer is armed.
        cancelShowTimer();
        isTimerStarted = true;
        LogUtil.logError(tag, "Video startShowTimeOut");
        // 21,000 ms total with 1,000 ms ticks; only onFinish does any work.
        showTimeoutTimer = new CountDownTimer(21 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                cancelShowTimer();
                // isCancelled is reset to false on each show, so an expiry is ignored only if it
                // was set after that.
                if (isCancelled) {
                    return;
                }
                isTimedOut = false;
                isShowing = false;
                incrementCount();
                notifyClosed();
            }
        };
        showTimeoutTimer.start();
    }

    /**
     * 取消超时计时器
     */
    private void cancelShowTimer() {
        LogUtil.logError(tag, "Video cancelShowTimer");
        // Clearing the flag lets the next show arm a fresh timer.
        isTimerStarted = false;
        if (showTimeoutTimer != null) {
            showTimeoutTimer.cancel();
            showTimeoutTimer = null;
        }
        dismissDialog();
    }

    public void release() {

    }

    private void dismissDialog() {
        LogUtil.logDebug(tag, "shutDialog");
        if (dialog != null) {
            dialog.dismiss();
            throw null;
        }
    }

    private void onShown() {
        // The ad stub gets a null first argument; its onClosed callback joins the same closure
        // path as the timeout.
        AdStub.show(null, AdCodeIdUtils.getInterstitialAdCode(), new AdStub.Callback() {
            @Override
            public void onClosed() {
                notifyClosed();
            }
        });
    }

    private void notifyClosed() {
        // Requests at position 1039 report only to the listener set via setListener and post no
        // event.
        if (position == 1039) {
            if (listener != null) {
                listener.onClosed();
            }
            cancelShowTimer();
            dismissDialog();
            return;
        }
        // Positive positions ride in the event so subscribers can tell which request closed; 0 or
        // negative posts the no-argument event.
        if (position > 0) {
            EventBus.getDefault().post(new CloseFullScreenVideoEvent(position));
        } else {
            EventBus.getDefault().post(new CloseFullScreenVideoEvent());
        }
        cancelShowTimer();
        dismissDialog();
    }

    public void setListener(FullScreenVideoListener listener) {
        this.listener = listener;
    }

    public void showFullScreenVideo(Activity activity) {
        // Position 0 makes closure post the no-argument event.
        showFullScreenVideoAt(activity, 0);
    }

    public void showFullScreenVideoAt(Activity activity, int position) {
        LogUtil.logDebug(tag, "showFullScreenVideo position = " + position);
        if (UserUtils.isVip() || AppApplication.isFlagEnabled) {
            // Replaces the stored activity when it is missing, destroyed or finishing, or when the
            // new one is a HomeActivity.
            if (this.activity == null || this.activity.isDestroyed() || this.activity.isFinishing() || activity instanceof HomeActivity) {
                this.activity = activity;
            }
            LogUtil.logError(tag, "showFullScreenVideo isCloseAllAd = " + AppApplication.isFlagEnabled);
            // Reset so a timeout from this show is honoured.
            isCancelled = false;
            this.position = position;
            // 全局开关为true时直接走关闭全屏视频广告的逻辑
            if (AppApplication.isFlagEnabled) {
                notifyClosed();
                return;
            }
            // The timer is armed before the ad request, so closure is still reported after 21 s if
            // the ad never calls back.
            startShowTimeout();
            onShown();
        }
    }

    private String tag = "FullScreenVideoPresenter";


}
