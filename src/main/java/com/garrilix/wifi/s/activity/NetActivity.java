/*
 * Runs a four-row network diagnosis screen: an icon spins while a list shows four rows in a
 * pending state, and each row is filled in after its own delay. restartDiagnose resets the rows
 * and posts updateNetworkItem, updateSignalItem, updateLatencyItem and updateServerItem to the
 * main thread. Each of these marks its row ended and calls finishDiagnose, which acts only once
 * every row has ended, by showing a full-screen video and posting EventTipsFinish. Banner data
 * arrives through onBannersLoaded, and EventBus events either stop the spinner or rerun the
 * diagnosis.
 */
package com.garrilix.wifi.s.activity;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.telephony.CellInfo;
import android.telephony.CellInfoCdma;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.CellInfoWcdma;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.garrilix.AppApplication;
import com.garrilix.base.XLinearLayoutManager;
import com.garrilix.base.BaseActivity2;
import com.garrilix.glide.GlideImageLoader;
import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.BannerBean;
import com.garrilix.wifi.bean.CloseFullScreenVideoEvent;
import com.garrilix.wifi.bean.EventTipsFinish;
import com.garrilix.wifi.bean.GoldEvent;
import com.garrilix.wifi.bean.TaskContinueEvent;
import com.garrilix.wifi.bean.WifiNetBean;
import com.garrilix.wifi.main.activity.DispatchActivity;
import com.garrilix.wifi.main.activity.HomeActivity;
import com.garrilix.wifi.utils.NetworkUtils;
import com.garrilix.wifi.utils.NetworkUtils.NetworkType;
import com.garrilix.wifi.utils.WifiUtils;
import com.garrilix.wifi.utils.AppUtils;
import com.garrilix.wifi.utils.LogUtil;
import com.garrilix.wifi.utils.SpUtils;
import com.garrilix.wifi.utils.AnalyticsHelper;
import com.garrilix.wifi.utils.TaskDispatchUtil;
import com.garrilix.wifi.web.WebViewActivity;
import com.orhanobut.hawk.Hawk;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.BannerCallback;
import unnamed.BaseRunnable;
import unnamed.WifiNetItemBinder;
import unnamed.DataReporter;
import unnamed.FullScreenVideoPresenter;
import unnamed.MainThreadPoster;
import unnamed.TaskDialogFragment;

public class NetActivity extends BaseActivity2 implements View.OnClickListener, BannerCallback, OnBannerListener {

    private RecyclerView recyclerView;
    private ImageView animationView;
    private ObjectAnimator rotateAnimator;
    private MultiTypeAdapter adapter;
    private TaskDialogFragment dialog;
    /**
     * Shared row list; the four update methods read rows by fixed index 0 to 3, so initItems must
     * add them in the order of titles and icons.
     */
    private List<Object> items = new ArrayList<>();
    /**
     * titles and icons are parallel arrays, indexed together in initItems.
     */
    private String[] titles = new String[]{"网络设置", "网络信号强度", "网络连通性", "服务器通讯"};
    private int[] icons = new int[]{R.mipmap.wlzd_icon_set, R.mipmap.wlzd_icon_signal, R.mipmap.wlzd_icon_inter, R.mipmap.wlzd_icon_server};
    private TextView restartTv;

    private List<BannerBean> banners; //广告数据
    private Banner banner; //轮播图
    private List<String> bannerImages = new ArrayList<>(); // 图片
    /**
     * Per-row update delays in milliseconds, drawn once in initViews, so every restart reuses the
     * same timing.
     */
    private int netDelay, signalDelay, latencyDelay, serverDelay;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Paired with unregister in onDestroy; the two @Subscribe handlers receive events only
        // between these calls.
        EventBus.getDefault().register(this);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);//设置不息屏
        setContentView(R.layout.activity_wifi_net);
        initViews();
        AnalyticsHelper.getInstance().trackEventWithUserType(this, "count_into_net_zd");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        stopRotateAnimation();
    }

    @Override
    protected void initStatusBar() {
        ImmersionBar.with(this)
                .statusBarDarkFont(false)
                .navigationBarDarkIcon(false)
                .fitsSystemWindows(true)
                .statusBarColor("#ffffff")
                .navigationBarColor("#ffffff")
                .init();
    }

    // 初始化视图
    private void initViews() {
        RelativeLayout topLay = findViewById(R.id.topLay);
        ImageView backIv = findViewById(R.id.back_iv);
        animationView = findViewById(R.id.animationIv);
        recyclerView = findViewById(R.id.recyclerView);
        banner = findViewById(R.id.banner);
        restartTv = findViewById(R.id.reStartTv);
        backIv.setOnClickListener(this);
        restartTv.setOnClickListener(this);
        recyclerView.setLayoutManager(new XLinearLayoutManager(this));
        // The adapter must exist before restartDiagnose runs below, because restartDiagnose hands
        // it the fresh items.
        initAdapter();
        // Each delay falls in 1000 to 1799 ms; for example, Math.random() returning 0.5 gives 1000
        // + 400 = 1400.
        netDelay = randomInt(1000, 1800);
        signalDelay = randomInt(1000, 1800);
        latencyDelay = randomInt(1000, 1800);
        serverDelay = randomInt(1000, 1800);
        restartDiagnose();
        // The report is sent only when the flag is off, the same condition that allows banners to
        // load and show.
        if (!AppApplication.isFlagEnabled) {
            String sid = SpUtils.getString("sid", this);
            new DataReporter(NetActivity.this).report(sid, "10");
        }
    }

    private void showAd() {
        FullScreenVideoPresenter.getInstance(this).showFullScreenVideo(this);
    }

    // 初始化适配器
    private void initAdapter() {
        adapter = new MultiTypeAdapter();
        adapter.register(WifiNetBean.class, new WifiNetItemBinder());
        recyclerView.setAdapter(adapter);
    }

    // 加载轮播图片
    private void loadBannerImages() {
        // With the flag on, banners are never loaded, and restartDiagnose also leaves the banner's
        // visibility unchanged.
        if (AppApplication.isFlagEnabled) {
            return;
        }
        if (banner != null && bannerImages != null) {
            if (banners != null && !banners.isEmpty()) {
                // Clearing first keeps repeated loads from appending duplicates; banners whose
                // photo is empty add no image.
                bannerImages.clear();
                for (int i = 0; i < banners.size(); i++) {
                    String photo = banners.get(i).getPhoto();
                    if (!TextUtils.isEmpty(photo)) {
                        bannerImages.add(photo);
                    }
                }
                banner.setImageLoader(new GlideImageLoader());
                banner.setImages(bannerImages);
                banner.setDelayTime(3000);
                banner.setOnBannerListener(this);
                banner.start();
            }
        }
    }

    @Override
    public void OnBannerClick(int position) {
        // The position is bounds-checked against banners, and the activity state is checked before
        // anything is started.
        if (banners != null && position >= 0 && position < banners.size()) {
            LogUtil.logDebug("OnBannerClick", "position = " + position);
            if (isDestroyed() || isFinishing()) {
                return;
            }
            String url = banners.get(position).getUrl();
            // URLs that TaskDispatchUtil recognises are dispatched by task name; any other URL
            // opens WebViewActivity with it under the key "Url".
            if (TaskDispatchUtil.isVirtualTask(url)) {
                DispatchActivity.startDispatch(this, TaskDispatchUtil.getTaskName(url), "");
            } else {
                Intent intent = new Intent(this, WebViewActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("Url", url);
                bundle.putString("Title", "");
                bundle.putString("Task", "H5");
                intent.putExtras(bundle);
                startActivity(intent);
            }
        }
    }

    @Override
    public void onBannersLoaded(List<BannerBean> banners) {
        this.banners = banners;
        loadBannerImages();
    }

    @Override
    public void onError(int code, String message) {
    }

    @Override
    public void onBackPressed() {
        // The Hawk value defaults to 1; any other value opens HomeActivity with a fade before this
        // screen finishes.
        int toMain = Hawk.get("KEY_TO_MAIN_ACTIVITY", 1);
        if (toMain != 1) {
            startActivity(new Intent(this, HomeActivity.class));
            overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_fade_out);
        }
        finish();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back_iv) {
            finish();
        } else if (v.getId() == R.id.reStartTv) {
            restartDiagnose();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onContinueEvent(CloseFullScreenVideoEvent event) {
        if (event != null) {
            if (dialog != null) {
                dialog.dismissAllowingStateLoss();
            }
            stopRotateAnimation();
            if (restartTv != null) {
                restartTv.setVisibility(View.VISIBLE);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onContinueEvent(TaskContinueEvent event) {
        // Reruns the diagnosis only for the wifi-detect position combined with type 5000; other
        // TaskContinueEvents are ignored.
        if (event != null && event.getPosition() == GoldEvent.POSITION_WIFI_DETECT && event.getType() == 5000) {
            if (dialog != null) {
                dialog.dismissAllowingStateLoss();
            }
            restartDiagnose();
        }
    }

    /**
     * Resets the screen to the pending state and schedules the four row updates; the restart
     * button is hidden until the video-closed event shows it again.
     */
    private void restartDiagnose() {
        startRotateAnimation();
        if (recyclerView != null) {
            // Removes old row views before the reset items are rebound by notifyDataSetChanged.
            recyclerView.removeAllViews();
        }
        if (banner != null && !AppApplication.isFlagEnabled) {
            banner.setVisibility(View.VISIBLE);
        }
        if (restartTv != null) {
            restartTv.setVisibility(View.GONE);
        }
        initItems();
        if (adapter != null) {
            adapter.setItems(items);
            adapter.notifyDataSetChanged();
        }
        // Each row update runs after its own delay, so rows can finish in any order;
        // finishDiagnose is called after every row and proceeds only after the last.
        MainThreadPoster.postDelayed(new BaseRunnable() {
            @Override
            public void run() {
                updateNetworkItem();
            }
        }, netDelay);
        MainThreadPoster.postDelayed(new BaseRunnable() {
            @Override
            public void run() {
                updateSignalItem();
            }
        }, signalDelay);
        MainThreadPoster.postDelayed(new BaseRunnable() {
            @Override
            public void run() {
                updateLatencyItem();
            }
        }, latencyDelay);
        MainThreadPoster.postDelayed(new BaseRunnable() {
            @Override
            public void run() {
                updateServerItem();
            }
        }, serverDelay);
    }

    private int randomInt(int min, int max) {
        // Returns a value in [min, max); for min 1000, max 1800 and random 0.999, this gives 1000
        // + 799 = 1799.
        return min + (int) (Math.random() * (max - min));
    }

    // 初始化数据
    private void initItems() {
        // Clearing the list keeps the same instance, which the adapter already holds from the
        // previous run.
        if (items == null) {
            items = new ArrayList<>();
        }
        items.clear();
        items.add(new WifiNetBean(titles[0], "正在诊断...", icons[0]));
        items.add(new WifiNetBean(titles[1], "正在诊断...", icons[1]));
        items.add(new WifiNetBean(titles[2], "正在诊断...", icons[2]));
        items.add(new WifiNetBean(titles[3], "正在诊断...", icons[3]));
    }

    // 开始旋转动画
    private void startRotateAnimation() {
        // Built once and reused until stopRotateAnimation sets it to null; it rotates from 0 to
        // -360 degrees every 2000 ms, linearly and without end.
        if (rotateAnimator == null && animationView != null) {
            rotateAnimator = ObjectAnimator.ofFloat(animationView, "rotation", 0.0f, -360.0f);
            rotateAnimator.setDuration(2000);
            rotateAnimator.setInterpolator(new LinearInterpolator());
            rotateAnimator.setRepeatCount(ValueAnimator.INFINITE);
        }
        rotateAnimator.start();
    }

    // 停止旋转动画
    private void stopRotateAnimation() {
        if (rotateAnimator != null) {
            // Zero duration and repeat count are set before cancel; the image is then reset to the
            // static icon.
            rotateAnimator.setDuration(0);
            rotateAnimator.setRepeatCount(0);
            rotateAnimator.cancel();
            rotateAnimator = null;
        }
        if (animationView != null) {
            animationView.clearAnimation();
            animationView.setImageResource(R.mipmap.wlzd_icon_zhuan);
        }
    }

    // 更新网络项
    private void updateNetworkItem() {
        // The network type and SSID are read before the index guard, so they are fetched even when
        // the method then returns early.
        NetworkType networkType = NetworkUtils.getNetworkType();
        String wifiKey = WifiUtils.getConnectedSsid();
        if (items == null || items.size() <= 0 || !(items.get(0) instanceof WifiNetBean)) {
            return;
        }
        WifiNetBean itemBean = (WifiNetBean) items.get(0);
        // There are three outcomes: no network gives failure text, WiFi gives the SSID or a
        // generic label, and anything else gives a carrier label plus the generation.
        if (networkType == NetworkType.NETWORK_NO) {
            itemBean.setItemText("连接网络失败");
            itemBean.setItemStatus("连接异常");
        } else {
            if (networkType == NetworkType.NETWORK_WIFI) {
                if (TextUtils.isEmpty(wifiKey)) {
                    itemBean.setItemText("已连接WiFi网络");
                } else {
                    itemBean.setItemText("已连接" + wifiKey);
                }
                itemBean.setItemStatus("连接正常");
            } else {
                String netType = AppUtils.getOperatorCode(this);
                LogUtil.logError("SpeedManager", "netType = " + netType);
                String operator = "";
                // Maps operator code strings to one of three carrier labels; an unlisted code
                // leaves the label empty, so the text names only the generation.
                if ("46000".equals(netType) || "46002".equals(netType) || "46007".equals(netType) || "46004".equals(netType)) {
                    operator = "中国移动";
                } else if ("46001".equals(netType) || "46006".equals(netType) || "46009".equals(netType)) {
                    operator = "中国联通";
                } else if ("46003".equals(netType) || "46011".equals(netType) || "46005".equals(netType)) {
                    operator = "中国电信";
                }
                // The network type is queried again for each comparison, rather than reusing
                // networkType from the top of the method.
                if (NetworkUtils.getNetworkType() == NetworkType.NETWORK_5G) {
                    itemBean.setItemText("已连接" + operator + "5G");
                } else if (NetworkUtils.getNetworkType() == NetworkType.NETWORK_4G) {
                    itemBean.setItemText("已连接" + operator + "4G");
                } else if (NetworkUtils.getNetworkType() == NetworkType.NETWORK_3G) {
                    itemBean.setItemText("已连接" + operator + "3G");
                } else {
                    itemBean.setItemText("已连接" + operator + "网络");
                }
                itemBean.setItemStatus("连接正常");
            }
        }
        // setEnd is the flag that finishDiagnose checks across all rows.
        itemBean.setEnd(true);
        if (adapter != null) {
            adapter.notifyItemChanged(0);
        }
        finishDiagnose();
    }

    // 更新信号项
    private void updateSignalItem() {
        NetworkType networkType = NetworkUtils.getNetworkType();
        // The WiFi status becomes abnormal only when the signal text exactly equals the failure
        // string; otherwise the text itself is shown.
        String signalText = WifiUtils.getSignalText(this);
        if (items == null || items.size() <= 1 || !(items.get(1) instanceof WifiNetBean)) {
            return;
        }
        WifiNetBean itemBean = (WifiNetBean) items.get(1);
        if (networkType == NetworkType.NETWORK_NO) {
            itemBean.setItemText("连接网络失败");
            itemBean.setItemStatus("信号异常");
            itemBean.setEnd(true);
            if (adapter != null) {
                adapter.notifyItemChanged(1);
            }
            finishDiagnose();
        } else {
            if (networkType == NetworkType.NETWORK_WIFI) {
                if (TextUtils.equals("获取信号强度失败", signalText)) {
                    itemBean.setItemStatus("信号异常");
                } else {
                    itemBean.setItemStatus("信号正常");
                }
                itemBean.setItemText(signalText);
                itemBean.setEnd(true);
                if (adapter != null) {
                    adapter.notifyItemChanged(1);
                }
                finishDiagnose();
            } else {
                // On cellular networks, the row completes asynchronously when the telephony
                // listener reports a level; itemBean is captured for that callback.
                requestSignalStrength(this, new SignalCallback() {
                    @Override
                    public void onResult(int level) {
                        // In this branch the status is always normal; only the text varies with
                        // the level.
                        itemBean.setItemText(WifiUtils.getSignalLevelText(level));
                        itemBean.setItemStatus("信号正常");
                        itemBean.setEnd(true);
                        if (adapter != null) {
                            adapter.notifyItemChanged(1);
                        }
                        finishDiagnose();
                    }
                });
            }
        }
    }

    // 更新延迟项
    private void updateLatencyItem() {
        if (items == null || items.size() <= 2 || !(items.get(2) instanceof WifiNetBean)) {
            return;
        }
        WifiNetBean itemBean = (WifiNetBean) items.get(2);
        if (NetworkUtils.getNetworkType() == NetworkType.NETWORK_NO) {
            itemBean.setItemText("连接网络失败");
            itemBean.setItemStatus("网络异常");
            itemBean.setEnd(true);
            if (adapter != null) {
                adapter.notifyItemChanged(2);
            }
            finishDiagnose();
        } else {
            // This adds 1000 ms on top of latencyDelay; the shown value is 60 + random * 60,
            // truncated, which is 60 to 119 (a random of 0.5 gives 90).
            MainThreadPoster.postDelayed(new BaseRunnable() {
                @Override
                public void run() {
                    itemBean.setItemText("网络延迟" + (int) (60 + Math.random() * 60));
                    itemBean.setItemStatus("网络正常");
                    itemBean.setEnd(true);
                    if (adapter != null) {
                        adapter.notifyItemChanged(2);
                    }
                    finishDiagnose();
                }
            }, 1000);
        }
    }

    // 更新服务器项
    private void updateServerItem() {
        if (items == null || items.size() <= 3 || !(items.get(3) instanceof WifiNetBean)) {
            return;
        }
        WifiNetBean itemBean = (WifiNetBean) items.get(3);
        if (NetworkUtils.getNetworkType() == NetworkType.NETWORK_NO) {
            itemBean.setItemText("连接网络失败");
            itemBean.setItemStatus("服务器异常");
            itemBean.setEnd(true);
            if (adapter != null) {
                adapter.notifyItemChanged(3);
            }
            finishDiagnose();
        } else {
            // This also adds 1000 ms on top of serverDelay; the shown value is 80 + random * 70,
            // which is 80 to 149.
            MainThreadPoster.postDelayed(new BaseRunnable() {
                @Override
                public void run() {
                    itemBean.setItemText("网络延迟" + (int) (80 + Math.random() * 70));
                    itemBean.setItemStatus("服务器正常");
                    itemBean.setEnd(true);
                    if (adapter != null) {
                        adapter.notifyItemChanged(3);
                    }
                    finishDiagnose();
                }
            }, 1000);
        }
    }

    // 完成诊断
    private void finishDiagnose() {
        // Delayed runnables can fire after the screen is closing, so the method stops here before
        // touching the views or showing the video.
        if (isFinishing() || isDestroyed()) {
            return;
        }
        // Starts as true, so an empty list counts as finished; any row that has not ended returns
        // early.
        boolean result = true;
        if (items != null && !items.isEmpty()) {
            for (Object item : items) {
                if (item instanceof WifiNetBean) {
                    if (!((WifiNetBean) item).isEnd()) {
                        result = false;
                        break;
                    }
                }
            }
        }
        if (!result) {
            return;
        }
        // The banner is shown only when banner data has arrived.
        if (banner != null && banners != null && !banners.isEmpty()) {
            banner.setVisibility(View.VISIBLE);
        }
        showAd();
        EventBus.getDefault().post(new EventTipsFinish());
    }

    /**
     * 请求判断信号强度
     *
     * @param context  上下文
     * @param callback 回调
     */
    public void requestSignalStrength(@NonNull final Context context, @NonNull final SignalCallback callback) {
        // Without a TelephonyManager, level 1 is reported at once, and no listener is registered.
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager == null) {
            callback.onResult(1);
            return;
        }
        // The wrapper stops listening before it forwards the result, so each request delivers a
        // single reading.
        final CellSignalListener listener = new CellSignalListener();
        listener.init(context, new SignalCallback() {
            @Override
            public void onResult(int level) {
                listener.stopListening();
                callback.onResult(level);
            }
        });
        listener.startListening();
    }

    interface SignalCallback {
        void onResult(int level);
    }


    // 实现一个监听类
    public static class CellSignalListener extends PhoneStateListener {
        /**
         * context, telephonyManager and callback are set by init, which must run before
         * startListening or any signal callback.
         */
        private Context context;
        private TelephonyManager telephonyManager;
        private SignalCallback callback;

        @Override
        public void onSignalStrengthsChanged(SignalStrength signalStrength) {
            super.onSignalStrengthsChanged(signalStrength);
            // On API 23 and above without coarse location permission, level 2 is reported without
            // reading any cells.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    callback.onResult(2);
                    return;
                }
            }
            // Each cell contributes its level according to its type; an unknown type contributes
            // 1, and a cell whose lookup throws is skipped.
            List<CellInfo> cellInfoList = telephonyManager.getAllCellInfo();
            List<Integer> signalIndexList = new ArrayList<>();
            if (cellInfoList != null) {
                for (CellInfo info : cellInfoList) {
                    try {
                        int value = 1;
                        if (info instanceof CellInfoGsm) {
                            value = ((CellInfoGsm) info).getCellSignalStrength().getLevel();
                        } else if (info instanceof CellInfoCdma) {
                            value = ((CellInfoCdma) info).getCellSignalStrength().getLevel();
                        } else if (info instanceof CellInfoWcdma) {
                            value = ((CellInfoWcdma) info).getCellSignalStrength().getLevel();
                        } else if (info instanceof CellInfoLte) {
                            value = ((CellInfoLte) info).getCellSignalStrength().getLevel();
                        }
                        signalIndexList.add(value);
                    } catch (Exception e) {
                        //ignore
                    }
                }
            }
            // After an ascending sort, the last entry is the largest value. With no entries, 1 is
            // reported.
            Collections.sort(signalIndexList);
            if (signalIndexList.size() > 0) {
                callback.onResult(signalIndexList.get(signalIndexList.size() - 1));
            } else {
                callback.onResult(1);
            }
        }

        /**
         * LISTEN_NONE unregisters this listener, so no further signal callbacks arrive.
         */
        public void stopListening() {
            if (telephonyManager != null) {
                telephonyManager.listen(this, PhoneStateListener.LISTEN_NONE);
            }
        }


        /**
         * Stores the context and callback and looks up the TelephonyManager that the start, stop
         * and signal callbacks use.
         */
        public void init(@NonNull Context context, @NonNull SignalCallback callback) {
            this.context = context;
            this.callback = callback;
            this.telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        }

        /**
         * Registering for LISTEN_SIGNAL_STRENGTHS makes the system call onSignalStrengthsChanged;
         * a null manager reports level 1 instead.
         */
        public void startListening() {
            if (telephonyManager == null) {
                callback.onResult(1);
                return;
            }
            telephonyManager.listen(this, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
        }

    }

}
