/*
 * A dialog that shows the gold a user has just earned and offers to double it through a reward
 * video. Callers first set type, title, position, taskId, extra and, optionally, source through
 * setParams or a showWith method, because initViews reads them. initViews keeps the root view
 * hidden, wires the buttons and asks RewardRequestHandler for the reward. The answer arrives in
 * onError, with the amount in errMsg, which updates the stored total and reveals the dialog. It
 * can also arrive in onSuccess with a message, which closes the dialog. The savedGold snapshot and
 * adPosId link the request, the display and the doubling video.
 */
package unnamed;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.GoldEvent;
import com.garrilix.wifi.bean.GoldUpdateEvent;
import com.garrilix.wifi.bean.LotteryContinueEvent;
import com.garrilix.wifi.bean.RefreshHomeEvent;
import com.garrilix.wifi.bean.RewardVideoParam;
import com.garrilix.wifi.utils.AnalyticsHelper;
import com.garrilix.wifi.utils.LogUtil;
import com.garrilix.wifi.utils.NumberUtils;
import com.garrilix.wifi.utils.SpUtils;
import com.garrilix.wifi.utils.ToastUtils;
import com.orhanobut.hawk.Hawk;

import org.greenrobot.eventbus.EventBus;

/**
 * 金币奖励弹窗
 */
public class GoldDialogFragment extends BaseRewardDialog implements View.OnClickListener {

    /**
     * Compared with GoldEvent.POSITION_HOME and POSITION_LOTTERY in onClick to pick what the get
     * button does. Also passed into the reward video request.
     */
    private int position;
    private TextView goldText;
    private ImageView doubleButton;
    private TextView userGoldText;
    private TextView userMoneyText;
    private RewardRequestHandler presenter;
    /**
     * Decides whether the double button is shown and is sent with the reward request. Its value
     * "jlvideo" is rewritten to "video" after the visibility check has already seen it.
     */
    private String type;
    private String title;
    private String taskId;
    private String extra;
    /**
     * Snapshot of the stored gold total, read once in initViews. onError adds the new reward to
     * it.
     */
    private String savedGold;
    private boolean clickedAd;
    /**
     * Only showWithSource sets this, so the other entry points send null to requestReward.
     */
    private String source;

    /**
     * The arguments Bundle stays empty; all parameters come through the setters instead.
     */
    public static GoldDialogFragment newInstance() {
        GoldDialogFragment fragment = new GoldDialogFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initViews(View view) {
        // Kept hidden until onError has the reward amount to display.
        rootView.setVisibility(View.GONE);
        logTag = "JLGoldDialogFragment";
        RelativeLayout layout = (RelativeLayout) view.findViewById(R.id.dialogLay);
        goldText = (TextView) view.findViewById(R.id.goldTv);
        doubleButton = (ImageView) view.findViewById(R.id.doubleBtnIv);
        userGoldText = (TextView) view.findViewById(R.id.userGoldTv);
        closeImage = (ImageView) view.findViewById(R.id.closeIv);
        userMoneyText = (TextView) view.findViewById(R.id.userMoneyTv);
        // Falls back to "0" when nothing has been stored yet.
        savedGold = Hawk.get("KEY_USER_GOLD", "0");

        // The listed types hide the double button. Every other type shows it with an endlessly
        // repeating animation.
        if ("tencentDownload".equals(type)
                || "tencentVideo".equals(type)
                || "limitSignPop".equals(type)
                || "jlvideo".equals(type)
                || "videoInstall".equals(type)
                || "index_rewardVideo".equals(type)
                || "index_video".equals(type)
                || "index_videoInstall".equals(type)
                || "index_tencentVideo".equals(type)
                || "video".equals(type)
                || "appInstall".equals(type)
                || "adReward".equals(type)
                || "sdkAppInstall".equals(type)) {
            doubleButton.clearAnimation();
            doubleButton.setVisibility(View.GONE);
        } else {
            doubleButton.setVisibility(View.VISIBLE);
            Animation anim = AnimationUtils.loadAnimation(activity, R.anim.dialog_double_btn_anim);
            anim.setRepeatCount(Animation.INFINITE);
            doubleButton.setAnimation(anim);
        }


        // Without an activity no reward request is sent, and nothing in this class makes the root
        // view visible.
        if (activity != null) {
            // The handler is created once and reused if initViews runs again.
            if (presenter == null) {
                presenter = new RewardRequestHandler(this);
            }

            // jlvideo 按 video 类型请求
            if ("jlvideo".equals(type)) {
                type = "video";
            }
            presenter.requestReward(SpUtils.getString("sid", activity), type, source, title, taskId, extra);
        }

        closeImage.setOnClickListener(this);
        doubleButton.setOnClickListener(this);
        view.findViewById(R.id.get_btn).setOnClickListener(this);

        // The video is checked and reloaded here, before the double button can be pressed.
        RewardVideoPresenter.getInstance(activity).reloadVideoIfInvalid();

        // The dialog stays cancelable while waiting. onError turns this off once the reward is
        // shown, and onSuccess turns it back on.
        setDialogCancelable(true);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_gold_base;
    }

    /**
     * Builds the doubling video request with type 2000 and the adPosId last kept by onError.
     */
    private void requestRewardVideo() {
        RewardVideoParam param = new RewardVideoParam();
        param.setType(2000);
        param.setTaskId(taskId);
        param.setPosition(position);
        param.setDid(adPosId);
        showRewardVideo(param);
    }

    /**
     * For limitSignVideo and limitSqhb, the home data is refreshed before the dialog is dismissed
     * and released.
     */
    private void finishReward() {
        if ("limitSignVideo".equals(type) || "limitSqhb".equals(type)) {
            // 刷新主页数据
            EventBus.getDefault().post(new RefreshHomeEvent(true, RefreshHomeEvent.POSITION_HOME_MAIN));
        }
        super.dismissAndRelease(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.closeIv:
                finishReward();
                break;

            case R.id.get_btn:
                LogUtil.logError(logTag, "mPosition = " + position + " isClickAd = " + clickedAd
                        + " isLoadTTAd = " + isLoaded + " mType = " + type);
                // The home position dismisses directly and skips finishReward's refresh event. The
                // lottery position first posts a continue event.
                if (position == GoldEvent.POSITION_HOME) {
                    dismissAndRelease(true);
                    AnalyticsHelper.getInstance().trackEventWithUserType(activity, "count_click_jb_ljlq");
                } else if (position == GoldEvent.POSITION_LOTTERY) {
                    EventBus.getDefault().post(new LotteryContinueEvent(true, LotteryContinueEvent.TYPE_VIDEO));
                    finishReward();
                } else {
                    finishReward();
                }
                break;

            case R.id.doubleBtnIv:
                requestRewardVideo();
                AnalyticsHelper.getInstance().trackEventWithUserType(activity, "count_click_jb_double");

                break;
        }

    }

    @Override
    public void onError(int errMsg, String adPosId) {
        // Ignores callbacks that arrive after the dialog or its activity is gone, or before the
        // views exist.
        if (isActivityInvalid()
                || !isDialogShown
                || !isAdded()
                || rootView == null) return;

        LogUtil.logDebug(logTag, "onFetchGoldSuccess gold = " + errMsg + " , msg = " + adPosId);
        //如果返回的msg是local或double，则直接隐藏加倍按钮
        if ("local".equals(adPosId) || "double".equals(adPosId)) {
            if (doubleButton != null) {
                doubleButton.clearAnimation();
                doubleButton.setVisibility(View.GONE);
            }
        } else {
            this.adPosId = adPosId;
        }

        // For example, a savedGold of "120" and an errMsg of 30 give 150. That total is stored
        // back as "150" and shown in the dialog.
        int userGold = NumberUtils.parseInt(savedGold) + errMsg;
        Hawk.put("KEY_USER_GOLD", String.valueOf(userGold));
        // GoldUpdateEvent is posted 300 ms later, after the new total has already been written to
        // Hawk.
        MainThreadPoster.postDelayed(new BaseRunnable() {
            @Override
            public void run() {
                //发送金币更新消息
                EventBus.getDefault().post(new GoldUpdateEvent());
            }
        }, 300L);

        goldText.setText(Html.fromHtml(getString(R.string.dialog_gold, "" + errMsg)));

        if (userGoldText != null && userMoneyText != null) {
            userGoldText.setText(String.valueOf(userGold));
            userMoneyText.setText(getString(R.string.dialog_user_money, NumberUtils.formatMoney(userGold)));
        }

        rootView.setVisibility(View.VISIBLE);
        // Once the reward is showing, back and outside touches no longer dismiss the dialog, so
        // the close and get buttons are the way out.
        setDialogCancelable(false);

    }

    @Override
    public void onSuccess(String errMsg) {
        // Cancelable is restored first, even when the activity is invalid and the method returns
        // early.
        setDialogCancelable(true);
        if (isActivityInvalid()) return;

        if ("done".equals(errMsg)) {
            ToastUtils.show("今日任务已全部完成，请明天再来");
        }

        // The dialog is closed only if it is showing. The base onSuccess runs in every case where
        // the activity is valid.
        if (isDialogShown) {
            finishReward();
        }
        Log.e(logTag, "onFetchGoldFail errMsg = " + errMsg + " mType = " + type
                + " isShowing = " + isDialogShown);
        super.onSuccess(errMsg);

    }

    /**
     * Stores the same fields as showWithParams without showing the dialog, and resets isLoaded for
     * the next video.
     */
    public void setParams(String type, String title, int position, String taskId, String appName, int status) {
        this.type = type;
        this.taskId = taskId;
        this.title = title;
        this.extra = appName;
        this.position = position;
        this.isLoaded = false;
    }

    public void showWithParams(FragmentManager manager, String tag, String type, String title,
                               int position, String taskId, String appName, int status) {
        this.type = type;
        this.taskId = taskId;
        this.title = title;
        this.extra = appName;
        this.position = position;
        this.isLoaded = false;
        super.show(manager, tag);
    }

    /**
     * Identical to showWithParams, except that it also records source for the reward request.
     */
    public void showWithSource(FragmentManager manager, String tag, String type, String source,
                               String title,
                               int position, String taskId, String appName, int status) {
        this.type = type;
        this.taskId = taskId;
        this.source = source;
        this.title = title;
        this.extra = appName;
        this.position = position;
        this.isLoaded = false;
        super.show(manager, tag);
    }
}
