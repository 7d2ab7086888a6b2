/*
 * Builds and drives a home screen list: onCreate inflates the layout, wires a MultiTypeAdapter
 * with one binder per item class, registers for EventBus and connectivity broadcasts, binds
 * PollingService and asks the presenter for page data. The presenter answers through showHomeData
 * or showLoadError, and showHomeData copies chosen entries of the raw list, in a fixed order, into
 * the shared items list that backs the adapter. EventBus events, WiFi scan callbacks and a
 * repeating timer then change entries of that same list in place and notify the adapter by
 * position, mostly expecting the user-info header at index 0. Most user actions are passed on to
 * the HomeSignListener, and release undoes what onCreate registered.
 */
package unnamed;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garrilix.base.PullRefreshLayout;
import com.garrilix.base.XLinearLayoutManager;
import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.ATMTaskInfo;
import com.garrilix.wifi.bean.FlowExchangeBean;
import com.garrilix.wifi.bean.FlowNetEvent;
import com.garrilix.wifi.bean.FlowRewardBean;
import com.garrilix.wifi.bean.GoldEvent;
import com.garrilix.wifi.bean.GoldUpdateEvent;
import com.garrilix.wifi.bean.GuideFinishEvent;
import com.garrilix.wifi.bean.HomeImageTask;
import com.garrilix.wifi.bean.HomeLotteryTask;
import com.garrilix.wifi.bean.HomeMainSignBean;
import com.garrilix.wifi.bean.HomeMainUserDataBean;
import com.garrilix.wifi.bean.HomeMainUserInfo;
import com.garrilix.wifi.bean.HomeMeDivider;
import com.garrilix.wifi.bean.HomeSignTask;
import com.garrilix.wifi.bean.HomeTask;
import com.garrilix.wifi.bean.HomeTaskCategoryTitle;
import com.garrilix.wifi.bean.HomeToolImageTask;
import com.garrilix.wifi.bean.HomeUpdateFloatViewEvent;
import com.garrilix.wifi.bean.HomeWifi;
import com.garrilix.wifi.bean.MainHeaderTaskBean;
import com.garrilix.wifi.bean.MainWiFiListItem;
import com.garrilix.wifi.bean.SignRewardBean;
import com.garrilix.wifi.bean.TabConfigEvent;
import com.garrilix.wifi.bean.VideoTaskInfo;
import com.garrilix.wifi.main.activity.HomeActivity;
import com.garrilix.wifi.main.receiver.NetworkChangingReceiver;
import com.garrilix.wifi.main.service.PollingService;
import com.garrilix.wifi.main.view.binder.AtmTaskBinder;
import com.garrilix.wifi.main.view.binder.HomeLotteryItemViewBinder;
import com.garrilix.wifi.main.view.binder.HomeMeDividerBinder;
import com.garrilix.wifi.main.view.binder.HomeTaskItemViewBinder;
import com.garrilix.wifi.main.view.binder.HorizontalImageViewBinder;
import com.garrilix.wifi.main.view.binder.MainFlowTopItemViewBinder;
import com.garrilix.wifi.main.view.binder.MainImageTaskBinder;
import com.garrilix.wifi.main.view.binder.MainWiFiListItemViewBinder;
import com.garrilix.wifi.main.view.binder.TaskCategoryTitleBinder;
import com.garrilix.wifi.main.view.binder.VideoTaskBinder;
import com.garrilix.wifi.main.view.binder.WifiViewBinder;
import com.garrilix.wifi.utils.LogUtil;
import com.garrilix.wifi.utils.NumberUtils;
import com.garrilix.wifi.utils.UserUtils;
import com.garrilix.wifi.utils.WifiUtils;
import com.garrilix.wifi.v.sample.bean.AccessPoint;
import com.orhanobut.hawk.Hawk;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import me.drakeet.multitype.MultiTypeAdapter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements the callback interfaces itself, so the binders and the WifiListHelper it creates are
 * handed this object and report straight back to it.
 */
public class HomeNetSpeedView implements CountdownHandler.MessageCallback, PullRefreshLayout.OnRefreshListener,
        RequestCallback, WifiScanListener, SignDataCallback, AccessPointListener, StringCallback {

    private final Activity activity;

    /**
     * Presenter that loads the page; first load and the empty-view retry pass 2 to loadPageData,
     * pull-to-refresh passes 1.
     */
    private HomeNetSpeedPresenter homeCallback;
    /**
     * Read from Hawk in onCreate with a default of 1; while it is 1, checkPermissions returns at
     * once and no WiFi or permission prompt is raised.
     */
    private int toMainActivityType;
    private String TAG = "HomeNetSpeedNewView";
    private TextView emptyView;
    private Timer countdownTimer;
    private PollingService pollingService;
    private ServiceConnection serviceConnection;
    private WifiListHelper wifiListHelper;
    private NetworkChangingReceiver netChangeReceiver;
    private ActivityHolder helper;
    private RelativeLayout rootView;
    private HomeSignListener guideListener;
    private ProgressBar loadingBar;

    private RecyclerView recyclerView;
    private XLinearLayoutManager layoutManager;
    private MultiTypeAdapter adapter;
    private HomeMainUserInfo userInfo;
    /**
     * Set by showLoadError and cleared by showHomeData or retryIfNeeded, so a reload happens only
     * after a failed load.
     */
    private boolean needRefresh;
    /**
     * Routes its messages to handleMessage on this object; release removes anything still queued
     * on it.
     */
    private final CountdownHandler handler = new CountdownHandler(this);
    /**
     * This same list instance is handed to adapter.setItems, so clearing or editing it changes
     * what the adapter sees before any notify call.
     */
    private List<Object> items = new ArrayList<>();

    //下拉刷新
    private PullRefreshLayout refreshLayout;

    /**
     * Set to true on the first check and never reset here, so the WiFi and permission check runs
     * at most once per view instance.
     */
    private boolean checkingPermission;
    /**
     * Set by scheduleSignCheck and cleared by clearSignCheck; trySignPopup shows nothing while it
     * is false.
     */
    private boolean signCheckPending;
    /**
     * Keeps the sign dialog to one showing; only a GuideFinishEvent sets it back to false.
     */
    private boolean signPopupShown;
    /**
     * Built in showHomeData from the header data; trySignPopup does nothing while it is null.
     */
    private HomeSignTask signTask;
    /**
     * Guards startCountdown so a second call does not schedule another timer.
     */
    private boolean countdownRunning;

    public HomeNetSpeedView(Activity context, HomeNetSpeedPresenter callback, HomeSignListener listener) {
        activity = context;
        homeCallback = callback;
        guideListener = listener;
    }

    /**
     * 注册网络监听广播
     */
    private void registerReceiver() {
        // Returns early when a receiver already exists so repeated calls never register twice; any
        // exception from registration is only printed.
        try {
            if(netChangeReceiver != null)
                return;
            if (activity != null) {
                IntentFilter filter = new IntentFilter();
                filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
                netChangeReceiver = new NetworkChangingReceiver();
                // Registered for connectivity changes on the activity; unregisterReceiver, called
                // from release, removes it.
                activity.registerReceiver(netChangeReceiver, filter);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void unregisterReceiver() {
        try {
            if(netChangeReceiver != null && activity != null) {
                activity.unregisterReceiver(netChangeReceiver);
                // Cleared so a second unregister call does nothing and registerReceiver can
                // register again.
                netChangeReceiver = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void hideLoading() {
        if (loadingBar != null) {
            loadingBar.setVisibility(View.GONE);
        }
    }

    /**
     * Checks once whether WiFi is on and the location permission is granted.
     */
    private void checkPermissions() {
        // Runs once, from showHomeData when a WiFi list item is present.
        if(checkingPermission)
            return;
        if(toMainActivityType == 1)
            return;

        checkingPermission = true;
        // WiFi state is checked first: with WiFi off and location permission denied, type is 2 and
        // the permission is not looked at; type 3 means WiFi is on but permission is missing, and
        // 0 means nothing to ask.
        int type = 0;
        if (!WifiUtils.isWifiEnabled(activity)) {
            type = 2;
        } else if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            type = 3;
        }
        if (type != 0) {
            // Goes through onSelectionChanged, so the listener gets the type together with the
            // WifiListHelper.
            onSelectionChanged(type);
        }
    }

    /**
     * Shows the sign dialog only when every gate passes: not shown yet, the config switch on, a
     * sign task built, red packet state 0 and a check scheduled.
     */
    private void trySignPopup() {
        if (signPopupShown) return;
        if (!AppConfigManager.config.isSign_pop_switch()) {
            return;
        }
        if (signTask == null) {
            return;
        }
        if (HomeActivity.sRedPacketState != 0) {
            return;
        }
        if (!signCheckPending) {
            return;
        }
        // Any entry marked as today with is_signed equal to 1 means the user has signed today, and
        // no dialog appears.
        boolean alreadySigned = false;
        for (HomeMainSignBean it : signTask.getList()) {
            if (it.isIs_today() && it.getIs_signed() == 1) {
                alreadySigned = true;
                break;
            }
        }
        if (alreadySigned) return;
        // Marked before the dialog call so a second scheduled check cannot show it twice.
        signPopupShown = true;
        showSignDialog(signTask);
    }

    /**
     * Called both when data arrives and when the service connects, because either can happen
     * first; the three flow values reach the service only once both the service and the header
     * data exist.
     */
    private void updatePollingInfo() {
        if (pollingService != null && userInfo != null) {
            if (userInfo.getData() != null) {
                pollingService.setFlowData(userInfo.getData().getFlow_max_gold(), userInfo.getData().getFlow_second(), userInfo.getData().getFlow_kb());
            }
        }
    }

    private void requestData() {
        if (homeCallback == null) return;
        homeCallback.loadPageData(2);
    }

    /**
     * Needs rootView inflated first, as onCreate does; the adapter picks a binder by the runtime
     * class of each item in the list.
     */
    private void initAdapters() {
        if (activity instanceof Activity) {
            helper = new ActivityHolder(activity);
        }

        adapter = new MultiTypeAdapter();
        adapter.register(HomeMainUserInfo.class, new MainFlowTopItemViewBinder(activity, this, helper));
        adapter.register(HomeLotteryTask.class, new HomeLotteryItemViewBinder());
        adapter.register(HomeImageTask.class, new HorizontalImageViewBinder());
        adapter.register(HomeToolImageTask.class, new MainImageTaskBinder(this::onSignEntryClick));
        adapter.register(HomeMeDivider.class, new HomeMeDividerBinder());
        adapter.register(HomeTaskCategoryTitle.class, new TaskCategoryTitleBinder());
        adapter.register(HomeWifi.class, new WifiViewBinder());
        adapter.register(VideoTaskInfo.class, new VideoTaskBinder());
        adapter.register(ATMTaskInfo.class, new AtmTaskBinder());
        adapter.register(MainWiFiListItem.class, new MainWiFiListItemViewBinder(this));
        // The cast requires the HomeSignListener passed to the constructor to also implement
        // LoadCallback, otherwise a ClassCastException is thrown here.
        adapter.register(HomeTask.DataBean.ListBean.class, new HomeTaskItemViewBinder((LoadCallback) guideListener, GoldEvent.POSITION_HOME));

        recyclerView = rootView.findViewById(R.id.recycler_view);
        emptyView = rootView.findViewById(R.id.empty_view);
        loadingBar = rootView.findViewById(R.id.loading_bar);

        refreshLayout = rootView.findViewById(R.id.pull_refresh_layout);

        layoutManager = new XLinearLayoutManager(activity);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // With no item animator, the frequent notifyItemChanged calls from the timer and events
        // redraw rows without change animations.
        recyclerView.setItemAnimator(null);
        recyclerView.setAdapter(adapter);


        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the empty view reloads only for a logged-in user.
                if(UserUtils.isLogin()) {
                    retryLoad();
                }
            }
        });

        refreshLayout.setOnRefreshListener(this);
    }

    private void hideEmptyView() {
        if(emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }
    }

    private void showEmptyView() {
        if(emptyView != null) {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFlowNetEvent(FlowNetEvent event) {
        LogUtil.logError(TAG, "onFlowNetEvent");
        if(event == null)
            return;

        if (items == null || items.isEmpty()) {
            return;
        }

        //修改本地Data中网络参数
        if (!(items.get(0) instanceof HomeMainUserInfo)) {
            return;
        }

        HomeMainUserInfo homeMainUserInfo = (HomeMainUserInfo) items.get(0);
        HomeMainUserDataBean userDataBean = homeMainUserInfo.getData();
        if (userDataBean == null) {
            return;
        }
        userDataBean.setFlowNetCount(event.getFlowNetCount());
        userDataBean.setFlowRewardGoldCount(event.getFlowRewardGoldCount());
        userDataBean.setAddGold(event.getAddGold());
        userDataBean.setFull(event.isFull());

        if(adapter != null) {
            LogUtil.logError(TAG, "onFlowNetEvent notifyItemChanged 0");
            adapter.notifyItemChanged(0);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGoldUpdateEvent(GoldUpdateEvent event) {
        if(event == null)
            return;

        if (items == null || items.isEmpty()) {
            return;
        }

        if (!(items.get(0) instanceof HomeMainUserInfo)) {
            return;
        }

        HomeMainUserInfo homeMainUserInfo = (HomeMainUserInfo) items.get(0);
        HomeMainUserDataBean userDataBean = homeMainUserInfo.getData();
        if (userDataBean == null) {
            return;
        }

        // Gold is read from Hawk key KEY_USER_GOLD, defaulting to "0", and parsed, not taken from
        // the event.
        userDataBean.setGold(NumberUtils.parseGold(Hawk.get("KEY_USER_GOLD", "0")));

        if(adapter != null) {
            adapter.notifyItemChanged(0);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGuideFinish(GuideFinishEvent event) {
        if (event == null) return;
        // Resets the red packet state and the popup flag so a later scheduled check may show the
        // sign dialog again.
        HomeActivity.sRedPacketState = 0;
        signPopupShown = false;
    }

    @Override
    public void onRefresh() {
        if (homeCallback == null) return;
        // Posts a TabConfigEvent before asking the presenter to reload with type 1.
        EventBus.getDefault().post(new TabConfigEvent());
        homeCallback.loadPageData(1);
    }

    public void showSignDialog(HomeSignTask data) {
        if (guideListener != null) {
            guideListener.onTaskLoaded(data);
        }
    }

    public void showHomeData(List<Object> data) {
        hideLoading();
        // Any response, even an empty one, clears the retry flag and stops the refresh spinner.
        needRefresh = false;
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
        if (adapter == null) return;

        // An empty response keeps whatever list is already shown; the empty view appears only when
        // the adapter has no items.
        if(data == null || data.isEmpty()) {
            if(adapter.getItems().isEmpty()) {
                showEmptyView();
            }
            return;
        }

        // The first element must be the header; otherwise the list is left unchanged and only the
        // empty view and the float-view event follow.
        if(data.get(0) == null || !(data.get(0) instanceof HomeMainUserInfo)) {
            showEmptyView();
            EventBus.getDefault().post(new HomeUpdateFloatViewEvent());
            return;
        }
        userInfo = (HomeMainUserInfo)data.get(0);
        HomeMainUserDataBean userDataBean = userInfo.getData();
        if(userDataBean == null) {
            showEmptyView();
            return;
        }

        if(userDataBean.getUse_app_time() > 0) {
            long useAppTime = userDataBean.getUse_app_time();
        }

        updatePollingInfo();

        // The list is rebuilt from scratch; since the adapter shares it, the screen must be
        // notified below before it draws again.
        items.clear();

        // The sign task is rebuilt only when signing is not finished and the daily gold list has
        // entries, and it is attached to the header so its binder can show it.
        if (!userDataBean.isSigned_finish()
                && userDataBean.getDaily_gold() != null
                && !userDataBean.getDaily_gold().isEmpty()) {
            signTask = new HomeSignTask();
            signTask.setSign_title(userDataBean.getSign_title());
            signTask.setSign_hot(userDataBean.getSign_hot());
            signTask.setList(userDataBean.getDaily_gold());
            signTask.setAdWord(userDataBean.getSign_animation());
            userInfo.setHomeSignTask(signTask);
        }
        items.add(userInfo);

        // This loop starts at index 0 and takes only the first WiFi list item, filling it with the
        // helper's current scan results and status so it shows data before the next scan.
        for (Object item : data) {
            if(item instanceof MainWiFiListItem) {
                MainWiFiListItem wifiListItem = (MainWiFiListItem)item;
                if(wifiListHelper != null) {
                    wifiListItem.setWifiList(wifiListHelper.getAccessPoints());
                    wifiListItem.setOpenPreStatus(wifiListHelper.getWifiStatus());
                }
                items.add(wifiListItem);
                checkPermissions();
                break;
            }
        }

        //入口
        for (int i = 1; i < data.size(); i++) {
            Object object1 = data.get(i);
            if (object1 instanceof HomeToolImageTask) {
                items.add(object1);
                break;
            }
        }

        //ATM
        for (int i = 1; i < data.size(); i++) {
            Object object1 = data.get(i);
            if (object1 instanceof ATMTaskInfo) {
                items.add(object1);
                break;
            }
        }

        //抽奖
        if (userDataBean.getLottery() != null) {
            items.add(userDataBean.getLottery());
        }

        for(int i = 1; i < data.size(); i++) {
            Object object1 = data.get(i);
            if(object1 instanceof HomeWifi) {
                items.add(object1);
                break;
            }
        }

        for(int i = 1; i < data.size(); i++) {
            Object object1 = data.get(i);
            if(object1 instanceof VideoTaskInfo) {
                items.add(object1);
                VideoTaskInfo videoTaskInfo = (VideoTaskInfo) object1;
                // The timer starts only when the video task has more than one second left, for
                // example 30 but not 1 or 0.
                if(videoTaskInfo.getData() != null && videoTaskInfo.getData().getRemain_time() > 1) {
                    startCountdown();
                }
                break;
            }
        }
        //日常任务标题
        for (int i = 1; i < data.size(); i++) {
            Object object1 = data.get(i);
            if (object1 instanceof HomeTaskCategoryTitle) {
                items.add(object1);
                // Removing the first title from the caller's list lets the later title loop find
                // the next one: for data [header, titleA, image, titleB, task], this loop adds
                // titleA and removes it, and the second loop then finds titleB; the break right
                // after makes the index shift harmless.
                data.remove(object1);
                break;
            }
        }
        //日常任务底部栏目
        for (int i = 1; i < data.size(); i++) {
            Object object1 = data.get(i);
            if (object1 instanceof HomeImageTask) {
                items.add(object1);
                break;
            }
        }

        for (int i = 1; i < data.size(); i++) {
            Object object1 = data.get(i);
            if (object1 instanceof HomeTaskCategoryTitle) {
                items.add(object1);
                data.remove(object1);
                break;
            }
        }

        // Unlike the loops above, this one has no break, so every task row is added in input
        // order.
        for(int i = 1; i < data.size(); i++) {
            Object object1 = data.get(i);
            if(object1 instanceof HomeTask.DataBean.ListBean) {
                items.add(object1);
            }
        }

        hideEmptyView();

        adapter.setItems(items);
        adapter.notifyDataSetChanged();

        // The float-view event is posted after a full rebuild and also on the missing-header path
        // above.
        EventBus.getDefault().post(new HomeUpdateFloatViewEvent());
    }

    /**
     * Cancels and purges the timer and drops the reference.
     */
    public void cancelCountdown() {
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer.purge();
            countdownTimer = null;
        }
    }

    @Override
    public void onSelectionChanged(int type) {
        if (guideListener != null) {
            guideListener.onItemClicked(type, wifiListHelper);
        }
    }

    @Override
    public void onAccessPointClicked(AccessPoint point, int position) {
        if(guideListener != null) {
            guideListener.onWifiClicked(point, position,wifiListHelper);
        }
    }

    public View getRootView() {
        return rootView;
    }

    /**
     * The listener tells exchange outcomes apart by type: 2 here, 1 or 3 in exchangeFlowWithType
     * and 4 in sendExchangeError.
     */
    public void exchangeFlow(FlowExchangeBean bean) {
        if (guideListener != null) {
            bean.setType(2);
            guideListener.onExchanged(bean);
        }
    }

    @Override
    public void onError(int gold, String errMsg) {
        if (guideListener != null) {
            guideListener.onPageSelected(gold);
        }

        LogUtil.logError(TAG, "msg = " + errMsg + " gold = " + gold);
    }

    @Override
    public void onResult(String errMsg) {
        if(pollingService != null) {
            pollingService.setFlowStarted(false);
        }
        if (guideListener != null) {
            guideListener.onError(errMsg);
        }
    }

    @Override
    public void onSuccess(String errMsg) {
        LogUtil.logError(TAG, "errMsg = " + errMsg);
    }

    /**
     * Sets the flag now and tries the popup 1200 ms later on the main thread; calling
     * clearSignCheck within that delay keeps the popup from showing.
     */
    public void scheduleSignCheck() {
        signCheckPending = true;
        MainThreadPoster.postDelayed(new BaseRunnable() {
            @Override
            public void run() {
                trySignPopup();
            }
        }, 1200L);
    }

    public void retryIfNeeded() {
        if (needRefresh) {
            needRefresh = false;
            requestData();
        }
    }

    public void onSignEntryClick() {
        if (guideListener != null) {
            guideListener.onRefresh();
        }
    }

    public void onTaskClick(int position) {
        if (guideListener != null) {
            guideListener.onCountChanged(position);
        }
    }

    public void onSignReward(SignRewardBean bean) {
        if (guideListener != null) {
            guideListener.onStateChanged(bean.getGold(), true);
        }
    }

    public void clearSignCheck() {
        signCheckPending = false;
    }

    @Override
    public void onScanResult(List<AccessPoint> accessPoints) {
        if (items == null || items.isEmpty()) {
            return;
        }
        // Find WiFi item and update its list
        for (int i = 0; i < items.size(); i++) {
            Object item = items.get(i);
            if (item instanceof HomeMainUserInfo) {
                if(adapter != null) {
                    adapter.notifyItemChanged(i);
                }
            } else if (item instanceof MainWiFiListItem) {
                MainWiFiListItem wifiItem = (MainWiFiListItem) item;
                wifiItem.setWifiList(accessPoints);

                if(adapter != null) {
                    adapter.notifyItemChanged(i);
                }
                break;
            }
        }
    }


    @Override
    public void onScanFailed(int reason) {
        // Reason 4 goes to the listener's onCancel and leaves the list untouched; any other reason
        // is stored as the WiFi item's status.
        if (reason == 4) {
            if (guideListener != null) {
                guideListener.onCancel();
            }
            return;
        }
        if (items == null || items.isEmpty()) {
            return;
        }
        for (int i = 0; i < items.size(); i++) {
            Object object1 = items.get(i);
            if (object1 instanceof HomeMainUserInfo) {
                if(adapter != null) {
                    adapter.notifyItemChanged(i);
                }
            } else if (object1 instanceof MainWiFiListItem) {
                MainWiFiListItem item = (MainWiFiListItem)object1;
                item.setOpenPreStatus(reason);

                if(adapter != null) {
                    adapter.notifyItemChanged(i);
                }
                return;
            }
        }
    }

    @Override
    public void handleMessage(Message msg) {
        if(activity == null || handler == null) {
            return;
        }
    }

    /**
     * Undoes what onCreate set up: the receiver, queued handler messages, the EventBus
     * registration and the service binding, then stops the timer and destroys the WiFi helper.
     */
    public void release() {
        unregisterReceiver();
        if(handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        EventBus.getDefault().unregister(this);
        if(activity != null) {
            activity.unbindService(serviceConnection);
        }
        cancelCountdown();
        if (wifiListHelper != null) {
            wifiListHelper.destroy();
        }
    }

    public void onResume() {
        if(wifiListHelper != null) {
            wifiListHelper.stop();
        }
    }

    public void onPause() {
        if(wifiListHelper != null) {
            wifiListHelper.start();
        }
    }

    /**
     * The timer thread fires at once and then every 1100 ms, posting each tick to the main thread,
     * where every video task with time left loses one second and its row is redrawn.
     */
    public void startCountdown() {
        if(countdownRunning)
            return;

        LogUtil.logDebug(TAG, "countdown== startTime");
        countdownRunning = true;
        countdownTimer = new Timer();
        countdownTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                MainThreadPoster.post(new BaseRunnable() {
                    @Override
                    public void run() {
                        if (adapter == null || items == null || items.isEmpty()) {
                            return;
                        }
                        for (int i = 0; i < items.size(); i++) {
                            Object obj = items.get(i);
                            if(obj == null)
                                continue;
                            if (obj instanceof VideoTaskInfo) {
                                VideoTaskInfo taskInfo = ((VideoTaskInfo) obj);
                                if (taskInfo.getData() == null) {
                                    continue;
                                }
                                int remainTime = taskInfo.getData().getRemain_time();
                                // A task at 3 reaches 0 after three ticks and is then left alone,
                                // while the timer keeps running until cancelCountdown.
                                if(remainTime > 0) {
                                    remainTime--;
                                    taskInfo.getData().setRemain_time(remainTime);
                                    adapter.notifyItemChanged(i);
                                }
                            }
                        }
                    }
                });
            }
        }, 0, 1100);
    }

    /**
     * Hides both the loading bar and empty view before reloading with type 2, the same type as the
     * first load.
     */
    public void retryLoad() {
        hideLoading();
        hideEmptyView();

        if (homeCallback == null) return;
        homeCallback.loadPageData(2);
    }

    @Override
    public void onSignData(HomeMainSignBean signBean) {
        if (guideListener != null) {
            guideListener.onSignLoaded(signBean);
        }
    }

    /**
     * Writes to the kept header and redraws row 0, assuming the header still sits at index 0.
     */
    public void updateHeaderTasks(List<MainHeaderTaskBean> beans) {
        if (beans == null || userInfo == null) return;
        userInfo.setTaskBeanList(beans);
        adapter.notifyItemChanged(0);
    }

    /**
     * Passes the gold to the listener with false, where onSignReward passes true, and resets the
     * polling service's flow.
     */
    public void onFlowRewardReceived(FlowRewardBean bean) {
        if (guideListener != null) {
            guideListener.onStateChanged(bean.getGold(), false);
        }
        if (pollingService != null) {
            pollingService.resetFlow();
        }
    }

    public void exchangeFlowWithType(FlowExchangeBean bean) {
        if (guideListener == null) return;
        // A positive flow gives type 1; zero or a negative flow gives type 3.
        if (bean.getFlow() > 0) {
            bean.setType(1);
        } else {
            bean.setType(3);
        }
        guideListener.onExchanged(bean);
    }

    public void sendExchangeError(String message) {
        if (guideListener != null) {
            FlowExchangeBean bean = new FlowExchangeBean();
            bean.setType(4);
            bean.setMsg(message);
            guideListener.onExchanged(bean);
        }
    }

    public void showLoadError(String message) {
        LogUtil.logDebug(TAG, message);
        // Marks a reload as needed for retryIfNeeded; if rows are already shown they stay, and the
        // empty view appears only when the adapter has none.
        needRefresh = true;
        hideLoading();
        if(refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
        if(adapter == null) {
            return;
        }
        if(adapter.getItems() == null || adapter.getItems().isEmpty()) {
            showEmptyView();
        } else {
            hideEmptyView();
        }
    }

    /**
     * The order matters: EventBus is registered before data can arrive, rootView is inflated
     * before initAdapters looks up views, and the Hawk value is read before requestData so
     * checkPermissions sees it.
     */
    public void onCreate(Bundle savedInstanceState) {
        if(activity == null) {
            return;
        }
        EventBus.getDefault().register(this);
        // Inflated with no parent; the host attaches it through getRootView.
        rootView = (RelativeLayout) LayoutInflater.from(activity).inflate(R.layout.home_net_change_view_new, null);

        initAdapters();

        registerReceiver();

        // The helper gets this object as its listener, so scan results arrive in onScanResult and
        // onScanFailed.
        wifiListHelper = new WifiListHelper(activity, this);
        toMainActivityType = (int) Hawk.get("KEY_TO_MAIN_ACTIVITY", 1);
        Intent intent = new Intent(activity, PollingService.class);
        if (serviceConnection == null) {
            serviceConnection = new ServiceConnection() {
                @Override
                public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
                    PollingService.LocalBinder binder = (PollingService.LocalBinder)iBinder;
                    pollingService = binder.getService();
                    updatePollingInfo();

                }

                @Override
                public void onServiceDisconnected(ComponentName componentName) {
                    pollingService = null;
                }
            };
        }
        // Binds with BIND_AUTO_CREATE; pollingService stays null until onServiceConnected, so
        // updatePollingInfo is called again there.
        activity.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        UserUtils.refreshUser();

        requestData();
    }

    public void onStop() {

    }
}
