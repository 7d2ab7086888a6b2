/*
 * Runs a Wi-Fi security check screen inside a host Activity. init inflates the layout, requests ad
 * data and wires the views. setSafeData then either shows a start screen or runs a timed check
 * animation over the check items in safeData. The caller reports the outcome through
 * onDetectSuccess, which switches the page into a risk, repaired or safe state and sets
 * detectMode, and detectMode decides what the result button does. Connection changes arrive
 * through an inner BroadcastReceiver and a NetworkChangeHelper and toggle the no-Wi-Fi and Wi-Fi
 * layouts; each posted main-thread task first checks that the Activity is still alive, and release
 * must be called to unregister the listeners.
 */
package unnamed;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Parcelable;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.garrilix.AppApplication;
import com.garrilix.base.XLinearLayoutManager;
import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.BannerAdInfo;
import com.garrilix.wifi.bean.EventTipsFinish;
import com.garrilix.wifi.bean.GuideEnableEvent;
import com.garrilix.wifi.bean.HomeViewPageEvent;
import com.garrilix.wifi.bean.WiFiRepairBean;
import com.garrilix.wifi.bean.WiFiSafeBean;
import com.garrilix.wifi.bean.WifiDetectBean;
import com.garrilix.wifi.main.activity.HomeActivity;
import com.garrilix.wifi.utils.LogUtil;
import com.garrilix.wifi.utils.NetworkChangeHelper;
import com.garrilix.wifi.utils.SpUtils;
import com.garrilix.wifi.utils.ToastUtils;
import com.garrilix.wifi.utils.WifiUtils;
import com.garrilix.wifi.v.sample.MainActivity;
import com.garrilix.wifi.v.sample.bean.AccessPoint;
import com.garrilix.wifi.v.sample.bean.MainViewPageEvent;
import com.orhanobut.hawk.Hawk;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

public class WifiDetectView implements View.OnClickListener, BannerAdListener, ProgressCallback {
    /**
     * Number shown in brackets on the repair button; onDetectSuccess resets it to 3 and each
     * countdown tick lowers it by one.
     */
    private int countdown;
    /**
     * Server sections read by position: element 0 holds the list of check items, element 1 gives
     * the risk title and button text, element 2 the title after a repair, and element 3 the title
     * for a safe result.
     */
    private List<WiFiSafeBean.SafeDataBean> safeData;
    private RecyclerView recyclerView;
    private RelativeLayout rootView;
    private RelativeLayout noWifiLayout;
    private TextView progressText, checkText, checkItemText, resultText, currentNetText;
    private LottieAnimationView startAnim, checkAnim;
    private View startLayout, checkLayout, wifiLayout;
    private String logTag = "WifiDetectView";
    private Activity activity;
    private BannerAdInfo bannerAd;
    /**
     * Decides whether an SSID counts as safe and records repairs; it is created in init, so paths
     * that run before init see null and return early.
     */
    private WifiRepairManager safeModel;
    /**
     * Drives the percentage label during a check; it is non-null only while a check is running.
     */
    private CountDownTimer progressTimer;
    private DetectResultCallback resultCallback;
    private DetectConfig startCallback;
    private MultiTypeAdapter adapter;
    /**
     * Backing list for the adapter; it holds the check items and, after a safe result, the banner
     * at index 0.
     */
    private List<Object> items = new ArrayList<>();
    private boolean wifiConnected;

    /**
     * Tick counter of progressTimer, not a percentage; onTick converts it.
     */
    private double progress;
    private FrameLayout checkTopLayout;
    /**
     * 0 检测完成去上网 1 重新检测 2 安全修复
     */
    private int detectMode;
    private boolean hideBack;
    private NetworkChangeHelper wifiMonitor;
    /**
     * True from startProgress until the timer finishes or is stopped, so a second start request
     * during a run is ignored.
     */
    private boolean checking;

    /**
     * Countdown that ends in an automatic tap on the repair button; it is guarded by
     * timeoutActive.
     */
    private CountDownTimer timeoutTimer;
    private WifiStateReceiver wifiStateReceiver;
    /**
     * Length in ms of both the progress animation and the delay before onDetectResult is
     * delivered, so the two end together; it is chosen once in initViews.
     */
    private int detectDuration;
    /**
     * 是否发送引导事件
     */
    private boolean showGuide;

    /**
     * Only stores the arguments; nothing is inflated until init is called.
     */
    public WifiDetectView(Activity activity, DetectResultCallback callback, DetectConfig startCallback, boolean hide_back, boolean showGuide) {
        this.activity = activity;
        this.resultCallback = callback;
        this.startCallback = startCallback;
        this.hideBack = hide_back;
        this.showGuide = showGuide;
    }

    @Override
    public void onLoadFailed(int errCode, String errMsg) {
        // Only logs the failure; bannerAd stays unset, so addBannerAd later inserts nothing.
        LogUtil.logError(logTag, "errCode = " + errCode + " errMsg = " + errMsg);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_iv:
                if (activity != null)
                    activity.onBackPressed();
                break;
            case R.id.startCheckTv://立即检测
                // Reloads the check 300 ms later through startDetectDelayed.
                startDetectDelayed();

                // The very first tap only clears the stored flag, and every later tap notifies the
                // start callback one second later. initViews reads the same flag, so the shorter
                // duration applies only when the flag was still true at setup.
                if (Hawk.get("KEY_FIRST_DETECT", true)) {
                    Hawk.put("KEY_FIRST_DETECT", false);
                } else {

                    // Guarded like every posted task, because the Activity may close during the
                    // one-second wait.
                    MainThreadPoster.postDelayed(new BaseRunnable() {
                        @Override
                        public void run() {
                            if (isFinishedOrDestroyed()) {
                                return;
                            }
                            if (startCallback != null)
                                startCallback.startDetect(false);
                        }
                    }, 1000);
                }
                break;
            case R.id.checkResultTv:
                LogUtil.logDebug(logTag, "checkResultTv Click");
                // The branch taken is the mode that onDetectSuccess last set, or the field default
                // of 0 before any result.
                switch (detectMode) {
                    case 0:
                        // A standalone host is closed before the page-switch events are posted, so
                        // the main screen takes over; inside the main or home Activity only the
                        // events are sent.
                        if (!(activity instanceof MainActivity) && !(activity instanceof HomeActivity) && activity != null) {
                            activity.finish();
                        }
                        EventBus.getDefault().post(new MainViewPageEvent(1));
                        EventBus.getDefault().post(new HomeViewPageEvent(HomeViewPageEvent.HOME_VIDEO_PAGE));
                        break;
                    case 1:
                        // A re-check needs Wi-Fi switched on; otherwise only a toast appears and
                        // detectMode stays 1.
                        if (WifiUtils.isWifiEnabled(activity)) {
                            startDetectDelayed();
                            // The start callback fires 1500 ms in, after the 300 ms reload has
                            // begun.
                            MainThreadPoster.postDelayed(new BaseRunnable() {
                                @Override
                                public void run() {
                                    if (isFinishedOrDestroyed()) {
                                        return;
                                    }
                                    if (startCallback != null)
                                        startCallback.startDetect(false);
                                }
                            }, 1500);
                        } else {
                            ToastUtils.showToast("请开启WiFi后再进行检查！");
                        }
                        break;
                    default:
                        // Records a repair entry for the current SSID with the current time, then
                        // reruns the check. detectMode stays 2, so loadWifiDetect shows the repair
                        // wording and marks every item as passed.
                        if (WifiUtils.isWifiEnabled(activity) && safeModel != null) {
                            safeModel.repair(new WiFiRepairBean(WifiUtils.getSsid(activity), System.currentTimeMillis(), 1));
                            startDetectDelayed();
                        } else {
                            ToastUtils.showToast("请开启WiFi后再进行检查！");
                        }
                        break;
                }
                break;

        }
    }

    /**
     * Returns a value in [min, max). For (3000, 5000) the results run from 3000 to 4999, and when
     * min equals max it returns min.
     */
    private int randomBetween(int min, int max) {
        return min + (int) (Math.random() * (max - min));
    }

    /**
     * Needs rootView to be inflated first. It finds the views, routes the three clickable views to
     * onClick and registers for connection changes.
     */
    private void initViews() {
        checkItemText = rootView.findViewById(R.id.checkItemTv);
        wifiLayout = rootView.findViewById(R.id.wifiLay);
        noWifiLayout = rootView.findViewById(R.id.no_wifi_lay);
        ImageView backLay = rootView.findViewById(R.id.back_iv);
        recyclerView = rootView.findViewById(R.id.recyclerView);
        currentNetText = rootView.findViewById(R.id.currentNetTv);
        startLayout = rootView.findViewById(R.id.startLay);
        checkLayout = rootView.findViewById(R.id.checkLay);
        TextView startCheckView = rootView.findViewById(R.id.startCheckTv);
        checkAnim = rootView.findViewById(R.id.checkAnimLav);
        startAnim = rootView.findViewById(R.id.startAnimLav);
        progressText = rootView.findViewById(R.id.checkProgressTv);
        checkText = rootView.findViewById(R.id.checkTv);
        resultText = rootView.findViewById(R.id.checkResultTv);
        checkTopLayout = rootView.findViewById(R.id.checkTopLay);
        resultText.setOnClickListener(this);
        startCheckView.setOnClickListener(this);
        backLay.setOnClickListener(this);
        recyclerView.setLayoutManager(new XLinearLayoutManager(activity));

        if (hideBack) {
            backLay.setVisibility(View.GONE);
        }

        // The first-ever check gets a 3000 to 4999 ms duration, and later checks get 6000 to 8999
        // ms.
        if (Hawk.get("KEY_FIRST_DETECT", true)) {
            detectDuration = randomBetween(3000, 5000) ;
        } else {
            detectDuration = randomBetween(6000, 9000);
        }

        // The first layout choice depends on whether Wi-Fi is enabled, not on whether it is
        // connected; later broadcasts and onProgress update it.
        if (WifiUtils.isWifiEnabled(activity)) {
            noWifiLayout.setVisibility(View.GONE);
            wifiLayout.setVisibility(View.VISIBLE);
        } else {
            noWifiLayout.setVisibility(View.VISIBLE);
            wifiLayout.setVisibility(View.GONE);

            // The guide event is sent only when Wi-Fi is off and the constructor asked for guide
            // events.
            if (showGuide) {
                EventBus.getDefault().post(new GuideEnableEvent("KEY_WIFI_GUIDE_0"));
            }
        }

        // Both listeners are created here, so release has to be called before the Activity goes
        // away.
        wifiMonitor = new NetworkChangeHelper(activity, this);
        registerWifiReceiver();
    }

    /**
     * Stores the data even when it is null, because onDetectSuccess and loadWifiDetect test the
     * field. A null list stops here and leaves the screen untouched.
     */
    public void setSafeData(List<WiFiSafeBean.SafeDataBean> safeData) {
        this.safeData = safeData;
        if (safeData == null) {
            return;
        }

        // Old users, or any user while the app flag is on, see the start screen with a danger
        // animation and must tap to begin; everyone else goes straight into the check.
        if (AdCodeIdUtils.isOldUser() || AppApplication.isFlagEnabled) {
            showDangerState();
            return;
        }

        loadWifiDetect();
    }

    /**
     * Shows the start screen: the SSID line, the visible start layout, the hidden check layout and
     * the looping danger animation.
     */
    private void showDangerState() {
        if (currentNetText != null) {
            String ssid = WifiUtils.getSsid(activity);
            String strSsid;
            // A null SSID, an SSID that is empty after its quotes are stripped, or one containing
            // "unknown" all show the unknown-network label.
            if (ssid == null) {
                strSsid = "未知网络";
            } else {
                strSsid = AccessPoint.removeDoubleQuotes(WifiUtils.getSsid(activity));
            }
            if (strSsid.isEmpty() || strSsid.contains("unknown")) {
                strSsid = "未知网络";
            }
            currentNetText.setText("当前连接WiFi网络：" + strSsid);
        }

        if (startLayout != null) {
            startLayout.setVisibility(View.VISIBLE);
        }
        if (checkLayout != null) {
            checkLayout.setVisibility(View.INVISIBLE);
        }

        if (startAnim != null) {
            startAnim.setVisibility(View.VISIBLE);
            startAnim.useHardwareAcceleration(true);
            startAnim.setImageAssetsFolder("wifi_detect_danger");
            startAnim.setAnimation("wifi_detect_danger.json");
            startAnim.playAnimation();
        }
    }

    /**
     * Clears checking before cancelling, so startProgress can run again afterwards.
     */
    private void stopProgressTimer() {
        checking = false;
        if (progressTimer != null) {
            progressTimer.cancel();
            progressTimer = null;
        }
    }

    /**
     * 开始检查
     */
    private void loadWifiDetect() {
        LogUtil.logDebug(logTag, "---loadWifiDetect---");
        // Cleared for the duration of the run, so the receiver does not request another detection
        // mid-check; onDetectSuccess sets it again.
        detectLoaded = false;
        if (startLayout != null && checkLayout != null) {
            checkLayout.setVisibility(View.VISIBLE);
            startLayout.setVisibility(View.GONE);
        }
        if (resultText != null) {
            resultText.setVisibility(View.INVISIBLE);
        }
        playCheckAnim();
        // Emptied so rows from a previous check do not remain.
        if (items != null) {
            items.clear();
        } else {
            items = new ArrayList<>();
        }

        if (recyclerView != null) {
            recyclerView.removeAllViews();
        }

        if (progressText != null) {
            progressText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            progressText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            // The label restarts at 0 and loses the result icon and larger text that
            // onDetectSuccess may have set.
            progressText.setText(Html.fromHtml(activity.getString(R.string.wifi_detect_check_progress, "0")));
        }
        // A new adapter is built on each check and replaces the one attached to the list.
        initAdapter();
        if (checkText != null) {
            checkText.setText(detectMode == 2 ? "正在进行安全修复请稍后..." : "正在检测当前WiFi");
        }

        if (checkItemText != null)
            checkItemText.setText(detectMode == 2 ? "网络安全修复" : "网络安全检测");
        // Without item data or a safeModel the screen stays in its checking state, with no items,
        // no progress timer and no onDetectResult call.
        if (safeData == null || safeData.isEmpty() || safeData.get(0) == null || safeModel == null) {
            return;
        }

        List<WiFiSafeBean.SafeListBean> data = safeData.get(0).getList();

        String ssid = WifiUtils.getSsid(activity);
        // Safety is looked up once, for the SSID connected at the start of the check.
        boolean isSafe = safeModel.isSafe(ssid);

        for (WiFiSafeBean.SafeListBean dataBean : data) {
            dataBean.setLoadTime(randomBetween(1, 1));
            // When the network is already known to be safe, or a repair is running, each failed
            // item becomes passed with the safe label before display, so a repair run shows every
            // item as safe.
            if (isSafe || detectMode == 2) {  // 安全或者安全修复
                if (!dataBean.isStatus()) {
                    dataBean.setStatus(true);
                    dataBean.setStatus_text("安全");
                }
            }
        }
        items.addAll(data);
        refreshAdapter();

        // On a network already known to be safe, the start callback is notified 300 ms in, without
        // waiting for the result.
        if (isSafe) {
            MainThreadPoster.postDelayed(new BaseRunnable() {
                @Override
                public void run() {
                    if (isFinishedOrDestroyed()) {
                        return;
                    }
                    if (startCallback != null)
                        startCallback.startDetect(false);
                }
            }, 300);
        }

        // Hands the displayed item list to resultCallback once the full detectDuration has passed,
        // matching the end of the progress timer.
        MainThreadPoster.postDelayed(new BaseRunnable() {
            @Override
            public void run() {
                if (isFinishedOrDestroyed()) {
                    return;
                }
                if (resultCallback != null)
                    resultCallback.onDetectResult(data);
            }
        }, detectDuration);

        // Started last, after the items are shown and both delayed callbacks are queued.
        startProgress();
    }

    /**
     * 启动检测进度
     */
    private void startProgress() {
        // A second call during a running check returns without restarting, so the shown percentage
        // does not jump back to 0.
        if (checking)
            return;

        stopProgressTimer();

        checking = true;
        progress = 0;
        // Ticks every 300 ms for detectDuration ms.
        progressTimer = new CountDownTimer(detectDuration, 300) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (progressText != null) {
                    // Elapsed ms is progress * 300, divided by the duration and scaled to a
                    // percent. With detectDuration 6000, the tick after ten earlier ticks shows 10
                    // * 300 / 6000 * 100 = 50. The first tick shows 0 because progress is raised
                    // only after the label is set.
                    int toInt = (int) (progress * 300 / detectDuration * 100);
                    progressText.setText(Html.fromHtml(activity.getString(R.string.wifi_detect_check_progress, toInt + "")));
                }
                progress++;
            }

            @Override
            public void onFinish() {
                // Always ends on 100, whatever the last tick showed.
                if (progressText != null) {
                    progressText.setText(Html.fromHtml(activity.getString(R.string.wifi_detect_check_progress, "100")));
                }
                stopProgressTimer();
            }
        };

        progressTimer.start();
    }

    /**
     * True once a detection request was sent for the current connection, so repeated calls to
     * updateConnectState do not send another.
     */
    private boolean connectHandled;
    /**
     * True while the repair-button countdown runs, and it blocks a second countdown.
     */
    private boolean timeoutActive;
    /**
     * True after onDetectSuccess has shown a result and false from the start of loadWifiDetect; a
     * connection event triggers a new request only while it is true.
     */
    private boolean detectLoaded;

    /**
     * Listens on the Activity for network state changes; release unregisters the receiver.
     */
    private void registerWifiReceiver() {
        // 注册wifi变化监听
        wifiStateReceiver = new WifiStateReceiver();
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        activity.registerReceiver(wifiStateReceiver, intentFilter);
    }

    /**
     * Clears connectHandled so updateConnectState sends a fresh detection request for the new
     * connection.
     */
    private void onWifiReady() {
        if (isFinishedOrDestroyed()) {
            return;
        }
        connectHandled = false;
        updateConnectState();
    }

    /**
     * Maps each row type to its binder: WifiDetectBean rows, the SafeListBean check items, and the
     * BannerAdInfo row inserted by addBannerAd.
     */
    private void initAdapter() {
        adapter = new MultiTypeAdapter();

        adapter.register(WifiDetectBean.class, new WifiDetectAdapter());
        adapter.register(WiFiSafeBean.SafeListBean.class, new SafeListViewBinder());
        adapter.register(BannerAdInfo.class, new TaskBannerViewBinder());
        if (recyclerView.getChildCount() > 0) {
            recyclerView.removeAllViews();
        }
        recyclerView.setAdapter(adapter);
    }

    /**
     * Also clears timeoutActive so startCountdown can run again.
     */
    private void cancelTimeout() {
        LogUtil.logError(logTag, "cancelTimerOut");
        timeoutActive = false;
        if (timeoutTimer != null) {
            timeoutTimer.cancel();
            timeoutTimer = null;
        }
    }

    /**
     * A count above zero switches the page to the risk state; zero or less switches it to the safe
     * or repaired state.
     */
    public void onDetectSuccess(int count) { //检测成功
        LogUtil.logDebug(logTag, "---loadWifiDetectSuccess---");
        // Ignored until setSafeData has supplied data.
        if (isFinishedOrDestroyed() || safeData == null) {
            return;
        }
        // Set before the views change, so later connection events can request a re-check.
        detectLoaded = true;
        if (startLayout != null && checkLayout != null) {
            startLayout.setVisibility(View.GONE);
            checkLayout.setVisibility(View.VISIBLE);
        }

        if (checkAnim != null) {
            checkAnim.pauseAnimation();
            checkAnim.setVisibility(View.INVISIBLE);
        }

        WiFiSafeBean.SafeDataBean topData = null;
        // The whole state change, detectMode included, happens only when the top layout was found;
        // the list refresh and the tips event run either way.
        if (checkTopLayout != null) {
            if (count > 0) {
                // The title comes from element 1 when present, otherwise from the default risk
                // text.
                if(safeData.size() > 1) {
                    topData = safeData.get(1);
                }
                detectMode = 2;
                String titleDetect = "当前WiFi状态存在安全风险";
                if (topData != null && !TextUtils.isEmpty(topData.getTitle())) {
                    titleDetect = topData.getTitle();
                }
                if (checkText != null)
                    checkText.setText(titleDetect);
                if (progressText != null) {
                    progressText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
                    progressText.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.wifi_safe_icon_unsafe, 0, 0, 0);

                    progressText.setText("有风险");
                }

                if (checkTopLayout != null) {
                    checkTopLayout.setBackgroundColor(Color.parseColor("#FF5723"));
                }
                if (resultText != null) {
                    // The label shows 3 at once, and startCountdown keeps the button disabled
                    // until its timer ends and then taps it itself. With detectMode 2 that tap
                    // runs the repair branch of onClick. While the app flag is on, the button is
                    // enabled at once and no automatic tap happens.
                    countdown = 3;
                    resultText.setVisibility(View.VISIBLE);
                    resultText.setTextColor(0xFFFFFFFF);

                    if (!AppApplication.isFlagEnabled) {
                        resultText.setEnabled(false);
                        resultText.setText("立即修复(" + countdown + ")");
                        // 倒计时
                        startCountdown(resultText, topData != null ? topData.getBtn_text() : "立即修复");
                    } else {
                        resultText.setText("立即修复");
                    }
                }

            } else {
                // After a repair run (mode 2) the title comes from element 2, after a normal check
                // from element 3, and a missing element falls back to the default text.
                if (detectMode == 2) {
                    if(safeData.size() > 2) {
                        topData = safeData.get(2);
                    }
                } else {
                    if(safeData.size() > 3) {
                        topData = safeData.get(3);
                    }
                }

                // The host decides the next mode: a standalone host gets mode 0, so the button
                // goes online, and the main or home Activity gets 1, so the button re-checks. The
                // button label below follows this choice.
                if (!(activity instanceof MainActivity) && !(activity instanceof HomeActivity)) {
                    detectMode = 0;
                } else {
                    detectMode = 1;
                }

                String titleSafe = "网络安全";
                if (topData != null && !TextUtils.isEmpty(topData.getTitle())) {
                    titleSafe = topData.getTitle();
                }

                if (checkText != null)
                    checkText.setText(titleSafe);
                if (progressText != null) {
                    progressText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
                    progressText.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.wifi_safe_icon_safe, 0, 0, 0);
                    progressText.setText("网络安全");
                }
                if (checkTopLayout != null) {
                    checkTopLayout.setBackgroundResource(R.drawable.bg_shape_478aff);
                }
                if (resultText != null) {
                    resultText.setVisibility(View.VISIBLE);
                    resultText.setBackgroundResource(R.drawable.bg_shape_main_color_radius_30);
                    resultText.setTextColor(activity.getColor(R.color.white));
                    resultText.setText(detectMode == 0 ? "立即上网" : "重新检测");
                }

                // Only a safe result adds the banner and the guide event, 500 ms later and only if
                // the host is still alive.
                MainThreadPoster.postDelayed(new BaseRunnable() {
                    @Override
                    public void run() {
                        if (isFinishedOrDestroyed()) {
                            return;
                        }
                        addBannerAd();

                        if (showGuide) {
                            EventBus.getDefault().post(new GuideEnableEvent("KEY_WIFI_GUIDE_0"));
                        }
                    }
                }, 500);
            }
        }
        // Runs for both outcomes: it redraws the list and scrolls to the top, then announces that
        // the tips are finished.
        refreshAdapter();
        postTipsFinish();
    }

    /**
     * Gives the adapter the current items and redraws every row, then scrolls to the first row.
     */
    private void refreshAdapter() {
        if (adapter != null) {
            adapter.setItems(items);
            adapter.notifyDataSetChanged();
        }
        if (recyclerView != null) {
            recyclerView.scrollToPosition(0);
        }
    }

    /**
     * 发送提示结束事件
     */
    public void postTipsFinish() {
        EventBus.getDefault().post(new EventTipsFinish());
    }

    /**
     * 执行开始检测
     */
    public void startDetectDelayed() {
        // Waits 300 ms and aborts if the host has closed in the meantime.
        MainThreadPoster.postDelayed(new BaseRunnable() {
            @Override
            public void run() {
                if (isFinishedOrDestroyed()) {
                    return;
                }
                loadWifiDetect();
            }
        }, 300);
    }

    /**
     * 交互倒计时
     */
    private void startCountdown(final TextView resultText, final String title) {
        // Only one countdown runs at a time; cancelTimeout clears any leftover timer before a new
        // one starts.
        if (timeoutActive) {
            return;
        }
        cancelTimeout();
        timeoutActive = true;

        // Lasts 1500 ms with ticks every 1000 ms; each tick shows the current countdown value and
        // then lowers it.
        timeoutTimer = new CountDownTimer(1500, 1000) {
            @Override
            public void onTick(long borderTime) {
                resultText.setText(title + "(" + countdown + ")");
                countdown--;
            }

            @Override
            public void onFinish() {
                cancelTimeout();
                resultText.setText(title);
                resultText.setEnabled(true);
                // performClick goes through onClick as if the user had tapped, so the risk state
                // moves on to the repair.
                resultText.performClick();
            }
        };

        timeoutTimer.start();
        // The start callback is notified as soon as the countdown begins.
        if (startCallback != null) {
            startCallback.startDetect(false);
        }
    }

    /**
     * 添加广告
     */
    private void addBannerAd() {
        // No banner while the app flag is on; requestSafeData also skips the ad request in that
        // case.
        if (AppApplication.isFlagEnabled) {
            return;
        }

        // Inserts a row only when onBannerLoaded stored a banner, placing it above the check
        // items.
        if (bannerAd != null) {
            items.add(0, bannerAd);
            if (adapter != null) {
                adapter.setItems(items);
                adapter.notifyItemInserted(0);
            }
            if (recyclerView != null) {
                recyclerView.scrollToPosition(0);
            }
        }
    }

    private void playCheckAnim() {
        if (checkAnim != null) {
            checkAnim.setVisibility(View.VISIBLE);
            checkAnim.useHardwareAcceleration(true);
            checkAnim.setImageAssetsFolder("wifi_detect");
            checkAnim.setAnimation("wifi_detect.json");
            checkAnim.playAnimation();
        }
    }

    /**
     * Shared guard for posted tasks and callbacks that can fire after the Activity has closed.
     */
    private boolean isFinishedOrDestroyed() {
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }

    /**
     * 检测WiFi状态广播
     */
    public class WifiStateReceiver extends BroadcastReceiver {
        /**
         * Both arguments must be present; the network info extra is then read only for network
         * state changes.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            if (context == null || intent == null) {
                return;
            }

            String action = intent.getAction();
            // A disconnect shows the no-Wi-Fi layout. A connection shows the Wi-Fi layout and,
            // under the conditions below, asks for a new detection. A connecting state only logs
            // the SSID.
            if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)) {
                Parcelable parcelableExtra = intent
                        .getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                NetworkInfo mNetworkInfo = (NetworkInfo) parcelableExtra;
                LogUtil.logError(logTag, "--网络状态--" + mNetworkInfo.toString());
                if (NetworkInfo.State.DISCONNECTED == mNetworkInfo.getState()) {
                    LogUtil.logError(logTag, "wifi没连接上,已断开");
                    noWifiLayout.setVisibility(View.VISIBLE);
                    wifiLayout.setVisibility(View.GONE);
                    wifiConnected = false;
                } else if (NetworkInfo.State.CONNECTED == mNetworkInfo.getState()) {
                    LogUtil.logError(logTag, WifiUtils.getSsid(context) + "：wifi连接上了");
                    noWifiLayout.setVisibility(View.GONE);
                    wifiLayout.setVisibility(View.VISIBLE);
                    wifiConnected = true;

                    // Before init has created safeModel, the layout switch is all that happens.
                    if (safeModel == null) return;

                    // detectLoaded must be true, so a connection change during a running check
                    // does not start another one.
                    if (!safeModel.isSafe(WifiUtils.getSsid(context)) && detectLoaded) {
                        onWifiReady();
                    }

                } else if (NetworkInfo.State.CONNECTING == mNetworkInfo.getState()) {
                    WifiInfo wifiInfo = WifiUtils.getWifiInfo(context);
                    String name = wifiInfo.getSSID();
                    LogUtil.logError(logTag, name + "-->wifi正在连接");
                }
            }
        }
    }

    /**
     * connectHandled works as a one-shot latch, so only one detection request is sent per
     * connection.
     */
    public void updateConnectState() {
        // The latch reopens when the current SSID is unsafe and a check has finished, which allows
        // one more request.
        if (connectHandled) {
            boolean isSafe = safeModel.isSafe(WifiUtils.getSsid(activity));
            if (!isSafe && detectLoaded) {
                connectHandled = false;
            }
        }

        // A request is sent only when Wi-Fi is enabled, and the latch is set before the callback
        // runs.
        if (!connectHandled && WifiUtils.isWifiEnabled(activity)) {
            connectHandled = true;
            if (resultCallback != null)
                resultCallback.requestDetect();
        }
    }

    /**
     * Call this when the host is torn down: it unregisters the monitor and the receiver and
     * cancels the button countdown.
     */
    public void release() {
        if (wifiMonitor != null)
            wifiMonitor.unregister();
        if (activity != null && wifiStateReceiver != null) {
            activity.unregisterReceiver(wifiStateReceiver);
        }
        cancelTimeout();
    }

    /**
     * getRootView returns null until this has run. safeModel is created first and the layout is
     * inflated before initViews, which reads rootView.
     */
    public void init(Bundle savedInstanceState) {
        if (activity == null)
            return;

        Hawk.get("KEY_TO_MAIN_ACTIVITY", 1);
        safeModel = new WifiRepairManager(activity);
        LayoutInflater inflater = LayoutInflater.from(activity);
        rootView = (RelativeLayout) inflater.inflate(R.layout.wifi_detect_view, null);
        // The ad request starts before the views exist; onBannerLoaded only stores the banner, so
        // it does not need them.
        requestSafeData();
        initViews();
    }

    private void requestSafeData() {
        if (AppApplication.isFlagEnabled) {
            return;
        }

        // Loads page ads for the stored sid; results come back to this object through
        // onBannerLoaded or onLoadFailed.
        PageAdModel pageAdModel = new PageAdModel(this);
        String sid = SpUtils.get("sid", activity);
        pageAdModel.loadPageAds(sid, "8");
    }

    @Override
    public void onBannerLoaded(List<BannerAdInfo> bannerData) {
        if (isFinishedOrDestroyed()) {
            return;
        }
        if (bannerData != null && !bannerData.isEmpty()) {
            bannerAd = bannerData.get(0);
        }
    }

    /**
     * Null before init; the host attaches this view to its own layout.
     */
    public View getRootView() {
        return rootView;
    }

    @Override
    public void onProgress(int progress) {
        if (noWifiLayout == null || wifiLayout == null)
            return;
        // Only 1 and 3 act: 1 shows the Wi-Fi layout and 3 shows the no-Wi-Fi layout, and other
        // values are ignored.
        switch (progress) {
            case 1:
                noWifiLayout.setVisibility(View.GONE);
                wifiLayout.setVisibility(View.VISIBLE);
                break;
            case 3:
                noWifiLayout.setVisibility(View.VISIBLE);
                wifiLayout.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * Redraws a single row; position counts the banner row when one was inserted at index 0.
     */
    public void refreshItem(int position) {
        if (isFinishedOrDestroyed()) {
            return;
        }
        if (adapter != null) {
            adapter.notifyItemChanged(position);
        }
    }

}
