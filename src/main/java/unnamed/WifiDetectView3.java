/*
 * Drives a WiFi safety-check screen: createView builds the repair manager, inflates the layout,
 * starts the banner load and wires the views, after which the host passes check groups to
 * setSafeDataList and reports a verdict through showRiskLevel. showScanResult fills the list from
 * the first group, marking items safe while a repair runs or when the SSID is already checked, and
 * hands the items to the DetectListener after a random delay of 6 to 9 seconds. The buttons either
 * submit a repair for the current SSID and rescan, or leave the screen once repairing. A broadcast
 * receiver and NetworkChangeHelper switch between the WiFi and no-WiFi layouts, and onDestroy must
 * be called to release them.
 */
package unnamed;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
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
import com.garrilix.wifi.bean.GoldEvent;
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
import com.garrilix.wifi.v.sample.bean.MainViewPageEvent;
import com.garrilix.wifi.view.BannerAdView;
import com.garrilix.wifi.web.WebViewActivity;
import com.orhanobut.hawk.Hawk;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

public class WifiDetectView3 implements View.OnClickListener, BannerAdListener, ProgressCallback {

    private BannerAdView bannerAdView;


    private NetworkChangeHelper netHelper;
    /**
     * Check groups from the host; index 0 feeds the scan list, index 1 the risky verdict, index 2
     * the safe verdict during repair and index 3 the safe verdict otherwise.
     */
    private List<WiFiSafeBean.SafeDataBean> safeDataList;
    private String logTag = "WifiDetectView";

    /**
     * Backing list for the adapter; showScanResult clears it in place before each scan, so the
     * adapter keeps the same list object.
     */
    private List<Object> itemList = new ArrayList<>();

    private LottieAnimationView animationView;
    private ImageView finishIv;
    private FrameLayout scanLayout;
    private TextView scanText;
    private RelativeLayout resultLayout;
    private TextView buttonText;
    private TextView resultDesText;
    /**
     * True from a repair submission until the button is pressed again or showUnknownState runs;
     * while set, a scan marks every item safe and the main button closes the screen instead of
     * starting a repair.
     */
    private boolean repairing;
    private TextView reStartText;
    private RecyclerView recyclerView;
    private TextView netNameText;

    private boolean wifiConnected;

    private MultiTypeAdapter multiTypeAdapter;
    private RelativeLayout wifiLayout;
    private RelativeLayout noWifiLayout;
    /**
     * Chooses what the main button does when no repair is running: true starts a repair, false
     * makes the click do nothing, leaving the one-key repair text as the action.
     */
    private boolean isSafe = false;
    private BannerAdInfo bannerAdInfo;
    private Activity activity;
    private DetectListener callback;
    private WifiRepairManager repairManager;
    private FrameLayout rootView;
    /**
     * Makes requestSafeCheck fire at most once per instance; nothing shown resets it.
     */
    private boolean checkRequested;
    /**
     * Picked once in initViews, so every scan of this view waits the same time before onDataReady.
     */
    private int randomDelay;
    /**
     * Set whenever showRiskLevel shows a verdict and cleared when a new scan starts; the receiver
     * reads it to decide whether a reconnect should show the unknown state.
     */
    private boolean networkUnsafe;
    private boolean hideBack;

    /**
     * The config argument is not stored; only the activity, listener and back-button flag are
     * kept.
     */
    public WifiDetectView3(Activity activity, DetectListener callback, DetectConfig config, boolean hideBack) {
        this.activity = activity;
        this.callback = callback;
        this.hideBack = hideBack;
    }

    private void loadSafeData() {
        // When the application flag is set no banner is requested, so the banner view keeps its
        // layout visibility.
        if (AppApplication.isFlagEnabled) return;
        // The view passes itself, so results come back through onBannerLoaded or onLoadFailed
        // below.
        PageAdModel pageAdModel = new PageAdModel(this);
        pageAdModel.loadPageAds(SpUtils.get("sid", activity), "8");
    }

    private void startScanAnimation() {
        if (animationView != null) {
            animationView.setVisibility(View.VISIBLE);
            animationView.useHardwareAcceleration(true);
            animationView.setImageAssetsFolder("wifi_detect_tool");
            animationView.setAnimation("wifi_detect_tool.json");
            animationView.playAnimation();
        }
    }

    private void refreshList() {
        if (multiTypeAdapter != null) {
            multiTypeAdapter.setItems(itemList);
            multiTypeAdapter.notifyDataSetChanged();
        }
        if (recyclerView != null) {
            recyclerView.scrollToPosition(0);
        }
    }

    /**
     * The forced flag does not change the behaviour; both buttons take the same path.
     */
    private void startRepair(boolean forced) {
        // The flag is set only when WiFi is on; otherwise only the toast is shown.
        if (WifiUtils.isWifiConnected(activity)) {
            repairing = true;
            // Submits an entry for the current SSID, then delayShowResult reruns showScanResult
            // after 300 ms with repairing set, so every item is shown as safe and the scan text
            // reads as a repair in progress.
            repairManager.submit(new WiFiRepairBean(WifiUtils.getSsid(activity), System.currentTimeMillis(), 1));
            delayShowResult();
        } else {
            ToastUtils.showToast("请开启WiFi后再进行检查！");
        }
    }


    /**
     * 未知状态
     */
    private void showUnknownState() {
        if (isActivityInvalid()) return;
        if (netNameText == null || resultDesText == null || buttonText == null)
            return;

        // Clearing repairing and setting isSafe makes the next main-button click start a fresh
        // repair rather than close the screen.
        repairing = false;
        isSafe = true;
        netNameText.setText(WifiUtils.getNetName());
        resultDesText.setText("当前WiFi状态未知");
        buttonText.setTextColor(activity.getColor(R.color.marketMainColor));
        buttonText.setText("重新优化");
        if (animationView != null) {
            animationView.pauseAnimation();
            animationView.setVisibility(View.INVISIBLE);
        }
    }

    private void initAdapter() {
        multiTypeAdapter = new MultiTypeAdapter();
        // One binder for each item type that itemList may hold; an item of an unregistered class
        // would fail when the adapter binds it.
        multiTypeAdapter.register(WifiDetectBean.class, new WifiDetectAdapter());
        multiTypeAdapter.register(WiFiSafeBean.SafeListBean.class, new SafeListItemBinder());
        multiTypeAdapter.register(BannerAdInfo.class, new TaskBannerViewBinder());
        recyclerView.setAdapter(multiTypeAdapter);
    }

    /**
     * 初始化UI
     */
    private void initViews() {
        wifiLayout = rootView.findViewById(R.id.wifiLay);
        noWifiLayout = rootView.findViewById(R.id.no_wifi_lay);
        ImageView backIv = rootView.findViewById(R.id.back_iv);
        animationView = rootView.findViewById(R.id.animationIv);
        finishIv = rootView.findViewById(R.id.animationFinishIv);

        scanLayout = rootView.findViewById(R.id.scanLay);
        scanText = rootView.findViewById(R.id.scanTv);

        resultLayout = rootView.findViewById(R.id.resultLay);
        recyclerView = rootView.findViewById(R.id.recyclerView);

        buttonText = rootView.findViewById(R.id.buttonTv);
        reStartText = rootView.findViewById(R.id.reStartTv);
        resultDesText = rootView.findViewById(R.id.resultDesTv);

        netNameText = rootView.findViewById(R.id.netNameEndTv);
        bannerAdView = rootView.findViewById(R.id.bannerAdView);

        // Both layouts contain a view with the back_iv id, so the copy inside the no-WiFi layout
        // is looked up there and gets the same listener; hideBack hides only the first one.
        View backIvNoWifi = noWifiLayout.findViewById(R.id.back_iv);


        buttonText.setOnClickListener(this);
        reStartText.setOnClickListener(this);
        backIv.setOnClickListener(this);
        backIvNoWifi.setOnClickListener(this);

        recyclerView.setLayoutManager(new XLinearLayoutManager(activity));
        initAdapter();
        if (hideBack) {
            backIv.setVisibility(View.GONE);
        }

        // randomBetween(6000, 9000) yields a value from 6000 to 8999 ms.
        randomDelay = randomBetween(6 * 1000, 9 * 1000);

        randomBetween(6 * 1000, 9 * 1000);

        // Sets the starting layout; after this, the receiver and onProgress keep it in step with
        // connection changes.
        if (WifiUtils.isWifiConnected(activity)) {
            noWifiLayout.setVisibility(View.GONE);
            wifiLayout.setVisibility(View.VISIBLE);
        } else {
            noWifiLayout.setVisibility(View.VISIBLE);
            wifiLayout.setVisibility(View.GONE);
        }

        // The view passes itself as the progress callback, so the helper reports connection
        // changes through onProgress.
        netHelper = new NetworkChangeHelper(activity, this);
        registerWifiReceiver();
    }

    private boolean isActivityInvalid() {
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }

    private WifiStateReceiver wifiStateReceiver;

    private void registerWifiReceiver() {
        wifiStateReceiver = new WifiStateReceiver();
        IntentFilter filter = new IntentFilter();
        // This action string equals WifiManager.NETWORK_STATE_CHANGED_ACTION, which the receiver
        // checks again before reading the extras.
        filter.addAction("android.net.wifi.STATE_CHANGE");
        activity.registerReceiver(wifiStateReceiver, filter);
    }

    /**
     * 切换到扫描视图并展示检测项
     */
    private void showScanResult() {
        // A new scan clears the result flag, so a reconnect during scanning does not switch to the
        // unknown state.
        networkUnsafe = false;
        // Returns to the scan view with the blue background, hiding the result panel, the finish
        // icon and the one-key repair text that a risky verdict may have shown.
        if (scanLayout != null && resultLayout != null && finishIv != null) {
            scanLayout.setBackgroundResource(R.drawable.bg_shape_main_color);
            scanLayout.setVisibility(View.VISIBLE);
            resultLayout.setVisibility(View.GONE);
            finishIv.setVisibility(View.GONE);
            reStartText.setVisibility(View.GONE);
        }
        startScanAnimation();
        if (itemList != null) {
            itemList.clear();
        } else {
            itemList = new ArrayList<>();
        }

        if (recyclerView != null) {
            recyclerView.removeAllViews();
        }
        if (scanText != null) {
            // safeDataList must be non-null here; setSafeDataList returns early on null, so scans
            // reached through it always have a list.
            if (!safeDataList.isEmpty()) {
                if (safeDataList.get(0) != null) {
                    scanText.setText(safeDataList.get(0).getTitle());
                }
                // Overrides the group title, so during a repair the scan text always reads as a
                // repair in progress.
                if (repairing) {
                    scanText.setText("正在进行安全修复");
                }
            }
        }
        if (!safeDataList.isEmpty() && safeDataList.get(0) != null && repairManager != null) {
            List<WiFiSafeBean.SafeListBean> safeList = safeDataList.get(0).getList();
            String ssid = WifiUtils.getSsid(activity);
            // An SSID already checked by the repair manager is treated like a running repair:
            // every item is forced to safe and isSafe is set.
            boolean checked = repairManager.isChecked(ssid);
            for (WiFiSafeBean.SafeListBean bean : safeList) {
                // randomBetween(1, 1) adds (int)(random * 0) to 1, so every item gets a load time
                // of exactly 1.
                bean.setLoadTime(randomBetween(1, 1));
                if (repairing || checked) {
                    isSafe = true;
                    if (!bean.isStatus()) {
                        bean.setStatus(true);
                        bean.setStatus_text("安全");
                    }
                }
            }
            itemList.addAll(safeList);
            refreshList();
            // After randomDelay the host gets the items through onDataReady, unless the activity
            // has finished in the meantime.
            MainThreadPoster.postDelayed(new BaseRunnable() {
                @Override
                public void run() {
                    if (isActivityInvalid()) return;
                    if (callback != null) {
                        callback.onDataReady(safeList);
                    }
                }
            }, randomDelay);
        }
    }


    /**
     * 产生随机数
     */
    private int randomBetween(int i, int j) {
        // Returns a value from i to j - 1, since Math.random is below 1; for example (6000, 9000)
        // gives 6000 to 8999, and equal bounds always return i.
        return i + (int) (Math.random() * ((j - i)));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.buttonTv:
                if (repairing) {//修复完成
                    // The screen is finished only when hosted by an activity other than the two
                    // main pages; inside those, only the page events below move the user on.
                    if (!(activity instanceof MainActivity) && !(activity instanceof HomeActivity) && activity != null)
                        activity.finish();

                    repairing = false;
                    buttonText.setText("重新优化");
                    // Both events are posted whether or not the activity was finished, asking the
                    // main pages to switch to page 1 and to the home video page.
                    EventBus.getDefault().post(new MainViewPageEvent(1));
                    EventBus.getDefault().post(new HomeViewPageEvent(HomeViewPageEvent.HOME_VIDEO_PAGE));
                } else if (isSafe) {//网络安全
                    startRepair(false);
                }
                break;
            case R.id.reStartTv://一键修复
                startRepair(true);
                break;
            case R.id.back_iv:
                if (activity != null)
                    activity.onBackPressed();
                break;
        }

    }

    /**
     * 创建视图
     */
    public void createView(Bundle savedInstanceState) {
        // Without an activity nothing is built, and getRootView returns null.
        if (activity == null) {
            return;
        }
        Hawk.get("KEY_TO_MAIN_ACTIVITY", 1);
        repairManager = new WifiRepairManager(activity);
        // Inflated without a parent; the host attaches the view it gets from getRootView.
        rootView = (FrameLayout) LayoutInflater.from(activity).inflate(R.layout.wifi_detect_view_tool, null);
        loadSafeData();
        // initViews runs after inflation because it looks every view up in rootView.
        initViews();
    }


    /**
     * 进度 1 有网络  3 没网络
     */
    @Override
    public void onProgress(int progress) {
        if (noWifiLayout != null && wifiLayout != null) {
            // Only codes 1 and 3 change the layout; any other progress value is ignored.
            if (progress == 1) {
                noWifiLayout.setVisibility(View.GONE);
                wifiLayout.setVisibility(View.VISIBLE);
            } else if (progress == 3) {
                noWifiLayout.setVisibility(View.VISIBLE);
                wifiLayout.setVisibility(View.GONE);
            }

        }
    }

    /**
     * 初始化数据
     */
    public void setSafeDataList(List<WiFiSafeBean.SafeDataBean> data) {
        this.safeDataList = data;
        if (safeDataList == null) return;
        // Each non-null call restarts the scan and rebuilds the list from the first group.
        showScanResult();
    }

    /**
     * Wifi风险等级
     *
     * @param leval 大于 0 表示存在风险
     */
    public void showRiskLevel(int leval) {
        if (isActivityInvalid()) return;
        // Set for safe and risky verdicts alike; the receiver uses it to switch to the unknown
        // state on reconnect.
        networkUnsafe = true;
        if (scanLayout != null && scanText != null) {
            WiFiSafeBean.SafeDataBean safeDataBean = null;
            // A level of 0 or below counts as safe; the verdict text comes from group 2 during a
            // repair and group 3 otherwise, falling back to built-in text when the group is
            // missing or its title is empty.
            if (leval <= 0) {
                safeDataBean = null;
                if (repairing) {
                    if (safeDataList.size() > 2) {
                        safeDataBean = safeDataList.get(2);
                    }
                } else {
                    if (safeDataList.size() > 3) {
                        safeDataBean = safeDataList.get(3);
                    }
                }

                reStartText.setVisibility(View.GONE);
                finishIv.setVisibility(View.GONE);
                scanLayout.setBackgroundResource(R.drawable.bg_shape_main_color);
                String title = "当前WiFi状态安全";
                if (safeDataBean != null && !TextUtils.isEmpty(safeDataBean.getTitle())) {
                    title = safeDataBean.getTitle();
                }
                scanText.setText(title);
                resultDesText.setText(title);
                netNameText.setText(WifiUtils.getNetName());
                isSafe = true;
                if (buttonText != null) {
                    buttonText.setTextColor(activity.getColor(R.color.marketMainColor));
                    String btnText = "重新检查";
                    if (safeDataBean != null && !TextUtils.isEmpty(safeDataBean.getBtn_text())) {
                        btnText = safeDataBean.getBtn_text();
                    }
                    buttonText.setText(btnText);
                }
                // The scan panel is swapped for the result panel after 500 ms, once the safe title
                // has been set.
                MainThreadPoster.postDelayed(new BaseRunnable() {
                    @Override
                    public void run() {
                        if (scanLayout != null && resultLayout != null) {
                            scanLayout.setVisibility(View.GONE);
                            resultLayout.setVisibility(View.VISIBLE);
                        }
                    }
                }, 500);
                // During a repair the method returns here, so the list is neither refreshed nor
                // scrolled.
                if (repairing) return;
            } else {
                // The group read here is not used later in this branch; only the fixed risk title
                // is shown.
                if (safeDataList.size() > 1) {
                    safeDataBean = safeDataList.get(1);
                }

                // A risky verdict stays in the scan panel with a red background, the warning icon
                // and the one-key repair text, and isSafe is cleared so the main button stops
                // starting repairs.
                reStartText.setVisibility(View.VISIBLE);
                finishIv.setVisibility(View.VISIBLE);
                finishIv.setImageResource(R.mipmap.wifi_safe_unsafe);
                if (animationView != null) {
                    animationView.pauseAnimation();
                    animationView.setVisibility(View.INVISIBLE);
                }
                scanLayout.setBackgroundColor(Color.parseColor("#F3504C"));
                String title = "网络存在风险，建议优化";
                scanText.setText(title);
                isSafe = false;
                if (reStartText != null) {
                    reStartText.setText("一键修复");
                }
            }
        }
        // Rebinds the items so status changes made elsewhere appear, then scrolls back to the top.
        if (multiTypeAdapter != null) {
            multiTypeAdapter.notifyDataSetChanged();
        }
        if (recyclerView != null) {
            recyclerView.scrollToPosition(0);
        }
    }

    /**
     * 获取Root布局
     */
    public View getRootView() {
        return rootView;
    }

    @Override
    public void onLoadFailed(int errCode, String errMsg) {
        LogUtil.logError(logTag, "errCode = " + errCode + " errMsg = " + errMsg);
    }

    @Override
    public void onBannerLoaded(List<BannerAdInfo> adList) {
        if (isActivityInvalid()) return;
        // A null or empty list hides the banner; otherwise only the first ad is shown.
        if (adList == null || adList.isEmpty()) {
            if (bannerAdView != null) bannerAdView.setVisibility(View.GONE);
            return;
        }
        bannerAdInfo = adList.get(0);
        if (bannerAdView != null) {
            bannerAdView.setVisibility(View.VISIBLE);
            bannerAdView.setBannerAdInfo(bannerAdInfo);
            bannerAdView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The click reads the bannerAdInfo field when tapped, so it opens the most
                    // recently loaded ad in the web activity.
                    Intent intent = new Intent(activity, WebViewActivity.class);
                    Bundle extras = new Bundle();
                    extras.putString("Url", bannerAdInfo.getUrl());
                    extras.putString("Title", bannerAdInfo.getTitle());
                    extras.putString("Task", "H5AD");
                    extras.putInt("ViewTime", bannerAdInfo.getViewTime());
                    extras.putBoolean("HasGot", bannerAdInfo.isHasGot());
                    extras.putInt("position", GoldEvent.POSITION_WITH_DRAW);
                    intent.putExtras(extras);
                    activity.startActivity(intent);
                }
            });
        }
    }

    /**
     * WiFi 状态监测
     */
    public class WifiStateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (context == null || intent == null) return;
            if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(intent.getAction())) {
                NetworkInfo networkInfo = intent.getParcelableExtra(
                        WifiManager.EXTRA_NETWORK_INFO);
                LogUtil.logError(logTag, "--网络状态--" + networkInfo.toString());
                // Only DISCONNECTED, CONNECTED and CONNECTING are handled; other states are logged
                // and ignored.
                if (NetworkInfo.State.DISCONNECTED == networkInfo.getState()) {
                    LogUtil.logError(logTag, "wifi没连接上,已断开");
                    noWifiLayout.setVisibility(View.VISIBLE);
                    wifiLayout.setVisibility(View.GONE);
                    wifiConnected = false;
                } else if (NetworkInfo.State.CONNECTED == networkInfo.getState()) {
                    LogUtil.logError(logTag, WifiUtils.getSsid(context) + "：wifi连接上了");
                    noWifiLayout.setVisibility(View.GONE);
                    wifiLayout.setVisibility(View.VISIBLE);
                    wifiConnected = true;

                    if (repairManager == null) return;
                    // On reconnecting to an SSID the repair manager has not checked, while a
                    // verdict is still on screen, the unknown state is shown after 1200 ms because
                    // the old verdict may not apply to the new network.
                    if (!repairManager.isChecked(WifiUtils.getSsid(context)) && networkUnsafe) {
                        MainThreadPoster.postDelayed(new BaseRunnable() {
                            @Override
                            public void run() {
                                showUnknownState();
                            }
                        }, 1200);
                    }
                } else if (NetworkInfo.State.CONNECTING == networkInfo.getState()) {
                    String connectingWifiName = WifiUtils.getWifiInfo(context).getSSID();
                    LogUtil.logError(logTag, connectingWifiName+"-->wifi正在连接");
                }
            }

        }
    }

    /**
     * 请求安全检测
     */
    public void requestSafeCheck() {
        // Fires only while WiFi is connected and only once; a call made without WiFi leaves the
        // flag unset, so a later call can still succeed.
        if (!checkRequested && WifiUtils.isWifiConnected(activity)) {
            checkRequested = true;
            if (callback != null) {
                callback.onCheckRequested();
            }
        }
    }

    /**
     * 列表item项变化
     */
    public void notifyItemChanged(int position) {
        // Ignored once the activity is finishing or destroyed; otherwise the position is passed on
        // to the adapter unchanged.
        if (isActivityInvalid()) return;
        if (multiTypeAdapter != null) {
            multiTypeAdapter.notifyItemChanged(position);
        }
    }

    /**
     * 视图释放
     */
    public void onDestroy() {
        // Call once: the receiver field is not cleared, and Android rejects unregistering the same
        // receiver twice with IllegalArgumentException.
        if (animationView != null) {
            animationView.cancelAnimation();
        }
        if (netHelper != null) {
            netHelper.unregister();
        }
        if (activity != null) {
            if (wifiStateReceiver != null) {
                activity.unregisterReceiver(wifiStateReceiver);
            }
        }

    }

    /**
     * 延迟显示结果
     */
    public void delayShowResult() {
        // The 300 ms delay gives the repair submission time before the scan reruns; the run is
        // skipped if the activity has gone.
        MainThreadPoster.postDelayed(new BaseRunnable() {
            @Override
            public void run() {
                if (isActivityInvalid()) return;
                showScanResult();
            }
        }, 300);
    }
}
