/*
 * Shows nearby Wi-Fi access points with the current network status above them and a row of feature
 * shortcuts, and drives two ways of joining a network. In the password flow (autoConnect true),
 * the fragment adds or enables a network and advances steps 1–4 in guideDialog from each point's
 * status summary. In the free flow (autoConnect false), a reward video runs first; an EventBus
 * event then resumes the connection and advances steps 11–14 in freeGuideDialog on random timers,
 * ending in a success or failure screen. Scan data comes from three sources: a 12-second startScan
 * timer, a broadcast receiver live between onStart and onStop, and a Wi-Fi NetworkCallback. Each
 * source leads to loadAccessPoints, which rebuilds the list, or to refreshAccessPointsAsync, which
 * updates the existing list in place; both do their work on a background scheduler and deliver
 * results on the main thread. The flows share selectedPoint, connecting, autoConnect and a
 * 15-second timeout that calls onConnectFailed.
 */
package unnamed;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.RecyclerView;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.binioter.guideview.Guide;
import com.binioter.guideview.GuideBuilder;
import com.bumptech.glide.Glide;
import com.gyf.immersionbar.ImmersionBar;
import com.garrilix.AppApplication;
import com.garrilix.base.BaseFragment;
import com.garrilix.base.PullRefreshLayout;
import com.garrilix.base.XLinearLayoutManager;
import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.CloseFullScreenVideoEvent;
import com.garrilix.wifi.bean.EventTipsFinish;
import com.garrilix.wifi.bean.FreeWifiGuideEvent;
import com.garrilix.wifi.bean.GoldEvent;
import com.garrilix.wifi.bean.GuideFinishEvent;
import com.garrilix.wifi.bean.StrBean;
import com.garrilix.wifi.bean.TaskContinueEvent;
import com.garrilix.wifi.bean.WiFiStateBean;
import com.garrilix.wifi.bean.WiFiTextBean;
import com.garrilix.wifi.main.activity.FloatingBallSettingActivity;
import com.garrilix.wifi.main.activity.InnerSplashActivity;
import com.garrilix.wifi.utils.AppUtils;
import com.garrilix.wifi.utils.WifiConnector;
import com.garrilix.wifi.utils.DailyTaskRecords;
import com.garrilix.wifi.utils.LocationUtils;
import com.garrilix.wifi.utils.LogUtil;
import com.garrilix.wifi.utils.NetworkChangeHelper;
import com.garrilix.wifi.utils.NetworkUtils;
import com.garrilix.wifi.utils.ScreenUtil;
import com.garrilix.wifi.utils.SpUtils;
import com.garrilix.wifi.utils.AnalyticsHelper;
import com.garrilix.wifi.utils.ToastUtils;
import com.garrilix.wifi.utils.UserUtils;
import com.garrilix.wifi.utils.WifiUtils;
import com.garrilix.wifi.v.sample.SpeedUpActivity;
import com.garrilix.wifi.v.sample.WiFiDetailActivity;
import com.garrilix.wifi.v.sample.WiFiMineActivity;
import com.garrilix.wifi.v.sample.bean.AccessPoint;
import com.garrilix.wifi.vfun.activity.AntivirusActivity;
import com.garrilix.wifi.view.CustomDialog;
import com.garrilix.wifi.view.TuiAAdView;
import com.garrilix.wifi.web.WebViewActivity;

import com.orhanobut.hawk.Hawk;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * ProgressCallback is served by onProgress. The fragment passes itself to NetworkChangeHelper in
 * initView, and the helper is unregistered in onDestroy or whenever initView runs again.
 */
public class WifiListFragment extends BaseFragment
        implements View.OnClickListener, PullRefreshLayout.OnRefreshListener, ProgressCallback {
    private String TAG = "WiFiListFragment";
    /**
     * One-shot flag. onActivityResult sets it false after the user returns from location settings
     * with location on. The next scan-results broadcast then also refreshes statuses from that
     * intent's network info and sets the flag back to true.
     */
    private boolean networkInfoSynced = true;

    private Activity activity;
    private PullRefreshLayout refreshLayout;
    private WifiStateReceiver wifiReceiver;

    private RelativeLayout openWifiLayout;
    private RelativeLayout openGpsLayout;
    private TextView connStatusText;
    private TextView openGpsText;
    private View openWifiView;
    private TextView wifiNameText;
    private LottieAnimationView stateAnim;
    private ImageView stateIcon;
    private TextView stateDesText;
    private TextView speedUpText;
    private ImageView connTipsIcon;
    private GridView funGrid;
    private RecyclerView recyclerView;
    private LottieAnimationView qxTipsAnim;
    private TuiAAdView adView;

    /**
     * Set true by connectWithPassword and showConnectResult. It is cleared on a confirmed
     * connection, on failure, or when a failure dialog appears. While true, updateConnectState
     * reports progress and the connection timeout treats expiry as a failure.
     */
    private boolean connecting;
    /**
     * Set when the user picks option 1 in the step dialog. It makes showPasswordDialog show the
     * input even for saved or open networks, and is reset each time the dialog is actually shown.
     */
    private boolean passwordAsked;
    private WifiManager wifiManager;
    private NetworkInfo networkInfo;
    private WifiInfo wifiInfo;
    /**
     * Saved configuration whose networkId matches the current connection, found by
     * findConfiguration. When there is no connection (networkId -1) it keeps its previous value
     * rather than being cleared.
     */
    private WifiConfiguration lastWifiConfig;
    private WifiFreeFailDialog freeFailDialog;
    private WifiConnStateDialog guideDialog, freeGuideDialog;
    /**
     * Countdown created by startConnTimeout and cancelled and nulled by cancelConnTimeout;
     * timerRunning mirrors whether it is live.
     */
    private CountDownTimer connTimer;
    private List<AccessPoint> accessPoints;
    /**
     * True selects the password flow (connStates shown in guideDialog); false selects the free
     * flow (nonFreeStates shown in freeGuideDialog). The reward continue events set it false and
     * confirming a typed password sets it true. updateState and onConnectFailed both branch on it.
     */
    private boolean autoConnect = true;
    private List<StrBean> funList;
    private AccessPointAdapter wifiListAdapter;
    private BaseListAdapter<StrBean> funAdapter;
    private PermissionConfirmDialog confirmDialog;
    private boolean wifiConnected;
    private Disposable scanDisposable;
    private FreeAdDialog adDialog;
    private View guideView;
    /**
     * The point the user last tapped, set in onAccessPointClick. Every connection flow, dialog and
     * result check works on this point.
     */
    private AccessPoint selectedPoint;
    /**
     * Step lists rebuilt by resetConnStates: ids 1–4 for the password flow and ids 11–14 for the
     * free flow. Each starts in state 0.
     */
    private List<WiFiStateBean> connStates;
    private List<WiFiStateBean> nonFreeStates;
    private WifiConnectionRecorder connectionRecorder;
    private boolean timerRunning;
    /**
     * Whether connectionRecorder reports the selected SSID as recently connected. When true,
     * option 0 in the free dialogs resumes connecting without showing the reward flow.
     */
    private boolean wifiUnlocked;
    /**
     * Grid position of the last tapped shortcut, or -1 when none is waiting. onTipsFinishEvent
     * consumes it and resets it to -1.
     */
    private int clickedFunIndex = -1;
    private NetworkChangeHelper wifiHelper;
    /**
     * Last network that the Wi-Fi NetworkCallback reported as available. Capability changes are
     * acted on only for this network.
     */
    private Network currentNetwork;
    /**
     * Holds at most one action, because runWithStoragePermission clears the list before adding. It
     * runs when the storage request (code 111) comes back granted, and is then cleared.
     */
    private List<Callable<Void>> pendingActions = new ArrayList<>();

    /**
     * Registered in registerNetworkCallback for Wi-Fi transport only. Its methods run on a
     * ConnectivityManager thread, which is fine because refreshAccessPointsAsync moves the work to
     * a background scheduler and delivers on the main thread.
     */
    private ConnectivityManager.NetworkCallback networkCallback = new ConnectivityManager.NetworkCallback() {
        @Override
        public void onAvailable(Network network) {
            super.onAvailable(network);
            setCurrentNetwork(network);
        }

        @Override
        public void onCapabilitiesChanged(Network network, NetworkCapabilities networkCapabilities) {
            super.onCapabilitiesChanged(network, networkCapabilities);
            // Ignores capability changes on other Wi-Fi networks; only the last one reported
            // available triggers an in-place status refresh.
            if (network.equals(getCurrentNetwork())) {
                refreshAccessPointsAsync(null);
            }
        }
    };

    public static WifiListFragment newInstance() {
        return new WifiListFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy, so the event handlers stay subscribed for the
        // whole fragment lifetime, including while the view is destroyed.
        EventBus.getDefault().register(this);
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        activity = getActivity();
        View view = inflater.inflate(R.layout.activity_wifi_list, container, false);
        // wifiManager must be set before registerNetworkCallback. That call starts the scan timer,
        // whose first tick has zero delay and calls wifiManager.startScan; initView's onRefresh
        // also reads it.
        wifiManager = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        registerNetworkCallback();
        initView(view);
        // When location is on and fine location is granted, requestLocationPermission finds
        // nothing to request. Otherwise the location prompt replaces the list.
        if (LocationUtils.isLocationEnabled(activity) && ContextCompat.checkSelfPermission(activity,
                Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            requestLocationPermission();
        } else {
            showNoWifiView();
        }
        return view;
    }

    /**
     * Binds all views, wires the list adapter and click handlers, then runs refreshWifiView and
     * onRefresh so the first list load starts immediately. refreshLayout and recyclerView must be
     * bound before those two calls because both touch them.
     */
    private void initView(View view) {
        TextView qxTipsText = view.findViewById(R.id.qx_tips_tv);
        qxTipsAnim = view.findViewById(R.id.qx_tips);
        openWifiLayout = view.findViewById(R.id.openWifiLay);
        openGpsLayout = view.findViewById(R.id.openGpsLay);
        openWifiView = view.findViewById(R.id.openWifiTv);
        wifiNameText = view.findViewById(R.id.wifiNameTv);
        stateIcon = view.findViewById(R.id.iconStateIv);
        stateAnim = view.findViewById(R.id.iconStateLav);
        stateDesText = view.findViewById(R.id.wifiStateDesTv);
        openGpsText = view.findViewById(R.id.openGpsTv);
        refreshLayout = view.findViewById(R.id.pull_refresh_layout);
        funGrid = view.findViewById(R.id.gridView);
        ImageView settingIcon = view.findViewById(R.id.settingIv);
        connStatusText = view.findViewById(R.id.wifiConnStatusTv);
        speedUpText = view.findViewById(R.id.speedUpTV);
        connTipsIcon = view.findViewById(R.id.wifiConnTipsIv);
        guideView = view.findViewById(R.id.guideView);
        refreshLayout.setOnRefreshListener(this);
        recyclerView = view.findViewById(R.id.recyclerView);
        XLinearLayoutManager layoutManager = new XLinearLayoutManager(activity);
        layoutManager.setSmoothScrollbarEnabled(true);
        layoutManager.setAutoMeasureEnabled(true);
        recyclerView.setLayoutManager(layoutManager);
        DividerItemDecoration decoration = new DividerItemDecoration(activity, DividerItemDecoration.VERTICAL);
        recyclerView.addItemDecoration(decoration);
        // Without an item animator, rebinding rows after every scan or status update shows no
        // change animation.
        recyclerView.setItemAnimator(null);
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        funGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));
        openGpsText.setOnClickListener(this);
        openWifiView.setOnClickListener(this);
        settingIcon.setOnClickListener(this);
        speedUpText.setOnClickListener(this);
        qxTipsAnim.setOnClickListener(this);
        // A missing Hawk value counts as 1, so the settings icon shows by default unless the
        // stored value differs and the config flag is off.
        if (Hawk.get("KEY_TO_MAIN_ACTIVITY", 1) == 1 || AppConfigManager.config.isSetEnter()) {
            settingIcon.setVisibility(View.VISIBLE);
        } else {
            //隐藏特地的按钮
            settingIcon.setVisibility(View.GONE);
        }
        funGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));
        wifiListAdapter = new AccessPointAdapter();
        // Stable ids require the adapter's getItemId to return a distinct, unchanging id for each
        // point; RecyclerView relies on this when the list is replaced by setAccessPoints.
        wifiListAdapter.setHasStableIds(true);
        // Row taps go to onAccessPointClick, status changes reported by the adapter go to
        // updateConnectState (which drives the step dialog), and arrow taps open the detail
        // screen.
        wifiListAdapter.setItemClickListener(this::onAccessPointClick);
        wifiListAdapter.setStatusListener(this::updateConnectState);
        wifiListAdapter.setArrowClickListener(this::openAccessPointDetail);
        recyclerView.setAdapter(wifiListAdapter);
        refreshWifiView();
        connectionRecorder = new WifiConnectionRecorder(activity);
        if (Hawk.get("KEY_TO_MAIN_ACTIVITY", 1) == 1 || AppConfigManager.config.isSetEnter()) {
            settingIcon.setVisibility(View.VISIBLE);
        } else {
            //隐藏特地的按钮
            settingIcon.setVisibility(View.GONE);
        }
        onRefresh();
        // Unregisters any helper left from an earlier initView, so only one helper stays
        // registered after the view is recreated.
        if (wifiHelper != null) {
            wifiHelper.unregister();
        }
        wifiHelper = new NetworkChangeHelper(activity, this);
        adView = view.findViewById(R.id.TMAw1);
    }

    /**
     * White status and navigation bars with fitsSystemWindows, so the layout starts below the
     * status bar instead of under it.
     */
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
    public void onContentVisibleToUser() {
        super.onContentVisibleToUser();
        // The 500 ms delay lets the page settle before the network snapshot is taken. The runnable
        // checks isActivityGone because the fragment may be detached by the time it runs.
        MainThreadPoster.postDelayed(new BaseRunnable() {
            @Override
            public void run() {
                if (isActivityGone()) {
                    return;
                }
                refreshNetworkState();
            }
        }, 500L);
        // The ad is requested again every time the content becomes visible, not only once.
        loadAdView();
    }

    @Override
    public void onContentHiddenToUser() {
        super.onContentHiddenToUser();
    }

    private void loadAdView() {
        if (adView != null) {
            adView.loadAd("" + AdCodeIdUtils.CONFIG_ID_C);
        }
    }

    /**
     * When connected, stores fresh network info and connection info for the next scanAccessPoints
     * to mark the connected point. When not connected, only the header is updated and the old
     * snapshots remain.
     */
    private void refreshNetworkState() {
        if (isActivityGone()) {
            return;
        }
        if (NetworkUtils.isConnected()) {
            networkInfo = getActiveNetworkInfo();
            wifiInfo = wifiManager.getConnectionInfo();
        } else {
            updateNetworkStatus();
        }
    }

    /**
     * Unregisters any existing receiver first, so the calls from onStart and onProgress(1) never
     * leave two receivers registered. The four actions cover connectivity changes, new scan
     * results, Wi-Fi network state and supplicant state.
     */
    private void registerWifiReceiver() {
        if (wifiReceiver != null) {
            unregisterWifiReceiver();
        }
        wifiReceiver = new WifiStateReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        intentFilter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        intentFilter.addAction(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION);
        activity.registerReceiver(wifiReceiver, intentFilter);
    }

    private void unregisterWifiReceiver() {
        // unregisterReceiver throws IllegalArgumentException when the receiver is not registered,
        // which happens after onProgress(3) followed by onStop. The catch keeps that from
        // crashing.
        try {
            if (activity != null) {
                activity.unregisterReceiver(wifiReceiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Guard used by delayed runnables, async callbacks and broadcasts. It returns true once the
     * host activity is finishing or destroyed, or the fragment is no longer added, and callers
     * return early in that case.
     */
    private boolean isActivityGone() {
        return activity == null || activity.isFinishing() || activity.isDestroyed()
                || !isAdded() || isDetached();
    }

    /**
     * Connects to a saved or open network by SSID alone. It marks connecting and starts the
     * 15-second timeout before connecting, so a stalled attempt still ends in onConnectFailed. The
     * step lists are then reset so any dialog shown afterwards starts from state 0.
     */
    private void showConnectResult(String ssid) {
        connecting = true;
        startConnTimeout();
        new WifiConnector(activity).connect(ssid);
        resetConnStates();
    }

    /**
     * Final step of the free flow. Success needs both wifiConnected, which the network-state
     * broadcast sets, and a current SSID equal to the selected point's quoted SSID. Otherwise step
     * 14 is marked failed and the failure dialog opens; a connCount above 2 (for example 3) opens
     * it in the over-limit form.
     */
    private void showFreeFinish() {
        LogUtil.logDebug(TAG, "---showFreeFinish---");
        if (wifiConnected && selectedPoint != null &&
                selectedPoint.getQuotedSSID().equals(WifiUtils.getCurrentSsid(activity))) {
            updateState(new WiFiStateBean(14, "成功获取云端数据，连接成功", 1));
        } else {
            updateState(new WiFiStateBean(14, "成功获取云端数据，连接失败", 2));
            if (selectedPoint == null) {
                return;
            }
            if (selectedPoint.connCount > 2) {
                showFreeFailDialog(true);
            } else {
                showFreeFailDialog(false);
            }
        }
    }

    /**
     * Only WiFiTextBean entries with position 1 are used. Each match replaces the grid contents,
     * so with several matches the last one wins.
     */
    private void showCachedTips(List<Object> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        for (Object object : list) {
            if (object instanceof WiFiTextBean) {
                WiFiTextBean textBean = (WiFiTextBean) object;
                if (textBean.getPosition() == 1) {
                    showFunGrid(textBean.getData());
                }
            }
        }
    }

    /**
     * Tries the Wi-Fi settings screen, then the network picker action, then general settings. A
     * toast is shown only when none of the three can be started.
     */
    private void openWifiSettings() {
        try {
            startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
        } catch (Exception e) {
            try {
                startActivity(new Intent("android.net.wifi.PICK_WIFI_NETWORK"));
            } catch (Exception e1) {
                try {
                    startActivity(new Intent(Settings.ACTION_SETTINGS));
                } catch (Exception e2) {
                    ToastUtils.show("请通过系统设置连接WiFi");
                }
            }
        }
    }

    private void showRewardTask() {
        RewardVideoPresenter presenter = RewardVideoPresenter.getInstance(activity);
        presenter.setTaskInfo(GoldEvent.POSITION_WIFI_LIST, "", "");
        presenter.setListener(null);
        // The 5 * 1000 argument equals the type 5000 that onContinueEvent(TaskContinueEvent)
        // accepts.
        presenter.showRewardVideoWithCallback(5 * 1000, activity, false);
    }

    /**
     * Resumes the free flow after the reward step. autoConnect becomes false, so progress goes to
     * nonFreeStates. A secured network with no saved configuration is tried with an empty password
     * through connectWithPassword; other networks are connected by SSID. finishConnect then opens
     * the free step dialog and its timed checks.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onContinueEvent(TaskContinueEvent event) {
        if (event != null && event.getPosition() == GoldEvent.POSITION_WIFI_LIST && event.getType() == 5000) {
            autoConnect = false;
            if (selectedPoint == null) {
                onConnectFailed();
                return;
            }
            if (!selectedPoint.isSaved() && selectedPoint.isSecured) {
                selectedPoint.setPassword("");
                connectWithPassword(selectedPoint);
            } else {
                updateConnectState(selectedPoint);
                showConnectResult(selectedPoint.ssid);
            }
            finishConnect();
            // showFreeConnectDialog and showFreeFailDialog post this event with isUnLock true when
            // the SSID was recently connected, so only a connection that came through the reward
            // step is recorded again.
            if (!event.isUnLock()) {
                if (connectionRecorder != null) {
                    connectionRecorder.saveConnection(selectedPoint.ssid);
                }
            }
        }
    }

    /**
     * Same resume path as the TaskContinueEvent handler, triggered by closing the full-screen
     * video at position 1038. It finishes the connection but records nothing in
     * connectionRecorder.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onContinueEvent(CloseFullScreenVideoEvent event) {
        if (event != null && event.getPosition() == 1038) {
            autoConnect = false;
            if (selectedPoint == null) {
                onConnectFailed();
                return;
            }
            if (!selectedPoint.isSaved() && selectedPoint.isSecured) {
                selectedPoint.setPassword("");
                connectWithPassword(selectedPoint);
            } else {
                updateConnectState(selectedPoint);
                showConnectResult(selectedPoint.ssid);
            }
            finishConnect();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFreeWifiGuideEvent(FreeWifiGuideEvent event) {
        if (event != null) {
            showFreeGuide();
        }
    }

    /**
     * Stores today's date under the Hawk key for the tapped shortcut, for positions 0–7. Any other
     * position stores nothing but still resets the index. After 500 ms the tip flags are
     * recomputed and the grid redrawn.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTipsFinishEvent(EventTipsFinish finish) {
        if (finish == null || isActivityGone()) {
            return;
        }
        if (clickedFunIndex == -1) {
            return;
        }
        if (clickedFunIndex == 0) {
            Hawk.put("KEY_WIFI_FUN_1", DailyTaskRecords.getToday());
        } else if (clickedFunIndex == 1) {
            Hawk.put("KEY_WIFI_FUN_2", DailyTaskRecords.getToday());
        } else if (clickedFunIndex == 2) {
            Hawk.put("KEY_WIFI_FUN_3", DailyTaskRecords.getToday());
        } else if (clickedFunIndex == 3) {
            Hawk.put("KEY_WIFI_FUN_4", DailyTaskRecords.getToday());
        } else if (clickedFunIndex == 4) {
            Hawk.put("KEY_WIFI_FUN_5", DailyTaskRecords.getToday());
        } else if (clickedFunIndex == 5) {
            Hawk.put("KEY_WIFI_FUN_6", DailyTaskRecords.getToday());
        } else if (clickedFunIndex == 6) {
            Hawk.put("KEY_WIFI_FUN_7", DailyTaskRecords.getToday());
        } else if (clickedFunIndex == 7) {
            Hawk.put("KEY_WIFI_FUN_8", DailyTaskRecords.getToday());
        }
        clickedFunIndex = -1;
        MainThreadPoster.postDelayed(new BaseRunnable() {
            @Override
            public void run() {
                updateFunTips();
                if (funAdapter != null) {
                    funAdapter.notifyDataSetChanged();
                }
            }
        }, 500L);
    }

    /**
     * The unused Long parameter matches the interval timer's emitted tick, so it can be used as
     * the doOnNext consumer.
     */
    private void startScan(Long aLong) throws Exception {
        wifiManager.startScan();
    }

    @Override
    public void onStart() {
        // The receiver is registered only while the fragment is started; onStop removes it.
        super.onStart();
        registerWifiReceiver();
    }

    @Override
    public void onStop() {
        super.onStop();
        unregisterWifiReceiver();
    }

    /**
     * Stops the scan timer, the EventBus subscription, the connection timeout and the network
     * helper. This is the end of everything started in onCreate and initView, except the network
     * callback, which onDestroyView removes.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (scanDisposable != null && !scanDisposable.isDisposed()) {
            scanDisposable.dispose();
        }
        EventBus.getDefault().unregister(this);
        cancelConnTimeout();
        if (wifiHelper != null) {
            wifiHelper.unregister();
        }
    }

    /**
     * The callback is registered in each onCreateView, so it is removed with each view.
     * unregisterNetworkCallback throws IllegalArgumentException for a callback that is not
     * registered, hence the catch.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (activity != null) {
            ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (manager != null) {
                try {
                    manager.unregisterNetworkCallback(networkCallback);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Starts the periodic scan as well, then asks for callbacks on any Wi-Fi-transport network.
     */
    private void registerNetworkCallback() {
        startScanTimer();
        ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager != null) {
            NetworkRequest networkRequest = new NetworkRequest.Builder()
                    .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                    .build();
            manager.registerNetworkCallback(networkRequest, networkCallback);
        }
    }

    // 每12秒触发一次WiFi扫描
    private void startScanTimer() {
        if (scanDisposable != null && !scanDisposable.isDisposed()) {
            scanDisposable.dispose();
        }
        // With an initial delay of 0, the first scan fires at once and then every 12 seconds on
        // the background scheduler. Calling this again disposes the previous timer first, so only
        // one timer runs.
        scanDisposable = TimerSource.interval(0L, 12L, TimeUnit.SECONDS)
                .subscribeOn(SchedulerProvider.getSingleScheduler())
                .doOnNext(aLong -> startScan(aLong))
                .subscribe();
    }

    /**
     * Runs on pull-to-refresh and once from initView. Shortcut data is always reloaded. The access
     * point list is loaded only with location on and fine location granted, since scan results
     * need both; otherwise the spinner is stopped here because no async load will stop it.
     */
    @Override
    public void onRefresh() {
        LogUtil.logDebug(TAG, "---onRefresh()---");
        loadCachedFun();
        if (LocationUtils.isLocationEnabled(activity) && ContextCompat.checkSelfPermission(activity,
                Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            loadAccessPoints();
        } else {
            showNoWifiView();
            refreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onClick(View view) {
        NetworkUtils.getNetworkType();
        switch (view.getId()) {
            case R.id.openGpsTv:
                showLocationConfirmDialog();
                break;
            case R.id.openWifiTv:
                showEnableWifiDialog();
                break;
            case R.id.qx_tips:
                startActivity(new Intent(activity, FloatingBallSettingActivity.class));
                break;
            case R.id.settingIv: {
                Intent intent = new Intent(activity, WiFiMineActivity.class);
                activity.startActivity(intent);
                activity.overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_fade_out);
                break;
            }
            case R.id.speedUpTV:
                startActivity(new Intent(activity, SpeedUpActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * Request 1001 (location) redraws the view and scans whatever the user chose. Request 111
     * (storage) runs the pending action only when the first result is granted, then clears the
     * pending list.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
            @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1001 && wifiManager != null) {
            refreshWifiView();
            wifiManager.startScan();
        } else if (requestCode == 111 && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            for (Callable<Void> callable : pendingActions) {
                try {
                    callable.call();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            pendingActions.clear();
        }
    }

    /**
     * Runs on the background scheduler and builds the list from the latest scan results. Each
     * non-empty SSID becomes an AccessPoint, skipped if an equal point is already present.
     * Matching saved configurations are attached, and the point's status is updated from the
     * stored connection snapshots when both exist. The sorted list goes to the callback. With no
     * results, an empty list is delivered.
     */
    private void scanAccessPoints(ResultCallback callback) throws Exception {
        List<AccessPoint> cacheAPs = new ArrayList<>();
        List<ScanResult> results = wifiManager.getScanResults();
        // Uses the wifiInfo snapshot stored by refreshNetworkState or refreshAccessPoints, not a
        // fresh read, so the connected point is only as current as that snapshot.
        if (wifiInfo != null && wifiInfo.getNetworkId() != -1) {
            lastWifiConfig = findConfiguration(wifiInfo.getNetworkId());
        }
        if (results != null) {
            for (ScanResult result : results) {
                if (TextUtils.isEmpty(result.SSID)) {
                    continue;
                }
                AccessPoint accessPoint = new AccessPoint(activity.getApplicationContext(), result);
                if (cacheAPs.contains(accessPoint)) {
                    continue;
                }
                List<WifiConfiguration> configurations;
                //Android 6.0----需要位置权限才能获取配置信息
                if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION)
                        != PackageManager.PERMISSION_GRANTED) {
                    configurations = null;
                } else {
                    configurations = wifiManager.getConfiguredNetworks();
                }
                if (configurations != null) {
                    for (WifiConfiguration configuration : configurations) {
                        // WifiConfiguration.SSID holds a UTF-8 name in double quotes, so the
                        // comparison uses the quoted form. If several saved configurations match,
                        // the last one attached wins.
                        if (accessPoint.getQuotedSSID().equals(configuration.SSID)) {
                            //保存的点，替换此configuration
                            accessPoint.setWifiConfiguration(configuration);
                        }
                    }
                }
                if (wifiInfo != null && networkInfo != null) {
                    accessPoint.update(lastWifiConfig, wifiInfo, networkInfo);
                }
                cacheAPs.add(accessPoint);
            }
        }
        // Order comes from AccessPoint's own compareTo.
        Collections.sort(cacheAPs);
        callback.onSuccess(cacheAPs);
    }

    //随机数、时间范围控时
    private int randomBetween(int min, int max) {
        return min + (int) (Math.random() * (max - min));
    }

    /**
     * Updates the statuses of the already loaded list in place using a fresh connection read; a
     * null info keeps the previous network info. The list is re-sorted only when some update
     * reports a change. When nothing is loaded yet, the callback is not called and the adapter is
     * left alone.
     */
    private void refreshAccessPoints(NetworkInfo info, ResultCallback callback) throws Exception {
        if (info != null) {
            networkInfo = info;
        }
        wifiInfo = wifiManager.getConnectionInfo();
        if (wifiInfo != null && wifiInfo.getNetworkId() != -1) {
            lastWifiConfig = findConfiguration(wifiInfo.getNetworkId());
        }
        if (lastWifiConfig != null) {
            LogUtil.logDebug(TAG, "updateNetworkInfo lastWifiConfiguration.networkId==" + lastWifiConfig.networkId);
        }
        if (accessPoints != null && !accessPoints.isEmpty()) {
            boolean reorder = false;
            for (AccessPoint accessPoint : accessPoints) {
                if (accessPoint.update(lastWifiConfig, wifiInfo, networkInfo)) {
                    reorder = true;
                }
            }
            if (reorder) {
                Collections.sort(accessPoints);
            }
            callback.onSuccess(accessPoints);
        }
    }

    private boolean isWifiOn(WifiManager manager) {
        return manager != null && manager.isWifiEnabled();
    }

    /**
     * Three outcomes. If Wi-Fi is on but location is off or fine location is denied, the location
     * prompt is shown. If Wi-Fi is on, the list is shown and, when offline, the header too. If
     * Wi-Fi is off, the enable-Wi-Fi prompt is shown and the header is updated 800 ms later.
     */
    private void refreshWifiView() {
        if (isWifiOn(wifiManager)) {
            if (!LocationUtils.isLocationEnabled(activity) || (ContextCompat.checkSelfPermission(activity,
                    Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)) {
                showNoWifiView();
                return;
            }
        }
        openGpsLayout.setVisibility(View.GONE);
        if (isWifiOn(wifiManager)) {
            openWifiLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            if (!NetworkUtils.isConnected()) {
                updateNetworkStatus();
            }
        } else {
            openWifiLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            MainThreadPoster.postDelayed(new BaseRunnable() {
                @Override
                public void run() {
                    updateNetworkStatus();
                }
            }, 800L);
        }
    }

    /**
     * Runs only in the free flow while freeGuideDialog is on screen. Steps 11, 12 and 13 are
     * marked one after another on random delays of 300–799, 300–799 and 1000–1499 ms, and
     * showFreeFinish follows after another 2000–3999 ms. The whole chain lasts 3600–7096 ms.
     * updateState marks each earlier step done as the next one starts.
     */
    private void checkFreeEnvironment() {
        if (isActivityGone()) {
            return;
        }
        if (freeGuideDialog == null) {
            return;
        }
        if (freeGuideDialog.isViewReady() && selectedPoint.freeConn) {
            MainThreadPoster.postDelayed(new BaseRunnable() {
                @Override
                public void run() {
                    updateState(new WiFiStateBean(11, "正在检查连接wifi的环境", 1));
                    MainThreadPoster.postDelayed(new BaseRunnable() {
                        @Override
                        public void run() {
                            if (isActivityGone()) {
                                return;
                            }
                            updateState(new WiFiStateBean(12, "正在检查本机网络状态", 1));
                            MainThreadPoster.postDelayed(new BaseRunnable() {
                                @Override
                                public void run() {
                                    if (isActivityGone()) {
                                        return;
                                    }
                                    updateState(new WiFiStateBean(13, "正在从云端获取解决方案", 1));
                                    int delayMills = randomBetween(2000, 4000);
                                    MainThreadPoster.postDelayed(new BaseRunnable() {
                                        @Override
                                        public void run() {
                                            if (isActivityGone()) {
                                                return;
                                            }
                                            showFreeFinish();
                                        }
                                    }, delayMills);
                                }
                            }, randomBetween(1000, 1500));
                        }
                    }, randomBetween(300, 800));
                }
            }, randomBetween(300, 800));
        }
    }

    /**
     * 扫描到的Wifi列表
     */
    private void loadAccessPoints() {
        // The scan work runs on the background scheduler and its result arrives on the main
        // thread. An empty list with location unavailable switches to the location prompt, but the
        // list is still stored and handed to the adapter. An error only stops the refresh spinner.
        AsyncSingle.create(callback -> scanAccessPoints(callback))
                .subscribeOn(SchedulerProvider.getSingleScheduler())
                .observeOn(MainThreadSchedulers.getMainThread())
                .subscribe(new SingleCallback<List<AccessPoint>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(List<AccessPoint> list) {
                        if (isActivityGone()) {
                            return;
                        }
                        if ((list == null || list.isEmpty())) {
                            if (!LocationUtils.isLocationEnabled(activity) || (ContextCompat.checkSelfPermission(activity,
                                    Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)) {
                                showNoWifiView();
                            }
                        }
                        accessPoints = list;
                        if (wifiListAdapter != null) {
                            wifiListAdapter.setAccessPoints(accessPoints);
                        }
                        if (refreshLayout != null) {
                            refreshLayout.setRefreshing(false);
                        }
                    }

                    @Override
                    public void onError(Throwable error) {
                        if (refreshLayout != null) {
                            refreshLayout.setRefreshing(false);
                        }
                    }
                });
    }

    /**
     * Picks connStates or nonFreeStates by autoConnect. Steps with a lower id become state 1, the
     * matching step takes the new state and text, and state 2 also fails every later step.
     * Example: id 3 with state 2 in the password flow gives 1, 1, 2, 2. An id missing from the
     * list just marks every step with a lower id as done. The list is then pushed to the matching
     * dialog, if one exists.
     */
    private void updateState(final WiFiStateBean bean) {
        if (autoConnect) {
            if (connStates != null && !connStates.isEmpty()) {
                for (WiFiStateBean wiFiStateBean : connStates) {
                    if (wiFiStateBean.getId() < bean.getId()) {
                        wiFiStateBean.setState(1);
                    } else if (wiFiStateBean.getId() == bean.getId()) {
                        wiFiStateBean.setState(bean.getState());
                        wiFiStateBean.setContent(bean.getContent());
                        if (bean.getState() == 2) {
                            //失败时，其他项不走了
                            for (WiFiStateBean state : connStates) {
                                if (state.getId() > bean.getId()) {
                                    state.setState(2);
                                }
                            }
                        }
                        break;
                    }
                }
                if (guideDialog != null) {
                    guideDialog.updateData(connStates);
                }
            }
        } else if (nonFreeStates != null && !nonFreeStates.isEmpty()) {
            for (WiFiStateBean wiFiStateBean : nonFreeStates) {
                if (wiFiStateBean.getId() < bean.getId()) {
                    wiFiStateBean.setState(1);
                } else if (wiFiStateBean.getId() == bean.getId()) {
                    wiFiStateBean.setState(bean.getState());
                    wiFiStateBean.setContent(bean.getContent());
                    if (bean.getState() == 2) {
                        //失败时，其他项不走了
                        for (WiFiStateBean state : nonFreeStates) {
                            if (state.getId() > bean.getId()) {
                                state.setState(2);
                            }
                        }
                    }
                    break;
                }
            }
            if (freeGuideDialog != null) {
                freeGuideDialog.updateData(nonFreeStates);
            }
        }
    }

    /**
     * Clears all tip flags, then sets at most one. It goes to the first of positions 0–7 whose
     * daily task (ids 24–29, 31, 32) is not done today and whose type is not fcw, aqjc or wfjc,
     * unless the device is on Wi-Fi. Example on mobile data: position 0 done, position 1 of type
     * aqjc skipped, position 2 of type wlcs flagged. With no network, no tip is set.
     */
    private void updateFunTips() {
        if (funList == null) {
            return;
        }
        for (StrBean strBean : funList) {
            strBean.setShowTips(false);
        }
        NetworkUtils.NetworkType networkType = NetworkUtils.getNetworkType();
        if (networkType == NetworkUtils.NetworkType.NETWORK_NO) {
            LogUtil.logDebug(TAG, "setTipsIsShow==NetworkType.NETWORK_NO");
            return;
        }
        for (int i = 0; i < funList.size(); i++) {

            if (i == 0 && !DailyTaskRecords.isDoneToday(24)) {
                if ((!TextUtils.equals("fcw", funList.get(i).getType())
                        && !TextUtils.equals("aqjc", funList.get(i).getType())
                        && !TextUtils.equals("wfjc", funList.get(i).getType()))
                        || networkType == NetworkUtils.NetworkType.NETWORK_WIFI) {
                    funList.get(i).setShowTips(true);
                    break;
                }
            } else if (i == 1 && !DailyTaskRecords.isDoneToday(25)) {
                if ((!TextUtils.equals("fcw", funList.get(i).getType())
                        && !TextUtils.equals("aqjc", funList.get(i).getType())
                        && !TextUtils.equals("wfjc", funList.get(i).getType()))
                        || networkType == NetworkUtils.NetworkType.NETWORK_WIFI) {
                    funList.get(i).setShowTips(true);
                    break;
                }
            } else if (i == 2 && !DailyTaskRecords.isDoneToday(26)) {
                if ((!TextUtils.equals("fcw", funList.get(i).getType())
                        && !TextUtils.equals("aqjc", funList.get(i).getType())
                        && !TextUtils.equals("wfjc", funList.get(i).getType()))
                        || networkType == NetworkUtils.NetworkType.NETWORK_WIFI) {
                    funList.get(i).setShowTips(true);
                    break;
                }
            } else if (i == 3 && !DailyTaskRecords.isDoneToday(27)) {
                if ((!TextUtils.equals("fcw", funList.get(i).getType())
                        && !TextUtils.equals("aqjc", funList.get(i).getType())
                        && !TextUtils.equals("wfjc", funList.get(i).getType()))
                        || networkType == NetworkUtils.NetworkType.NETWORK_WIFI) {
                    funList.get(i).setShowTips(true);
                    break;
                }
            } else if (i == 4 && !DailyTaskRecords.isDoneToday(28)) {
                if ((!TextUtils.equals("fcw", funList.get(i).getType())
                        && !TextUtils.equals("aqjc", funList.get(i).getType())
                        && !TextUtils.equals("wfjc", funList.get(i).getType()))
                        || networkType == NetworkUtils.NetworkType.NETWORK_WIFI) {
                    funList.get(i).setShowTips(true);
                    break;
                }
            } else if (i == 5 && !DailyTaskRecords.isDoneToday(29)) {
                if ((!TextUtils.equals("fcw", funList.get(i).getType())
                        && !TextUtils.equals("aqjc", funList.get(i).getType())
                        && !TextUtils.equals("wfjc", funList.get(i).getType()))
                        || networkType == NetworkUtils.NetworkType.NETWORK_WIFI) {
                    funList.get(i).setShowTips(true);
                    break;
                }
            } else if (i == 6 && !DailyTaskRecords.isDoneToday(31)) {
                if ((!TextUtils.equals("fcw", funList.get(i).getType())
                        && !TextUtils.equals("aqjc", funList.get(i).getType())
                        && !TextUtils.equals("wfjc", funList.get(i).getType()))
                        || networkType == NetworkUtils.NetworkType.NETWORK_WIFI) {
                    funList.get(i).setShowTips(true);
                    break;
                }
            } else if (i == 7 && !DailyTaskRecords.isDoneToday(32)) {
                if ((!TextUtils.equals("fcw", funList.get(i).getType())
                        && !TextUtils.equals("aqjc", funList.get(i).getType())
                        && !TextUtils.equals("wfjc", funList.get(i).getType()))
                        || networkType == NetworkUtils.NetworkType.NETWORK_WIFI) {
                    funList.get(i).setShowTips(true);
                    break;
                }
            }
        }
    }

    /**
     * Does nothing until initView has bound every header view. With no network it shows the
     * unconnected icon. On Wi-Fi it plays the Wi-Fi animation with a generic name, since the SSID
     * is filled in later by updateConnectState. On mobile data it plays the data animation with
     * the operator and generation.
     */
    private void updateNetworkStatus() {
        if (speedUpText == null || stateAnim == null || stateIcon == null || wifiNameText == null
                || stateDesText == null || connStatusText == null || connTipsIcon == null) {
            return;
        }
        NetworkUtils.NetworkType type = NetworkUtils.getNetworkType();
        if (type == NetworkUtils.NetworkType.NETWORK_NO) {
            speedUpText.setVisibility(View.INVISIBLE);
            connStatusText.setText("未连接");
            connTipsIcon.setVisibility(View.INVISIBLE);
            stateIcon.setVisibility(View.VISIBLE);
            stateIcon.setImageResource(R.mipmap.market_wifi_unconn);
            stateAnim.pauseAnimation();
            stateAnim.setVisibility(View.INVISIBLE);
            wifiNameText.setText("无网络");
            stateDesText.setText("试试连接下方附近免费WiFi");
            return;
        }
        if (type == NetworkUtils.NetworkType.NETWORK_WIFI) {
            speedUpText.setVisibility(View.VISIBLE);
            connStatusText.setText("WiFi已连接");
            connTipsIcon.setVisibility(View.VISIBLE);
            stateIcon.setVisibility(View.INVISIBLE);
            stateAnim.setRepeatCount(-1);
            stateAnim.useHardwareAcceleration(true);
            stateAnim.setAnimation("conn_wifi.json");
            stateAnim.playAnimation();
            stateAnim.setVisibility(View.VISIBLE);
            wifiNameText.setText("未知WiFi网络");
            stateDesText.setText("正在使用免费流量");
            return;
        }
        speedUpText.setVisibility(View.VISIBLE);
        connStatusText.setText("数据网络已连接");
        connTipsIcon.setVisibility(View.VISIBLE);
        stateIcon.setVisibility(View.INVISIBLE);
        stateAnim.setRepeatCount(-1);
        stateAnim.useHardwareAcceleration(true);
        stateAnim.setAnimation("conn_net.json");
        stateAnim.playAnimation();
        stateAnim.setVisibility(View.VISIBLE);
        stateDesText.setText("正在使用移动流量");
        String name = "";
        String code = AppUtils.getSimOperator(activity);
        // SIM operator codes are grouped into three operator names. An unknown code leaves the
        // prefix empty, so a 4G connection is then labelled with the generation text alone.
        if ("46000".equals(code) || "46002".equals(code) || "46007".equals(code) || "46004".equals(code)) {
            name = "中国移动";
        } else if ("46001".equals(code) || "46006".equals(code) || "46009".equals(code)) {
            name = "中国联通";
        } else if ("46003".equals(code) || "46011".equals(code) || "46005".equals(code)) {
            name = "中国电信";
        }
        if (NetworkUtils.getNetworkType() == NetworkUtils.NetworkType.NETWORK_5G) {
            wifiNameText.setText(name + "5G数据");
        } else if (NetworkUtils.getNetworkType() == NetworkUtils.NetworkType.NETWORK_4G) {
            wifiNameText.setText(name + "4G数据");
        } else if (NetworkUtils.getNetworkType() == NetworkUtils.NetworkType.NETWORK_3G) {
            wifiNameText.setText(name + "3G数据");
        } else {
            wifiNameText.setText(name + "数据");
        }
    }

    /**
     * Shows the location prompt in place of both the list and the enable-Wi-Fi prompt, and
     * refreshes the header so it matches the real connection.
     */
    private void showNoWifiView() {
        openGpsLayout.setVisibility(View.VISIBLE);
        openWifiLayout.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
        updateNetworkStatus();
    }

    /**
     * The confirm dialog is shared with showLocationConfirmDialog, so its listener and message are
     * replaced on each call. An exception from setWifiEnabled falls back to the settings screens.
     */
    private void showEnableWifiDialog() {
        if (confirmDialog == null) {
            confirmDialog = new PermissionConfirmDialog(activity);
        }
        confirmDialog.setListener(new DialogListener() {
            @Override
            public void onConfirm() {
                try {
                    if (wifiManager != null) {
                        wifiManager.setWifiEnabled(true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    openWifiSettings();
                }
            }

            @Override
            public void onCancel() {
            }
        });
        confirmDialog.setMessage("是否确认打开WiFi功能？");
        if (!confirmDialog.isShowing()) {
            confirmDialog.show();
        }
    }

    /**
     * Confirming opens location settings when location is off, or asks for fine location when it
     * is on.
     */
    private void showLocationConfirmDialog() {
        if (confirmDialog == null) {
            confirmDialog = new PermissionConfirmDialog(activity);
        }
        confirmDialog.setListener(new DialogListener() {
            @Override
            public void onConfirm() {
                requestLocationSettings();
            }

            @Override
            public void onCancel() {
            }
        });
        confirmDialog.setMessage("是否确认获取位置权限？");
        if (!confirmDialog.isShowing()) {
            confirmDialog.show();
        }
    }

    /**
     * Builds a configuration from the point's password, adds it and enables it with the other
     * networks disabled. The timeout starts first, so even a failed add ends in onConnectFailed
     * after 15 seconds. In the password flow the step dialog is then shown with fresh states.
     */
    private void connectWithPassword(AccessPoint point) {
        connecting = true;
        startConnTimeout();
        if (point != null && wifiManager != null) {
            try {
                point.generateNetworkConfig();
                int netId = wifiManager.addNetwork(point.wifiConfiguration);
                wifiManager.enableNetwork(netId, true);
                // addNetwork returns -1 when the configuration is rejected. In that case the code
                // falls back to connecting to the selected point by SSID.
                if (netId == -1) {
                    updateConnectState(selectedPoint);
                    showConnectResult(selectedPoint.ssid);
                }
                resetConnStates();
                if (autoConnect) {
                    showConnectStates(connStates);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Setting the grid's column count to the item count puts every shortcut in one row. The
     * adapter is created once and later only gets new items. An empty or null list hides the grid
     * and keeps the old click listener.
     */
    private void showFunGrid(List<StrBean> list) {
        funList = list;
        if (funList == null || funList.isEmpty()) {
            if (funGrid != null) {
                funGrid.setVisibility(View.GONE);
            }
            return;
        }
        if (funGrid != null) {
            funGrid.setVisibility(View.VISIBLE);
        }
        updateFunTips();
        funGrid.setNumColumns(funList.size());
        if (funAdapter == null) {
            funAdapter = new BaseListAdapter<StrBean>(activity, R.layout.item_wifi_fun, funList) {
                @Override
                public void convert(ViewHolder viewHolder, StrBean item, int position) {
                    if (isActivityGone()) {
                        return;
                    }
                    if (item == null) {
                        return;
                    }
                    ImageView iconIv = (ImageView) viewHolder.findView(R.id.iconIv);
                    ImageView tipsIv = (ImageView) viewHolder.findView(R.id.tipsIv);
                    TextView nameTv = (TextView) viewHolder.findView(R.id.nameTv);
                    // A flagged item shows its alternate icon and the tip badge; other items show
                    // the normal icon with the badge hidden but still taking space.
                    if (item.isShowTips()) {
                        tipsIv.setVisibility(View.VISIBLE);
                        Glide.with(activity).load(item.getTitle_second()).into(iconIv);
                        Glide.with(activity).load(item.getDescribe_second()).into(tipsIv);
                    } else {
                        tipsIv.setVisibility(View.INVISIBLE);
                        Glide.with(activity).load(item.getTitle()).into(iconIv);
                    }
                    nameTv.setText(item.getDescribe());
                }
            };
            funGrid.setAdapter(funAdapter);
        } else {
            funAdapter.setItems(funList);
        }
        funGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // Wrapped as a Callable so runWithStoragePermission can defer it until storage access
            // is granted.
            private Void startAntivirus() throws Exception {
                startActivity(new Intent(activity, AntivirusActivity.class));
                return null;
            }

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // clickedFunIndex is recorded before any routing, so onTipsFinishEvent marks the
                // tapped position even for types that open nothing, such as xhqd off Wi-Fi.
                if (funList == null) {
                    return;
                }
                StrBean item = funList.get(position);
                clickedFunIndex = position;
                if (item == null) {
                    return;
                }
                NetworkUtils.NetworkType networkType = NetworkUtils.getNetworkType();
                if ("xhqd".equals(item.getType())) {
                    // This shortcut opens only on Wi-Fi; on mobile data the tap does nothing.
                    if (networkType != NetworkUtils.NetworkType.NETWORK_WIFI) {
                        return;
                    }
                    Intent intent = new Intent(activity, InnerSplashActivity.class);
                    intent.putExtra(InnerSplashActivity.positionKey, 8);
                    activity.startActivity(intent);
                } else if ("wlcs".equals(item.getType())) {
                    Intent intent = new Intent(activity, InnerSplashActivity.class);
                    intent.putExtra(InnerSplashActivity.positionKey, 7);
                    activity.startActivity(intent);
                } else if ("fcw".equals(item.getType())) {
                    Intent intent = new Intent(activity, InnerSplashActivity.class);
                    intent.putExtra(InnerSplashActivity.positionKey, 11);
                    activity.startActivity(intent);
                } else if ("sjjw".equals(item.getType())) {
                    Intent intent = new Intent(activity, InnerSplashActivity.class);
                    intent.putExtra(InnerSplashActivity.positionKey, 6);
                    activity.startActivity(intent);
                } else if ("yjjs".equals(item.getType()) || "wljs".equals(item.getType())) {
                    //网络加速
                    Intent intent = new Intent(activity, InnerSplashActivity.class);
                    intent.putExtra(InnerSplashActivity.positionKey, 12);
                    activity.startActivity(intent);
                } else if ("aqjc".equals(item.getType()) || "wfjc".equals(item.getType())) {
                    Intent intent = new Intent(activity, InnerSplashActivity.class);
                    intent.putExtra(InnerSplashActivity.positionKey, 5);
                    activity.startActivity(intent);
                } else if ("wlzd".equals(item.getType())) {
                    //网络诊断
                    Intent intent = new Intent(activity, InnerSplashActivity.class);
                    intent.putExtra(InnerSplashActivity.positionKey, 9);
                    activity.startActivity(intent);
                } else if ("bdcs".equals(item.getType())) {
                    try {
                        // The action runs at once when access is already granted; any exception it
                        // throws then is dropped here.
                        runWithStoragePermission(() -> startAntivirus());
                    } catch (Exception e) {
                    }

                } else if ("ljql".equals(item.getType())) {
                    Intent intent = new Intent(activity, InnerSplashActivity.class);
                    intent.putExtra(InnerSplashActivity.positionKey, 14);
                    activity.startActivity(intent);
                } else if ("wlyh".equals(item.getType())) {
                    //网络优化
                    Intent intent = new Intent(activity, InnerSplashActivity.class);
                    intent.putExtra(InnerSplashActivity.positionKey, 12);
                    activity.startActivity(intent);
                    activity.overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_fade_out);
                } else if ("mfll".equals(item.getType())) {
                    //免费流量
                    Intent intent = new Intent(activity, WebViewActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("Url", AdConfig.h5AdUrl);
                    bundle.putString("Title", "免费流量");
                    bundle.putString("Task", "H5AD");
                    intent.putExtras(bundle);
                    activity.startActivity(intent);
                }
            }
        });
    }

    /**
     * 弹窗提示信息
     */
    private void showFreeDialog() {
        if (isActivityGone()) {
            return;
        }
        if (Hawk.get("KEY_TO_MAIN_ACTIVITY", 1) == 1
                && AppApplication.isFlagEnabled) {
            showRewardTask();
        } else {
            RewardTipsDialog dialog = RewardTipsDialog.newInstance();
            dialog.setCallback(new ActionCallback() {
                @Override
                public void onDone() {
                    showRewardTask();
                }
            });
            dialog.showWithType(getChildFragmentManager(), "showTipsDialog", 6);
        }
    }

    /**
     * With free points in the list, the highlight covers 65 dp per free point, capped at three
     * rows; five free points give 195 dp. A non-empty list with no free points shows nothing. An
     * empty list highlights whichever prompt, Wi-Fi or location, is visible.
     */
    private void showFreeGuide() {
        if (accessPoints != null && !accessPoints.isEmpty()) {
            int times = 0;
            for (AccessPoint point : accessPoints) {
                if (point.freeConn) {
                    times++;
                }
            }
            if (times > 0) {
                int minTimes = Math.min(times, 3);
                int height = ScreenUtil.dpToPx(activity, 65.0F) * minTimes;
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) guideView.getLayoutParams();
                params.height = height;
                guideView.setLayoutParams(params);
                showGuide(guideView, 2);
            }
        } else {
            if (openWifiLayout != null && openWifiLayout.getVisibility() == View.VISIBLE) {
                showGuide(openWifiView, 1);
            } else if (openGpsLayout != null && openGpsLayout.getVisibility() == View.VISIBLE) {
                showGuide(openGpsText, 1);
            }
        }

    }

    /**
     * Style 1 (a prompt button) gets more padding and rounder corners than style 2 (the list
     * area). Dismissing the overlay posts GuideFinishEvent, and each showing is counted in
     * analytics.
     */
    private void showGuide(View hightLightView, int which) {
        if (hightLightView == null) {
            return;
        }
        GuideBuilder builder = new GuideBuilder();
        builder.setTargetView(hightLightView);
        builder.setAlpha(220);
        builder.setOutsideTouchable(false);
        builder.setOverlayTarget(false);
        if (which == 1) {
            builder.setHighTargetPadding(15);
            builder.setHighTargetCorner(60);
        } else {
            builder.setHighTargetCorner(30);
            builder.setHighTargetPadding(10);
        }
        builder.setOnVisibilityChangedListener(new GuideBuilder.OnVisibilityChangedListener() {
            @Override
            public void onShown() {
            }

            @Override
            public void onDismiss() {
                EventBus.getDefault().post(new GuideFinishEvent());
            }

            @Override
            public void onOutsideClick() {

            }

            @Override
            public void onHighClick() {

            }
        });

        builder.addComponent(new HighlightShape());
        Guide guide = builder.createGuide();
        guide.setShouldCheckLocInWindow(true);
        AnalyticsHelper.getInstance().trackEventWithUserType(AppApplication.getContext(), "count_wifi_tab_yd");
        guide.show(activity);
    }

    /**
     * Asks only when fine location is missing; the result comes back to onRequestPermissionsResult
     * as 1001.
     */
    private void requestLocationPermission() {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1001);
        }
    }

    /**
     * If location is already on, only the permission is needed. Otherwise location settings open
     * for result 1002, with general settings as a fallback and a bare permission request as the
     * last resort.
     */
    private void requestLocationSettings() {
        if (LocationUtils.isLocationEnabled(activity)) {
            requestLocationPermission();
        } else {
            try {
                startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), 1002);
            } catch (Exception e) {
                try {
                    startActivityForResult(new Intent(Settings.ACTION_SETTINGS), 1002);
                } catch (Exception e1) {
                    requestLocationPermission();
                }
            }
        }
    }

    /**
     * Code 111 is the one onRequestPermissionsResult checks before running the pending action.
     */
    private void requestStoragePermission() {
        requestPermissions(
                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                111);
    }

    /**
     * Opens the free step dialog with fresh states. checkFreeEnvironment runs 500 ms later,
     * because it waits for that dialog's view to be ready. A missing point shows a toast and goes
     * straight to onConnectFailed.
     */
    private void finishConnect() {
        if (selectedPoint == null) {
            ToastUtils.show("当前WiFi信息已失效！");
            onConnectFailed();
            return;
        }
        resetConnStates();
        showFreeStates(nonFreeStates);
        MainThreadPoster.postDelayed(new BaseRunnable() {
            @Override
            public void run() {
                checkFreeEnvironment();
            }
        }, 500L);
    }

    /**
     * Cached shortcut data is drawn first, and the network request follows 1 second later with
     * isCacheShow true, so a failed request keeps the cached grid. With no cache, the request runs
     * at once and a failure hides the grid.
     */
    private void loadCachedFun() {
        List<Object> cacheList = MarketTextModel.parseMarketList((String) Hawk.get("KEY_FUN_CACHE_DATA"));
        if (cacheList != null && !cacheList.isEmpty()) {
            LogUtil.logDebug(TAG, "---showCacheData---");
            showCachedTips(cacheList);
            MainThreadPoster.postDelayed(new BaseRunnable() {
                @Override
                public void run() {
                    loadFunData(true);
                }
            }, 1000L);
        } else {
            loadFunData(false);
        }
    }

    private void loadFunData(boolean isCacheShow) {
        MarketTextModel model = new MarketTextModel(new ResultListener() {
            @Override
            public void onSuccess(Object result, int code) {
                if (isActivityGone()) {
                    return;
                }
                // The result is cast unchecked to a list; showCachedTips ignores entries that are
                // not WiFiTextBean.
                List<Object> data = (List<Object>) result;
                showCachedTips(data);
            }

            @Override
            public void onError(String msg, int status) {
                LogUtil.logError(TAG, "status==" + status + "---errMsg==" + msg);
                if (isActivityGone()) {
                    return;
                }
                if (funGrid != null && !isCacheShow) {
                    funGrid.setVisibility(View.GONE);
                }
            }
        });
        model.requestData(SpUtils.get("sid", activity));
    }

    /**
     * Builds the password dialog for the selected point. A saved or open network that is not free
     * connects directly, unless passwordAsked forces the input. Confirming a non-empty password
     * switches to the password flow.
     */
    private void showPasswordDialog() {
        if (selectedPoint == null) {
            return;
        }
        final CustomDialog dialog = new CustomDialog(activity, false);
        dialog.setCanceledOnTouchOutside(false);
        View view = LayoutInflater.from(activity)
                .inflate(R.layout.dialog_wifi_input_password, null);
        TextView titleView = view.findViewById(R.id.titleTv);
        final EditText passwordEdit = view.findViewById(R.id.pwEditText);
        final ImageView seeIcon = view.findViewById(R.id.pwSeeIv);
        TextView cancelView = view.findViewById(R.id.cancel_tv);
        TextView sureView = view.findViewById(R.id.sureTv);
        titleView.setText(selectedPoint.ssid);
        seeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (passwordEdit.getTransformationMethod() == HideReturnsTransformationMethod.getInstance()) {
                    // change to password
                    passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    seeIcon.setSelected(false);
                } else {
                    // change to text
                    passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    seeIcon.setSelected(true);
                }
                // Changing the transformation method moves the cursor, so it is put back at the
                // end of the text.
                Spannable spanText = passwordEdit.getText();
                if (!TextUtils.isEmpty(spanText)) {
                    Selection.setSelection(spanText, spanText.length());
                }
            }
        });
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
        sureView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!TextUtils.isEmpty(passwordEdit.getText())) {
                    String password = passwordEdit.getText().toString();
                    selectedPoint.setPassword(password);
                    autoConnect = true;
                    connectWithPassword(selectedPoint);
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                } else {
                    ToastUtils.show("请输入密码！");
                }
            }
        });

        // 已保存或不加密的WiFi直接连接，不弹密码框
        if (selectedPoint.isSaved() || !selectedPoint.isSecured) {
            // Free points, and requests from the step dialog's option 1, skip this shortcut even
            // when the network is saved or open.
            if (!selectedPoint.freeConn && !passwordAsked) {
                updateConnectState(selectedPoint);
                showConnectResult(selectedPoint.ssid);
                return;
            }
        }
        passwordAsked = false;
        dialog.setDialogView(view);
        dialog.show();
    }

    /**
     * Receiver of WiFi related intents.
     */
    public class WifiStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (isActivityGone()) {
                return;
            }
            try {
                final String action = intent.getAction();
                if (TextUtils.isEmpty(action)) {
                    return;
                }
                switch (action) {
                    case ConnectivityManager.CONNECTIVITY_ACTION:
                        MainThreadPoster.postDelayed(new BaseRunnable() {
                            @Override
                            public void run() {
                                if (isActivityGone()) {
                                    return;
                                }
                                loadAccessPoints();
                                refreshWifiView();
                            }
                        }, 500L);
                        break;
                    case WifiManager.SCAN_RESULTS_AVAILABLE_ACTION:
                        LogUtil.logError(TAG, "网络列表变化了");
                        loadAccessPoints();
                        // Runs once after the user returns from location settings; see
                        // networkInfoSynced.
                        if (!networkInfoSynced) {
                            networkInfoSynced = true;
                            NetworkInfo netInfo = (NetworkInfo) intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                            refreshAccessPointsAsync(netInfo);
                        }
                        break;
                    case WifiManager.NETWORK_STATE_CHANGED_ACTION: {
                        loadAccessPoints();
                        NetworkInfo netInfo = (NetworkInfo) intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                        refreshAccessPointsAsync(netInfo);
                        // wifiConnected is reset on every state broadcast, so showFreeFinish sees
                        // true only when the latest broadcast was CONNECTED.
                        wifiConnected = false;
                        if (NetworkInfo.State.DISCONNECTED == netInfo.getState()) {
                            LogUtil.logError(TAG, "wifi没连接上,已断开");
                            break;
                        }
                        if (NetworkInfo.State.CONNECTED == netInfo.getState()) {
                            WifiInfo connectedInfo = (WifiInfo) intent.getParcelableExtra(WifiManager.EXTRA_WIFI_INFO);
                            LogUtil.logError(TAG, WifiUtils.getCurrentSsid(context) + "：wifi连接上了");
                            wifiConnected = true;
                            // In the free flow the broadcast itself ends the attempt. In the
                            // password flow, updateConnectState clears connecting instead.
                            if (!autoConnect) {
                                connecting = false;
                            }
                        }
                        break;
                    }
                    case WifiManager.SUPPLICANT_STATE_CHANGED_ACTION:
                        try {
                            NetworkInfo.DetailedState detailedState = WifiInfo.getDetailedStateOf(
                                    (SupplicantState) intent.getParcelableExtra(WifiManager.EXTRA_NEW_STATE));
                            int error = intent.getIntExtra(WifiManager.EXTRA_SUPPLICANT_ERROR, -1);
                            LogUtil.logError(TAG, "当前网络连接状态码：" + error + "；连接状态 --->>> " + detailedState);
                            // 密码错误
                            if (error == WifiManager.ERROR_AUTHENTICATING) {
                                String ssid = wifiManager.getConnectionInfo().getSSID();
                                LogUtil.logError(TAG, ssid + "：密码错误，连接状态 --->>>" + detailedState);
                                // Only an authentication error that ends in DISCONNECTED counts as
                                // a wrong password. The SSID is marked, and the attempt fails at
                                // once rather than waiting for the timeout.
                                if (detailedState == NetworkInfo.DetailedState.DISCONNECTED) {
                                    WifiUtils.markPasswordError(ssid, activity);
                                    onConnectFailed();
                                }
                            }
                        } catch (Exception e) {
                        }
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returning from location settings (1002) with location on redraws the view, asks for the
     * permission, and arms the one-shot status refresh on the next scan.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1002) {
            if (LocationUtils.isLocationEnabled(activity)) {
                refreshWifiView();
                requestLocationPermission();
                networkInfoSynced = false;
            } else {
                ToastUtils.show("定位功能不开启，无法获取WiFi信息！");
            }
        }
    }

    /**
     * Returns null when the connectivity service is unavailable.
     */
    public NetworkInfo getActiveNetworkInfo() {
        ConnectivityManager connectivityManager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            return connectivityManager.getActiveNetworkInfo();
        }
        return null;
    }

    public Network getCurrentNetwork() {
        return currentNetwork;
    }

    public void setCurrentNetwork(Network network) {
        currentNetwork = network;
    }

    /**
     * Without coarse location the saved list cannot be read, so the result is null. It also stays
     * null while the wifiInfo field is null, even when a networkId matches.
     */
    private WifiConfiguration findConfiguration(int networkId) {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        List<WifiConfiguration> configuredNetworks = wifiManager.getConfiguredNetworks();
        if (configuredNetworks != null) {
            for (WifiConfiguration configuration : configuredNetworks) {
                if (wifiInfo != null && networkId == configuration.networkId) {
                    return configuration;
                }
            }
        }
        return null;
    }

    /**
     * Updates statuses of the already loaded points without a new scan. With info null, the
     * previous network info is used. Errors are only printed.
     */
    public void refreshAccessPointsAsync(final NetworkInfo info) {
        AsyncSingle.create(callback -> refreshAccessPoints(info, callback))
                .subscribeOn(SchedulerProvider.getSingleScheduler())
                .observeOn(MainThreadSchedulers.getMainThread())
                .subscribe(new SingleCallback<List<AccessPoint>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onSuccess(List<AccessPoint> list) {
                        if (isActivityGone()) {
                            return;
                        }
                        if (wifiListAdapter != null) {
                            wifiListAdapter.setAccessPoints(list);
                        }
                    }

                    @Override
                    public void onError(Throwable error) {
                        error.printStackTrace();
                    }
                });
    }

    /**
     * Runs on every status report from the adapter. If the point's summary contains the connected
     * text, the header shows it as the active Wi-Fi. If a free point being joined is not yet
     * connected, the header shows it as connecting. Points that match neither leave the header
     * alone.
     */
    public void updateConnectState(final AccessPoint point) {
        if (isActivityGone() || stateAnim == null || wifiNameText == null || stateDesText == null
                || stateIcon == null || connStatusText == null || connTipsIcon == null) {
            return;
        }
        if (point.getStatusSummary().contains(activity.getString(R.string.network_wifi_status_connected))) {
            connStatusText.setText("WiFi已连接");
            connTipsIcon.setVisibility(View.VISIBLE);
            stateIcon.setVisibility(View.INVISIBLE);
            stateAnim.setRepeatCount(-1);
            stateAnim.useHardwareAcceleration(true);
            stateAnim.setAnimation("conn_wifi.json");
            stateAnim.playAnimation();
            stateAnim.setVisibility(View.VISIBLE);
            wifiNameText.setText(point.ssid);
            stateDesText.setText("正在使用免费流量");
            if (connecting && selectedPoint != null) {
                selectedPoint.ssid.equals(point.ssid);
            }
        } else if (connecting && selectedPoint != null && selectedPoint.ssid.equals(point.ssid)
                && selectedPoint.freeConn) {
            connStatusText.setText("未连接");
            connTipsIcon.setVisibility(View.INVISIBLE);
            stateIcon.setVisibility(View.VISIBLE);
            stateIcon.setImageResource(R.mipmap.market_wifi_unconn);
            stateAnim.pauseAnimation();
            stateAnim.setVisibility(View.INVISIBLE);
            wifiNameText.setText(selectedPoint.ssid);
            stateDesText.setText("正在连接...");
        }
        // Progress steps follow the status summary of the selected point. Authenticating gives
        // step 1, then step 2 after 300 ms. Obtaining an IP address gives step 3. Connected gives
        // step 4 and stops the timeout. This happens only while connecting with autoConnect true
        // and the step dialog on screen; without the dialog, connected only stops the timeout.
        if (selectedPoint != null && selectedPoint.ssid.equals(point.ssid) && connecting) {
            if (autoConnect && (guideDialog == null || !guideDialog.isViewReady())
                    && point.getStatusSummary().contains(activity.getString(R.string.network_wifi_status_connected))) {
                connecting = false;
                cancelConnTimeout();
                return;
            }
            if (autoConnect && guideDialog != null && guideDialog.isViewReady()) {
                if (getString(R.string.network_wifi_status_authenticating).equals(point.getStatusSummary())) {
                    updateState(new WiFiStateBean(1, "正在建立连接", 1));
                    MainThreadPoster.postDelayed(new BaseRunnable() {
                        @Override
                        public void run() {
                            if (isActivityGone()) {
                                return;
                            }
                            updateState(new WiFiStateBean(2, "正在分配接入", 1));
                        }
                    }, 300L);
                    return;
                }
                if (getString(R.string.network_wifi_status_obtaining_ip_address).equals(point.getStatusSummary())) {
                    updateState(new WiFiStateBean(3, "验证密码", 1));
                    return;
                }
                if (point.getStatusSummary().contains(activity.getString(R.string.network_wifi_status_connected))) {
                    connecting = false;
                    cancelConnTimeout();
                    updateState(new WiFiStateBean(4, "正在获取ip地址", 1));
                }
                return;
            }
            if (freeGuideDialog != null && freeGuideDialog.isViewReady() && selectedPoint.freeConn) {
                getString(R.string.network_wifi_status_authenticating).equals(point.getStatusSummary());
            }
        }
    }

    /**
     * Before Android M, or with both storage permissions already granted, the action runs at once
     * and stays in pendingActions until the next call clears it. Otherwise an explanation dialog
     * appears, its callback requests code 111, and onRequestPermissionsResult runs the action when
     * the request comes back granted.
     */
    public void runWithStoragePermission(Callable<Void> callable) throws Exception {
        pendingActions.clear();
        pendingActions.add(callable);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                callable.call();
            } else {
                AskPermissionDialogFragment.newInstance(Manifest.permission.READ_EXTERNAL_STORAGE,
                        () -> requestStoragePermission())
                        .show(getChildFragmentManager(), AskPermissionDialogFragment.class.getName());
            }
        } else {
            callable.call();
        }
    }

    /**
     * Copies the saved configuration from the list entry with the same SSID onto the given point,
     * then removes that saved network. Nothing is removed when the list is empty or no
     * configuration is found.
     */
    public void removeSavedNetwork(AccessPoint point) {
        if (accessPoints == null || accessPoints.isEmpty()) {
            return;
        }
        for (AccessPoint item : accessPoints) {
            if (item.ssid.equals(point.ssid)) {
                point.setWifiConfiguration(item.wifiConfiguration);
            }
        }
        WifiConfiguration configuration = point.wifiConfiguration;
        if (configuration != null) {
            wifiManager.removeNetwork(configuration.networkId);
        }
    }

    /**
     * Only states 1 and 3 are handled. State 1 turns the receiver on, reloads the list after 500
     * ms and redraws tips after 2500 ms. State 3 turns the receiver off, redraws the view after
     * 500 ms and redraws tips after 2500 ms.
     */
    @Override
    public void onProgress(int state) {
        if (state == 1) {
            registerWifiReceiver();
            MainThreadPoster.postDelayed(new BaseRunnable() {
                @Override
                public void run() {
                    loadAccessPoints();
                }
            }, 500L);
            MainThreadPoster.postDelayed(new BaseRunnable() {
                @Override
                public void run() {
                    updateFunTips();
                    if (funAdapter != null) {
                        funAdapter.notifyDataSetChanged();
                    }
                }
            }, 2500L);
        } else if (state == 3) {
            unregisterWifiReceiver();
            MainThreadPoster.postDelayed(new BaseRunnable() {
                @Override
                public void run() {
                    refreshWifiView();
                }
            }, 500L);
            MainThreadPoster.postDelayed(new BaseRunnable() {
                @Override
                public void run() {
                    updateFunTips();
                    if (funAdapter != null) {
                        funAdapter.notifyDataSetChanged();
                    }
                }
            }, 2500L);
        }
    }

    /**
     * The selected network, if any, is removed from the saved networks. After that, the password
     * flow marks step 3 as failed, and the free flow goes to the result screen.
     */
    public void onConnectFailed() {
        if (lastWifiConfig != null) {
            new AccessPoint(lastWifiConfig).setPasswordError(true);
        }
        if (selectedPoint != null) {
            removeSavedNetwork(selectedPoint);
        }
        // Only the password flow clears connecting here. In the free flow it is cleared by
        // showFreeFailDialog, or by the connected broadcast.
        if (autoConnect) {
            connecting = false;
            updateState(new WiFiStateBean(3, "验证密码", 2));
        } else {
            showFreeFinish();
        }
    }

    /**
     * Tapping the connected point opens its details. Any other tap selects the point and starts
     * the free flow or the password flow according to freeConn.
     */
    public void onAccessPointClick(AccessPoint point) {
        if (point.getStatusSummary().contains(activity.getString(R.string.network_wifi_status_connected))) {
            openAccessPointDetail(point);
            return;
        }
        selectedPoint = point;
        if (point.freeConn) {
            showFreeConnectDialog();
            return;
        }
        showPasswordDialog();
    }

    /**
     * The point travels as an intent extra, so the detail screen gets its own copy rather than
     * this list's object.
     */
    public void openAccessPointDetail(AccessPoint accessPoint) {
        Intent intent = new Intent(activity, WiFiDetailActivity.class);
        intent.putExtra("AccessPoint", accessPoint);
        activity.startActivity(intent);
    }

    /**
     * Rebuilds both step lists in place, so guideDialog and freeGuideDialog keep the same list
     * objects while every step goes back to state 0.
     */
    private void resetConnStates() {
        if (connStates == null) {
            connStates = new ArrayList<>();
        }
        connStates.clear();
        connStates.add(new WiFiStateBean(1, "正在建立连接", 0));
        connStates.add(new WiFiStateBean(2, "正在分配接入", 0));
        connStates.add(new WiFiStateBean(3, "正在验证密码", 0));
        connStates.add(new WiFiStateBean(4, "正在获取ip地址", 0));
        if (nonFreeStates == null) {
            nonFreeStates = new ArrayList<>();
        }
        nonFreeStates.clear();
        nonFreeStates.add(new WiFiStateBean(11, "正在检查连接wifi的环境", 0));
        nonFreeStates.add(new WiFiStateBean(12, "正在检查本机网络状态", 0));
        nonFreeStates.add(new WiFiStateBean(13, "正在从云端获取解决方案", 0));
        nonFreeStates.add(new WiFiStateBean(14, "成功获取云端数据，正在连接", 0));
    }

    /**
     * Does nothing unless free connect is enabled. The dialog is shown only when it is new or not
     * on screen, and its listener is replaced on each call. Option 0 resumes at once for a
     * recently connected SSID, or starts the reward step otherwise; option 1 falls back to the
     * password dialog.
     */
    private void showFreeConnectDialog() {
        if (!UserUtils.isFreeConnectOpen()) {
            return;
        }
        wifiUnlocked = false;
        if (connectionRecorder != null) {
            wifiUnlocked = connectionRecorder.isRecentlyConnected(selectedPoint.ssid);
        }
        if (adDialog == null) {
            adDialog = FreeAdDialog.newInstance();
            adDialog.showWithData(getChildFragmentManager(), TAG, selectedPoint.connCount,
                    selectedPoint.isGuideDialog, wifiUnlocked);
        } else if (!adDialog.isViewReady()) {
            adDialog.showWithData(getChildFragmentManager(), TAG, selectedPoint.connCount,
                    selectedPoint.isGuideDialog, wifiUnlocked);
        }
        adDialog.setConnectClickListener(new ConnectClickListener() {
            @Override
            public void onConnectClick(int option) {
                if (option == 0) {
                    if (wifiUnlocked) {
                        onContinueEvent(new TaskContinueEvent(5000, GoldEvent.POSITION_WIFI_LIST, true));
                    } else {
                        showFreeDialog();
                    }
                } else if (option == 1) {
                    showPasswordDialog();
                }
            }
        });
    }

    /**
     * Returns early when a failure dialog is already on screen, so one failure counts once. Each
     * shown failure adds one to connCount: a count of 2 gives overLimit false here and becomes 3,
     * so the next failure shows the over-limit form. It also stops the attempt and its timeout.
     */
    private void showFreeFailDialog(boolean overLimit) {
        if (freeGuideDialog != null) {
            freeGuideDialog.dismissDialog();
        }
        if (freeFailDialog != null && freeFailDialog.isViewReady()) {
            return;
        }
        wifiUnlocked = false;
        if (connectionRecorder != null) {
            wifiUnlocked = connectionRecorder.isRecentlyConnected(selectedPoint.ssid);
        }
        selectedPoint.connCount++;
        connecting = false;
        cancelConnTimeout();
        if (freeFailDialog == null) {
            freeFailDialog = WifiFreeFailDialog.newInstance();
            freeFailDialog.showWithData(getChildFragmentManager(), TAG, overLimit, wifiUnlocked);
        } else if (!freeFailDialog.isViewReady()) {
            freeFailDialog.showWithData(getChildFragmentManager(), TAG, overLimit, wifiUnlocked);
        }
        freeFailDialog.setConnectClickListener(new ConnectClickListener() {
            @Override
            public void onConnectClick(int option) {
                if (option == 0) {
                    if (wifiUnlocked) {
                        onContinueEvent(new TaskContinueEvent(5000, GoldEvent.POSITION_WIFI_LIST, true));
                    } else {
                        showFreeDialog();
                    }
                }
            }
        });
        LogUtil.logDebug(TAG, "---showFreeFailDialog---");
    }

    /**
     * Shown only to logged-in users with a selected point, and only if the dialog is not already
     * on screen. Option 1 forces the password input through passwordAsked; any other option
     * dismisses the dialog.
     */
    private void showConnectStates(List<WiFiStateBean> stateList) {
        if (isActivityGone()) {
            return;
        }
        if (selectedPoint == null) {
            return;
        }
        if (!UserUtils.isLogin()) {
            return;
        }
        if (guideDialog == null) {
            guideDialog = WifiConnStateDialog.newInstance();
            guideDialog.showWithData(getChildFragmentManager(), TAG, stateList, selectedPoint.ssid, false);
        } else {
            if (!guideDialog.isViewReady()) {
                guideDialog.showWithData(getChildFragmentManager(), TAG, stateList, selectedPoint.ssid, false);
            }
        }
        guideDialog.setConnectClickListener(new ConnectClickListener() {
            @Override
            public void onConnectClick(int option) {
                if (option == 1) {
                    passwordAsked = true;
                    showPasswordDialog();
                } else {
                    guideDialog.dismissDialog();
                }
            }
        });
    }

    /**
     * Safe to call at any time; it also clears timerRunning, so the next startConnTimeout can
     * start a new countdown.
     */
    private void cancelConnTimeout() {
        LogUtil.logError(TAG, "conn cancelTimerOut");
        timerRunning = false;
        if (connTimer != null) {
            connTimer.cancel();
            connTimer = null;
        }
    }

    /**
     * While a countdown is running, a new attempt keeps the original deadline. After 15 seconds
     * the attempt fails only if connecting is still true; per-second ticks are ignored.
     */
    private void startConnTimeout() {
        if (timerRunning) {
            return;
        }
        cancelConnTimeout();
        timerRunning = true;
        LogUtil.logError(TAG, "conn startTimeOut");
        connTimer = new CountDownTimer(15000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                if (connecting) {
                    onConnectFailed();
                }
                cancelConnTimeout();
            }
        };
        connTimer.start();
    }

    /**
     * Free-flow counterpart of showConnectStates. Option 1 in this dialog restarts the reward
     * step.
     */
    private void showFreeStates(List<WiFiStateBean> states) {
        if (isActivityGone()) {
            return;
        }
        if (selectedPoint == null) {
            return;
        }
        if (!UserUtils.isLogin()) {
            return;
        }
        if (freeGuideDialog == null) {
            freeGuideDialog = WifiConnStateDialog.newInstance();
            freeGuideDialog.showWithData(getChildFragmentManager(), TAG, states, selectedPoint.ssid, true);
        } else {
            if (!freeGuideDialog.isViewReady()) {
                freeGuideDialog.showWithData(getChildFragmentManager(), TAG, states, selectedPoint.ssid, true);
            }
        }
        freeGuideDialog.setConnectClickListener(new ConnectClickListener() {
            @Override
            public void onConnectClick(int option) {
                if (option == 1) {
                    showFreeDialog();
                }
            }
        });
    }
}
