/*
 * Runs a network speed test screen: it shows the current connection, produces a latency figure,
 * measures download and then upload speed with SpeedTester, and reports the results on a dashboard
 * and two result panels. A start or retest click, or automatic start for new users, calls
 * testNetDelay, which after one second runs the download test; the download onFinish callback
 * starts the upload test. On its own 4.5 second timer, testNetDelay also calls scheduleFinish,
 * which leads to a full-screen video at position 1032. Only when the CloseFullScreenVideoEvent for
 * that position arrives does the screen switch to the done layout and set testDone. The selected
 * display unit, the last download result and its time are kept in Hawk.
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
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.garrilix.AppApplication;
import com.garrilix.base.BaseFragment;
import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.CloseFullScreenVideoEvent;
import com.garrilix.wifi.bean.EventTipsFinish;
import com.garrilix.wifi.bean.GoldEvent;
import com.garrilix.wifi.bean.TaskContinueEvent;
import com.garrilix.wifi.utils.AnalyticsHelper;
import com.garrilix.wifi.utils.AppUtils;
import com.garrilix.wifi.utils.DailyTaskRecords;
import com.garrilix.wifi.utils.LogUtil;
import com.garrilix.wifi.utils.NetworkChangeHelper;
import com.garrilix.wifi.utils.NetworkUtils;
import com.garrilix.wifi.utils.NumberUtils;
import com.garrilix.wifi.utils.ToastUtils;
import com.garrilix.wifi.utils.WifiUtils;
import com.garrilix.wifi.view.dashboardview.DashboardView;
import com.orhanobut.hawk.Hawk;
import com.tools.speedlib.SpeedTester;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Fragment for the speed test screen; it listens to its own buttons, receives network-change
 * callbacks through ProgressCallback, and is registered on the default EventBus between onCreate
 * and onDestroy.
 */
public class NetSpeedFragment extends BaseFragment implements View.OnClickListener, ProgressCallback {

    private TextView unitKbView;
    private TextView wifiNameView;
    /**
     * Set only when the video-close event switches to the done layout; it is never cleared, so it
     * stays true after a later retest.
     */
    private boolean testDone;
    private TextView tipsView;
    private TextView doneUploadSpeedView;
    private DashboardView dashboardView;
    /**
     * Network-change helper created in initViews with this fragment as its callback; unregistered
     * before being replaced and again in onDestroy.
     */
    private NetworkChangeHelper netStateListener;
    private TextView cesuTipsView;
    private RelativeLayout doneLayout;
    private FrameLayout adContainer;
    private TextView unitMbpsView;
    /**
     * The tester currently running: the download tester first, then the upload tester that
     * replaces it. stopSpeedTest stops whichever one this field holds.
     */
    private SpeedTester speedTester;
    private TextView testAgainView;
    private TextView netSpeedView;
    private TextView doneNetDelayView;
    private FeedAdPresenter adLoader;
    private Context context;
    private LinearLayout backLayout;
    private TextView operatorNameView;
    private TextView uploadSpeedView;
    private TextView doneDownloadSpeedView;
    private TextView unitMbView;
    private TextView bandwidthView;
    private boolean hideBack;
    private TextView startButton;
    private Activity activity;
    private TextView downloadSpeedView;
    private RelativeLayout testLayout;
    private TaskDialogFragment tipsDialog;
    private TextView bandwidthTipsView;
    private TextView netDelayView;
    /**
     * Display unit chosen by the unit buttons: 1, 2 or 3, persisted under KEY_NET_SPEED_UNIT_TYPE.
     * Only 1 has its own formatting in the speed callbacks; 2 and 3 both show the formatter's
     * output unchanged.
     */
    private int unitType = 1;
    private String logTag = "JLNetSpeedFragment";
    private SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault());


    /**
     * Posts two independent delayed tasks: the latency figure and download test after 1 s, and
     * scheduleFinish after 4.5 s. The second task does not wait for either speed test to finish,
     * so the finish flow can begin while a test is still reporting.
     */
    private void testNetDelay() {
        MainThreadPoster.postDelayed(new BaseRunnable() {
            @Override
            public void run() {
                // Posted tasks can run after the fragment is detached or its activity is
                // finishing; this returns before any view is touched.
                if (isUnavailable()) {
                    return;
                }

                // The latency is not measured: it is a random whole number from 60 to 129, because
                // Math.random() * 70 truncates to 0..69. For example, a random value of 0.5 gives
                // 60 + 35 = "95ms".
                String netDelay = (60 + (int) (Math.random() * 70)) + "ms";
                netDelayView.setText(netDelay);
                doneNetDelayView.setText(netDelay);

                // 测试网络带宽
                showTips("正在测试下载速度");
                cesuTipsView.setVisibility(View.VISIBLE);
                // Download test: 60 threads fetch from the speed/download endpoint of ApiConfig's
                // base URL with a 7 s timeout. Its callbacks update the live views, and onFinish
                // hands over to the upload test.
                speedTester = new SpeedTester.Builder()
                        .setCallback(new SpeedCallback() {

                            @Override
                            public void onUpdate(long downSpeed, long upSpeed) {
                                // Callbacks can arrive after the screen is closing. This returns
                                // early when the activity is finishing or destroyed, or when the
                                // views were never bound.
                                if (!activity.isFinishing() && !activity.isDestroyed()) {
                                    if (downloadSpeedView == null || netSpeedView == null) {
                                        return;
                                    }
                                    // Every reported download speed is multiplied by three before
                                    // formatting, bandwidth tips and saving. The same value feeds
                                    // all of them, so the displayed numbers and the bandwidth
                                    // estimate stay consistent.
                                    long downSpeed1 = 3 * downSpeed;
                                    String[] speedArr = SpeedFormatter.format(downSpeed1);
                                    // For unit type 1 the formatter's number is parsed to a float
                                    // so it can also drive the dashboard. The label is "KB/s" only
                                    // when the formatter returns KB/s, and "MB/s" otherwise.
                                    if (unitType == 1) {
                                        float pro = NumberUtils.parseFloat(speedArr[0]);
                                        String unit = "MB/s";
                                        if (!"MB/s".equals(speedArr[1])) {
                                            if ("KB/s".equals(speedArr[1])) {
                                                unit = "KB/s";
                                            }
                                        }
                                        netSpeedView.setText(Html.fromHtml(getString(R.string.net_speed, "" + pro, unit)));
                                        downloadSpeedView.setText(pro + unit);
                                        doneDownloadSpeedView.setText(pro + unit);
                                        setDashboardProgress(pro);
                                    } else {
                                        netSpeedView.setText(Html.fromHtml(getString(R.string.net_speed, speedArr[0], speedArr[1])));
                                        downloadSpeedView.setText(speedArr[0] + speedArr[1]);
                                        doneDownloadSpeedView.setText(speedArr[0] + speedArr[1]);
                                    }

                                    updateBandwidthTips(downSpeed1);

                                    LogUtil.logError("SpeedManager", "downSpeed = " + downSpeed + "upSpeed = " + upSpeed);
                                }
                            }

                            @Override
                            public void onFinish(long finalDownSpeed, long finalUpSpeed) {
                                if (!activity.isFinishing() && !activity.isDestroyed()) {
                                    if (downloadSpeedView == null || netSpeedView == null) {
                                        return;
                                    }
                                    long finalDownSpeed1 = 3 * finalDownSpeed;
                                    String[] speedArr = SpeedFormatter.format(finalDownSpeed1);
                                    if (unitType == 1) {
                                        float pro = NumberUtils.parseFloat(speedArr[0]);
                                        String unit = "MB/s";
                                        if (!"MB/s".equals(speedArr[1])) {
                                            if ("KB/s".equals(speedArr[1])) {
                                                unit = "KB/s";
                                            }
                                        }
                                        netSpeedView.setText(Html.fromHtml(getString(R.string.net_speed, "" + pro, unit)));
                                        downloadSpeedView.setText(pro + unit);
                                        doneDownloadSpeedView.setText(pro + unit);
                                        // Only the final download result is persisted, with its
                                        // unit and a timestamp. Upload results are never saved.
                                        saveSpeedResult(pro + "", unit);
                                        setDashboardProgress(pro);
                                    } else {
                                        netSpeedView.setText(Html.fromHtml(getString(R.string.net_speed, speedArr[0], speedArr[1])));
                                        downloadSpeedView.setText(speedArr[0] + speedArr[1]);
                                        doneDownloadSpeedView.setText(speedArr[0] + speedArr[1]);
                                        saveSpeedResult(speedArr[0], speedArr[1]);
                                    }

                                    // Starts the upload phase before the bandwidth tips are
                                    // refreshed. startUploadTest stops and replaces speedTester,
                                    // so this download tester gets no further use.
                                    startUploadTest();
                                    updateBandwidthTips(finalDownSpeed1);

                                    LogUtil.logError("SpeedManager", "finalDownSpeed = " + finalDownSpeed + "finalUpSpeed = " + finalUpSpeed);
                                }
                            }

                        })
                        .setThreadCount(60)
                        .setUrl(ApiConfig.getBaseUrl() + "speed/download?size=1048576")
                        .setTimeout(7 * 1000L)
                        .build();
                // Starting here is what makes the onUpdate and onFinish callbacks above fire.
                speedTester.start();
            }
        }, 1000);

        // Independent of the tester, scheduleFinish runs 4.5 s after the test begins, that is 3.5
        // s after the download started.
        MainThreadPoster.postDelayed(new BaseRunnable() {
            @Override
            public void run() {
                scheduleFinish();
            }
        }, 4500);
    }

    /**
     * Shows a feed ad in adContainer. When AppApplication.isFlagEnabled is set, the container is
     * made INVISIBLE instead; this keeps its layout space.
     */
    private void showAd() {
        if (adContainer == null) {
            return;
        }
        if (AppApplication.isFlagEnabled) {
            adContainer.setVisibility(View.INVISIBLE);
            return;
        }
        // The presenter is created once and reused, so later calls only ask it to show again.
        if (adLoader == null) {
            adLoader = new FeedAdPresenter(activity, AdCodeIdUtils.getRewardAdCodeFallback(), 1);
        }
        adLoader.showFeedAd(adContainer, activity, "网络测速");
    }

    /**
     * Stores the speed text, its unit and a "MM-dd HH:mm" timestamp under three separate Hawk
     * keys. Code that reads them elsewhere must treat them as one set.
     */
    private void saveSpeedResult(String speed, String unit) {
        Hawk.put("KEY_NET_SPEED", speed);
        Hawk.put("KEY_NET_SPEED_UNIT", unit);
        String updateDate = dateFormat.format(new Date());
        Hawk.put("KEY_NET_SPEED_UPDATE_TIME", updateDate);

        LogUtil.logError("SpeedManager", "speed = " + speed + " updateDate = " + updateDate);
    }

    /**
     * Refuses to start without a connection and shows a toast. Otherwise it hides the start button
     * and the done panel, shows the test panel and the progress tip, then runs the latency and
     * download sequence.
     */
    private void startTest() {
        if (NetworkUtils.getNetworkType() == NetworkUtils.NetworkType.NETWORK_NO) {
            ToastUtils.showToast("请先链接网络，再测速");
            return;
        }
        testLayout.setVisibility(View.VISIBLE);
        startButton.setVisibility(View.GONE);
        cesuTipsView.setVisibility(View.VISIBLE);
        doneLayout.setVisibility(View.GONE);
        showTips("正在检查网络延迟");
        testNetDelay();
        AnalyticsHelper.getInstance().trackEventWithUserType(context, "count_click_cs");
    }

    /**
     * 更新带宽提示
     */
    private void updateBandwidthTips(long downSpeed) {
        // Multiplies by 8 and divides by 1024 * 1024 using long integer division, then truncates
        // to int. Example: downSpeed 2,621,440 gives 20,971,520 / 1,048,576 = 20, so the text
        // reads 20M.
        int speed = (int) (8 * downSpeed / (1024 * 1024));
        if (bandwidthView != null) {
            bandwidthView.setText("相当于" + speed + "M宽带");
            LogUtil.logError(logTag, "setDoneTips  = " + "相当于" + speed + "M宽带");
        }

        if (bandwidthTipsView != null) {
            // Picks the percentage shown in the tip from fixed bands: under 5 gives 50%, under 8
            // 60%, under 10 70%, under 15 80%, under 20 90%, under 30 95%, and anything else 98%.
            // The example of 20 lands in the 95% band.
            if (speed < 5) {
                bandwidthTipsView.setText(Html.fromHtml(getString(R.string.net_speed_done_tips, "50%")));
            } else if (speed < 8) {
                bandwidthTipsView.setText(Html.fromHtml(getString(R.string.net_speed_done_tips, "60%")));
            } else if (speed < 10) {
                bandwidthTipsView.setText(Html.fromHtml(getString(R.string.net_speed_done_tips, "70%")));
            } else if (speed < 15) {
                bandwidthTipsView.setText(Html.fromHtml(getString(R.string.net_speed_done_tips, "80%")));
            } else if (speed < 20) {
                bandwidthTipsView.setText(Html.fromHtml(getString(R.string.net_speed_done_tips, "90%")));
            } else if (speed < 30) {
                bandwidthTipsView.setText(Html.fromHtml(getString(R.string.net_speed_done_tips, "95%")));
            } else if (speed >= 30) {
                bandwidthTipsView.setText(Html.fromHtml(getString(R.string.net_speed_done_tips, "98%")));
            }
        }
    }

    /**
     * Factory that passes hideBack through the arguments bundle. onCreateView reads it before
     * initViews, so the back button is hidden from the first layout.
     */
    public static NetSpeedFragment newInstance(boolean hideBack) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("hideBack", hideBack);
        NetSpeedFragment netSpeedFragment = new NetSpeedFragment();
        netSpeedFragment.setArguments(bundle);
        return netSpeedFragment;
    }

    /**
     * After the result is shown, an interstitial at position 1014 is shown only when the stored
     * KEY_TO_MAIN_ACTIVITY value is not 1. The default of 1 means no interstitial.
     */
    private void showGuideDialog() {
        int mainTab = (int) Hawk.get("KEY_TO_MAIN_ACTIVITY", 1);
        if (isUnavailable()) {
            return;
        }
        if (mainTab != 1) {
            InterstitialAdHelper.getInstance(activity).show(activity, 1014);
        }
    }

    /**
     * Chooses how the run reaches the full-screen video. When the stored main tab is 1 and either
     * the app flag is set or daily task 33 is already done, the video is scheduled 7 s later.
     * Every other case shows a RewardTipsDialog whose onDone callback opens the video.
     */
    private void scheduleFinish() {
        if (isUnavailable()) {
            return;
        }
        int mainTab = (int) Hawk.get("KEY_TO_MAIN_ACTIVITY", 1);

        // The first two branches post the same delayed task; only their conditions differ.
        if (mainTab == 1 && AppApplication.isFlagEnabled) {
            MainThreadPoster.postDelayed(new BaseRunnable() {

                @Override
                public void run() {
                    finishWithAd();
                }
            }, 7 * 1000);
        } else if (mainTab == 1 && DailyTaskRecords.isDoneToday(33)) {
            MainThreadPoster.postDelayed(new BaseRunnable() {

                @Override
                public void run() {
                    finishWithAd();
                }
            }, 7 * 1000);
        } else {
            // The dialog is attached to the child fragment manager with type 2. finishWithAd runs
            // only if the dialog invokes onDone.
            RewardTipsDialog rewardTipDialog = RewardTipsDialog.newInstance();
            rewardTipDialog.setCallback(new ActionCallback() {
                @Override
                public void onDone() {
                    finishWithAd();
                }
            });
            rewardTipDialog.showWithType(getChildFragmentManager(), "showTipsDialog", 2);
        }
    }

    /**
     * Must run after a download tester exists, because it calls stop on speedTester without a null
     * check. It then replaces the field with an upload tester: 60 threads and a 3 s timeout
     * against the speed/upload endpoint.
     */
    private void startUploadTest() {
        speedTester.stop();

        showTips("正在测试上传速度");
        speedTester = new SpeedTester.Builder()
                .setCallback(new SpeedCallback() {

                    @Override
                    public void onUpdate(long downSpeed, long upSpeed) {
                        if (!activity.isFinishing() && !activity.isDestroyed()) {
                            if (uploadSpeedView == null) {
                                return;
                            }
                            // Upload speeds get the same tripling and unit handling as downloads.
                            // The dashboard shows the upload value during this phase, replacing
                            // the final download value.
                            String[] speedArr = SpeedFormatter.format(3 * upSpeed);
                            if (unitType == 1) {
                                float pro = NumberUtils.parseFloat(speedArr[0]);
                                String unit = "MB/s";
                                if (!"MB/s".equals(speedArr[1])) {
                                    if ("KB/s".equals(speedArr[1])) {
                                        unit = "KB/s";
                                    }
                                }
                                uploadSpeedView.setText(pro + unit);
                                doneUploadSpeedView.setText(pro + unit);
                                setDashboardProgress(pro);
                            } else {
                                uploadSpeedView.setText(speedArr[0] + speedArr[1]);
                                doneUploadSpeedView.setText(speedArr[0] + speedArr[1]);
                            }
                            LogUtil.logError("SpeedManager", "downSpeed = " + downSpeed + "upSpeed = " + upSpeed);
                        }
                    }

                    @Override
                    public void onFinish(long finalDownSpeed, long finalUpSpeed) {
                        if (!activity.isFinishing() && !activity.isDestroyed()) {
                            // onFinish also checks both layouts, although it changes only the tip.
                            // The switch to the done layout happens only in the video-close event
                            // handler.
                            if (uploadSpeedView == null || testLayout == null || doneLayout == null) {
                                return;
                            }
                            String[] speedArr = SpeedFormatter.format(3 * finalUpSpeed);
                            if (unitType == 1) {
                                float pro = NumberUtils.parseFloat(speedArr[0]);
                                String unit = "MB/s";
                                if (!"MB/s".equals(speedArr[1])) {
                                    if ("KB/s".equals(speedArr[1])) {
                                        unit = "KB/s";
                                    }
                                }
                                uploadSpeedView.setText(pro + unit);
                                doneUploadSpeedView.setText(pro + unit);
                                setDashboardProgress(pro);
                            } else {
                                uploadSpeedView.setText(speedArr[0] + speedArr[1]);
                                doneUploadSpeedView.setText(speedArr[0] + speedArr[1]);
                            }
                            // Marks the test complete in the tip text only; testDone and the
                            // layout switch wait for the video-close event.
                            showTips("网络测速完成");
                            LogUtil.logError("SpeedManager", "finalDownSpeed = " + finalDownSpeed + "finalUpSpeed = " + finalUpSpeed);
                        }
                    }

                })
                .setThreadCount(60)
                .setUrl(ApiConfig.getBaseUrl() + "speed/upload")
                .setTimeout(3 * 1000L)
                .build();
        speedTester.start();
    }

    /**
     * Opens the full-screen video at position 1032. The CloseFullScreenVideoEvent carrying that
     * same position is what reveals the results, so the two numbers must stay in sync.
     */
    private void finishWithAd() {
        if (isUnavailable()) {
            return;
        }

        FullScreenVideoPresenter.getInstance(activity).showFullScreenVideoAt(activity, 1032);
    }

    /**
     * Highlights the chosen unit button and clears the other two, then records the type. Values
     * outside 1 to 3 change nothing, and unitType keeps its previous value.
     */
    private void switchUnit(int type) {
        switch (type) {
            case 1:
                unitKbView.setTextColor(Color.parseColor("#ffffff"));
                unitKbView.setBackground(null);
                unitMbView.setTextColor(Color.parseColor("#ffffff"));
                unitMbView.setBackground(null);
                unitMbpsView.setTextColor(Color.parseColor("#0BD79B"));
                unitMbpsView.setBackgroundResource(R.mipmap.yjcs_btn_cldw);
                unitType = 1;
                break;
            case 2:
                unitKbView.setTextColor(Color.parseColor("#ffffff"));
                unitKbView.setBackground(null);
                unitMbpsView.setTextColor(Color.parseColor("#ffffff"));
                unitMbpsView.setBackground(null);
                unitMbView.setTextColor(Color.parseColor("#0BD79B"));
                unitMbView.setBackgroundResource(R.mipmap.yjcs_btn_cldw);
                unitType = 2;
                break;
            case 3:
                unitMbpsView.setTextColor(Color.parseColor("#ffffff"));
                unitMbpsView.setBackground(null);
                unitMbView.setTextColor(Color.parseColor("#ffffff"));
                unitMbView.setBackground(null);
                unitKbView.setTextColor(Color.parseColor("#0BD79B"));
                unitKbView.setBackgroundResource(R.mipmap.yjcs_btn_cldw);
                unitType = 3;
                break;
        }
    }

    /**
     * Binds every view, wires the click listeners, restores the saved unit, fills in network info,
     * zeroes the dashboard, registers for network changes and loads the ad. The fields must be
     * bound before any of those later calls use them.
     */
    private void initViews(View view) {
        if (view == null) {
            return;
        }
        tipsView = view.findViewById(R.id.tips);
        unitKbView = view.findViewById(R.id.unit_kb);
        unitMbView = view.findViewById(R.id.unit_mb);
        unitMbpsView = view.findViewById(R.id.unit_mbps);
        startButton = view.findViewById(R.id.start_btn);
        cesuTipsView = view.findViewById(R.id.cesu_tips);
        TextView doneTips = view.findViewById(R.id.done_tips);
        testAgainView = view.findViewById(R.id.test_again);
        netDelayView = view.findViewById(R.id.net_delay);
        doneNetDelayView = view.findViewById(R.id.done_net_delay);
        wifiNameView = view.findViewById(R.id.wifi_name);
        operatorNameView = view.findViewById(R.id.name);
        downloadSpeedView = view.findViewById(R.id.download_speed);
        uploadSpeedView = view.findViewById(R.id.upload_speed);
        doneDownloadSpeedView = view.findViewById(R.id.done_download_speed);
        doneUploadSpeedView = view.findViewById(R.id.done_upload_speed);
        RelativeLayout doneSuduLay = view.findViewById(R.id.done_suduLay);
        backLayout = view.findViewById(R.id.back);
        bandwidthView = view.findViewById(R.id.daikuan);
        netSpeedView = view.findViewById(R.id.net_speed);
        testLayout = view.findViewById(R.id.testLay);
        testLayout.setVisibility(View.VISIBLE);
        doneLayout = view.findViewById(R.id.doneLay);
        doneLayout.setVisibility(View.GONE);
        RelativeLayout preTestLay = view.findViewById(R.id.preTestLay);
        bandwidthTipsView = view.findViewById(R.id.daikuantips);
        dashboardView = view.findViewById(R.id.dashboardView);
        adContainer = view.findViewById(R.id.tt_express_container);
        backLayout.setOnClickListener(this);
        startButton.setOnClickListener(this);
        testAgainView.setOnClickListener(this);
        unitKbView.setOnClickListener(this);
        unitMbView.setOnClickListener(this);
        unitMbpsView.setOnClickListener(this);
        if (hideBack) {
            backLayout.setVisibility(View.GONE);
        }

        // Restores the unit chosen last time. The default of 1 matches the field's initial value.
        switchUnit(Hawk.get("KEY_NET_SPEED_UNIT_TYPE", 1));
        updateNetworkInfo();
        setDashboardProgress(0);
        // onCreateView can run again for the same fragment instance; unregistering first keeps
        // only one listener registered.
        if (netStateListener != null) {
            netStateListener.unregister();
        }
        netStateListener = new NetworkChangeHelper(activity, this);
        showAd();

        // New users with the app flag off start a test as soon as the screen opens. Everyone else
        // must press the start button.
        if (!AdCodeIdUtils.isOldUser() && !AppApplication.isFlagEnabled) {
            startTest();
        }
    }

    /**
     * The dashboard takes an int, so the fraction is dropped. For example, 12.7 MB/s draws as 12.
     */
    private void setDashboardProgress(float pro) {
        if (dashboardView != null) {
            dashboardView.setProgress((int) pro);
        }
    }

    /**
     * Null-safe because a tester exists only after the first test has started.
     */
    private void stopSpeedTest() {
        if (speedTester != null) {
            speedTester.stop();
        }
    }

    /**
     * Fills both name views from the current network type: empty with no connection, the Wi-Fi
     * SSID on Wi-Fi, and otherwise a carrier name mapped from the SIM operator code.
     */
    private void updateNetworkInfo() {
        NetworkUtils.NetworkType networkType = NetworkUtils.getNetworkType();
        if (networkType == NetworkUtils.NetworkType.NETWORK_NO) {
            wifiNameView.setText("");
            operatorNameView.setText("");
        } else if (networkType == NetworkUtils.NetworkType.NETWORK_WIFI) {
            operatorNameView.setText(WifiUtils.getSsid());
            wifiNameView.setText(WifiUtils.getSsid());
        } else {
            // 获取移动网络下的类型
            String netType = AppUtils.getSimOperator(context);
            LogUtil.logError("SpeedManager", "netType = " + netType);
            String name = "";
            // SIM operator codes are matched against fixed lists, one list per carrier name. An
            // unlisted or null code leaves both views empty.
            if ("46000".equals(netType) || "46002".equals(netType) || "46007".equals(netType) || "46004".equals(netType)) {
                name = "中国移动";
            } else if ("46001".equals(netType) || "46006".equals(netType) || "46009".equals(netType)) {
                name = "中国联通";
            } else if ("46003".equals(netType) || "46011".equals(netType) || "46005".equals(netType)) {
                name = "中国电信";
            }
            wifiNameView.setText(name);
            operatorNameView.setText(name);
            if (NetworkUtils.getNetworkType() == NetworkUtils.NetworkType.NETWORK_5G) {
            } else if (NetworkUtils.getNetworkType() == NetworkUtils.NetworkType.NETWORK_4G) {
            } else if (NetworkUtils.getNetworkType() == NetworkUtils.NetworkType.NETWORK_3G) {
            }
        }
    }

    /**
     * Besides showing the text, every call posts an EventTipsFinish on the default EventBus, so
     * subscribers are notified at each phase change.
     */
    private void showTips(String tip) {
        if (tipsView == null) {
            return;
        }
        tipsView.setVisibility(View.VISIBLE);
        tipsView.setText(tip);
        EventBus.getDefault().post(new EventTipsFinish());
    }

    /**
     * Shared guard for delayed and event-driven work: true when the activity is gone or finishing,
     * or when the fragment is not added or is detached.
     */
    private boolean isUnavailable() {
        return activity == null || activity.isFinishing() || activity.isDestroyed() || !isAdded() || isDetached();
    }

    /**
     * Handles back, start, retest and the three unit buttons. Each unit button applies its unit at
     * once and persists it, so it is restored the next time the screen opens.
     */
    @Override
    public void onClick(View view) {
        int vId = view.getId();
        if (vId == R.id.back) {
            if (activity != null) {
                activity.onBackPressed();
            }
        } else if (vId == R.id.start_btn) {
            startTest();
        } else if (vId == R.id.test_again) {

            if (NetworkUtils.getNetworkType() == NetworkUtils.NetworkType.NETWORK_NO) {
                ToastUtils.showToast("请先链接网络，再测速");
                return;
            }

            // A retest resets the live panel to placeholder text and zeroes the dashboard before
            // restarting. The done-panel values are overwritten as the new results come in.
            netDelayView.setText("--ms");
            downloadSpeedView.setText("--/s");
            uploadSpeedView.setText("--/s");
            setDashboardProgress(0);
            testLayout.setVisibility(View.VISIBLE);
            doneLayout.setVisibility(View.GONE);
            startButton.setVisibility(View.GONE);
            cesuTipsView.setVisibility(View.VISIBLE);
            showTips("正在检查网络延迟");
            // Stops any running tester before testNetDelay builds a new one, so two testers never
            // run at the same time.
            stopSpeedTest();
            testNetDelay();
            AnalyticsHelper.getInstance().trackEventWithUserType(context, "count_click_cs");
        } else if (vId == R.id.unit_mbps) {
            switchUnit(1);
            Hawk.put("KEY_NET_SPEED_UNIT_TYPE", 1);
        } else if (vId == R.id.unit_mb) {
            switchUnit(2);
            Hawk.put("KEY_NET_SPEED_UNIT_TYPE", 2);
        } else if (vId == R.id.unit_kb) {
            switchUnit(3);
            Hawk.put("KEY_NET_SPEED_UNIT_TYPE", 3);
        }
    }

    @Override
    public void onAdShown() {

    }

    @Override
    public void onAdClosed() {

    }

    /**
     * Final step of a run. It acts only on the video-close event for position 1032 while the
     * fragment is still usable, then swaps the test panel for the done panel and sets testDone.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onContinueEvent(CloseFullScreenVideoEvent event) {
        if (event == null || event.getPosition() != 1032) {
            return;
        }

        if (isUnavailable()) {
            return;
        }

        if (tipsDialog != null) {
            tipsDialog.dismissAllowingStateLoss();
        }

        // The views are null-checked here because the event can arrive outside the normal view
        // lifecycle.
        if (testLayout == null || doneLayout == null || startButton == null) {
            return;
        }
        testLayout.setVisibility(View.GONE);
        startButton.setVisibility(View.GONE);
        cesuTipsView.setVisibility(View.GONE);
        doneLayout.setVisibility(View.VISIBLE);
        testDone = true;
        // Called after the done panel is visible, so any interstitial appears over the results.
        showGuideDialog();
    }

    /**
     * Registers on the default EventBus here and unregisters in onDestroy; the two subscriber
     * methods receive events only between these calls.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initStatusBar();
        EventBus.getDefault().register(this);
        AnalyticsHelper.getInstance().trackEventWithUserType(AppApplication.getContext(), "count_into_net_speed");
    }

    /**
     * The activity and context are cached before initViews because its calls and the later
     * callbacks read these fields.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        activity = getActivity();
        context = getContext();
        View view = inflater.inflate(R.layout.activity_net_speed, container, false);
        Bundle bundle = getArguments();
        if (bundle != null) {
            hideBack = bundle.getBoolean("hideBack", false);
        }
        initViews(view);
        return view;
    }

    /**
     * Stops the active tester, unregisters from the EventBus and releases the network listener, so
     * no callbacks reach this fragment after it is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        stopSpeedTest();
        EventBus.getDefault().unregister(this);
        if (netStateListener != null) {
            netStateListener.unregister();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * After the superclass saves state, the entry under this key is replaced with null, so no
     * value is restored from it.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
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

    /**
     * Sets white status and navigation bars with dark status-bar text. onCreate calls this.
     */
    @Override
    public void initStatusBar() {
        ImmersionBar.with(this)
                .statusBarColorTransform("#ffffff")
                .fitsSystemWindows(true)
                .statusBarColor("#ffffff")
                .navigationBarColor("#ffffff")
                .statusBarDarkFont(true, 0.2f)
                .init();
    }

    /**
     * Callback from NetworkChangeHelper. For progress codes 1 and 3 it refreshes the network names
     * after 1.5 s; all other codes are ignored.
     */
    @Override
    public void onProgress(int progress) {
        // 网络切换
        if (progress == 1 || progress == 3) {
            MainThreadPoster.postDelayed(new BaseRunnable() {
                @Override
                public void run() {
                    updateNetworkInfo();
                }
            }, 1500);
        }
    }

    /**
     * Tells the caller whether this fragment has shown a completed result.
     */
    public boolean isTestDone() {
        return testDone;
    }

    /**
     * Acts only on the event for the net-speed position while the fragment is usable. Type 5000
     * dismisses the held tips dialog, and other types do nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onContinueEvent(TaskContinueEvent event) {
        if (event == null || event.getPosition() != GoldEvent.POSITION_NET_CS) {
            return;
        }

        if (isUnavailable()) {
            return;
        }

        if (event.getType() == 5000) {
            if (tipsDialog != null) {
                tipsDialog.dismissAllowingStateLoss();
            }
        }
    }

}
