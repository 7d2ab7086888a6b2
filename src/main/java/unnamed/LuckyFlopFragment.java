/*
 * Hosts the lucky-flop page: it inflates a frame, puts the LuckyFlopController's view inside it,
 * and reacts to EventBus events and to callbacks from that controller and from a
 * RewardRequestHandler. Most reward popups go through a queue. At most one queued dialog is
 * current at a time, and closing it shows the next. Lifecycle flags stop dialogs from being shown
 * after onSaveInstanceState or onStop and clear again on resume, which then drains the queue.
 * Closing some dialogs calls onRefresh, which asks the controller to load its data again.
 */
package unnamed;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.gyf.immersionbar.ImmersionBar;
import com.garrilix.base.BaseFragment;
import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.GoldEvent;
import com.garrilix.wifi.bean.JLLoadEvent;
import com.garrilix.wifi.bean.LuckyFlopInfoData;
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

public class LuckyFlopFragment extends BaseFragment implements LuckyFlopListener, RequestCallback {

    /**
     * Sends reward requests for "ad" gold events; its callbacks arrive at onError and onSuccess of
     * this fragment.
     */
    private RewardRequestHandler luckyFlopPresenter;
    private LuckyFlopController flopPresenter;
    private GoldDialogFragment goldDialog;
    private  LuckyFlopGoldDialog flopDialog;
    private RandomRedPackDialog luckyFlopDialog;

    private String tag="LuckyFlopFragment";

    /**
     * True from onStop until the next onResume; makes isStubInvalid report true, which mutes
     * ad-load events and rule dialogs.
     */
    private boolean stublock;
    /**
     * True after onSaveInstanceState until onViewStateRestored or onResume. While it is set, the
     * queue keeps dialogs but shows none, and showLuckyFlopGoldDialog is ignored.
     */
    private boolean mDialogBlock;
    /**
     * Tracks the same window as mDialogBlock; showPlayAppGoldDialog checks it.
     */
    private boolean mStateSaved;

    private LuckyFlopInfoData luckyFlopInfoData;

    private FragmentActivity activity;

    private LuckyFlopRuleDialog luckyFlopRuleDialog;
    private String action;
    private String eventType;

    /**
     * FIFO of reward dialogs waiting to be shown; currentShowDialog is the one showing, and it is
     * null when the queue may show the next.
     */
    private Queue<BaseRewardDialog> mQueue = new LinkedList<>();
    private BaseRewardDialog currentShowDialog = null;

    /**
     * Set from onError(String) and cleared to "" by onError(int, String). A non-empty value makes
     * the next "ad" GoldEvent send a reward request instead of showing a dialog.
     */
    private String pendingAdId;


    /**
     * True when the fragment is stopped, the activity is missing, finishing or destroyed, or the
     * fragment is not added.
     */
    private boolean isStubInvalid() {
        boolean stopped = this.stublock;
        Activity current = this.activity;
        boolean invalid;
        if(!stopped && current != null && !current.isFinishing() && !current.isDestroyed() && this.isAdded()) {
            invalid = false;
        } else {
            invalid = true;
        }

        return invalid;
    }

    /**
     * Adds a non-null dialog to the queue, then shows the head of the queue if nothing is current
     * and dialogs are not blocked. Calling it with null only pumps the queue. The close listener
     * set on each shown dialog calls onDialogDismissed, which clears currentShowDialog and pumps
     * again, so dialogs appear one after another in arrival order.
     */
    private void enqueueDialog(BaseRewardDialog dialog) {
        if (dialog != null) {
            mQueue.offer(dialog);
            LogUtil.logDebug(tag, "加入队列 size = " + mQueue.size());
        }

        if (currentShowDialog == null && !mDialogBlock) {
            currentShowDialog = mQueue.poll();
            LogUtil.logDebug(tag, "读取队列 size = " + mQueue.size());
            if (currentShowDialog != null) {
                currentShowDialog.setCloseListener(() -> {
                    onDialogDismissed();
                });
                if (currentShowDialog instanceof GoldDialogFragment) {
                    LogUtil.logDebug(tag, "显示GoldDialogFragment弹窗");
                    ((GoldDialogFragment) currentShowDialog).show(getChildFragmentManager(), tag);
                } else if (currentShowDialog instanceof GoldDialogFragment3) {
                    LogUtil.logDebug(tag, "显示ShowGoldDialogFragment弹窗");
                    ((GoldDialogFragment3) currentShowDialog).show(getChildFragmentManager(), tag);
                } else if (currentShowDialog instanceof GoldDialogFragment2) {
                    LogUtil.logDebug(tag, "显示ShowGameGoldDialogFragment弹窗");
                    ((GoldDialogFragment2) currentShowDialog).show(getChildFragmentManager(), tag);
                }
            }
        }
    }

    /**
     * Bypasses the queue and reuses a single GoldDialogFragment: it is created on first use and
     * shown again only when it is not already showing. The close listener is set again on each
     * call and triggers onRefresh.
     */
    private void showPlayAppGoldDialog(String type, String sdkType, String taskId, String pkgName) {
        LogUtil.logError("CircleLotteryFragment", "showPlayAppGoldDialog isVisible = " + this.isVisibleToUser);
        if (!this.mStateSaved && this.activity != null && !this.activity.isFinishing() && !this.activity.isDestroyed() && this.isAdded() && UserUtils.canShowPlayAppDialog()) {
            if (this.goldDialog == null) {
                this.goldDialog = GoldDialogFragment.newInstance();
                this.goldDialog.showWithSource(this.getChildFragmentManager(), this.tag, type, sdkType, this.action, GoldEvent.POSITION_LOTTERY, taskId, pkgName, RefreshHomeEvent.POSITION_HOME_MAIN);
            } else if (!this.goldDialog.isShowing()) {
                this.goldDialog.showWithSource(this.getChildFragmentManager(), this.tag, type, sdkType, this.action, GoldEvent.POSITION_LOTTERY, taskId, pkgName, RefreshHomeEvent.POSITION_HOME_MAIN);
            }

            this.goldDialog.setCloseListener(new ActionCallback() {
                @Override
                public void onDone() {
                    LuckyFlopFragment.this.onRefresh();
                }
            });
        }

    }

    /**
     * Stores the data for showFlopDialog to use; ignored while dialogs are blocked.
     */
    private void showLuckyFlopGoldDialog(LuckyFlopInfoData data) {
        if (!this.mDialogBlock) {
            this.luckyFlopInfoData = data;
            this.showFlopDialog();
        }
    }

    /**
     * Builds a new gold dialog on each call and queues it, so several events in a row show in
     * sequence rather than replacing each other.
     */
    private void showGoldDialog(String type, String action, String pkgName) {
        if (this.activity != null && !this.activity.isFinishing() && !this.activity.isDestroyed() && this.isAdded() && UserUtils.canShowGoldDialog()) {
            GoldDialogFragment gold = GoldDialogFragment.newInstance();
            gold.setParams(type, action, GoldEvent.POSITION_LOTTERY, "", pkgName, 0);
            enqueueDialog(gold);
        }
    }

    /**
     * Queues a dialog that shows the gold amount as text, for example 50 becomes "50".
     */
    private void showOtherGoldDialog(int gold) {
        if (activity != null && !activity.isFinishing() && !activity.isDestroyed() && isAdded() && !isDetached() && UserUtils.canShowGoldOtherDialog()) {
            GoldDialogFragment3 gold2 = GoldDialogFragment3.newInstance();
            gold2.setGoldInfo("" + gold, RefreshHomeEvent.POSITION_HOME_OTHER, false);
            enqueueDialog(gold2);
        }
    }


    /**
     * After an "appInstall" gold dialog closes, the controller is paused before the next queued
     * dialog is shown.
     */
    private void onDialogDismissed() {
        if ("appInstall".equals(eventType) && flopPresenter != null) {
            flopPresenter.onPause();
        }
        currentShowDialog = null;
        enqueueDialog(null);
        LogUtil.logDebug(tag, "关闭弹窗监听");
    }

    private void tryRefresh() {
        if (isUnavailable()) {
        }
    }

    private boolean isUnavailable() {
        return activity == null || activity.isFinishing() || activity.isDestroyed() || !isAdded() || isDetached();
    }

    /**
     * Reuses one LuckyFlopGoldDialog in the same way as the play-app dialog. Closing it reloads
     * the data and resets the controller.
     */
    private void showFlopDialog() {
        if (!this.isUnavailable()) {
            if (!UserUtils.canShowLuckyFlopDialog()) {
                return;
            }

            if (this.flopDialog == null) {
                this.flopDialog = LuckyFlopGoldDialog.newInstance();
                this.flopDialog.show2(this.getChildFragmentManager(), this.tag, this.luckyFlopInfoData);
            } else if (!this.flopDialog.isShowing()) {
                this.flopDialog.show2(this.getChildFragmentManager(), this.tag, this.luckyFlopInfoData);
            }

            this.flopDialog.setCloseListener(new ActionCallback() {
                @Override
                public void onDone() {
                    LuckyFlopFragment.this.onRefresh();
                    if(flopPresenter!=null){
                        flopPresenter.onReset();
                    }
                }
            });
        }

    }

    /**
     * Uses the shared RewardVideoPresenter for this activity with no listener, tagged with the
     * lucky-flop position. 14000 and true are passed through as given.
     */
    private void showVideoAd() {
        LogUtil.logError(tag, "--showVideoAd--调用激励视频");
        RewardVideoPresenter rewardVideoPresenter = RewardVideoPresenter.getInstance(this.activity);
        rewardVideoPresenter.setTaskInfo(GoldEvent.POSITION_LUCKY_FLOP, "", "");
        rewardVideoPresenter.setListener(null);
        rewardVideoPresenter.showRewardVideoWithCallback(14000, this.activity, true);
    }

    @Subscribe(
            threadMode = ThreadMode.MAIN
    )
    public void onAdLoadEvent(JLLoadEvent event) {
        // Handles only failed loads for the lucky-flop position, and only while the fragment is
        // started and attached; tryRefresh runs 150 ms later on the main thread.
        if(!this.isStubInvalid()) {
            if (event != null && event.isFail() && event.getPosition() == GoldEvent.POSITION_LUCKY_FLOP) {
                MainThreadPoster.postDelayed(new BaseRunnable() {
                    @Override
                    public void run() {
                        LuckyFlopFragment.this.tryRefresh();
                    }
                }, 150L);
                LogUtil.logInfo("CircleLotteryFragment", "AdLoadEvent");
            }

        }
    }

    @Subscribe(
            threadMode = ThreadMode.MAIN
    )
    public void onContinueEvent(TaskContinueEvent event) {
        // A continue event for this position reloads the controller's data.
        if (event != null && event.getPosition() == GoldEvent.POSITION_LUCKY_FLOP) {
            this.onRefresh();
        }

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Checked first because onCreateView can run again for the same fragment instance, and
        // registering twice would fail.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        this.activity = this.getActivity();
        FrameLayout frameLayout = (FrameLayout)inflater.inflate(R.layout.fragment_frame_layout, container, false);
        this.initImmersionBar();
        this.luckyFlopPresenter = new RewardRequestHandler(this);
        // Destroys any controller left from an earlier view so that only one controller stays
        // alive.
        if (this.flopPresenter != null) {
            this.flopPresenter.onDestroy();
        }
        this.flopPresenter = new LuckyFlopController(this.activity, this);
        this.flopPresenter.onCreate(savedInstanceState);
        View contentView = this.flopPresenter.getView();
        if (contentView != null) {
            frameLayout.addView(contentView);
        }

        return frameLayout;
    }

    @Override
    public void onDestroy() {
        // Mirrors the registration in onCreateView; the controller and any pending reward request
        // are torn down before the superclass.
        EventBus.getDefault().unregister(this);
        if (this.flopPresenter != null) {
            this.flopPresenter.onDestroy();
        }

        if (this.luckyFlopPresenter != null) {
            this.luckyFlopPresenter.cancelRequest();
        }

        super.onDestroy();
    }

    @Subscribe(
            threadMode = ThreadMode.MAIN
    )
    public void onGoldEventEvent(GoldEvent event) {
        // Only shown events for the lucky-flop position are handled. eventType is kept for
        // onDialogDismissed, and action is kept for the play-app dialog.
        if (event != null && event.isShow() && event.getPosition() == GoldEvent.POSITION_LUCKY_FLOP) {
            this.eventType = event.getType();
            this.action = event.getAction();
            // An "ad" event goes to the reward request only when pendingAdId is non-empty. With no
            // pending id it falls through to the plain gold dialog in the last branch.
            if ("ad".equals(event.getType()) && this.pendingAdId != null && !TextUtils.isEmpty(pendingAdId)) {
                if (this.luckyFlopPresenter != null && this.activity != null) {
                    String sid = SpUtils.getString("sid", this.activity);
                    this.luckyFlopPresenter.requestReward(sid, this.pendingAdId);
                }
            } else if ("sdkAppInstall".equals(this.eventType)) {
                this.showPlayAppGoldDialog("sdkAppInstall", event.getSdkType(), event.getTaskId(), event.getPkgName());
            } else {
                this.showGoldDialog(event.getType(), event.getAction(), event.getPkgName());
            }

            LogUtil.logInfo(this.tag, "onGoldEventEvent Position = " + event.getPosition());
        }

    }

    public void onRefresh() {
        if (flopPresenter == null) {
            return;
        }
        flopPresenter.loadData();
    }

    @Override
    public void onResume() {
        super.onResume();
        this.stublock = false;
        if (this.flopPresenter != null) {
            this.flopPresenter.onResume();
        }
        // Cleared before enqueueDialog(null) so that dialogs queued while the state was saved are
        // shown now.
        this.mDialogBlock = false;
        this.mStateSaved = false;
        enqueueDialog(null);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Showing a dialog fragment after onSaveInstanceState commits a transaction after state
        // loss, which the support FragmentManager rejects; these flags hold dialogs back until
        // resume.
        this.mDialogBlock = true;
        this.mStateSaved = true;
    }

    @Override
    public void onStop() {
        this.stublock = true;
        super.onStop();
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        this.mDialogBlock = false;
        this.mStateSaved = false;
    }

    @Subscribe(
            threadMode = ThreadMode.MAIN
    )
    public void redPackEvent(RedPackRewardEvent event) {
        // Closes the red-pack popup if it exists, then queues a gold dialog for the reward type
        // with no action or package.
        if (event != null && event.getPosition() == GoldEvent.POSITION_LUCKY_FLOP) {
            if (this.luckyFlopDialog != null) {
                (this.luckyFlopDialog).dismissAllowingStateLoss();
            }

            this.showGoldDialog(event.getType(), "", "");
        }

    }

    @Override
    public void initImmersionBar() {
        ImmersionBar immersionBar = ImmersionBar.with(this);
        immersionBar.statusBarDarkFont(false);
        immersionBar.navigationBarDarkIcon(false);
        immersionBar.fitsSystemWindows(true);
        immersionBar.statusBarColor("#ffffff");
        immersionBar.navigationBarColor("#ffffff");
        immersionBar.init();
    }

    @Override
    public void onInfoLoaded(LuckyFlopInfoData data) {
        // Type "1" shows the flop gold dialog, type "2" hands the data back to the controller, and
        // any other type is ignored.
        if (data == null || isUnavailable()) {
            return;
        }
        if ("1".equals(data.getType())) {
            showLuckyFlopGoldDialog(data);
        } else if ("2".equals(data.getType()) && flopPresenter != null) {
            flopPresenter.showData(data);
        }
    }

    @Override
    public void onResult(String title, String content) {
        if(!this.isStubInvalid()) {
            if(!UserUtils.canShowLuckyFlopDialog()) {
                return;
            }

            // One rule dialog is created lazily and reused; it is shown again only when it is not
            // visible.
            if(this.luckyFlopRuleDialog == null) {
                this.luckyFlopRuleDialog = LuckyFlopRuleDialog.newInstance();
                LuckyFlopRuleDialog dialog = this.luckyFlopRuleDialog;
                dialog.showRule(this.getChildFragmentManager(), "LuckyFlopRuleDialogFragment", title, content);
            } else if(!this.luckyFlopRuleDialog.isDialogVisible()) {
                LuckyFlopRuleDialog dialog = this.luckyFlopRuleDialog;
                dialog.showRule(this.getChildFragmentManager(), "LuckyFlopRuleDialogFragment", title, content);
            }

        }
    }

    @Override
    public void onError(String errorMsg) {
        pendingAdId = errorMsg;
    }


    @Override
    public void onBecomeHidden() {
        super.onBecomeHidden();
        if (flopPresenter != null) {
            flopPresenter.onStop();
        }
    }

    @Override
    public void onError(int gold, String msg) {
        showOtherGoldDialog(gold);
        pendingAdId = "";
        LogUtil.logError("CircleLotteryFragment", "msg = " + msg + " gold = " + gold);
    }

    @Override
    public void onClose() {
        // Shows the single red-pack dialog, creating it on first use. Its open button starts the
        // reward video, and its close button does nothing.
        if (activity != null && !activity.isFinishing() && !activity.isDestroyed() && isAdded() && !isDetached() && UserUtils.canShowRedPackDialog()) {
            if (luckyFlopDialog == null) {
                luckyFlopDialog = RandomRedPackDialog.newInstance();
                luckyFlopDialog.show(getChildFragmentManager(), tag);
            } else if (!luckyFlopDialog.isShown()) {
                luckyFlopDialog.show(getChildFragmentManager(), tag);
            }

            luckyFlopDialog.setListener(new RandomRedPackDialog.OnRedPackActionListener() {
                @Override
                public void onOpenClicked() {
                    showVideoAd();
                }

                @Override
                public void onCloseClicked() {

                }
            });
        }
    }

    @Override
    public void onSuccess(String errMsg) {
        LogUtil.logError("CircleLotteryFragment", "errMsg = " + errMsg);
    }
}
