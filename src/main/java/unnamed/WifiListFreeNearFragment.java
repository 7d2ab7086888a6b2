/*
 * Shows the Wi-Fi tab: a header with the current connection, nearby and free access point lists, a
 * grid of feature shortcuts, and step-by-step guide overlays. A 10-second scan timer calls
 * startScan, and the broadcast receiver reacts to scan, connectivity and supplicant changes by
 * calling refreshWifiList. That method builds AccessPoint objects on the single scheduler, then
 * sorts them on the main thread into nearPoints and savedPoints; the adapter shows whichever list
 * the radio group selects. A tap goes through onPointClick to a password or connect dialog, then
 * to connectToPoint or connectToSsid. A 20-second timeout and supplicant errors end in
 * handlePasswordError, while connection status callbacks drive the step list in
 * WifiConnStateDialog. onCreateView must set activity and wifiManager before anything else runs;
 * the receiver follows onStart and onStop, and the EventBus registration follows onCreate and
 * onDestroy.
 */
package unnamed;

import android.Manifest;
import android.animation.ValueAnimator;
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
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.binioter.guideview.Component;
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
import com.garrilix.wifi.bean.EventBellsGuide;
import com.garrilix.wifi.bean.EventShowNewUserRed;
import com.garrilix.wifi.bean.EventTipsFinish;
import com.garrilix.wifi.bean.EventWiFiConnAgain;
import com.garrilix.wifi.bean.FreeWifiGuideEvent;
import com.garrilix.wifi.bean.GoldEvent;
import com.garrilix.wifi.bean.GuideEvent;
import com.garrilix.wifi.bean.GuideFinishEvent;
import com.garrilix.wifi.bean.StartGuideEvent;
import com.garrilix.wifi.bean.StrBean;
import com.garrilix.wifi.bean.TaskContinueEvent;
import com.garrilix.wifi.bean.WiFiFreeBean;
import com.garrilix.wifi.bean.WiFiStateBean;
import com.garrilix.wifi.bean.WiFiTextBean;
import com.garrilix.wifi.main.activity.HomeActivity;
import com.garrilix.wifi.main.activity.InnerSplashActivity;
import com.garrilix.wifi.s.activity.DetectActivity;
import com.garrilix.wifi.utils.AnalyticsHelper;
import com.garrilix.wifi.utils.AppUtils;
import com.garrilix.wifi.utils.DailyTaskRecords;
import com.garrilix.wifi.utils.FlowUtils;
import com.garrilix.wifi.utils.LocationUtils;
import com.garrilix.wifi.utils.LogUtil;
import com.garrilix.wifi.utils.NetworkChangeHelper;
import com.garrilix.wifi.utils.NetworkUtils;
import com.garrilix.wifi.utils.PermissionUtil;
import com.garrilix.wifi.utils.ScreenUtil;
import com.garrilix.wifi.utils.SpUtils;
import com.garrilix.wifi.utils.ToastUtils;
import com.garrilix.wifi.utils.UserUtils;
import com.garrilix.wifi.utils.WifiConnector;
import com.garrilix.wifi.utils.WifiUtils;
import com.garrilix.wifi.v.sample.SpeedUpActivity;
import com.garrilix.wifi.v.sample.WiFiDetailActivity;
import com.garrilix.wifi.v.sample.WiFiMineActivity;
import com.garrilix.wifi.v.sample.WiFiSafeActivity;
import com.garrilix.wifi.v.sample.bean.AccessPoint;
import com.garrilix.wifi.vfun.activity.AntivirusActivity;
import com.garrilix.wifi.vfun.view.ScrollBottomScrollView;
import com.garrilix.wifi.view.CustomDialog;
import com.garrilix.wifi.view.TuiAAdView;
import com.garrilix.wifi.web.WebViewActivity;
import com.orhanobut.hawk.Hawk;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import io.reactivex.disposables.Disposable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * wifi列表页
 */
public class WifiListFreeNearFragment extends BaseFragment implements View.OnClickListener, PullRefreshLayout.OnRefreshListener,ProgressCallback, RadioGroup.OnCheckedChangeListener {
    /**
     * Used both as the log tag and as the fragment tag when dialogs are shown through the child
     * fragment manager.
     */
    private String tag = "WiFiListFreeNearFragment";
    /**
     * Points shown on the nearby tab: the connected point plus every point that is unsaved or was
     * joined with a password. Copy-on-write because updateNetworkInfo iterates it on the single
     * scheduler while the main thread clears and refills it.
     */
    private List<AccessPoint> nearPoints = new CopyOnWriteArrayList<>();       //附近wifi
    /**
     * Points shown on the free tab: the connected point, saved points not joined by password
     * (flagged freeConn), and, once refreshFreeWifiList runs, the server-supplied points from
     * freeWifiPoints.
     */
    private List<AccessPoint> savedPoints = new CopyOnWriteArrayList<>();
    /**
     * Set to false after location is switched on from settings (request 1002); the next
     * scan-results broadcast then pushes network info once and sets it back to true.
     */
    private boolean isFirstScan = true;
    /**
     * Gates the step-by-step progress in WifiConnStateDialog. It is set to true when a password is
     * submitted and to false by the video-continue events, which makes handlePasswordError show
     * the finish dialog instead of a failed step.
     */
    private boolean autoConnect = true;     //自动连接
    private boolean passwordSkipped;        // 是否跳过密码弹窗
    /**
     * Written by the NETWORK_STATE_CHANGED branch of the receiver; showFreeFinish combines it with
     * an SSID match to choose dialog state 3 or 4.
     */
    private boolean wifiConnected;
    private WifiManager wifiManager;
    private ConnectDialog connectDialog;
    private Activity activity;
    private AccessPointAdapter nearAdapter;
    /**
     * Single-shot 20-second timer; timeoutStarted makes startConnectTimeout a no-op while a timer
     * is running, and cancelTimeout clears both.
     */
    private CountDownTimer timeoutTimer;
    private boolean timeoutStarted;        // 是否已开启连接超时计时

    private RadioGroup wifiSelectGroup;
    private RadioButton freeWifiRadio, nearWifiRadio;

    private PullRefreshLayout refreshLayout;

    private RelativeLayout openWifiLayout, openGpsLayout;

    private ImageView connTipsIcon, stateIcon;
    private TextView speedUpTv, openGpsTv, wifiConnStatusTv, wifiNameTv, wifiStateDesTv, qxTipsTv;
    private RecyclerView recyclerView;

    private BaseListAdapter<StrBean> funAdapter;
    private List<StrBean> funList;

    //网络状态变化广播
    private WifiStateReceiver wifiReceiver;

    private GridView funGrid;

    private PermissionConfirmDialog wifiSwitchDialog;

    /**
     * Configuration whose networkId matches the current connection. It is passed to
     * AccessPoint.update so each point can work out its status, and handlePasswordError reuses it.
     */
    private WifiConfiguration lastWifiConfig;
    /**
     * Cached connection and network info, refreshed by refreshConnectionInfo and updateNetworkInfo
     * and read by scanAccessPoints when it builds points.
     */
    private android.net.wifi.WifiInfo connectionInfo;
    private NetworkInfo networkInfo;
    private WifiConnStateDialog connStateDialog;
    /**
     * Four connection steps (ids 1 to 4) and four environment-check steps (ids 11 to 14), rebuilt
     * by initConnStates before every connection attempt.
     */
    private List<WiFiStateBean> connStates;              //连接状态
    private List<WiFiStateBean> guideStates;            //wifi环境检测状态
    private LottieAnimationView stateAnim;

    private LottieAnimationView qxTipsAnim;     //权限动画

    /**
     * 是否正在连接wifi
     */
    private boolean connecting;

    /**
     * Position of the last tapped grid item; -1 means none. onTipsFinishEvent consumes it and
     * resets it.
     */
    private int selectedFunIndex = -1;

    /**
     * 引导view
     */
    private View openWifiView, guideView;

    private ScrollBottomScrollView scrollView;

    /**
     * 权限缺失数量
     */
    private int permissionMissingCount;

    private TuiAAdView adView;

    /**
     * Subscription of the periodic scan timer; replaced by startScanTimer and disposed in
     * onDestroy.
     */
    private Disposable scanDisposable;

    /**
     * 免费wifi列表
     */
    private List<AccessPoint> freeWifiPoints = new CopyOnWriteArrayList<>();

    /**
     * Only read in showConnectDialog, where true replaces the requested state with 4.
     */
    private boolean pendingFreeRetry;

    /**
     * 网络状态变化回调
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
            if (network.equals(getCurrentNetwork())) {
                updateNetworkStateAsync(null);
            }
        }

    };

    /**
     * 权限授予后要执行的任务
     */
    private List<Callable<Void>> pendingCallables = new ArrayList<>();

    /**
     * Receives this fragment as its ProgressCallback, so its reports arrive in onProgress.
     */
    private NetworkChangeHelper wifiHelper;

    /**
     * 当前wifi的Network对象
     */
    private Network currentNetwork;

    public static WifiListFreeNearFragment newInstance() {
        return new WifiListFreeNearFragment();
    }

    /**
     * 密码错误处理
     */
    public void handlePasswordError(){
        if (lastWifiConfig != null){
            new AccessPoint(lastWifiConfig).setPasswordError(true);
        }
        LogUtil.logError(tag,"---handlePasswordError---");
        forgetNetwork(selectedPoint);
        if (autoConnect){
            connecting = false;
            updateConnState(new WiFiStateBean(3,"验证密码", 2));
        }else {
            showFreeFinish();
        }
    }

    /**
     * 如果已联网，则刷新当前连接信息
     */
    private void refreshConnectionInfo(){
        if (isUiGone()) return;

        // With a network, only the cached info is refreshed; without one, the header is redrawn to
        // the disconnected look.
        if (NetworkUtils.isNetworkConnected()) {
            networkInfo = getActiveNetworkInfo();
            connectionInfo = wifiManager.getConnectionInfo();
        }else {
            updateConnStatusView();
        }
    }

    /**
     * Returns null when the connectivity service is unavailable; otherwise whatever the platform
     * reports as the active network.
     */
    public NetworkInfo getActiveNetworkInfo(){
        ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager != null){
            return manager.getActiveNetworkInfo();
        }
        return null;
    }

    /**
     * 获取当前连接Wifi的WifiConfiguration对象
     */
    private WifiConfiguration findWifiConfig(int currentNetworkId){
        // Without coarse location permission the configured-network list is not read at all and
        // the result is null.
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        List<WifiConfiguration> configSet = wifiManager.getConfiguredNetworks();

        if (configSet != null){
            // Returns the first configuration whose networkId equals the argument, and only while
            // connectionInfo is cached; otherwise null.
            for (WifiConfiguration temp:configSet){
                if (connectionInfo != null && currentNetworkId == temp.networkId){
                    return temp;
                }
            }
        }
        return null;
    }

    /**
     * 异步更新连接状态--需要注意对页面是否被Gone掉判断
     * @param info
     */
    public void updateNetworkStateAsync(NetworkInfo info){
        // updateNetworkInfo runs on the single scheduler and onSuccess runs on the main thread.
        // The result is re-sorted into the two lists by the same rules refreshWifiList uses.
        AsyncSingle.create(singer -> updateNetworkInfo(info, singer))
                .subscribeOn(SchedulerProvider.getSingleScheduler())
                .observeOn(MainThreadSchedulers.getMainThread())
                .subscribe(new SingleCallback<List<AccessPoint>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onError(Throwable throwable) {
                        throwable.printStackTrace();
                    }

                    @Override
                    public void onSuccess(List<AccessPoint> result) {

                        // An empty result leaves the previous lists in place rather than clearing
                        // them.
                        if (isUiGone() || result.isEmpty()){
                            return;
                        }
                        //CopyOnWriteArrayList防止ConcurrentModificationException
                        List<AccessPoint> scanResults = new CopyOnWriteArrayList<>(result);
                        if (savedPoints != null){
                            savedPoints.clear();
                        }
                        if (nearPoints != null){
                            nearPoints.clear();
                        }
                        // The selected tab is read before the lists are rebuilt, and it decides
                        // which list is handed to the adapter afterwards.
                        boolean shouldFreeFilter= wifiSelectGroup != null && wifiSelectGroup.getCheckedRadioButtonId() == R.id.freeWifi;
                        for (AccessPoint point:scanResults){
                            // Sorting rule, for example: A connected, B saved without a password
                            // join, C unknown gives savedPoints [A, B] with B flagged freeConn,
                            // and nearPoints [A, C].
                            if (point != null && !TextUtils.isEmpty(point.getStatusSummary()) && point.getStatusSummary().contains(getString(R.string.network_wifi_status_connected))){
                                if (savedPoints != null) {
                                    savedPoints.add(point);
                                }
                                if (nearPoints != null) {
                                    nearPoints.add(point);
                                }
                            }else if (point.isSaved() && !point.isPwConn){
                                point.freeConn = true;
                                if (savedPoints != null) {
                                    savedPoints.add(point);
                                }
                            }else {
                                if (nearPoints != null) {
                                    nearPoints.add(point);
                                }
                            }
                        }

                        if (shouldFreeFilter){
                            refreshFreeWifiList();
                        }else {
                            refreshNearList();
                        }
                    }
                });
    }

    /**
     * 更新附近wifi列表的连接状态
     */
    private void updateNetworkInfo(NetworkInfo info, ResultCallback callback) throws Exception {
        // Runs on the single scheduler. A null info keeps the last known NetworkInfo. The points
        // are re-sorted only when at least one changed state.
        if (info != null) {
            networkInfo = info;
        }
        connectionInfo = wifiManager.getConnectionInfo();
        if (connectionInfo != null && connectionInfo.getNetworkId() != -1) {
            lastWifiConfig = findWifiConfig(connectionInfo.getNetworkId());
        }
        if (lastWifiConfig != null) {
            LogUtil.logDebug(tag, "updateNetworkInfo lastWifiConfiguration.networkId==" + lastWifiConfig.networkId);
        }
        if (nearPoints != null && !nearPoints.isEmpty()) {
            // The saved (free) points sit only in savedPoints, so they are updated and handed on
            // too, or the receiver's re-bucketing would drop them. Server free points are not.
            List<AccessPoint> points = new ArrayList<>(nearPoints);
            for (AccessPoint point : savedPoints) {
                if (!points.contains(point) && !freeWifiPoints.contains(point)) {
                    points.add(point);
                }
            }
            // update returns true when a point's status changed; only then is the list re-sorted
            // by AccessPoint's natural order.
            boolean changed = false;
            for (AccessPoint point : points) {
                if (point.update(lastWifiConfig, connectionInfo, networkInfo)) {
                    changed = true;
                }
            }
            if (changed) {
                Collections.sort(points);
            }
            // Reached only when nearPoints has entries.
            callback.onSuccess(points);
        }
    }


    /**
     * 异步扫描wifi列表
     * 1.清空两个列表
     * 2.筛选免费wifi
     */
    private void refreshWifiList(){
        // Reads and builds points on the single scheduler, then sorts them into the two lists on
        // the main thread. Unlike updateNetworkStateAsync, it skips null entries, accepts an empty
        // result (which empties both lists), and stops the pull-to-refresh spinner.
        AsyncSingle.create(singer -> scanAccessPoints(singer))
                .subscribeOn(SchedulerProvider.getSingleScheduler())
                .observeOn(MainThreadSchedulers.getMainThread())
                .subscribe(new SingleCallback<List<AccessPoint>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // A failed scan still stops the spinner, so the pull gesture does not stay
                        // stuck.
                        if (refreshLayout != null) {
                            refreshLayout.setRefreshing(false);
                        }
                    }

                    @Override
                    public void onSuccess(List<AccessPoint> result) {

                        if (isUiGone()){
                            return;
                        }
                        //CopyOnWriteArrayList防止ConcurrentModificationException
                        List<AccessPoint> scanResults = new CopyOnWriteArrayList<>(result);
                        if (savedPoints != null){
                            savedPoints.clear();
                        }
                        if (nearPoints != null){
                            nearPoints.clear();
                        }
                        boolean shouldFreeFilter= wifiSelectGroup != null && wifiSelectGroup.getCheckedRadioButtonId() == R.id.freeWifi;
                        for (AccessPoint point:scanResults){
                            if (point == null) continue;
                            if (!TextUtils.isEmpty(point.getStatusSummary()) && point.getStatusSummary().contains(getString(R.string.network_wifi_status_connected))){
                                if (savedPoints != null) {
                                    savedPoints.add(point);
                                }
                                if (nearPoints != null) {
                                    nearPoints.add(point);
                                }
                            }else if (point.isSaved() && !point.isPwConn){
                                point.freeConn = true;
                                if (savedPoints != null) {
                                    savedPoints.add(point);
                                }
                            }else {
                                if (nearPoints != null) {
                                    nearPoints.add(point);
                                }
                            }
                        }

                        if (shouldFreeFilter){
                            refreshFreeWifiList();
                        }else {
                            refreshNearList();
                        }

                        if (refreshLayout != null) {
                            refreshLayout.setRefreshing(false);
                        }
                    }
                });
    }

    /**
     * 刷新连接状态(一定要确保UI存在，否则异常)
     */
    private void refreshScanState(){
        // Wi-Fi on but location off or fine location denied goes to updateLayoutVisibility, which
        // shows the GPS prompt. Otherwise the GPS prompt is hidden, and the Wi-Fi state decides
        // between the list and the open-Wi-Fi prompt.
        if (isWifiOn(wifiManager)
                && (!LocationUtils.isLocationEnabled(activity)  || ContextCompat.checkSelfPermission(activity,Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)){
            updateLayoutVisibility();
        }else {
            openGpsLayout.setVisibility(View.GONE);
            if (isWifiOn(wifiManager)) {     //定位开启 && "位置"权限开启

                openWifiLayout.setVisibility(View.GONE);

                recyclerView.setVisibility(View.VISIBLE);

                // The header is redrawn here only when there is no network; with a network, the
                // receiver and updateConnectionUi keep it current.
                if (!NetworkUtils.isNetworkConnected()) {
                    updateConnStatusView();
                }
            }else {
                boolean shouldFreeFilter= wifiSelectGroup != null && wifiSelectGroup.getCheckedRadioButtonId() == R.id.freeWifi;
                // With Wi-Fi off, the free tab still shows the list when server free points exist,
                // because those do not need a scan.
                if (shouldFreeFilter && freeWifiPoints != null && !freeWifiPoints.isEmpty()){
                    openWifiLayout.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                }else {
                    openWifiLayout.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                }

                // The header redraw is deferred by 800 ms here instead of being run at once.
                MainThreadPoster.postDelayed(new BaseRunnable() {
                    @Override
                    public void run() {
                        updateConnStatusView();
                    }
                },800);
            }
        }

    }

    /**
     * The point being connected. It is set by onPointClick or onEventWiFiConnAgain and read by the
     * dialogs, the timeout path, handlePasswordError and updateConnectionUi, several of which
     * dereference it without a null check.
     */
    private AccessPoint selectedPoint;

    /**
     * 更新界面，确保如果被Gone就不要执行UI操作
     */
    private void updateLayoutVisibility() {
        // Priority order: free tab with server points shows the list; Wi-Fi off shows the
        // open-Wi-Fi prompt; otherwise, Wi-Fi on without location, it shows the GPS prompt. The
        // header is redrawn in every case.
        boolean shouldFreeFilter= wifiSelectGroup != null && wifiSelectGroup.getCheckedRadioButtonId() == R.id.freeWifi;
        if (shouldFreeFilter && freeWifiPoints != null && !freeWifiPoints.isEmpty()){
            openGpsLayout.setVisibility(View.GONE);
            openWifiLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }else if (wifiManager == null || !isWifiOn(wifiManager)) {
            openWifiLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            openGpsLayout.setVisibility(View.GONE);

        }else {
            openGpsLayout.setVisibility(View.VISIBLE);
            openWifiLayout.setVisibility(View.GONE);

            recyclerView.setVisibility(View.GONE);
        }

        updateConnStatusView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1002 comes from openLocationSettings, 10021 and 10022 from startGuideByTitle, and 10023
        // from a tap on the highlighted target of the bells guide.
        switch (requestCode) {
            case 1002:
                if (LocationUtils.isLocationEnabled(activity)) {
                    refreshScanState();
                    // After location is switched on, fine location permission may still be
                    // missing, so it is requested here; the result returns as request 1001.
                    requestLocationPermission();
                    isFirstScan = false;
                } else {
                    ToastUtils.show("定位功能不开启，无法获取WiFi信息！");
                }
                break;

            case 10021:     //网络加速完成返回
                EventBus.getDefault().post(new GuideEvent(1));
                break;

            case 10022:     //安全检测返回
                showBellsGuide();
                break;

            case 10023:
                postShowNewUserRed();
                break;
        }
    }

    private void showGpsGuide(){
        showGuide(openGpsTv,1);
    }

    /**
     * Receives the action code from ConnectDialog: 0 and 1 play a reward video, 2 shows the finish
     * dialog after 800 ms, and 3 opens InnerSplashActivity with position 12. Other codes do
     * nothing.
     */
    private void onGuideAction(int type){
        switch (type){
            case 0:
            case 1:
                showRewardIfAlive();
                break;
            case 2:
                MainThreadPoster.postDelayed(new BaseRunnable() {
                    @Override
                    public void run() {
                        showFreeFinish();
                    }
                },800);
                break;
            case 3:
                Intent insert = new Intent(activity, InnerSplashActivity.class);
                insert.putExtra(InnerSplashActivity.positionKey, 12);
                activity.startActivity(insert);
                break;
        }
    }

    private void showRewardIfAlive() {
        if (isUiGone()) return;
        showRewardVideo();
    }

    /**
     * The 5000 passed here matches the type that onContinueEvent(TaskContinueEvent) accepts
     * together with POSITION_WIFI_LIST. The listener is cleared, so results come back only through
     * that event.
     */
    private void showRewardVideo() {
        RewardVideoPresenter videoHelper = RewardVideoPresenter.getInstance(activity);
        videoHelper.setTaskInfo(GoldEvent.POSITION_WIFI_LIST, "", "");
        videoHelper.setListener(null);
        videoHelper.showRewardVideoWithCallback(5000, activity, false);
    }

    @Override
    public void initImmersionBar() {
        // White status and navigation bars with light icons, and fitsSystemWindows so content sits
        // below the status bar.
        ImmersionBar immersionBar = ImmersionBar.with(this);
        immersionBar.statusBarDarkFont(false);
        immersionBar.navigationBarDarkIcon(false);
        immersionBar.fitsSystemWindows(true);
        immersionBar.statusBarColor("#ffffff");
        immersionBar.navigationBarColor("#ffffff");
        immersionBar.init();
    }

    @Override
    public void onLazyLoad() {
        super.onLazyLoad();
    }


    /**
     * 执行连接
     */
    private void connectToSsid(String ssid){
        connecting = true;
        startConnectTimeout();
        new WifiConnector(activity).connect(ssid);
        initConnStates();
    }

    /**
     * 更新连接状态
     */
    private void updateConnState(WiFiStateBean stateBean){
        if (autoConnect && connStates != null && !connStates.isEmpty()){
            for (WiFiStateBean bean:connStates){
                if (bean.getId() < stateBean.getId()){
                    bean.setState(1);
                }else if (bean.getId() == stateBean.getId()){
                    bean.setState(stateBean.getState());
                    bean.setContent(stateBean.getContent());
                    if (stateBean.getState() == 2){
                        for (WiFiStateBean temp:connStates){
                            if (temp.getId() > stateBean.getId()){
                                temp.setState(2);
                            }
                        }
                    }
                    break;
                }
            }
            if (connStateDialog != null){
                connStateDialog.updateData(connStates);
            }
        }
    }

    /**
     * 更新顶部网络状态
     */
    private void updateConnStatusView(){
        // Returns before initViews has bound the header views, so early broadcasts cannot touch
        // null views.
        if (speedUpTv == null || stateAnim == null || stateIcon == null || wifiNameTv == null || wifiStateDesTv == null || wifiConnStatusTv == null || connTipsIcon == null){
            return;
        }

        // Three header looks: no network (static icon, prompt to try a free hotspot), Wi-Fi
        // (looping connected animation), or cellular (looping animation with carrier and
        // generation label).
        NetworkUtils.NetworkType networkType = NetworkUtils.getNetworkType();
        if (networkType == NetworkUtils.NetworkType.NETWORK_NO){
            speedUpTv.setVisibility(View.INVISIBLE);
            wifiConnStatusTv.setText("未连接");
            connTipsIcon.setVisibility(View.INVISIBLE);

            stateIcon.setVisibility(View.VISIBLE);
            stateIcon.setImageResource(R.mipmap.market_wifi_unconn);
            stateAnim.pauseAnimation();
            stateAnim.setVisibility(View.INVISIBLE);

            wifiNameTv.setText("无网络");
            wifiStateDesTv.setText("试试连接下方附近免费WiFi");

        }else if (networkType == NetworkUtils.NetworkType.NETWORK_WIFI){
            speedUpTv.setVisibility(View.VISIBLE);
            wifiConnStatusTv.setText("WiFi已连接");
            connTipsIcon.setVisibility(View.VISIBLE);

            stateIcon.setVisibility(View.INVISIBLE);
            stateAnim.setRepeatCount(ValueAnimator.INFINITE);
            stateAnim.useHardwareAcceleration(true);
            stateAnim.setAnimation("conn_wifi.json");
            stateAnim.playAnimation();
            stateAnim.setVisibility(View.VISIBLE);

            wifiNameTv.setText("未知WiFi网络");
            wifiStateDesTv.setText("正在使用免费流量");

        }else {
            speedUpTv.setVisibility(View.VISIBLE);
            wifiConnStatusTv.setText("数据网络已连接");
            connTipsIcon.setVisibility(View.VISIBLE);

            stateIcon.setVisibility(View.INVISIBLE);
            stateAnim.setRepeatCount(ValueAnimator.INFINITE);
            stateAnim.useHardwareAcceleration(true);
            stateAnim.setAnimation("conn_net.json");
            stateAnim.playAnimation();
            stateAnim.setVisibility(View.VISIBLE);

            wifiStateDesTv.setText("正在使用移动流量");

            // The operator codes listed below map to three display prefixes; any other code,
            // including null, leaves the prefix empty.
            String operatorInfo = AppUtils.getOperatorCode(activity);
            String operatorStr = "";
            if ("46000".equals(operatorInfo) || "46002".equals(operatorInfo) || "46007".equals(operatorInfo) || "46004".equals(operatorInfo)) {
                operatorStr = "中国移动";
            } else if ("46001".equals(operatorInfo) || "46006".equals(operatorInfo) || "46009".equals(operatorInfo)) {
                operatorStr = "中国联通";
            } else if ("46003".equals(operatorInfo) || "46011".equals(operatorInfo) || "46005".equals(operatorInfo)) {
                operatorStr = "中国电信";
            }

            // The network type is read again here to pick the generation label; a type other than
            // 5G, 4G or 3G falls back to the plain data label.
            if (NetworkUtils.getNetworkType() == NetworkUtils.NetworkType.NETWORK_5G) {
                wifiNameTv.setText(operatorStr + "5G数据");
            } else if (NetworkUtils.getNetworkType() == NetworkUtils.NetworkType.NETWORK_4G) {
                wifiNameTv.setText(operatorStr + "4G数据");
            } else if (NetworkUtils.getNetworkType() == NetworkUtils.NetworkType.NETWORK_3G) {
                wifiNameTv.setText(operatorStr + "3G数据");
            } else {
                wifiNameTv.setText(operatorStr + "数据");
            }
        }
    }

    /**
     * Tries the Wi-Fi settings screen, then the network picker, then general settings, and shows a
     * toast only when all three fail to start.
     */
    private void openWifiSettings(){
        try {
            Intent intent=new Intent(Settings.ACTION_WIFI_SETTINGS);
            startActivity(intent);
        }catch (Exception ex){
            try {
                startActivity(new Intent(WifiManager.ACTION_PICK_WIFI_NETWORK));
            }catch (Exception e){
                try {
                    Intent intent=new Intent(Settings.ACTION_SETTINGS);
                    startActivity(intent);
                }catch (Exception exception){
                    ToastUtils.show("请通过系统设置连接WiFi");
                }
            }
        }
    }

    private void postShowNewUserRed(){
        EventBus.getDefault().post(new EventShowNewUserRed());
    }

    /**
     * 判断UI是否被Gone掉
     * @return
     */
    private boolean isUiGone(){
        // True before onCreateView has stored the activity, once the activity is finishing or
        // destroyed, or when the fragment is not added. Every posted runnable and async callback
        // that touches views checks this first.
        return activity == null || activity.isFinishing() || activity.isDestroyed() || !isAdded() || isDetached();
    }

    /**
     * 开启20秒连接超时检测
     */
    private void startConnectTimeout(){
        // Starts a single 20-second countdown; the one-second ticks do nothing. For example, an
        // attempt started at 0 s that has not reached the connected status by 20 s is treated as a
        // wrong password, because connecting is still true.
        if (timeoutStarted) return;
        cancelTimeout();
        timeoutStarted = true;
        LogUtil.logError(tag,"conn startTimeOut");
        timeoutTimer = new CountDownTimer(20000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                //超过20秒仍在连接中，按密码错误处理
                if (connecting){
                    handlePasswordError();
                }
                cancelTimeout();
            }
        };
        timeoutTimer.start();
    }

    /**
     * 清除倒计时
     */
    private void cancelTimeout(){
        LogUtil.logError(tag,"conn cancelTimerOut");
        // Clearing the flag here is what lets the next attempt start a fresh timer; otherwise
        // startConnectTimeout would keep returning early.
        timeoutStarted = false;

        if (timeoutTimer != null){
            timeoutTimer.cancel();
            timeoutTimer = null;
        }
    }

    /**
     * 连接结束，显示结果
     */
    private void showFreeFinish(){
        // State 3 needs both a CONNECTED broadcast and the current SSID equal to the selected
        // point's quoted SSID; anything else gives state 4. The attempt is then ended and the
        // timeout cancelled.
        LogUtil.logDebug(tag,"---showFreeFinish---");

        if (wifiConnected && selectedPoint != null && selectedPoint.getQuotedSSID().equals(WifiUtils.getCurrentSsid(activity))){
            showConnectDialog(3);
        }else {
            showConnectDialog(4);
        }

        connecting = false;
        cancelTimeout();
    }

    /**
     * 显示窗口
     */
    private void showConnectDialog(int state){
        // Logged-out users get no dialog. One dialog instance is reused with its listener rebound
        // each time, it is not shown again while visible, and selectedPoint must be non-null
        // because its SSID is passed in.
        if (UserUtils.checkLogin()){
            if (connectDialog == null){
                connectDialog = ConnectDialog.newInstance();
            }
            connectDialog.setOnActionListener(finish -> onGuideAction(finish));
            if (!connectDialog.isShowing()){
                state = pendingFreeRetry ? 4 : state;
                connectDialog.show(getChildFragmentManager(), tag, selectedPoint.ssid,state);
            }
        }
    }

    /**
     * Saved or open points that are not freeConn connect straight away without the dialog, unless
     * passwordSkipped forces the input. Every other case shows the password input.
     */
    private void showPasswordDialog() {
        AccessPoint point = selectedPoint;
        if (point == null){
            return;
        }
        CustomDialog customDialog = new CustomDialog(activity, false);
        customDialog.setCanceledOnTouchOutside(false);
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_wifi_input_password, null);
        TextView titleTv = (TextView) view.findViewById(R.id.titleTv);
        EditText pwEditText = (EditText) view.findViewById(R.id.pwEditText);
        ImageView pwSeeIv = (ImageView) view.findViewById(R.id.pwSeeIv);
        TextView cancelTv = (TextView) view.findViewById(R.id.cancel_tv);
        TextView sureTv = (TextView) view.findViewById(R.id.sureTv);
        titleTv.setText(point.ssid);

        pwSeeIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles between plain and masked text, then moves the cursor to the end so the
                // caret does not jump to the start after the switch.
                if (pwEditText.getTransformationMethod() == HideReturnsTransformationMethod.getInstance()) {
                    pwEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    pwSeeIv.setSelected(false);
                } else {
                    pwEditText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    pwSeeIv.setSelected(true);
                }

                Spannable spannable = pwEditText.getText();
                if (!TextUtils.isEmpty(spannable)) {
                    Selection.setSelection(spannable, spannable.length());
                }
            }
        });

        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (customDialog != null && customDialog.isShowing()) {
                    customDialog.dismiss();
                }
            }
        });

        sureTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty field only shows a toast and keeps the dialog open.
                if (!TextUtils.isEmpty(pwEditText.getText())){

                    String pass = pwEditText.getText().toString();

                    selectedPoint.setPassword(pass);
                    // Submitting a password always switches to auto mode, so the step dialog
                    // opened by connectToPoint receives progress updates.
                    autoConnect = true;

                    connectToPoint(selectedPoint);

                    if (customDialog != null && customDialog.isShowing()) {
                        customDialog.dismiss();
                    }
                }else {
                    ToastUtils.show("请输入密码！");
                }
            }
        });

        // 保存过或无密码时直接连接
        if (point.isSaved() || !point.isSecured) {
            // freeConn points and a forced password entry skip the direct connect and fall through
            // to show the dialog.
            if (!point.freeConn && !passwordSkipped) {
                point.isPwConn = true;
                updateConnectionUi(point);
                connectToSsid(selectedPoint.ssid);
                return;
            }
        }

        // The skip flag is used once and reset here. isPwConn makes the next sort keep this point
        // out of the freeConn group.
        passwordSkipped = false;
        selectedPoint.isPwConn = true;
        customDialog.setDialogView(view);
        customDialog.show();

    }

    /**
     * 连接wifi
     *
     */
    private void connectToPoint(AccessPoint item) {

        connecting = true;

        startConnectTimeout();

        if (item != null) {
            try {
                if (wifiManager != null) {
                    item.generateNetworkConfig();
                    int networkId = wifiManager.addNetwork(item.wifiConfiguration);
                    wifiManager.enableNetwork(networkId, true);

                    if (networkId == -1){
                        updateConnectionUi(selectedPoint);
                        connectToSsid(selectedPoint.ssid);
                    }

                    initConnStates();

                    if (autoConnect){
                        showConnStateDialog(connStates);
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

    /**
     * 初始化连接状态，以及wifi环境检测状态
     */
    private void initConnStates(){
        // Every step starts at state 0. The ids must stay in ascending order because
        // updateConnState marks completion by comparing ids.
        if (connStates == null){
            connStates = new ArrayList<>();
        }
        connStates.clear();

        connStates.add(new WiFiStateBean(1,"正在建立连接", 0));
        connStates.add(new WiFiStateBean(2,"正在分配接入", 0));
        connStates.add(new WiFiStateBean(3,"正在验证密码", 0));
        connStates.add(new WiFiStateBean(4,"正在获取ip地址", 0));

        if (guideStates == null){
            guideStates = new ArrayList<>();
        }
        guideStates.clear();

        guideStates.add(new WiFiStateBean(11,"正在检查连接wifi的环境", 0));
        guideStates.add(new WiFiStateBean(12,"正在检查本机网络状态", 0));
        guideStates.add(new WiFiStateBean(13,"正在从云端获取解决方案", 0));
        guideStates.add(new WiFiStateBean(14,"成功获取云端数据，正在连接", 0));
    }

    private void showConnStateDialog(List<WiFiStateBean> connStates){

        // Needs a selected point and a logged-in user. The dialog is created once and shown again
        // only when its view is not ready; the click listener is rebound on every call.
        if (isUiGone() || selectedPoint == null || !UserUtils.isLoggedIn()){
            return;
        }

        if (connStateDialog == null){
            connStateDialog = WifiConnStateDialog.newInstance();
            connStateDialog.showWithData(getChildFragmentManager(),tag,connStates,selectedPoint.ssid,false);
        }else if (!connStateDialog.isViewReady()){
            connStateDialog.showWithData(getChildFragmentManager(),tag,connStates,selectedPoint.ssid,false);
        }

        connStateDialog.setConnectClickListener(state -> onConnStateDialogResult(state));
    }

    /**
     * 连接状态弹窗的结果回调
     * @param state
     */
    private void onConnStateDialogResult(int state){
        // Result 1 sets passwordSkipped, so showPasswordDialog shows the input even for a saved or
        // open point; any other result closes the dialog.
        selectedPoint.isPwConn = false;
        if (state == 1) {
            passwordSkipped = true;
            showPasswordDialog();
        }else {
            connStateDialog.dismissDialog();
        }
    }

    /**
     * Any previous receiver is removed first, so calls from onStart and onProgress(1) never leave
     * two registered.
     */
    private void registerWifiReceiver() {
        if (wifiReceiver != null) {
            unregisterWifiReceiver();
        }
        wifiReceiver = new WifiStateReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION);
        activity.registerReceiver(wifiReceiver, filter);

    }

    /**
     * Unregistering a receiver that is not registered throws IllegalArgumentException; it is
     * caught so onStop and onProgress(3) can call this in any order.
     */
    private void unregisterWifiReceiver() {
        try {
            if (activity != null) {
                activity.unregisterReceiver(wifiReceiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 开启定时扫描，并注册wifi网络回调
     */
    private void registerNetworkCallback() {
        //开启定时扫描
        startScanTimer();
        ConnectivityManager connectivityManager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            // Only Wi-Fi transport networks are requested, so the callback fires for Wi-Fi alone;
            // it is unregistered in onDestroyView.
            NetworkRequest.Builder builder = new NetworkRequest.Builder().addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
            connectivityManager.registerNetworkCallback(builder.build(), networkCallback);
        }
    }

    private void startScanTimer(){
        if (scanDisposable != null && !scanDisposable.isDisposed()) {
            scanDisposable.dispose();
        }
        // Fires at once, then every 10 seconds, on the single scheduler. Each tick only asks for a
        // scan; the results arrive through the SCAN_RESULTS_AVAILABLE broadcast.
        scanDisposable = TimerSource.interval(0L,10L, TimeUnit.SECONDS)
                .subscribeOn(SchedulerProvider.getSingleScheduler())
                .doOnNext(time->startScanTask(time))
                .subscribe();
    }

    private void startScanTask(Long time) throws Exception{
        wifiManager.startScan();
    }

    /**
     * Reads the latest scan results and skips entries with an empty SSID. Duplicates are removed
     * through AccessPoint equality, and each point gets the configured network with the same
     * quoted SSID (the last match wins). Status is set from the cached info when both parts are
     * present, and the list is sorted before it is delivered.
     */
    private void scanAccessPoints(ResultCallback callback) throws Exception{

        List<AccessPoint> accessPoints = new ArrayList<>();

        List<ScanResult> results = wifiManager.getScanResults();
        if (connectionInfo != null && connectionInfo.getNetworkId() != -1) {
            lastWifiConfig = findWifiConfig(connectionInfo.getNetworkId());
        }
        if (results != null) {
            for (ScanResult result : results) {

                if (TextUtils.isEmpty(result.SSID)) continue;
                AccessPoint accessPoint = new AccessPoint(activity.getApplicationContext(), result);
                if (!accessPoints.contains(accessPoint)) {
                    List<WifiConfiguration> list = null;

                    // Without coarse location, points carry no configuration, so none of them
                    // count as saved.
                    if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                        list = null;
                    } else {
                        list = wifiManager.getConfiguredNetworks();
                    }

                    if (list != null) {
                        for (WifiConfiguration item : list) {
                            if (accessPoint.getQuotedSSID().equals(item.SSID)) {
                                accessPoint.setWifiConfiguration(item);
                            }
                        }
                    }

                    if (connectionInfo != null && networkInfo != null) {
                        accessPoint.update(lastWifiConfig, connectionInfo, networkInfo);
                    }
                    accessPoints.add(accessPoint);
                }

            }
        }

        Collections.sort(accessPoints);

        callback.onSuccess(accessPoints);
    }

    private void requestStoragePermission() {
        requestPermissions(new String[]{
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        }, 111);

    }

    /**
     * Before Android M, or with both storage permissions granted, the callable runs at once.
     * Otherwise an explanation dialog is shown whose action requests code 111; the callable then
     * runs from onRequestPermissionsResult.
     */
    public void runWithStoragePermission(Callable<Void> callable) throws Exception {
        pendingCallables.clear();
        pendingCallables.add(callable);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                callable.call();
            } else {
                AskPermissionDialogFragment.newInstance(Manifest.permission.READ_EXTERNAL_STORAGE, () -> requestStoragePermission())
                        .show(getChildFragmentManager(), AskPermissionDialogFragment.class.getName());
            }
        } else {
            callable.call();
        }
    }

    /**
     * When cached config parses to a non-empty list, it is bound at once and fetched again after
     * one second with show true, so a failed fetch keeps the cached grid. With no cache, a failed
     * fetch hides the grid.
     */
    private void loadCacheData(){
        List<Object> list = MarketTextModel.parseMarketList((String) Hawk.get("KEY_FUN_CACHE_DATA"));
        if (list != null && !list.isEmpty()){
            LogUtil.logDebug(tag,"---showCacheData---");

            bindWifiData(list);
            MainThreadPoster.postDelayed(new BaseRunnable() {
                @Override
                public void run() {
                    fetchFunList(true);
                }
            },1000);
        }else {
            fetchFunList(false);
        }
    }

    @Override
    public void onRefresh() {
        LogUtil.logDebug(tag,"---onRefresh()---");

        loadCacheData();

        // Scanning needs location switched on and fine location granted; otherwise only the layout
        // is updated and the spinner stopped.
        if (LocationUtils.isLocationEnabled(activity)  && ContextCompat.checkSelfPermission(activity,Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED){
            refreshWifiList();
        }else {
            updateLayoutVisibility();
            refreshLayout.setRefreshing(false);
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // For request 1001 the state is refreshed and a scan started whether or not the permission
        // was granted; refreshScanState then shows the GPS prompt if it is still missing.
        if (requestCode == 1001 && wifiManager != null) {
            refreshScanState();
            wifiManager.startScan();
        } else if (requestCode == 111 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            for (Callable<Void> callable : pendingCallables) {
                try {
                    callable.call();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            pendingCallables.clear();
        }
    }

    private boolean isWifiOn(WifiManager wifiManager){
        return wifiManager != null && wifiManager.isWifiEnabled();
    }

    private void requestLocationPermission() {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {

            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1001);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so events reach this fragment even while
        // its view is destroyed.
        EventBus.getDefault().register(this);
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // activity and wifiManager must be set before registerNetworkCallback and initViews,
        // because both use them.
        activity = getActivity();
        View view = inflater.inflate(R.layout.activity_wifi_list_free_near, container, false);
        wifiManager = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        registerNetworkCallback();
        initViews(view);
        // When location is on and already granted, requestLocationPermission issues no request;
        // otherwise the layout switches to the matching prompt.
        if (LocationUtils.isLocationEnabled(activity) && ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            requestLocationPermission();
        } else {
            updateLayoutVisibility();
        }
        return view;
    }

    private void initViews(View view) {

        scrollView = (ScrollBottomScrollView) view.findViewById(com.bun.miitmdid.R.id.scrollView);
        qxTipsTv = (TextView) view.findViewById(R.id.qx_tips_tv);
        qxTipsAnim = (LottieAnimationView) view.findViewById(R.id.qx_tips);
        wifiSelectGroup = (RadioGroup)view.findViewById(R.id.wifiSelectRg);
        freeWifiRadio = (RadioButton) view.findViewById(R.id.freeWifi);
        nearWifiRadio = (RadioButton) view.findViewById(R.id.nearWifi);

        openWifiLayout = (RelativeLayout) view.findViewById(R.id.openWifiLay);
        openGpsLayout = (RelativeLayout) view.findViewById(R.id.openGpsLay);

        openWifiView = view.findViewById(R.id.openWifiTv);

        wifiNameTv = (TextView) view.findViewById(R.id.wifiNameTv);
        stateIcon = (ImageView) view.findViewById(R.id.iconStateIv);
        stateAnim = (LottieAnimationView) view.findViewById(R.id.iconStateLav);
        wifiStateDesTv = (TextView) view.findViewById(R.id.wifiStateDesTv);

        openGpsTv = (TextView) view.findViewById(R.id.openGpsTv);
        refreshLayout = (PullRefreshLayout) view.findViewById(R.id.pull_refresh_layout);

        funGrid = (GridView) view.findViewById(R.id.gridView);

        ImageView settingIv = (ImageView) view.findViewById(R.id.settingIv);

        wifiConnStatusTv = (TextView) view.findViewById(R.id.wifiConnStatusTv);

        speedUpTv = (TextView) view.findViewById(R.id.speedUpTV);

        connTipsIcon = (ImageView) view.findViewById(R.id.wifiConnTipsIv);

        guideView = view.findViewById(R.id.guideView);

        refreshLayout.setOnRefreshListener(this);

        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);

        XLinearLayoutManager layoutManager =new XLinearLayoutManager(activity);
        layoutManager.setSmoothScrollbarEnabled(true);
        layoutManager.setAutoMeasureEnabled(true);
        recyclerView.setLayoutManager(layoutManager);

        recyclerView.addItemDecoration(new DividerItemDecoration(activity, DividerItemDecoration.VERTICAL));

        // Without an item animator, frequent list replacements from scans do not animate.
        recyclerView.setItemAnimator(null);

        recyclerView.setHasFixedSize(true);

        recyclerView.setNestedScrollingEnabled(false);

        funGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));

        openGpsTv.setOnClickListener(this);

        openWifiView.setOnClickListener(this);

        settingIv.setOnClickListener(this);

        speedUpTv.setOnClickListener(this);

        qxTipsAnim.setOnClickListener(this);

        wifiSelectGroup.setOnCheckedChangeListener(this);

        // Stable ids keep rows in place across updates. A row tap goes to onPointClick, a status
        // change to updateConnectionUi, and the arrow to the detail page.
        nearAdapter = new AccessPointAdapter();
        nearAdapter.setHasStableIds(true);
        nearAdapter.setItemClickListener(this::onPointClick);
        nearAdapter.setStatusListener(this::updateConnectionUi);
        nearAdapter.setArrowClickListener(this::openWifiDetail);
        recyclerView.setAdapter(nearAdapter);

        /**
         * 更新网络连接状态
         */
        refreshScanState();
        // Runs the first refresh: loads the feature grid config and, when location allows, a scan.
        onRefresh();

        // Any earlier helper is unregistered before a new one is created, so only one reports to
        // onProgress.
        if (wifiHelper != null) {
            wifiHelper.unregister();
        }
        wifiHelper = new NetworkChangeHelper(activity, this);

        adView = (TuiAAdView) view.findViewById(R.id.TMAw1);
    }

    /**
     * 打开wifi详情页
     * @param point
     */
    public void openWifiDetail(AccessPoint point) {
        Intent intent = new Intent(activity,WiFiDetailActivity.class);
        intent.putExtra("AccessPoint",point);
        activity.startActivity(intent);
    }

    /**
     * 忘记wifi--只有连上了wifi，列表里才有WifiConfiguration，才能忘记
     * @param point
     */
    public void forgetNetwork(AccessPoint point){
        // Takes the configuration from the nearPoints entry with the same SSID (the last match),
        // then removes that network id. With nearPoints empty, nothing is removed.
        if (point == null){
            return;
        }
        if (nearPoints != null && !nearPoints.isEmpty()){
            for (AccessPoint accessPoint:nearPoints){
                if (accessPoint.ssid.equals(point.ssid)){
                    point.setWifiConfiguration(accessPoint.wifiConfiguration);
                }
            }

            if (point.wifiConfiguration != null) {
                wifiManager.removeNetwork(point.wifiConfiguration.networkId);
            }
        }
    }

    /**
     * 点击wifi
     * 1.已经连接成功的wifi       跳转到wifi详情
     * 2.需要密码                弹窗输入密码
     * 3.强连的                  直接连
     * @param item
     */
    public void onPointClick(AccessPoint item) {
        //1.已经连接成功的wifi----跳转到wifi详情
        if (item!=null && item.getStatusSummary().contains(activity.getString(R.string.network_wifi_status_connected))){
            openWifiDetail(item);
            return;
        }

        // selectedPoint is set before either dialog opens because both read it. freeConn points
        // open the connect dialog with state 0, and onGuideAction routes that to a reward video.
        selectedPoint = item;
        if (item.freeConn){
            showConnectDialog(0);
        }else {
            showPasswordDialog();
        }
    }

    /**
     * 显示wifi连接验证
     */
    public void updateConnectionUi(AccessPoint point) {
        if (isUiGone() || stateAnim == null || wifiNameTv == null || wifiStateDesTv == null
                || stateIcon == null || wifiConnStatusTv == null || connTipsIcon == null){
            return;
        }
        if (point != null && point.getStatusSummary().contains(activity.getString(R.string.network_wifi_status_connected))){
            wifiConnStatusTv.setText("WiFi已连接");
            connTipsIcon.setVisibility(View.VISIBLE);

            stateIcon.setVisibility(View.INVISIBLE);
            stateAnim.setRepeatCount(ValueAnimator.INFINITE);
            stateAnim.useHardwareAcceleration(true);
            stateAnim.setAnimation("conn_wifi.json");
            stateAnim.playAnimation();
            stateAnim.setVisibility(View.VISIBLE);

            wifiNameTv.setText(point.ssid);
            wifiStateDesTv.setText("正在使用免费流量");

        }else if (connecting && selectedPoint != null && selectedPoint.ssid.equals(point.ssid)){
            if (selectedPoint.freeConn){
                wifiConnStatusTv.setText("未连接");
                connTipsIcon.setVisibility(View.INVISIBLE);

                stateIcon.setVisibility(View.VISIBLE);
                stateIcon.setImageResource(R.mipmap.market_wifi_unconn);
                stateAnim.pauseAnimation();
                stateAnim.setVisibility(View.INVISIBLE);

                wifiNameTv.setText("无网络");
                wifiStateDesTv.setText("试试连接下方附近免费WiFi");
            }
        }

        if (point != null && selectedPoint != null && selectedPoint.ssid.equals(point.ssid) && connecting && autoConnect){
            if ((connStateDialog != null && connStateDialog.isViewReady())){
                // Example: authenticating marks step 1 done and step 2 300 ms later; obtaining an
                // IP address marks step 3; connected ends the attempt, cancels the timeout and
                // marks step 4.
                if (getString(R.string.network_wifi_status_authenticating).equals(point.getStatusSummary())) {
                    updateConnState(new WiFiStateBean(1,"正在建立连接",1));
                    MainThreadPoster.postDelayed(new BaseRunnable() {
                        @Override
                        public void run() {
                            if (isUiGone()) return;
                            updateConnState(new WiFiStateBean(2,"正在分配接入", 1));
                        }
                    },300);
                } else if (getString(R.string.network_wifi_status_obtaining_ip_address).equals(point.getStatusSummary())) {
                    updateConnState(new WiFiStateBean(3,"验证密码",1));
                } else if (point.getStatusSummary().contains(activity.getString(R.string.network_wifi_status_connected))) {
                    connecting = false;
                    cancelTimeout();
                    updateConnState(new WiFiStateBean(4,"正在获取ip地址",1));
                }
            }
        }
    }


    @Override
    public void onClick(View v) {
        // The result is not used.
        NetworkUtils.getNetworkType();
        switch (v.getId()) {
            case R.id.openGpsTv:
                showLocationDialog();
                break;

            case R.id.openWifiTv:
                showOpenWifiDialog();
                break;

            case R.id.qx_tips:
                startActivity(new Intent(activity, WiFiSafeActivity.class));
                break;

            case R.id.settingIv:{   //设置
                Intent intent = new Intent(activity, WiFiMineActivity.class);
                activity.startActivity(intent);
                activity.overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_fade_out);
            }
                break;

            case R.id.speedUpTV:
                // This static flag is set before leaving the tab; every grid shortcut below sets
                // it too.
                HomeActivity.shouldRequestTabRed = true;
                startActivity(new Intent(activity, SpeedUpActivity.class));
                break;

            default:
                break;
        }
    }

    /**
     * This dialog instance is shared with the location prompt, so the listener and message are set
     * again on each call and Confirm always runs the last action set.
     */
    private void showOpenWifiDialog() {
        if (wifiSwitchDialog == null){
            wifiSwitchDialog = new PermissionConfirmDialog(activity);
        }
        wifiSwitchDialog.setListener(new DialogListener() {
            @Override
            public void onConfirm() {
                try {
                    if (wifiManager != null) {
                        wifiManager.setWifiEnabled(true);
                    }
                } catch (Exception e) {
                    // When setWifiEnabled throws, the system Wi-Fi settings screen is opened
                    // instead.
                    e.printStackTrace();
                    // 无法直接打开时跳转wifi设置页面
                    openWifiSettings();
                }

            }

            @Override
            public void onCancel() {

            }
        });

        wifiSwitchDialog.setMessage("是否确认打开WiFi功能？");
        if (!wifiSwitchDialog.isShowing()){
            wifiSwitchDialog.show();
        }

    }

    private void showLocationDialog() {
        if (wifiSwitchDialog == null){
            wifiSwitchDialog = new PermissionConfirmDialog(activity);
        }
        wifiSwitchDialog.setListener(new DialogListener() {
            @Override
            public void onConfirm() {
                openLocationSettings();
            }

            @Override
            public void onCancel() {

            }
        });

        wifiSwitchDialog.setMessage("是否确认获取位置权限？");
        if (!wifiSwitchDialog.isShowing()){
            wifiSwitchDialog.show();
        }
    }

    /**
     * With location already on, only the permission is requested. Otherwise location settings, or
     * general settings as a fallback, open for result 1002; if both fail, the permission is
     * requested.
     */
    private void openLocationSettings() {
        if (LocationUtils.isLocationEnabled(activity)){
            requestLocationPermission();
            return;
        }

        try {
            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            startActivityForResult(intent, 1002);
        } catch (Exception e) {
            try {
                Intent intent = new Intent(Settings.ACTION_SETTINGS);
                startActivityForResult(intent, 1002);
            } catch (Exception e2) {
                requestLocationPermission();
            }
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // The checked tab uses 18sp and the other 14sp; the adapter then gets the matching list.
        switch (checkedId) {
            case R.id.nearWifi:
                freeWifiRadio.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                nearWifiRadio.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                refreshNearList();

                break;

            case R.id.freeWifi:
                freeWifiRadio.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                nearWifiRadio.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                refreshFreeWifiList();

                break;
        }
    }

    /**
     * 刷新功能列表的角标显示
     *
     * */
    private void refreshTipsState() {
        if (funList == null)
            return;

        for (StrBean item : funList) {
            item.setShowTips(false);
        }
        NetworkUtils.NetworkType type = NetworkUtils.getNetworkType();
        if (type == NetworkUtils.NetworkType.NETWORK_NO) {
            LogUtil.logDebug(tag, "setTipsIsShow==NetworkType.NETWORK_NO");
            return;
        }
        // Example on cellular: item 0 of type fcw with task 24 not done is skipped; item 1 of type
        // wlcs with task 25 not done gets the badge and the loop ends.
        for (int i = 0; i < funList.size(); i++) {
            if (i == 0 && !DailyTaskRecords.isDoneToday(24)) {
                if (!TextUtils.equals("fcw", funList.get(i).getType())
                        && !TextUtils.equals("aqjc", funList.get(i).getType())
                        && !TextUtils.equals("wfjc", funList.get(i).getType())
                        || (type == NetworkUtils.NetworkType.NETWORK_WIFI)) {
                    funList.get(i).setShowTips(true);
                    break;
                }
            } else if (i == 1 && !DailyTaskRecords.isDoneToday(25)) {
                if (!TextUtils.equals("fcw", funList.get(i).getType())
                        && !TextUtils.equals("aqjc", funList.get(i).getType())
                        && !TextUtils.equals("wfjc", funList.get(i).getType())
                        || (type == NetworkUtils.NetworkType.NETWORK_WIFI)) {
                    funList.get(i).setShowTips(true);
                    break;
                }
            } else if (i == 2 && !DailyTaskRecords.isDoneToday(26)) {
                if (!TextUtils.equals("fcw", funList.get(i).getType())
                        && !TextUtils.equals("aqjc", funList.get(i).getType())
                        && !TextUtils.equals("wfjc", funList.get(i).getType())
                        || (type == NetworkUtils.NetworkType.NETWORK_WIFI)) {
                    funList.get(i).setShowTips(true);
                    break;
                }
            } else if (i == 3 && !DailyTaskRecords.isDoneToday(27)) {
                if (!TextUtils.equals("fcw", funList.get(i).getType())
                        && !TextUtils.equals("aqjc", funList.get(i).getType())
                        && !TextUtils.equals("wfjc", funList.get(i).getType())
                        || (type == NetworkUtils.NetworkType.NETWORK_WIFI)) {
                    funList.get(i).setShowTips(true);
                    break;
                }
            } else if (i == 4 && !DailyTaskRecords.isDoneToday(28)) {
                if (!TextUtils.equals("fcw", funList.get(i).getType())
                        && !TextUtils.equals("aqjc", funList.get(i).getType())
                        && !TextUtils.equals("wfjc", funList.get(i).getType())
                        || (type == NetworkUtils.NetworkType.NETWORK_WIFI)) {
                    funList.get(i).setShowTips(true);
                    break;
                }
            } else if (i == 5 && !DailyTaskRecords.isDoneToday(29)) {
                if (!TextUtils.equals("fcw", funList.get(i).getType())
                        && !TextUtils.equals("aqjc", funList.get(i).getType())
                        && !TextUtils.equals("wfjc", funList.get(i).getType())
                        || (type == NetworkUtils.NetworkType.NETWORK_WIFI)) {
                    funList.get(i).setShowTips(true);
                    break;
                }
            } else if (i == 6 && !DailyTaskRecords.isDoneToday(31)) {
                if (!TextUtils.equals("fcw", funList.get(i).getType())
                        && !TextUtils.equals("aqjc", funList.get(i).getType())
                        && !TextUtils.equals("wfjc", funList.get(i).getType())
                        || (type == NetworkUtils.NetworkType.NETWORK_WIFI)) {
                    funList.get(i).setShowTips(true);
                    break;
                }
            } else if (i == 7 && !DailyTaskRecords.isDoneToday(32)) {
                if (!TextUtils.equals("fcw", funList.get(i).getType())
                        && !TextUtils.equals("aqjc", funList.get(i).getType())
                        && !TextUtils.equals("wfjc", funList.get(i).getType())
                        || (type == NetworkUtils.NetworkType.NETWORK_WIFI)) {
                    funList.get(i).setShowTips(true);
                    break;
                }
            }

        }

    }

    /**
     * 清空列表
     * @param isSetNull
     */
    private void clearNearList(boolean isSetNull){
        if (nearAdapter != null) {
            if (isSetNull){
                nearAdapter.setAccessPoints(null);
            }
        }
    }

    /**
     * Requires location switched on and fine location granted. The adapter then receives the live
     * nearPoints list object, or null when it is empty.
     */
    private void refreshNearList(){
        if (!LocationUtils.isLocationEnabled(activity) || ContextCompat.checkSelfPermission(activity,Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED){
            updateLayoutVisibility();
            return;
        }

        if (nearPoints != null && !nearPoints.isEmpty()){  //更新附近wifi列表
            clearNearList(false);
            if (nearAdapter != null){
                nearAdapter.setAccessPoints(nearPoints);
            }
        }else {         //没附近wifi
            clearNearList(true);
        }
    }

    /**
     * Unlike refreshNearList, it continues without location so server free points still appear.
     * The duplicate guard checks only the first free point: for example, savedPoints [A] with free
     * points [F1, F2] becomes [A, F1, F2], and a second call adds nothing.
     */
    private void refreshFreeWifiList(){
        if (!LocationUtils.isLocationEnabled(activity) || ContextCompat.checkSelfPermission(activity,Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED){
            updateLayoutVisibility();
        }

        if (savedPoints != null){
            if (freeWifiPoints != null && !freeWifiPoints.isEmpty() && !savedPoints.contains(freeWifiPoints.get(0))){
                savedPoints.addAll(freeWifiPoints);
            }
            clearNearList(false);
            if (nearAdapter != null){
                nearAdapter.setAccessPoints(savedPoints);
            }
        }else {
            clearNearList(true);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the scan timer, the EventBus subscription, the connect timeout and the network
        // helper; the network callback is released earlier, in onDestroyView.
        if (scanDisposable != null && !scanDisposable.isDisposed()){
            scanDisposable.dispose();
        }

        EventBus.getDefault().unregister(this);

        cancelTimeout();

        if (wifiHelper != null){
            wifiHelper.unregister();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The network callback registered in onCreateView is released with the view.
        if (activity != null) {
            ConnectivityManager connectivityManager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager != null) {
                try {
                    connectivityManager.unregisterNetworkCallback(networkCallback);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Broadcasts are received only between onStart and onStop.
        registerWifiReceiver();
    }

    @Override
    public void onStop() {
        super.onStop();

        unregisterWifiReceiver();
    }

    /**
     * Stored by the network callback's onAvailable and compared in onCapabilitiesChanged.
     */
    public Network getCurrentNetwork() {
        return currentNetwork;
    }

    public void setCurrentNetwork(Network network) {
        currentNetwork = network;
    }

    @Override
    public void onVisible() {
        super.onVisible();
        // The cached connection info is refreshed 500 ms after the tab becomes visible; the
        // permission badge and the ad reload at once.
        MainThreadPoster.postDelayed(new BaseRunnable() {
            @Override
            public void run() {
                if (isUiGone()) return;
                refreshConnectionInfo();
            }
        },500);

        updateTipsCount();

        showAdTips();
    }

    private void showAdTips() {
        if (adView != null){
            adView.loadAd("" + AdCodeIdUtils.CONFIG_ID_C);
        }
    }

    /**
     * 显示底部功能列表
     * @param strBeanList
     */
    private void showFunList(List<StrBean> strBeanList) {
        funList = strBeanList;
        if (funList == null || funList.isEmpty()){
            if (funGrid != null) {
                funGrid.setVisibility(View.GONE);
            }
            return;
        }

        if (funGrid != null) {
            funGrid.setVisibility(View.VISIBLE);
        }

        refreshTipsState();

        // More than five items give four columns; otherwise one column per item. For example, 3
        // items give 3 columns and 7 items give 4 columns over two rows.
        funGrid.setNumColumns(funList.size() > 5 ? 4 : funList.size());
        if (funAdapter == null){
            funAdapter = new BaseListAdapter<StrBean>(activity,R.layout.item_wifi_fun,funList){

                @Override
                public void convert(ViewHolder holder, StrBean strBean, int position) {
                    if (isUiGone() || strBean == null){
                        return;
                    }
                    ImageView iconIv = (ImageView) holder.findView(R.id.iconIv);
                    ImageView tipsIv = (ImageView) holder.findView(R.id.tipsIv);
                    TextView tv = (TextView) holder.findView(R.id.nameTv);
                    // A badged item uses the second icon and the second image for its badge, and
                    // an item without a badge uses the main icon.
                    if (strBean.isShowTips()) {
                        tipsIv.setVisibility(View.VISIBLE);
                        Glide.with(activity).load(strBean.getTitle_second()).into(iconIv);
                        Glide.with(activity).load(strBean.getDescribe_second()).into(tipsIv);
                    }else {
                        tipsIv.setVisibility(View.INVISIBLE);
                        Glide.with(activity).load(strBean.getTitle()).into(iconIv);
                    }

                    tv.setText(strBean.getDescribe());
                }
            };
            funGrid.setAdapter(funAdapter);
        }else {
            funAdapter.setItems(funList);
        }

        funGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (funList == null){
                    return;
                }
                StrBean bean = funList.get(position);
                // The index is recorded before the null check, so onTipsFinishEvent can stamp
                // today's date for this position after the task returns.
                selectedFunIndex = position;
                if (bean == null){
                    return;
                }
                NetworkUtils.NetworkType type = NetworkUtils.getNetworkType();
                // Each type string opens its own screen. xhqd does nothing unless Wi-Fi is the
                // active network.
                if (TextUtils.equals("xhqd", bean.getType())) {
                    if (type != NetworkUtils.NetworkType.NETWORK_WIFI){
                        return;
                    }
                    Intent fastWifi = new Intent(activity, InnerSplashActivity.class);
                    fastWifi.putExtra(InnerSplashActivity.positionKey, 8);
                    activity.startActivity(fastWifi);
                    HomeActivity.shouldRequestTabRed = true;
                } else if (TextUtils.equals("wlcs", bean.getType())){
                    Intent networkBoost = new Intent(activity, InnerSplashActivity.class);
                    networkBoost.putExtra(InnerSplashActivity.positionKey, 7);
                    activity.startActivity(networkBoost);
                    HomeActivity.shouldRequestTabRed = true;

                } else if (TextUtils.equals("fcw", bean.getType())){
                    Intent wifiTest = new Intent(activity, InnerSplashActivity.class);
                    wifiTest.putExtra(InnerSplashActivity.positionKey, 11);
                    activity.startActivity(wifiTest);
                    HomeActivity.shouldRequestTabRed = true;
                } else if (TextUtils.equals("sjjw", bean.getType())){
                    Intent speedUp = new Intent(activity, InnerSplashActivity.class);
                    speedUp.putExtra(InnerSplashActivity.positionKey, 6);
                    activity.startActivity(speedUp);
                    HomeActivity.shouldRequestTabRed = true;
                } else if (TextUtils.equals("sjjs", bean.getType())
                        || TextUtils.equals("yjjs", bean.getType())
                        || TextUtils.equals("wljs", bean.getType())){
                    Intent insert = new Intent(activity, InnerSplashActivity.class);
                    insert.putExtra(InnerSplashActivity.positionKey, 12);
                    activity.startActivity(insert);
                    HomeActivity.shouldRequestTabRed = true;

                }else if (TextUtils.equals("aqjc", bean.getType()) || TextUtils.equals("wfjc", bean.getType())){
                    Intent detect = new Intent(activity, InnerSplashActivity.class);
                    detect.putExtra(InnerSplashActivity.positionKey, 5);
                    activity.startActivity(detect);
                    HomeActivity.shouldRequestTabRed = true;
                } else if (TextUtils.equals("wlzd", bean.getType())){           // 网络诊断
                    Intent webDignosis = new Intent(activity, InnerSplashActivity.class);
                    webDignosis.putExtra(InnerSplashActivity.positionKey, 9);
                    activity.startActivity(webDignosis);
                    HomeActivity.shouldRequestTabRed = true;
                } else if (TextUtils.equals("bdcs", bean.getType())){
                    // bdcs needs storage permission, and any exception from the permission path is
                    // swallowed.
                    try {
                        runWithStoragePermission(new Callable<Void>() {
                            @Override
                            public Void call() throws Exception {
                                startActivity(new Intent(activity, AntivirusActivity.class));
                                HomeActivity.shouldRequestTabRed = true;
                                return null;
                            }
                        });
                    } catch (Exception e) {
                    }
                }else if (TextUtils.equals("ljql", bean.getType())){
                    Intent install = new Intent(activity, InnerSplashActivity.class);
                    install.putExtra(InnerSplashActivity.positionKey, 14);
                    activity.startActivity(install);
                    HomeActivity.shouldRequestTabRed = true;
                }else if (TextUtils.equals("wlyh", bean.getType())) {
                    Intent insert = new Intent(activity, InnerSplashActivity.class);
                    insert.putExtra(InnerSplashActivity.positionKey, 12);
                    activity.startActivity(insert);
                    activity.overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_fade_out);
                    HomeActivity.shouldRequestTabRed = true;

                } else if (TextUtils.equals("mfll", bean.getType())){
                    Intent intent = new Intent(activity, WebViewActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("Url", AdConfig.h5AdUrl);
                    bundle.putString("Title", "免费流量");
                    bundle.putString("Task", "H5AD");
                    intent.putExtras(bundle);
                    activity.startActivity(intent);

                    HomeActivity.shouldRequestTabRed = true;
                }else if (TextUtils.equals("xhph", bean.getType())){
                    Intent networkBoost = new Intent(activity, InnerSplashActivity.class);
                    networkBoost.putExtra(InnerSplashActivity.positionKey, 15);
                    activity.startActivity(networkBoost);
                    HomeActivity.shouldRequestTabRed = true;
                }else if (TextUtils.equals ("tctj", bean.getType())){
                    Intent recommend = new Intent(activity, InnerSplashActivity.class);
                    recommend.putExtra(InnerSplashActivity.positionKey, 16);
                    activity.startActivity(recommend);
                    HomeActivity.shouldRequestTabRed = true;
                }

            }
        });
    }

    /**
     * Reports from NetworkChangeHelper. 1 registers the receiver, rescans after 500 ms and
     * refreshes badges after 2.5 s; 3 unregisters the receiver, refreshes the layout after 500 ms
     * and refreshes badges after 2.5 s.
     */
    @Override
    public void onProgress(int progress) {
        switch (progress){
            case 1:
                registerWifiReceiver();

                MainThreadPoster.postDelayed(new BaseRunnable() {
                    @Override
                    public void run() {
                        refreshWifiList();
                    }
                },500);

                MainThreadPoster.postDelayed(new BaseRunnable() {
                    @Override
                    public void run() {
                        refreshTipsState();
                        if (funAdapter != null){
                            funAdapter.notifyDataSetChanged();
                        }
                    }
                },2500);
                break;

            case 3:
                unregisterWifiReceiver();

                MainThreadPoster.postDelayed(new BaseRunnable() {
                    @Override
                    public void run() {
                        refreshScanState();
                    }
                },500);

                MainThreadPoster.postDelayed(new BaseRunnable() {
                    @Override
                    public void run() {
                        refreshTipsState();
                        if (funAdapter != null){
                            funAdapter.notifyDataSetChanged();
                        }
                    }
                },2500);
                break;
        }
    }

    /**
     * 拉取配置
     */
    private void fetchFunList(boolean show){
        // On error the grid is hidden only when no cached copy was shown (show false); on success
        // the result is passed to bindWifiData.
        MarketTextModel textModel=new MarketTextModel(new ResultListener() {
            @Override
            public void onError(String errMsg, int status) {
                LogUtil.logError(tag,"status==" + status+"---errMsg==" + errMsg);

                if (isUiGone()) return;
                if (funGrid != null && !show){
                    funGrid.setVisibility(View.GONE);
                }
            }

            @Override
            public void onSuccess(Object strBeanList, int status) {
                if (isUiGone()) return;
                List<Object> list = (List<Object>) strBeanList;
                bindWifiData(list);
            }
        });
        // The request is keyed by the sid stored in preferences.
        textModel.requestData(SpUtils.get("sid",activity));
    }

    /**
     * 刷新权限缺失数量
     */
    private void updateTipsCount() {
        // Counts the missing permissions among overlay, usage access and notifications, from 0 to
        // 3. For example, missing overlay and notifications show "2"; at 0 the counter is hidden
        // and the animation paused.
        permissionMissingCount = 0;
        if (!PermissionUtil.hasOverlayPermission(activity)){
            permissionMissingCount++;
        }
        if (!FlowUtils.hasUsageAccess(activity)){
            permissionMissingCount++;
        }
        if (!PermissionUtil.isNotificationEnabled()){
            permissionMissingCount++;
        }

        if (qxTipsTv != null){
            qxTipsTv.setText("" + permissionMissingCount);
            qxTipsTv.setVisibility(permissionMissingCount == 0 ? View.GONE : View.VISIBLE);
        }

        if (qxTipsAnim != null && permissionMissingCount == 0){
            qxTipsAnim.pauseAnimation();
        }

    }

    /**
     * 开启引导
     */
    private void startGuideByTitle(String title){
        // Each of the two titles opens its screen for a result, and onActivityResult continues
        // with 10021 or 10022.
        if (TextUtils.equals("网络加速",title)){   //网络加速
            Intent networkBoost = new Intent(activity, SpeedUpActivity.class);
            networkBoost.putExtra("IsWiFiGuide", true);
            startActivityForResult(networkBoost, 10021);

        }else if (TextUtils.equals("安全检测",title)){       //安全检测
            Intent networkBoost = new Intent(activity, DetectActivity.class);
            networkBoost.putExtra("IsWiFiGuide", true);
            startActivityForResult(networkBoost, 10022);
        }
    }

    /**
     * 绑定wifi界面的数据
     * @param list
     */
    private void bindWifiData(List<Object> list) {
        // A text bean at position 1 supplies the feature grid. A free bean renames the free tab
        // and rebuilds freeWifiPoints with a fixed signal of -55; the free list is refreshed only
        // when the bean has data.
        if (list == null || list.isEmpty()){
            return;
        }

        for (Object obj:list){
            if (obj instanceof WiFiTextBean){
                WiFiTextBean textBean = (WiFiTextBean) obj;
                if (textBean.getPosition() == 1){
                    showFunList(textBean.getData());
                }
            }else if (obj instanceof WiFiFreeBean){
                WiFiFreeBean fList = (WiFiFreeBean) obj;
                List<WiFiFreeBean.FreeDataBean> freeData = fList.getData();
                if (freeWifiRadio != null){
                    freeWifiRadio.setText(fList.getTitle());
                }
                if (freeWifiPoints == null){
                    freeWifiPoints = new ArrayList<>();
                }
                // The old free points are cleared even when the new data is empty; in that case no
                // refresh follows.
                freeWifiPoints.clear();
                if (freeData != null && !freeData.isEmpty()){
                    for (WiFiFreeBean.FreeDataBean data:freeData){
                        AccessPoint point = new AccessPoint(data.getName(),-55,false,true,data.getTime(),data.getStatus());
                        freeWifiPoints.add(point);
                    }

                    refreshFreeWifiList();
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStartGuideEvent(StartGuideEvent event){
        if (event != null){
            String title = event.getTitle();
            startGuideByTitle(title);
        }
    }

    /**
     * 记录功能完成的日期并刷新角标
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTipsFinishEvent(EventTipsFinish event) {
        // Ignored when no grid item was tapped. Positions 0 to 7 store today's date under
        // KEY_WIFI_FUN_1 to KEY_WIFI_FUN_8, the index is reset, and badges are recomputed after
        // 500 ms.
        if (event == null || isUiGone() || selectedFunIndex == -1){
            return;
        }

        switch (selectedFunIndex){
            case 0:
                Hawk.put("KEY_WIFI_FUN_1", DailyTaskRecords.getTodayDate());
                break;
            case 1:
                Hawk.put("KEY_WIFI_FUN_2", DailyTaskRecords.getTodayDate());
                break;
            case 2:
                Hawk.put("KEY_WIFI_FUN_3", DailyTaskRecords.getTodayDate());
                break;
            case 3:
                Hawk.put("KEY_WIFI_FUN_4", DailyTaskRecords.getTodayDate());
                break;
            case 4:
                Hawk.put("KEY_WIFI_FUN_5", DailyTaskRecords.getTodayDate());
                break;
            case 5:
                Hawk.put("KEY_WIFI_FUN_6", DailyTaskRecords.getTodayDate());
                break;
            case 6:
                Hawk.put("KEY_WIFI_FUN_7", DailyTaskRecords.getTodayDate());
                break;
            case 7:
                Hawk.put("KEY_WIFI_FUN_8", DailyTaskRecords.getTodayDate());
                break;
        }

        selectedFunIndex = -1;
        MainThreadPoster.postDelayed(new BaseRunnable() {
            @Override
            public void run() {
                refreshTipsState();
                if (funAdapter != null){
                    funAdapter.notifyDataSetChanged();
                }
            }
        },500);
    }

    /**
     * 继续连接其他wifi
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventWiFiConnAgain(EventWiFiConnAgain event) {
        // Retries with the first server free point, opening the connect dialog in state 5.
        if (event == null || freeWifiPoints == null || freeWifiPoints.isEmpty()){
            return;
        }

        selectedPoint = freeWifiPoints.get(0);
        showConnectDialog(5);
    }

    /**
     * 免费wifi引导
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFreeWifiGuideEvent(FreeWifiGuideEvent event) {
        if (event == null){
            return;
        }

        showFreeWifiGuide();
    }

    /**
     * 根据当前列表状态显示对应的引导
     */
    private void showFreeWifiGuide(){
        LogUtil.logDebug(tag,"---showGuide：：freeWifiGuide---");
        // With no nearby points, the guide depends on the visible prompt: open Wi-Fi or GPS
        // scrolls to the bottom and highlights it once the scroll view reports the bottom; with
        // neither shown, the bells guide runs.
        if (nearPoints == null || nearPoints.isEmpty()){
            if (openWifiLayout != null && openWifiLayout.getVisibility() == View.VISIBLE){
                if (scrollView != null) {
                    scrollView.setOnScrollBottomListener(() -> showOpenWifiGuide());
                    scrollView.post(() -> scrollToBottom());
                }
            }else if (openGpsLayout != null && openGpsLayout.getVisibility() == View.VISIBLE){
                if (scrollView != null) {
                    scrollView.setOnScrollBottomListener(() -> showGpsGuide());
                    scrollView.post(() -> scrollToOpenWifiGuide());
                }
            }else {
                showBellsGuide();
            }
        }else {
            int count = 0;
            for (AccessPoint p:savedPoints){
                if (p.freeConn){
                    count++;
                }
            }

            if (count > 0){
                // Highlights up to three free rows at 65dp each; for example, 5 free points give 3
                // × 65dp = 195dp. With no free points no guide is shown.
                int totalHeight = ScreenUtil.dpToPx(activity,65.0F) * Math.min(count,3);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) guideView.getLayoutParams();
                params.height = totalHeight;
                guideView.setLayoutParams(params);
                showGuide(guideView,2);
            }
        }
    }

    /**
     * 权限提示引导
     */
    private void showBellsGuide() {
        // Scrolls to the top, then reads the guide switch config split on "_". The bells guide is
        // on when any part is "2"; for example "1_2_3" turns it on.
        if (scrollView != null) {
            scrollView.post(() -> scrollToTop());
        }
        LogUtil.logDebug(tag, "---showGuide：showBellsGuide---");
        String guideSwitch = AppConfigManager.config.getUser_guid_switch();
        if (TextUtils.isEmpty(guideSwitch)) {
            postShowNewUserRed();
            return;
        }
        String[] switches = guideSwitch.split("_");
        // An empty array appears for input such as "_", because split drops trailing empty
        // strings.
        if (switches.length == 0) {
            postShowNewUserRed();
            return;
        }
        boolean bellsGuideOn = false;
        for (String item : switches) {
            if ("2".equals(item)) {
                bellsGuideOn = true;
                break;
            }
        }
        Boolean guideShown = Hawk.get("KEY_WIFI_GUIDE_3", Boolean.FALSE);
        // HomeActivity.guideType is set to 5 whenever this guide has not been recorded as shown,
        // even when the guide itself does not appear.
        if (!guideShown) {
            HomeActivity.guideType = 5;
        }
        // The guide appears only when it is enabled, not yet shown, and at least one permission is
        // missing. Every other path posts the new-user event.
        if (bellsGuideOn && !guideShown && permissionMissingCount != 0) {
            if (qxTipsAnim == null) {
                return;
            }
            GuideBuilder builder = new GuideBuilder();
            builder.setTargetView(qxTipsAnim);
            builder.setAlpha(220);
            builder.setHighTargetPadding(10);
            builder.setHighTargetGraphStyle(Component.ROUNDRECT);
            builder.setAutoDismiss(true);
            builder.setOutsideTouchable(false);
            builder.setOverlayTarget(false);
            builder.setOnVisibilityChangedListener(new GuideBuilder.OnVisibilityChangedListener() {
                // Both dismissing the guide and tapping the target record it as shown; a tap also
                // opens the permission screen for result 10023.
                @Override
                public void onDismiss() {
                    LogUtil.logDebug(tag, "onDismiss");
                    Hawk.put("KEY_WIFI_GUIDE_3", Boolean.TRUE);
                    postShowNewUserRed();
                    EventBus.getDefault().post(new GuideFinishEvent());
                }

                @Override
                public void onHighClick() {
                    LogUtil.logDebug(tag, "onHighClick");
                    Hawk.put("KEY_WIFI_GUIDE_3", Boolean.TRUE);
                    startActivityForResult(new Intent(activity, WiFiSafeActivity.class), 10023);
                    EventBus.getDefault().post(new GuideFinishEvent());
                }

                @Override
                public void onShown() {
                }

                @Override
                public void onOutsideClick() {
                }
            });
            builder.addComponent(new BellsGuideComponent());
            Guide guide = builder.createGuide();
            guide.setShouldCheckLocInWindow(true);
            // The overlay is shown 500 ms after the scroll-to-top was posted.
            MainThreadPoster.postDelayed(new BaseRunnable() {
                @Override
                public void run() {
                    guide.show(activity);
                }
            }, 500);
            return;
        }
        postShowNewUserRed();
    }

    /**
     * 高亮指定view的引导
     */
    private void showGuide(View view, int type) {
        // Type 1 uses 15 px padding with a 60 radius; any other type uses 10 and 30. Closing the
        // overlay always chains into the bells guide, and each display logs an analytics event.
        if (view == null) {
            return;
        }
        GuideBuilder builder = new GuideBuilder();
        builder.setTargetView(view);
        builder.setAlpha(220);
        builder.setOutsideTouchable(false);
        builder.setOverlayTarget(false);
        if (type == 1) {
            builder.setHighTargetPadding(15);
            builder.setHighTargetCorner(60);
        } else {
            builder.setHighTargetCorner(30);
            builder.setHighTargetPadding(10);
        }
        builder.setOnVisibilityChangedListener(new GuideBuilder.OnVisibilityChangedListener() {
            @Override
            public void onDismiss() {
                showBellsGuide();
            }

            @Override
            public void onShown() {
            }

            @Override
            public void onOutsideClick() {
            }

            @Override
            public void onHighClick() {
            }
        });
        builder.addComponent(new TabGuideComponent());
        Guide guide = builder.createGuide();
        guide.setShouldCheckLocInWindow(true);
        AnalyticsHelper.getInstance().onEvent(AppApplication.getContext(), "count_wifi_tab_yd");
        guide.show(activity);
    }

    private void scrollToTop(){
        scrollView.fullScroll(View.FOCUS_UP);
    }

    /**
     * 开启wifi引导回调
     */
    private void showOpenWifiGuide(){
        showGuide(openWifiView,1);
    }

    /**
     * 滑动到底部，开启wifi引导
     */
    private void scrollToBottom(){
        scrollView.fullScroll(View.FOCUS_DOWN);
    }

    private void scrollToOpenWifiGuide(){
        scrollView.fullScroll(View.FOCUS_DOWN);
    }

    /**
     * 看完视频后继续连接
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onContinueEvent(TaskContinueEvent event){
        // After a reward video for this tab ends, the connection runs outside auto mode. An
        // unsaved secured point is added with an empty password; any other point connects by SSID.
        // The connect dialog then opens in state 2.
        if (event != null && event.getPosition() == GoldEvent.POSITION_WIFI_LIST && event.getType() == 5000){
            autoConnect = false;
            if (selectedPoint == null){
                handlePasswordError();
                return;
            }
            if (!selectedPoint.isSaved() && selectedPoint.isSecured) {
                selectedPoint.setPassword("");
                connectToPoint(selectedPoint);
            } else {
                updateConnectionUi(selectedPoint);
                connectToSsid(selectedPoint.ssid);
            }

            retryConnect();
        }
    }

    private void retryConnect(){
        // With no point, a toast is shown and the error path runs instead of the dialog.
        if (selectedPoint == null){
            ToastUtils.show("当前WiFi信息已失效！");
            handlePasswordError();
            return;
        }
        showConnectDialog(2);
    }

    /**
     * 全屏视频关闭后继续连接
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onContinueEvent(CloseFullScreenVideoEvent event) {
        // Same flow as the reward-video continue event, triggered when the full-screen video for
        // position 1038 closes.
        if (event != null && event.getPosition() == 1038){
            autoConnect = false;
            if (selectedPoint == null){
                handlePasswordError();
                return;
            }
            if (!selectedPoint.isSaved() && selectedPoint.isSecured) {
                selectedPoint.setPassword("");
                connectToPoint(selectedPoint);
            } else {
                updateConnectionUi(selectedPoint);
                connectToSsid(selectedPoint.ssid);
            }

            retryConnect();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBellsGuideEvent(EventBellsGuide event) {
        showBellsGuide();
    }

    /**
     * 监听wifi状态变化的广播接收器
     */
    public class WifiStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (isUiGone()) return;
            try {
                String action = intent.getAction();

                if (TextUtils.isEmpty(action)) {
                    return;
                }
                int actionValue;
                switch (action){
                    case ConnectivityManager.CONNECTIVITY_ACTION:
                        actionValue = 0;
                        break;

                    case WifiManager.NETWORK_STATE_CHANGED_ACTION:
                        actionValue = 2;
                        break;

                    case WifiManager.SUPPLICANT_STATE_CHANGED_ACTION:
                        actionValue = 3;
                        break;

                    case WifiManager.SCAN_RESULTS_AVAILABLE_ACTION:
                        actionValue = 1;
                        break;

                    default:
                        actionValue = -1;
                        break;
                }

                switch (actionValue){
                    case 0:     //网络变化
                        MainThreadPoster.postDelayed(new BaseRunnable() {
                            @Override
                            public void run() {
                                if (isUiGone()) return;
                                refreshWifiList();
                                refreshScanState();
                            }
                        },500);
                        return;

                    case 1:     //列表变化
                        refreshWifiList();

                        // When the intent carries no EXTRA_NETWORK_INFO, the call receives null
                        // and updateNetworkInfo keeps the cached NetworkInfo.
                        if (!isFirstScan){
                            isFirstScan = true;
                            NetworkInfo networkInfo = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                            updateNetworkStateAsync(networkInfo);
                        }
                        return;

                    case 2:     //连接状态
                        refreshWifiList();
                        NetworkInfo networkInfo = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                        //异步更新连接状态
                        updateNetworkStateAsync(networkInfo);

                        // Reset on every network state broadcast; only CONNECTED sets it to true
                        // again.
                        wifiConnected = false;
                        if (NetworkInfo.State.DISCONNECTED == networkInfo.getState())  {
                            LogUtil.logError(tag,"wifi没连接上,已断开");
                            return;
                        }
                        if (NetworkInfo.State.CONNECTED == networkInfo.getState())  {
                            WifiInfo wifiInfo = intent.getParcelableExtra(WifiManager.EXTRA_WIFI_INFO);
                            LogUtil.logError(tag,WifiUtils.getCurrentSsid(context) + "：wifi连接上了");
                            wifiConnected = true;

                            // Outside auto mode, the attempt counts as finished as soon as Wi-Fi
                            // connects.
                            if (!autoConnect){
                                connecting = false;
                                return;
                            }
                        }
                        return;

                    case 3:     //认证状态，在下方处理
                        break;

                    default:
                        return;
                }

            }catch (Exception e){
                e.printStackTrace();
                return;
            }

            // Only the supplicant action reaches this point; every other branch above returns.
            try {
                SupplicantState state = intent.getParcelableExtra(WifiManager.EXTRA_NEW_STATE);
                NetworkInfo.DetailedState detailedState = WifiInfo.getDetailedStateOf(state);
                // Defaults to -1 when the broadcast has no error extra.
                int supplicantError = intent.getIntExtra(WifiManager.EXTRA_SUPPLICANT_ERROR, -1);
                LogUtil.logError(tag,"当前网络连接状态码：" + supplicantError + "；连接状态 --->>> " + detailedState);
                if (supplicantError == WifiManager.ERROR_AUTHENTICATING) {
                    String name = wifiManager.getConnectionInfo().getSSID();
                    LogUtil.logError(tag,name + "：密码错误，连接状态 --->>>" + detailedState);
                    // An authentication error followed by DISCONNECTED removes the saved network
                    // by its current SSID and runs the password-error path.
                    if (detailedState == NetworkInfo.DetailedState.DISCONNECTED) {
                        //密码错误
                        WifiUtils.removeSavedNetwork(name, activity);
                        handlePasswordError();

                    }else if (detailedState == NetworkInfo.DetailedState.SCANNING) {    //扫描中

                    }
                }
            }catch (Exception e){

            }
        }
    }

}
