/*
 * Shows installed apps ranked by combined mobile and Wi-Fi traffic over a range picked in a radio
 * group: today, yesterday, this week or this month. Each range has a Hawk entry named by rankKey
 * that holds the list as JSON, plus a rankKey + "_TIME" entry holding when it was saved.
 * loadCachedRank shows the cached list at once and calls loadFlowData when the cache is empty or
 * more than five minutes old. loadFlowData runs collectTrafficData on a single background
 * scheduler and delivers the sorted list to showTrafficList on the main thread. Until usage access
 * is granted, a prompt layout leads to the system settings and back through onActivityResult.
 */
package unnamed;

import android.Manifest;
import android.app.usage.NetworkStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.gyf.immersionbar.ImmersionBar;
import com.garrilix.AppApplication;
import com.garrilix.base.BaseFragment;
import com.garrilix.base.XLinearLayoutManager;
import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.CloseFullScreenVideoEvent;
import com.garrilix.wifi.bean.EventTipsFinish;
import com.garrilix.wifi.main.activity.SettingGuideActivity;
import com.garrilix.wifi.utils.AnalyticsHelper;
import com.garrilix.wifi.utils.DisplayUtils;
import com.garrilix.wifi.utils.FlowUtils;
import com.garrilix.wifi.utils.LogUtil;
import com.garrilix.wifi.utils.NetworkUtils;
import com.garrilix.wifi.utils.ToastUtils;
import com.garrilix.wifi.utils.UserUtils;
import com.garrilix.wifi.v.sample.AppUseDetailActivity;
import com.garrilix.wifi.v.sample.bean.PackageLocal;
import com.orhanobut.hawk.Hawk;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TrafficRankFragment extends BaseFragment implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    private String logTag = "TrafficRankFragment";

    private FragmentActivity activity;

    private RelativeLayout openPermissionLayout;
    private TextView openPermissionText;
    private LinearLayout loadingLayout;

    /**
     * Created on the first prompt tap and reused after that.
     */
    private RequestFlowPermissionDialog permissionDialog;
    private boolean hideBack;
    /**
     * Set when state is saved and cleared on resume or view restore, so the permission dialog is
     * not shown after state has been saved.
     */
    private boolean isPaused;
    /**
     * True while a load runs; only one load may run at a time.
     */
    private boolean isLoading;

    private RecyclerView recyclerView;

    private CompositeDisposable disposables;
    private BaseRecyclerAdapter<PackageLocal> rankAdapter;
    private NetworkStatsHelper trafficStats;

    /**
     * The query window in epoch milliseconds, set by onCheckedChanged and read by
     * collectTrafficData on the background thread.
     */
    private long startTime ;
    private long endTime ;

    /**
     * Names the selected range and doubles as its Hawk cache key.
     */
    private String rankKey = "KEY_TRAFFIC_RANK_TODAY";
    private String rankTimeKey = "KEY_TRAFFIC_RANK_TODAY_TIME";
    /**
     * Key of the range being loaded; comparing it with rankKey tells whether the user switched
     * ranges while the load ran.
     */
    private String currentKey;

    private Gson gson = new Gson();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Kept for the fragment's lifetime; every lookup and dialog below goes through it.
        activity = getActivity();
        RelativeLayout rootView = (RelativeLayout) inflater.inflate(
                R.layout.activity_traffic_rank, container, false);

        Bundle extras = getArguments();
        if (extras != null) {
            // Missing arguments leave the back button shown.
            hideBack = extras.getBoolean("hideBack", false);
        }

        initViews(rootView);

        return rootView;
    }

    @Override
    public void initImmersionBar() {
        // Dark status-bar icons on a white bar with a dark navigation bar; fitsSystemWindows keeps
        // the content below the status bar.
        ImmersionBar immersionBar = ImmersionBar.with(this);
        immersionBar.statusBarDarkFont(true);
        immersionBar.navigationBarDarkIcon(false);
        immersionBar.fitsSystemWindows(true);
        immersionBar.statusBarColor("#ffffff");
        immersionBar.navigationBarColor("#3d3d3d");
        immersionBar.navigationBarEnable(true);
        immersionBar.statusBarColorTransform("#ffffff");
        immersionBar.init();
    }

    @Override
    public void onFragmentVisible() {
        super.onFragmentVisible();
        // The permission is checked on every visibility change, so access granted elsewhere takes
        // effect when the user returns.
        if (FlowUtils.hasUsagePermission(activity)) {
            // 已经授权
            openPermissionLayout.setVisibility(View.GONE);
            loadCachedRank();
        } else {
            openPermissionLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so events arrive for the fragment's whole
        // life, not only while the view exists.
        EventBus.getDefault().register(this);
        AnalyticsHelper.getInstance().onEvent(AppApplication.getContext(), "count_into_lltj");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposing cancels a running load so its callbacks no longer touch the views.
        if (disposables != null && !disposables.isDisposed()) {
            disposables.dispose();
        }
        EventBus.getDefault().unregister(this);
    }

    private void initViews(View view) {
        ImageView back = view.findViewById(R.id.back_iv);
        RadioGroup rgTraffic = view.findViewById(R.id.trafficRg);
        recyclerView = view.findViewById(R.id.recyclerView);
        openPermissionLayout = view.findViewById(R.id.openPerLay);
        openPermissionText = view.findViewById(R.id.openPerTv);
        loadingLayout = view.findViewById(R.id.loadingLay);

        recyclerView.setLayoutManager(new XLinearLayoutManager(activity));
        openPermissionText.setOnClickListener(this);
        back.setOnClickListener(this);
        rgTraffic.setOnCheckedChangeListener(this);

        NetworkStatsManager networkStatsManager = (NetworkStatsManager) activity.getApplicationContext()
                .getSystemService(Context.NETWORK_STATS_SERVICE);
        trafficStats = new NetworkStatsHelper(networkStatsManager);
        // The default window, midnight to now, matches the default rankKey for today.
        startTime = NetworkStatsHelper.getMidnightMillis();
        endTime = System.currentTimeMillis();
        if (hideBack) {
            back.setVisibility(View.GONE);
        }
        // When the flag is off, users that isOldUser rejects get the full-screen video at position
        // 1044, and the others may get an interstitial.
        if (!AppApplication.isFlagEnabled) {
            if(!AdCodeIdUtils.isOldUser()){
                requestSyncPermission();
            }else{
                requestOverlayIfNeeded();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (activity == null) {
            return;
        }
        // 4101 is the request code that openUsageSettings uses for the usage-access screen.
        if (requestCode == 4101) {
            if (FlowUtils.hasUsagePermission(activity)) {
                if (openPermissionText != null) {
                    openPermissionLayout.setVisibility(View.GONE);
                }
                // Access granted: the prompt is hidden and the current range is shown or
                // refreshed.
                loadCachedRank();
            } else {
                ToastUtils.show("读取应用信息权限拒绝，无法查询流量使用情况！");
            }
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // The default branch handles the first button and any unknown id by selecting today.
        // Yesterday runs from its start to today's midnight; the week and month ranges end now.
        switch (checkedId) {
            default:
                rankKey = "KEY_TRAFFIC_RANK_TODAY";
                startTime = NetworkStatsHelper.getMidnightMillis();
                endTime = System.currentTimeMillis();
                break;
            case R.id.rb2:
                rankKey = "KEY_TRAFFIC_RANK_YESTERDAY";
                startTime = NetworkStatsHelper.getYesterdayStartMillis();
                endTime = NetworkStatsHelper.getMidnightMillis();
                break;
            case R.id.rb3:
                rankKey = "KEY_TRAFFIC_RANK_WEEK";
                startTime = NetworkStatsHelper.getWeekStartMillis();
                endTime = System.currentTimeMillis();
                break;
            case R.id.rb4:
                rankKey = "KEY_TRAFFIC_RANK_MONTH";
                startTime = NetworkStatsHelper.getMonthStartMillis();
                endTime = System.currentTimeMillis();
                break;
        }
        // Without permission only the range is stored; it is loaded once access is granted or the
        // fragment becomes visible again.
        if(FlowUtils.hasUsagePermission(activity)) {
            loadCachedRank();
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.back_iv) {
            if (activity != null) {
                activity.onBackPressed();
            }
        } else if (view.getId() == R.id.openPerTv) {
            showPermissionDialog();
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        isPaused = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        isPaused = false;
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        isPaused = false;
    }

    //for EventBus
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onContinueEvent(CloseFullScreenVideoEvent event) {
        // Only the close of the 1044 video started by requestSyncPermission counts, and only while
        // visible. It then moves on to the interstitial check.
        if (event == null || event.getPosition() != 1044) {
            return;
        }
        if (!isFragmentVisible()) {
            return;
        }
        requestOverlayIfNeeded();
    }

    private void requestSyncPermission() {
        // The tip text is stored on the application before the video at position 1044 is shown.
        AppApplication.wifiSuccessTip = "正在为你同步流量消耗";
        FullScreenVideoPresenter.getInstance(activity).showFullScreenVideoAt(
                activity, 1044);
    }

    private void requestOverlayIfNeeded() {
        // The stored value defaults to 1, so nothing shows unless something has saved a different
        // value and the fragment is visible.
        int clickPosition = Hawk.get("KEY_TO_MAIN_ACTIVITY", 1);
        if (isFragmentVisible() && clickPosition != 1) {
            InterstitialAdHelper.getInstance(activity).show(activity, 1010);
        }
    }

    /**
     * 加载应用流量
     */
    private void loadFlowData() {
        // A call during a running load is dropped; a range selected meanwhile is loaded when it ends.
        if(isLoading){
            return;
        }
        // Cleared in onNext or onError.
        isLoading = true;
        // Records the range this load belongs to. startTime and endTime, however, are read later
        // on the background thread.
        currentKey = rankKey;
        LogUtil.logDebug(logTag,"----loadFlowData----isLoadData Start");
        RxObservable<List<PackageLocal>> observable = RxObservable
                .create(rxEmitter -> collectTrafficData(rxEmitter));
        RxObserver<List<PackageLocal>> observer = new RxObserver<List<PackageLocal>>() {
            @Override
            public void onSubscribe(@NonNull Disposable d) {
                // Added to the composite so that onDestroy can cancel it.
                addDisposable(d);
            }

            @Override
            public void onNext(@NonNull List<PackageLocal> packageLocals) {
                // The list is shown only if the user is still on the same range; otherwise it is
                // only cached.
                if (rankKey.equals(currentKey)) {
                    showTrafficList(packageLocals);
                }
                if (gson != null) {
                    // Cached under the loaded range's key, not the current one.
                    Hawk.put(currentKey, gson.toJson(packageLocals));
                    if ("KEY_TRAFFIC_RANK_TODAY".equals(currentKey)) {
                        // For the four known keys this gives currentKey + "_TIME", the same name
                        // that loadCachedRank builds.
                        rankTimeKey = "KEY_TRAFFIC_RANK_TODAY_TIME";
                    } else if ("KEY_TRAFFIC_RANK_YESTERDAY".equals(currentKey)) {
                        rankTimeKey = "KEY_TRAFFIC_RANK_YESTERDAY_TIME";
                    } else if ("KEY_TRAFFIC_RANK_WEEK".equals(currentKey)) {
                        rankTimeKey = "KEY_TRAFFIC_RANK_WEEK_TIME";
                    } else if ("KEY_TRAFFIC_RANK_MONTH".equals(currentKey)) {
                        rankTimeKey = "KEY_TRAFFIC_RANK_MONTH_TIME";
                    }
                    // loadCachedRank compares this save time with now to apply its five-minute
                    // refresh rule.
                    Hawk.put(rankTimeKey, System.currentTimeMillis());
                }
                isLoading = false;
                LogUtil.logDebug(logTag,"----loadFlowData----isLoadData finish");
                // Picks up a range selected during this load, since that call returned early on
                // isLoading.
                if (!rankKey.equals(currentKey)) {
                    loadFlowData();
                }
            }

            @Override
            public void onError(@NonNull Throwable e) {
                // On failure the cache is left as it was; only the loading view is hidden and a
                // toast shown.
                if (loadingLayout != null) {
                    loadingLayout.setVisibility(View.GONE);
                }
                ToastUtils.show("获取应用流量信息失败！");
                isLoading = false;
                if (!rankKey.equals(currentKey)) {
                    loadFlowData();
                }
            }

            @Override
            public void onComplete() {

            }
        };
        // Collection runs on the single background scheduler; the callbacks run on the main
        // thread, where views can be touched.
        observable.subscribeOn(SchedulerProvider.getSingleScheduler())
                .observeOn(MainThreadSchedulers.getMainThread())
                .subscribe(observer);
    }

    private void showPermissionDialog() {
        // Skips showing when the activity is going away, the fragment is detached, or state has
        // been saved.
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) return;
        if (!isAdded() || isPaused) return;
        // If the guide is disabled, tapping the prompt does nothing.
        if(UserUtils.isPermissionGuideEnabled()){
            // The dialog is shown again only when it is not already on screen.
            if (permissionDialog == null) {
                permissionDialog = RequestFlowPermissionDialog.newInstance();
                permissionDialog.show(getChildFragmentManager(), "RequestPermissionDialog");
            } else if (!permissionDialog.isShown()) {
                permissionDialog.show(getChildFragmentManager(), "RequestPermissionDialog");
            }
            // The confirm listener is set on every call, so it always points to this fragment.
            permissionDialog.setConfirmListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openUsageSettings();
                }
            });
        }
    }

    private void collectTrafficData(RxEmitter<List<PackageLocal>> rxEmitter) throws Exception {
        // Starts with installed apps that hold INTERNET and are not excluded.
        List<PackageLocal> packageLocals = loadInstalledPackages();

        // 获取所有应用的流量
        trafficStats.fillMobileTraffic(activity, startTime, endTime, packageLocals);
        // Only positive per-app values are summed.
        long mobileBytes = 0;
        for (PackageLocal pl : packageLocals) {
            if (pl.getMobileBytes() > 0) {
                mobileBytes += pl.getMobileBytes();
            }
        }
        // The device total for the window. What the apps don't account for goes to a synthetic
        // entry: a total of 500 MB against an app sum of 420 MB gives it 80 MB.
        long allBytesMobile = trafficStats.getMobileTotalBytes(activity, startTime, endTime);
        LogUtil.logDebug(logTag, "allBytesMobile = " + NetworkUtils.formatBytes(allBytesMobile));
        // The name "系统应用" is what showTrafficList matches to pick the built-in icon for this row.
        PackageLocal pl6 = new PackageLocal();
        pl6.setPackageName("JLxitongyingyong.com.cn");
        pl6.setMobileBytes(allBytesMobile - mobileBytes);
        pl6.setName("系统应用");

        trafficStats.fillWifiTraffic(activity, startTime, endTime, packageLocals);
        long wifiBytes = 0;
        for (PackageLocal pl : packageLocals) {
            if (pl.getWifiBytes() > 0) {
                wifiBytes += pl.getWifiBytes();
            }
        }
        long allBytesWifi = trafficStats.getWifiTotalBytes(startTime, endTime);
        LogUtil.logDebug(logTag, "allBytesWifi = " + NetworkUtils.formatBytes(allBytesWifi));
        pl6.setWifiBytes(allBytesWifi - wifiBytes);
        // Added only after both fill calls, so those calls never see this entry.
        packageLocals.add(pl6);

        // 降序排列
        Collections.sort(packageLocals, new Comparator<PackageLocal>() {
            @Override
            public int compare(PackageLocal pl1, PackageLocal pl2) {
                // Passing pl2 before pl1 gives a descending order by combined bytes; Long.compare
                // avoids the overflow a subtraction could cause.
                return Long.compare(pl2.getWifiBytes() + pl2.getMobileBytes(), pl1.getWifiBytes() + pl1.getMobileBytes());
            }
        });

        // 最大流量条的最大值
        long maxBytes = 0;
        if (!packageLocals.isEmpty()) {
            // Scales the largest total by 1.1 so the top bar stops short of full. A top of 200 MB
            // gives a maxBytes of 220 MB and a bar of 90.
            maxBytes = (long) ((packageLocals.get(0).getWifiBytes() + packageLocals.get(0).getMobileBytes()) * 1.1);
        }
        for (PackageLocal pl : packageLocals) {
            pl.setMaxBytes(maxBytes);
        }
        // Exactly one list is emitted, then the stream completes.
        rxEmitter.onNext(packageLocals);
        rxEmitter.onComplete();
    }

    private List<PackageLocal> loadInstalledPackages() {
        // load application info
        PackageManager pm = activity.getPackageManager();
        List<PackageInfo> packageInfoList;
        packageInfoList = pm.getInstalledPackages(PackageManager.GET_META_DATA);
        List<PackageLocal> packageLocals = new ArrayList<>(packageInfoList.size());
        for (int i = 0; i < packageInfoList.size(); i++) {
            PackageInfo pi = packageInfoList.get(i);
            // Apps without INTERNET can't use the network, so they are left out.
            if (pm.checkPermission(Manifest.permission.INTERNET, pi.packageName) == PackageManager.PERMISSION_DENIED) {
                // remove the app which doesn't have internet permission
                continue;
            }
            if (PackageFilter.isExcluded(activity, pi.packageName)) {
                // skip excluded apps
                continue;
            }
            PackageLocal packageLocal = new PackageLocal();
            packageLocal.setVersion(pi.versionName);
            packageLocal.setPackageName(pi.packageName);
            // Added before the label lookup, so an app whose ApplicationInfo is missing stays in
            // the list without a name.
            packageLocals.add(packageLocal);
            ApplicationInfo info = null;
            try {
                info = pm.getApplicationInfo(pi.packageName, PackageManager.GET_META_DATA);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            if (info == null) {
                continue;
            }
            packageLocal.setName(pm.getApplicationLabel(info).toString());
        }
        return packageLocals;
    }

    /**
     * 打开 Apps with Usage Access 设置界面
     */
    private void openUsageSettings() {
        Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
        // The result returns to onActivityResult under request code 4101.
        startActivityForResult(intent, 4101);
        AppApplication.skipSplash = true;
        // SettingGuideActivity starts one second after the settings screen, but only if the
        // activity is still alive.
        MainThreadPoster.postDelayed(new BaseRunnable() {
            @Override
            public void run() {
                if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
                    return;
                }
                startActivity(new Intent(activity, SettingGuideActivity.class));
            }
        }, 1000);
    }

    private void loadCachedRank() {
        if (!"KEY_TRAFFIC_RANK_YESTERDAY".equals(rankKey)) {
            // Ranges that end now get a fresh end time; yesterday keeps its midnight end.
            endTime = System.currentTimeMillis();
        }
        rankTimeKey = rankKey + "_TIME"; // the timestamp of the range shown, not of the last load
        String cachedRank = Hawk.get(rankKey);
        // A missing time reads as 0, so a cached list with no time counts as stale.
        long cachedRankTime = Hawk.get(rankTimeKey, 0L);
        // A missing entry parses to null and takes the empty-cache path.
        List<PackageLocal> cachedData = gson.fromJson(cachedRank,
                new TypeToken<List<PackageLocal>>() {
                }.getType());
        // No cache: the old rows are cleared and the loading view shown while the first load runs.
        if (cachedData == null || cachedData.isEmpty()) {
            if (rankAdapter != null) {
                rankAdapter.clear();
            }
            if (loadingLayout != null) {
                loadingLayout.setVisibility(View.VISIBLE);
            }
            loadFlowData();
        } else {
            showTrafficList(cachedData);
            long time = System.currentTimeMillis();
            long timeDelta = time - cachedRankTime;
            // 5 × 60 × 1000 = 300,000 ms. Older lists stay on screen while a refresh runs.
            if (timeDelta > 5 * 60 * 1000) {
                loadFlowData();
            }
        }

        // Posted on every call, whichever branch ran.
        EventBus.getDefault().post(new EventTipsFinish());
    }

    private void showTrafficList(final List<PackageLocal> packageLocals) {
        if (loadingLayout != null) {
            loadingLayout.setVisibility(View.GONE);
        }
        // The adapter is built once; later calls only swap in the new data.
        if (rankAdapter == null) {
            rankAdapter = new BaseRecyclerAdapter<PackageLocal>(activity, R.layout.item_traffic_rank,
                    packageLocals) {
                @Override
                public void convert(ViewHolder holder, final PackageLocal item, int position) {
                    RelativeLayout contentView = (RelativeLayout) holder.findView(R.id.itemView);
                    View lineView = holder.findView(R.id.lineView);
                    ImageView iconIv = (ImageView) holder.findView(R.id.iconIv);
                    TextView titleTv = (TextView) holder.findView(R.id.titleTv);
                    ProgressBar progressBar = (ProgressBar) holder.findView(R.id.progressBar);
                    TextView statusTv = (TextView) holder.findView(R.id.statusTv);
                    TextView trafficTv = (TextView) holder.findView(R.id.trafficTv);
                    RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) contentView.getLayoutParams();
                    // The first row gets a rounded top and top margin, the last row a rounded
                    // bottom and bottom margin, and middle rows plain white with a divider.
                    if (position == 0) {
                        lineView.setVisibility(View.INVISIBLE);
                        layoutParams.topMargin = DisplayUtils.dpToPx(activity, 10);
                        layoutParams.bottomMargin = DisplayUtils.dpToPx(activity, 0);
                        contentView.setBackgroundResource(R.drawable.bg_shape_white_top);
                    } else if (position == (packageLocals.size() - 1)) {
                        lineView.setVisibility(View.VISIBLE);
                        layoutParams.topMargin = DisplayUtils.dpToPx(activity, 0);
                        layoutParams.bottomMargin = DisplayUtils.dpToPx(activity, 10);
                        contentView.setBackgroundResource(R.drawable.bg_shape_white_bottom);
                    } else {
                        lineView.setVisibility(View.VISIBLE);
                        layoutParams.bottomMargin = DisplayUtils.dpToPx(activity, 0);
                        layoutParams.topMargin = DisplayUtils.dpToPx(activity, 0);
                        contentView.setBackgroundColor(Color.WHITE);
                    }

                    if ("系统应用".equals(item.getName())) {
                        iconIv.setImageResource(R.mipmap.sym_sever_icon);
                    } else {
                        iconIv.setImageDrawable(AppIconUtils.getAppIcon(activity, item.getPackageName()));
                    }
                    titleTv.setText(item.getName());
                    // Rows with no traffic show the status text instead of a bar and an amount.
                    if (item.getWifiBytes() + item.getMobileBytes() > 0) {
                        statusTv.setVisibility(View.GONE);
                        progressBar.setVisibility(View.VISIBLE);
                        trafficTv.setVisibility(View.VISIBLE);
                        // Progress is 100 × total / maxBytes, computed in double and then
                        // truncated.
                        progressBar.setProgress((int) (100 * ((double) (item.getWifiBytes() + item.getMobileBytes()) / (double) item.getMaxBytes())));
                        trafficTv.setText(NetworkUtils.formatBytes(item.getWifiBytes() + item.getMobileBytes()));
                    } else {
                        statusTv.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.GONE);
                        trafficTv.setVisibility(View.GONE);
                    }

                    contentView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(activity, AppUseDetailActivity.class);
                            // The detail screen receives the whole entry, not just its package
                            // name.
                            intent.putExtra("PackageLocal", item);
                            activity.startActivity(intent);
                        }
                    });
                }
            };
            recyclerView.setAdapter(rankAdapter);
        } else {
            rankAdapter.setData(packageLocals);
        }
    }

    public void addDisposable(Disposable d) {
        // The composite is created lazily on the first subscription.
        if (disposables == null) {
            disposables = new CompositeDisposable();
        }
        disposables.add(d);
    }
}
