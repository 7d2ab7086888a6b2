/*
 * Hosts the lucky red-packet screen: onCreateView builds a LuckyRedController, puts its view into
 * a FrameLayout, and registers on the default EventBus for reward events, unregistering in
 * onDestroy. Controller callbacks and bus events become reward dialogs that go through a FIFO
 * queue, so only one dialog shows at a time and each close shows the next. No dialog is started
 * while instance state is saved; onResume resumes the queue. Flags set when dialogs are queued
 * (goGold, needRefreshLucky, type) tell the close handler whether to restart the lucky draw.
 */
package unnamed;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.gyf.immersionbar.ImmersionBar;
import com.garrilix.base.BaseFragment;
import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.GoldEvent;
import com.garrilix.wifi.bean.LuckyRedGoBean;
import com.garrilix.wifi.bean.RedPackRewardEvent;
import com.garrilix.wifi.bean.RefreshHomeEvent;
import com.garrilix.wifi.bean.TaskContinueEvent;
import com.garrilix.wifi.utils.LogUtil;
import com.garrilix.wifi.utils.SpUtils;
import com.garrilix.wifi.utils.UserUtils;

import java.util.LinkedList;
import java.util.Queue;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LuckyRedFragment extends BaseFragment implements LuckyRedCallback, RequestCallback {
    private Activity activity;
    //界面操作
    private LuckyRedController presenter;
    //领取随机红包弹框
    private RandomRedPackDialog luckyDialog;
    //接口请求工具辅助类
    private RewardRequestHandler adHelper;

    /**
     * Set by redPackEvent; the next dialog close consumes it and restarts the lucky draw.
     */
    private boolean needRefreshLucky;

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Used both as the log tag and as the tag for every dialog shown.
     */
    private String TAG = "LuckyRedFragment";
    /**
     * Set when a GoldDialogFragment2 is queued from onRedPacketResult; cleared when such a dialog
     * closes, which also restarts the draw.
     */
    private boolean goGold=false;

    /**
     * Pending dialogs in arrival order; currentDialog is the one on screen, or null when the queue
     * may advance.
     */
    private Queue<BaseRewardDialog> dialogQueue = new LinkedList<>();
    private BaseRewardDialog currentDialog = null;
    /**
     * Set in onSaveInstanceState and cleared in onViewStateRestored and onResume, because starting
     * a DialogFragment after state is saved throws IllegalStateException.
     */
    private boolean isStateSaved = false; // 标记 Activity 是否已保存状态

    //展示视频广告
    private void showVideoAd() {
        LogUtil.logError(TAG, "--showVideoAd--调用激励视频");
        RewardVideoPresenter presenter = RewardVideoPresenter.getInstance(activity);
        presenter.setTaskInfo(GoldEvent.POSITION_LUCKY_RED, "", "");
        presenter.setListener(null);
        presenter.showRewardVideoWithCallback(14000, activity, true);
    }

    public LuckyRedFragment() {

    }

    /**
     * Stores the hide-back flag in arguments so it survives re-creation; onCreateView reads it
     * back with false as the default.
     */
    public static LuckyRedFragment newInstance(boolean isHideBack) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("hideBackBtn", isHideBack);
        LuckyRedFragment fragment = new LuckyRedFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The check keeps a re-created view from registering twice, which EventBus rejects with an
        // exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        activity=getActivity();
        boolean hideBackBtn=false;
        Bundle data=getArguments();
        if (data!=null){
            hideBackBtn=data.getBoolean("hideBackBtn",false);
        }
        FrameLayout rootView = (FrameLayout) inflater.inflate(R.layout.fragment_frame_layout, container, false);

        initImmersionBar();

        // Uses this fragment as its RequestCallback.
        adHelper=new RewardRequestHandler(this);
        //初始化presenter
        presenter = new LuckyRedController(activity, this, hideBackBtn);
        presenter.onCreate(savedInstanceState);
        //自己presenter的View
        View presenterView = presenter.getView();
        if (presenterView != null) {
            rootView.addView(presenterView);
        }
        return rootView;
    }



    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        if (presenter != null) {
            presenter.release();
        }
        if (adHelper!=null){
            adHelper.cancelRequest();
        }
        super.onDestroy();
    }


    /**
     * 红包奖励通知
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void redPackEvent(RedPackRewardEvent event) {
        if (event == null) {
            return;
        }
        // Only events for the lucky-red position are handled; the open random red-packet dialog is
        // closed and, after the queued gold dialog closes, the draw restarts.
        if (!(event.getPosition() == GoldEvent.POSITION_LUCKY_RED)) {
            return;
        }
        if (luckyDialog != null) {
            luckyDialog.dismissAllowingStateLoss();
        }
        needRefreshLucky = true;
        showGoldDialog(event.getType(), "", "");
    }

    //初始化沉浸式状态栏
    @Override
    public void initImmersionBar() {
        ImmersionBar bar = ImmersionBar.with(this);
        bar.statusBarDarkFont(false);
        bar.navigationBarDarkIcon(false);
        bar.fitsSystemWindows(true);
        bar.statusBarColor("#ffffff");
        bar.navigationBarColor("#ffffff");
        bar.init();
    }


    @Override
    public void refreshPresenter() {
        if (presenter != null) {
            presenter.onDestroy();
        }
    }


    /**
     * Nothing is queued when the activity or fragment is unusable or UserUtils disallows lottery
     * gold; the dialog is tagged with the lottery position.
     */
    private void showGoldDialog(String rewardType, String action, String pkgName) {
        if (isActivityInvalid()) {       // 使用统一检查方法
            return;
        }

        if (UserUtils.canShowLotteryGold()) {
            GoldDialogFragment dialogFragment = GoldDialogFragment.newInstance();
            dialogFragment.setParams(rewardType, action, GoldEvent.POSITION_LOTTERY, "", pkgName, 0);
            enqueueDialog(dialogFragment);
        }
    }

    /**
     * Adds dialog (if any) and then shows the queue head when nothing is showing and state is not
     * saved; passing null only advances the queue, as the close listener and onResume do.
     */
    private void enqueueDialog(@Nullable BaseRewardDialog dialog) {
        if (dialog != null) {
            dialogQueue.offer(dialog);
            LogUtil.logDebug(TAG, "加入队列 size = " + dialogQueue.size());
        }

        if (currentDialog == null && !isStateSaved) {
            currentDialog = dialogQueue.poll();
            LogUtil.logDebug(TAG, "读取队列 size = " + dialogQueue.size());
            if (currentDialog != null) {
                // 注册关闭监听器，链式调用下一个
                currentDialog.setCloseListener(new ActionCallback() {
                    @Override
                    public void onDone() {
                        //抽奖的第二个弹框关闭之后需要重新开启抽奖
                        if (goGold && currentDialog instanceof GoldDialogFragment2) {
                            goGold = false;
                            if (presenter != null) {
                                presenter.startLuckyRed();
                            }
                        }
                        if (needRefreshLucky && presenter != null) {
                            needRefreshLucky = false;
                            presenter.startLuckyRed();
                        }
                        // type holds the last GoldEvent type seen by onGoldEventEvent, not
                        // necessarily the type of this dialog.
                        if("appInstall".equals(type)){
                            if (presenter != null) {
                                presenter.onResume();
                            }
                        }
                        // Clearing currentDialog before the recursive call is what lets the next
                        // queued dialog show.
                        currentDialog = null;
                        enqueueDialog(null);
                        LogUtil.logDebug(TAG, "关闭弹窗监听");
                    }
                });
                // 根据具体类型显示
                if (currentDialog instanceof GoldDialogFragment) {
                    LogUtil.logDebug(TAG, "显示GoldDialogFragment弹窗");
                    ((GoldDialogFragment) currentDialog).show(getChildFragmentManager(), TAG);
                } else if (currentDialog instanceof GoldDialogFragment3) {
                    LogUtil.logDebug(TAG, "显示ShowGoldDialogFragment弹窗");
                    ((GoldDialogFragment3) currentDialog).show(getChildFragmentManager(), TAG);
                } else if (currentDialog instanceof GoldDialogFragment2) {
                    LogUtil.logDebug(TAG, "显示ShowGameGoldDialogFragment弹窗");
                    ((GoldDialogFragment2) currentDialog).show(getChildFragmentManager(), TAG);
                }
            }
        }
    }

    /**
     * 检查当前 Activity 是否有效（未结束、未销毁、已附着）
     *
     * @return true 表示无效，不能操作；false 表示有效
     */
    private boolean isActivityInvalid() {
        // Returns true when any of these holds; checks run in order, so activity is never
        // dereferenced when null.
        return activity == null
                || activity.isFinishing()
                || activity.isDestroyed()
                || !isAdded()
                || isDetached();
    }

    @Override
    public void onBannerClicked(String position) {
        // Remembered for onGoldEventEvent: an "ad" event with a non-empty position triggers a
        // reward request instead of a dialog.
        this.position = position;
    }

    private String type;
    private String position;

    /**
     * 奖励事件接收者
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGoldEventEvent(GoldEvent event) {
        if (event == null) {
            return;
        }
        if (!event.isShow()) {
            return;
        }
        if (event.getPosition() != GoldEvent.POSITION_LUCKY_RED) {
            return;
        }
        // Stored in the field so the dialog close listener can react to "appInstall".
        type = event.getType();
        if ("ad".equals(type) && position != null && !TextUtils.isEmpty(position)) {
            //上传广告id
            if (adHelper != null && activity != null) {
                // Sends the stored session token with the remembered banner position.
                String token = SpUtils.getString("sid", activity);
                adHelper.requestReward(token, position);
            }
        } else {
            showGoldDialog(type, event.getAction(), event.getPkgName());
        }
        LogUtil.logInfo(TAG, "onGoldEventEvent Position = " + event.getPosition());
    }

    @Override
    public void onResume() {
        super.onResume();
        if (presenter!=null){
            presenter.onStop();
        }
        // Clears the saved-state mark and retries the queue so dialogs queued while paused are
        // shown.
        isStateSaved = false;
        enqueueDialog(null); // 尝试恢复显示
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        isStateSaved = false;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        isStateSaved = true;       // 保存状态，不再显示弹窗
    }

    //随机抽奖弹窗
    @Override
    public void onRedPacketEmpty() {
        // 检查Activity状态
        if (activity == null || activity.isFinishing() || activity.isDestroyed() ||
                !isAdded() || isDetached()) {
            return;
        }

        if (!UserUtils.canShowRedPack()) {
            return;
        }
        // The random red-packet dialog is created once and reused; it is shown again only when not
        // already visible.
        if (luckyDialog == null) {
            luckyDialog = RandomRedPackDialog.newInstance();
            luckyDialog.show(getChildFragmentManager(), TAG);
        } else {
            if (!luckyDialog.isShown()) {
                luckyDialog.show(getChildFragmentManager(), TAG);
            }
        }
        // The listener is set again on every call: opening plays a rewarded video, closing
        // restarts the draw.
        luckyDialog.setListener(new RandomRedPackDialog.OnRedPackActionListener() {

            @Override
            public void onOpenClicked() {
                //点击开启之后展示激励视频
                showVideoAd();
            }

            @Override
            public void onCloseClicked() {
                if (presenter != null) {
                    presenter.startLuckyRed();
                }
            }
        });
    }


    /**
     * 开始随机抽奖成功
     *
     * @param rewardVideoBean
     */

    @Override
    public void onRedPacketResult(LuckyRedGoBean rewardVideoBean) {
        if (rewardVideoBean == null) {
            return;
        }
        //检查Activity状态
        if (isActivityInvalid()) {
            return;
        }
        if (UserUtils.canShowGameGold()) {
            GoldDialogFragment2 dialogFragment = GoldDialogFragment2.newInstance();
            dialogFragment.setGoldData(rewardVideoBean.getGold(), rewardVideoBean.getDid(), RefreshHomeEvent.POSITION_HOME_OTHER);
            // goGold is set only when the dialog is really queued, so its close restarts the draw.
            goGold = true;
            enqueueDialog(dialogFragment);
        }
    }


    @Override
    public void onAdClosed() {
        if (presenter!=null){
            presenter.onStart();
        }
    }

    @Override
    public void onError(int goldCount, String path) {
        //金币数量
        showTaskGoldDialog(goldCount);
        // Clears the banner position after the reward reply so a later "ad" event without a new
        // click shows a dialog instead.
        position = "";
        LogUtil.logError(TAG, "msg = " + path + " gold = " + goldCount);
    }

    private void showTaskGoldDialog(int goldCount) {
        // 检查Activity状态
        if (activity == null || activity.isFinishing() || activity.isDestroyed() ||
                !isAdded() || isDetached()) {
            return;
        }

        if (UserUtils.canShowTaskGold()) {
            GoldDialogFragment3 dialogFragment = GoldDialogFragment3.newInstance();
            // The gold count is passed as text; the dialog is queued like the others.
            dialogFragment.setGoldInfo("" + goldCount, RefreshHomeEvent.POSITION_HOME_OTHER, false);
            enqueueDialog(dialogFragment);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onContinueEvent(TaskContinueEvent event) {
        if (event == null) {
            return;
        }
        int type = event.getPosition();
        switch (type) {
            case GoldEvent.POSITION_LUCKY_RED:
                break;
        }

    }

    @Override
    public void onSuccess(String msg) {
        LogUtil.logError(TAG, "errMsg = " + msg);
    }
}
