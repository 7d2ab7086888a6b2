/*
 * Drives a home-page list of header, sign, video and task rows, built from presenter callbacks and
 * kept fresh by events, timers and a bound PollingService. onCreate registers with EventBus,
 * inflates the layout, maps each row type to a binder and registers a battery receiver. It then
 * binds the service and, after 150 ms, loads the page; onDestroy must undo each of these steps.
 * Loaded rows go into one list shared with the adapter, so timers and event handlers edit beans in
 * place and refresh single rows. Signing and recharge rewards are deferred: a sign bean or token
 * is stored, a reward video is shown, and a video-close or continue event then submits it.
 */
package unnamed;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garrilix.AppApplication;
import com.garrilix.base.PullRefreshLayout;
import com.garrilix.base.XLinearLayoutManager;
import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.BatteryChangeEvent;
import com.garrilix.wifi.bean.CloseFullScreenVideoEvent;
import com.garrilix.wifi.bean.FlowExchangeBean;
import com.garrilix.wifi.bean.GoldEvent;
import com.garrilix.wifi.bean.GoldUpdateEvent;
import com.garrilix.wifi.bean.HomeLotteryTask;
import com.garrilix.wifi.bean.HomeMainSignBean;
import com.garrilix.wifi.bean.HomeMainUserDataBean;
import com.garrilix.wifi.bean.HomeMainUserInfo;
import com.garrilix.wifi.bean.HomeMeDivider;
import com.garrilix.wifi.bean.HomeSignTask;
import com.garrilix.wifi.bean.HomeTask;
import com.garrilix.wifi.bean.HomeTaskCategoryTitle;
import com.garrilix.wifi.bean.HomeWifi;
import com.garrilix.wifi.bean.MainHeaderTaskBean;
import com.garrilix.wifi.bean.PowerGoldEvent;
import com.garrilix.wifi.bean.PowerUpRewardBean;
import com.garrilix.wifi.bean.SignRewardBean;
import com.garrilix.wifi.bean.TaskContinueEvent;
import com.garrilix.wifi.bean.VideoTaskInfo;
import com.garrilix.wifi.main.receiver.BatteryChangingReceiver;
import com.garrilix.wifi.main.service.PollingService;
import com.garrilix.wifi.main.view.binder.HomeLotteryItemViewBinder;
import com.garrilix.wifi.main.view.binder.HomeMeDividerBinder;
import com.garrilix.wifi.main.view.binder.HomeSignBinder;
import com.garrilix.wifi.main.view.binder.HomeTaskCategoryTitleViewBinder;
import com.garrilix.wifi.main.view.binder.HomeTaskItemViewBinder;
import com.garrilix.wifi.main.view.binder.RechargeTopItemViewBinder;
import com.garrilix.wifi.main.view.binder.VideoTaskBinder;
import com.garrilix.wifi.main.view.binder.WifiViewBinder;
import com.garrilix.wifi.utils.LogUtil;
import com.garrilix.wifi.utils.NumberUtils;
import com.garrilix.wifi.utils.UserUtils;
import com.orhanobut.hawk.Hawk;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import me.drakeet.multitype.MultiTypeAdapter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeNetChangeView implements CountdownHandler.MessageCallback, PullRefreshLayout.OnRefreshListener,
        RequestCallback, SignDataCallback, EventCallback, LoadCallback {

    /**
     * Tag passed to every LogUtil call in this class.
     */
    private String logTag = "BatteryChangeNewView";

    /**
     * Created with this view as its message callback; onDestroy removes all of its pending
     * callbacks and messages.
     */
    private final CountdownHandler handler = new CountdownHandler(this);

    private final Context context;

    private RelativeLayout rootView;

    // 列表刷新计时器
    private Timer refreshTimer;

    /**
     * Ticks the remaining time of video task rows; it is created by startVideoCountdown and
     * discarded by cancelVideoTimer.
     */
    private Timer videoTimer;


    private BatteryChangePresenter presenter;
    private RecyclerView recyclerView;
    private TextView emptyView;
    private ProgressBar loadingBar;
    private PullRefreshLayout pullRefreshLayout;
    /**
     * Both helpers are created only when the context is an Activity; otherwise they stay null and
     * are passed to the header binder as null.
     */
    private ActivityHolder pageHelper;
    private ActivityHolder pageHelper2;

    private MultiTypeAdapter adapter;
    /**
     * This same list instance is given to the adapter, so in-place changes followed by
     * notifyItemChanged update the screen; index 0 holds the HomeMainUserInfo header when one was
     * loaded.
     */
    private List<Object> items = new ArrayList<>();

    /**
     * Header bean from the latest load whose first row was a HomeMainUserInfo;
     * syncRechargeToService and updateTaskList read it.
     */
    private HomeMainUserInfo userInfo;

    private XLinearLayoutManager layoutManager;

    /**
     * Sign request waiting for the reward video to finish; submitSign clears it once the presenter
     * has received it.
     */
    private HomeMainSignBean signBean;

    /**
     * Set by onLoadError and cleared by onDataLoaded or onResume, so each failed load triggers at
     * most one automatic reload on resume.
     */
    private boolean hasLoadError;
    private BatteryChangingReceiver batteryReceiver;
    /**
     * Recharge token waiting for the reward video; sendPendingToken reports and clears it.
     */
    private String pendingToken;

    /**
     * Non-null only between service connection and disconnection, which is why every use is
     * null-checked.
     */
    private PollingService pollingService;

    /**
     * The cancel methods leave these flags set, so once a countdown has started, later start calls
     * on this instance return early.
     */
    private boolean isCountdownStarted;
    private boolean isVideoCountdownStarted;
    private ServiceConnection serviceConnection;
    private HomeNavigator navigator;

    public HomeNetChangeView(Context context, BatteryChangePresenter presenter,
                             HomeNavigator navigator) {
        this.context = context;
        this.presenter = presenter;
        this.navigator = navigator;
    }

    public void onCreate(Bundle savedInstanceState) {
        // Without a context nothing is registered, inflated or bound.
        if (context == null) {
            return;
        }
        EventBus.getDefault().register(this);
        rootView = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.home_net_change_view_new, null);
        initViews();
        registerBatteryReceiver();

        Intent powerIntent = new Intent(context, PollingService.class);

        // Captured so the connection callback can log how long the bind took.
        long startTime = System.currentTimeMillis();
        // The connection is built once and kept, because onDestroy must pass this same object to
        // unbindService.
        if (serviceConnection == null) {
            serviceConnection = new ServiceConnection() {
                @Override
                public void onServiceConnected(ComponentName name, IBinder service) {
                    LogUtil.logDebug(logTag, "service time==" + (System.currentTimeMillis() - startTime));
                    PollingService.LocalBinder binder = (PollingService.LocalBinder) service;
                    pollingService = binder.getService();

                    // Whichever finishes later, data loading or binding, pushes the recharge gold
                    // and seconds into the service, since onDataLoaded calls the same method.
                    syncRechargeToService();

                }

                @Override
                public void onServiceDisconnected(ComponentName name) {
                    pollingService = null;

                }
            };
        }
        context.bindService(powerIntent, serviceConnection, Context.BIND_AUTO_CREATE);
        // After 150 ms, user info is refreshed and the page is requested with mode 2.
        MainThreadPoster.postDelayed(new BaseRunnable() {
            @Override
            public void run() {
                UserUtils.refreshUserInfo();
                loadData();
            }
        }, 150L);

    }

    public void startListCountdown() {
        if (isCountdownStarted) {
            return;
        }
        LogUtil.logDebug(logTag, "countdown== startTime");
        isCountdownStarted = true;
        // Runs at once and then every 1100 ms on a timer thread; the work is posted to the main
        // thread because it touches the adapter and the shared list. At this period, a countdown
        // of 60 takes about 66 seconds.
        refreshTimer = new Timer();
        refreshTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // post到主线程 刷新
                MainThreadPoster.post(new BaseRunnable() {
                    @Override
                    public void run() {
                        if (adapter == null || items == null || items.isEmpty()) {
                            return;
                        }
                        for (int i = 0; i < items.size(); i++) {
                            Object o = items.get(i);

                            if (o != null && o instanceof HomeTask.DataBean.ListBean) {
                                HomeTask.DataBean.ListBean bean = ((HomeTask.DataBean.ListBean) o);
                                int count = bean.getCountdown();
                                // Rows at zero or below, or with the step reward already taken,
                                // are skipped, so a countdown stops at 0. For example, 3 becomes 2
                                // and only that row is redrawn.
                                if (count <= 0 || bean.isHasGotStepRed()) {
                                    continue;
                                }

                                int coutdown = --count;
                                bean.setCountdown(coutdown);
                                adapter.notifyItemChanged(i);
                            }
                        }

                    }
                });
            }
        }, 0, 1100);

    }

    public void startVideoCountdown() {
        LogUtil.logDebug(logTag, "countdown== isStartVideoTime = " + isVideoCountdownStarted);
        if (isVideoCountdownStarted) {
            return;
        }
        isVideoCountdownStarted = true;
        videoTimer = new Timer();
        videoTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // post到主线程 刷新
                MainThreadPoster.post(new BaseRunnable() {
                    @Override
                    public void run() {
                        if (adapter == null || items == null || items.isEmpty()) {
                            return;
                        }
                        for (int i = 0; i < items.size(); i++) {
                            Object o = items.get(i);

                            if (o != null && o instanceof VideoTaskInfo) {
                                VideoTaskInfo videoTaskInfo = (VideoTaskInfo) o;
                                if (videoTaskInfo.getData() == null) {
                                    continue;
                                }
                                int count = videoTaskInfo.getData().getRemain_time();
                                // remain_time only falls while it is positive, so it settles at 0.
                                // The log line still runs on every tick for each video row.
                                if (count > 0) {
                                    count = count - 1;
                                    videoTaskInfo.getData().setRemain_time(count);
                                    adapter.notifyItemChanged(i);
                                }
                                LogUtil.logDebug(logTag, "countdown = " + count);
                            }
                        }

                    }
                });
            }
        }, 0, 1100);

    }

    public void cancelRefreshTimer() {
        if (refreshTimer != null) {
            // cancel stops future timer runs, but a refresh already posted to the main thread can
            // still run once.
            refreshTimer.cancel();
            refreshTimer.purge();
            refreshTimer = null;
        }

    }

    public void cancelVideoTimer() {
        if (videoTimer != null) {
            videoTimer.cancel();
            videoTimer.purge();
            videoTimer = null;
        }

    }

    private void initViews() {
        if (context instanceof Activity) {
            pageHelper = new ActivityHolder((Activity) context);
            pageHelper2 = new ActivityHolder((Activity) context);
        }
        adapter = new MultiTypeAdapter();
        // Each row bean class is mapped to its binder here; any class placed in items needs a
        // registration. The task binder is tied to the home power-up position.
        adapter.register(HomeMainUserInfo.class, new RechargeTopItemViewBinder(context, this, pageHelper, pageHelper2));
        adapter.register(HomeLotteryTask.class, new HomeLotteryItemViewBinder());
        adapter.register(HomeSignTask.class, new HomeSignBinder(this));
        adapter.register(HomeWifi.class, new WifiViewBinder());
        adapter.register(VideoTaskInfo.class, new VideoTaskBinder());
        adapter.register(HomeTaskCategoryTitle.class, new HomeTaskCategoryTitleViewBinder());
        adapter.register(HomeTask.DataBean.ListBean.class,
                new HomeTaskItemViewBinder(this,
                        GoldEvent.POSITION_HOME_POWER_UP_TASK));
        adapter.register(HomeMeDivider.class, new HomeMeDividerBinder());

        recyclerView = rootView.findViewById(R.id.recycler_view);
        emptyView = rootView.findViewById(R.id.empty_view);
        loadingBar = rootView.findViewById(R.id.loading_bar);
        pullRefreshLayout = rootView.findViewById(R.id.pull_refresh_layout);

        layoutManager = new XLinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // With no item animator, the frequent notifyItemChanged calls redraw rows in place without
        // the default change animation.
        recyclerView.setItemAnimator(null);
        recyclerView.setAdapter(adapter);

        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored while the network is unavailable, so the empty view stays up
                // until a tap succeeds.
                if (!UserUtils.isNetworkAvailable()) {
                    return;
                }
                retryLoad();
            }
        });
        pullRefreshLayout.setOnRefreshListener(this);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBatteryChangeEvent(BatteryChangeEvent event) {
        // Events with isBatteryChanging false are ignored entirely. Status 3 pauses power tracking
        // in the service, and any other status resumes it.
        if (event != null && event.isBatteryChanging()) {
            if (event.getStatus() == 3) {
                if (null != pollingService) {
                    pollingService.setPowerStarted(false);
                }
            } else {
                if (null != pollingService) {
                    pollingService.setPowerStarted(true);
                }
            }
            // The header row is patched only when index 0 really holds a HomeMainUserInfo.
            if (items != null && !items.isEmpty() && items.get(0) instanceof HomeMainUserInfo) {
                HomeMainUserInfo homeMainUserInfo = (HomeMainUserInfo) items.get(0);
                homeMainUserInfo.setBatteryStatus(event.getStatus());
                if (null != adapter) {
                    adapter.notifyItemChanged(0);
                }
            }

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onContinueEvent(CloseFullScreenVideoEvent event) {
        // A pending sign takes priority: when both a sign and a token are pending, only the sign
        // is submitted and the token waits for a later event.
        if (event != null) {
            if (signBean != null) {
                submitSign();
            } else if (!TextUtils.isEmpty(pendingToken)) {
                sendPendingToken();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGoldUpdateEvent(GoldUpdateEvent event) {
        if (event != null) {
            if (items != null && !items.isEmpty() && items.get(0) instanceof HomeMainUserInfo) {
                HomeMainUserInfo homeMainUserInfo = (HomeMainUserInfo) items.get(0);
                HomeMainUserDataBean data = homeMainUserInfo.getData();
                if (data == null) {
                    return;
                }
                // The header gold is re-read from the Hawk key KEY_USER_GOLD, using "0" when it is
                // absent, rather than taken from the event.
                data.setGold(NumberUtils.parseNumber(Hawk.get("KEY_USER_GOLD", "0")));
                if (adapter != null) {
                    adapter.notifyItemChanged(0);
                }
            }
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRechargeGoldEvent(PowerGoldEvent event) {
        if (event != null) {
            if (items != null && !items.isEmpty() && items.get(0) instanceof HomeMainUserInfo) {
                HomeMainUserInfo homeMainUserInfo = (HomeMainUserInfo) items.get(0);
                homeMainUserInfo.setRechargeGoldCount(event.getPowerRewardGoldCount());
                homeMainUserInfo.setRechargeAddGold(event.getAddGold());
                // Sets the same status value 1001 that onDataLoaded assigns to a freshly loaded
                // header.
                homeMainUserInfo.setBatteryStatus(1001);
                homeMainUserInfo.setFull(event.isFull());
                if (null != adapter) {
                    adapter.notifyItemChanged(0);
                }
            }
        }
    }

    @Override
    public void onRefresh() {
        if (presenter == null) {
            return;
        }
        // A pull-to-refresh requests mode 1, while loadData and retryLoad both request mode 2.
        presenter.loadPageData(1);
    }


    private void loadData() {
        if (presenter == null) {
            return;
        }
        presenter.loadPageData(2);
    }

    private void showVideoAd() {
        LogUtil.logError(logTag, "--showVideoAd--调用激励视频");
        // When the user is not logged in, no video is shown and any pending sign or token stays
        // stored.
        if (!UserUtils.isLoggedIn()) {
            return;
        }
        AppApplication.wifiSuccessTip = "观看完整视频可领取金币奖励";
        // Requires the context to be an Activity. The position and 5000 passed here are the values
        // onContinueEvent(TaskContinueEvent) checks before it submits.
        RewardVideoPresenter uc = RewardVideoPresenter.getInstance((Activity) context);
        uc.setTaskInfo(GoldEvent.POSITION_HOME_POWER_UP, "", "");
        uc.setListener(null);
        uc.showRewardVideoWithCallback(5000, (Activity) context, false);
    }

    public void onDataLoaded(List<Object> data) {
        // Any completed load, even an empty one, clears the error flag and stops the pull-refresh
        // spinner.
        hasLoadError = false;
        hideLoading();
        if (pullRefreshLayout != null) {
            pullRefreshLayout.setRefreshing(false);
        }

        if (adapter == null) {
            return;
        }
        // Empty data keeps the rows already shown, and the empty view appears only when nothing is
        // displayed.
        if (data == null || data.isEmpty()) {
            if (adapter.getItems().isEmpty()) {
                showEmptyView();
            }
            return;
        }
        if (null != data.get(0) && data.get(0) instanceof HomeMainUserInfo) {
            userInfo = (HomeMainUserInfo) data.get(0);
            // The service is synced from the server data first; after that, the header's displayed
            // recharge gold is replaced with the value stored under KEY_POWER_REWARD_GOLD, or 0.0
            // when absent.
            syncRechargeToService();
            userInfo.setRechargeGoldCount(Hawk.get("KEY_POWER_REWARD_GOLD", 0d));
            userInfo.setBatteryStatus(1001);

        }

        items.clear();
        items.addAll(data);
        hideEmptyView();
        adapter.setItems(items);
        adapter.notifyDataSetChanged();

        // Scanning starts after the header, and only the first VideoTaskInfo decides. Its
        // countdown starts only when remain_time exceeds 1, so a value of 1 never starts it, and
        // later video rows are not examined.
        for (int i = 1; i < data.size(); i++) {
            Object bean = data.get(i);
            if (bean instanceof VideoTaskInfo) {
                VideoTaskInfo video = (VideoTaskInfo) bean;
                if (video.getData() != null && video.getData().getRemain_time() > 1) {
                    startVideoCountdown();
                }
                return;
            }
        }
    }

    private void syncRechargeToService() {
        // Does nothing until the service is bound and a header with data has loaded.
        if (pollingService != null && userInfo != null && userInfo.getData() != null) {
            pollingService.setPowerData(userInfo.getData().getRecharge_gold(), userInfo.getData().getRecharge_second());
        }
    }

    @Override
    public void onRechargeGoldClick(String token) {
        // The token is stored and the service's power tracking is paused before the video is
        // shown. The token is reported later, when a continue or video-close event arrives.
        pendingToken = token;
        if (null != pollingService) {
            pollingService.setPowerStarted(false);
        }
        showVideoAd();
    }

    public View getRootView() {
        return rootView;
    }

    /**
     * Undoes onCreate: it clears the handler, leaves EventBus, drops the receiver, stops both
     * timers and unbinds the service.
     */
    public void onDestroy() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }

        EventBus.getDefault().unregister(this);

        unregisterBatteryReceiver();

        cancelRefreshTimer();
        cancelVideoTimer();
        if (context != null) {
            context.unbindService(serviceConnection);
        }

    }

    private void unregisterBatteryReceiver() {
        if (batteryReceiver != null && context != null) {
            context.unregisterReceiver(batteryReceiver);
            batteryReceiver = null;
        }
    }

    private void registerBatteryReceiver() {
        // Guards against registering twice; the receiver listens for battery changes and for power
        // connect and disconnect.
        if (batteryReceiver != null || context == null) {
            return;
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_BATTERY_CHANGED);
        filter.addAction(Intent.ACTION_POWER_CONNECTED);
        filter.addAction(Intent.ACTION_POWER_DISCONNECTED);
        batteryReceiver = new BatteryChangingReceiver();
        context.registerReceiver(batteryReceiver, filter);
    }

    private void hideLoading() {
        if (loadingBar != null) {
            loadingBar.setVisibility(View.GONE);
        }
    }

    private void showEmptyView() {
        if (emptyView != null) {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    private void hideEmptyView() {
        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }
    }


    public void onLoadError(String s) {
        LogUtil.logDebug(logTag, s);
        hasLoadError = true;
        hideLoading();
        if (pullRefreshLayout != null) {
            pullRefreshLayout.setRefreshing(false);
        }
        if (adapter == null) {
            return;
        }
        // When rows are already on screen they are kept and the empty view is hidden; only an
        // empty list shows it.
        if (adapter.getItems() == null || adapter.getItems().isEmpty()) {
            showEmptyView();
        } else {
            hideEmptyView();
        }
    }


    public void notifyFlowMsg(String msg) {
        if (navigator != null) {
            // Wraps the message in a FlowExchangeBean of type 4 before passing it to the
            // navigator.
            FlowExchangeBean bean = new FlowExchangeBean();
            bean.setType(4);
            bean.setMsg(msg);
            navigator.onFlowExchange(bean);
        }
    }

    public void onDataChanged() {

    }

    public void updateTaskList(List<MainHeaderTaskBean> selectedTasks) {
        // The tasks are written into the header bean and row 0 is refreshed, because userInfo
        // always comes from the first loaded row.
        if (selectedTasks != null && userInfo != null) {
            userInfo.setTaskBeanList(selectedTasks);
            adapter.notifyItemChanged(0);
        }
    }

    private void sendPendingToken() {
        // The token is cleared only after the presenter has received it; with no presenter it
        // stays pending.
        if (presenter != null) {
            presenter.reportAction(pendingToken);
            pendingToken = null;
        }
    }

    private void submitSign() {
        if (presenter != null) {
            presenter.onSignDay(signBean);
            signBean = null;
        }
    }


    public void onSignSuccess(SignRewardBean rewardBean) {
        LogUtil.logInfo(logTag, "signSuccess ShowGoldDialogFragment");
        if (navigator != null) {
            // The reward dialog gets the sign reward's gold with true, while onPowerUpSuccess
            // passes false.
            navigator.showRewardGold(rewardBean.getGold(), true);
        }
    }

    public void onPowerUpSuccess(PowerUpRewardBean bean) {
        LogUtil.logInfo(logTag, "powerUpRewardSuccess ShowGoldDialogFragment");
        if (navigator != null) {
            navigator.showRewardGold(bean.getGold(), false);
        }
        if (pollingService != null) {
            // After a power-up reward is shown, the service's accumulated power gold is reset.
            pollingService.resetPowerGold();
        }
    }

    public void onSignEnd() {
    }

    public void onTimeout() {

    }

    @Override
    public void onError(int rewardGold, String msg) {

        if (navigator != null) {
            // The reported gold is still added through the navigator before the message is logged.
            navigator.addGold(rewardGold);
        }
        LogUtil.logError(logTag, "msg = " + msg + " gold = " + rewardGold);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onContinueEvent(TaskContinueEvent event) {
        // Only continue events for the home power-up position with type 5000 are handled, which
        // are the values showVideoAd set. The sign-before-token priority is the same as in the
        // video-close handler.
        if (event != null && event.getPosition() == GoldEvent.POSITION_HOME_POWER_UP
                && event.getType() == 5000) {
            if (signBean != null) {
                submitSign();
            } else if (!TextUtils.isEmpty(pendingToken)) {
                sendPendingToken();
            }
        }
    }

    public void onLoaded() {

    }

    @Override
    public void onFailed(String msg) {
        if (navigator != null) {
            navigator.setAdContent(msg);
        }
    }

    @Override
    public void onSuccess(String msg) {
        LogUtil.logError(logTag, "errMsg = " + msg);
    }


    @Override
    public void handleMessage(Message msg) {
        if (context == null || handler == null) {
            return;
        }
    }

    @Override
    public void onSignData(HomeMainSignBean bean) {
        // The sign is submitted only after the reward video's close or continue event, not here.
        signBean = bean;

        showVideoAd();
    }

    public void retryLoad() {
        // Hides the loading bar and the empty view before reloading in mode 2, so the screen stays
        // blank until the result arrives.
        hideLoading();
        hideEmptyView();
        if (presenter == null) {
            return;
        }
        presenter.loadPageData(2);
    }

    public void onResume() {
        // The flag is cleared before loadData, so another reload on resume happens only after a
        // new failure.
        if (hasLoadError) {
            hasLoadError = false;
            loadData();
        }
    }

}
