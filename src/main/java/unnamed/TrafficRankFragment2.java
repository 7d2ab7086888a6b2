/*
 * Shows a ranking of per-app data use for today or yesterday, with a mobile tab and a Wi-Fi tab.
 * When the fragment is visible and usage access is granted, refreshRank shows the list cached in
 * Hawk under rankKey. It queries again if nothing is cached or the cache is over five minutes old.
 * A query lists installed apps, fills their byte counts, adds a remainder row, and sorts and
 * scales the rows off the main thread; the rows are then shown and cached on the main thread.
 * rankKey and rankTimeKey choose both the cache entry and the query type, and initViews must set
 * them, the time window and the stats helper first.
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
import com.garrilix.wifi.bean.EventTipsFinish;
import com.garrilix.wifi.main.activity.SettingGuideActivity;
import com.garrilix.wifi.utils.AnalyticsHelper;
import com.garrilix.wifi.utils.DateUtil;
import com.garrilix.wifi.utils.DisplayUtils;
import com.garrilix.wifi.utils.FlowUtils;
import com.garrilix.wifi.utils.LogUtil;
import com.garrilix.wifi.utils.NetworkUtils;
import com.garrilix.wifi.utils.ToastUtils;
import com.garrilix.wifi.utils.UserUtils;
import com.garrilix.wifi.v.sample.AppUseDetailActivity;
import com.garrilix.wifi.v.sample.bean.PackageLocal;
import com.orhanobut.hawk.Hawk;

import org.greenrobot.eventbus.EventBus;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * 流量排行榜
 */
public class TrafficRankFragment2 extends BaseFragment implements RadioGroup.OnCheckedChangeListener,View.OnClickListener {
    private String logTag = "TrafficRankFragment";
    private FragmentActivity activity;//获得当前的上下文
    private BaseRecyclerAdapter<PackageLocal> adapter;
    /**
     * Created in initViews only when arguments are present; both query methods read their byte
     * counts through it.
     */
    private NetworkStatsHelper trafficStatsHelper;
    /**
     * Start and end of the queried window in epoch milliseconds, set in initViews; for today the
     * end moves to the current time on each refresh.
     */
    private long startTime;
    private long endTime;
    private int dateType;//1:今日  2:昨日记录
    private RelativeLayout openPerLayout;
    private TextView openPerText;
    private LinearLayout loadingLayout;
    private RecyclerView recyclerView;

    private io.reactivex.disposables.CompositeDisposable compositeDisposable;
    private RequestFlowPermissionDialog permissionDialog;//授权使用情况访问权限的对话框
    private boolean stateSaved;//fragment状态保存
    /**
     * Names the Hawk entry that holds the cached list as JSON; the two MOB keys select the mobile
     * query and any other value selects the Wi-Fi query.
     */
    private String rankKey = "KEY_TRAFFIC_RANK_TODAY_MOB";
    /**
     * The Hawk key for the time the cached list was saved. It is re-derived from rankKey on a tab
     * change and whenever a list is stored.
     */
    private String rankTimeKey = "KEY_TRAFFIC_RANK_TODAY_MOB_TIME";
    /**
     * Shared by the cache read in refreshRank and the cache writes in both loaders.
     */
    private final Gson gson = new Gson();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AnalyticsHelper.getInstance().trackEventWithUserType(AppApplication.getContext(),"count_into_lltj");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        activity = getActivity();
        RelativeLayout rootView = (RelativeLayout)inflater.inflate(R.layout.activity_traffic_rank_tool, container, false);
        Bundle args = getArguments();
        boolean hideBack = false;
        if(args != null) {
            hideBack = args.getBoolean("hideBack", false);
        }
        initViews(rootView);
        return rootView;
    }

    private void showRankList(List<PackageLocal> infoList) {
        if(loadingLayout != null) {
            loadingLayout.setVisibility(View.GONE);
        }

        // The adapter is built and bound to the RecyclerView once; later calls only hand it the
        // new list.
        if(adapter == null) {
            adapter = new BaseRecyclerAdapter<PackageLocal>(activity, R.layout.item_traffic_rank, infoList) {

                @Override
                public void convert(ViewHolder holder, final PackageLocal info, final int position) {

                    RelativeLayout rootView = (RelativeLayout) holder.findView(R.id.itemView);
                    View lineView = holder.findView(R.id.lineView);
                    ImageView iconImg = (ImageView) holder.findView(R.id.iconIv);
                    TextView titleTv = (TextView) holder.findView(R.id.titleTv);
                    ProgressBar progressBar = (ProgressBar) holder.findView(R.id.progressBar);
                    TextView statusTv = (TextView) holder.findView(R.id.statusTv);
                    TextView trafficTv = (TextView) holder.findView(R.id.trafficTv);

                    RecyclerView.LayoutParams itemParams = (RecyclerView.LayoutParams) rootView.getLayoutParams();
                    // Rows are styled as one card. The first row gets rounded top corners and a 10
                    // dp top gap with no divider. The last row gets rounded bottom corners and a
                    // 10 dp bottom gap. The rest get a plain white background with a divider. A
                    // single-row list takes the first branch only.
                    if(position == 0) {
                        lineView.setVisibility(View.INVISIBLE);
                        itemParams.topMargin = DisplayUtils.dpToPx(activity, 10);
                        itemParams.bottomMargin = DisplayUtils.dpToPx(activity, 0);
                        rootView.setBackgroundResource(R.drawable.bg_shape_white_top);
                    }else if(position == (infoList.size() - 1)) {
                        lineView.setVisibility(View.VISIBLE);
                        itemParams.topMargin = DisplayUtils.dpToPx(activity, 0);
                        itemParams.bottomMargin = DisplayUtils.dpToPx(activity, 10);
                        rootView.setBackgroundResource(R.drawable.bg_shape_white_bottom);
                    }else {
                        lineView.setVisibility(View.VISIBLE);
                        itemParams.topMargin = DisplayUtils.dpToPx(activity, 0);
                        itemParams.bottomMargin = DisplayUtils.dpToPx(activity, 0);
                        rootView.setBackgroundColor(Color.WHITE);
                    }

                    // The remainder row has no package name, so it is recognised by its fixed
                    // label and given a fixed icon instead of an app icon lookup.
                    if("系统应用".equals(info.getName())) {
                        iconImg.setImageResource(R.mipmap.sym_sever_icon);
                    }else {
                        iconImg.setImageDrawable(AppIconUtils.getAppIcon(activity,  info.getPackageName()));
                    }

                    titleTv.setText(info.getName());
                    // Rows with no recorded bytes show the status text in place of the bar and the
                    // byte count.
                    if(info.getWifiBytes() + info.getMobileBytes() > 0) {
                        statusTv.setVisibility(View.GONE);
                        progressBar.setVisibility(View.VISIBLE);
                        trafficTv.setVisibility(View.VISIBLE);

                        // Percent of the scale set by the query, which is 1.1 times the top row.
                        // Example: a top row of 100 MB gives maxBytes 110 MB, so a 55 MB row shows
                        // 50 and the top row about 90.
                        progressBar.setProgress((int) (((double) (info.getWifiBytes() + info.getMobileBytes()) / info.getMaxBytes())*100));
                        trafficTv.setText(NetworkUtils.formatBytes(info.getWifiBytes() + info.getMobileBytes()));
                    }else {
                        statusTv.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.GONE);
                        trafficTv.setVisibility(View.GONE);
                    }

                    // Opens the detail screen with the whole row object passed as the extra.
                    rootView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(activity, AppUseDetailActivity.class);
                            intent.putExtra("PackageLocal",info);
                            activity.startActivity(intent);
                        }
                    });


                }
            };
            recyclerView.setAdapter(adapter);
        }else {
            adapter.setData(infoList);
        }
    }


    private void showPermissionDialog(){
        // Returns early when the screen is gone, the fragment is detached or state is already
        // saved. DialogFragment.show commits a transaction, and a commit after onSaveInstanceState
        // throws IllegalStateException.
        if(activity == null|| activity.isFinishing() || activity.isDestroyed() || !isAdded() || stateSaved){
            return;
        }
        if(!UserUtils.needsPermission()){
            return;
        }
        // One dialog instance is kept and reused; it is shown again only when it is not already on
        // screen.
        if(permissionDialog == null){
            permissionDialog = RequestFlowPermissionDialog.newInstance();
            permissionDialog.show(getChildFragmentManager(), "RequestPermissionDialog");
        }else if(!permissionDialog.isShown()){
            permissionDialog.show(getChildFragmentManager(), "RequestPermissionDialog");
        }
        // The confirm action is set again on every call and opens the usage access settings.
        permissionDialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openUsageAccessSettings();
            }
        });
    }

    private void queryMobileTraffic(@NonNull RxEmitter emitter) throws Exception {
        // Runs on the single scheduler set in loadMobileRank and reads the window fields as they
        // stand at that moment.
        List<PackageLocal> infoList = getPackageList();
        trafficStatsHelper.fillMobileTraffic(activity, startTime, endTime, infoList);
        // Only positive per-app counts are summed, so the remainder row gets the device total
        // minus that sum.
        long appMobileTraffic = 0;
        for(PackageLocal info: infoList) {
            if(info.getMobileBytes() > 0) {
                appMobileTraffic += info.getMobileBytes();
            }
        }
        long allBytesMobile = trafficStatsHelper.getMobileTotalBytes(activity, startTime, endTime);
        LogUtil.logDebug(logTag,"allBytesMobile = "+NetworkUtils.formatBytes(allBytesMobile));
        PackageLocal sysInfo = new PackageLocal();
        // Example: a device total of 500 MB and apps summing to 420 MB give a remainder row of 80
        // MB.
        sysInfo.setMobileBytes(allBytesMobile - appMobileTraffic);
        sysInfo.setName("系统应用");
        infoList.add(sysInfo);
        //排序
        Collections.sort(infoList, new Comparator<PackageLocal>() {
            @Override
            public int compare(PackageLocal info1, PackageLocal info2) {
                // The arguments are swapped in Long.compare, so rows sort from most to fewest
                // mobile bytes and the largest row comes first for the scale below.
                long mobileBytes1 = info1.getMobileBytes();
                long mobileBytes2 = info2.getMobileBytes();
                return Long.compare(mobileBytes2, mobileBytes1);
            }
        });

        long maxBytes = 0;
        if(!infoList.isEmpty()) {
            // After sorting, the first row is the largest; the 10 percent headroom keeps its bar
            // short of full.
            maxBytes = (long) (infoList.get(0).getMobileBytes() * 1.1);//算最大流量
        }

        for(PackageLocal info1: infoList) {
            info1.setTrafficType(0);//设置流量类型为移动网络
            info1.setMaxBytes(maxBytes);
        }
        // Emits the whole list once and then completes.
        emitter.onNext(infoList);
        emitter.onComplete();
    }

    private void refreshRank() {
        // Only the today window grows; yesterday keeps the fixed end set in initViews.
        if (dateType == 1) {
            endTime = System.currentTimeMillis();
        }
        //显示上次的数据
        String rankJson = (String)Hawk.get(rankKey);
        long localTime = Hawk.get(rankTimeKey,0l);

        // Gson returns null for a null string, which happens when nothing is cached under rankKey,
        // so that case falls into the empty branch.
        List<PackageLocal> localList = gson.fromJson(rankJson,new TypeToken<List<PackageLocal>>(){}.getType());

        // With no cache, the old rows are cleared and the loading view stays shown until the query
        // answers.
        if (localList == null || localList.isEmpty()) {
            if (adapter != null)
                adapter.clear();
            if (loadingLayout != null)
                loadingLayout.setVisibility(View.VISIBLE);
            // The key chooses the query: either mobile key loads mobile traffic, and any other key
            // loads Wi-Fi.
            if("KEY_TRAFFIC_RANK_TODAY_MOB".equals(rankKey)
                    || "KEY_TRAFFIC_RANK_YESTERDAY_MOB".equals(rankKey)){
                loadMobileRank();
            }else{
                loadWifiRank();
            }
        }else{
            // The cached list is shown at once, and a new query runs only if the saved time is
            // over 300000 ms old. Example: a list saved 6 minutes ago is 360000 ms old, so it
            // reloads while the cached rows stay visible. A missing time reads as 0, so that case
            // always reloads.
            showRankList(localList);
            long curTime = System.currentTimeMillis();
            if((curTime - localTime) > 1000 * 60 * 5){//5分钟重新刷新一次
                if("KEY_TRAFFIC_RANK_TODAY_MOB".equals(rankKey)
                        || "KEY_TRAFFIC_RANK_YESTERDAY_MOB".equals(rankKey)){
                    loadMobileRank();
                }else{
                    loadWifiRank();
                }
            }
        }

        // Posted on every refresh, whether the rows came from the cache or a query was started.
        EventBus.getDefault().post(new EventTipsFinish());
    }



    /**
     * Runs on the query scheduler. Returns one row for each installed package that holds the
     * INTERNET permission and is not excluded by PackageFilter, with no byte counts yet.
     */
    private List<PackageLocal> getPackageList() {
        //获取所有包的信息
        PackageManager pManager = activity.getPackageManager();
        List<PackageInfo> packageInfoList = pManager.getInstalledPackages(PackageManager.GET_META_DATA);
        List<PackageLocal> infoList = new ArrayList<>(packageInfoList.size());
        for (PackageInfo pkg : packageInfoList) {
            //去除没有网络访问权限的应用包
            if (pManager.checkPermission(Manifest.permission.INTERNET, pkg.packageName) == PackageManager.PERMISSION_DENIED) {
                continue;
            }

            //去除被过滤的应用
            if(PackageFilter.isExcluded(activity, pkg.packageName)) {
                continue;
            }

            PackageLocal info = new PackageLocal();
            info.setVersion(pkg.versionName);
            info.setPackageName(pkg.packageName);
            // The row is added before the label lookup, so a package whose info cannot be read
            // stays in the list without a name.
            infoList.add(info);
            ApplicationInfo appInfo = null;
            try {
                appInfo = pManager.getApplicationInfo(pkg.packageName, PackageManager.GET_META_DATA);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            if (appInfo == null) {
                continue;
            }

            info.setName(pManager.getApplicationLabel(appInfo).toString());
        }
        return infoList;
    }

    private void loadMobileRank() {
        TimerSource source = TimerSource.create(emitter -> queryMobileTraffic(emitter));
        // The keys are captured at the start. A result that arrives after a tab switch is still
        // cached under the key it was queried for, and it is not shown over the new tab.
        final String queryKey = rankKey;
        final String queryTimeKey = rankTimeKey;
        Observer<List<PackageLocal>> observer = new Observer<List<PackageLocal>>() {
            @Override
            public void onSubscribe(@NonNull Disposable d) {
                // Registers the subscription so onDestroy can dispose a query that is still
                // running.
                addDisposable(d);
            }

            @Override
            public void onNext(@NonNull List<PackageLocal> packageInfos) {
                if (queryKey.equals(rankKey)) {
                    showRankList(packageInfos);
                }

                if (gson != null) {
                    // Stored under the rankKey that was current when the query started.
                    Hawk.put(queryKey,gson.toJson(packageInfos));
                    // The time key is also kept paired to the current rankKey here.
                    // This keeps the timestamp beside the list it describes.
                    if ("KEY_TRAFFIC_RANK_TODAY_MOB".equals(rankKey)) {
                        rankTimeKey = "KEY_TRAFFIC_RANK_TODAY_MOB_TIME";
                    } else if ("KEY_TRAFFIC_RANK_TODAY_WiFi".equals(rankKey)) {
                        rankTimeKey = "KEY_TRAFFIC_RANK_TODAY_WiFi_TIME";
                    } else if ("KEY_TRAFFIC_RANK_YESTERDAY_MOB".equals(rankKey)) {
                        rankTimeKey = "KEY_TRAFFIC_RANK_YESTERDAY_MOB_TIME";
                    } else if ("KEY_TRAFFIC_RANK_YESTERDAY_WIFI".equals(rankKey)) {
                        rankTimeKey = "KEY_TRAFFIC_RANK_YESTERDAY_WIFI_TIME";
                    }
                    Hawk.put(queryTimeKey, System.currentTimeMillis());
                }
            }

            @Override
            public void onError(@NonNull Throwable e) {
                // On failure the loading view is hidden and the list cleared, leaving an empty
                // screen with a toast.
                if(loadingLayout != null) {
                    loadingLayout.setVisibility(View.GONE);
                }
                ToastUtils.showToast("获取应用流量信息失败！");

                if(adapter != null) {
                    adapter.clear();
                }
            }

            @Override
            public void onComplete() {

            }
        };
        // The query runs on the single scheduler, and its result is delivered on the main thread,
        // where the view updates are made.
        source.subscribeOn(SchedulerProvider.getSingleScheduler())
                .observeOn(MainThreadSchedulers.getMainThread())
                .subscribe(observer);

    }


    private void openUsageAccessSettings() {
        // Request code 4101 is matched in onActivityResult to recheck access on return.
        startActivityForResult(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS),4101);
        AppApplication.skipSplash = true;
        // After 1000 ms the guide screen opens over the settings screen, unless the activity is
        // finishing or destroyed by then.
        MainThreadPoster.postDelayed(new BaseRunnable() {
            @Override
            public void run() {
                if(activity == null || activity.isFinishing() || activity.isDestroyed()) {
                    return;
                }
                startActivity(new Intent(activity, SettingGuideActivity.class));
            }
        },1000);
    }

    /**
     * Wi-Fi counterpart of queryMobileTraffic, following the same steps with Wi-Fi byte counts;
     * the Wi-Fi total call takes no context.
     */
    private void queryWifiTraffic(@NonNull RxEmitter emitter) throws Exception {
        List<PackageLocal> infoList = getPackageList();
        trafficStatsHelper.fillWifiTraffic(activity, startTime, endTime, infoList);
        long appWifiTraffic = 0;
        for(PackageLocal info: infoList) {
            if(info.getWifiBytes() > 0) {
                appWifiTraffic += info.getWifiBytes();
            }
        }

        long allBytesWifi = trafficStatsHelper.getWifiTotalBytes(startTime, endTime);
        LogUtil.logDebug(logTag,"allBytesWifi = "+NetworkUtils.formatBytes(allBytesWifi));
        PackageLocal sysInfo = new PackageLocal();
        // Same remainder rule as the mobile query: the device Wi-Fi total minus the sum of
        // positive per-app counts.
        sysInfo.setWifiBytes(allBytesWifi - appWifiTraffic);
        sysInfo.setName("系统应用");
        infoList.add(sysInfo);
        //排序
        Collections.sort(infoList, new Comparator<PackageLocal>() {
            @Override
            public int compare(PackageLocal info1, PackageLocal info2) {
                long wifiBytes1 = info1.getWifiBytes();
                long wifiBytes2 = info2.getWifiBytes();
                return Long.compare(wifiBytes2, wifiBytes1);
            }
        });

        long maxBytes = 0;
        if(!infoList.isEmpty()) {
            maxBytes = (long) (infoList.get(0).getWifiBytes() * 1.1);//算最大流量
        }

        for(PackageLocal info1: infoList) {
            info1.setTrafficType(1);//设置流量类型为WiFi
            info1.setMaxBytes(maxBytes);
        }

        emitter.onNext(infoList);
        emitter.onComplete();
    }

    private void loadWifiRank() {
        TimerSource source = TimerSource.create(emitter -> queryWifiTraffic(emitter));
        // Captured for the same reason as in loadMobileRank: a late result after a tab switch is
        // cached but not shown.
        final String queryKey = rankKey;
        final String queryTimeKey = rankTimeKey;
        Observer<List<PackageLocal>> observer = new Observer<List<PackageLocal>>() {
            @Override
            public void onSubscribe(@NonNull Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onNext(@NonNull List<PackageLocal> packageInfos) {
                if (queryKey.equals(rankKey)) {
                    showRankList(packageInfos);
                }

                if (gson != null) {
                    Hawk.put(queryKey,gson.toJson(packageInfos));
                    if ("KEY_TRAFFIC_RANK_TODAY_MOB".equals(rankKey)) {
                        rankTimeKey = "KEY_TRAFFIC_RANK_TODAY_MOB_TIME";
                    } else if ("KEY_TRAFFIC_RANK_TODAY_WiFi".equals(rankKey)) {
                        rankTimeKey = "KEY_TRAFFIC_RANK_TODAY_WiFi_TIME";
                    } else if ("KEY_TRAFFIC_RANK_YESTERDAY_MOB".equals(rankKey)) {
                        rankTimeKey = "KEY_TRAFFIC_RANK_YESTERDAY_MOB_TIME";
                    } else if ("KEY_TRAFFIC_RANK_YESTERDAY_WIFI".equals(rankKey)) {
                        rankTimeKey = "KEY_TRAFFIC_RANK_YESTERDAY_WIFI_TIME";
                    }
                    Hawk.put(queryTimeKey, System.currentTimeMillis());
                }
            }

            @Override
            public void onError(@NonNull Throwable e) {
                if(loadingLayout != null) {
                    loadingLayout.setVisibility(View.GONE);
                }
                ToastUtils.showToast("获取应用流量信息失败！");

                if(adapter != null) {
                    adapter.clear();
                }
            }

            @Override
            public void onComplete() {

            }
        };
        // Subscribing triggers onSubscribe, which hands the disposable to addDisposable.
        source.subscribeOn(SchedulerProvider.getSingleScheduler())
                .observeOn(MainThreadSchedulers.getMainThread())
                .subscribe(observer);
    }


    private void initViews(View rootView) {
        ImageView backIv = rootView.findViewById(R.id.back_iv);
        TextView dateTypeTv = rootView.findViewById(R.id.headTitleTv);
        RadioGroup trafficRg = rootView.findViewById(R.id.trafficRg);
        recyclerView = rootView.findViewById(R.id.recyclerView);
        openPerLayout = rootView.findViewById(R.id.openPerLay);
        openPerText = rootView.findViewById(R.id.openPerTv);
        loadingLayout = rootView.findViewById(R.id.loadingLay);

        recyclerView.setLayoutManager(new XLinearLayoutManager(activity));

        backIv.setOnClickListener(this);
        trafficRg.setOnCheckedChangeListener(this);

        // Without arguments the fragment leaves the screen and returns before the helper, the
        // window and the keys are set.
        Bundle args = getArguments();
        if(args == null) {
            activity.onBackPressed();
            return;
        }else {
            trafficStatsHelper = new NetworkStatsHelper((NetworkStatsManager) activity.getApplicationContext().getSystemService(Context.NETWORK_STATS_SERVICE));
            // A missing DateType defaults to 1, meaning today.
            dateType = args.getInt("DateType", 1);
        }

        // The calendar only feeds the header label; it is moved back a day for yesterday.
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date());
        if(dateType == 2) {
            cal.add(Calendar.DAY_OF_MONTH, -1);
            // Yesterday's window ends at today's midnight, so its end never moves.
            startTime = NetworkStatsHelper.getYesterdayStartMillis();
            endTime = NetworkStatsHelper.getMidnightMillis();
            rankKey = "KEY_TRAFFIC_RANK_YESTERDAY_MOB";
            rankTimeKey = "KEY_TRAFFIC_RANK_YESTERDAY_MOB_TIME";
        }else {
            // The window runs from midnight to now; refreshRank moves the end forward.
            startTime = NetworkStatsHelper.getMidnightMillis();
            endTime = System.currentTimeMillis();
            rankKey = "KEY_TRAFFIC_RANK_TODAY_MOB";
            rankTimeKey = "KEY_TRAFFIC_RANK_TODAY_MOB_TIME";
        }

        Date date = cal.getTime();
        // The header shows the weekday name followed by the month-day form of the chosen day.
        String dateTypeStr = DateUtil.getWeekdayName(date) + " " + DateUtil.formatDate(date, DateUtil.monthDayPattern);
        dateTypeTv.setText(dateTypeStr);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(activity == null) {
            return;
        }

        // 4101 is the request code used by openUsageAccessSettings.
        if (requestCode == 4101) {
            if (FlowUtils.isUsageAccessGranted(activity)) {
                //授权成功
                if (openPerText != null) {
                    openPerLayout.setVisibility(View.GONE);
                }
                refreshRank();
            } else {
                //授权失败
                ToastUtils.showToast("读取应用信息权限拒绝，无法查询流量使用情况！");
            }
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {
        // rb2 is the Wi-Fi tab; any other checked id is treated as mobile.
        if(i == R.id.rb2) {
            //WiFi
            if(dateType == 1) {
                //今日
                rankKey = "KEY_TRAFFIC_RANK_TODAY_WiFi";
            }else {
                rankKey = "KEY_TRAFFIC_RANK_YESTERDAY_WIFI";
            }

        }else {
            //移动数据
            if(dateType == 1) {
                //今日
                rankKey = "KEY_TRAFFIC_RANK_TODAY_MOB";
            }else {
                rankKey = "KEY_TRAFFIC_RANK_YESTERDAY_MOB";
            }
        }

        // Example: KEY_TRAFFIC_RANK_TODAY_WiFi gives KEY_TRAFFIC_RANK_TODAY_WiFi_TIME, which
        // matches the time key names used elsewhere.
        rankTimeKey = rankKey + "_TIME";

        // Without usage access a tab change only swaps the keys; the list reloads on the next
        // onVisible call or after access is granted.
        if(FlowUtils.isUsageAccessGranted(activity)) {
            refreshRank();
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if(id == R.id.back_iv) {
            if(activity != null) {
                activity.onBackPressed();
            }
        }else if(id == R.id.openPerTv) {
            showPermissionDialog();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposes queries that are still running, so their callbacks do not reach the views of a
        // destroyed fragment.
        if (compositeDisposable != null && !compositeDisposable.isDisposed()) {
            compositeDisposable.dispose();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // stateSaved is cleared here and in onViewStateRestored and set in onSaveInstanceState;
        // showPermissionDialog reads it before showing the dialog.
        stateSaved = false;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        stateSaved = true;
    }


    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        stateSaved = false;
    }

    @Override
    public void initImmersionBar() {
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

    public void addDisposable(Disposable disposable) {
        // The composite is created on first use, so onDestroy finds it null if no query ever
        // started.
        if(compositeDisposable == null) {
            compositeDisposable = new io.reactivex.disposables.CompositeDisposable();
        }
        compositeDisposable.add(disposable);
    }

    @Override
    public void onVisible() {
        super.onVisible();
        // Each time the fragment becomes visible, the access check decides between showing the
        // permission prompt and refreshing, so returning to the tab can reload the list.
        if (FlowUtils.isUsageAccessGranted(activity)) {
            openPerLayout.setVisibility(View.GONE);
            refreshRank();
        } else {
            openPerLayout.setVisibility(View.VISIBLE);
        }
    }


}
