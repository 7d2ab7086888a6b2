/*
 * Hosts the lottery wheel screen: it builds a CirclePresenter, adds the presenter's view to the
 * root layout and forwards lifecycle and visibility changes to it, while EventBus events and
 * presenter callbacks decide which reward dialog to show. Lottery results arrive through onResult
 * and go either to reloadAd or to the lottery dialog. Gold events lead to a reward request, an
 * app-install dialog or a queued gold dialog. Queued dialogs show one at a time, and each
 * dismissal pulls the next. The flags stopped, restoring and stateSaved are set by onStop and
 * onSaveInstanceState and cleared on resume; while they are set, dialogs are held back or dropped,
 * and a result that arrives then is replayed in onResume.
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
import android.widget.LinearLayout;

import com.gyf.immersionbar.ImmersionBar;
import com.garrilix.base.BaseFragment;
import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.CircleLotteryResultData;
import com.garrilix.wifi.bean.GoldEvent;
import com.garrilix.wifi.bean.JLLoadEvent;
import com.garrilix.wifi.bean.RedPackRewardEvent;
import com.garrilix.wifi.bean.RefreshHomeEvent;
import com.garrilix.wifi.utils.LogUtil;
import com.garrilix.wifi.utils.SpUtils;
import com.garrilix.wifi.utils.UserUtils;

import java.util.LinkedList;
import java.util.Queue;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 转盘页面
 */
public class CircleLotteryFragment extends BaseFragment implements CircleLotteryCallback, RequestCallback {

    private View rootView;
    private CircleLotteryDialogFragment lotteryDialog;
    /**
     * Created in onCreateView with this fragment as its callback and cancelled in onDestroy; it is
     * only asked for a reward on "ad" gold events while adId is non-empty.
     */
    private RewardRequestHandler lotteryHelper;
    // 抽奖数据
    private CircleLotteryResultData lotteryResult;
    // 抽奖结果的art值
    private int lotteryArt;
    // 是否来自首页
    private boolean fromHome;
    /**
     * Red pack dialog shown by onComplete and reused across calls; redPackEvent dismisses it with
     * state loss allowed.
     */
    private RandomRedPackDialog adDialog;
    //整个活动界面
    private LinearLayout rootLayout;
    //数据中心-----------------------------------
    private CirclePresenter lotteryPresenter;
    //想得到中奖金币，需要什么事件
    private String eventType;
    /**
     * Action of the last matching shown GoldEvent, passed to the app-install dialog in
     * showPlayAppGoldDialog.
     */
    private String action = "";
    /**
     * Set by onError(String) and reset to empty by onError(int, String), so an "ad" event sends at
     * most one request per received id.
     */
    private String adId;

    //用来判断activity是否已经不可用了
    private boolean stopped;
    /**
     * Captured in onCreateView; the dialog paths check it for null, finishing and destroyed before
     * using the child fragment manager.
     */
    private Activity activity;
    private String tag = "CircleLotteryFragment";
    //状态已保存，不能再弹出弹窗
    private boolean stateSaved;
    //标识页面是否可用
    private boolean restoring;
    //弹窗请求队列
    private Queue<BaseRewardDialog> dialogQueue = new LinkedList<BaseRewardDialog>();
    /**
     * Queued dialog now on screen; while it is non-null enqueueDialog only adds and does not show,
     * and onDialogDismissed resets it.
     */
    private BaseRewardDialog currentDialog = null;
    /**
     * App-install dialog, kept outside the queue and reused between events.
     */
    private GoldDialogFragment goldDialog;
    //有结果需要显示
    private boolean pendingResult;
    //有红包需要显示
    private boolean pendingRedPack;

    //页面用不了了，就返回true
    //stopped 不为false
    //activity 为null  activity 销毁或者结束或者fragment跟activity分开了
    private boolean isHostGone() {
        // Unlike the inline checks in the show methods, this also treats the fragment as gone
        // after onStop, through stopped.
        return stopped || activity == null || activity.isFinishing() || activity.isDestroyed() || !isAdded();
    }

    private void reloadAd() {
    }

    //拉起激励视频
    private void showVideoAd() {
        // Reached only from the red pack dialog's open button; the shared presenter gets the
        // lottery position and a null listener before each show.
        LogUtil.logError( tag, "--showVideoAd--调用激励视频" );
        RewardVideoPresenter rewardVideoPresenter = RewardVideoPresenter.getInstance( activity );
        rewardVideoPresenter.setTaskInfo( GoldEvent.POSITION_LOTTERY, "", "" );
        rewardVideoPresenter.setListener( null );
        rewardVideoPresenter.showRewardVideoWithCallback( 14000, activity, true );
    }

    //拉起app对应的弹窗
    private void showGoldDialog(String type, String rewardAction, String pkgName) {
        // The dialog is only queued here; if any check fails the request is dropped, not deferred.
        if (activity != null && !activity.isFinishing() && !activity.isDestroyed() && isAdded()
                && UserUtils.canShowGoldDialog()) {
            GoldDialogFragment goldDialog_ = GoldDialogFragment.newInstance();
            goldDialog_.setParams(type, rewardAction, GoldEvent.POSITION_LOTTERY, "", pkgName, 0);
            enqueueDialog(goldDialog_);
        }
    }

    /**
     * Called from onError(int, String); the amount becomes text, so 50 is passed as "50", and the
     * dialog goes through the same queue.
     */
    private void showGoldReward(int gold) {
        if (activity != null && !activity.isFinishing() && !activity.isDestroyed() && isAdded() && !isDetached()
                && UserUtils.canShowShowGoldDialog()) {
            GoldDialogFragment3 goldDialog3 = GoldDialogFragment3.newInstance();
            goldDialog3.setGoldInfo(gold + "", RefreshHomeEvent.POSITION_HOME_OTHER,false);
            enqueueDialog(goldDialog3);
        }
    }

    //弹出幸运转盘对应的弹窗
    private void showLotteryDialog(CircleLotteryResultData data) {
        if (isHostGone()) {
            return;
        }
        if (!UserUtils.canShowLotteryDialog()) {
            return;
        }
        // One lottery dialog is reused and shown only when not already showing, so a result that
        // arrives while it is open does not reach it.
        if (lotteryDialog == null) {
            lotteryDialog = CircleLotteryDialogFragment.newInstance();
            lotteryDialog.showWithData(getChildFragmentManager(), tag, data, fromHome);
        } else if (!lotteryDialog.isShowing()) {
            lotteryDialog.showWithData(getChildFragmentManager(), tag, data, fromHome);
        }
        // The close listener is set again on every call; closing the dialog resumes the
        // presenter's lottery.
        lotteryDialog.setCloseListener(new ActionCallback() {
            @Override
            public void onDone() {
                if (lotteryPresenter != null )
                   lotteryPresenter.resumeLottery();
                LogUtil.logError("CircleLotteryView","Dialog dismiss ");
            }
        });
    }

    //看视频对应的红包弹窗的回调
    private RandomRedPackDialog.OnRedPackActionListener onRedPackActionListener=new RandomRedPackDialog.OnRedPackActionListener() {
        @Override
        public void onOpenClicked() {
            showVideoAd();
        }

        @Override
        public void onCloseClicked() {
            if (lotteryPresenter != null )
                lotteryPresenter.resumeLottery();
        }
    };

    //弹窗消失后的处理
    private void onDialogDismissed() {
        // After an "appInstall" gold dialog closes, the presenter reloads its data.
        if ("appInstall".equals( eventType )){
            //关闭以后
            if (lotteryPresenter != null )
            lotteryPresenter.refresh();
        }
        // pendingRedPack comes from redPackEvent; it is cleared only when a presenter exists, so
        // the lottery resumes once per red pack.
        if (pendingRedPack){
            //红包
            if (lotteryPresenter != null ){
                pendingRedPack=false;
                lotteryPresenter.resumeLottery();
            }
        }
        // currentDialog must be cleared before enqueueDialog(null), otherwise the next queued
        // dialog would never be polled.
        currentDialog=null;
        enqueueDialog(null);
        LogUtil.logDebug(tag,"关闭弹窗监听");
    }

    //当传递的参数为空时，就会去取下一个弹窗的数据。然后显示在页面上,
    // 他就相当于一个遍历弹窗数据列表的东西,包含所有的弹窗
    private void enqueueDialog(BaseRewardDialog dialog) {
        // A null argument adds nothing and only tries to show the next queued dialog.
        if (dialog != null) {
            dialogQueue.offer( dialog );
            LogUtil.logDebug(tag,"加入队列 size = "+dialogQueue.size());
        }
        // While restoring is true (after onSaveInstanceState) nothing is shown; onResume calls
        // enqueueDialog(null) to drain the queue later.
        if (currentDialog == null && !restoring) {
            currentDialog = dialogQueue.poll();
            LogUtil.logDebug(tag,"读取队列 size = "+dialogQueue.size());
            if (currentDialog != null) {
                // The close listener is attached before show, so every dismissal chains to the
                // next queued dialog.
                currentDialog.setCloseListener(() -> onDialogDismissed());
                if (currentDialog instanceof GoldDialogFragment) {
                    LogUtil.logDebug(tag,"显示GoldDialogFragment弹窗");
                    ((GoldDialogFragment) currentDialog).show( getChildFragmentManager(), tag);
                } else if (currentDialog instanceof GoldDialogFragment3) {
                    LogUtil.logDebug(tag,"显示ShowGoldDialogFragment弹窗");
                    ((GoldDialogFragment3) currentDialog).show( getChildFragmentManager(),tag);
                }else if (currentDialog instanceof GoldDialogFragment2) {
                    LogUtil.logDebug(tag,"显示ShowGameGoldDialogFragment弹窗");
                    ((GoldDialogFragment2) currentDialog).show( getChildFragmentManager(), tag);
                }
            }
        }
    }

    //调用app对应的弹窗
    private void showPlayAppGoldDialog(String type, String sdkType, String taskId, String pkgName) {
        LogUtil.logError( "CircleLotteryFragment", "showPlayAppGoldDialog isVisible = " + isVisibleToUser );
        // Showing a DialogFragment after onSaveInstanceState would throw IllegalStateException, so
        // the request is dropped instead.
        if (stateSaved) return;
        if (activity != null && !activity.isFinishing() && !activity.isDestroyed() && isAdded()
                && UserUtils.canShowPlayAppDialog()) {
            // Reused like the lottery dialog and shown only when not already showing; it bypasses
            // the queue.
            if (goldDialog == null) {
                goldDialog = GoldDialogFragment.newInstance();
                goldDialog.showWithSource(getChildFragmentManager(), tag, type, sdkType, action, GoldEvent.POSITION_LOTTERY, taskId, pkgName, RefreshHomeEvent.POSITION_HOME_MAIN);
            } else if (!goldDialog.isShowing()) {
                goldDialog.showWithSource(getChildFragmentManager(), tag, type, sdkType, action, GoldEvent.POSITION_LOTTERY, taskId, pkgName, RefreshHomeEvent.POSITION_HOME_MAIN);
            }
            // Closing the app-install dialog reloads the presenter through onRefresh.
            goldDialog.setCloseListener(new ActionCallback() {
                @Override
                public void onDone() {
                            onRefresh();
                }
            });
        }
    }

    //监听广告的加载错误
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAdLoadEvent(JLLoadEvent event) {
        if (isHostGone()) {
            return;
        }
        if (event == null) return;
        // The home tab and the standalone page listen on different positions, so each instance
        // ignores the other's events.
        int position = fromHome ? GoldEvent.POSITION_HOME_TAB_LOTTERY : GoldEvent.POSITION_LOTTERY;
        if (event.isFail() && event.getPosition() == position) {
            // A failed load for this position schedules reloadAd on the main thread after 100 ms.
            MainThreadPoster.postDelayed(new BaseRunnable() {
                @Override
                public void run() {
                    reloadAd();
                }
            }, 100);
            LogUtil.logInfo( "CircleLotteryFragment", "AdLoadEvent" );
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate( savedInstanceState );
        // Registration spans onCreate to onDestroy, so events can arrive while the view or
        // activity is gone, which is why handlers check the host.
        EventBus.getDefault().register( this );
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        activity = getActivity();
        rootView = inflater.inflate( R.layout.circle_lottery_fragment, container, false );
        Bundle args = getArguments();
        //用来标识是否是从首页过来的
        if (args != null) {
            // Missing arguments or a missing key leave fromHome false, which selects
            // POSITION_LOTTERY in the event handlers.
            fromHome = args.getBoolean( "fromHome", false );
        }
        setupImmersionBar();
        rootLayout = rootView.findViewById( R.id.layout_root );
        lotteryHelper = new RewardRequestHandler(this);

        lotteryPresenter = new CirclePresenter( activity, fromHome, this );
        // The presenter receives the saved state and may supply no view, in which case nothing is
        // added.
        lotteryPresenter.init(savedInstanceState);
        View view = lotteryPresenter.getView();
        if (view != null) {  //主动添加进去
            rootLayout.addView( view );
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The presenter and the pending reward request are torn down before unsubscribing from
        // EventBus.
        if (lotteryPresenter != null) {
            lotteryPresenter.onDestroy();
        }
        if (lotteryHelper != null) {
            lotteryHelper.cancelRequest();
        }
        EventBus.getDefault().unregister( this );
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGoldEventEvent(final GoldEvent event) {
        if (event == null) return;
        int position = fromHome ? GoldEvent.POSITION_HOME_TAB_LOTTERY : GoldEvent.POSITION_LOTTERY;
        // Only shown events for this instance's position are handled; eventType and action are
        // kept for onDialogDismissed and the app-install dialog.
        if (event.isShow() && event.getPosition() == position) {
            eventType = event.getType();
            action = event.getAction();
            // Example: type "ad" with adId "" skips this branch and is not "sdkAppInstall", so it
            // ends in the delayed gold dialog.
            if ("ad".equals( event.getType() ) && adId != null && !TextUtils.isEmpty( adId )) {
                if (lotteryHelper != null && activity != null) {
                    // The request uses the user id stored under "sid".
                    String userId = SpUtils.getString( "sid", activity);
                    lotteryHelper.requestReward(userId, adId );
                }
            } else if ("sdkAppInstall".equals( eventType )) {
                showPlayAppGoldDialog( "sdkAppInstall", event.getSdkType(), event.getTaskId(), event.getPkgName() );
            } else {
                // The gold dialog is posted 100 ms later on the main thread instead of shown
                // immediately.
                MainThreadPoster.postDelayed(new BaseRunnable() {
                    @Override
                    public void run() {
                        showGoldDialog( event.getType(), event.getAction(), event.getPkgName() );
                    }
                }, 100);
            }
        }
        // Every event is logged, including those for other positions.
        LogUtil.logInfo( "CircleLotteryFragment", "onGoldEventEvent Position = " + event.getPosition() + " from home = " + fromHome );
    }

    @Override
    public void onPause() {
        super.onPause();
        if (lotteryPresenter != null) {
            lotteryPresenter.onPause();
        }
    }

    /**
     * Public entry used by the app-install dialog's close listener; it does nothing before the
     * presenter exists.
     */
    public void onRefresh() {
        if (lotteryPresenter == null ) {
            return;
        }
        lotteryPresenter.onRefresh();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Flags are cleared first, then a deferred result is replayed, then the queue is drained,
        // so held dialogs show only once the fragment can commit them.
        stopped = false;
        if (lotteryPresenter != null) {
            lotteryPresenter.onResume();
        }
        restoring = false;
        stateSaved = false;


        if (pendingResult) {
            if (lotteryArt == 1) {
                reloadAd();
            }else {
                showLotteryDialog( lotteryResult );
            }
            pendingResult = false;
        }
        enqueueDialog(null);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState( outState );
        // Both flags stay set until onViewStateRestored or onResume clears them.
        restoring = true;
        stateSaved = true;
    }

    @Override
    public void onStop() {
        // Set before super.onStop so isHostGone reports the host as gone from this point on.
        stopped = true;
        super.onStop();
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored( savedInstanceState );
        restoring = false;
        stateSaved = false;
    }

    @Override
    public void onResult(CircleLotteryResultData data) {
        // A null result is ignored; while restoring only the latest result is kept, so two
        // deferred results show just the second.
        if (data == null) return;
        lotteryResult = data;
        lotteryArt = data.getArt();
        if (restoring) {
            pendingResult = true;
        } else {
            if (lotteryArt == 1) {
                reloadAd();
            }else {
                showLotteryDialog( lotteryResult );
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void redPackEvent(RedPackRewardEvent event) {
        // Only POSITION_LOTTERY is matched here, not the home tab position.
        if (event != null && event.getPosition() == GoldEvent.POSITION_LOTTERY) {
            if (adDialog != null) {
                adDialog.dismissAllowingStateLoss();
            }
            // Marks that the next dismissed gold dialog should resume the lottery.
            pendingRedPack = true;
            showGoldDialog(event.getType(), "", "");
        }
    }
    @Override
    public void setupImmersionBar() {
        // White status and navigation bars with non-dark icons and content fitted to the system
        // windows; init applies the settings.
        ImmersionBar bar = ImmersionBar.with(this);
        bar.statusBarDarkFont(false);
        bar.navigationBarDarkIcon(false);
        bar.fitsSystemWindows(true);
        bar.statusBarColor("#ffffff");
        bar.navigationBarColor("#ffffff");
        bar.init();
    }

    @Override
    public void onVisibilityChanged() {
        // Passes the current isVisibleToUser state to the presenter as show or hide.
        if (lotteryPresenter != null) { if (isVisibleToUser) lotteryPresenter.onShow(); else lotteryPresenter.onHide(); }
    }

    //观看视频的回调
    @Override
    public void onComplete() {
        // Returns without showing anything once the host is gone or the red pack dialog is not
        // allowed.
        if (activity == null || activity.isFinishing() || activity.isDestroyed() || !isAdded() || isDetached()) {
            return;
        }
        if (!UserUtils.canShowRedPackDialog()) {
            return;
        }
        // The red pack dialog is reused and shown only when not already shown; its listener is
        // attached again each time.
        if (adDialog == null) {
            adDialog = RandomRedPackDialog.newInstance();
            adDialog.show(getChildFragmentManager(), tag);
        } else if (!adDialog.isShown()) {
            adDialog.show(getChildFragmentManager(), tag);
        }
        adDialog.setListener(onRedPackActionListener);
    }

    @Override
    public void onError(int gold, String msg) {
        // Shows the given gold amount, then clears adId so later "ad" events skip the reward
        // request until a new id arrives.
        showGoldReward(gold);
        adId = "";
        LogUtil.logError( "CircleLotteryFragment", "msg = " + msg + " gold = " + gold);
    }

    @Override
    public void onSuccess(String msg) {
        LogUtil.logError( "CircleLotteryFragment", "errMsg = " + msg );
    }
    @Override
    public void onLoginChanged() {
        // A login change reloads the presenter's data.
        if(lotteryPresenter != null) lotteryPresenter.refresh();
    }
    @Override
    public void onError(String result) {
        // The string passed here is stored as the ad id used by the next "ad" gold event.
        adId = result;
    }
}
