/*
 * Shows how much mobile data has been used in the current billing cycle against a quota the user
 * enters, plus a wave view of what remains and the days left until the next settle day. When the
 * view is built, the quota in GB, the settle day and the last measured byte count are read from
 * Hawk. loadFlowData recomputes the cycle bounds through refreshSettlePeriod and shows the cached
 * count at once. It then queries NetworkStatsManager through NetworkStatsHelper on a background
 * scheduler and draws the fresh value on the main thread. The quota dialog and the day-only picker
 * each save their choice and call loadFlowData again, and the setup text chains a setting dialog,
 * the quota dialog and the picker through pendingFlowSetting.
 */
package unnamed;

import android.app.Activity;
import android.app.usage.NetworkStatsManager;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garrilix.AppApplication;
import com.garrilix.base.BaseFragment;
import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.CloseFullScreenVideoEvent;
import com.garrilix.wifi.bean.EventTipsFinish;
import com.garrilix.wifi.utils.LogUtil;
import com.garrilix.wifi.utils.NetworkUtils;
import com.garrilix.wifi.view.FlowWaveProgressView;

import java.util.Calendar;
import java.util.Date;

import org.greenrobot.eventbus.ThreadMode;

/**
 * Serves as the click listener for the back icon, the setup text and both settings rows, and
 * onClick dispatches on the view id.
 */
public class SetMobileFlowFragment extends BaseFragment implements View.OnClickListener{
    private ImageView backIv;

    private TextView usedTrafficTv;
    private TextView lastTrafficTv;
    private TextView lastDateTv;

    private TextView flowTotalTv;
    private TextView settleDateTv;
    private TextView scaleTv;

    private RelativeLayout flowTotalLay;
    private RelativeLayout settleDateLay;

    private TextView settingFlowTv;

    private TimePicker settleDatePicker;

    private FlowWaveProgressView flowWaveView;

    private Activity activity;

    /**
     * Bytes used in the current cycle, from the last query. It is persisted under
     * KEY_ALL_BYTES_MOBILE so the next opening can show it before a new query returns.
     */
    private long allBytes;
    /**
     * Monthly quota in gigabytes. A value of 0 means none has been entered, and initViews then
     * skips loading usage.
     */
    private float flowTotalGb;

    private FlowInputDialog flowCountDialog;

    private SettingFlowDialog settingFlowDialog;

    /**
     * Set only by a click on the setup text, so that confirming the quota dialog goes on to open
     * the settle-day picker. It is cleared as soon as that happens.
     */
    private boolean pendingFlowSetting;

    /**
     * Day of the month at the time refreshSettlePeriod last ran.
     */
    private int currentDay;

    // 结算日期
    private int settleDate;

    /**
     * After refreshSettlePeriod this holds the current moment, time of day included, and
     * queryTraffic passes it as the second bound.
     */
    private long periodStart;

    /**
     * After refreshSettlePeriod this holds midnight of the latest settle day on or before today,
     * and queryTraffic passes it as the first bound.
     */
    private long periodEnd;
    private String tag = "SetMobileFlowFragment";

    /**
     * Created lazily by addDisposable and disposed in onDestroy, which stops a traffic query still
     * in flight.
     */
    private io.reactivex.disposables.CompositeDisposable disposables;

    /**
     * Built in initViews before the first loadFlowData call there, because queryTraffic
     * dereferences it.
     */
    private NetworkStatsHelper trafficQuery;

    private FrameLayout flowWaveLay;

    /**
     * Lazily creates the composite on first use, so no subscription is tracked until a query
     * actually starts.
     */
    public void addDisposable(io.reactivex.disposables.Disposable disposable) {
        if (disposables == null) {
            disposables = new io.reactivex.disposables.CompositeDisposable();
        }
        disposables.add(disposable);
    }

    public static SetMobileFlowFragment newInstance() {
        SetMobileFlowFragment fragment = new SetMobileFlowFragment();
        return fragment;
    }

    /**
     * Registers with EventBus here and unregisters in onDestroy, so onContinueEvent receives
     * video-close events for as long as the fragment exists.
     */
    @Override
    public void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        //注册EventBus
        org.greenrobot.eventbus.EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Stored before initViews runs, because initViews needs it to fetch the network stats
        // service and every dialog is built from it.
        activity = getActivity();
        View rootView = inflater.inflate(R.layout.fragment_set_mobile_flow, container,
            false);
        initViews(rootView);
        return rootView;
    }

    /**
     * Recomputes the cycle bounds and the days-left text, shows any cached usage at once, then
     * starts one asynchronous query whose result replaces the cache.
     */
    private void loadFlowData() {
        refreshSettlePeriod();
        // Zero is treated as no cached value, so the used and remaining fields keep their layout
        // defaults until the query returns.
        if (allBytes > 0) {
            showFlowUsage(allBytes);
        }

        // queryTraffic runs on the single scheduler to keep the stats lookup off the UI thread.
        // Results are observed on the main thread because onNext touches views.
        TimerSource.create(emitter -> queryTraffic(emitter)).subscribeOn(
            SchedulerProvider.getSingleScheduler())
            .observeOn(MainThreadSchedulers.getMainThread())
            .subscribe(new Observer<Long>() {
                @Override
                public void onSubscribe(@NonNull io.reactivex.disposables.Disposable d) {
                    // Tracked so that onDestroy cancels the subscription and no callback writes to
                    // views of a destroyed fragment.
                    addDisposable(d);
                }

                @Override
                public void onNext(@NonNull Long value) {
                    allBytes = value;
                    // Persisted so the next initViews can show this count immediately.
                    com.orhanobut.hawk.Hawk.put("KEY_ALL_BYTES_MOBILE", value);
                    showFlowUsage(value);
                }

                @Override
                public void onError(@NonNull Throwable e) {

                }

                @Override
                public void onComplete() {

                }
            });
    }

    /**
     * The dialog and its listener are built once and reused on later clicks, so the listener
     * always updates this fragment's fields.
     */
    private void showFlowCountDialog() {
        if (flowCountDialog == null) {
            flowCountDialog = new FlowInputDialog(activity);
            flowCountDialog.setListener(new FlowInputDialog.OnConfirmListener() {
                @Override
                public void onConfirm(float flowValue) {
                    flowTotalGb = flowValue;
                    com.orhanobut.hawk.Hawk.put("KEY_MOBILE_FLOW_COUNT", flowValue);
                    if (flowTotalTv != null) {
                        flowTotalTv.setText(flowValue + "GB");
                    }
                    // Rerun so the remaining amount, percentage and wave use the new quota.
                    loadFlowData();

                    // Only the setup flow continues to the settle-day picker. Opening this dialog
                    // from the quota row does not.
                    if (pendingFlowSetting) {
                        pendingFlowSetting = false;
                        showSettleDatePicker();
                    }
                    org.greenrobot.eventbus.EventBus.getDefault().post(new EventTipsFinish());
                }
            });
        }
        flowCountDialog.show();
    }

    /**
     * Example: today is the 10th and settleDate is 5, so the bound becomes the 5th of this month
     * at 00:00 and the days-left count runs to the 5th of next month. With settleDate 31 and today
     * 10 March, the month moves back to February and the day is capped at 28 or 29.
     */
    private void refreshSettlePeriod() {
        Calendar currentCal = Calendar.getInstance();
        currentCal.setTime(new Date());
        currentDay = currentCal.get(Calendar.DATE);
        // Read before the time fields are cleared, so periodStart keeps the current time of day.
        periodStart = currentCal.getTimeInMillis();
        // A settle day still ahead in this month means the cycle began in the previous month.
        if (settleDate > currentDay) {
            currentCal.add(Calendar.MONTH, -1);
        }
        // The cycle starts at 00:00 of the settle day either way.
        currentCal.set(Calendar.HOUR_OF_DAY, 0);
        currentCal.set(Calendar.SECOND, 0);
        currentCal.set(Calendar.MINUTE, 0);
        currentCal.set(Calendar.MILLISECOND, 0);
        // Capped to that month's last day, so day 31 falls on the 30th or on the end of February.
        currentCal.set(Calendar.DAY_OF_MONTH,
            Math.min(settleDate, currentCal.getActualMaximum(Calendar.DAY_OF_MONTH)));
        periodEnd = currentCal.getTimeInMillis();
        // Dereferences views unguarded, so this must run only after initViews has bound them.
        flowTotalTv.setText(flowTotalGb + "GB");
        settleDateTv.setText("每月" + settleDate + "号");

        Calendar nowDate = Calendar.getInstance();
        nowDate.setTime(new Date());
        nowDate.set(Calendar.HOUR_OF_DAY, 0);
        nowDate.set(Calendar.SECOND, 0);
        nowDate.set(Calendar.MINUTE, 0);
        nowDate.set(Calendar.MILLISECOND, 0);
        long millisOfNowCal = nowDate.getTimeInMillis();
        // If the settle day is today or already past, the next settle day is in the following
        // month.
        if (settleDate <= currentDay) {
            nowDate.add(Calendar.MONTH, 1);
        }
        // Lowers the settleDate field itself to that month's last day. This changed value is not
        // written back to Hawk.
        if (settleDate > nowDate.getActualMaximum(Calendar.DAY_OF_MONTH)) {
            settleDate = nowDate.getActualMaximum(Calendar.DAY_OF_MONTH);
        }
        nowDate.set(Calendar.DAY_OF_MONTH, settleDate);
        long millisOfSettle = nowDate.getTimeInMillis();
        // Whole days between today's midnight and the next settle day. Example: 10 March to 5
        // April gives 26.
        long day = Math.abs((millisOfSettle - millisOfNowCal)) / 86400000;
        LogUtil.logDebug(tag, "---onTimeSelect--- 相差天数 = " + day);

        if (lastDateTv != null) {
            lastDateTv.setText("" + day);
        }
    }

    /**
     * Emits a single value per call, the bytes used between periodEnd and periodStart in that
     * argument order.
     */
    private void queryTraffic(SourceEmitter emitter) throws Exception {
        long mobileBytes = trafficQuery.getMobileTotalBytes(activity, periodEnd, periodStart);
        emitter.onNext(mobileBytes);
    }

    /**
     * Draws used and remaining data, then stores the formatted remainder and the percentage in
     * Hawk for other screens.
     */
    private void showFlowUsage(Long bytes) {

        // Hides the setup prompt once any usage is shown.
        settingFlowTv.setVisibility(View.GONE);
        String formatBytes = NetworkUtils.formatBytes(bytes);
        usedTrafficTv.setText(formatBytes);
        // Computed in float and floored at 0. Example: a 2 GB quota with 0.5 GB used leaves
        // 1610612736 bytes.
        float lastFlow = Math.max(0f, flowTotalGb * 1024 * 1024 * 1024 - bytes);
        String formatBytes1 = NetworkUtils.formatBytes((long) lastFlow);
        lastTrafficTv.setText(formatBytes1);
        com.orhanobut.hawk.Hawk.put("KEY_MOBILE_FLOW_LAST_COUNT", formatBytes1);
        flowWaveLay.setVisibility(View.VISIBLE);
        
        long gb = (long) (flowTotalGb * 1024 * 1024 * 1024);
        LogUtil.logDebug(tag, " mFlowTotal= " + flowTotalGb * 1024 * 1024 * 1024);
        LogUtil.logDebug(tag, " lastFlow= " + lastFlow);
        if (lastFlow < 0) {
            lastFlow = 0;
        }
        // The wave fills by the remaining share, because max is the quota in bytes and progress is
        // what is left.
        flowWaveView.setMax(gb);
        flowWaveView.setProgress((long) lastFlow);
        // Truncated toward zero, so the example above gives 75. With a quota of 0 the division
        // yields NaN, and the int cast turns it into 0.
        int percent = (int) (lastFlow / (flowTotalGb * 1024 * 1024 * 1024) * 100);
        scaleTv.setText(percent + "%");
        com.orhanobut.hawk.Hawk.put("KEY_MOBILE_FLOW_PERCENT", percent);
        
    }

    /**
     * Binds views and click handlers, restores saved settings, builds the stats helper and then
     * starts the usage load and the ad flow.
     */
    private void initViews(View view) {
        if (view == null) {
            return;
        }

        backIv = (ImageView) view.findViewById(R.id.back);

        usedTrafficTv = (TextView) view.findViewById(R.id.usedTrafficTv);
        lastTrafficTv = (TextView) view.findViewById(R.id.lastTrafficTv);
        lastDateTv = (TextView) view.findViewById(R.id.lastDateTv);

        flowWaveView = (FlowWaveProgressView) view.findViewById(R.id.flowWavePv);
        settingFlowTv = (TextView) view.findViewById(R.id.settingFlowTv);

        flowTotalLay = (RelativeLayout) view.findViewById(R.id.flowTotalLay);
        flowTotalTv = (TextView) view.findViewById(R.id.flowTotalTv);

        settleDateLay = (RelativeLayout) view.findViewById(R.id.settleDateLay);
        settleDateTv = (TextView) view.findViewById(R.id.settleDateTv);

        scaleTv = (TextView) view.findViewById(R.id.scaleTv);
        flowWaveLay = (FrameLayout) view.findViewById(R.id.flowWaveLay);

        backIv.setOnClickListener(this);
        settingFlowTv.setOnClickListener(this);
        flowTotalLay.setOnClickListener(this);
        settleDateLay.setOnClickListener(this);

        // Defaults when nothing is stored are a quota of 0 GB, settle day 1 and 0 bytes used.
        flowTotalGb = com.orhanobut.hawk.Hawk.get("KEY_MOBILE_FLOW_COUNT", 0f);
        settleDate = com.orhanobut.hawk.Hawk.get("KEY_SETTLE_DATE", 1);
        allBytes = com.orhanobut.hawk.Hawk.get("KEY_ALL_BYTES_MOBILE", 0L);
        NetworkStatsManager statsManager = (NetworkStatsManager) activity.getApplicationContext()
            .getSystemService(Context.NETWORK_STATS_SERVICE);
        // Has to precede loadFlowData below, because queryTraffic uses trafficQuery.
        trafficQuery = new NetworkStatsHelper(statsManager);
        // Without a quota the usage is not loaded, and the screen waits for the setup flow.
        if (flowTotalGb > 0) {
            loadFlowData();
        }

        // When the flag is off, a user who is not an old user gets the full-screen video first and
        // the interstitial after it closes. An old user goes straight to the interstitial check.
        if (!AppApplication.isFlagEnabled) {
            if (!AdCodeIdUtils.isOldUser()){
                syncDataWithAd();
            }else {
                showAdIfNeeded();
            }
        }
    }

    /**
     * Sets the tip text, then shows the video at position 1045, the same value onContinueEvent
     * filters on.
     */
    private void syncDataWithAd() {
        AppApplication.wifiSuccessTip = "正在为你同步套餐统计";
        FullScreenVideoPresenter.getInstance(activity)
            .showFullScreenVideoAt(activity, 1045);
    }

    /**
     * Builds a fresh day-only picker each time. Its range covers the current month, and on
     * selection it saves the day, updates the labels and reloads usage.
     */
    private void showSettleDatePicker() {
        Calendar nowCal = Calendar.getInstance();
        Calendar startCal = Calendar.getInstance();
        // The range runs from the 1st to this month's last day, so the offered settle days are
        // limited by the current month's length.
        startCal.set(Calendar.DAY_OF_MONTH, 1);

        nowCal.set(Calendar.HOUR_OF_DAY, 0);
        nowCal.set(Calendar.SECOND, 0);
        nowCal.set(Calendar.MINUTE, 0);
        nowCal.set(Calendar.MILLISECOND, 0);
        Calendar endCal = Calendar.getInstance();
        endCal.set(Calendar.DAY_OF_MONTH, endCal.getActualMaximum(Calendar.DAY_OF_MONTH));

        nowCal.set(Calendar.HOUR_OF_DAY, 0);
        nowCal.set(Calendar.SECOND, 0);
        nowCal.set(Calendar.MINUTE, 0);
        nowCal.set(Calendar.MILLISECOND, 0);

        TimePickerBuilder timePickerBuilder = new TimePickerBuilder(activity,
            new OnTimeSelectListener() {
                @Override
                public void onTimeSelect(Date date, View view) {
                    // Only the day of month is kept from the chosen date.
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(date);
                    calendar.set(Calendar.HOUR_OF_DAY, 0);
                    calendar.set(Calendar.SECOND, 0);
                    calendar.set(Calendar.MINUTE, 0);
                    calendar.set(Calendar.MILLISECOND, 0);
                    int settleDay = calendar.get(Calendar.DAY_OF_MONTH);
                    LogUtil.logDebug(tag, "---onTimeSelect--- day = " + settleDay);
                    com.orhanobut.hawk.Hawk.put("KEY_SETTLE_DATE", settleDay);
                    settleDate = settleDay;
                    if (settleDateTv != null) {
                        settleDateTv.setText("每月" + settleDay + "号");
                    }

                    //获取当前时间
                    calendar.setTime(new Date());
                    calendar.set(Calendar.HOUR_OF_DAY, 0);
                    calendar.set(Calendar.SECOND, 0);
                    calendar.set(Calendar.MINUTE, 0);
                    calendar.set(Calendar.MILLISECOND, 0);
                    int nowDay = calendar.get(Calendar.DAY_OF_MONTH);
                    // Today's midnight, which serves as the start of the days-left count.
                    periodStart = calendar.getTimeInMillis();

                    calendar.setTime(date);
                    // Example: with today the 10th, picking the 5th means next month's 5th and
                    // picking the 20th means this month's 20th.
                    if (settleDay <= nowDay) {
                        calendar.add(Calendar.MONTH, 1);
                    }
                    calendar.set(Calendar.HOUR_OF_DAY, 0);
                    calendar.set(Calendar.SECOND, 0);
                    calendar.set(Calendar.MINUTE, 0);
                    calendar.set(Calendar.MILLISECOND, 0);
                    periodEnd = calendar.getTimeInMillis();
                    long day = Math.abs((periodEnd - periodStart)) / 86400000;
                    LogUtil.logDebug(tag, "---onTimeSelect--- 相差天数 = " + day);
                    if (lastDateTv != null) {
                        lastDateTv.setText("" + day);
                    }
                    // loadFlowData runs refreshSettlePeriod, which sets periodStart, periodEnd and
                    // the days text again from settleDate before the query.
                    loadFlowData();
                }
            });

        // Inside the custom layout, the open-setting text dismisses the picker and then calls
        // showSettings on it. settleDatePicker is assigned by build below, so it is set before any
        // click can happen.
        timePickerBuilder.setLayoutRes(R.layout.dialog_settle_date, new ViewClickListener() {
            @Override
            public void onViewClicked(View v) {
                TextView openSetting = (TextView) v.findViewById(R.id.openSettingTv);
                openSetting.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        settleDatePicker.dismiss();
                        settleDatePicker.showSettings();
                    }
                });
            }
        });
        // Only the third column, which matches the day label, is enabled.
        timePickerBuilder.setType(new boolean[]{false, false, true, false, false,
            false});
        timePickerBuilder.setTextSize(16);
        timePickerBuilder.setLineSpacing(3);
        timePickerBuilder.setLineSpacingMultiplier(3.3f);
        // The day wheel wraps around from the last day back to the 1st.
        timePickerBuilder.setCyclic(true);
        timePickerBuilder.setCancelable(true);
        //起始时间
        timePickerBuilder.setDate(nowCal);
        //设置日期范围
        timePickerBuilder.setRangeDate(startCal, endCal);
        timePickerBuilder.setLabel("年", "月", "日", "时", "分", "秒");
        timePickerBuilder.setCenterLabel(false);
        timePickerBuilder.setDecorView(false);

        settleDatePicker = timePickerBuilder.build();
        settleDatePicker.show();
    }

    /**
     * Shows the interstitial at position 1011 only while the fragment is active and the stored
     * KEY_TO_MAIN_ACTIVITY value is not 1. When nothing is stored, the default of 1 suppresses it.
     */
    private void showAdIfNeeded(){
        int openFlag = com.orhanobut.hawk.Hawk.get("KEY_TO_MAIN_ACTIVITY", 1);
        if (isFragmentActive() && openFlag != 1){
            InterstitialAdHelper.getInstance(activity).show(activity,
                1011);
        }
    }

    /**
     * Built once and reused. Its open-setting callback leads into the quota dialog, which
     * continues to the picker while pendingFlowSetting is set.
     */
    private void showFlowSettingDialog() {
        if (settingFlowDialog == null) {
            settingFlowDialog = new SettingFlowDialog(activity);
            settingFlowDialog.setOnSettingListener(new SettingFlowDialog.OnSettingClickListener() {
                @Override
                public void onOpenSettingClick() {
                    showFlowCountDialog();
                }
            });
        }

        settingFlowDialog.show();
    }

    /**
     * Ignores clicks when no activity is attached, because every branch needs it.
     */
    @Override
    public void onClick(View view) {
        if (activity == null) {
            return;
        }
        int id = view.getId();
        if (id == R.id.back) {
            activity.onBackPressed();
        } else if (id == R.id.settingFlowTv) {
            // Marks the chained setup, so that confirming the quota also opens the settle-day
            // picker.
            pendingFlowSetting = true;
            showFlowSettingDialog();
        } else if (id == R.id.flowTotalLay) {
            showFlowCountDialog();
        } else if (id == R.id.settleDateLay) {
            showSettleDatePicker();
        }
    }

    /**
     * Delivered on the main thread. Only a close at position 1045, the video started by
     * syncDataWithAd, leads on to the interstitial check.
     */
    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void onContinueEvent(CloseFullScreenVideoEvent event) {
        if (event != null && event.getPosition() == 1045){
            if (!isFragmentActive()) {
                return;
            }
            showAdIfNeeded();
        }
    }

    /**
     * Sets a white status bar with dark icons, a dark gray navigation bar, and content that fits
     * the system windows.
     */
    @Override
    public void initImmersionBar() {
        com.gyf.immersionbar.ImmersionBar immersionBar = com.gyf.immersionbar.ImmersionBar.with(this);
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
    public void onLazyLoad() {

    }

    @Override
    public void onPageHidden() {

    }

    /**
     * Disposes pending queries and unregisters from EventBus, matching the registration in
     * onCreate.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (disposables != null && !disposables.isDisposed()) {
            disposables.dispose();
        }
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
