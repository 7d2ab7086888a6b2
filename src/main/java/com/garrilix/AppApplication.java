/*
 * Sets up the application process. onCreate stores the instance and context, initializes Hawk,
 * registers lifecycle callbacks, gives non-main processes their own WebView data directory and
 * records whether this is the main process. It then runs performInit only when the stored
 * KEY_SHOW_GUIDE flag is false. performInit resolves the channel, requests the OAID and starts the
 * ad, analytics and push SDKs, then hands off main-process-only setup for later. The lifecycle
 * callbacks count started activities to detect switches between foreground and background, which
 * drive the splash screen, the floating ball and the start counter kept in static fields.
 */
package com.garrilix;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;

import cat.ereza.customactivityoncrash.activity.DefaultErrorActivity;
import cat.ereza.customactivityoncrash.config.CaocConfig;

import cn.jiguang.analytics.android.api.JAnalyticsInterface;
import cn.jpush.android.api.JPushInterface;

import com.bumptech.glide.Glide;
import com.garrilix.wifi.R;
import com.garrilix.wifi.main.activity.HomeActivity;
import com.garrilix.wifi.main.activity.WelcomeActivity;
import com.garrilix.wifi.main.service.PollingService;
import com.garrilix.wifi.utils.ActivityStack;
import com.garrilix.wifi.utils.ChannelReader;
import com.garrilix.wifi.utils.DailyTaskRecords;
import com.garrilix.wifi.utils.LogUtil;
import com.garrilix.wifi.utils.NetworkUtils;
import com.garrilix.wifi.utils.SpUtils;
import com.garrilix.wifi.vfun.utils.AppPrefs;
import com.garrilix.wifi.vfun.utils.PreferenceHelper;
import com.meituan.android.walle.ChannelInfo;
import com.orhanobut.hawk.Hawk;
import com.umeng.analytics.MobclickAgent;

import org.litepal.LitePalApplication;

import unnamed.AppInitializer;
import unnamed.BaseRunnable;
import unnamed.FloatingBallConfig;
import unnamed.MainThreadPoster;
import unnamed.NotificationChannelHelper;
import unnamed.NotificationHelper;
import unnamed.OaidHelper;
import unnamed.SdkManager;
import unnamed.UmengHelper;

public class AppApplication extends LitePalApplication {

    /**
     * Set in onCreate, so getInstance returns null before the application object is created.
     */
    private static AppApplication instance;

    public static String registrationId = "";

    /**
     * Number of activities started but not yet stopped: a change from 0 to 1 marks a return to the
     * foreground, and a change from 1 to 0 marks the app going to the background.
     */
    public static int activityCount;

    /**
     * One-shot flag: shouldShowSplash reads it once, forces the elapsed time to 0 and clears it
     * again.
     */
    public static boolean skipSplash;
    public static boolean isDebug;

    private static long firstForegroundTime; // 每次切到前台，都重置这个值
    /**
     * Zero means no earlier foreground switch has been handled; shouldShowSplash also overwrites
     * it with firstForegroundTime, so it is nonzero after the first call.
     */
    private static long lastBackgroundTime; // 切换到后台的时间

    public static int appStartTimes; // app冷启动的次数，如果切后台了，那么冷启动次数就会+1
    /**
     * Cached lazily by getSid; it is read from SpUtils again on each call while it stays empty.
     */
    private static String sid;
    /**
     * Written by initProcessInfo during onCreate; the delayed work in performInit runs only when
     * it is true.
     */
    private boolean isMainProcess;
    public static Context appContext;
    public static boolean isFlagEnabled=false;
    public static boolean hideFeedAd;
    public static String wifiSuccessTip ="观看完整视频能增加WiFi连接成功率";
    public static boolean initialized = false;
    public static boolean isPrivacyAccepted = false;

    public static String channel;

    /**
     * Remains empty until the OAID callback delivers a value, and always below API 28, where no
     * request is made.
     */
    public static String oaid="";

    /**
     * Returns null until onCreate has run.
     */
    public static Context getContext() {
        return appContext;
    }

    /**
     * 开启轮询服务
     */
    private void startService() {
        // Any failure to start the service is printed and swallowed, so the rest of the delayed
        // setup still runs.
        try {
            startService(new Intent(this, PollingService.class));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void initTtAdSdk() {
        Log.e("JLAppApplication", "TTMediationSDK_SDK_Init ----------- ");
        long startTime = System.currentTimeMillis();
        AppInitializer.init(this);
        long endTime = System.currentTimeMillis();
        Log.e("JLAppApplication", "TTAd init spend =" + (endTime - startTime));
    }

    private void initBugReport() {
        Log.i("bbz", "initBugReport isDebug = " + isDebug());
        // The crash screen is configured only when isDebug() is true; when enabled it restarts
        // HomeActivity and ignores crashes that come less than 2000 ms apart.
        if (isDebug()) {
            CaocConfig.Builder.create()
                    .backgroundMode(CaocConfig.BACKGROUND_MODE_SILENT)
                    .enabled(true)
                    .showErrorDetails(true)
                    .showRestartButton(true)
                    .logErrorOnRestart(true)
                    .trackActivities(true)
                    .minTimeBetweenCrashesMs(2000)
                    .errorDrawable(R.drawable.customactivityoncrash_error_image)
                    .restartActivity(HomeActivity.class)
                    .errorActivity(DefaultErrorActivity.class)
                    .eventListener(null)
                    .apply();
        }
    }

    public static AppApplication getInstance() {
        return instance;
    }

    public static String getSid() {

        if (TextUtils.isEmpty(sid)) {
            sid = SpUtils.getString("sid", appContext);
        }

        return sid;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);

    }

    /**
     * Forces fontScale to 1.1 on every call, so resources taken from the application ignore the
     * system font-size setting; the shared Configuration object is changed in place each time.
     */
    @Override
    public Resources getResources() {
        Resources resources = super.getResources();
        Configuration configuration = resources.getConfiguration();
        configuration.fontScale = 1.1f;
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        return resources;
    }

    /**
     * 1.在主线程中执行，会影响到APP启动速度
     * 2.所有需要在APP启动时完成的工作都要在这里完成
     * 目前要在这里完成的工作有：
     * 1.基础库的初始化工作
     */
    @Override
    public void onCreate() {

        super.onCreate();
        instance = this;
        appContext = this.getApplicationContext();
        // Hawk must be ready before the lifecycle callbacks and the KEY_SHOW_GUIDE check below,
        // because both read from it.
        Hawk.init(appContext).build();
        registerActivityCallbacks();
        // Must run before any WebView is created in this process, because the data directory
        // suffix can only be set before first use.
        setWebViewProcessSuffix();
        initProcessInfo();
        NetworkUtils.init(this);

        isDebug = false;
        // The default of true skips performInit on a fresh install, so SDK setup waits until
        // KEY_SHOW_GUIDE is stored as false.
        if (!Hawk.get("KEY_SHOW_GUIDE", true)) {
            performInit();
        }

    }

    /**
     * Umeng is pre-initialized here; the full init happens on a background thread through
     * showGuideIfNeeded.
     */
    private void initUmeng() {
        UmengHelper.preInit(this);
        Log.e("JLAppApplication", "Umeng channel = " + getChannel() + " App id = 10017");
        showGuideIfNeeded();
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.LEGACY_AUTO);
    }

    private void initSdkManager() {
        SdkManager.getInstance().init(this);
    }

    private void initOaid() {
        // The OAID is requested only on API 28 and above; the result arrives asynchronously
        // through oaidListener.
        if (Build.VERSION.SDK_INT >= 28) {
            OaidHelper idUtil = new OaidHelper(oaidListener);
            idUtil.getDeviceIds(getApplicationContext());
        }
    }

    private OaidHelper.OnIdsAvailableListener oaidListener = new OaidHelper.OnIdsAvailableListener() {
        @Override
        public void onIdsAvailable(@NonNull String oaid) {
            Log.e("OnIdsAvalid OAID : ", oaid);
            if (TextUtils.isEmpty(oaid)){
                AppApplication.oaid = "";
            }else{
                AppApplication.oaid = oaid;
            }

        }
    };

    /**
     * Marks this process as main only when its process name equals the package name exactly, so a
     * process named like "pkg:push" stays false. A match returns at once, which means the timing
     * log is printed only when no match is found or when an exception has left the flag false.
     */
    private void initProcessInfo() {
        long startTime = System.currentTimeMillis();
        try {
            isMainProcess = false;
            ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
            int pid = android.os.Process.myPid();
            String pkgName = getPackageName();

            for (ActivityManager.RunningAppProcessInfo appProcInfo : am.getRunningAppProcesses()) {
                if ((appProcInfo.pid == pid) && (appProcInfo.processName.startsWith(pkgName)) && (pkgName.equals(appProcInfo.processName))) {
                    isMainProcess = true;
                    return;
                }
            }
        } catch (Exception ex) {

            ex.printStackTrace();
        }
        long endTime = System.currentTimeMillis();
        Log.e("JLAppApplication", "initProcessInfo init spend =" + (endTime - startTime));
    }

    public static String getChannel() {
        return channel;
    }

    public boolean is561Channel() {
        if ("561".equals(channel)) {
            return true;
        }
        return false;
    }

    @Override
    public void onTerminate() {

        super.onTerminate();
    }

    @Override
    public void onTrimMemory(int level) {

        super.onTrimMemory(level);
        Log.d("JLAppApplication", "onTrimMemory level = " + level);
        // When the UI is hidden, Glide's memory cache is cleared completely; trimMemory is then
        // applied for every level.
        if (level == TRIM_MEMORY_UI_HIDDEN) {
            Glide.get(this).clearMemory();
        }
        Glide.get(this).trimMemory(level);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        Glide.get(this).clearMemory();
    }

    private void setWebViewProcessSuffix() {
        // From Android P on, each process needs its own WebView data directory, so any process
        // whose name differs from the package name gets its process name as the suffix.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) { //9.0
            String processName = getProcessName(this);
            String packageName = getPackageName();
            if (!TextUtils.isEmpty(packageName) && !packageName.equals(processName)) {
                WebView.setDataDirectorySuffix(processName);
            }
        }
    }

    /**
     * Finds this process's name by matching its pid in the running-process list; returns null when
     * the context or manager is null or no entry matches.
     */
    public String getProcessName(Context context) {
        if (context == null) return null;
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null) return null;
        for (ActivityManager.RunningAppProcessInfo processInfo : manager.getRunningAppProcesses()) {
            if (processInfo.pid == android.os.Process.myPid()) {
                return processInfo.processName;
            }
        }
        return null;
    }

    private void showNotificationBar(int notificationId, long wifiId, long duration) {
        // Shown only while KEY_SHOW_NOTIFICATION_BAR is true, which is also the default. On API 26
        // and above, notification channels are created before posting; below API 24, the legacy
        // builder path is used.
        if (Hawk.get("KEY_SHOW_NOTIFICATION_BAR", true)) {
            NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            NotificationHelper helper = NotificationHelper.getInstance();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { //7.0
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    NotificationChannelHelper.createChannels(AppApplication.this);
                }
                helper.showNotification(AppApplication.this, manager, notificationId, wifiId, duration);
            } else {
                helper.showLegacyNotification(AppApplication.this, manager, notificationId, wifiId, duration);
            }
        }
    }

    /**
     * Must run before initUmeng and initJPush, which read getChannel. A null ChannelInfo or an
     * empty channel falls back to "1243".
     */
    private void loadChannelInfo() {
        ChannelInfo channelInfo = ChannelReader.getInstance().getChannelInfo(appContext);
        if (channelInfo != null && !TextUtils.isEmpty(channelInfo.getChannel())) {
            channel = channelInfo.getChannel();
        } else {
            channel = "1243";
        }
        if (TextUtils.isEmpty(channel)) {
            channel = "1243";
        }
    }

    private void initJPush() {
        JPushInterface.setDebugMode(isDebug());
        JPushInterface.init(getContext());
        JAnalyticsInterface.init(getContext());
        JAnalyticsInterface.setDebugMode(isDebug());
        JAnalyticsInterface.initCrashHandler(getContext());
        JAnalyticsInterface.setChannel(this, getChannel());
        // Concatenating with "" turns a null registration id into the text "null" instead of a
        // null reference.
        registrationId = "" + JPushInterface.getRegistrationID(getContext());
        Log.e("JLAppApplication", "getRegistrationID = " + registrationId);
    }

    private void showGuideIfNeeded() {
        // The default here is false, so with no stored value Umeng is fully initialized, but only
        // in the process that UmengHelper treats as main.
        Boolean showGuide = Hawk.get("KEY_SHOW_GUIDE", false);
        if (!showGuide && UmengHelper.isMainProcess(this)) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    UmengHelper.init(getContext());
                }
            }).start();
        }
    }

    private void registerActivityCallbacks() {
        long startTime = System.currentTimeMillis();
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // ActivityStack mirrors the live activities: each activity is added on creation
                // and removed on destruction.
                ActivityStack.getInstance().addActivity(activity);
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                ActivityStack.getInstance().removeActivity(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                LogUtil.logDebug("JLAppApplication", "onActivityResumed activity = " + activity);
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
                LogUtil.logDebug("JLAppApplication", "onActivityStarted  ");
                activityCount++;
                // Example: A starts (count 1, foreground), B starts (2), A stops (1); only the
                // first step runs this block.
                if (activityCount == 1) {
                    // 每次app从后台切换到前台都会调用
                    firstForegroundTime = System.currentTimeMillis();
                    // On a return judged as a cold start, WelcomeActivity is launched and the
                    // activity being started is finished.
                    if (shouldShowSplash()) {
                        // 如果需要展示开屏页，那么我们就跳到开屏页Activity
                        activity.startActivity(new Intent(activity, WelcomeActivity.class));
                        activity.finish();
                    }
                    // The default type is 3. Types 1 and 2 enable the ball on entering the
                    // foreground, and types 0, 2 and 3 disable it on leaving, so type 2 toggles,
                    // type 1 stays on, and types 0 and 3 are never enabled here.
                    int displayWindowType = Hawk.get("KEY_SHOW_NET_FLOW_WINDOW_TYPE", 3);
                    if (displayWindowType == 1 || displayWindowType == 2) {
                        FloatingBallConfig.enabled = true;
                    }

                    LogUtil.logDebug("JLAppApplication", " 从后台到前台  ");
                }

            }

            @Override
            public void onActivityStopped(Activity activity) {
                activityCount--;
                // Reaching zero means no activity is visible; the time is recorded for the next
                // shouldShowSplash check, and the red packet state is reset.
                if (activityCount == 0) {
                    lastBackgroundTime = System.currentTimeMillis();
                    int displayWindowType = Hawk.get("KEY_SHOW_NET_FLOW_WINDOW_TYPE", 3);
                    if (displayWindowType == 0 || displayWindowType == 2 || displayWindowType == 3) {
                        FloatingBallConfig.enabled = false;
                    }

                    LogUtil.logDebug("JLAppApplication", " 前台回到了后台 ");
                    HomeActivity.sRedPacketState = 0;
                }
            }

        });
        long endTime = System.currentTimeMillis();
        Log.e("JLAppApplication", "registerActivity init spend =" + (endTime - startTime));

    }

    /**
     * Logs on every call; the flag itself is set to false in onCreate.
     */
    public static boolean isDebug() {
        Log.i("bbz", "isDebug = " + isDebug);
        return isDebug;
    }

    /**
     * Example: background at 100000 ms and foreground at 115000 ms gives 15000, which is over
     * 10000, so the start counter is bumped and the splash is shown; returning at 105000 ms gives
     * 5000, so there is no splash. On first launch the counter is bumped and the elapsed time
     * stays 0, so no splash is shown.
     */
    private boolean shouldShowSplash() {
        long timestamp = 0L;
        if (lastBackgroundTime == 0) {
            // 这是第一次启动app
            updateAppStartTimes();
        } else {
            timestamp = firstForegroundTime - lastBackgroundTime;
        }
        if (skipSplash) {
            skipSplash = false;
            timestamp = 0; // 某些情况下，需要跳过开屏页
        }
        lastBackgroundTime = firstForegroundTime;
        if (timestamp > 10 * 1000) {
            // 是冷启动app，更新一下次数
            updateAppStartTimes();
        }
        Log.e("JLAppApplication", "showSplash time = " + timestamp);
        if (timestamp > 10 * 1000) {
            return true;
        }
        return false;
    }

    /**
     * When DailyTaskRecords entry 9 is not done today, the counter is reset to 0 first. It is then
     * incremented and saved with today's date, so a stored 3 becomes 4.
     */
    private void updateAppStartTimes() {
        if (!DailyTaskRecords.isDoneToday(9)) {
            // 之前没做过这个任务，说明是第一次，我们就清零冷启动次数
            Hawk.put("KEY_APP_START_TIMES", 0);
        }
        appStartTimes = Hawk.get("KEY_APP_START_TIMES", 0);
        Hawk.put("KEY_APP_START_TIMES", ++appStartTimes);
        Hawk.put("KEY_APP_START_TIMES_DATE", DailyTaskRecords.getTodayDate());
        Log.e("JLAppApplication", "appStartTimes = " + appStartTimes);

    }

    /**
     * Runs in order: the channel first, because the Umeng and JPush steps read it, then OAID, the
     * ad SDK, Umeng and JPush. The runnable below is handed to MainThreadPoster with 5000 ms, so
     * its work happens after this method returns.
     */
    public void performInit() {
        long startTime = System.currentTimeMillis();
        LogUtil.logDebug("JLAppApplication", "performInit begin:");
        loadChannelInfo();
        initOaid();
        initTtAdSdk();
        initUmeng();//初始化友盟组件
        initJPush();//初始化jpush
        MainThreadPoster.postDelayedImmediately(new BaseRunnable() {
            @Override
            public void run() {
                if (isMainProcess) {
                    AppPrefs.init(AppApplication.appContext);
                    PreferenceHelper.getInstance().init(AppApplication.appContext);
                    initSdkManager();

                    // The default of 1 skips the notification and the polling service; only a
                    // stored 0 enables both.
                    int startType = Hawk.get("KEY_TO_MAIN_ACTIVITY", 1);
                    if (startType == 0) {
                        showNotificationBar(0, 0, 0);
                        startService(); // 开启服务
                    }
                    initBugReport();
                }
            }
        },5000);

        // The time measured here covers only the synchronous steps, not the posted runnable.
        long endTime = System.currentTimeMillis();
        LogUtil.logDebug("JLAppApplication", "performInit end:" + (endTime - startTime));
    }

}
