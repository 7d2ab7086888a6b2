/*
 * Shows nearby Wi-Fi access points in a pull-to-refresh list, a grid of up to three tool shortcuts
 * loaded through MarketTextModel, and a header with the current network name, status and signal. A
 * 12-second timer asks WifiManager to scan. WifiStateReceiver broadcasts, the Wi-Fi network
 * callback and NetworkChangeHelper progress steps then feed loadAccessPoints and
 * updateAccessPoints, which build or refresh the AccessPoint list on a background scheduler and
 * hand it to the adapter on the main thread. Tapping a point opens its detail, asks for a
 * password, or reconnects by SSID; the connecting flag, a 15-second CountDownTimer and stateList
 * together drive a five-step progress dialog, and a timeout or authentication error ends in
 * onPasswordError. Location services plus fine-location permission gate the list, and tool actions
 * that need usage-access or storage permission wait in pendingActions until the grant comes back.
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

import com.bumptech.glide.Glide;
import com.gyf.immersionbar.ImmersionBar;
import com.garrilix.base.BaseFragment;
import com.garrilix.base.PullRefreshLayout;
import com.garrilix.base.XLinearLayoutManager;
import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.StrBean;
import com.garrilix.wifi.bean.TabConfigEvent;
import com.garrilix.wifi.bean.WiFiStateBean;
import com.garrilix.wifi.bean.WiFiTextBean;
import com.garrilix.wifi.main.activity.InnerSplashActivity;
import com.garrilix.wifi.main.activity.SettingGuideActivity;
import com.garrilix.wifi.utils.AppUtils;
import com.garrilix.wifi.utils.WifiConnector;
import com.garrilix.wifi.utils.LocationUtils;
import com.garrilix.wifi.utils.LogUtil;
import com.garrilix.wifi.utils.NetworkChangeHelper;
import com.garrilix.wifi.utils.NetworkUtils;
import com.garrilix.wifi.utils.SpUtils;
import com.garrilix.wifi.utils.ToastUtils;
import com.garrilix.wifi.utils.UserUtils;
import com.garrilix.wifi.utils.WifiUtils;
import com.garrilix.wifi.v.sample.SpeedUpActivity;
import com.garrilix.wifi.v.sample.WiFiDetailActivity;
import com.garrilix.wifi.v.sample.WiFiMineActivity;
import com.garrilix.wifi.v.sample.bean.AccessPoint;
import com.garrilix.wifi.view.CustomDialog;
import com.garrilix.wifi.vfun.activity.AntivirusActivity;
import com.garrilix.wifi.vfun.activity.PhoneBoostActivity;
import com.garrilix.wifi.vfun.utils.Config;
import com.garrilix.wifi.vfun.utils.PermissionUtils;
import com.garrilix.wifi.web.WebViewActivity;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import io.reactivex.disposables.Disposable;

/**
 * Passed as `this` to NetworkChangeHelper and to the refresh layout, so it receives
 * pull-to-refresh and progress callbacks as well as view clicks.
 */
public class WifiListMarketFragment extends BaseFragment implements View.OnClickListener, PullRefreshLayout.OnRefreshListener, ProgressCallback {

    /**
     * Used as the log tag and also as the fragment tag when the connection state dialog is shown.
     */
    private String tag = "WiFiListMarketFragment";

    private WifiManager wifiManager;
    private Activity activity;
    private List<AccessPoint> accessPoints;
    private RecyclerView recyclerView;
    private AccessPointAdapter accessPointAdapter;
    private PullRefreshLayout refreshLayout;
    private GridView funToolGrid;
    private List<StrBean> funToolList;
    private BaseListAdapter<StrBean> funToolAdapter;
    private Disposable refreshDisposable;
    private RelativeLayout openWifiLayout, openGpsLayout;
    private TextView wifiNameText, connStatusText, openGpsText;
    private ImageView connTipsIcon, speedUpIcon;
    private View openWifiView;
    /**
     * connecting is set by connectTo and connectWithSsid and cleared when the selected point
     * reports connected or a password error is handled; autoRetry is set by the state dialog's
     * retry button so the next showPasswordDialog call shows the input even for a saved network.
     */
    private boolean connecting, autoRetry;
    private CountDownTimer connectTimer;
    /**
     * Set to false after returning from location settings; the next scan-results broadcast flips
     * it back and also refreshes point states with the broadcast's network info.
     */
    private boolean scanAllowed = true;
    private AccessPoint selectedPoint;
    /**
     * Keeps startConnectTimeout from restarting a timer that is already counting.
     */
    private boolean timeoutRunning;
    private WifiConnectDialog stateDialog;
    /**
     * Five steps with ids 1 to 5, each starting at state 0; updateConnState sets earlier steps to
     * 1 and, when a step reports 2, pushes 2 onto the later steps.
     */
    private List<WiFiStateBean> stateList;
    private WifiStateReceiver wifiStateReceiver;

    /**
     * Set when the user confirms a password; updateConnState, onPasswordError and connectTo only
     * touch the step dialog while it is true.
     */
    private boolean passwordSubmitted;
    /**
     * wifiInfo and networkInfo are cached copies of the connection state that scanAccessPoints
     * applies to fresh points; lastWifiConfiguration is the saved configuration whose networkId
     * matches the current connection.
     */
    private WifiInfo wifiInfo;
    private NetworkInfo networkInfo;
    private WifiConfiguration lastWifiConfiguration;

    private NetworkChangeHelper networkMonitor;
    /**
     * The Wi-Fi network most recently reported available by networkCallback; null until the first
     * onAvailable.
     */
    private Network currentNetwork;
    private ConnectivityManager.NetworkCallback networkCallback = new ConnectivityManager.NetworkCallback() {

        @Override
        public void onAvailable(Network network) {
            super.onAvailable(network);
            setNetwork(network);
        }

        @Override
        public void onCapabilitiesChanged(Network network, NetworkCapabilities networkCapabilities) {
            super.onCapabilitiesChanged(network, networkCapabilities);
            // Only capability changes of the remembered network trigger a refresh; before any
            // onAvailable getNetwork() is null and equals returns false. Passing null makes
            // updateNetworkInfo keep the cached networkInfo.
            if (network.equals(getNetwork())) {
                updateAccessPoints(null);
            }
        }
    };

    /**
     * Actions deferred until a permission result arrives; runWithUsageAccess and
     * runWithStoragePermission clear the list before adding, so it holds one action at most after
     * either call.
     */
    private List<Callable<Void>> pendingActions = new ArrayList<>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Stored first because registerNetworkCallback, initViews and the location checks below
        // all read activity.
        activity = getActivity();
        View view = inflater.inflate(R.layout.activity_wifi_list_market, container, false);

        // Taken from the application context, so the WifiManager is not tied to this activity
        // instance.
        wifiManager = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);

        // Also starts the periodic scan, before the views exist; scan results are picked up later
        // by the receiver registered in onStart.
        registerNetworkCallback();
        initViews(view);
        // A result of 0 is PackageManager.PERMISSION_GRANTED; without location services or the
        // permission the GPS prompt layout is shown instead of the list.
        if (LocationUtils.isLocationEnabled(activity) && ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) == 0) {
            requestFineLocation();
        } else {
            showNoWifiLayout();
        }
        return view;
    }

    @Override
    public void initStatusBar() {
        //初始化状态栏
        ImmersionBar immersionBar = ImmersionBar.with(this);
        immersionBar.statusBarColorTransform("#ffffff");
        immersionBar.fitsSystemWindows(true);
        immersionBar.statusBarColor("#ffffff");
        immersionBar.navigationBarColor("#ffffff");
        immersionBar.statusBarDarkFont(true, 0.2f);
        immersionBar.init();
    }

    private void registerNetworkCallback() {
        // Restarts the 12-second scan timer; startPeriodicScan disposes any earlier subscription
        // first.
        startPeriodicScan();
        // The same networkCallback object is reused, so it is unregistered first to avoid
        // registering it twice.
        unregisterNetworkCallback();
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkRequest.Builder builder = new NetworkRequest.Builder()
                    .addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
            cm.registerNetworkCallback(builder.build(), networkCallback);
        }
    }

    /** Releases the network callback; one that is not registered is ignored. */
    private void unregisterNetworkCallback() {
        if (activity == null) {
            return;
        }
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            try {
                cm.unregisterNetworkCallback(networkCallback);
            } catch (Exception e) {
                // Not registered.
            }
        }
    }

    /**
     * Requests the tool configuration with the stored "sid" value; a failure hides the tool grid,
     * and a success binds the data of the entry whose position is 1.
     */
    private void loadFunTools() {
        new MarketTextModel(new ResultListener() {
            @Override
            public void onError(String errMsg, int status) {
                LogUtil.logError(tag, "status==" + status + "---errMsg==" + errMsg);
                if (funToolGrid != null) {
                    funToolGrid.setVisibility(View.GONE);
                }
            }

            @Override
            public void onSuccess(Object data, int status) {
                // Unchecked cast of the model result; the instanceof test below skips any element
                // that is not a WiFiTextBean.
                List<WiFiTextBean> beans = (List<WiFiTextBean>) data;
                if (beans != null && !beans.isEmpty()) {
                    for (Object baseBean : beans) {
                        if (baseBean instanceof WiFiTextBean) {
                            WiFiTextBean bean = (WiFiTextBean) baseBean;
                            // Only position-1 entries feed the grid; if several match, each binds
                            // in turn and the last one stays.
                            if (bean.getPosition() == 1) {
                                bindFunTools(bean.getData());
                            }
                        }
                    }
                }
            }
        }).requestData(SpUtils.getString("sid", activity));
    }

    /**
     * Binds at most three tools: the adapter is created on the first call and only given new items
     * afterwards, while an empty or null list hides the grid.
     */
    private void bindFunTools(@Nullable List<StrBean> data) {
        funToolList = data;
        if (funToolList != null && !funToolList.isEmpty()) {
            if (funToolList.size() > 3) {
                // For five entries this keeps indexes 0 to 2; subList is a view over the same
                // beans, so setSignalText later edits the objects the grid shows.
                funToolList = funToolList.subList(0, 3);
            }
            if (funToolAdapter == null) {
                funToolAdapter = new BaseListAdapter<StrBean>(activity, R.layout.item_wifi_fun_tool, funToolList) {
                    @Override
                    public void convert(ViewHolder holder, StrBean baseBean, int position) {
                        // Skipped once the fragment is gone, so Glide is not started against a
                        // finishing or destroyed activity and no views are filled.
                        if (!isActivityGone() && baseBean != null) {
                            ImageView iconIv = (ImageView) holder.findView(R.id.iconIv);
                            ImageView tipsIv = (ImageView) holder.findView(R.id.tipsIv);
                            TextView nameTv = (TextView) holder.findView(R.id.nameTv);
                            TextView statusTv = (TextView) holder.findView(R.id.statusTv);

                            // The title field of the bean is the image source handed to Glide; the
                            // visible name comes from getTitle_second below.
                            Glide.with(activity).load(baseBean.getTitle()).into(iconIv);
                            tipsIv.setVisibility(View.INVISIBLE);

                            // The "xhqd" tile shows the signal text written by setSignalText,
                            // falling back to 100% before any value has been set.
                            if (TextUtils.equals("xhqd", baseBean.getType())) {
                                statusTv.setText(TextUtils.isEmpty(baseBean.getSignal()) ? "100%" : baseBean.getSignal());
                            } else if (TextUtils.equals("fcw", baseBean.getType()) && !NetworkUtils.isNetworkAvailable()) {
                                statusTv.setText("未连接wifi");
                            } else {
                                statusTv.setText(baseBean.getDescribe());
                            }
                            nameTv.setText(baseBean.getTitle_second());
                        }
                    }
                };
                funToolGrid.setAdapter(funToolAdapter);
            } else {
                funToolAdapter.setItems(funToolList);
            }

            // Reinstalled on each bind; it reads funToolList at click time, so the position
            // matches the list currently shown.
            funToolGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (funToolList == null) {
                        return;
                    }
                    StrBean strBean = funToolList.get(position);
                    if (strBean == null) {
                        return;
                    }
                    NetworkUtils.NetworkType networkType = NetworkUtils.getNetworkType();
                    // The "xhqd" tile does nothing unless the device is on Wi-Fi.
                    if ("xhqd".equals(strBean.getType())) {
                        if (networkType != NetworkUtils.NetworkType.NETWORK_WIFI) {
                            return;
                        }
                        // Each tool type below opens InnerSplashActivity with its own fixed
                        // positionKey value; the meaning of each value lives in that activity.
                        Intent intent = new Intent(activity, InnerSplashActivity.class);
                        intent.putExtra(InnerSplashActivity.positionKey, 8);
                        activity.startActivity(intent);

                    } else if ("wlcs".equals(strBean.getType()) || "cws".equals(strBean.getType())) {
                        Intent intent = new Intent(activity, InnerSplashActivity.class);
                        intent.putExtra(InnerSplashActivity.positionKey, 7);
                        activity.startActivity(intent);
                    } else if ("fcw".equals(strBean.getType())) {
                        Intent intent = new Intent(activity, InnerSplashActivity.class);
                        intent.putExtra(InnerSplashActivity.positionKey, 11);
                        activity.startActivity(intent);
                    } else if ("sjjw".equals(strBean.getType())) {
                        Intent intent = new Intent(activity, InnerSplashActivity.class);
                        intent.putExtra(InnerSplashActivity.positionKey, 6);
                        activity.startActivity(intent);
                    } else if ("sjjs".equals(strBean.getType())) {
                        try {
                            // Phone boost needs usage-access permission, so it goes through
                            // runWithUsageAccess, which may park it until the settings screen
                            // returns.
                            runWithUsageAccess(() -> openPhoneBoost());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if ("aqjc".equals(strBean.getType()) || "wfjc".equals(strBean.getType())) {
                        Intent intent = new Intent(activity, InnerSplashActivity.class);
                        intent.putExtra(InnerSplashActivity.positionKey, 5);
                        activity.startActivity(intent);
                    } else if ("wlzd".equals(strBean.getType())) {
                        Intent intent = new Intent(activity, InnerSplashActivity.class);
                        intent.putExtra(InnerSplashActivity.positionKey, 9);
                        activity.startActivity(intent);
                    } else if ("bdcs".equals(strBean.getType())) {
                        try {
                            // The antivirus screen needs storage permission and is deferred the
                            // same way through runWithStoragePermission.
                            runWithStoragePermission(() -> openAntivirus());
                        } catch (Exception e) {
                        }
                    } else if ("wlyh".equals(strBean.getType())) {
                        Intent intent = new Intent(activity, InnerSplashActivity.class);
                        intent.putExtra(InnerSplashActivity.positionKey, 12);
                        activity.startActivity(intent);
                        // Uses a fade transition instead of the default one for this tile only.
                        activity.overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_fade_out);
                    } else if ("mfll".equals(strBean.getType())) {
                        Intent intent = new Intent(activity, WebViewActivity.class);
                        Bundle bundle = new Bundle();
                        // The web page receives its URL, title and task tag through a bundle under
                        // the keys "Url", "Title" and "Task".
                        bundle.putString("Url", AdConfig.h5AdUrl);
                        bundle.putString("Title", "免费流量");
                        bundle.putString("Task", "H5AD");
                        intent.putExtras(bundle);
                        activity.startActivity(intent);
                    }
                }

                private Void openAntivirus() throws Exception {
                    startActivity(new Intent(activity, AntivirusActivity.class));
                    return null;
                }

                private Void openPhoneBoost() throws Exception {
                    PhoneBoostActivity.start(activity, Config.FUNCTION.PHONE_BOOST);
                    return null;
                }
            });
        } else {
            if (funToolGrid != null) {
                funToolGrid.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        // networkType is read for every click but none of the branches below uses it.
        NetworkUtils.NetworkType networkType = NetworkUtils.getNetworkType();
        if (i == R.id.openWifiTv) {
            try {
                if (wifiManager != null) {
                    // If enabling Wi-Fi programmatically throws, the catch below sends the user to
                    // the system Wi-Fi settings instead.
                    wifiManager.setWifiEnabled(true);
                }
            } catch (Exception e) {
                e.printStackTrace();
                openWifiSettings();
            }

        } else if (i == R.id.openGpsTv) {
            // Either asks for location permission or opens the location settings, depending on
            // whether location services are on.
            requestLocation();

        } else if (i == R.id.settingIv) {
            startActivity(new Intent(activity, WiFiMineActivity.class));

        } else if (i == R.id.speedUpIV) {
            startActivity(new Intent(activity, SpeedUpActivity.class));

        }
    }

    /**
     * Tries the Wi-Fi settings, then the network picker, then the general settings, and shows a
     * toast only when none of the three can be started.
     */
    private void openWifiSettings() {
        try {
            startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
        } catch (Exception e) {
            try {
                startActivity(new Intent(WifiManager.ACTION_PICK_WIFI_NETWORK));
            } catch (Exception e1) {
                try {
                    startActivity(new Intent(Settings.ACTION_SETTINGS));
                } catch (Exception e2) {
                    ToastUtils.showToast("请通过系统设置连接WiFi");
                }
            }
        }
    }

    /**
     * Emits at once and then every 12 seconds on the single scheduler; each tick calls startScan,
     * and the results come back through the SCAN_RESULTS_AVAILABLE broadcast rather than through
     * this stream.
     */
    private void startPeriodicScan() {
        // Disposing the earlier subscription keeps only one scan timer alive when this is called
        // again.
        if (refreshDisposable != null && !refreshDisposable.isDisposed()) {
            refreshDisposable.dispose();
        }
        refreshDisposable = TimerSource.interval(0, 12, TimeUnit.SECONDS)
                .subscribeOn(SchedulerProvider.getSingleScheduler())
                .doOnNext(l -> scanWifi(l))
                .subscribe();
    }

    private void scanWifi(Long aLong) throws Exception {
        wifiManager.startScan();
    }

    /**
     * True when there is no activity, it is finishing or destroyed, or this fragment is not added
     * or is detached; asynchronous callbacks check it before touching views.
     */
    private boolean isActivityGone() {
        return activity == null || activity.isFinishing() || activity.isDestroyed() || !isAdded() || isDetached();
    }

    /**
     * Example: reporting id 3 with state 2 sets steps 1 and 2 to 1, gives step 3 state 2 and the
     * new text, and sets steps 4 and 5 to 2; reporting id 4 with state 1 marks steps 1 to 4 as 1
     * and leaves step 5 alone. Nothing changes until a password has been submitted.
     */
    private void updateConnState(WiFiStateBean mWiFiStateBean) {
        if (passwordSubmitted && stateList != null && !stateList.isEmpty()) {
            for (WiFiStateBean stateBean : stateList) {
                if (stateBean.getId() < mWiFiStateBean.getId()) {
                    stateBean.setState(1);
                } else if (stateBean.getId() == mWiFiStateBean.getId()) {
                    stateBean.setState(mWiFiStateBean.getState());
                    stateBean.setContent(mWiFiStateBean.getContent());
                    if (mWiFiStateBean.getState() == 2) {
                        for (WiFiStateBean bean : stateList) {
                            if (bean.getId() > mWiFiStateBean.getId()) {
                                bean.setState(2);
                            }
                        }
                    }
                    // Stops at the matching id, so later steps change only through the failure
                    // loop above.
                    break;
                }
            }
            if (stateDialog != null) {
                stateDialog.updateAdapter(stateList);
            }
        }
    }

    /**
     * Reuses the same list object and resets all five steps to state 0 before each attempt.
     */
    private void initStateList() {
        if (stateList == null) {
            stateList = new ArrayList<>();
        }
        stateList.clear();
        stateList.add(new WiFiStateBean(1, "正在建立连接", 0));
        stateList.add(new WiFiStateBean(2, "正在分配接入", 0));
        stateList.add(new WiFiStateBean(3, "正在验证密码", 0));
        stateList.add(new WiFiStateBean(4, "正在获取ip地址", 0));
        stateList.add(new WiFiStateBean(5, "成功接入", 0));
    }

    /**
     * Called when the 15-second timer ends while still connecting and on an authentication error
     * broadcast; it removes the saved configuration of the selected point and, after a password
     * submission, marks step 3 failed, which also fails steps 4 and 5.
     */
    public void onPasswordError() {
        if (lastWifiConfiguration != null) {
            AccessPoint accessPoint = new AccessPoint(lastWifiConfiguration);
            accessPoint.setPasswordError(true);
        }
        // forgetNetwork reads accessPoint.ssid, so this relies on selectedPoint having been set by
        // onPointClick.
        forgetNetwork(selectedPoint);
        if (passwordSubmitted) {
            connecting = false;
            updateConnState(new WiFiStateBean(3, "验证密码", 2));
        }
    }

    /**
     * Shows the location prompt, hides the Wi-Fi-off prompt and the list, and refreshes the
     * header.
     */
    private void showNoWifiLayout() {
        openGpsLayout.setVisibility(View.VISIBLE);
        openWifiLayout.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
        updateNetworkStatus();
    }

    private void unregisterStateReceiver() {
        try {
            if (activity != null) {
                // Unregistering a receiver that is not registered throws IllegalArgumentException;
                // the catch makes repeated calls from onStop and onProgress harmless.
                activity.unregisterReceiver(wifiStateReceiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Re-evaluates the current accessPoints against the connection state on the single scheduler
     * and hands the result to the adapter on the main thread; with no points loaded
     * updateNetworkInfo never calls the callback, so nothing is delivered.
     */
    public void updateAccessPoints(NetworkInfo info) {
        AsyncSingle.create(callback -> updateNetworkInfo(info, callback))
                .subscribeOn(SchedulerProvider.getSingleScheduler())
                .observeOn(MainThreadSchedulers.getMainThread())
                .subscribe(new SingleCallback<List<AccessPoint>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(List<AccessPoint> list) {
                        if (isActivityGone()) return;
                        if (accessPointAdapter != null) {
                            accessPointAdapter.setAccessPoints(list);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }
                });
    }

    /**
     * Builds a fresh list from the latest scan results on the single scheduler, then replaces
     * accessPoints and the adapter data on the main thread; the refresh spinner is stopped on both
     * success and error.
     */
    private void loadAccessPoints() {
        AsyncSingle.create(callback -> scanAccessPoints(callback))
                .subscribeOn(SchedulerProvider.getSingleScheduler())
                .observeOn(MainThreadSchedulers.getMainThread())
                .subscribe(new SingleCallback<List<AccessPoint>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(List<AccessPoint> list) {
                        if (isActivityGone()) return;
                        // An empty list switches to the location prompt only when location is off
                        // or permission is missing; with both present the empty list is shown as
                        // is.
                        if (list == null || list.isEmpty()) {
                            if (!LocationUtils.isLocationEnabled(activity) || ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) != 0) {
                                showNoWifiLayout();
                            }
                        }
                        // The new list becomes the one that updateNetworkInfo later updates and
                        // re-sorts in place.
                        accessPoints = list;
                        if (accessPointAdapter != null) {
                            accessPointAdapter.setAccessPoints(accessPoints);
                        }
                        if (refreshLayout != null) {
                            refreshLayout.setRefreshing(false);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (refreshLayout != null) {
                            refreshLayout.setRefreshing(false);
                        }
                    }
                });
    }

    /**
     * Returns false without a WifiManager, so updateContentState treats that case as Wi-Fi off.
     */
    private boolean isWifiOn(WifiManager wifiManager) {
        if (wifiManager == null) {
            return false;
        }
        boolean isAvailable = wifiManager.isWifiEnabled();
        return isAvailable;
    }

    /**
     * For each scan result with a non-empty SSID, builds an AccessPoint, skips it if an equal
     * point is already collected, attaches the saved configuration with the same quoted SSID,
     * applies the cached connection state, and finally sorts by AccessPoint's natural order.
     */
    private void scanAccessPoints(ResultCallback callback) throws Exception {
        List<AccessPoint> tempAccessPoints = new ArrayList<>();
        List<ScanResult> scanResults = wifiManager.getScanResults();
        if (wifiInfo != null) {
            // A networkId of -1 means the cached WifiInfo is not tied to a network, so
            // lastWifiConfiguration keeps its old value.
            if (wifiInfo.getNetworkId() != -1) {
                lastWifiConfiguration = findConfiguration(wifiInfo.getNetworkId());
            }
        }
        if (scanResults != null) {
            for (ScanResult result : scanResults) {
                // Ignore hidden networks.
                if (TextUtils.isEmpty(result.SSID)) {
                    continue;
                }
                AccessPoint accessPoint = new AccessPoint(activity.getApplicationContext(), result);
                if (tempAccessPoints.contains(accessPoint)) {
                    continue;
                }
                List<WifiConfiguration> configs;
                // Saved configurations are read only with coarse-location permission; without it
                // points carry no configuration and count as unsaved.
                if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) != 0) {
                    // 未授予定位权限
                    configs = null;
                } else {
                    configs = wifiManager.getConfiguredNetworks();
                }
                if (configs != null) {
                    for (WifiConfiguration config : configs) {
                        // WifiConfiguration.SSID holds the name in double quotes, so the
                        // comparison uses the quoted form of the point's SSID.
                        if (accessPoint.getQuotedSSID().equals(config.SSID)) {
                            accessPoint.setWifiConfiguration(config);
                        }
                    }
                }
                // Connection state is applied only when both cached objects exist; they come from
                // refreshNetworkInfo and updateNetworkInfo, so before either has run fresh points
                // show no connection.
                if (wifiInfo != null && networkInfo != null) {
                    accessPoint.update(lastWifiConfiguration, wifiInfo, networkInfo);
                }
                tempAccessPoints.add(accessPoint);
            }
        }
        // AccessPoint must be Comparable; its compareTo sets the row order shown in the list.
        Collections.sort(tempAccessPoints);
        callback.onSuccess(tempAccessPoints);
    }

    /**
     * Binds views and listeners, installs the access point adapter, then picks the visible layout,
     * loads the tools and runs a first refresh, in that order, so the adapter exists before any
     * list arrives.
     */
    private void initViews(View view) {
        openWifiLayout = (RelativeLayout) view.findViewById(R.id.openWifiLay);
        openGpsLayout = (RelativeLayout) view.findViewById(R.id.openGpsLay);
        openWifiView = view.findViewById(R.id.openWifiTv);
        wifiNameText = (TextView) view.findViewById(R.id.wifiNameTv);
        openGpsText = (TextView) view.findViewById(R.id.openGpsTv);
        refreshLayout = (PullRefreshLayout) view.findViewById(R.id.pull_refresh_layout);
        funToolGrid = (GridView) view.findViewById(R.id.gridView);
        ImageView settingIv = (ImageView) view.findViewById(R.id.settingIv);
        connStatusText = (TextView) view.findViewById(R.id.wifiConnStatusTv);
        speedUpIcon = (ImageView) view.findViewById(R.id.speedUpIV);
        connTipsIcon = (ImageView) view.findViewById(R.id.wifiConnTipsIv);
        refreshLayout.setOnRefreshListener(this);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);

        XLinearLayoutManager linearLayoutManager = new XLinearLayoutManager(activity);
        linearLayoutManager.setSmoothScrollbarEnabled(true);
        linearLayoutManager.setAutoMeasureEnabled(true);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(activity, DividerItemDecoration.VERTICAL));
        // Without an item animator, the frequent whole-list replacements from setAccessPoints
        // redraw without change animations.
        recyclerView.setItemAnimator(null);
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);

        funToolGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));
        openGpsText.setOnClickListener(this);
        openWifiView.setOnClickListener(this);
        settingIv.setOnClickListener(this);
        speedUpIcon.setOnClickListener(this);

        accessPointAdapter = new AccessPointAdapter();
        accessPointAdapter.setHasStableIds(true);
        // Row clicks, status reports and arrow clicks from the adapter are routed to onPointClick,
        // updateStatusFor and openDetail.
        accessPointAdapter.setItemClickListener(this::onPointClick);
        accessPointAdapter.setStatusListener(this::updateStatusFor);
        accessPointAdapter.setArrowClickListener(this::openDetail);
        recyclerView.setAdapter(accessPointAdapter);

        updateContentState();
        WifiConnectionRecorder wifiConnectionRecorder = new WifiConnectionRecorder(activity);

        loadFunTools();

        onRefresh();

        // Any earlier monitor is unregistered before a new one is created, so a recreated view
        // does not leave an old monitor registered.
        if (networkMonitor != null) {
            networkMonitor.unregister();
        }
        networkMonitor = new NetworkChangeHelper(activity, this);
    }

    @Override
    public void onVisible() {
        super.onVisible();
        // Runs 500 ms after the fragment becomes visible and checks again whether the fragment is
        // gone, since it may have left during the delay.
        MainThreadPoster.postDelayed(new BaseRunnable() {
            @Override
            public void run() {
                if (isActivityGone()) return;
                refreshNetworkInfo();
                initStatusBar();
            }
        }, 500);
    }

    /**
     * With a network available, caches the active NetworkInfo and WifiInfo that scanAccessPoints
     * applies to new points; otherwise only the header is updated to show no network.
     */
    private void refreshNetworkInfo() {
        if (isActivityGone()) {
            return;
        }
        if (NetworkUtils.isNetworkAvailable()) {
            networkInfo = getActiveNetworkInfo();
            wifiInfo = wifiManager.getConnectionInfo();
        } else {
            updateNetworkStatus();
        }
    }

    @Override
    public void onInvisible() {
        super.onInvisible();
    }

    /**
     * Returns null when the connectivity service is missing or no network is active.
     */
    public NetworkInfo getActiveNetworkInfo() {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            return cm.getActiveNetworkInfo();
        }
        return null;
    }

    /**
     * A null info keeps the previous networkInfo, which is how the capability callback refreshes
     * without a broadcast; the saved configuration is looked up again for the current network id
     * before each point is updated.
     */
    private void updateNetworkInfo(NetworkInfo info, ResultCallback callback) throws Exception {
        boolean accessPointsChanged = false;
        if (info != null) {
            this.networkInfo = info;
        }

        wifiInfo = wifiManager.getConnectionInfo();
        if (wifiInfo != null && wifiInfo.getNetworkId() != -1) {
            lastWifiConfiguration = findConfiguration(wifiInfo.getNetworkId());
        }
        if (lastWifiConfiguration != null) {
            LogUtil.logDebug(tag, "updateNetworkInfo lastWifiConfiguration.networkId==" + lastWifiConfiguration.networkId);
        }
        if (accessPoints != null && !accessPoints.isEmpty()) {
            for (AccessPoint accessPoint : accessPoints) {
                // |= updates every point even after one has reported a change, and the list is
                // re-sorted only if at least one point changed.
                accessPointsChanged |= accessPoint.update(lastWifiConfiguration, wifiInfo, networkInfo);
            }
            if (accessPointsChanged) {
                Collections.sort(accessPoints);
            }
            callback.onSuccess(accessPoints);
        }
    }

    /**
     * Returns the saved configuration with the given networkId, or null without coarse-location
     * permission, without a cached wifiInfo, or when no saved configuration matches.
     */
    private WifiConfiguration findConfiguration(int networkId) {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) != 0) {
            return null;
        }

        List<WifiConfiguration> configurations = wifiManager.getConfiguredNetworks();
        if (configurations != null) {
            for (WifiConfiguration config : configurations) {
                if (wifiInfo != null && networkId == config.networkId) {
                    return config;
                }
            }
        }
        return null;
    }

    private void updateContentState() {
        // Wi-Fi on but location off or permission missing shows the location prompt; Wi-Fi on with
        // location shows the list; Wi-Fi off shows the Wi-Fi-off prompt.
        if (isWifiOn(wifiManager) && (!LocationUtils.isLocationEnabled(activity) || ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) != 0)) {
            showNoWifiLayout();
            return;
        }
        openGpsLayout.setVisibility(View.GONE);
        if (isWifiOn(wifiManager)) {
            openWifiLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            if (!NetworkUtils.isNetworkAvailable()) {
                updateNetworkStatus();
            }
        } else {
            openWifiLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            // The header refresh runs 800 ms later without a fragment check; updateNetworkStatus
            // returns early if its views are not bound.
            MainThreadPoster.postDelayed(new BaseRunnable() {
                @Override
                public void run() {
                    updateNetworkStatus();
                }
            }, 800);
        }
    }

    /**
     * Fills the header from the network type; on Wi-Fi it shows a placeholder name that
     * updateStatusFor replaces with the SSID once a connected point reports in.
     */
    private void updateNetworkStatus() {
        if (speedUpIcon == null || wifiNameText == null || connStatusText == null || connTipsIcon == null) {
            return;
        }
        NetworkUtils.NetworkType networkType = NetworkUtils.getNetworkType();
        if (networkType == NetworkUtils.NetworkType.NETWORK_NO) {
            wifiNameText.setText("无网络");
            connStatusText.setText("未连接");
            speedUpIcon.setVisibility(View.INVISIBLE);
            connTipsIcon.setImageResource(R.mipmap.market_wifi_tip_nonet);
        } else if (networkType == NetworkUtils.NetworkType.NETWORK_WIFI) {
            wifiNameText.setText("未知WiFi网络");
            connStatusText.setText("已连接");
            speedUpIcon.setVisibility(View.VISIBLE);
            connTipsIcon.setImageResource(R.mipmap.market_wifi_tip_safe);
        } else {
            connStatusText.setText("已连接");
            speedUpIcon.setVisibility(View.VISIBLE);
            connTipsIcon.setImageResource(R.mipmap.market_wifi_tip_safe);

            String proStr = "";
            String operator = AppUtils.getSimOperator(activity);
            // Maps the SIM operator code to one of three carrier labels; an unlisted code leaves
            // the prefix empty, so the header shows only the generation and data label.
            if ("46000".equals(operator) || "46002".equals(operator) || "46007".equals(operator) || "46004".equals(operator)) {
                //中国移动
                proStr = "中国移动";
            } else if ("46001".equals(operator) || "46006".equals(operator) || "46009".equals(operator)) {
                //中国联通
                proStr = "中国联通";
            } else if ("46003".equals(operator) || "46011".equals(operator) || "46005".equals(operator)) {
                //中国电信
                proStr = "中国电信";
            }
            // The network type is read again for each comparison rather than reusing networkType
            // from above.
            if (NetworkUtils.getNetworkType() == NetworkUtils.NetworkType.NETWORK_5G) {
                wifiNameText.setText(proStr + "5G数据");
            } else if (NetworkUtils.getNetworkType() == NetworkUtils.NetworkType.NETWORK_4G) {
                wifiNameText.setText(proStr + "4G数据");
            } else if (NetworkUtils.getNetworkType() == NetworkUtils.NetworkType.NETWORK_3G) {
                wifiNameText.setText(proStr + "3G数据");
            } else {
                wifiNameText.setText(proStr + "数据");
            }
            // The signal tile shows the level times 20, so a level of 3 gives "60%".
            setSignalText((NetworkUtils.signalLevel * 20) + "%");
        }
    }

    /**
     * A single 15-second countdown with no tick work; a second call while one is running is
     * ignored, and on finish a still-pending attempt is treated as a wrong password.
     */
    private void startConnectTimeout() {
        if (timeoutRunning) return;
        cancelConnectTimeout();
        timeoutRunning = true;
        LogUtil.logError(tag, "conn startTimeOut");
        connectTimer = new CountDownTimer(15000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                // connecting is cleared when the selected point reports connected, so a timer that
                // finishes after success does nothing except reset itself.
                if (connecting) {
                    onPasswordError();
                }
                cancelConnectTimeout();
            }
        }.start();
    }

    /**
     * Clears the running flag first so a later startConnectTimeout can start a new timer.
     */
    private void cancelConnectTimeout() {
        LogUtil.logError(tag, "conn cancelTimerOut");
        timeoutRunning = false;
        if (connectTimer != null) {
            connectTimer.cancel();
            connectTimer = null;
        }
    }

    /**
     * A point already connected opens its detail page; any other point becomes selectedPoint, and
     * free-connect points stop there while the rest go to showPasswordDialog.
     */
    public void onPointClick(AccessPoint accessPoint) {
        // The status summary is matched by substring against the localized connected string.
        if (accessPoint.getStatusSummary().contains(activity.getString(R.string.network_wifi_status_connected))) {
            // 跳转到当前已连接的WiFi详情
            openDetail(accessPoint);
            return;
        }
        selectedPoint = accessPoint;
        if (accessPoint.freeConn) {
            return;
        }
        showPasswordDialog();
    }

    /**
     * The adapter reports each point here; the header is updated from the point's status, and for
     * the selected point during an attempt the status summary advances the five-step dialog.
     */
    public void updateStatusFor(AccessPoint accessPoint) {
        if (isActivityGone()) return;
        if (wifiNameText == null || connStatusText == null || connTipsIcon == null) {
            return;
        }
        LogUtil.logDebug(tag, "accessPoint.ssid=" + accessPoint.ssid + "，accessPoint.getStatusSummary()=" + accessPoint.getStatusSummary());
        if (accessPoint.getStatusSummary().contains(activity.getString(R.string.network_wifi_status_connected))) {
            wifiNameText.setText(accessPoint.ssid);
            connStatusText.setText("已连接");
            connTipsIcon.setImageResource(R.mipmap.market_wifi_tip_safe);
            LogUtil.logDebug(tag, "wifi accessPoint.rssi==" + accessPoint.rssi);
            setSignalText(accessPoint.getSignalPercent(accessPoint.rssi) + "%");
            // When the selected point connects, this branch does nothing beyond the header update
            // above.
            if (connecting && selectedPoint != null) {
                if (selectedPoint.ssid.equals(accessPoint.ssid)) {
                    // 当前连接的WiFi连上了
                }
            }
        } else {
            if (connecting && selectedPoint != null && selectedPoint.ssid.equals(accessPoint.ssid)) {
                // 当前连接的WiFi没连上
                if (selectedPoint.freeConn) {
                    // 免费WiFi断开后的提示为未连接
                    wifiNameText.setText(selectedPoint.ssid);
                    connStatusText.setText("未连接");
                    connTipsIcon.setImageResource(R.mipmap.market_wifi_tip_nonet);
                } else {
                    updateNetworkStatus();
                }
            } else {
                updateNetworkStatus();
            }
        }
        if (selectedPoint != null && selectedPoint.ssid.equals(accessPoint.ssid)) {
            if (connecting && stateDialog != null && stateDialog.isShowing()) {
                // Authenticating marks step 1 done and step 2 done 300 ms later; obtaining an IP
                // address marks step 3; a connected summary ends the attempt, cancels the timeout
                // and marks step 4 at once and step 5 after 300 ms.
                if (getString(R.string.network_wifi_status_authenticating).equals(accessPoint.getStatusSummary())) {
                    updateConnState(new WiFiStateBean(1, "正在建立连接", 1));
                    MainThreadPoster.postDelayed(new BaseRunnable() {
                        @Override
                        public void run() {
                            if (isActivityGone()) return;
                            updateConnState(new WiFiStateBean(2, "正在分配接入", 1));
                        }
                    }, 300);
                } else if (getString(R.string.network_wifi_status_obtaining_ip_address).equals(accessPoint.getStatusSummary())) {
                    updateConnState(new WiFiStateBean(3, "验证密码", 1));
                } else {
                    if (accessPoint.getStatusSummary().contains(activity.getString(R.string.network_wifi_status_connected))) {
                        // Clearing connecting before the timer could finish keeps onFinish from
                        // treating a successful attempt as a password error.
                        connecting = false;
                        cancelConnectTimeout();
                        updateConnState(new WiFiStateBean(4, "正在获取ip地址", 1));
                        MainThreadPoster.postDelayed(new BaseRunnable() {
                            @Override
                            public void run() {
                                if (isActivityGone()) return;
                                updateConnState(new WiFiStateBean(5, "已经成功接入", 1));
                            }
                        }, 300);
                    }
                }
            }
        }
    }

    /**
     * Runs each parked action and logs its failure without stopping the rest; the list is not
     * cleared here, and the next runWith call clears it.
     */
    public void runPendingActions() {
        for (Callable<Void> callable : pendingActions) {
            try {
                callable.call();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Parks the action, then on Lollipop and newer without usage-stats access shows a dialog whose
     * button opens the usage access settings; the action then runs from onActivityResult for
     * request 112. Otherwise it runs at once.
     */
    public void runWithUsageAccess(Callable<Void> callable) throws Exception {
        pendingActions.clear();
        pendingActions.add(callable);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                && !PermissionUtils.hasUsageStatsPermission(activity)) {
            AskPermissionDialogFragment.newInstance(Settings.ACTION_USAGE_ACCESS_SETTINGS, ()
                    -> openUsageAccessSettings()).show(getChildFragmentManager(),
                    AskPermissionDialogFragment.class.getName());
        } else {
            callable.call();
        }
    }

    private void requestStoragePermission() {
        // Request code 111 is handled in onRequestPermissionsResult, which runs the parked action
        // when the first permission is granted.
        requestPermissions(
                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                111);
    }

    private void openUsageAccessSettings() {
        // Opens the usage access settings for result 112 and starts the guide activity on top of
        // them.
        startActivityForResult(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS), 112);
        startActivity(new Intent(activity, SettingGuideActivity.class));
    }

    /**
     * Below Android M storage access needs no runtime grant, so the action runs at once; on M and
     * newer a missing read or write grant shows a dialog that leads to requestStoragePermission.
     */
    public void runWithStoragePermission(Callable<Void> callback) throws Exception {
        pendingActions.clear();
        pendingActions.add(callback);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                AskPermissionDialogFragment.newInstance(Manifest.permission.READ_EXTERNAL_STORAGE,
                        () -> requestStoragePermission())
                        .show(getChildFragmentManager(), AskPermissionDialogFragment.class.getName());
            } else {
                callback.call();
            }
        } else {
            callback.call();
        }
    }

    /**
     * Builds a password dialog for selectedPoint, or skips the dialog and reconnects by SSID when
     * the point already has what it needs.
     */
    private void showPasswordDialog() {
        if (selectedPoint == null) {
            return;
        }
        CustomDialog customDialog = new CustomDialog(activity, false);
        customDialog.setCanceledOnTouchOutside(false);

        View passwordLayout = LayoutInflater.from(activity).inflate(R.layout.dialog_wifi_input_password, null);

        TextView titleTv = (TextView) passwordLayout.findViewById(R.id.titleTv);
        EditText pwEditText = (EditText) passwordLayout.findViewById(R.id.pwEditText);
        ImageView pwSeeIv = (ImageView) passwordLayout.findViewById(R.id.pwSeeIv);
        TextView cancelTv = (TextView) passwordLayout.findViewById(R.id.cancel_tv);
        TextView sureTv = (TextView) passwordLayout.findViewById(R.id.sureTv);

        titleTv.setText(selectedPoint.ssid);

        pwSeeIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both transformation methods come from getInstance singletons, so reference
                // comparison tells which one is active; the cursor is moved to the end after each
                // toggle.
                if (pwEditText.getTransformationMethod() == HideReturnsTransformationMethod.getInstance()) {
                    pwEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    pwSeeIv.setSelected(false);
                } else {
                    pwEditText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    pwSeeIv.setSelected(true);
                }
                Spannable spanText = pwEditText.getText();
                if (!TextUtils.isEmpty(spanText)) {
                    Selection.setSelection(spanText, spanText.length());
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
                // An empty password is rejected with a toast and the dialog stays open.
                if (!TextUtils.isEmpty(pwEditText.getText())) {
                    String password = pwEditText.getText().toString();
                    selectedPoint.setPassword(password);
                    // Set before connectTo so it shows the step dialog and lets updateConnState
                    // report progress.
                    passwordSubmitted = true;
                    connectTo(selectedPoint);
                    if (customDialog != null && customDialog.isShowing()) {
                        customDialog.dismiss();
                    }
                } else {
                    ToastUtils.showToast("请输入密码！");
                }
            }
        });

        // && binds tighter than ||, so the dialog is shown for an unsaved secured point, for a
        // free-connect point, or after a retry request; other points reconnect by SSID with their
        // saved credentials.
        if (!selectedPoint.isSaved() && selectedPoint.isSecured || selectedPoint.freeConn || autoRetry) {
            autoRetry = false;
            customDialog.setDialogView(passwordLayout);
            customDialog.show();
        } else {
            updateStatusFor(selectedPoint);
            connectWithSsid(selectedPoint.ssid);
        }
    }

    /**
     * Marks an attempt to a network by SSID as in progress, starts its timeout, records the SSID
     * through WifiConnector and resets the step list.
     */
    private void connectWithSsid(String ssid) {
        // Marks the attempt, starts the 15-second timeout, hands the SSID to WifiConnector and
        // resets the step list.
        connecting = true;
        startConnectTimeout();
        new WifiConnector(activity).connect(ssid);
        initStateList();
    }

    /**
     * Builds a configuration from the point's password, adds and enables it through WifiManager,
     * and falls back to connecting by SSID when addNetwork returns -1; the step list is then reset
     * and, after a password submission, the step dialog shown.
     */
    private void connectTo(AccessPoint accessPoint) {
        connecting = true;
        startConnectTimeout();
        try {
            if (accessPoint != null && wifiManager != null) {
                accessPoint.generateNetworkConfig();
                int networkId = wifiManager.addNetwork(accessPoint.wifiConfiguration);
                wifiManager.enableNetwork(networkId, true);
                if (networkId == -1) {
                    updateStatusFor(selectedPoint);
                    connectWithSsid(selectedPoint.ssid);
                }
                initStateList();
                if (passwordSubmitted) {
                    showStateDialog(stateList);
                }
            }
        } catch (Exception e) {
            // An exception is only logged; connecting stays true, so the running timer still ends
            // the attempt after 15 seconds.
            e.printStackTrace();
        }
    }

    /**
     * Copies the configuration from the loaded point with the same SSID, the last match winning,
     * and removes it by networkId; it does nothing while no points are loaded or no configuration
     * was found.
     */
    public void forgetNetwork(AccessPoint accessPoint) {
        if (accessPoints != null && !accessPoints.isEmpty()) {
            for (AccessPoint point : accessPoints) {
                if (point.ssid.equals(accessPoint.ssid)) {
                    accessPoint.setWifiConfiguration(point.wifiConfiguration);
                }
            }
            if (accessPoint.wifiConfiguration != null) {
                wifiManager.removeNetwork(accessPoint.wifiConfiguration.networkId);
            }
        }
    }

    public void openDetail(AccessPoint accessPoint) {
        Intent intent = new Intent(activity, WiFiDetailActivity.class);
        // Passed as an intent extra, so AccessPoint must be Parcelable or Serializable.
        intent.putExtra("AccessPoint", accessPoint);
        activity.startActivity(intent);
    }

    /**
     * Shows the step dialog only to VIP users; the dialog is created once and shown again if
     * hidden, and its listener is reinstalled each time.
     */
    private void showStateDialog(List<WiFiStateBean> data) {
        if (isActivityGone()) return;
        if (selectedPoint == null) {
            return;
        }
        if (!UserUtils.isVip()) {
            return;
        }
        if (stateDialog == null) {
            stateDialog = WifiConnectDialog.newInstance();
            stateDialog.showWithData(getChildFragmentManager(), tag, data, selectedPoint.ssid, false);
        } else {
            if (!stateDialog.isShowing()) {
                stateDialog.showWithData(getChildFragmentManager(), tag, data, selectedPoint.ssid, false);
            }
        }
        stateDialog.setListener(new ConnectClickListener() {
            @Override
            public void onConnectClick(int type) {
                // Type 1 asks for the password again with autoRetry forcing the input to appear;
                // any other type closes the dialog.
                if (type == 1) {
                    autoRetry = true;
                    showPasswordDialog();
                } else {
                    stateDialog.dismissDialog();
                }
            }
        });
    }

    /**
     * Loads access points when location and permission allow, otherwise shows the location prompt
     * and stops the spinner; a TabConfigEvent is posted in both cases.
     */
    @Override
    public void onRefresh() {
        LogUtil.logDebug(tag, "---onRefresh()---");
        if (LocationUtils.isLocationEnabled(activity) && ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) == 0) {
            loadAccessPoints();
        } else {
            showNoWifiLayout();
            refreshLayout.setRefreshing(false);
        }
        EventBus.getDefault().post(new TabConfigEvent());
    }

    @Override
    public void onProgress(int curStep) {
        // Step 1 re-registers the receiver and reloads points after 500 ms; step 3 unregisters it
        // and re-picks the layout after 500 ms; other steps are ignored.
        if (curStep == 1) {
            unregisterStateReceiver();
            registerStateReceiver();
            MainThreadPoster.postDelayed(new BaseRunnable() {
                @Override
                public void run() {
                    loadAccessPoints();
                }
            }, 500);
        } else if (curStep == 3) {
            unregisterStateReceiver();
            MainThreadPoster.postDelayed(new BaseRunnable() {
                @Override
                public void run() {
                    updateContentState();
                }
            }, 500);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with onStop, which unregisters the receiver.
        registerStateReceiver();
    }

    private void registerStateReceiver() {
        // Each call creates a new receiver object, so the one kept in wifiStateReceiver is the one
        // unregisterStateReceiver removes.
        wifiStateReceiver = new WifiStateReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
        // The connectivity change action is given by its string value.
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        filter.addAction(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION);
        activity.registerReceiver(wifiStateReceiver, filter);
    }

    public class WifiStateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The receiver may fire after the fragment has left its activity, so gone fragments
            // ignore it.
            if (isActivityGone()) {
                return;
            }
            try {
                String action = intent.getAction();
                if (TextUtils.isEmpty(action)) {
                    return;
                }
                switch (action) {
                    case "android.net.conn.CONNECTIVITY_CHANGE":
                        // 网络连接状态广播
                        MainThreadPoster.postDelayed(new BaseRunnable() {
                            @Override
                            public void run() {
                                if (isActivityGone()) {
                                    return;
                                }
                                loadAccessPoints();
                                updateContentState();
                            }
                        }, 500);
                        break;
                    case WifiManager.SCAN_RESULTS_AVAILABLE_ACTION:
                        // WiFi列表变化广播
                        LogUtil.logError(tag, "网络列表变化了");
                        loadAccessPoints();
                        // The first scan after returning from location settings also refreshes
                        // point states with the broadcast's network info.
                        if (!scanAllowed) {
                            scanAllowed = true;
                            NetworkInfo networkInfo = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                            updateAccessPoints(networkInfo);
                        }
                        break;
                    case WifiManager.NETWORK_STATE_CHANGED_ACTION:
                        // WiFi连接状态变化
                        loadAccessPoints();
                        // Both the list reload and the state refresh run before the state check,
                        // which only decides what is logged.
                        NetworkInfo networkInfo = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                        updateAccessPoints(networkInfo);
                        //和热点的连接状态，当手机和一个AP之间建立起逻辑连接或者断开连接时，发出此广播。
                        if (NetworkInfo.State.DISCONNECTED == networkInfo.getState()) {
                            //wifi没连接上
                            LogUtil.logError(tag, "wifi没连接上,已断开");
                        } else if (NetworkInfo.State.CONNECTED == networkInfo.getState()) {
                            // wi-fi连接上了
                            WifiInfo wifiInfo = intent.getParcelableExtra(WifiManager.EXTRA_WIFI_INFO);
                            LogUtil.logError(tag, WifiUtils.getSsid(context) + "：wifi连接上了");
                        }
                        break;
                    case WifiManager.SUPPLICANT_STATE_CHANGED_ACTION:
                        // 网络建立连接状态的广播
                        try {
                            SupplicantState state = intent.getParcelableExtra(WifiManager.EXTRA_NEW_STATE);
                            NetworkInfo.DetailedState stateCode = WifiInfo.getDetailedStateOf(state);

                            // -1 is the default when the broadcast carries no supplicant error.
                            int error = intent.getIntExtra(WifiManager.EXTRA_SUPPLICANT_ERROR, -1);
                            LogUtil.logError(tag, "当前网络连接状态码：" + error + "；连接状态 --->>> " + stateCode);
                            // An authentication error that reaches the disconnected state forgets
                            // the network by its current SSID and then runs the password-error
                            // path.
                            if (error == WifiManager.ERROR_AUTHENTICATING) {
                                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                                String currentSsid = wifiInfo.getSSID();
                                LogUtil.logError(tag, currentSsid + "：密码错误，连接状态 --->>>" + stateCode);
                                if (stateCode == NetworkInfo.DetailedState.DISCONNECTED) {
                                    WifiUtils.forgetWifi(currentSsid, activity);
                                    onPasswordError();
                                } else if (stateCode == NetworkInfo.DetailedState.SCANNING) {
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

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request 1001 is the location permission request; the layout is re-picked and a scan
        // started whether or not it was granted.
        if (requestCode == 1001 && wifiManager != null) {
            updateContentState();
            wifiManager.startScan();
        } else if (requestCode == 111) {
            // For the storage request, a grant of the first permission runs the parked actions
            // once and then clears them.
            if (grantResults.length > 0 && grantResults[0] == 0) {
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
    }

    /**
     * 跳转到 GPS 开启界面
     */
    private void requestLocation() {
        // With location on, asks for the permission; otherwise opens the location settings for
        // result 1002, then the general settings, and only if both fail asks for the permission
        // directly.
        if (LocationUtils.isLocationEnabled(activity)) {
            requestFineLocation();
        } else {
            try {
                // 转到手机设置界面，用户设置GPS
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivityForResult(intent, 1002); // 设置完成后返回到原来的界面
            } catch (Exception e1) {
                try {
                    startActivityForResult(new Intent(Settings.ACTION_SETTINGS), 1002);
                } catch (Exception e2) {
                    requestFineLocation();
                }
            }
        }
    }

    /**
     * 发起定位权限请求
     */
    private void requestFineLocation() {
        // Asks only when the permission is missing; the answer arrives in
        // onRequestPermissionsResult with code 1001.
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1001);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Back from location settings with location on: re-picks the layout, asks for the
        // permission and sets scanAllowed to false so the next scan also refreshes point states;
        // with location still off a toast explains that Wi-Fi information needs it.
        if (requestCode == 1002) {
            if (LocationUtils.isLocationEnabled(activity)) {
                updateContentState();
                requestFineLocation();
                scanAllowed = false;
            } else {
                ToastUtils.showToast("定位功能不开启，无法获取WiFi信息！");
            }
        } else if (requestCode == 112) {
            // Parked actions run only when usage access was actually granted in the settings
            // screen.
            if (PermissionUtils.hasUsageStatsPermission(activity)) {
                runPendingActions();
            }
        }
    }

    /**
     * Stops the periodic scan and the connection timeout, and releases the network monitor and
     * the network callback.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (refreshDisposable != null) {
            if (!refreshDisposable.isDisposed()) {
                refreshDisposable.dispose();
            }
        }
        cancelConnectTimeout();
        if (networkMonitor != null) {
            networkMonitor.unregister();
        }
        unregisterNetworkCallback();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Paired with onStart; the receiver is registered only while the fragment is started.
        unregisterStateReceiver();
    }

    public Network getNetwork() {
        return currentNetwork;
    }

    public void setNetwork(Network currentNetwork) {
        this.currentNetwork = currentNetwork;
    }

    public static WifiListMarketFragment newInstance() {
        WifiListMarketFragment fragment = new WifiListMarketFragment();
        return fragment;
    }

    /**
     * Writes the text into the first "xhqd" tool bean and redraws the grid; before the tools are
     * bound it does nothing, so early signal values are dropped.
     */
    private void setSignalText(String text) {
        if (funToolList == null || funToolAdapter == null) {
            return;
        }
        for (StrBean strBean : funToolList) {
            if (TextUtils.equals("xhqd", strBean.getType())) {
                strBean.setSignal(text);
                break;
            }
        }
        funToolAdapter.notifyDataSetChanged();
    }
}
