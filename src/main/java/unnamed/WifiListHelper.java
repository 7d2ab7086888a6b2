/*
 * Keeps a sorted list of nearby Wi-Fi access points for an Activity and reports it, or a numeric
 * status, to a WifiScanListener. Construction starts a scan timer and a Wi-Fi network callback,
 * start() registers a broadcast receiver once the location checks pass, and stop() and destroy()
 * release these. Broadcasts either rebuild the list through scanAccessPoints or patch the current
 * connection into it through updateNetworkInfo. Both are subscribed on SchedulerProvider's single
 * scheduler and observed on the main thread, and they share the accessPoints, wifiInfo,
 * networkInfo and lastWifiConfiguration fields. Status codes set here are 0 ready, 1 Wi-Fi
 * disabled, 2 location off, 3 fine location not granted and 4 authentication failure.
 */
package unnamed;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.ConnectivityManager.NetworkCallback;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.garrilix.wifi.utils.LocationUtils;
import com.garrilix.wifi.utils.LogUtil;
import com.garrilix.wifi.utils.NetworkChangeHelper;
import com.garrilix.wifi.utils.WifiUtils;
import com.garrilix.wifi.v.sample.bean.AccessPoint;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Passed as the ProgressCallback to the NetworkChangeHelper built in the constructor, so that
 * helper's status values reach onProgress.
 */
public class WifiListHelper implements ProgressCallback {

    private final Activity activity;
    private final WifiScanListener callback;
    private final WifiManager wifiManager;
    /**
     * Null until the first scan result arrives; scanAccessPoints replaces it with a new list,
     * while updateNetworkInfo updates and re-sorts that same list in place.
     */
    private List<AccessPoint> accessPoints;
    private int wifiStatus;
    /**
     * Refreshed from getConnectionInfo only in updateNetworkInfo, so scanAccessPoints works with
     * whatever the last update stored, or null before any update.
     */
    private WifiInfo wifiInfo;
    /**
     * Only overwritten with non-null values, so a null passed to onNetworkInfoChanged keeps the
     * last broadcast state.
     */
    private NetworkInfo networkInfo;
    /**
     * Kept across updates where the network id is -1, so it can still hold the previous network's
     * configuration.
     */
    private WifiConfiguration lastWifiConfiguration;
    private Disposable scanDisposable;
    private WifiStateReceiver receiver;
    /**
     * Set by onProgress; checkWifiReady turns it into status 1 without blocking readiness.
     */
    private boolean wifiDisabled;
    private String logTag = "---WiFiListHelper---";
    /**
     * Set in onAvailable; capability changes for any other network are ignored by networkCallback.
     */
    private Network currentNetwork;
    private final NetworkChangeHelper networkChangeHelper;

    public WifiListHelper(Activity activity, WifiScanListener callback) {
        this.activity = activity;
        this.callback = callback;
        networkChangeHelper = new NetworkChangeHelper(activity, this);

        wifiManager = (WifiManager) activity.getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);

        // Runs at construction, so the scan timer and network callback stay active until
        // destroy(), independent of start() and stop().
        startMonitoring();
    }

    /**
     * Needed by the delayed connectivity refresh, which runs 500 ms after the broadcast when the
     * activity may already be finishing.
     */
    private boolean isActivityGone() {
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }

    /**
     * Builds a fresh list off the main thread and delivers it on the main thread. On error the
     * listener gets null. On a null or empty result, checkWifiReady first reports a status, and
     * the result is still stored and delivered.
     */
    private void refreshAccessPoints() {
        AsyncSingle.create((asy) -> {
            scanAccessPoints(asy);
        }).subscribeOn(SchedulerProvider.getSingleScheduler())
                .observeOn(MainThreadSchedulers.getMainThread())
                .subscribe(new SingleCallback<List<AccessPoint>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (callback != null) {
                            callback.onScanResult(null);
                        }
                    }

                    @Override
                    public void onSuccess(List<AccessPoint> result) {
                        if (result == null || result.isEmpty()) {
                            checkWifiReady();
                        }
                        accessPoints = result;
                        if (callback != null) {
                            callback.onScanResult(accessPoints);
                        }
                    }
                });

    }

    /**
     * Unregisters any earlier receiver first, so repeated start() or onProgress(1) calls leave
     * only one receiver registered.
     */
    private void registerReceiver() {
        if (receiver != null) {
            unregisterReceiver();
        }
        receiver = new WifiStateReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);//"android.net.wifi.STATE_CHANGE"
        intentFilter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);//"android.net.conn.CONNECTIVITY_CHANGE"
        intentFilter.addAction(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION);//"android.net.wifi.supplicant.STATE_CHANGE"
        activity.registerReceiver(receiver, intentFilter);
    }

    /**
     * Android throws IllegalArgumentException for a receiver that is not registered, for example
     * stop() before start(); the catch turns that into a printed trace.
     */
    private void unregisterReceiver() {
        try {
            if (activity != null) {
                activity.unregisterReceiver(receiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each timer tick only requests a scan. The list is rebuilt when the receiver later gets
     * SCAN_RESULTS_AVAILABLE_ACTION, so ticks have no visible effect while the receiver is
     * unregistered.
     */
    private void scanWifi(Long timer) throws Exception {
        wifiManager.startScan();
    }

    /**
     * Patches the current connection into the existing list instead of rescanning; resultCallback
     * is called only when a non-empty list exists, so before the first scan this produces no
     * callback.
     */
    private void updateNetworkInfo(NetworkInfo network, ResultCallback<List<AccessPoint>> resultCallback) throws Exception {
        if (network != null) {
            networkInfo = network;
        }
        wifiInfo = wifiManager.getConnectionInfo();
        if (wifiInfo != null && wifiInfo.getNetworkId() != -1) {
            lastWifiConfiguration = findConfiguration(wifiInfo.getNetworkId());
        }
        if (lastWifiConfiguration != null) {
            LogUtil.logDebug(logTag, "updateNetworkInfo lastWifiConfiguration.networkId==" + lastWifiConfiguration.networkId);
        }
        if (accessPoints != null && !accessPoints.isEmpty()) {

            // Sorting is skipped unless at least one entry reports a change from update.
            boolean changed = false;
            for (AccessPoint accessPoint : accessPoints) {
                if (accessPoint.update(lastWifiConfiguration, wifiInfo, networkInfo)) {
                    changed = true;
                }
            }

            if (changed) {
                Collections.sort(accessPoints);
            }

            // Delivers the same list object held in accessPoints, not a copy.
            resultCallback.onSuccess(accessPoints);
        }

    }

    /**
     * Checks run in priority order and the last one wins. With location on, permission granted and
     * wifiDisabled true, the status is 1 and the method still returns true. onScanFailed is called
     * on every path, including status 0.
     */
    private boolean checkWifiReady() {
        boolean ready = false;
        wifiStatus = 0;
        if (!LocationUtils.isLocationEnabled(activity)) {
            wifiStatus = 2;
        } else if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            wifiStatus = 3;
        } else {
            if (wifiDisabled) {
                wifiStatus = 1;
            }
            ready = true;
        }

        if (callback != null) {
            callback.onScanFailed(wifiStatus);
        }
        return ready;
    }

    /**
     * Returns null when coarse location is not granted, the configured list is null, wifiInfo is
     * null or no configuration has this network id.
     */
    private WifiConfiguration findConfiguration(int networkId) {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        List<WifiConfiguration> configuredNetworks = wifiManager.getConfiguredNetworks();
        if (configuredNetworks == null) {
            return null;
        } else {
            for (WifiConfiguration wifiConfiguration : configuredNetworks) {
                if (wifiInfo != null && networkId == wifiConfiguration.networkId) {
                    return wifiConfiguration;
                }
            }
        }
        return null;
    }

    /**
     * The timer is built from TimerSource.interval with arguments 0 and 12 seconds on the single
     * scheduler. Any exception during setup is printed, and the rest of the setup is skipped.
     */
    private void startMonitoring() {
        try {
            scanDisposable = TimerSource.interval(0, 12, TimeUnit.SECONDS)
                    .subscribeOn(SchedulerProvider.getSingleScheduler())
                    .doOnNext((timer) -> {
                        scanWifi(timer);
                    }).subscribe();

            ConnectivityManager connMgr =
                    (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);

            if (connMgr == null) {
                return;
            }

            NetworkRequest.Builder builder;

            // Restricting the request to TRANSPORT_WIFI means the callback hears only about Wi-Fi
            // networks.
            builder = new NetworkRequest.Builder()
                    .addTransportType(NetworkCapabilities.TRANSPORT_WIFI);

            connMgr.registerNetworkCallback(builder.build(), networkCallback);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * onAvailable records the network, and capability changes on that same network trigger
     * onNetworkInfoChanged(null), which refreshes wifiInfo while keeping the last NetworkInfo.
     */
    private NetworkCallback networkCallback = new NetworkCallback() {
        @Override
        public void onAvailable(Network network) {
            super.onAvailable(network);

            setCurrentNetwork(network);
        }

        @Override
        public void onCapabilitiesChanged(Network network, NetworkCapabilities networkCapabilities) {
            super.onCapabilitiesChanged(network, networkCapabilities);

            if (network.equals(getCurrentNetwork())) {
                onNetworkInfoChanged(null);
            }

        }
    };

    /**
     * Blank SSIDs are dropped, and so are entries that List.contains finds equal to one already
     * added. Each kept entry gets a matching saved configuration and, when both wifiInfo and
     * networkInfo are known, the connection state. With null scan results the empty list is still
     * sorted and delivered.
     */
    private void scanAccessPoints(ResultCallback resultCallback) throws Exception {
        final List<AccessPoint> results = new ArrayList<>();

        final List<ScanResult> results1 = wifiManager.getScanResults();

        if (wifiInfo != null && wifiInfo.getNetworkId() != -1) {
            lastWifiConfiguration = this.findConfiguration(wifiInfo.getNetworkId());
        }
        if (results1 != null) {

            for (ScanResult ret : results1) {
                if (TextUtils.isEmpty(ret.SSID)) {
                    continue;
                }
                final AccessPoint result = new AccessPoint(activity.getApplicationContext(), ret);
                if (results.contains(result)) {
                    continue;
                }
                List<WifiConfiguration> configuredNetworks = null;

                if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION)
                        == PackageManager.PERMISSION_GRANTED) {
                    // Re-read for every scan result, and only with coarse location granted;
                    // without it entries carry no saved configuration.
                    configuredNetworks = wifiManager.getConfiguredNetworks();

                }

                if (configuredNetworks != null) {
                    for (WifiConfiguration wifiConfiguration : configuredNetworks) {
                        // WifiConfiguration.SSID stores UTF-8 names in double quotes, hence the
                        // quoted form. The loop does not stop at the first match, so a later
                        // matching configuration overwrites an earlier one.
                        if (result.getQuotedSSID().equals(wifiConfiguration.SSID)) {
                            result.setWifiConfiguration(wifiConfiguration);
                        }
                    }
                }

                if (wifiInfo != null && networkInfo != null) {
                    result.update(lastWifiConfiguration, wifiInfo, networkInfo);
                }

                results.add(result);
            }
        }
        Collections.sort(results);
        // Kept here, on the single scheduler, so an updateNetworkInfo queued behind this scan
        // applies the connection to this list rather than to the one it replaces.
        accessPoints = results;
        resultCallback.onSuccess(results);
    }

    public WifiConfiguration getLastWifiConfiguration() {
        return lastWifiConfiguration;
    }

    /**
     * Public entry point for both the NETWORK_STATE_CHANGED broadcast, which passes its
     * NetworkInfo, and the network callback, which passes null. Errors are printed and the
     * listener gets null.
     */
    public void onNetworkInfoChanged(NetworkInfo networkInfo) {
        //更新当前已连接状态
        AsyncSingle.create((asy) -> {
            updateNetworkInfo(networkInfo, asy);
        }).subscribeOn(SchedulerProvider.getSingleScheduler())
                .observeOn(MainThreadSchedulers.getMainThread())
                .subscribe(new SingleCallback<List<AccessPoint>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        if (callback != null) {
                            callback.onScanResult(null);
                        }
                    }

                    @Override
                    public void onSuccess(List<AccessPoint> t) {
                        if (callback != null) {
                            callback.onScanResult(t);
                        }
                    }
                });

    }

    public List<AccessPoint> getAccessPoints() {
        return accessPoints;
    }

    /**
     * Status 1 clears the disabled flag, re-checks readiness, registers the receiver and refreshes
     * after 500 ms. Status 3 marks Wi-Fi disabled, drops the receiver and reports status 1. Any
     * other value is ignored.
     */
    @Override
    public void onProgress(int status) {
        // 监听网络状态改创建网络列表
        switch (status) {
            case 1:
                wifiDisabled = false;
                if (checkWifiReady()) {
                    registerReceiver();
                    MainThreadPoster.postDelayed(new BaseRunnable() {
                        @Override
                        public void run() {
                            refreshAccessPoints();
                        }
                    }, 500);
                }
                break;
            case 3:
                wifiDisabled = true;
                unregisterReceiver();
                wifiStatus = 1;
                if (callback != null) {
                    callback.onScanFailed(wifiStatus);
                }
                break;
        }
    }

    public int getWifiStatus() {
        return wifiStatus;
    }

    public void setCurrentNetwork(Network currentNetwork) {
        this.currentNetwork = currentNetwork;
    }

    public Network getCurrentNetwork() {
        return currentNetwork;
    }

    /**
     * start() re-runs the checks, reporting a status, and re-registers the receiver before the
     * scan request, so the resulting SCAN_RESULTS_AVAILABLE broadcast is received.
     */
    public void rescan() {
        start();
        if (wifiManager != null) {
            wifiManager.startScan();
        }
    }

    /**
     * Releases the NetworkChangeHelper registration, the scan timer and the network callback; the
     * broadcast receiver is removed only by stop() or onProgress(3).
     */
    public void destroy() {
        if (networkChangeHelper != null) {
            networkChangeHelper.unregister();
        }

        if (scanDisposable != null && !scanDisposable.isDisposed()) {
            scanDisposable.dispose();
        }

        ConnectivityManager connMgr =
                (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connMgr != null) {
            try {
                connMgr.unregisterNetworkCallback(networkCallback);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void stop() {
        unregisterReceiver();
        LogUtil.logDebug(logTag, "onStop--unregisterReceiverWifi()");
    }

    /**
     * The receiver is registered only when checkWifiReady returns true, so with location off or
     * fine location denied no broadcasts are handled.
     */
    public void start() {
        if (checkWifiReady()) {
            registerReceiver();
        }
        LogUtil.logDebug(logTag, "onStart--registerReceiverWifi()");
    }

    /**
     * Translates each action to a case code, then acts on it; an empty action returns early and
     * unknown actions map to -1, which matches no case.
     */
    public class WifiStateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                String action = intent.getAction();
                if (TextUtils.isEmpty(action)) {
                    return;
                }

                int caseValue;

                switch (action) {
                    case ConnectivityManager.CONNECTIVITY_ACTION:
                        caseValue = 0;
                        break;
                    case WifiManager.NETWORK_STATE_CHANGED_ACTION:
                        caseValue = 2;
                        break;
                    case WifiManager.SUPPLICANT_STATE_CHANGED_ACTION:
                        caseValue = 3;
                        break;
                    case WifiManager.SCAN_RESULTS_AVAILABLE_ACTION:
                        caseValue = 1;
                        break;
                    default:
                        caseValue = -1;
                        break;
                }

                switch (caseValue) {
                    case 0:
                        // Connectivity changes are handled after a 500 ms delay, and only if the
                        // activity is still alive.
                        MainThreadPoster.postDelayed(new BaseRunnable() {
                            @Override
                            public void run() {
                                if (isActivityGone()) {
                                    return;
                                }
                                refreshAccessPoints();
                            }
                        }, 500);
                        break;
                    case 1:
                        LogUtil.logError(logTag, "网络列表变化了");
                        refreshAccessPoints();
                        break;
                    case 2:
                        // Queues a full rebuild and then a connection update. The NetworkInfo
                        // extra comes from this broadcast and is used for the update and for the
                        // state check below.
                        refreshAccessPoints();
                        NetworkInfo networkInfo = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                        onNetworkInfoChanged(networkInfo);
                        if (NetworkInfo.State.DISCONNECTED == networkInfo.getState()) {//wifi网络连接断开
                            LogUtil.logError(logTag, "wifi没连接上,已断开");
                        } else if (NetworkInfo.State.CONNECTED == networkInfo.getState()) {
                            WifiInfo wifiInfo = intent.getParcelableExtra(WifiManager.EXTRA_WIFI_INFO);
                            LogUtil.logError(logTag, WifiUtils.getSsid(context) + "：wifi连接上了");
                        }

                        break;
                    case 3:
                        // 错误码 WifiManager.ERROR_AUTHENTICATING 表示密码错误
                        try {
                            // The supplicant state is mapped to a DetailedState, and the error
                            // extra defaults to -1 when absent. Only ERROR_AUTHENTICATING while
                            // DISCONNECTED shows the password error and reports status 4.
                            SupplicantState supl_state = (SupplicantState) intent.getParcelableExtra(WifiManager.EXTRA_NEW_STATE);
                            NetworkInfo.DetailedState state = WifiInfo.getDetailedStateOf(supl_state);
                            int reason = intent.getIntExtra(WifiManager.EXTRA_SUPPLICANT_ERROR, -1);

                            LogUtil.logError(logTag, "当前网络连接状态码：" + reason + "；连接状态 --->>> " + state);
                            if (reason == WifiManager.ERROR_AUTHENTICATING) {
                                String ssid = wifiManager.getConnectionInfo().getSSID();
                                LogUtil.logError(logTag, ssid + "：密码错误，连接状态 --->>>" + state);
                                if (state == NetworkInfo.DetailedState.DISCONNECTED) {
                                    WifiUtils.showPasswordError(ssid, activity);
                                    wifiStatus = 4;
                                    if (callback != null) {
                                        callback.onScanFailed(wifiStatus);
                                    }
                                } else if (state == NetworkInfo.DetailedState.SCANNING) {

                                }
                            }
                            break;
                        } catch (Exception e) {
                            break;
                        }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

}
