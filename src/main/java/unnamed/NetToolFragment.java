/*
 * Screen that scans the current Wi-Fi network for connected devices, lists each one as it is
 * found, and then switches to a summary of the device count. Creating the view starts the scan at
 * once, plays an animation and starts a 15-second timer. Whichever comes first, the scan's final
 * result or the timer, calls updateDeviceCount, which replaces the scanning layout with the
 * finished one. Devices reported during the scan go to scannedDevices and the final list goes to
 * resultDevices; the summary prefers resultDevices. Callbacks check isUnavailable first, so they
 * skip view work once the host is gone.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.google.gson.Gson;
import com.gyf.immersionbar.ImmersionBar;
import com.garrilix.AppApplication;
import com.garrilix.base.BaseFragment;
import com.garrilix.base.XLinearLayoutManager;
import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.DeviceInfo;
import com.garrilix.wifi.utils.AnalyticsHelper;
import com.garrilix.wifi.utils.LogUtil;
import com.garrilix.wifi.utils.WifiUtils;
import com.garrilix.wifi.v.sample.WifiConnDeviceActivity;
import com.garrilix.wifi.v.sample.device.DeviceScanManager;
import com.garrilix.wifi.v.sample.device.DeviceScanResult;
import com.garrilix.wifi.web.WebViewActivity;

import java.util.ArrayList;
import java.util.List;

public class NetToolFragment extends BaseFragment implements View.OnClickListener {

    private LottieAnimationView wifiAnimView;
    private RecyclerView deviceRecyclerView;
    private View scanLayout;
    /**
     * Number of devices reported one by one during the current scan; reset to 0 when a scan
     * starts.
     */
    private int scanCount;
    private DeviceScanManager scanManager;
    private TextView scanDeviceText;
    private BaseRecyclerAdapter<DeviceInfo> deviceAdapter;
    /**
     * Devices in the order the scan reported them, as shown in the live list.
     */
    private List<DeviceInfo> scannedDevices;
    /**
     * The scanner's final list; it stays null until that result arrives.
     */
    private List<DeviceInfo> resultDevices;
    private View scanFinishLayout;
    private TextView courseText, connDeviceText, wifiNameText, seeConnDeviceText;
    private CountDownTimer timeOutTimer;
    /**
     * True while the timeout timer is running; it stops a second timer from being started.
     */
    private boolean isTimingOut;
    private Activity activity;
    private String logTag = "ToolCengNetFragment";


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Records an analytics event each time the fragment is created.
        AnalyticsHelper.getInstance().trackEventWithUserType(AppApplication.getContext(), "count_fcw");
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The activity is cached because the layout manager, adapter, scan and intents all need
        // it, and isUnavailable checks it.
        activity = getActivity();
        View view = inflater.inflate(R.layout.activity_wifi_ceng_net_tool, container, false);
        initViews(view);
        return view;
    }


    /**
     * A null or empty list shows 0 devices. After updating the scanning text, the method moves the
     * screen to the finished view through refreshConnectionInfo.
     */
    private void updateDeviceCount(List<DeviceInfo> deviceInfos) {
        if (isUnavailable()) {
            return;
        }
        int deviceSize = 0;
        if (deviceInfos != null && !deviceInfos.isEmpty()) {
            deviceSize = deviceInfos.size();
        }
        if (scanDeviceText != null) {
            scanDeviceText.setText(Html.fromHtml(getString(R.string.wifi_scan_device, deviceSize)));
        }
        refreshConnectionInfo();
    }


    private void initViews(View view) {
        ImageView backImg = view.findViewById(R.id.back_iv);
        scanLayout = view.findViewById(R.id.scanLay);
        scanFinishLayout = view.findViewById(R.id.scanFinishLay);
        wifiAnimView = view.findViewById(R.id.wifiCengLav);
        scanDeviceText = view.findViewById(R.id.scanDeviceText);
        courseText = view.findViewById(R.id.cengNetClassTv);
        connDeviceText = view.findViewById(R.id.connDeviceTv);
        wifiNameText = view.findViewById(R.id.wifiNameTv);
        seeConnDeviceText = view.findViewById(R.id.seeConnDeviceTv);
        deviceRecyclerView = view.findViewById(R.id.recyclerView);
        deviceRecyclerView.setLayoutManager(new XLinearLayoutManager(activity));

        seeConnDeviceText.setOnClickListener(this);
        courseText.setOnClickListener(this);
        backImg.setOnClickListener(this);

        scanManager = new DeviceScanManager();
        // Scanning starts as soon as the views are found, before onCreateView has returned the
        // view.
        startScanning();
    }


    private boolean isUnavailable() {
        // Treats the screen as gone when the activity is missing, finishing or destroyed, or when
        // the fragment is not added or is detached. Late scan and timer callbacks then skip their
        // view updates.
        return activity == null || activity.isFinishing() || activity.isDestroyed() || !isAdded() || isDetached();
    }


    private void cancelTimeOut() {
        LogUtil.logError(logTag, "conn cancelTimerOut");
        // Clears the flag before cancelling so startTimeOut can start a new timer afterwards.
        // Setting the field to null lets the next call create a fresh CountDownTimer.
        isTimingOut = false;
        if (timeOutTimer != null) {
            timeOutTimer.cancel();
            timeOutTimer = null;
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the timer so onFinish cannot run against views after the fragment is destroyed.
        cancelTimeOut();
    }


    private void refreshDeviceList() {
        if (deviceAdapter == null) {
            // The adapter is built once, when the first device is found, and reused. Later calls
            // only replace its data.
            deviceAdapter = new BaseRecyclerAdapter<DeviceInfo>(activity, R.layout.item_wifi_scan) {
                @Override
                public void convert(ViewHolder holder, DeviceInfo item, int pos) {
                    // A device with an empty name or the unknown-device name gets a numbered
                    // placeholder, numbered as position plus one, so row 0 shows 1.
                    holder.setText2(R.id.nameTv, (!TextUtils.isEmpty(item.mDeviceName) && !"未知设备".equals(item.mDeviceName)) ?
                            item.mDeviceName : "在线设备" + (pos + 1));
                    holder.setText2(R.id.wifiNameTv, item.mIp);
                }
            };
            deviceRecyclerView.setAdapter(deviceAdapter);
        }
        deviceAdapter.setData(scannedDevices);
        // This runs only after a device has been added, so the index is at least 0. Scrolling
        // keeps the newest device visible.
        deviceRecyclerView.smoothScrollToPosition(scannedDevices.size() - 1);
    }

    private void startTimeOut() {
        // A second call while a timer is running is ignored, so restarting a scan does not push
        // back the deadline.
        if (isTimingOut) {
            return;
        }
        cancelTimeOut();
        isTimingOut = true;
        LogUtil.logError(logTag, "conn startTimeOut");
        // Runs for 15,000 ms with 1-second ticks. The ticks do nothing; only onFinish matters.
        timeOutTimer = new CountDownTimer(15 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                // If there is no final result and nothing was reported during the scan, null is
                // passed and the screen shows 0 devices. Otherwise the devices reported during the
                // scan are counted.
                if (resultDevices == null && scannedDevices != null && scannedDevices.isEmpty()) {
                    updateDeviceCount(null);
                } else {
                    updateDeviceCount(scannedDevices);
                }
                isTimingOut = false;
                cancelTimeOut();
            }
        };
        timeOutTimer.start();

    }


    private void refreshConnectionInfo() {

        if (isUnavailable()) {
            return;
        }

        // The course link appears only when the config provides a URL, and this method never hides
        // it again.
        if (courseText != null && !TextUtils.isEmpty(AppConfigManager.config.getCourse_url())) {
            courseText.setVisibility(View.VISIBLE);
        }

        if (scanLayout != null) {
            scanLayout.setVisibility(View.GONE);
        }

        if (scanFinishLayout != null) {
            scanFinishLayout.setVisibility(View.VISIBLE);
        }
        int deviceNum = 0;
        // A final result of 5 devices shows 5. If the final list is null or empty, the number of
        // devices reported during the scan is used instead, for example 3.
        if (resultDevices != null && !resultDevices.isEmpty()) {
            deviceNum = resultDevices.size();
        }
        if (deviceNum == 0) {
            if (scannedDevices != null) {
                deviceNum = scannedDevices.size();
            }
        }
        wifiNameText.setText(WifiUtils.getCurrentSsid());
        connDeviceText.setText(Html.fromHtml(getString(R.string.wifi_conn_device, deviceNum)));
    }

    private void startScanning() {
        // Resets the count and the live list so a restart begins from zero; resultDevices is left
        // unchanged.
        scanCount = 0;
        scannedDevices = new ArrayList<>();
        scanDeviceText.setText(Html.fromHtml(getString(R.string.wifi_scan_device, scanCount)));
        startScanAnimation();
        startTimeOut();
        if (scanManager != null) {
            // Without a scan manager no scan runs, but the timeout still moves the screen to the
            // finished view after 15 seconds.
            scanManager.startScan(activity, new DeviceScanResult() {
                @Override
                public void deviceScanResult(List<DeviceInfo> deviceInfos) {
                    // The final list replaces resultDevices, and it is what the device-list screen
                    // receives on tap.
                    resultDevices = deviceInfos;
                    updateDeviceCount(deviceInfos);
                }

                @Override
                public void deviceScanning(DeviceInfo deviceInfo) {
                    if (isUnavailable()) {
                        return;
                    }
                    // The counter and the list grow together, so within one scan scanCount equals
                    // scannedDevices.size().
                    scanCount++;
                    if (scanDeviceText != null) {
                        scanDeviceText.setText(Html.fromHtml(getString(R.string.wifi_scan_device, scanCount)));
                    }
                    scannedDevices.add(deviceInfo);
                    refreshDeviceList();
                }
            });
        }
    }//开始扫描


    private void startScanAnimation() {
        if (wifiAnimView != null) {
            wifiAnimView.setVisibility(View.VISIBLE);
            wifiAnimView.useHardwareAcceleration(true);
            wifiAnimView.setImageAssetsFolder("wifi_ceng");
            wifiAnimView.setAnimation("wifi_ceng.json");
            wifiAnimView.playAnimation();
        }
    }//扫描动画


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.seeConnDeviceTv:
                // Taps are ignored until the scan's final result holds at least one device. The
                // list then goes to the next screen as a JSON string extra named DeviceInfos.
                if (resultDevices == null || resultDevices.isEmpty()) {
                    return;
                }
                Intent scanIntent = new Intent(activity, WifiConnDeviceActivity.class);
                scanIntent.putExtra("DeviceInfos", new Gson().toJson(resultDevices));
                startActivity(scanIntent);
                break;
            case R.id.back_iv:
                if (activity != null) {
                    activity.onBackPressed();
                }
                break;
            case R.id.cengNetClassTv:
                // Opens the course page in the in-app web view with a fixed title, using the same
                // config URL that made the link visible.
                Intent intent = new Intent(activity, WebViewActivity.class);
                Bundle b = new Bundle();
                b.putString("Url", AppConfigManager.config.getCourse_url());
                b.putString("Title", "防蹭网教程");
                b.putString("Task", "H5");
                b.putBoolean("isShowClose", false);
                intent.putExtras(b);
                startActivity(intent);
                break;
        }
    }


    @Override
    public void initImmersionBar() {
        // Sets white status and navigation bars with dark font and dark icons turned off, and lays
        // content out to fit the system windows.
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


}
