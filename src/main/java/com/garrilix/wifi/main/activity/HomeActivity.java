/*
 * Runs the home screen: a bottom navigation bar whose tabs are built from a tab config list, first
 * from the locally cached config in onCreate and later from a server response that reaches
 * onSuccess and rebuilds only when the config changed. onCreate runs a fixed sequence: build tabs,
 * act on the configured app status, route the launch intent to a tool screen, schedule an update
 * check, register on EventBus, decide the first guide, set the floating-ball flag, bind the
 * polling service and start the keep-alive services. Most cross-screen behaviour arrives as
 * main-thread EventBus events that show gold, red-packet, guide and exit dialogs, switch tabs or
 * refresh the status-bar notification. Tab positions recorded from the config drive the hint dots,
 * event-driven tab switching and tab analytics. The static fields shouldRequestTabRed and
 * sRedPacketState are process-wide state, and persistent one-time flags are kept in Hawk.
 */
package com.garrilix.wifi.main.activity;

import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.StrictMode;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestOptions;
import com.garrilix.AppApplication;
import com.garrilix.base.BaseActivity2;
import com.garrilix.keep.service.ForegroundService;
import com.garrilix.keep.service.JlJobService;
import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.AppUpdateEvent;
import com.garrilix.wifi.bean.EventBellsGuide;
import com.garrilix.wifi.bean.AppConfigBean;
import com.garrilix.wifi.bean.EventShowNewUserRed;
import com.garrilix.wifi.bean.ExitAppEvent;
import com.garrilix.wifi.bean.ExitAppRedEvent;
import com.garrilix.wifi.bean.FlowNetEvent;
import com.garrilix.wifi.bean.FreeWifiGuideEvent;
import com.garrilix.wifi.bean.GoldBean;
import com.garrilix.wifi.bean.GuideEvent;
import com.garrilix.wifi.bean.GuideFinishEvent;
import com.garrilix.wifi.bean.HomeViewPageEvent;
import com.garrilix.wifi.bean.LogoutEvent;
import com.garrilix.wifi.bean.NewUserRedPacketEvent;
import com.garrilix.wifi.bean.PowerGoldEvent;
import com.garrilix.wifi.bean.RefreshHomeEvent;
import com.garrilix.wifi.bean.StartGuideEvent;
import com.garrilix.wifi.bean.TabBean;
import com.garrilix.wifi.bean.TabConfigEvent;
import com.garrilix.wifi.bean.TabConfigList;
import com.garrilix.wifi.bean.ToolFlowNetEvent;
import com.garrilix.wifi.main.service.PollingService;
import com.garrilix.wifi.update.UpdatePresenter;
import com.garrilix.wifi.utils.ActivityStack;
import com.garrilix.wifi.utils.AnalyticsHelper;
import com.garrilix.wifi.utils.DailyTaskRecords;
import com.garrilix.wifi.utils.LogUtil;
import com.garrilix.wifi.utils.PageTracker;
import com.garrilix.wifi.utils.PermissionUtil;
import com.garrilix.wifi.utils.SpUtils;
import com.garrilix.wifi.utils.ToastUtils;
import com.garrilix.wifi.utils.UserUtils;
import com.garrilix.wifi.utils.WifiUtils;
import com.garrilix.wifi.v.sample.CengNetActivity;
import com.garrilix.wifi.v.sample.NetOptActivity;
import com.garrilix.wifi.v.sample.SpeedActivity;
import com.garrilix.wifi.v.sample.SpeedUpActivity;
import com.garrilix.wifi.v.sample.WiFiCoolActivity;
import com.garrilix.wifi.vfun.activity.JunkFileActivity;
import com.garrilix.wifi.view.GuideDialog;
import com.garrilix.wifi.web.WebViewActivity;
import com.next.easynavigation.view.EasyNavigationBar;
import com.orhanobut.hawk.Hawk;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.AddGoldDoubleModel;
import unnamed.ActionCallback;
import unnamed.AppConfigManager;
import unnamed.BaseRunnable;
import unnamed.DoubleRedDialog;
import unnamed.ExitDialogListener;
import unnamed.ExitRedDialog;
import unnamed.ExitRedPresenter;
import unnamed.FeedAdSinglePresenter;
import unnamed.FullScreenVideoPresenter;
import unnamed.GoldDialogFragment3;
import unnamed.InterstitialAdHelper;
import unnamed.MainThreadPoster;
import unnamed.NewUserRedPacketDialog;
import unnamed.NewUserRedPresenter;
import unnamed.NotificationChannelHelper;
import unnamed.NotificationHelper;
import unnamed.RequestCallback;
import unnamed.ResultListener;
import unnamed.RewardVideoPresenter;
import unnamed.SignRemindDialog;
import unnamed.StatusCallback;
import unnamed.StopServiceDialog;
import unnamed.TabConfigPresenter;
import unnamed.TabConfigModel;
import unnamed.TabContainer;
import unnamed.FloatingBallConfig;

/**
 * 首页
 */
public class HomeActivity extends BaseActivity2 implements RequestCallback, EasyNavigationBar.OnTabClickListener, ResultListener<TabConfigList>, TabContainer {

    public static boolean sCanShowTips = true;
    /**
     * Process-wide latch: requestStartupRed sets it false so the startup tab-red request runs
     * once, and exitApp sets it back to true so a relaunch in the same process requests again.
     */
    public static boolean shouldRequestTabRed = true;
    /**
     * 0 means no red-packet or guide flow is pending. showDoubleRedPacket sets 1 and its dialog
     * callback resets it to 0, and the guide methods set 5 while a guide is unfinished. onResume
     * only re-runs the update check while it is 0.
     */
    public static int sRedPacketState = 0;
    /**
     * Time of the last back press that showed the exit toast; a second press within 2000 ms of it
     * exits.
     */
    private long lastBackPressTime = 0;
    private EasyNavigationBar navigationBar;
    /**
     * Created lazily in loadUserInfo with this activity as its listener, so loaded configs arrive
     * in onSuccess(TabConfigList, int).
     */
    private TabConfigModel userInfoPresenter;
    private NewUserRedPresenter newUserPresenter;
    private ExitRedPresenter exitGoldPresenter;
    /**
     * Set by the onError(int, String) callback and passed to AddGoldDoubleModel when the new-user
     * red packet is doubled; it stays empty until that callback runs.
     */
    private String userDid = "";
    private String TAG = "JLHomeActivity";
    /**
     * Read from Hawk with default 1 in onCreate before handleJumpPage; while it is 1,
     * launch-intent routing and the flow-count notification are both skipped.
     */
    private int toMainMode;
    /**
     * Becomes true on the first onStop; onResume combines it with the update presenter's
     * needUpdate flag so a pending update is retried only after the user has left the screen once.
     */
    private boolean stopped;

    /**
     * Created once and reused on every bind; onServiceConnected fills pollingService, which is
     * null until then and after a disconnect.
     */
    private ServiceConnection pollingConnection;
    private PollingService pollingService;
    private GoldDialogFragment3 goldDialog;

    private DoubleRedDialog doubleRedDialog;

    private ExitRedDialog backExitDialog;
    private SignRemindDialog newUserDialog;

    private TabConfigPresenter tabPresenter;
    private UpdatePresenter updatePresenter;
    private InterstitialAdHelper redCountPresenter;
    /**
     * Lets the first setupTabs call build the bar unconditionally; later calls rebuild only when
     * the presenter reports a changed config.
     */
    private boolean firstTabLoad = true;
    /**
     * A value of -1 means the tab is absent. ccy and chb start at 1 and 2 so HomeViewPageEvent
     * still has an index to select when the config lacks those ids.
     */
    private int videoTabPosition = -1;
    private int llzTabPosition = -1;
    private int wifiTabPosition = -1;
    private int newsTabPosition = -1;
    private int ccyTabPosition = 1;
    private int chbTabPosition = 2;
    private NewUserRedPacketDialog redPacketDialog;
    /**
     * Values matched against the "JumpPage" extra in handleJumpPage; a value with no branch there
     * falls through to the home-tab branch.
     */
    public static String JUMP_HOME = "toHome";
    public static String JUMP_SPEED_UP = "toSJJS";
    public static String JUMP_WIFI_COOL = "toSJJW";
    public static String JUMP_SPEED = "toWLCS";
    public static String JUMP_CENG_NET = "toFCW";
    public static String JUMP_JUNK_FILE = "toJunkFile";
    public static String JUMP_NET_OPT = "toWLYH";
    public static String JUMP_LL_TAB = "toLLTab";

    /**
     * The no-argument overload starts ForegroundService through the framework's
     * startService(Intent); startKeepAlive calls it after the job service.
     */
    private void startService() {
        Intent foregroundService = new Intent(this, ForegroundService.class);
        startService(foregroundService);
    }

    /**
     * The presenter is created once and reused, so every check updates the same needUpdate flag
     * that onResume reads. Startup, resume and the double-red callback pass "", and AppUpdateEvent
     * passes "3".
     */
    private void updateApp(String type) {
        LogUtil.logInfo("AppUpdatePresenter", "initUpdateApp ");
        if (updatePresenter == null) {
            updatePresenter = new UpdatePresenter(this);
        }
        updatePresenter.checkUpdate(type);
    }

    private void showSignRemindDialog() {
        // Shares the exit-dialog gate with showBackExitDialog. The single dialog instance is
        // reused and shown only when not already showing, so one fragment is never added twice.
        if (!UserUtils.canShowExitDialog()) {
            return;
        }
        if (newUserDialog == null) {
            newUserDialog = SignRemindDialog.newInstance();
            newUserDialog.show(getSupportFragmentManager(), TAG);
        } else {
            if (!newUserDialog.isShowing()) {
                newUserDialog.show(getSupportFragmentManager(), TAG);
            }
        }
    }

    private void finishGuide1(GuideDialog dialog, View v) {
        // Close-button path of the first guide: record it as finished, then post both events so
        // listeners end the guide and the bells guide can follow.
        EventBus.getDefault().post(new GuideFinishEvent());
        Hawk.put("KEY_WIFI_GUIDE_1", true);
        postBellsGuideEvent();
        dialog.dismiss();
    }

    private void finishGuide2(GuideDialog dialog, View v) {
        // Same as finishGuide1 but for the second guide's Hawk key.
        EventBus.getDefault().post(new GuideFinishEvent());
        Hawk.put("KEY_WIFI_GUIDE_2", true);
        postBellsGuideEvent();
        dialog.dismiss();
    }

    private void showGoldDialog(int gold) {
        // Reached from a network callback in requestExitGold, which can arrive after the activity
        // has finished.
        if (isActivityGone()) {
            return;
        }
        if (!UserUtils.canShowGoldDialog()) {
            return;
        }
        // The gold amount is passed as text, for example 50 becomes "50". The dialog is reused; a
        // showing dialog keeps its current amount.
        if (goldDialog == null) {
            goldDialog = GoldDialogFragment3.newInstance();
            goldDialog.setGoldInfo("" + gold, 0, true);
            goldDialog.show(getSupportFragmentManager(), TAG);
        } else {
            if (!goldDialog.isShowing()) {
                goldDialog.setGoldInfo("" + gold, 0, true);
                goldDialog.show(getSupportFragmentManager(), TAG);
            }
        }

        goldDialog.setCloseListener(new ActionCallback() {
            @Override
            public void onDone() {
            }
        });
    }

    private void setupTabs(TabConfigList tabConfig) {
        // Needs both the view and the presenter; initViews creates the presenter before its first
        // call.
        if (navigationBar == null || tabPresenter == null) {
            return;
        }
        // After the first build, an unchanged server config is ignored so the fragments are not
        // recreated on every refresh.
        if (!firstTabLoad && !tabPresenter.isChangeTab(tabConfig)) {
            return;
        }
        firstTabLoad = false;
        // Positions must be recorded before build so the load-complete listener below sees the
        // current indexes.
        recordTabPositions(tabConfig);
        tabPresenter.setTabConfig(tabConfig);
        // Titles, icons and fragments all come from the presenter after setTabConfig. Colors are
        // hex strings, and "#00000000" gives the bar a fully transparent background.
        navigationBar.defaultSetting().titleItems(tabPresenter.getTabTexts()).normalIconItems(tabPresenter.getNormalIcons()).selectIconItems(tabPresenter.getSelectIcons()).fragmentList(tabPresenter.getFragments()).fragmentManager(getSupportFragmentManager()).
                iconSize(30).
                tabTextSize(13).
                tabTextTop(2).
                normalTextColor(Color.parseColor("#666666")).
                selectTextColor(Color.parseColor("#387CFB")).
                scaleType(ImageView.ScaleType.CENTER_INSIDE).
                navigationBackground(Color.parseColor("#00000000")).
                setOnTabClickListener(this).
                smoothScroll(false).
                canScroll(true).
                mode(0).
                navigationHeight(60).
                lineHeight(2).
                lineColor(Color.parseColor("#F7F7F7")).
                hasPadding(true).
                hintPointLeft(-3).
                hintPointTop(-3).
                hintPointSize(6).
                msgPointLeft(-10).
                msgPointTop(-10).
                msgPointTextSize(9).
                msgPointSize(18).
                setMsgPointColor(Color.parseColor("#F75758")).
                setMsgPointMoreRadius(5).
                setMsgPointMoreWidth(50.0F).
                setMsgPointMoreHeight(40.0F).
                textSizeType(1).
                setOnTabLoadListener(new EasyNavigationBar.OnTabLoadListener() {
                    @Override
                    public void onTabLoadCompleteEvent() {
                        if (tabPresenter != null) {
                            tabPresenter.adjustTopMargin();
                        }

                        if (videoTabPosition > 0) {
                            selectTab(videoTabPosition, true);
                        }
                        if (llzTabPosition > 0) {
                            selectTab(llzTabPosition, true);
                        }
                    }
                })
                .build();
    }

    private void recordTabPositions(TabConfigList tabConfig) {
        // Every position is reset first so a tab dropped from a new config does not keep its old
        // index; ccy and chb return to 1 and 2.
        videoTabPosition = -1;
        newsTabPosition = -1;
        llzTabPosition = -1;
        ccyTabPosition = 1;
        chbTabPosition = 2;
        wifiTabPosition = -1;
        // With no list, only the video position can be set: it becomes 1 when the app config's
        // videoTab value is 0, and all others keep their defaults.
        if (tabConfig == null || tabConfig.getList() == null || tabConfig.getList().isEmpty()) {
            if (AppConfigManager.config.getVideoTab() == 0) {
                videoTabPosition = 1;
            }

            return;
        }

        // Each tab id maps to one position field and null entries are skipped; a repeated id keeps
        // its last index. Example: ids [2, 3, 5, 4] give wifi 0, video 1, ccy 2, news 3, llz -1,
        // and chb stays 2.
        for (int i = 0; i < tabConfig.getList().size(); i++) {
            TabBean tabBean = tabConfig.getList().get(i);
            if (tabBean == null) {
                continue;
            }

            if (tabBean.getId() == 3) {
                videoTabPosition = i;
            } else if (tabBean.getId() == 4) {
                newsTabPosition = i;
            } else if (tabBean.getId() == 14) {
                chbTabPosition = i;
            } else if (tabBean.getId() == 5) {
                ccyTabPosition = i;
            } else if (tabBean.getId() == 1) {
                llzTabPosition = i;
            } else if (tabBean.getId() == 2 || tabBean.getId() == 16) {
                wifiTabPosition = i;
            }
        }

        LogUtil.logError(TAG, "VideoPosition = " + videoTabPosition + " NewsPosition = " + newsTabPosition + " mCHBPosition = " + chbTabPosition + " mZQPosition = " + llzTabPosition);
    }

    private void postBellsGuideEvent() {
        EventBus.getDefault().post(new EventBellsGuide());
    }

    private void handleAppStatus() {
        // Status 2 shows a dialog with the stop URL and leaves the app running; status 3 opens the
        // URL in WebViewActivity when it is non-empty and then exits even when it is empty. Any
        // other status does nothing.
        if (AppConfigManager.config.getApp_status() == 2) {
            String app_stop_url = AppConfigManager.config.getApp_stop_url();
            if (TextUtils.isEmpty(app_stop_url)) {
                return;
            }
            StopServiceDialog dialog = StopServiceDialog.newInstance();
            if (dialog.isShown()) {
                return;
            }

            dialog.showWithContent(getSupportFragmentManager(), TAG, app_stop_url);
        } else if (AppConfigManager.config.getApp_status() == 3) {
            String app_stop_url = AppConfigManager.config.getApp_stop_url();
            if (!TextUtils.isEmpty(app_stop_url)) {
                Intent intent = new Intent(this, WebViewActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("Url", app_stop_url);
                bundle.putString("Title", "");
                bundle.putString("Task", "H5");
                intent.putExtras(bundle);
                startActivity(intent);
            }

            exitApp();
        }
    }

    private boolean isActivityGone() {
        // Shared guard for delayed runnables and callbacks that may run after the activity
        // finished.
        return isFinishing() || isDestroyed();
    }

    private void exitApp() {
        // The latch is reset before every activity in ActivityStack is finished, so the next
        // launch in the same process requests the tab red again.
        shouldRequestTabRed = true;
        ActivityStack.getInstance().finishAllActivities();
    }

    /**
     * 启动保活机制
     */
    private void startKeepAlive() {
        // A failure in either start is only logged and does not abort onCreate; if the job service
        // throws, the foreground service is not started.
        try {
            // Job API 服务
            startJobService();
            // 前台服务
            startService();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 是否去往WiFi加速引导页
     */
    private void checkWifiSpeedUpGuide() {
        // The guide switch is a "_"-separated list, and the id "1" enables this guide. Example:
        // "1_3" shows the SpeedUp guide once; "3" or an already-recorded guide posts the bells
        // guide after 500 ms instead.
        String user_switch = AppConfigManager.config.getUser_guid_switch();
        // With no switch configured, skipGuide does nothing, so no bells guide event is posted
        // either.
        if (TextUtils.isEmpty(user_switch)) {
            skipGuide();
            return;
        }

        String[] split = user_switch.split("_");
        // split drops trailing empty strings, so an input made only of separators such as "_"
        // yields length 0.
        if (split.length == 0) {
            skipGuide();
            return;
        }

        boolean canShow = false;
        for (String cfg : split) {
            if ("1".equals(cfg)) {
                canShow = true;
                break;
            }
        }

        if (canShow && !Hawk.get("KEY_WIFI_TO_SPEEDUP", false)) {
            Intent intent = new Intent(this, SpeedUpActivity.class).putExtra("IsWiFiGuide", true);
            // The result arrives under request code 10033 in onActivityResult, which records the
            // guide as shown and posts the bells guide event.
            startActivityForResult(intent, 10033);
        } else {
            MainThreadPoster.postDelayed(new BaseRunnable() {
                @Override
                public void run() {
                    // Re-checked because the activity may finish during the 500 ms delay.
                    if (isActivityGone()) {
                        return;
                    }

                    postBellsGuideEvent();
                }
            }, 500);
        }
    }

    private void requestExitGold() {
        // The presenter and its listener are created once. Success stores today's marker under
        // KEY_EXIT_RED and shows the gold dialog; errors toast the server message.
        if (exitGoldPresenter == null) {
            exitGoldPresenter = new ExitRedPresenter(new ResultListener() {
                @Override
                public void onSuccess(Object data, int tag) {
                    Hawk.put("KEY_EXIT_RED", DailyTaskRecords.getToday());
                    // The presenter must deliver a GoldBean here; any other type fails the cast.
                    GoldBean goldBean = (GoldBean) data;
                    showGoldDialog(goldBean.getGold());
                }

                @Override
                public void onError(String errMsg, int tag) {
                    ToastUtils.showToast(errMsg);
                }
            });
        }
        exitGoldPresenter.requestExitRed(SpUtils.getString("sid", this));
    }

    /**
     * Intentionally empty. Callers return right after it, so a missing guide config ends the flow
     * without posting any guide event.
     */
    private void skipGuide() {
        // 未配置引导时无需处理
    }

    private void delayUpdateApp() {
        // The update check starts 2000 ms after onCreate rather than immediately.
        MainThreadPoster.postDelayed(new BaseRunnable() {
            @Override
            public void run() {
                LogUtil.logError(TAG, "postUIDelay updateApp");
                updateApp("");
            }
        }, 2000);
    }

    private void showDoubleRedPacket() {
        // Runs 200 ms later and re-checks the activity, then requires a non-null config with the
        // new-user double red packet enabled, user data present, and the UserUtils gate. An empty
        // money value is shown as "".
        MainThreadPoster.postDelayed(new BaseRunnable() {
            @Override
            public void run() {
                if (isFinishing() || isDestroyed()) {
                    return;
                }

                if (AppConfigManager.config == null || AppConfigManager.config.getNuser_double_red_packet() == 0) {
                    return;
                }

                if (AppConfigManager.config.getUserData() == null) return;

                String money = AppConfigManager.config.getUserData().getMoney();
                if (TextUtils.isEmpty(money)) {
                    money = "";
                }

                if (!UserUtils.canShowDoubleRedPacket()) {
                    return;
                }

                // State 1 blocks the onResume update retry while the dialog is up; the dialog's
                // onError2 callback resets it to 0, runs the update check, and asks the home page
                // to refresh 200 ms later.
                sRedPacketState = 1;
                if (doubleRedDialog == null) {
                    doubleRedDialog = DoubleRedDialog.newInstance();
                    doubleRedDialog.showDialog(getSupportFragmentManager(), "DoubleRedPacket", money);
                } else {
                    doubleRedDialog.showDialog(getSupportFragmentManager(), "DoubleRedPacket", money);
                }

                // The listener is set on every show, so the latest callback always replaces the
                // previous one.
                doubleRedDialog.setListener(new StatusCallback() {
                    @Override
                    public void onError2(int state, String message) {
                        sRedPacketState = 0;
                        updateApp("");
                        MainThreadPoster.postDelayed(new BaseRunnable() {
                            @Override
                            public void run() {
                                EventBus.getDefault().post(new RefreshHomeEvent(true, RefreshHomeEvent.POSITION_HOME_MAIN));
                            }
                        }, 200);
                    }
                });
            }
        }, 200);
    }

    private void handleJumpPage() {
        // In mode 1 the launch intent is ignored entirely, including the notification refresh.
        if (toMainMode == 1) {
            return;
        }
        Intent intent = getIntent();
        // A launch with no extras only refreshes the notification with type 0 and leaves the
        // current tab as is.
        if (intent == null || intent.getExtras() == null) {
            showNotification(0, 0, 0);
            return;
        }

        // A missing "JumpPage" extra defaults to JUMP_HOME. Each branch opens one tool screen and
        // refreshes the notification with a fixed type; the home branch and the fallback select
        // tab 0 by calling the event handler directly.
        String page = intent.getExtras().getString("JumpPage", HomeActivity.JUMP_HOME);
        if (HomeActivity.JUMP_HOME.equals(page)) {
            showNotification(1, 0, 0);
            onHomeViewPageEvent(new HomeViewPageEvent(0));
        } else if (HomeActivity.JUMP_SPEED_UP.equals(page)) {
            Intent intent1 = new Intent(this, SpeedUpActivity.class);
            startActivity(intent1);
            showNotification(1, 0, 0);
        } else if (HomeActivity.JUMP_WIFI_COOL.equals(page)) {
            Intent intent1 = new Intent(this, WiFiCoolActivity.class);
            startActivity(intent1);
            showNotification(4, 0, 0);
        } else if (HomeActivity.JUMP_SPEED.equals(page)) {
            Intent intent1 = new Intent(this, SpeedActivity.class);
            startActivity(intent1);
            showNotification(3, 0, 0);
        } else if (HomeActivity.JUMP_CENG_NET.equals(page)) {
            Intent intent1 = new Intent(this, CengNetActivity.class);
            startActivity(intent1);
            showNotification(0, 0, 0);
        } else if (HomeActivity.JUMP_JUNK_FILE.equals(page)) {
            Intent intent1 = new Intent(this, JunkFileActivity.class);
            startActivity(intent1);
            showNotification(2, 0, 0);
        } else if (HomeActivity.JUMP_NET_OPT.equals(page)) {
            Intent intent1 = new Intent(this, NetOptActivity.class);
            startActivity(intent1);
            showNotification(1, 0, 0);
        } else {
            showNotification(0, 0, 0);
            onHomeViewPageEvent(new HomeViewPageEvent(0));
        }
    }

    /**
     * Does not switch tabs; it only toggles the hint dots on the video and llz tabs and returns
     * early when neither tab exists.
     */
    private void selectTab(int tabPosition, boolean bWallPaper) {
        if (navigationBar == null) {
            return;
        }
        if (videoTabPosition == -1 && llzTabPosition == -1) {
            return;
        }

        // Layout path: the dot is on only when tabPosition is one of the two tracked tabs.
        if (bWallPaper) {
            if (tabPosition == videoTabPosition || tabPosition == llzTabPosition) {
                navigationBar.setHintPoint(tabPosition, true);
            } else {
                navigationBar.setHintPoint(tabPosition, false);
            }
        } else {
            // Tap path: the tapped tab's dot is cleared and the other tracked tab's dot is shown.
            // Example with video=1 and llz=3: tapping 1 clears dot 1 and shows dot 3, and tapping
            // 0 shows both.
            if (tabPosition == videoTabPosition) {
                navigationBar.setHintPoint(videoTabPosition, false);
                if (llzTabPosition > 0) {
                    navigationBar.setHintPoint(llzTabPosition, true);
                }
            } else if (tabPosition == llzTabPosition) {
                navigationBar.setHintPoint(llzTabPosition, false);
                if (videoTabPosition > 0) {
                    navigationBar.setHintPoint(videoTabPosition, true);
                }
            } else {
                if (videoTabPosition > 0) {
                    navigationBar.setHintPoint(videoTabPosition, true);
                }
                if (llzTabPosition > 0) {
                    navigationBar.setHintPoint(llzTabPosition, true);
                }
            }
        }
    }

    /**
     * 绑定后台服务
     */
    private void bindPollingService() {
        Intent intent = new Intent(this, PollingService.class);
        // BIND_AUTO_CREATE creates the service if it is not running; the connection object is
        // reused on later binds.
        if (pollingConnection == null) {
            pollingConnection = new ServiceConnection() {
                @Override
                public void onServiceConnected(ComponentName name, IBinder service) {
                    // The cast requires PollingService.onBind to return its LocalBinder, which
                    // only works for an in-process binding.
                    PollingService.LocalBinder binder = (PollingService.LocalBinder) service;
                    pollingService = binder.getService();
                }

                @Override
                public void onServiceDisconnected(ComponentName name) {
                    pollingService = null;
                }
            };
        }
        bindService(intent, pollingConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * 启动JobService
     */
    private void startJobService() {
        JlJobService.startJob(this);
    }

    private void requestTabCount(int newsId) {
        // Reuses the shared helper instance; onTabSelectEvent passes a per-tab id only when that
        // tab's cached count is 0.
        if (redCountPresenter == null) {
            redCountPresenter = InterstitialAdHelper.getInstance(this);
        }
        redCountPresenter.request(this, newsId);
    }

    /**
     * 跳转至系统通知设置界面
     */
    private void openNotificationSettings() {
        try {
            Context context = AppApplication.getContext();
            if (context == null) return;

            ApplicationInfo applicationInfo = context.getApplicationInfo();
            if (applicationInfo == null) return;

            // Opens the app's notification settings, setting both the standard extra names and the
            // "app_package"/"app_uid" extras read by older Android releases.
            Intent localIntent = new Intent();
            localIntent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
            localIntent.putExtra("android.provider.extra.APP_PACKAGE", context.getPackageName());
            localIntent.putExtra("android.provider.extra.CHANNEL_ID", applicationInfo.uid);
            localIntent.putExtra("app_package", context.getPackageName());
            localIntent.putExtra("app_uid", applicationInfo.uid);

            startActivityForResult(localIntent, 4113);
        } catch (Exception e) {
            e.printStackTrace();
            Context context = AppApplication.getContext();
            if (context == null) return;

            Intent localIntent = new Intent();
            localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            localIntent.setData(Uri.fromParts("package", context.getPackageName(), null));
            startActivityForResult(localIntent, 4113);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The SpeedUp guide counts as shown on any return, whatever resultCode says.
        if (requestCode == 10033) {
            Hawk.put("KEY_WIFI_TO_SPEEDUP", true);
            postBellsGuideEvent();
        } else if (requestCode == 4113) {
            // After returning from settings, the exit dialog is told to force exit; nothing
            // happens if it was never created.
            if (backExitDialog != null) {
                backExitDialog.setForceExit(true);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAppUpdateEvent(AppUpdateEvent event) {
        if (isFinishing() || isDestroyed()) {
            return;
        }

        if (event == null) {
            return;
        }

        if (event.isUpdate()) {
            LogUtil.logError(TAG, "onAppUpdateEvent mUpdatePresenter");
            MainThreadPoster.postDelayed(new BaseRunnable() {
                @Override
                public void run() {
                    updateApp("3");
                }
            }, 2000);
        }
    }

    private void showBackExitDialog() {
        // Choice 0 exits and 1 opens notification settings; any other index is ignored. The
        // listener is replaced on every call.
        if (!UserUtils.canShowExitDialog()) {
            return;
        }

        if (backExitDialog == null) {
            backExitDialog = ExitRedDialog.newInstance();
            backExitDialog.show(getSupportFragmentManager(), TAG);
        } else {
            if (!backExitDialog.isShowing()) {
                backExitDialog.show(getSupportFragmentManager(), TAG);
            }
        }
        backExitDialog.setListener(new ExitDialogListener() {
            @Override
            public void onChoice(int index) {
                if (index == 0) {
                    exitApp();
                } else if (index == 1) {
                    openNotificationSettings();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // While the xjhb switch is on and the user is not marked old, back never exits directly
        // and only shows the exit dialog.
        if (AppConfigManager.config.isXjhb_switch() && !Hawk.get("KEY_IS_OLD_USER", false)) {
            showBackExitDialog();
        } else {
            // Otherwise back works as a double press: with a press at 10000 ms, a second press at
            // 11500 ms exits (1500 ≤ 2000), while one at 12500 ms shows the toast again and
            // restarts the window.
            if (System.currentTimeMillis() - lastBackPressTime > 2000) {
                ToastUtils.showToast(R.string.biz_exit_app);
                lastBackPressTime = System.currentTimeMillis();
            } else {
                exitApp();
            }
        }
    }

    /**
     * 启动App请求底部Tab分类的红条
     */
    private void requestStartupRed() {
        // Called from every onResume, but the static latch limits it to one request per process
        // until exitApp resets it.
        if (!shouldRequestTabRed) {
            return;
        }
        if (!UserUtils.canRequestTabRed()) {
            return;
        }
        shouldRequestTabRed = false;
        if (redCountPresenter == null) {
            redCountPresenter = InterstitialAdHelper.getInstance(this);
        }
        redCountPresenter.request(this, 1000);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // isCreated is declared in the base activity.
        isCreated = true;
        AppApplication.skipSplash = false;
        // Replaces the main-thread StrictMode policy with one that only permits network, so
        // network calls on the main thread are not flagged.
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitNetwork().build());

        PageTracker.init(this.getApplication(), this);
        setContentView(R.layout.activity_home);

        initViews();

        handleAppStatus();

        // Must be read before handleJumpPage, which returns immediately in mode 1.
        toMainMode = Hawk.get("KEY_TO_MAIN_ACTIVITY", 1);
        handleJumpPage();
        delayUpdateApp();
        // These subscribers are not sticky, so any event posted before this registration is not
        // delivered here.
        EventBus.getDefault().register(this);
        checkWifiSpeedUpGuide();
        // The floating ball is enabled only with overlay permission and a stored window type of 1
        // or 2.
        if (PermissionUtil.hasOverlayPermission(this)) {
            int showNetFlowType = Hawk.get("KEY_SHOW_NET_FLOW_WINDOW_TYPE", 0);
            if (showNetFlowType == 1 || showNetFlowType == 2) {
                FloatingBallConfig.enabled = true;
            } else {
                FloatingBallConfig.enabled = false;
            }
        } else {
            FloatingBallConfig.enabled = false;
        }

        // Creates or fetches the shared instance; onDestroy tears the same instance down.
        RewardVideoPresenter.getInstance(this);

        redCountPresenter = InterstitialAdHelper.getInstance(this);

        Log.e(TAG, "VideoPresenter Activity onCreate ");
        bindPollingService();
        startKeepAlive();
        // Clears the app icon badge count through JPush.
        JPushInterface.setBadgeNumber(this, 0);
        AnalyticsHelper.getInstance().onEvent(this, "count_into_home");
    }

    private void initViews() {
        // The presenter must exist before setupTabs, which returns without building when it is
        // null.
        tabPresenter = new TabConfigPresenter(this);
        navigationBar = findViewById(R.id.navigationBar);

        // The first tab build uses the locally cached list. A server config later arrives through
        // onSuccess.
        TabConfigList tabConfig = new TabConfigList();
        tabConfig.setList(AppConfigManager.config.getTabList());
        setupTabs(tabConfig);
    }

    private void showNotification(int type, long todayFlow, long monthFlow) {
        // The notification is shown unless the user turned it off; the default is on.
        if (Hawk.get("KEY_SHOW_NOTIFICATION_BAR", true)) {
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationHelper helper = NotificationHelper.getInstance();
            int sdkInt = Build.VERSION.SDK_INT;
            // API 24 and higher use the regular builder path, creating channels first on API 26
            // and higher where notifications require a channel; older releases use the legacy
            // path.
            if (sdkInt >= Build.VERSION_CODES.N) {
                if (sdkInt >= Build.VERSION_CODES.O) {
                    NotificationChannelHelper.createChannels(this);
                }
                helper.showNotification(this, notificationManager, type, todayFlow, monthFlow);
            } else {
                helper.showLegacyNotification(this, notificationManager, type, todayFlow, monthFlow);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops the bus from holding and calling into the destroyed activity. The
        // polling service is then stopped and the ad singletons released.
        EventBus.getDefault().unregister(this);
        stopService(new Intent(this, PollingService.class));
        RewardVideoPresenter.getInstance(this).onDestroyed();
        FullScreenVideoPresenter.getInstance(this).release();
        FeedAdSinglePresenter.getInstance(this).release();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onExitAppEvent(ExitAppEvent event) {
        if (isFinishing() || isDestroyed()) {
            return;
        }

        if (event == null) {
            return;
        }

        // true exits the app; false shows the sign reminder after 300 ms instead of exiting.
        if (event.isExit()) {
            exitApp();
            LogUtil.logInfo(TAG, "ExitAppEvent");
        } else {
            MainThreadPoster.postDelayed(new BaseRunnable() {
                @Override
                public void run() {
                    showSignRemindDialog();
                }
            }, 300);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onExitAppRedEvent(ExitAppRedEvent event) {
        // No lifecycle check is needed here because showGoldDialog checks before showing the
        // result.
        if (event == null) {
            return;
        }

        requestExitGold();
    }

    /**
     * 网络风险检测引导
     */
    public void showGuide12() {
        // First step of the guide chain started by GuideEvent. Without WiFi it jumps to the second
        // guide; otherwise it needs "2" in the guide switch and an unfinished KEY_WIFI_GUIDE_1.
        LogUtil.logDebug(TAG, "---showGuide1()---");
        if (isActivityGone()) {
            return;
        }
        boolean isWiFiConnected = WifiUtils.isWifiConnected(this);
        if (!isWiFiConnected) {
            showGuide22();
            return;
        }
        String user_switch = AppConfigManager.config.getUser_guid_switch();
        if (TextUtils.isEmpty(user_switch)) {
            skipGuide();
            return;
        }

        String[] split = user_switch.split("_");
        if (split.length == 0) {
            skipGuide();
            return;
        }

        boolean canShow = false;
        for (String cfg : split) {
            if ("2".equals(cfg)) {
                canShow = true;
                break;
            }
        }


        // Hawk returns a Boolean; the false default keeps the unboxing below safe when the key is
        // absent.
        Boolean hasFinished = Hawk.get("KEY_WIFI_GUIDE_1", false);
        if (!hasFinished) {
            // The state becomes 5 whenever the guide is unfinished, even when the switch does not
            // allow showing it, which blocks the onResume update retry.
            sRedPacketState = 5;
        }
        if (canShow && !hasFinished) {
            GuideDialog guideDialog = new GuideDialog(this, false);
            guideDialog.setCanceledOnTouchOutside(false);
            View view = View.inflate(this, R.layout.dialog_guide_1, null);
            TextView title = view.findViewById(R.id.title);
            TextView msg = view.findViewById(R.id.tv_msg);
            ImageView imgClose = view.findViewById(R.id.closeIv);
            ImageView imgGif = view.findViewById(R.id.submitBtn);
            title.setText("已检测到风险");
            msg.setText("当前网络有潜在风险");
            // Loads the animated button from a resource, caching decoded data on disk and decoding
            // in ARGB_8888.
            RequestBuilder<GifDrawable> requestBuilder = Glide.with(this).asGif();
            requestBuilder
                    .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                    .apply(new RequestOptions().format(DecodeFormat.PREFER_ARGB_8888))
                    .load(R.mipmap.home_guide_1)
                    .into(imgGif);

            // The main button marks the guide done and starts the check flow but posts no bells
            // event; only the close button's path in finishGuide1 does that.
            imgGif.setOnClickListener(view1 -> {
                Hawk.put("KEY_WIFI_GUIDE_1", true);
                EventBus.getDefault().post(new StartGuideEvent("安全检测"));
                imgGif.clearAnimation();
                guideDialog.dismiss();
            });

            imgClose.setOnClickListener(view12 -> finishGuide1(guideDialog, view12));

            if (!guideDialog.isShowing()) {
                guideDialog.setContentLayout(view);
                guideDialog.show();
                AnalyticsHelper.getInstance().onEvent(AppApplication.getContext(), "count_into_wifi_detect_dialog");
            }
        } else {
            // When the guide is not shown, the chain moves straight to the bells guide.
            postBellsGuideEvent();
        }
    }

    /**
     * 免费WiFi引导
     */
    public void showGuide22() {
        // Second guide, reached directly or when showGuide12 finds no WiFi. It needs "3" in the
        // guide switch and an unfinished KEY_WIFI_GUIDE_2, and it does not check WiFi itself.
        LogUtil.logDebug(TAG, "---showGuide2()---");
        if (isActivityGone()) {
            return;
        }
        String user_switch = AppConfigManager.config.getUser_guid_switch();
        if (TextUtils.isEmpty(user_switch)) {
            skipGuide();
            return;
        }

        String[] split = user_switch.split("_");
        if (split.length == 0) {
            skipGuide();
            return;
        }

        boolean canShow = false;
        for (String cfg : split) {
            if ("3".equals(cfg)) {
                canShow = true;
                break;
            }
        }


        Boolean hasFinished = Hawk.get("KEY_WIFI_GUIDE_2", false);
        if (!hasFinished) {
            sRedPacketState = 5;
        }
        if (canShow && !hasFinished) {
            GuideDialog guideDialog = new GuideDialog(this, false);
            guideDialog.setCanceledOnTouchOutside(false);
            View view = View.inflate(this, R.layout.dialog_guide_2, null);
            TextView title = view.findViewById(R.id.title);
            TextView msg = view.findViewById(R.id.tv_msg);
            ImageView imgClose = view.findViewById(R.id.closeIv);
            ImageView imgGif = view.findViewById(R.id.submitBtn);
            RequestBuilder<GifDrawable> requestBuilder = Glide.with(this).asGif();
            requestBuilder
                    .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                    .apply(new RequestOptions().format(DecodeFormat.PREFER_ARGB_8888))
                    .load(R.mipmap.home_guide_2)
                    .into(imgGif);

            // The main button records the guide and posts FreeWifiGuideEvent without a bells
            // event; the close button goes through finishGuide2.
            imgGif.setOnClickListener(view1 -> {
                Hawk.put("KEY_WIFI_GUIDE_2", true);
                EventBus.getDefault().post(new FreeWifiGuideEvent());
                imgGif.clearAnimation();
                guideDialog.dismiss();
            });

            imgClose.setOnClickListener(view12 -> finishGuide2(guideDialog, view12));

            if (!guideDialog.isShowing()) {
                guideDialog.setContentLayout(view);
                guideDialog.show();
                AnalyticsHelper.getInstance().onEvent(AppApplication.getContext(), "count_wifi_tab_dialog");
            }
        } else {
            postBellsGuideEvent();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFlowNetEvent(FlowNetEvent event) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRechargeGoldEvent(PowerGoldEvent event) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowNewUserRedEvent(EventShowNewUserRed red) {
        // Only a new user whose config grants the first gift gets the red packet.
        AppConfigBean.UserDataBean user = AppConfigManager.config.getUserData();
        if (isFinishing() || isDestroyed() || user == null || user.getIsNew() != 1 || user.getGift() == null
                || TextUtils.isEmpty(user.getGift().getFirst_gift_gold())) {
            return;
        }
        // One dialog instance is reused, and the coin amount is set again before every show.
        if (redPacketDialog == null) {
            redPacketDialog = new NewUserRedPacketDialog();
        }
        redPacketDialog.setCoinAmount(user.getGift().getFirst_gift_gold());
        redPacketDialog.show(getSupportFragmentManager(), "NewUserRedPacket");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGuideEvent(GuideEvent event) {
        if (event == null) {
            return;
        }
        int step = event.getStep();
        // Only step 1 is handled; it starts the guide chain at showGuide12.
        if (step == 1) {
            showGuide12();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHomeViewPageEvent(HomeViewPageEvent event) {
        if (isFinishing() || isDestroyed()) {
            return;
        }

        if (event == null) {
            return;
        }

        if (navigationBar == null) {
            return;
        }

        // Logical page ids are mapped to the recorded tab positions. Video falls back to the
        // event's own value when the video tab is absent or at index 0, and any other value is
        // used directly as a tab index.
        if (event.getPosition() == HomeViewPageEvent.HOME_CCY_PAGE) {
            navigationBar.selectTab(ccyTabPosition, false);
        } else if (event.getPosition() == HomeViewPageEvent.HOME_CHB_PAGE) {
            navigationBar.selectTab(chbTabPosition, false);
        } else if (event.getPosition() == HomeViewPageEvent.HOME_VIDEO_PAGE) {
            if (videoTabPosition > 0) {
                navigationBar.selectTab(videoTabPosition, false);
            } else {
                navigationBar.selectTab(event.getPosition(), false);
            }
        } else {
            navigationBar.selectTab(event.getPosition(), false);
        }

        LogUtil.logInfo(TAG, "onHomeViewPageEvent Position = " + event.getPosition());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogoutEventEvent(LogoutEvent event) {
        if (event == null) {
            return;
        }
        exitApp();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent must come first because handleJumpPage reads getIntent.
        setIntent(intent);
        handleJumpPage();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNewUserRedPacketEvent(NewUserRedPacketEvent event) {
        if (isFinishing() || isDestroyed()) {
            return;
        }
        if (event == null) {
            return;
        }
        String sid = SpUtils.getString("sid", this);
        // The double path uses userDid, which is empty until the onError(int, String) callback has
        // run; its success refreshes the home page after 200 ms. The single path reports back to
        // this activity through NewUserRedPresenter.
        if (event.isDouble()) {
            AddGoldDoubleModel model = new AddGoldDoubleModel(new ResultListener() {
                @Override
                public void onSuccess(Object data, int tag) {
                    if (isFinishing() || isDestroyed()) return;
                    MainThreadPoster.postDelayed(new BaseRunnable() {
                        @Override
                        public void run() {
                            EventBus.getDefault().post(new RefreshHomeEvent(true, RefreshHomeEvent.POSITION_HOME_MAIN));
                        }
                    }, 200);
                    LogUtil.logError(TAG, "新人红包翻倍成功 ");
                }

                @Override
                public void onError(String errMsg, int tag) {
                    LogUtil.logError(TAG, "新人红包翻倍失败 errMsg " + errMsg + " status = " + tag);
                }
            });
            model.loadGoldDouble(sid, userDid, "");
        } else {
            if (newUserPresenter == null) {
                newUserPresenter = new NewUserRedPresenter(this);
            }
            newUserPresenter.requestNewUserRed(sid);
        }

        // Either way the red packet dialog is closed; allowing state loss permits the dismiss
        // after the state has been saved.
        if (redPacketDialog != null) {
            if (redPacketDialog.isShowing()) {
                redPacketDialog.dismissAllowingStateLoss();
            }
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.e(TAG, "VideoPresenter Activity onResume ");
        // A pending update is retried only when the presenter exists, reported needUpdate, the
        // activity has been stopped at least once, and no red packet or guide flow is pending.
        if (updatePresenter != null) {
            if (updatePresenter.needUpdate && stopped) {
                if (sRedPacketState == 0) {
                    LogUtil.logError(TAG, "onResume mUpdatePresenter");
                    updateApp("");
                }
            }
        }

        requestStartupRed();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Replacing the saved fragment state with null keeps a recreated activity from restoring
        // old tab fragments; setupTabs builds fresh ones.
        outState.putParcelable("android:support:fragments", null);
    }

    @Override
    protected void onStop() {
        super.onStop();
        stopped = true;
        LogUtil.logError(TAG, "onStop mUpdatePresenter");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTabConfigEvent(TabConfigEvent event) {
        if (isFinishing() || isDestroyed()) {
            return;
        }
        if (event == null) {
            return;
        }

        // The event only triggers a reload; the result comes back through onSuccess.
        loadUserInfo();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onToolFlowNetEvent(ToolFlowNetEvent event) {
        if (event == null) {
            return;
        }

        // Refreshes the notification with type 0 and the day and month flow counts, skipped in
        // mode 1 like the launch routing.
        if (toMainMode != 1) {
            showNotification(0, event.getTodayFlowNetCount(), event.getMonthFlowNetCount());
        }
    }

    private void onTabConfigLoaded(TabConfigList tabConfig) {
        // Goes through setupTabs so the changed-config check applies.
        setupTabs(tabConfig);
    }

    @Override
    public void onError(int gold, String did) {
        // Despite the name, this callback carries the did used later for doubling and always
        // schedules the double red packet check.
        userDid = did;
        LogUtil.logError(TAG, "did = " + did + " gold = " + gold);

        showDoubleRedPacket();
    }

    @Override
    public void onSuccess(String errMsg) {
        LogUtil.logError(TAG, "errMsg = " + errMsg);
    }

    @Override
    public void onError(String errMsg, int status) {
        Log.e(TAG, "errMsg = " + errMsg + " status = " + status);
    }

    /**
     * Triggered by TabConfigEvent. This activity is passed as the listener, and a loaded config
     * reaches onSuccess.
     */
    public void loadUserInfo() {
        // Gated by UserUtils; the model is created once and reused for later requests.
        if (!UserUtils.canLoadTabConfig()) {
            return;
        }
        String sid = SpUtils.getString("sid", this);
        if (userInfoPresenter == null) {
            userInfoPresenter = new TabConfigModel(this);
        }

        userInfoPresenter.requestTabConfig(sid);
    }

    @Override
    public boolean onTabSelectEvent(View view, int position) {
        // The tapped tab's hint dot is cleared first, whatever happens next.
        selectTab(position, false);

        // When the open-screen switch is on, fixed indexes 1 to 4, not recorded positions, open
        // InnerSplashActivity once per day each and store today's date under that tab's Hawk key.
        if (AppConfigManager.config.isAppOpenScreenSwitch()) {
            int Page12Id = 19;
            int Page22Id = 20;
            int Page3Id = 21;
            int Page4Id = 22;
            if (position == 1) {
                boolean done = DailyTaskRecords.isDoneToday(Page12Id);
                if (!done) {
                    Intent intent = new Intent(this, InnerSplashActivity.class);
                    intent.putExtra(InnerSplashActivity.positionKey, 13);
                    startActivity(intent);

                    Hawk.put("KEY_HOME_TAB_WIFI", DailyTaskRecords.getToday());
                }
            } else if (position == 2) {
                boolean done = DailyTaskRecords.isDoneToday(Page22Id);
                if (!done) {
                    Intent intent = new Intent(this, InnerSplashActivity.class);
                    intent.putExtra(InnerSplashActivity.positionKey, 13);
                    startActivity(intent);

                    Hawk.put("KEY_HOME_TAB_VIDEO", DailyTaskRecords.getToday());
                }
            } else if (position == 3) {
                boolean done = DailyTaskRecords.isDoneToday(Page3Id);
                if (!done) {
                    Intent intent = new Intent(this, InnerSplashActivity.class);
                    intent.putExtra(InnerSplashActivity.positionKey, 13);
                    startActivity(intent);

                    Hawk.put("KEY_HOME_TAB_CCY", DailyTaskRecords.getToday());
                }
            } else if (position == 4) {
                boolean done = DailyTaskRecords.isDoneToday(Page4Id);
                if (!done) {
                    Intent intent = new Intent(this, InnerSplashActivity.class);
                    intent.putExtra(InnerSplashActivity.positionKey, 13);
                    startActivity(intent);

                    Hawk.put("KEY_HOME_TAB_ME", DailyTaskRecords.getToday());
                }
            }
        }

        // Tabs 1 to 3 request their tab-red count with a fixed id only while the cached count is
        // 0.
        if (position == 1) {
            int newsRedCount = Hawk.get("KEY_HOME_TAB_VIDEO_COUNT", 0);
            if (newsRedCount == 0) {
                requestTabCount(1002);
            }
        } else if (position == 2) {
            int newsRedCount = Hawk.get("KEY_HOME_TAB_NEWS_COUNT", 0);
            if (newsRedCount == 0) {
                requestTabCount(1009);
            }
        } else if (position == 3) {
            int newsRedCount = Hawk.get("KEY_HOME_TAB_ME_COUNT", 0);
            if (newsRedCount == 0) {
                requestTabCount(1004);
            }
        }

        // Analytics use recorded positions and the first matching branch wins, so with video at 1
        // and ccy at its default 1 a tap on 1 counts as video.
        if (position == wifiTabPosition) {
            AnalyticsHelper.getInstance().onEvent(AppApplication.getContext(), "count_wifi_tab");
        } else if (position == llzTabPosition) {
            AnalyticsHelper.getInstance().onEvent(AppApplication.getContext(), "count_click_llz");
        } else if (position == videoTabPosition) {
            AnalyticsHelper.getInstance().onEvent(AppApplication.getContext(), "count_video_tab");
        } else if (position == ccyTabPosition) {
            AnalyticsHelper.getInstance().onEvent(AppApplication.getContext(), "count_click_tab_ccy");
        } else if (position == newsTabPosition) {
            AnalyticsHelper.getInstance().onEvent(AppApplication.getContext(), "count_click_news");
        }

        return false;
    }

    @Override
    public boolean onTabReSelectEvent(View view, int position) {
        return false;
    }

    @Override
    public void onSuccess(TabConfigList tabConfig, int status) {
        if (isFinishing() || isDestroyed()) {
            return;
        }

        // A null config is ignored, keeping the tabs already built.
        if (tabConfig == null) {
            return;
        }

        onTabConfigLoaded(tabConfig);
    }
}
