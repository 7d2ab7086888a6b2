/*
 * Runs a two-phase network speed test screen. A start or retry tap checks connectivity, then a
 * one-second delayed task fills the latency labels and starts a multi-threaded download test. That
 * test's finish saves the result and launches an upload test, and the upload finish switches to
 * the results layout. Every tester callback goes through the same path: speed scaled, formatted,
 * optionally converted to bits by the chosen unit, then written to the labels and both arc gauges.
 * The speedTester field always holds the current phase's tester so destroy can cancel it, while
 * the chosen unit and the last download result persist through Hawk.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.garrilix.base.BaseFragment;
import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.EventTipsFinish;
import com.garrilix.wifi.utils.AnalyticsHelper;
import com.garrilix.wifi.utils.AppUtils;
import com.garrilix.wifi.utils.LogUtil;
import com.garrilix.wifi.utils.NetworkChangeHelper;
import com.garrilix.wifi.utils.NetworkUtils;
import com.garrilix.wifi.utils.NumberUtils;
import com.garrilix.wifi.utils.ToastUtils;
import com.garrilix.wifi.utils.UserUtils;
import com.garrilix.wifi.utils.WifiUtils;
import com.garrilix.wifi.view.ArcProgressBar;
import com.orhanobut.hawk.Hawk;
import com.tools.speedlib.SpeedTester;

import org.greenrobot.eventbus.EventBus;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class SpeedTestFragment extends BaseFragment implements View.OnClickListener, ProgressCallback {
    /**
     * Set from the "hideBack" argument in onCreateView and read once in initViews, so it must be
     * assigned before initViews runs.
     */
    private boolean hideBack;
    private TextView startBtn, unitKbText, unitMbText, unitMbpsText;
    private TextView netDelayText, doneNetDelayText, wifiNameText, nameText, cesuTipsText;
    private TextView downloadSpeedText, uploadSpeedText, doneDownloadText, doneUploadText;
    private TextView progressTipsText, testAgainText, netSpeedText;
    private TextView tipsText, daikuanText;
    private LinearLayout backLayout;
    /**
     * Holds the tester of the phase in progress; startUploadTest replaces the download tester with
     * the upload one, so stopSpeedTest cancels whichever is running. Null until the first test
     * starts.
     */
    private SpeedTester speedTester;
    /**
     * Both gauges always receive the same value from updateProgress, which is in whole megabits
     * per second, against a maximum of 600 set in initViews.
     */
    private ArcProgressBar dashboardView, dashboardView1;
    private Context context;
    private RelativeLayout testLayout, doneLayout;
    private Activity activity;
    private SpeedRemainDialog remainDialog;
    /**
     * 1 converts formatter output to bits with Mbps/Kbps labels; 2 and 3 both show the formatter
     * output unchanged, so they differ only in which label is highlighted. Only switchUnit writes
     * it.
     */
    private int unitType = 1;
    private NetworkChangeHelper netChangeHelper;
    private SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault());
    /**
     * Used only by the logging in showBandwidth.
     */
    private String TAG = "JLNetSpeedFragment";

    /**
     * True when there is no host activity, it is finishing or destroyed, or the fragment is not
     * attached; posted work checks this because it can run after the user has left the screen.
     */
    private boolean isActivityGone() {
        return activity == null || activity.isFinishing() || activity.isDestroyed() || !isAdded() || isDetached();
    }

    /**
     * Only dashboardView is null-checked; dashboardView1 is found alongside it in initViews, so
     * both are set or neither is.
     */
    private void updateProgress(long progress) {
        if (dashboardView != null) {
            // The arithmetic is done in long and truncates before becoming a float: 3,000,000 B/s
            // gives 24,000,000 / 1024 = 23437, then / 1024 = 22, shown as 22.0. Any value below
            // 131,072 B/s shows 0.
            float speed = progress * 8 / 1024 / 1024;
            dashboardView.setProgress(speed);
            dashboardView1.setProgress(speed);
        }
    }

    /**
     * Returns silently before initViews has run. Each call posts EventTipsFinish on the default
     * bus, whatever the text.
     */
    private void showTips(String tips) {
        if (tipsText == null) {
            return;
        }
        tipsText.setVisibility(View.VISIBLE);
        tipsText.setText(tips);

        EventBus.getDefault().post(new EventTipsFinish());
    }

    /**
     * Cancels the current phase's tester; does nothing before the first test.
     */
    private void stopSpeedTest() {
        if (speedTester != null) {
            speedTester.cancel();
        }
    }

    /**
     * Highlights the chosen label with the accent color and background, clears the other two, and
     * records the type. Values other than 1 to 3 change nothing. Labels already on screen are not
     * reformatted; the new unit applies from the next tester callback.
     */
    private void switchUnit(int unitType) {
        switch (unitType) {
            case 1: {
                unitKbText.setTextColor(Color.parseColor("#ffffff"));
                unitKbText.setBackground(null);

                unitMbText.setTextColor(Color.parseColor("#ffffff"));
                unitMbText.setBackground(null);

                unitMbpsText.setTextColor(Color.parseColor("#0BD79B"));
                unitMbpsText.setBackgroundResource(R.mipmap.yjcs_btn_cldw);

                this.unitType = 1;
                break;
            }
            case 2: {
                unitKbText.setTextColor(Color.parseColor("#ffffff"));
                unitKbText.setBackground(null);

                unitMbpsText.setTextColor(Color.parseColor("#ffffff"));
                unitMbpsText.setBackground(null);

                unitMbText.setTextColor(Color.parseColor("#0BD79B"));
                unitMbText.setBackgroundResource(R.mipmap.yjcs_btn_cldw);

                this.unitType = 2;
                break;
            }
            case 3: {
                unitMbpsText.setTextColor(Color.parseColor("#ffffff"));
                unitMbpsText.setBackground(null);

                unitMbText.setTextColor(Color.parseColor("#ffffff"));
                unitMbText.setBackground(null);

                unitKbText.setTextColor(Color.parseColor("#0BD79B"));
                unitKbText.setBackgroundResource(R.mipmap.yjcs_btn_cldw);

                this.unitType = 3;
                break;
            }
        }
    }

    /**
     * Acts only for VIP users and only while the Hawk flag is not true. A single dialog instance
     * is kept, and it is not shown again while it reports being shown, which prevents stacked
     * duplicates on repeated network-ready events.
     */
    private void showRemainDialog() {
        if (isActivityGone()) {
            return;
        }
        if (UserUtils.isVip()) {
            boolean alreadyShown = Hawk.get("KEY_NET_SPEED_REMAIN", Boolean.FALSE);
            if (alreadyShown) {
                return;
            }
            if (remainDialog == null) {
                remainDialog = SpeedRemainDialog.newInstance();
                remainDialog.show(getFragmentManager(), "SpeedRemainDialog");
            } else if (!remainDialog.isShown()) {
                remainDialog.show(getFragmentManager(), "SpeedRemainDialog");
            }
        }
    }

    /**
     * Stores the value and unit exactly as displayed, so the stored unit depends on unitType at
     * finish time, e.g. "20.0" with "Mbps" or "2.5" with "MB/s". Only the download phase calls
     * this, so the saved speed is always the download result.
     */
    private void saveSpeed(String netSpeed, String unit) {
        Hawk.put("KEY_NET_SPEED", netSpeed);
        Hawk.put("KEY_NET_SPEED_UNIT", unit);
        // The update time holds month-day and 24-hour time only, with no year. The format uses the
        // device locale.
        String updateDate = dateFormat.format(new Date());
        Hawk.put("KEY_NET_SPEED_UPDATE_TIME", updateDate);
        LogUtil.logError("SpeedManager", "speed = " + netSpeed + " updateDate = " + updateDate);
    }

    /**
     * With no network both labels are cleared, and on Wi-Fi both show the Wi-Fi name. Otherwise
     * the operator code is compared against three fixed code lists, each mapping to a carrier
     * label. A code in no list leaves both labels empty; because equals is called on the literals,
     * a null code also gives empty labels.
     */
    private void updateNetType() {
        NetworkUtils.NetworkType networkType = NetworkUtils.getNetworkType();
        String wifiName = "";
        if (networkType == NetworkUtils.NetworkType.NETWORK_NO) {
            wifiNameText.setText("");
            nameText.setText("");
        } else if (networkType == NetworkUtils.NetworkType.NETWORK_WIFI) {
            nameText.setText(WifiUtils.getWifiName());
            wifiNameText.setText(WifiUtils.getWifiName());
        } else {
            // mobile network: show the carrier name
            String netType = AppUtils.getOperatorCode(context);
            LogUtil.logError("SpeedManager", "netType = " + netType);
            if ("46000".equals(netType) || "46002".equals(netType) || "46007".equals(netType) || "46004".equals(netType)) {
                //中国移动
                wifiName = "中国移动";
            } else if ("46001".equals(netType) || "46006".equals(netType) || "46009".equals(netType)) {
                //中国联通
                wifiName = "中国联通";
            } else if ("46003".equals(netType) || "46011".equals(netType) || "46005".equals(netType)) {
                //中国电信
                wifiName = "中国电信";
            }
            wifiNameText.setText(wifiName);
            nameText.setText(wifiName);
            if (NetworkUtils.getNetworkType() != NetworkUtils.NetworkType.NETWORK_5G
                    && NetworkUtils.getNetworkType() != NetworkUtils.NetworkType.NETWORK_4G) {
                NetworkUtils.getNetworkType();
            }
        }
    }

    /**
     * The runnable runs 1000 ms after posting and re-checks isActivityGone, because the fragment
     * may be gone by then. It writes the latency text to three labels, then builds the download
     * tester and stores it in speedTester before starting it. The tester uses 60 threads and a 5
     * second timeout.
     */
    private void startDelayTest() {
        MainThreadPoster.postDelayed(new BaseRunnable() {
            @Override
            public void run() {
                if (isActivityGone()) {
                    return;
                }
                int delay = 60 + (int) (Math.random() * 70);
                String delayText = delay + "ms";
                netDelayText.setText(delayText);
                doneNetDelayText.setText(delayText);
                progressTipsText.setText(delayText);
                showTips("正在测试下载速度");
                cesuTipsText.setVisibility(View.VISIBLE);
                SpeedTester.Builder builder = new SpeedTester.Builder();
                builder.setCallback(new SpeedCallback() {
                    @Override
                    public void onProgress(long downSpeed, long upSpeed) {
                        // The callbacks guard against a finishing or destroyed activity and
                        // against missing views instead of calling isActivityGone.
                        if (activity.isFinishing() || activity.isDestroyed() || downloadSpeedText == null || netSpeedText == null || progressTipsText == null) {
                            return;
                        }
                        // the measured speed is shown scaled by 3
                        long downloadProgress = 3 * downSpeed;
                        updateProgress(downloadProgress);
                        // The formatter result is used as a pair: index 0 is the numeric text and
                        // index 1 is the unit text.
                        String[] strings = SpeedFormatter.formatSpeed(downloadProgress);
                        if (unitType == 1) {
                            // Worked example: {"2.5", "MB/s"} becomes 20.0 and "Mbps", displayed
                            // as "20.0Mbps". "KB/s" maps to "Kbps", and any other unit text keeps
                            // the "Mbps" label.
                            float speed = 8 * NumberUtils.toFloat(strings[0]);
                            String unit = "Mbps";
                            if ("MB/s".equals(strings[1])) {
                                unit = "Mbps";
                            } else if ("KB/s".equals(strings[1])) {
                                unit = "Kbps";
                            }
                            // The net_speed string resource takes the number and unit as two
                            // arguments and is rendered as HTML.
                            netSpeedText.setText(Html.fromHtml(getString(R.string.net_speed, speed
                                    + "", unit)));
                            downloadSpeedText.setText(speed + unit);
                            doneDownloadText.setText(speed + unit);
                            progressTipsText.setText(speed + "\n" + unit);
                        } else {
                            netSpeedText.setText(Html.fromHtml(getString(R.string.net_speed, strings[0]
                                    , strings[1])));
                            downloadSpeedText.setText(strings[0] + strings[1]);
                            doneDownloadText.setText(strings[0] + strings[1]);
                            progressTipsText.setText(strings[0] + "\n" + strings[1]);
                        }
                        // The bandwidth label uses the same scaled bytes-per-second value as the
                        // gauges.
                        showBandwidth(downloadProgress);

                        LogUtil.logError("SpeedManager", "downSpeed = "
                                + downSpeed + "upSpeed = " + upSpeed);
                    }

                    @Override
                    public void onFinish(long downSpeed, long upSpeed) {
                        if (activity.isFinishing() || activity.isDestroyed() || downloadSpeedText == null || netSpeedText == null || progressTipsText == null) {
                            return;
                        }
                        long finalDownSpeed = 3 * downSpeed;
                        updateProgress(finalDownSpeed);
                        String[] strings = SpeedFormatter.formatSpeed(finalDownSpeed);
                        if (unitType == 1) {
                            float speed = 8 * NumberUtils.toFloat(strings[0]);
                            String unit = "Mbps";
                            if ("MB/s".equals(strings[1])) {
                                unit = "Mbps";
                            } else if ("KB/s".equals(strings[1])) {
                                unit = "Kbps";
                            }
                            netSpeedText.setText(Html.fromHtml(getString(R.string.net_speed, speed
                                    + "", unit)));
                            downloadSpeedText.setText(speed + unit);
                            doneDownloadText.setText(speed + unit);
                            progressTipsText.setText(speed + "\n" + unit);
                            // The float is saved through string concatenation, so it keeps the
                            // float's text form, e.g. "20.0".
                            saveSpeed(speed + "", unit);
                        } else {
                            netSpeedText.setText(Html.fromHtml(getString(R.string.net_speed, strings[0]
                                    , strings[1])));
                            downloadSpeedText.setText(strings[0] + strings[1]);
                            doneDownloadText.setText(strings[0] + strings[1]);
                            progressTipsText.setText(strings[0] + "\n" + strings[1]);
                            saveSpeed(strings[0], strings[1]);
                        }
                        // Called before showBandwidth. The upload setup cancels this download
                        // tester from inside its own finish callback and then replaces the
                        // speedTester field.
                        startUploadTest();
                        showBandwidth(finalDownSpeed);
                        LogUtil.logError("SpeedManager", "finalDownSpeed = "
                                + downSpeed + "finalUpSpeed = " + upSpeed);
                    }
                });
                builder.setThreads(60);
                builder.setUrl(ApiConfig.getBaseUrl() + "speed/download?size=1048576");
                builder.setTimeout(5 * 1000L);
                speedTester = builder.build();
                speedTester.start();
            }
        }, 1000L);
    }

    /**
     * Finds the views and configures the gauges. It shows the test layout, hides the done layout
     * and wires the click listeners. It then applies the saved unit, fills the network label,
     * zeroes the gauges and registers a new network helper. It needs activity and context to be
     * set first.
     */
    private void initViews(View view) {
        if (view == null) {
            return;
        }
        tipsText = view.findViewById(R.id.tips);
        unitKbText = view.findViewById(R.id.unit_kb);
        unitMbText = view.findViewById(R.id.unit_mb);
        unitMbpsText = view.findViewById(R.id.unit_mbps);
        startBtn = view.findViewById(R.id.start_btn);
        cesuTipsText = view.findViewById(R.id.cesu_tips);
        progressTipsText = view.findViewById(R.id.progressBar_tips);
        final TextView doneTipsText = view.findViewById(R.id.done_tips);
        testAgainText = view.findViewById(R.id.test_again);
        netDelayText = view.findViewById(R.id.net_delay);
        doneNetDelayText = view.findViewById(R.id.done_net_delay);
        wifiNameText = view.findViewById(R.id.wifi_name);
        nameText = view.findViewById(R.id.name);
        downloadSpeedText = view.findViewById(R.id.download_speed);
        uploadSpeedText = view.findViewById(R.id.upload_speed);
        doneDownloadText = view.findViewById(R.id.done_download_speed);
        doneUploadText = view.findViewById(R.id.done_upload_speed);
        backLayout = view.findViewById(R.id.back);
        daikuanText = view.findViewById(R.id.daikuan);
        netSpeedText = view.findViewById(R.id.net_speed);
        dashboardView1 = view.findViewById(R.id.dashboard_view_1);
        dashboardView = view.findViewById(R.id.dashboard_view);
        // Both gauges share the 600 maximum and the color; only dashboardView1 gets the stroke
        // width of 3.
        dashboardView1.setMaxProgress(600);
        dashboardView.setMaxProgress(600);
        dashboardView1.setProgressColor(Color.parseColor("#FFEE1D"));
        dashboardView.setProgressColor(Color.parseColor("#FFEE1D"));
        dashboardView1.setStrokeWidth(3);
        testLayout = view.findViewById(R.id.testLay);
        testLayout.setVisibility(View.VISIBLE);
        doneLayout = view.findViewById(R.id.doneLay);
        doneLayout.setVisibility(View.GONE);
        RelativeLayout preTestLay = view.findViewById(R.id.preTestLay);
        backLayout.setOnClickListener(this);
        startBtn.setOnClickListener(this);
        testAgainText.setOnClickListener(this);
        unitKbText.setOnClickListener(this);
        unitMbText.setOnClickListener(this);
        unitMbpsText.setOnClickListener(this);
        if (hideBack) {
            backLayout.setVisibility(View.GONE);
        }
        // Restores the unit chosen in onClick, defaulting to 1 (Mbps) when none is saved.
        switchUnit(Hawk.get("KEY_NET_SPEED_UNIT_TYPE", 1));
        updateNetType();
        updateProgress(0);

        // The previous helper is unregistered first, so a recreated view does not leave two
        // helpers delivering callbacks to this fragment.
        if (netChangeHelper != null) {
            netChangeHelper.unregister();
        }
        netChangeHelper = new NetworkChangeHelper(activity, this);
    }

    /**
     * Requires speedTester to be non-null; it is called only from the download finish callback,
     * after the field was set. Its callbacks update only the upload labels and the gauges. They
     * neither save nor call showBandwidth, so the bandwidth label keeps the download value.
     */
    private void startUploadTest() {
        speedTester.cancel();
        showTips("正在测试上传速度");
        SpeedTester.Builder builder = new SpeedTester.Builder();
        builder.setCallback(new SpeedCallback() {
            @Override
            public void onProgress(long downSpeed, long upSpeed) {
                if (activity.isFinishing() || activity.isDestroyed() || uploadSpeedText == null || progressTipsText == null) {
                    return;
                }
                long updateProgress = 3 * upSpeed;
                updateProgress(updateProgress);
                String[] strings = SpeedFormatter.formatSpeed(updateProgress);
                if (unitType == 1) {
                    float speed = 8 * NumberUtils.toFloat(strings[0]);
                    String unit = "Mbps";
                    if ("MB/s".equals(strings[1])) {
                        unit = "Mbps";
                    } else if ("KB/s".equals(strings[1])) {
                        unit = "Kbps";
                    }
                    uploadSpeedText.setText(speed
                            + unit);
                    doneUploadText.setText(speed
                            + unit);
                    progressTipsText.setText(speed
                            + "\n" + unit);
                } else {
                    uploadSpeedText.setText(strings[0] + strings[1]);
                    doneUploadText.setText(strings[0] + strings[1]);
                    progressTipsText.setText(strings[0] + "\n" + strings[1]);
                }
                LogUtil.logError("SpeedManager", "downSpeed = "
                        + downSpeed + "upSpeed = " + upSpeed);
            }

            @Override
            public void onFinish(long downSpeed, long upSpeed) {
                // The guard also covers the layouts, because showDone switches them at the end of
                // this callback.
                if (activity.isFinishing() || activity.isDestroyed() || uploadSpeedText == null || testLayout == null || doneLayout == null || progressTipsText == null) {
                    return;
                }
                long finalUpSpeed = 3 * upSpeed;
                updateProgress(finalUpSpeed);
                String[] strings = SpeedFormatter.formatSpeed(finalUpSpeed);
                if (unitType == 1) {
                    float speed = 8 * NumberUtils.toFloat(strings[0]);
                    String unit = "Mbps";
                    if ("MB/s".equals(strings[1])) {
                        unit = "Mbps";
                    } else if ("KB/s".equals(strings[1])) {
                        unit = "Kbps";
                    }
                    uploadSpeedText.setText(speed
                            + unit);
                    doneUploadText.setText(speed
                            + unit);
                    progressTipsText.setText(speed
                            + "\n" + unit);
                } else {
                    uploadSpeedText.setText(strings[0] + strings[1]);
                    doneUploadText.setText(strings[0] + strings[1]);
                    progressTipsText.setText(strings[0] + "\n" + strings[1]);
                }
                // The final tip is shown before showDone swaps to the results layout.
                showTips("网络测速完成");
                showDone();
                LogUtil.logError("SpeedManager", "finalDownSpeed = "
                        + downSpeed + "finalUpSpeed = " + upSpeed);
            }
        });
        builder.setThreads(60);
        builder.setUrl(ApiConfig.getBaseUrl() + "speed/upload");
        // The upload phase uses a 3 second timeout, shorter than the 5 seconds used for download.
        // It uses the same thread count.
        builder.setTimeout(3 * 1000L);
        speedTester = builder.build();
        speedTester.start();
    }


    /**
     * The int cast follows long division by 1,048,576: 3,145,728 B/s gives 25,165,824 / 1,048,576
     * = 24, so the label shows 24.
     */
    private void showBandwidth(long speed) {
        if (daikuanText != null) {
            // 字节转换成Mbps
            int tempSpeed = (int) (speed * 8 / (1024 * 1024));
            String tips = "相当于" + tempSpeed + "M宽带";
            daikuanText.setText(tips);
            LogUtil.logError(TAG, "setDoneTips  = " + tips);
        }

    }


    /**
     * The start and retry taps both refuse with a toast when there is no network, and both start
     * the sequence through startDelayTest. A unit tap switches the display and persists the choice
     * under the key that initViews reads.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                if (activity != null) {
                    activity.onBackPressed();
                }
                break;
            case R.id.start_btn:
                if (NetworkUtils.getNetworkType() == NetworkUtils.NetworkType.NETWORK_NO) {
                    ToastUtils.showToast("请先链接网络，再测速");
                    return;
                }
                testLayout.setVisibility(View.VISIBLE);
                startBtn.setVisibility(View.GONE);
                cesuTipsText.setVisibility(View.VISIBLE);
                doneLayout.setVisibility(View.GONE);
                showTips("正在检查网络延迟");
                startDelayTest();
                AnalyticsHelper.getInstance().trackEventWithUserType(context, "count_click_cs");
                break;
            case R.id.test_again:
                if (NetworkUtils.getNetworkType() == NetworkUtils.NetworkType.NETWORK_NO) {
                    ToastUtils.showToast("请先链接网络，再测速");
                    return;
                }
                // A retry resets the labels to placeholders and the gauges to zero, because the
                // previous run's values are still on screen.
                netDelayText.setText("--ms");
                progressTipsText.setText("--ms");
                downloadSpeedText.setText("--/s");
                uploadSpeedText.setText("--/s");
                updateProgress(0);
                testLayout.setVisibility(View.VISIBLE);
                doneLayout.setVisibility(View.GONE);
                startBtn.setVisibility(View.GONE);
                cesuTipsText.setVisibility(View.VISIBLE);
                showTips("正在检查网络延迟");
                startDelayTest();
                AnalyticsHelper.getInstance().trackEventWithUserType(context, "count_click_cs");
                break;
            case R.id.unit_mbps:
                switchUnit(1);
                Hawk.put("KEY_NET_SPEED_UNIT_TYPE", 1);
                break;
            case R.id.unit_mb:
                switchUnit(2);
                Hawk.put("KEY_NET_SPEED_UNIT_TYPE", 2);
                break;
            case R.id.unit_kb:
                switchUnit(3);
                Hawk.put("KEY_NET_SPEED_UNIT_TYPE", 3);
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Activity and context are captured before initViews, because the network helper and
        // updateNetType use them. hideBack is also read here for the same reason.
        activity = getActivity();
        context = getContext();
        View view = inflater.inflate(R.layout.activity_net_speed_tool, container, false);
        Bundle args = getArguments();
        if (args != null) {
            boolean hideStatusBar = args.getBoolean("hideBack", false);
            this.hideBack = hideStatusBar;
        }
        // The status bar is configured before the views are built.
        initStatusBar();
        initViews(view);
        return view;
    }

    /**
     * Cancelling the tester keeps its callbacks from updating a destroyed screen; the bus and the
     * network helper are unregistered as well.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        stopSpeedTest();
        EventBus.getDefault().unregister(this);
        if (netChangeHelper != null) {
            netChangeHelper.unregister();
        }
    }

    /**
     * A ProgressCallback method; each call may show the reminder dialog, subject to the checks in
     * showRemainDialog.
     */
    @Override
    public void onNetworkReady() {
        showRemainDialog();
    }

    @Override
    public void onNetworkLost() {

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Overwrites the saved support-fragment state with null, so no child fragment state is
        // stored under that key for restoration after recreation.
        outState.putParcelable("android:support:fragments", null);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
    }

    @Override
    public void initStatusBar() {
        // Sets white status and navigation bars with light icons and makes the layout fit the
        // system windows.
        ImmersionBar bar = ImmersionBar.with(this);
        bar.statusBarDarkFont(false);
        bar.navigationBarDarkIcon(false);
        bar.fitsSystemWindows(true);
        bar.statusBarColor("#ffffff");
        bar.navigationBarColor("#ffffff");
        bar.init();
    }

    /**
     * Only progress values 1 and 3 trigger a refresh; the network label is then refreshed 1500 ms
     * later, and all other values are ignored.
     */
    @Override
    public void onProgress(int progress) {
        if (progress == 1 || progress == 3) {
            MainThreadPoster.postDelayed(new BaseRunnable() {
                @Override
                public void run() {
                    updateNetType();
                }
            }, 1500L);
        }
    }

    /**
     * Called from the upload finish callback. It hides the test layout, the start button and the
     * testing tip, and shows the results layout, doing nothing once the screen is gone.
     */
    public void showDone() {
        if (isActivityGone()) {
            return;
        }
        if (testLayout != null && doneLayout != null && startBtn != null) {
            testLayout.setVisibility(View.GONE);
            startBtn.setVisibility(View.GONE);
            cesuTipsText.setVisibility(View.GONE);
            doneLayout.setVisibility(View.VISIBLE);
        }
    }
}
