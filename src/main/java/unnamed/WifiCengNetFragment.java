/*
 * Runs a device scan of the current WiFi network and shows a looping animation, a live count and a
 * growing device list while it runs. Each device reported while scanning is appended to
 * foundDevices and redrawn, and the final result list is kept in connectedDevices. A 15-second
 * countdown refreshes the count text when it ends. Three seconds after the scan starts, a
 * full-screen video is shown either directly or through a tips dialog. The result view appears
 * only when a close event for that video's position arrives over EventBus, which is registered in
 * onCreateView and unregistered in onDestroy.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.google.gson.Gson;
import com.gyf.immersionbar.ImmersionBar;
import com.garrilix.AppApplication;
import com.garrilix.base.BaseFragment;
import com.garrilix.base.XLinearLayoutManager;
import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.CloseFullScreenVideoEvent;
import com.garrilix.wifi.bean.DeviceInfo;
import com.garrilix.wifi.bean.EventTipsFinish;
import com.garrilix.wifi.utils.AnalyticsHelper;
import com.garrilix.wifi.utils.DailyTaskRecords;
import com.garrilix.wifi.utils.LogUtil;
import com.garrilix.wifi.utils.WifiUtils;
import com.garrilix.wifi.v.sample.WifiConnDeviceActivity;
import com.garrilix.wifi.v.sample.device.DeviceScanManager;
import com.garrilix.wifi.v.sample.device.DeviceScanResult;
import com.garrilix.wifi.web.WebViewActivity;
import com.orhanobut.hawk.Hawk;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WifiCengNetFragment extends BaseFragment implements View.OnClickListener {
    private LottieAnimationView wifiAnim;
    private View scanLayout;
    private View scanFinishLayout;
    private TextView wifiNameTv;
    private TextView connDeviceTv;
    private TextView seeConnDeviceTv;
    private TextView cengNetClassTv;
    private RecyclerView deviceList;
    private TextView scanDeviceText;
    private Activity activity;
    private List<DeviceInfo> connectedDevices;
    private List<DeviceInfo> foundDevices;
    /**
     * Set only by showScanComplete and read through isFinished.
     */
    private boolean finished;
    private DeviceScanManager scanManager;
    private BaseRecyclerAdapter<DeviceInfo> deviceAdapter;
    private CountDownTimer timeoutTimer;
    /**
     * Guards startTimeout so that only one countdown runs. cancelTimeout clears it.
     */
    private boolean timing;

    /**
     * Counts deviceScanning callbacks. It moves in step with foundDevices.size(), because both
     * change together after the same activity check.
     */
    private int scannedCount;
    private FrameLayout adContainer;
    private String TAG = "JLCengNetFragment";
    private FeedAdPresenter adBanner;

    /**
     * Shows the interstitial only when the stored KEY_TO_MAIN_ACTIVITY value is not 1. A missing
     * key reads as 1, so nothing is shown by default.
     */
    private void showRewardPrompt() {
        int toMainActivity = Hawk.get("KEY_TO_MAIN_ACTIVITY", 1);
        if (!isActivityGone() && toMainActivity != 1) {
            InterstitialAdHelper.getInstance(activity).show(activity, 1017);
        }
    }

    /**
     * Order matters here. Every view, including scanDeviceText, must be bound and scanManager
     * created before startScan, because startScan writes scanDeviceText without a null check and
     * skips scanning when scanManager is null.
     */
    private void initViews(View rootView) {
        ImageView backIv = rootView.findViewById(R.id.back_iv);
        scanLayout = rootView.findViewById(R.id.scanLay);
        scanFinishLayout = rootView.findViewById(R.id.scanFinishLay);
        wifiAnim = rootView.findViewById(R.id.wifiCengLav);
        scanDeviceText = rootView.findViewById(R.id.scanDeviceText);
        cengNetClassTv = rootView.findViewById(R.id.cengNetClassTv);
        connDeviceTv = rootView.findViewById(R.id.connDeviceTv);
        wifiNameTv = rootView.findViewById(R.id.wifiNameTv);
        seeConnDeviceTv = rootView.findViewById(R.id.seeConnDeviceTv);
        adContainer = rootView.findViewById(R.id.tt_express_container);
        deviceList = rootView.findViewById(R.id.recyclerView);

        deviceList.setLayoutManager(new XLinearLayoutManager(activity));

        seeConnDeviceTv.setOnClickListener(this);
        cengNetClassTv.setOnClickListener(this);
        backIv.setOnClickListener(this);

        scanManager = new DeviceScanManager();
        startScan();
        loadBannerAd();
    }

    /**
     * Reached only from onContinueEvent, after the full-screen video at position 1036 closes. It
     * returns early if the host activity is gone, so finished can stay false.
     */
    private void showScanComplete() {
        if (isActivityGone()) return;
        showRewardPrompt();
        finished = true;
        // The tutorial link becomes visible only when a course URL is configured. This matches the
        // URL that onClick opens.
        if (cengNetClassTv != null && !TextUtils.isEmpty(AppConfigManager.config.getCourse_url())) {
            cengNetClassTv.setVisibility(View.VISIBLE);
        }
        if (scanLayout != null) {
            scanLayout.setVisibility(View.GONE);
        }
        if (scanFinishLayout != null) {
            scanFinishLayout.setVisibility(View.VISIBLE);
        }
        // Prefers the final result list and falls back to the live-scan list when the result is
        // null or empty. For example, no final result and 3 live finds gives 3.
        int size = 0;
        if (connectedDevices != null && !connectedDevices.isEmpty()) {
            size = connectedDevices.size();
        }
        if (size == 0 && foundDevices != null) {
            size = foundDevices.size();
        }
        wifiNameTv.setText(WifiUtils.getWifiName());
        connDeviceTv.setText(Html.fromHtml(getString(R.string.wifi_conn_device, size)));
        EventBus.getDefault().post(new EventTipsFinish());
    }

    /**
     * The adapter is created once, on the first device, and reused after that. Each call hands it
     * the same foundDevices list again.
     */
    private void refreshDeviceList() {
        if (deviceAdapter == null) {
            deviceAdapter = new BaseRecyclerAdapter<DeviceInfo>(activity, R.layout.item_wifi_scan) {
                // Devices with an empty name or the fixed placeholder name get a label numbered
                // from position + 1, so the first row gets the suffix 1.
                @Override
                public void convert(ViewHolder holder, DeviceInfo deviceInfo, int position) {
                    String deviceName = !TextUtils.isEmpty(deviceInfo.mDeviceName) && !"未知设备".equals(deviceInfo.mDeviceName) ? deviceInfo.mDeviceName : "在线设备" + (position + 1);
                    holder.setText2(R.id.nameTv, deviceName);
                    holder.setText2(R.id.wifiNameTv, deviceInfo.mIp);
                }
            };
            deviceList.setAdapter(deviceAdapter);
        }
        deviceAdapter.setData(foundDevices);
        // This runs only after an add, so the size is at least 1 and the scroll target is a valid
        // last index.
        deviceList.smoothScrollToPosition(foundDevices.size() - 1);
    }

    /**
     * Nulls the timer after cancelling it, so a later startTimeout builds a fresh one.
     */
    private void cancelTimeout() {
        LogUtil.logError(TAG, "conn cancelTimerOut");
        timing = false;
        if (timeoutTimer != null) {
            timeoutTimer.cancel();
            timeoutTimer = null;
        }
    }

    /**
     * Checked before UI work that can run after an async callback or a delay, when the fragment
     * may already be detached or its activity finishing.
     */
    private boolean isActivityGone() {
        return activity == null || activity.isFinishing() || activity.isDestroyed() || !isAdded() || isDetached();
    }

    public static WifiCengNetFragment newInstance() {
        return new WifiCengNetFragment();
    }

    private void startFullScreenVideo() {
        if (activity == null) return;
        FullScreenVideoPresenter.getInstance(activity).showFullScreenVideoAt(activity, 1036);
    }

    private void playWifiAnimation() {
        if (wifiAnim != null) {
            wifiAnim.setVisibility(View.VISIBLE);
            wifiAnim.loop(true);
            wifiAnim.setImageAssetsFolder("wifi_ceng");
            wifiAnim.setAnimation("wifi_ceng.json");
            wifiAnim.playAnimation();
        }
    }

    /**
     * Plays the video straight away when the stored value is 1 and either the global flag is set
     * or daily task 33 is done today. Otherwise a dialog of type 5 is shown, and its onDone starts
     * the video.
     */
    private void showPermissionTips() {
        if (isActivityGone()) return;
        int toMainActivity = Hawk.get("KEY_TO_MAIN_ACTIVITY", 1);
        if (toMainActivity == 1 && AppApplication.isFlagEnabled) {
            startFullScreenVideo();
        } else if (toMainActivity == 1 && DailyTaskRecords.isDoneToday(33)) {
            startFullScreenVideo();
        } else {
            RewardTipsDialog dialog = RewardTipsDialog.newInstance();
            dialog.setCallback(new ActionCallback() {
                @Override
                public void onDone() {
                    startFullScreenVideo();
                }
            });
            dialog.showWithType(getChildFragmentManager(), "showTipsDialog", 5);
        }
    }

    /**
     * A second call while a countdown runs does nothing. Otherwise any old timer is cleared before
     * timing is set and a new 15 s countdown with a 1 s tick starts.
     */
    private void startTimeout() {
        if (timing) return;
        cancelTimeout();
        timing = true;
        LogUtil.logError(TAG, "conn startTimeOut");
        timeoutTimer = new CountDownTimer(15000L, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            // When scanning found nothing and no final list exists, the text shows 0. Otherwise it
            // shows the size of the live-scan list, not the final list.
            @Override
            public void onFinish() {
                if (connectedDevices == null && foundDevices != null && foundDevices.isEmpty()) {
                    updateScanCount(null);
                } else {
                    updateScanCount(foundDevices);
                }
                // cancelTimeout also resets timing and nulls the timer, so a later scan can start
                // a new countdown.
                timing = false;
                cancelTimeout();
            }
        };
        timeoutTimer.start();
    }

    /**
     * A null or empty list shows 0.
     */
    private void updateScanCount(List<DeviceInfo> devices) {
        if (isActivityGone()) return;
        int count = 0;
        if (devices != null && !devices.isEmpty()) {
            count = devices.size();
        }
        if (scanDeviceText != null) {
            scanDeviceText.setText(Html.fromHtml(getString(R.string.wifi_scan_device, count)));
        }
    }

    /**
     * Resets the counter and replaces foundDevices with a new list, so a restart does not carry
     * over devices from an earlier scan.
     */
    private void startScan() {
        scannedCount = 0;
        foundDevices = new ArrayList<>();
        scanDeviceText.setText(Html.fromHtml(getString(R.string.wifi_scan_device, scannedCount)));
        playWifiAnimation();
        startTimeout();

        // The video flow starts 3 s after the scan begins, independent of scan progress.
        // showPermissionTips checks the activity itself because the fragment may be gone by then.
        MainThreadPoster.postDelayed(new BaseRunnable() {
            @Override
            public void run() {
                showPermissionTips();
            }
        }, 3000L);

        if (scanManager != null) {
            scanManager.startScan(activity, new DeviceScanResult() {
                @Override
                public void deviceScanResult(List<DeviceInfo> devices) {
                    // Stores the final list that showScanComplete and the connected-devices button
                    // read.
                    connectedDevices = devices;
                    updateScanCount(connectedDevices);
                }

                @Override
                public void deviceScanning(DeviceInfo deviceInfo) {
                    if (isActivityGone()) return;
                    scannedCount++;
                    if (scanDeviceText != null) {
                        scanDeviceText.setText(Html.fromHtml(getString(R.string.wifi_scan_device, scannedCount)));
                    }
                    foundDevices.add(deviceInfo);
                    refreshDeviceList();
                }
            });
        }
    }

    /**
     * With the flag set, the container is made INVISIBLE, so it keeps its layout space. Otherwise
     * the feed presenter is created once and reused on later calls.
     */
    private void loadBannerAd() {
        if (adContainer == null) return;
        if (AppApplication.isFlagEnabled) {
            adContainer.setVisibility(View.INVISIBLE);
        } else {
            if (adBanner == null) {
                adBanner = new FeedAdPresenter(activity, AdCodeIdUtils.getRewardAdCodeFallback(), 1);
            }
            adBanner.showFeedAd(adContainer, activity, "WiFi防蹭网");
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back_iv) {
            if (activity != null) {
                activity.onBackPressed();
            }
        } else if (id == R.id.seeConnDeviceTv) {
            // The device list screen opens only when a non-empty final result exists. The list is
            // passed as JSON under the DeviceInfos extra.
            if (connectedDevices == null || connectedDevices.isEmpty()) {
                return;
            }

            Intent intent = new Intent(activity, WifiConnDeviceActivity.class);
            Gson gson = new Gson();
            intent.putExtra("DeviceInfos", gson.toJson(connectedDevices));
            startActivity(intent);
        } else if (id == R.id.cengNetClassTv) {
            Intent intent = new Intent(activity, WebViewActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("Url", AppConfigManager.config.getCourse_url());
            bundle.putString("Title", "防蹭网教程");
            bundle.putString("Task", "H5");
            bundle.putBoolean("isShowClose", false);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    /**
     * The 1036 check matches the position that startFullScreenVideo passes, so close events from
     * other placements are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onContinueEvent(CloseFullScreenVideoEvent event) {
        if (event != null && event.getPosition() == 1036) {
            showScanComplete();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AnalyticsHelper.getInstance().trackEventWithUserType(AppApplication.getContext(), "count_fcw");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The activity is captured here, before initViews, because the views, adapter and scan
        // callbacks all use it.
        activity = getActivity();
        // Checking first avoids a second registration when the view is recreated while the
        // fragment instance survives.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        View rootView = inflater.inflate(R.layout.activity_wifi_ceng_net, container, false);
        initViews(rootView);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Stops a pending countdown so its onFinish cannot touch views after destruction.
        cancelTimeout();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("android:support:fragments", null);
    }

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

    /**
     * True only after the scan-complete view has been shown.
     */
    public boolean isFinished() {
        return finished;
    }

    @Override
    public void onLazyLoad() {
        super.onLazyLoad();
    }
}
