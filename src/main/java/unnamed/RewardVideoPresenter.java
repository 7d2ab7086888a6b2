/*
 * Shows a reward video ad through one of two ad paths and, once it is rewarded or closed, turns
 * the stored reward type into an EventBus event, a gold-doubling request or nothing, plus an
 * analytics record. Callers set position, task and device ids with setTaskInfo and optionally a
 * listener, then call showRewardVideo or showRewardVideoWithCallback, which pick AdStub or
 * FullScreenVideoPresenter. All state lives in one shared instance, so each show overwrites the
 * type and flags that the pending callback will read. When AppApplication.isFlagEnabled is set,
 * the reward is dispatched at once with no ad.
 */
package unnamed;

import android.app.Activity;

import com.garrilix.AppApplication;
import com.garrilix.stub.AdStub;
import com.garrilix.wifi.bean.DpRewardEvent;
import com.garrilix.wifi.bean.ExitAppRedEvent;
import com.garrilix.wifi.bean.GoldBean;
import com.garrilix.wifi.bean.GoldEvent;
import com.garrilix.wifi.bean.HomeRewardVideoTaskEvent;
import com.garrilix.wifi.bean.NewUserRedPacketEvent;
import com.garrilix.wifi.bean.RedPackRewardEvent;
import com.garrilix.wifi.bean.SignEvent;
import com.garrilix.wifi.bean.TaskContinueEvent;
import com.garrilix.wifi.main.activity.HomeActivity;
import com.garrilix.wifi.utils.AnalyticsHelper;
import com.garrilix.wifi.utils.LogUtil;
import com.garrilix.wifi.utils.SpUtils;
import com.garrilix.wifi.utils.ToastUtils;
import com.garrilix.wifi.utils.UserUtils;
import com.orhanobut.hawk.Hawk;

import org.greenrobot.eventbus.EventBus;

public class RewardVideoPresenter implements  FullScreenVideoListener {
    private String TAG = "RewardVideoPresenter";
    private Activity activity;
    private boolean loadSuccess;
    private int position;
    private String taskId;
    private String deviceId;
    private int rewardType;

    /**
     * True only for the four home-header task positions; changes the source tag and id of the 3000
     * gold event.
     */
    private boolean floatTask;
    private boolean oldUser;
    private int reloadCount;

    /**
     * Set by dispatchReward and cleared before each show; onClosed checks it so a close after
     * onRewarded does not dispatch the reward a second time.
     */
    private boolean callbackSent;

    private boolean fullScreenShowing;
    private static volatile RewardVideoPresenter instance;

    private RequestCallback listener;

    /**
     * Lazy double-checked singleton on a volatile field; the activity argument matters only on the
     * first call, and later calls return the existing instance.
     */
    public static RewardVideoPresenter getInstance(Activity activity) {
        if (instance == null) {
            synchronized (RewardVideoPresenter.class) {
                if (instance == null) {
                    instance = new RewardVideoPresenter(activity);
                }
            }

        }
        return instance;
    }

    /**
     * AdStub path: onRewarded dispatches at once, and onClosed dispatches only if no reward was
     * sent yet.
     */
    private void showSplashAd() {
        AdStub.show(null, AdCodeIdUtils.getRewardAdCode(), new AdStub.Callback() {
            @Override
            public void onRewarded() {
                dispatchReward();
            }

            @Override
            public void onClosed() {
                RewardVideoPresenter.this.onClosed();
            }
        });
    }

    /**
     * Full-screen path: this presenter becomes the listener and no rewarded hook is set here, so
     * in this class the reward comes through onClosed.
     */
    private void showFullScreenAd() {
        FullScreenVideoPresenter fullScreenVideoPresenter = FullScreenVideoPresenter.getInstance(activity);
        fullScreenVideoPresenter.setListener(this);
        fullScreenVideoPresenter.showFullScreenVideoAt(activity, 1039);
    }

    /**
     * Sets loadSuccess, read by isLoadSuccess, once AdStub reports the reward ad loaded.
     */
    private void reloadVideo() {
        AdStub.load(AdCodeIdUtils.getRewardAdCode(), new AdStub.Callback() {
            @Override
            public void onLoaded() {
                loadSuccess = true;
            }
        });
    }

    private void increaseReloadCount() {
        this.reloadCount++;
    }

    /**
     * Maps the stored rewardType to its outcome: most types post one EventBus event carrying
     * position or taskId from setTaskInfo, 2000 starts the gold-doubling request instead, and an
     * unlisted type posts nothing. The completion analytics event is recorded in every case,
     * tagged old or new from the user state captured at show time.
     */
    private void dispatchReward() {
        callbackSent = true;
        LogUtil.logDebug(TAG, "RewardVideo type = " + rewardType);
        switch (rewardType) {
            case 4000:
                EventBus.getDefault().post(new TaskContinueEvent(TaskContinueEvent.GUESS_IDIOM, position));
                break;
            case 5000:
                EventBus.getDefault().post(new TaskContinueEvent(5000, position));
                break;
            case 7000:
                EventBus.getDefault().post(new TaskContinueEvent(7000, position));
                break;
            case 8000:
                SignEvent signEvent = new SignEvent();
                EventBus.getDefault().post(signEvent);
                break;
            case 2000:
                requestDoubleGold();
                break;
            case 3000:
                // Example: type 3000 at a home-header position posts source index_video with the
                // task id; anywhere else it posts source video with an empty id.
                String from = "video";
                String did = "";
                if (floatTask) {
                    from = "index_video";
                    did = taskId;
                }
                GoldEvent event = new GoldEvent(true, from, GoldEvent.POSITION_HOME, did);
                EventBus.getDefault().post(event);
                break;
            case 14000:
                EventBus.getDefault().post(new RedPackRewardEvent(position, "adReward"));
                break;
            case 16000:
                EventBus.getDefault().post(new DpRewardEvent(position, 2, ""));
                break;
            case 17000:
                EventBus.getDefault().post(new ExitAppRedEvent());
                break;
            case 9000:
                EventBus.getDefault().post(new GoldEvent(true, "ad", GoldEvent.POSITION_HOME, ""));
                break;
            case 15000:
                EventBus.getDefault().post(new HomeRewardVideoTaskEvent(taskId, position, 3));
                break;
            case 12000:
                EventBus.getDefault().post(new HomeRewardVideoTaskEvent(taskId, HomeRewardVideoTaskEvent.POSITION_FLOW_REWARD_TASK, 1));
                break;
            case 13000:
                EventBus.getDefault().post(new HomeRewardVideoTaskEvent(taskId, HomeRewardVideoTaskEvent.POSITION_FLOW_REWARD_TASK, 2));
                break;
            case 11000:
                EventBus.getDefault().post(new NewUserRedPacketEvent(false));
                break;
            case 11001:
                EventBus.getDefault().post(new NewUserRedPacketEvent(true));
                break;
        }
        AnalyticsHelper.getInstance().trackEvent(AppApplication.getContext(), "count_reward_video_play_complete", oldUser ? "old" : "new");
        LogUtil.logDebug(TAG, "rewardVideoAd Callback");
    }

    /**
     * The field is still null here, so the given activity is always stored; the reload counter
     * ends at 1.
     */
    public RewardVideoPresenter(Activity activity) {
        if (this.activity == null || this.activity.isDestroyed() || this.activity.isFinishing()
                || activity instanceof HomeActivity) {
            this.activity = activity;
        }
        increaseReloadCount();
    }


    /**
     * Reloads only when UserUtils reports the video invalid and the network is available.
     */
    public void reloadVideoIfInvalid() {
        boolean isValid = UserUtils.isVideoValid();
        if (!isValid && UserUtils.isNetworkAvailable()) {
            LogUtil.logError(TAG, "video Invalid Reload ...... ");
            reloadVideo();
        }
    }

    /**
     * 双倍奖励
     */
    public void requestDoubleGold() {
        LogUtil.logDebug(TAG, "---------- did =" + deviceId + " mTaskId = " + taskId);
        // Needs an activity to read the stored sid; without one no request is made and the
        // listener hears nothing.
        if (activity == null) return;
        String sid = SpUtils.get("sid", activity);
        // The listener gets the network-error text on failure, the gold amount tagged double on a
        // 200 code, and the server message, also shown as a toast, on any other code.
        new AddGoldDoubleModel(new ResultListener<GoldBean>() {

            @Override
            public void onError(String msg, int code) {
                if (listener != null) {
                    listener.onSuccess("网络错误、请稍后重试");
                }
            }

            @Override
            public void onSuccess(GoldBean result, int code) {
                if (code == 200) {
                    int gold = result.getGold();
                    if (listener != null)
                        listener.onError(gold, "double");
                } else {
                    ToastUtils.show(result.getMsg());
                    if (listener != null) {
                        listener.onSuccess(result.getMsg());
                    }
                }
            }

        }).loadGoldDouble(sid, deviceId, taskId);
    }

    /**
     * 设置 position deviceId taskId
     */
    public void setTaskInfo(int position, String taskId, String deviceId) {
        // Must precede a show call: the show methods and dispatchReward read these fields, not a
        // position argument.
        this.position = position;
        this.taskId = taskId;
        this.deviceId = deviceId;
        if (position == GoldEvent.POSITION_HOME_HEADER_TASK_RIGHT_TOP ||
                position == GoldEvent.POSITION_HOME_HEADER_TASK_RIGHT_BOTTOM ||
                position == GoldEvent.POSITION_HOME_HEADER_TASK_LEFT_TOP ||
                position == GoldEvent.POSITION_HOME_HEADER_TASK_LEFT_BOTTOM) {
            floatTask = true;
        } else {
            floatTask = false;
        }
        LogUtil.logError(TAG, "Position = " + position + " taskId = " + taskId + " isFloatTask = " + floatTask);
    }

    public boolean isLoadSuccess() {
        return loadSuccess;
    }

    /**
     * 展示RewardContent
     */
    public void showRewardVideo(int type, int position, Activity activity) {
        LogUtil.logError(TAG, "showRewardVideo loadSuccess = " + loadSuccess);
        // The click throttle is bypassed for position 112 or when the flag is enabled; this checks
        // the argument, while everything later uses the position field set by setTaskInfo.
        if (!UserUtils.isClickAllowed() && 112 != position && !AppApplication.isFlagEnabled) {
            LogUtil.logError(TAG, "1 点击太快 showType = " + position);
            return;
        }

        oldUser = AdCodeIdUtils.isOldUser();

        // The stored activity is replaced when it is null, finishing or destroyed, or when the new
        // one is a HomeActivity, so a home screen always takes precedence.
        if (this.activity == null || this.activity.isDestroyed() || this.activity.isFinishing()
                || activity instanceof HomeActivity) {
            this.activity = activity;
        }

        rewardType = type;//定义回调类型

        // AppApplication.initialized is set for the new-user types 11000 and 11001, or type 5000
        // at the home flow or power-up positions, and cleared otherwise on every show.
        if ((type == 11001 || rewardType == 11000) || (rewardType == 5000 && this.position == GoldEvent.POSITION_HOME_FLOW)
                || (rewardType == 5000 && this.position == GoldEvent.POSITION_HOME_POWER_UP)) {
            AppApplication.initialized = true;
        } else {
            AppApplication.initialized = false;
        }

        // Cleared before any path can dispatch, so a true left from the last show cannot suppress
        // this show's close fallback.
        callbackSent = false;
        // With the flag enabled the reward is dispatched at once and no ad is shown.
        if (AppApplication.isFlagEnabled) {
            dispatchReward();
            return;
        }
        // Hawk value under KEY_TO_MAIN_ACTIVITY, default 1: any other value picks the AdStub path,
        // and 1 picks the full-screen path.
        if (!Hawk.get("KEY_TO_MAIN_ACTIVITY", 1).equals(1)) {
            showSplashAd();
        } else {
            showFullScreenAd();
        }
    }

    @Override
    public void onClosed() {
        // Fallback dispatch for a close with no prior onRewarded; the AdStub close routes here.
        if (!callbackSent) {
            dispatchReward();
        }

        LogUtil.logDebug(TAG, "FullScreen adClose  showFullScreen = " + fullScreenShowing);
    }

    public void onPauseChanged(boolean paused) {
    }

    public void onDestroyed() {
    }

    /**
     * Receives only the outcome of requestDoubleGold; null is allowed and skips notification.
     */
    public void setListener(RequestCallback requestCallback) {
        listener = requestCallback;
    }

    /**
     * 展示RewardContent
     */
    public void showRewardVideoWithCallback(int type, Activity activity, boolean isWithdraw) {
        // Same flow as showRewardVideo, but with no position-112 exemption from throttling, an
        // extra isPrivacyAccepted flag set only for the Wi-Fi list position, and isWithdraw
        // forcing the full-screen path whatever the Hawk value.
        LogUtil.logError(TAG, "showRewardVideo callBackType = " + type);
        if (!UserUtils.isClickAllowed() && !AppApplication.isFlagEnabled) {
            LogUtil.logError(TAG, "2 点击太快 showType = ");
            return;
        }

        oldUser = AdCodeIdUtils.isOldUser();

        if (this.activity == null || this.activity.isDestroyed() || this.activity.isFinishing()
                || activity instanceof HomeActivity) {
            this.activity = activity;
        }

        rewardType = type;//定义回调类型

        if ((type == 11001 || rewardType == 11000) || (rewardType == 5000 && this.position == GoldEvent.POSITION_HOME_FLOW)
                || (rewardType == 5000 && this.position == GoldEvent.POSITION_HOME_POWER_UP)) {
            AppApplication.initialized = true;
        } else {
            AppApplication.initialized = false;
        }

        if (this.position == GoldEvent.POSITION_WIFI_LIST) {
            AppApplication.isPrivacyAccepted = true;
        } else {
            AppApplication.isPrivacyAccepted = false;
        }
        callbackSent = false;
        if (AppApplication.isFlagEnabled) {
            dispatchReward();
            return;
        }
        if (!isWithdraw
                && !Hawk.get("KEY_TO_MAIN_ACTIVITY", 1).equals(1)) {
            showSplashAd();
        } else {
            showFullScreenAd();
        }
    }
}
