package unnamed;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.garrilix.AppApplication;
import com.garrilix.base.BaseFragment;
import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.CloseFullScreenVideoEvent;
import com.garrilix.wifi.bean.FloatWindowEvent;
import com.garrilix.wifi.bean.FlowExchangeBean;
import com.garrilix.wifi.bean.GoldEvent;
import com.garrilix.wifi.bean.HelpEvent;
import com.garrilix.wifi.bean.HomeMainAppTaskInfo;
import com.garrilix.wifi.bean.HomeMainSignBean;
import com.garrilix.wifi.bean.HomeRewardVideoTaskEvent;
import com.garrilix.wifi.bean.HomeSignTask;
import com.garrilix.wifi.bean.RefreshHomeEvent;
import com.garrilix.wifi.bean.RewardVideoBean;
import com.garrilix.wifi.bean.ShowCountDownDialogEvent;
import com.garrilix.wifi.bean.TaskContinueEvent;
import com.garrilix.wifi.bean.WiFiStateBean;
import com.garrilix.wifi.main.activity.HomeActivity;
import com.garrilix.wifi.main.activity.InnerSplashActivity;
import com.garrilix.wifi.v.sample.WiFiDetailActivity;
import com.garrilix.wifi.v.sample.bean.AccessPoint;
import com.garrilix.wifi.utils.AppUtils;
import com.garrilix.wifi.utils.DailyTaskRecords;
import com.garrilix.wifi.utils.DeviceUtils;
import com.garrilix.wifi.utils.LocationUtils;
import com.garrilix.wifi.utils.LogUtil;
import com.garrilix.wifi.utils.PermissionUtil;
import com.garrilix.wifi.utils.SpUtils;
import com.garrilix.wifi.utils.ToastUtils;
import com.garrilix.wifi.utils.UserUtils;
import com.garrilix.wifi.view.CustomDialog;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeWifiFragment extends BaseFragment implements
        ItemCallback<Long>,
        StatusCallback,
        HomeSignListener, RequestCallback, LoadCallback {
    private String tag = "HomeNetSpeedFragment";
    private Activity activity;
    private HomeNetSpeedPresenter homePresenter;

    private HomeMainAppTaskInfo appTaskInfo;
    private HomeMainSignBean signBean;
    private String flowRewardText;

    private FreeAdDialog freeConnDialog;
    private boolean passwordRetry;
    private String adId;
    private String eventType;
    private String goldAction;
    private HelpDialogFragment helpDialog;
    private CountDownDialog countDownDialog;
    private FloatPermissionDialog floatPermissionDialog;
    private WifiManager wifiManager;
    private AccessPoint currentAccessPoint;
    private WifiConnStateDialog stepDialog;
    private WifiConnStateDialog freeStepDialog;
    private SignInDialog signInDialog;
    private GoldDialogFragment goldDialog;

    private CountDownTimer connTimer;
    private boolean timeOutStarted;

    private boolean savedState;
    private List<WiFiStateBean> freeStates;
    private List<WiFiStateBean> flowStates;
    private boolean useFlowStates;
    private WifiFreeFailDialog freeFailDialog;
    private boolean connecting;
    private WifiListHelper wifiPresenter;

    private Queue<BaseRewardDialog> dialogQueue = new LinkedList<>();
    private BaseRewardDialog currentDialog = null;

    /**
     * Resets the flag as well as the timer, so the next startTimeOut can arm again. Safe to call
     * repeatedly.
     */
    private void cancelTimeOut() {
        LogUtil.logError(tag, "conn cancelTimerOut");
        timeOutStarted = false;
        if (connTimer != null) {
            connTimer.cancel();
            connTimer = null;
        }
    }

    /**
     * Cleared after submitting so the flow reward is sent at most once.
     */
    private void showFlowReward() {
        if (homePresenter != null) {
            homePresenter.submitSignTask(flowRewardText);
            flowRewardText = null;
        }
    }

    /***
     * 展示帮助dialog
     */
    private void showHelpDialog() {
        if (activity != null && !activity.isFinishing() && !activity.isDestroyed()
                && isAdded() && UserUtils.isHelpDialogEnabled()) {
            if (helpDialog == null) {
                helpDialog = HelpDialogFragment.newInstance();
                helpDialog.show(getChildFragmentManager(), "HelpDialog");
            } else if (!helpDialog.isShown()) {
                helpDialog.show(getChildFragmentManager(), "HelpDialog");
            }
        }
    }

    /***
     * 通用弹窗、FragmentDialog带3个参数
     */
    private void showGoldDialog(String goldType, String taskId, String pkgName) {
        Log.e(tag, "showGoldDialog isVisible = " + isVisible);
        if (activity != null && !activity.isFinishing() && !activity.isDestroyed()
                && isAdded()) {
            if (!UserUtils.isGoldDialogEnabled()) {
                return;
            }
            GoldDialogFragment fragment = GoldDialogFragment.newInstance();
            fragment.setParams(goldType, goldAction, GoldEvent.POSITION_HOME, taskId, pkgName, RefreshHomeEvent.POSITION_HOME_MAIN);
            addDialogToQueue(fragment);
        } else {
            Log.e(tag, "showGoldDialog return ");
        }
    }

    /**
     * Not queued: it is shown directly, and only while the fragment is visible. Closing it reloads
     * the page data.
     */
    private void showPlayAppGoldDialog(String action, String appDesc, String taskId,
                                       String pkgName) {
        LogUtil.logError(tag, "showPlayAppGoldDialog isVisible = " + isVisible);
        if (activity != null && !activity.isFinishing() && !activity.isDestroyed()
                && isAdded() && isVisible) {
            if (!UserUtils.isPlayAppGoldEnabled()) {
                return;
            }
            if (goldDialog == null) {
                goldDialog = GoldDialogFragment.newInstance();
                goldDialog.showWithSource(getChildFragmentManager(), tag, action, appDesc,
                        goldAction, GoldEvent.POSITION_HOME, taskId, pkgName, RefreshHomeEvent.POSITION_HOME_MAIN);
            } else if (!goldDialog.isShowing()) {
                goldDialog.showWithSource(getChildFragmentManager(), tag, action, appDesc,
                        goldAction, GoldEvent.POSITION_HOME, taskId, pkgName, RefreshHomeEvent.POSITION_HOME_MAIN);
            }
            goldDialog.setCloseListener(new ActionCallback() {
                @Override
                public void onDone() {
                    loadHomeData(2);
                }
            });
        }
    }

    /**
     * Staged progress for a free connection: steps 11, 12 and 13, then showFreeFinish. The delays
     * are 300–800, 300–800, 1000–1500 and 2000–4000 ms, so the sequence takes about 3.6 to just
     * under 7.1 s. Nothing runs unless the free step dialog view is ready and the access point is
     * freeConn.
     */
    private void startFreeConnCheck() {
        if (isActivityGone()) {
            return;
        }
        if (freeStepDialog == null || !freeStepDialog.isViewReady()) {
            return;
        }
        if (currentAccessPoint.freeConn)
            MainThreadPoster.postDelayed(new BaseRunnable() {
                @Override
                public void run() {
                    updateState(new WiFiStateBean(11, "正在检查连接wifi的环境", 1));
                    MainThreadPoster.postDelayed(new BaseRunnable() {
                        @Override
                        public void run() {
                            // Posted runnables can outlive the fragment, so each later stage
                            // rechecks before touching dialogs.
                            if (isActivityGone()) {
                                return;
                            }
                            updateState(new WiFiStateBean(12, "正在检查本机网络状态", 1));
                            MainThreadPoster.postDelayed(new BaseRunnable() {
                                @Override
                                public void run() {
                                    if (isActivityGone()) {
                                        return;
                                    }
                                    updateState(new WiFiStateBean(13, "正在从云端获取解决方案", 1));
                                    int delayMillis = randomBetween(2000, 4000);
                                    MainThreadPoster.postDelayed(new BaseRunnable() {
                                        @Override
                                        public void run() {
                                            if (isActivityGone()) {
                                                return;
                                            }
                                            showFreeFinish();
                                        }
                                    }, delayMillis);
                                }
                            }, randomBetween(1000, 1500));

                        }
                    }, randomBetween(300, 800));
                }
            }, randomBetween(300, 800));
    }

    /**
     * 申请悬浮窗权限
     */
    private void requestFloatPermission(boolean isForce) {
        // Shown at most once a day (record 11) unless isForce, which FloatWindowEvent passes.
        // Nothing is shown if the permission is already held, or on devices flagged as 8.1.0.
        if (activity == null || activity.isFinishing() || activity.isDestroyed()
                || !isAdded() || savedState) {
            return;
        }
        if (PermissionUtil.hasOverlayPermission(activity))
            return;

        boolean isDoneToday = DailyTaskRecords.isDoneToday(11);
        if (isDoneToday && !isForce)
            return;
        if (DeviceUtils.isAndroid810Device()
                && "8.1.0".equals(AppUtils.getOsVersion())) {
            return;
        }
        if (UserUtils.isFloatPermissionEnabled()) {
            if (floatPermissionDialog == null) {
                floatPermissionDialog = FloatPermissionDialog.newInstance();
                floatPermissionDialog.show(getChildFragmentManager(), "RequestFloatPermissionDialog");
            } else if (!floatPermissionDialog.isShowing()) {
                floatPermissionDialog.show(getChildFragmentManager(), "RequestFloatPermissionDialog");
            }
            floatPermissionDialog.setDismissListener(new ActionCallback() {
                @Override
                public void onDone() {
                    //这里暂不做处理
                }
            });
            floatPermissionDialog.setConfirmListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    requestOverlayPermission();
                }
            });
        }
    }

    /**
     * FIFO queue for reward dialogs; only one is shown at a time, tracked by currentDialog.
     * Passing null adds nothing and only tries to show the next queued dialog; onResume and the
     * close listener call it that way. While savedState is true nothing is shown, so dialogs wait
     * in the queue until onResume.
     */
    private void addDialogToQueue(BaseRewardDialog dialog) {
        if (dialog != null) {
            dialogQueue.offer(dialog);
            LogUtil.logDebug(tag, "加入队列 size = " + dialogQueue.size());
        }
        LogUtil.logDebug(tag, "addDialogToFifoShow currentDialog = " + currentDialog + " isOnSaveStatus = " + savedState);
        if (currentDialog == null && !savedState) {
            // 若当前没有正在显示的 Dialog，从队列中获取
            currentDialog = dialogQueue.poll();
            LogUtil.logDebug(tag, "读取队列 size = " + dialogQueue.size());
            // 如果队列中有 Dialog，显示
            if (currentDialog != null) {
                // On close, the slot is freed and the method calls itself with null, which chains
                // the queued dialogs one after another.
                currentDialog.setCloseListener(new ActionCallback() {
                    @Override
                    public void onDone() {
                        HomeActivity.sRedPacketState = 0;
                        currentDialog = null;
                        addDialogToQueue(null);
                        LogUtil.logDebug(tag, "关闭弹窗监听");
                        Log.d("GoldDialogFragment", "关闭弹窗监听");
                    }
                });
                // Only these two dialog types are actually shown. sRedPacketState is 4 while one
                // is on screen and is reset to 0 by the close listener.
                if (currentDialog instanceof GoldDialogFragment) {
                    LogUtil.logDebug(tag, "显示GoldDialogFragment弹窗");
                    HomeActivity.sRedPacketState = 4;
                    ((GoldDialogFragment) currentDialog).show(getChildFragmentManager(), tag);
                } else if (currentDialog instanceof GoldDialogFragment3) {
                    LogUtil.logDebug(tag, "显示ShowGoldDialogFragment弹窗");
                    HomeActivity.sRedPacketState = 4;
                    ((GoldDialogFragment3) currentDialog).show(getChildFragmentManager(), tag);
                }
            }
        }
    }

    private void showFreeFailDialog(boolean showLockAd) {
        if (freeStepDialog != null) {
            freeStepDialog.dismissDialog();
        }
        // If the fail dialog is already visible, the method returns before incrementing connCount,
        // so repeated failures do not count twice.
        if (freeFailDialog != null && freeFailDialog.isShown()) {
            return;
        }
        currentAccessPoint.connCount++;
        connecting = false;
        cancelTimeOut();
        if (freeFailDialog == null) {
            freeFailDialog = WifiFreeFailDialog.newInstance();
            freeFailDialog.showFailed(getChildFragmentManager(), tag, showLockAd);
        } else if (!freeFailDialog.isShown()) {
            freeFailDialog.showFailed(getChildFragmentManager(), tag, showLockAd);
        }
        freeFailDialog.setListener(new ConnectClickListener() {
            @Override
            public void onConnectClick(int buttonID) {
                if (buttonID == 0) {
                    showFreeLockVideoAd();
                }
            }
        });
        LogUtil.logDebug(tag, "---showFreeFailDialog---");
    }

    /**
     * Step 14 always ends as failed. connCount is checked before showFreeFailDialog increments it:
     * counts 0, 1 and 2 show the plain dialog, and 3 or more add the lock-ad option.
     */
    private void showFreeFinish() {

        LogUtil.logDebug(tag, "---showFreeFinish---");
        updateState(new WiFiStateBean(14, "成功获取云端数据，连接失败", 2));
        if (currentAccessPoint.connCount > 2) {
            showFreeFailDialog(true);
        } else {
            showFreeFailDialog(false);
        }
    }

    /**
     * 尝试连接Wi-Fi
     */
    private void connectWifi(AccessPoint accessPoint) {
        connecting = true;
        startTimeOut();
        if (accessPoint == null || wifiManager == null) {
            return;
        }
        try {
            accessPoint.generateNetworkConfig();
            int netId = wifiManager.addNetwork(accessPoint.wifiConfiguration);
            wifiManager.enableNetwork(netId, true);
            // WifiManager.addNetwork returns -1 when the configuration could not be added; the
            // current status is then pushed to the dialog straight away.
            if (netId == -1) {
                updateConnectStatus(currentAccessPoint);
            }
            // Step lists are rebuilt on every attempt, so states from an earlier try do not carry
            // over.
            initWifiStates();
            if (useFlowStates) {
                showStepDialog(flowStates);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public static HomeWifiFragment newInstance() {
        HomeWifiFragment fragment = new HomeWifiFragment();
        return fragment;
    }

    /**
     * One 15 s deadline per attempt; onTick is unused. While timeOutStarted is true, further calls
     * return at once, so repeated connectWifi calls do not push the deadline back.
     */
    private void startTimeOut() {
        if (timeOutStarted)
            return;

        cancelTimeOut();

        timeOutStarted = true;
        LogUtil.logError(tag, "conn startTimeOut");
        connTimer = new CountDownTimer(15 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                // Failure is reported only if the attempt is still in progress. Success paths and
                // the fail dialog clear connecting or cancel the timer first.
                if (connecting) {
                    handleConnectFail();
                }
                cancelTimeOut();
            }
        };
        connTimer.start();
    }


    /***
     * 其他位置任务
     */
    private void showOtherGoldDialog(int position) {
        if (activity != null && !activity.isFinishing() && !activity.isDestroyed()
                && isAdded() && !isDetached()) {

            if (!UserUtils.isOtherGoldEnabled()) {
                return;
            }

            GoldDialogFragment3 dialog = GoldDialogFragment3.newInstance();
            dialog.setGoldInfo(position + "", RefreshHomeEvent.POSITION_HOME_OTHER, false);
            addDialogToQueue(dialog);
        }
    }


    private void showCountDownDialog(long residueTime, String remindText) {
        if (activity != null && !activity.isFinishing() && !activity.isDestroyed()
                && isAdded()) {
            if (!UserUtils.isCountDownEnabled()) {
                return;
            }
            if (countDownDialog == null) {
                countDownDialog = CountDownDialog.newInstance();
                countDownDialog.showDialog(getChildFragmentManager(), "CountDownFragment", residueTime, remindText);
            } else if (!countDownDialog.isShowing()) {
                countDownDialog.showDialog(getChildFragmentManager(), "CountDownFragment", residueTime, remindText);
            }
            countDownDialog.setListener(this);
        }
    }

    private void showFreeLockVideoAd() {
        LogUtil.logError(tag, "--showFreeLockVideoAd--调用激励视频");
        if (!UserUtils.isRewardVideoEnabled())
            return;

        // Its completion is handled in onContinueEvent under the same position.
        RewardVideoPresenter rewardVideoPresenter = RewardVideoPresenter.getInstance(activity);
        rewardVideoPresenter.setTaskInfo(GoldEvent.POSITION_WIFI_FREE_LOCK, "", "");
        rewardVideoPresenter.setListener(null);
        rewardVideoPresenter.showRewardVideoWithCallback(5000, activity, true);

    }

    private void showFreeConnDialog() {

        if (!UserUtils.isCountDownEnabled())
            return;
        if (freeConnDialog == null) {
            freeConnDialog = FreeAdDialog.newInstance();
            freeConnDialog.showDialog(getChildFragmentManager(), tag,
                    currentAccessPoint.connCount,
                    currentAccessPoint.isGuideDialog);

        } else if (!freeConnDialog.isShowing()) {
            freeConnDialog.showDialog(getChildFragmentManager(), tag,
                    currentAccessPoint.connCount,
                    currentAccessPoint.isGuideDialog);

        }
        freeConnDialog.setClickListener(new ConnectClickListener() {
            @Override
            public void onConnectClick(int buttonID) {
                if (buttonID == 0) {
                    showFreeLockVideoAd();
                } else if (buttonID == 1) {
                    showPasswordDialog();
                }
            }
        });

    }

    /**
     * The input dialog appears for an unsaved secured network, a free connection, or a retry after
     * failure. && binds before ||, so the condition reads (!saved && secured) || freeConn ||
     * retry. Otherwise the saved configuration is used to connect directly.
     */
    private void showPasswordDialog() {
        if (currentAccessPoint == null) {
            return;
        }
        final CustomDialog passwordDialog = new CustomDialog(activity, false);
        passwordDialog.setCanceledOnTouchOutside(false);
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_wifi_input_password, null);
        TextView titleTv = view.findViewById(R.id.titleTv);
        final EditText pwEditText = view.findViewById(R.id.pwEditText);
        final ImageView pwSeeIv = view.findViewById(R.id.pwSeeIv);
        TextView cancelTv = view.findViewById(R.id.cancel_tv);
        TextView sureTv = view.findViewById(R.id.sureTv);
        titleTv.setText(currentAccessPoint.ssid);
        pwSeeIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //切换
                if (pwEditText.getTransformationMethod() == HideReturnsTransformationMethod.getInstance()) {
                    pwEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    pwSeeIv.setSelected(false);
                } else {
                    pwEditText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    pwSeeIv.setSelected(true);
                }
                Spannable etext = pwEditText.getText();
                if (!TextUtils.isEmpty(etext)) {
                    Selection.setSelection(etext, etext.length());
                }
            }
        });
        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (passwordDialog != null && passwordDialog.isShowing()) {
                    passwordDialog.dismiss();
                }
            }
        });
        sureTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty password shows a toast and keeps the dialog open. A non-empty one
                // switches to the flow step list before connecting.
                if (!TextUtils.isEmpty(pwEditText.getText())) {
                    String password = pwEditText.getText().toString();
                    currentAccessPoint.setPassword(password);
                    useFlowStates = true;
                    connectWifi(currentAccessPoint);
                    if (passwordDialog != null && passwordDialog.isShowing()) {
                        passwordDialog.dismiss();
                    }
                } else {
                    ToastUtils.showToast("请输入密码！");
                }
            }
        });

        if (!currentAccessPoint.isSaved() && currentAccessPoint.isSecured
                || currentAccessPoint.freeConn
                || passwordRetry) {
            // The retry flag is consumed by one showing.
            passwordRetry = false;
            passwordDialog.setDialogView(view);
            passwordDialog.show();
        } else {
            updateConnectStatus(currentAccessPoint);
            connectWifi(currentAccessPoint);
        }
    }

    /**
     * 打开系统设置进行权限申请
     */
    private void requestOverlayPermission() {
        if (activity == null) {
            return;
        }
        // Settings.ACTION_MANAGE_OVERLAY_PERMISSION exists only from API 23. The exception is
        // swallowed when no activity handles the intent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!PermissionUtil.hasOverlayPermission(activity)) {
                try {
                    if (DeviceUtils.isAndroid810Device() && "8.1.0".equals(AppUtils.getOsVersion())) {
                        ToastUtils.showToastRes(R.string.permission_result);
                    } else {
                        //悬浮窗权限
                        AppApplication.skipSplash = true;
                        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + AppApplication.getContext().getPackageName()));
                        startActivityForResult(intent, 11);
                    }
                } catch (Exception e) {
                    //不执行操作
                }
            }
        }
    }

    /**
     * Applies one progress update to whichever step list is active (flowStates when useFlowStates,
     * else freeStates). Every step with a lower id is marked done (1). The step with the same id
     * takes the new state and text. If that new state is 2, every later step is set to 2 as well.
     * Example: updating id 3 with state 2 in the five flow steps gives 1,1,2,2,2. An id not in the
     * list only marks the lower steps done. A null or empty list does nothing.
     */
    private void updateState(WiFiStateBean stateBean) {
        if (useFlowStates) {
            if (flowStates == null || flowStates.isEmpty())
                return;
            for (WiFiStateBean wiFiStateBean : flowStates) {
                if (wiFiStateBean.getId() < stateBean.getId()) {
                    wiFiStateBean.setState(1);
                } else if (wiFiStateBean.getId() == stateBean.getId()) {
                    wiFiStateBean.setState(stateBean.getState());
                    wiFiStateBean.setContent(stateBean.getContent());
                    if (stateBean.getState() == 2) {
                        //出错后面的状态全灰置
                        for (WiFiStateBean stateBean2 : flowStates) {
                            if (stateBean2.getId() > stateBean.getId()) {
                                stateBean2.setState(2);
                            }
                        }
                    }
                    break;
                }
            }
            if (stepDialog != null)
                stepDialog.updateData(flowStates);

        } else {
            if (freeStates == null || freeStates.isEmpty())
                return;
            for (WiFiStateBean wiFiStateBean : freeStates) {
                if (wiFiStateBean.getId() < stateBean.getId()) {
                    wiFiStateBean.setState(1);
                } else if (wiFiStateBean.getId() == stateBean.getId()) {
                    wiFiStateBean.setState(stateBean.getState());
                    wiFiStateBean.setContent(stateBean.getContent());
                    if (stateBean.getState() == 2) {
                        //出错后面的状态全灰置
                        for (WiFiStateBean stateBean2 : freeStates) {
                            if (stateBean2.getId() > stateBean.getId()) {
                                stateBean2.setState(2);
                            }
                        }
                    }
                    break;
                }
            }
            if (freeStepDialog != null)
                freeStepDialog.updateData(freeStates);
        }
    }

    private void submitSign() {
        if (signBean != null && homePresenter != null) {
            // 开始签到
            homePresenter.saveSignDay(signBean);
            signBean = null;
        }
    }



    private boolean isActivityGone() {
        return activity == null || activity.isFinishing() || activity.isDestroyed() || !isAdded() || isDetached();
    }

    /**
     * Wi-Fi scan results need location services on. This falls back first to general settings,
     * then to asking for the permission directly. Both settings screens return with code 1002.
     */
    private void checkLocationSetting() {
        if (LocationUtils.isLocationEnabled(activity)) {
            requestLocationPermission();
        } else {
            try {
                startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), 1002);
            } catch (Exception e) {
                try {
                    startActivityForResult(new Intent(Settings.ACTION_SETTINGS), 1002);
                } catch (Exception e1) {
                    requestLocationPermission();
                }
            }
        }
    }

    private void showFreeStepDialog(List<WiFiStateBean> wiFiStateBeans) {
        if (isActivityGone()) {
            return;
        }
        if (currentAccessPoint == null) {
            return;
        }
        if (!UserUtils.isGoldDialogEnabled())
            return;
        // The dialog instance is reused: it is shown again only when its view is not ready. The
        // click listener is replaced on every call.
        if (freeStepDialog == null) {
            freeStepDialog = WifiConnStateDialog.newInstance();
            freeStepDialog.showWithData(getChildFragmentManager(),
                    tag, wiFiStateBeans, currentAccessPoint.ssid, true);
        } else if (!freeStepDialog.isViewReady()) {
            freeStepDialog.showWithData(getChildFragmentManager(),
                    tag, wiFiStateBeans, currentAccessPoint.ssid, true);
        }
        freeStepDialog.setConnectClickListener(new ConnectClickListener() {
            @Override
            public void onConnectClick(int buttonID) {
                if (buttonID == 1) {
                    showFreeLockVideoAd();
                }
            }
        });
    }

    /**
     * Same as isActivityGone, but also true while instance state is saved.
     */
    private boolean isInvalid() {
        return savedState || activity == null || activity.isFinishing() || activity.isDestroyed()
                || !isAdded() || isDetached();
    }


    /**
     * Returns a value in [min, max), because Math.random() is below 1. Example: (2000, 4000) with
     * random 0.5 gives 3000; max itself is never returned.
     */
    private int randomBetween(int min, int max) {
        double random = Math.random();
        return min + (int) (random * (max - min));
    }

    private void showStepDialog(List<WiFiStateBean> wiFiStateBeans) {
        if (isActivityGone()) {
            return;
        }
        if (currentAccessPoint == null) {
            return;
        }
        if (!UserUtils.isGoldDialogEnabled())
            return;
        if (stepDialog == null) {
            stepDialog = WifiConnStateDialog.newInstance();
            stepDialog.showWithData(getChildFragmentManager(),
                    tag, wiFiStateBeans, currentAccessPoint.ssid, false);
        } else if (!stepDialog.isViewReady()) {
            stepDialog.showWithData(getChildFragmentManager(),
                    tag, wiFiStateBeans, currentAccessPoint.ssid, false);
        }
        stepDialog.setConnectClickListener(new ConnectClickListener() {
            @Override
            public void onConnectClick(int buttonID) {
                // Button 1 retries with a new password; any other button closes the dialog.
                if (buttonID == 1) {
                    passwordRetry = true;
                    showPasswordDialog();
                } else {
                    stepDialog.dismissDialog();
                }
            }
        });
    }


    /***
     * 获取签到广告
     */
    private void showVideoAd() {
        LogUtil.logError(tag, "--showVideoAd--调用激励视频");
        if (!UserUtils.isRewardVideoEnabled()) {
            return;
        }
        AppApplication.wifiSuccessTip = "观看完整视频可领取金币奖励";
        RewardVideoPresenter rewardVideoPresenter = RewardVideoPresenter.getInstance(activity);
        rewardVideoPresenter.setTaskInfo(GoldEvent.POSITION_HOME_FLOW, "", "");
        rewardVideoPresenter.setListener(null);
        rewardVideoPresenter.showRewardVideoWithCallback(5000, activity, false);
    }

    private void useAppReward() {
        if (appTaskInfo != null && homePresenter != null) {
            // 使用打开app的奖励
            homePresenter.reportAppUsage(appTaskInfo);
            appTaskInfo = null;
        }
    }



    private void requestLocationPermission() {
        if (ContextCompat.checkSelfPermission(activity,
                Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1001);
        }
    }

    private void initWifiStates() {
        flowStates = new ArrayList<>();
        flowStates.add(new WiFiStateBean(1, "正在建立连接", 0));
        flowStates.add(new WiFiStateBean(2, "正在分配接入", 0));
        flowStates.add(new WiFiStateBean(3, "正在验证密码", 0));
        flowStates.add(new WiFiStateBean(4, "正在获取ip地址", 0));
        flowStates.add(new WiFiStateBean(5, "成功接入", 0));

        freeStates = new ArrayList<>();
        freeStates.add(new WiFiStateBean(11, "正在检查连接wifi的环境", 0));
        freeStates.add(new WiFiStateBean(12, "正在检查本机网络状态", 0));
        freeStates.add(new WiFiStateBean(13, "正在从云端获取解决方案", 0));
        freeStates.add(new WiFiStateBean(14, "成功获取云端数据，正在连接", 0));
    }

    /**
     * startFreeConnCheck returns if the dialog view is not ready. If it still is not ready after
     * 500 ms, the check sequence never starts.
     */
    private void startFreeConnect() {
        if (currentAccessPoint == null) {
            ToastUtils.showToast("当前WiFi信息已失效！");
            handleConnectFail();
            return;
        }
        initWifiStates();
        showFreeStepDialog(freeStates);

        MainThreadPoster.postDelayed(new BaseRunnable() {
            @Override
            public void run() {
                startFreeConnCheck();
            }
        }, 500);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (activity == null) {
            return;
        }
        if (requestCode == 1002) {
            if (LocationUtils.isLocationEnabled(activity)) {
                requestLocationPermission();
            } else {
                ToastUtils.showToast("定位功能不开启，无法获取WiFi信息！");
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onContinueEvent(CloseFullScreenVideoEvent event) {
        // Same priority as the task-continue event: sign, then app usage, then flow reward.
        if (event != null) {
            if (signBean != null) {
                // 开始签到
                submitSign();
            } else if (appTaskInfo != null) {
                // 使用打开app的奖励
                useAppReward();
            } else if (!TextUtils.isEmpty(flowRewardText)) {
                showFlowReward();
            }
        }
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // activity is set only here, so callbacks that arrive earlier see null and return.
        activity = getActivity();
        View rootView = inflater.inflate(R.layout.home_main_fragment, container, false);
        FrameLayout root = rootView.findViewById(R.id.fragment_root);
        rootView.setBackgroundResource(0);
        wifiManager = (WifiManager) activity.getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);
        homePresenter = new HomeNetSpeedPresenter(activity, this, this);
        homePresenter.setListener(this);
        homePresenter.onCreate(savedInstanceState);
        View header = homePresenter.getHeaderView();
        if (header != null)
            root.addView(header);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        cancelTimeOut();
        if (homePresenter != null)
            homePresenter.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGoldEventEvent(GoldEvent event) {
        if (event != null) {
            if (event.isShow() && (event.getPosition() == GoldEvent.POSITION_HOME
                    || event.getPosition() == GoldEvent.POSITION_CHARGE_BOX
                    || event.getPosition() == GoldEvent.POSITION_HOME_HEADER_TASK_RIGHT_TOP)) {
                // Once eventType is "index_videoInstall", neither it nor goldAction is replaced by
                // later events.
                if (!"index_videoInstall".equals(eventType)) {
                    eventType = event.getType();
                    goldAction = event.getAction();
                }
                if ("ad".equals(event.getType()) && adId != null && !TextUtils.isEmpty(adId)) {
                    if (homePresenter != null) {
                        homePresenter.submitTask(adId);
                    }
                } else if ("sdkAppInstall".equals(eventType)) {
                    showPlayAppGoldDialog("sdkAppInstall", event.getSdkType(),
                            event.getTaskId(), event.getPkgName());
                } else {
                    showGoldDialog(event.getType(), event.getTaskId(), event.getPkgName());
                }
            }
            LogUtil.logInfo(tag, "onGoldEventEvent Position = " + event.getPosition());

        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHelpEvent(HelpEvent event) {
        if (isInvalid())
            return;
        if (event.getType() == 2) {
            showHelpDialog();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHomeRewardVideoTaskEvent(HomeRewardVideoTaskEvent event) {
        if (event != null) {
            if (event.getPosition() == HomeRewardVideoTaskEvent.POSITION_FLOW_REWARD_TASK) {
                if (TextUtils.isEmpty(event.getTask())) {
                    LogUtil.logInfo(tag, "Task rule id is null ");
                    return;
                }
                HomeRewardVideoModel rewardVideoModel = new HomeRewardVideoModel(new ResultListener<RewardVideoBean>() {
                    @Override
                    public void onSuccess(RewardVideoBean rewardVideoBean, int requestType) {
                        LogUtil.logInfo(tag, "HomeRewardVideoModel onLoadDataSuccess ");
                        loadHomeData(2);
                    }

                    @Override
                    public void onError(String msg, int requestType) {
                        LogUtil.logInfo(tag, "HomeRewardVideoModel onLoadDataFail ");
                    }
                });
                // Type 1 requests the reward through the model, which reloads on success; type 2
                // reloads right away.
                if (activity != null && event.getType() == 1) {
                    rewardVideoModel.requestRewardVideo(SpUtils.getString("sid", activity), event.getTask());
                }
                if (event.getType() == 2) {
                    loadHomeData(2);
                }
                LogUtil.logInfo(tag, "onHomeRewardVideoTaskEvent ");
            }
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        if (homePresenter != null) {
            homePresenter.onPause();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshHomeEvent(RefreshHomeEvent event) {
        if (event != null) {
            LogUtil.logInfo(tag, "RefreshHomeEvent isVisible = " + isVisible);
            // Reloads only while visible, so refreshes posted in the background are dropped.
            if (event.isRefresh() && event.getPosition() == RefreshHomeEvent.POSITION_HOME_MAIN && isVisible) {
                loadHomeData(2);
                LogUtil.logInfo(tag, "RefreshHomeEvent");
            }
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRequestFloatPermissionEvent(FloatWindowEvent event) {
        if (event != null) {
            requestFloatPermission(true);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The list is rescanned whatever the user chose.
        if (requestCode == 1001) {
            if (wifiPresenter != null) {
                wifiPresenter.rescan();
            }
        }
    }

    /**
     * The flag is cleared before flushing, so dialogs queued while state was saved appear now.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (homePresenter != null)
            homePresenter.refreshView();
        savedState = false;
        //尝试从队列中弹出显示 Dialog
        addDialogToQueue(null);
        LogUtil.logError(tag, "onResume");
    }

    /**
     * From here until onResume or onViewStateRestored, queued, float-permission and count-down
     * dialogs are held back or skipped.
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        savedState = true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowCountDownDialogEvent(ShowCountDownDialogEvent event) {
        if (event != null && event.isShow()) {
            if (savedState) {
                return;
            }
            showCountDownDialog(event.getResidueTime(), event.getType());
            LogUtil.logInfo(tag, "onShowCountDownDialogEvent");
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (homePresenter != null)
            homePresenter.hideLoading();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (homePresenter != null)
            homePresenter.onStop();
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        savedState = false;
    }

    @Override
    public void initImmersionBar() {
        ImmersionBar immersionBar = ImmersionBar.with(this);
        immersionBar.statusBarDarkFont(false);
        immersionBar.navigationBarDarkIcon(false);
        immersionBar.fitsSystemWindows(true);
        immersionBar.statusBarColor("#ffffff");
        immersionBar.navigationBarColor("#ffffff");
        immersionBar.init();
    }


    /**
     * The text is kept until the reward video finishes, then showFlowReward submits it.
     */
    @Override
    public void onError(String msg) {
        flowRewardText = msg;
        showVideoAd();
    }

    /**
     * Updates from the list are ignored unless they are for the current SSID and an attempt is in
     * progress. Status is matched against localized string resources, so these must match the text
     * returned by getStatusSummary().
     */
    public void updateConnectStatus(AccessPoint accessPoint) {
        if (isActivityGone()) {
            return;
        }
        if (currentAccessPoint == null)
            return;
        if (!currentAccessPoint.ssid.equals(accessPoint.ssid))
            return;
        if (!connecting)
            return;

        if (useFlowStates) {
            if (stepDialog == null || !stepDialog.isViewReady())
                return;

            if (getString(R.string.network_wifi_status_authenticating).equals(accessPoint.getStatusSummary())) {
                //"正在认证"
                updateState(new WiFiStateBean(1, "正在建立连接", 1));
                MainThreadPoster.postDelayed(new BaseRunnable() {
                    @Override
                    public void run() {
                        if (isActivityGone()) {
                            return;
                        }
                        updateState(new WiFiStateBean(2, "正在分配接入", 1));
                    }
                }, 300);
            } else if (getString(R.string.network_wifi_status_obtaining_ip_address).equals(accessPoint.getStatusSummary())) {
                //"正在获取IP地址"
                updateState(new WiFiStateBean(3, "验证密码", 1));
            } else if (getString(R.string.network_wifi_status_connected).equals(accessPoint.getStatusSummary())
                    || (getString(R.string.network_wifi_status_connected_no_internet)).equals(accessPoint.getStatusSummary())) {
                //已连接或"无互联网"
                cancelTimeOut();
                updateState(new WiFiStateBean(4, "正在获取ip地址", 1));
                MainThreadPoster.postDelayed(new BaseRunnable() {
                    @Override
                    public void run() {
                        if (isActivityGone()) {
                            return;
                        }
                        updateState(new WiFiStateBean(5, "已经成功接入", 1));
                    }
                }, 300);
            } else {
                return;
            }
        } else {
            if (freeStepDialog == null || !freeStepDialog.isViewReady())
                return;
            if (!currentAccessPoint.freeConn) {
                return;
            }
            getString(R.string.network_wifi_status_authenticating).equals(accessPoint.getStatusSummary());
        }
    }

    /**
     * The sign bean waits until the video finishes; submitSign sends it and clears it.
     */
    @Override
    public void onSignLoaded(HomeMainSignBean signBean) {
        this.signBean = signBean;
        // 签到
        showVideoAd();
    }

    @Override
    public void onStateChanged(String gold, boolean isGold) {
        if (activity != null && !activity.isFinishing() && !activity.isDestroyed()
                && isAdded() && !isDetached()) {
            if (!UserUtils.isStateChangedEnabled()) {
                return;
            }
            GoldDialogFragment3 dialog = GoldDialogFragment3.newInstance();
            dialog.applyGoldInfo(gold, RefreshHomeEvent.POSITION_HOME_OTHER, isGold, HomeActivity.sRedPacketState == 5);
            //添加到队列中
            addDialogToQueue(dialog);

            // The refresh is posted 300 ms later. It only reloads if the fragment is visible.
            MainThreadPoster.postDelayed(new BaseRunnable() {
                @Override
                public void run() {
                    EventBus.getDefault().post(new RefreshHomeEvent(true, RefreshHomeEvent.POSITION_HOME_MAIN));
                }
            }, 300);
        }
    }

    @Override
    public void onError(int gold, String msg) {
        showOtherGoldDialog(gold);
        // Clearing adId stops a later "ad" gold event from submitting the same task again.
        adId = "";
        LogUtil.logError(tag, "msg = " + msg + " gold = " + gold);
    }

    @Override
    public void onLoaded() {
    }

    /** A task row was opened: its id is reported when the task's "ad" gold event arrives. */
    @Override
    public void onFailed(String taskId) {
        adId = taskId;
    }

    @Override
    public void onError2(int gold, String msg) {

    }

    @Override
    public void onSuccess(String msg) {
        LogUtil.logError(tag, "errMsg = " + msg);
    }

    @Override
    public void onItemChanged(Long position, int requestType) {
        if (requestType == 2 && position > 0) {
            LogUtil.logInfo(tag, "requestType REQUEST_AUTO");
        } else {
            if (!HomeActivity.sCanShowTips)
                return;
        }
    }

    @Override
    public void onInvisible() {
        LogUtil.logError(tag, "onInvisible");
        if (homePresenter != null)
            homePresenter.clearView();
    }

    @Override
    public void onVisible() {
        if (homePresenter != null)
            homePresenter.showLoading();

        LogUtil.logError(tag, "onVisible");

        if (!UserUtils.isVisibleTaskEnabled())
            return;

        // Data and the video are reloaded 300 ms after becoming visible; the loading view is shown
        // first regardless of the gate.
        MainThreadPoster.postDelayed(new BaseRunnable() {
            @Override
            public void run() {
                loadHomeData(2);
                RewardVideoPresenter.getInstance(activity).reloadVideoIfInvalid();
            }
        }, 300);
    }

    public void loadHomeData(int requestType) {

        // Does nothing before onCreateView has created the presenter.
        if (homePresenter == null)
            return;
        homePresenter.loadPageData(requestType);
    }


    @Override
    public void onPageSelected(int goldCoin) {
        showOtherGoldDialog(goldCoin);
    }

    @Override
    public void onTaskLoaded(HomeSignTask signTask) {
        if (activity != null && !activity.isFinishing() && !activity.isDestroyed()
                && isAdded()) {
            if (!UserUtils.isSignEnabled()) {
                return;
            }
            // sRedPacketState is 3 while the sign dialog is up and goes back to 0 on dismiss.
            HomeActivity.sRedPacketState = 3;
            if (signInDialog == null) {
                signInDialog = SignInDialog.newInstance();
                signInDialog.showWithTask(getChildFragmentManager(), "UserSignInDialogFragment", signTask);
            } else if (!signInDialog.isShown()) {
                signInDialog.showWithTask(getChildFragmentManager(), "UserSignInDialogFragment", signTask);
            }

            signInDialog.setSignClickListener(new SignInDialog.SignClickListener() {
                @Override
                public void onSignClick(HomeMainSignBean signBean) {
                    onSignLoaded(signBean);
                }
            });
            signInDialog.setDismissListener(new ActionCallback() {
                @Override
                public void onDone() {
                    HomeActivity.sRedPacketState = 0;
                }
            });
        }
    }

    /**
     * Type 5000 matches the value passed in showVideoAd. Only one pending reward is handled per
     * event, in the order sign, app usage, flow reward. Each one clears its field after
     * submission, so it is not sent twice.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onContinueEvent(TaskContinueEvent event) {
        if (event != null && event.getPosition() == GoldEvent.POSITION_HOME_FLOW) {
            if (event.getType() == 5000) {
                LogUtil.logError(tag, "sign = " + signBean + " mAppTaskInfo = " + appTaskInfo + " mFlowRewardGold = " + flowRewardText);
                if (signBean != null) {
                    // 开始签到
                    submitSign();
                    LogUtil.logError(tag, "sign");
                } else if (appTaskInfo != null) {
                    // 使用打开app的奖励
                    useAppReward();
                    LogUtil.logError(tag, "useAppReward");
                } else if (!TextUtils.isEmpty(flowRewardText)) {
                    showFlowReward();
                    LogUtil.logError(tag, "showFlowReward");
                }
            }
        } else if (event != null && event.getPosition() == GoldEvent.POSITION_WIFI_FREE_LOCK) {
            useFlowStates = false;
            if (currentAccessPoint == null) {
                handleConnectFail();
                return;
            }
            if (!currentAccessPoint.isSaved() && currentAccessPoint.isSecured) {
                currentAccessPoint.setPassword("jl12345678");
            } else {
                updateConnectStatus(currentAccessPoint);
            }
            connectWifi(currentAccessPoint);
            startFreeConnect();
        }
    }

    /**
     * Copies the configuration of the matching SSID from the scan list; if several match, the last
     * one wins. Nothing is removed without a helper, a non-empty list or a matched configuration.
     */
    public void removeSavedNetwork(AccessPoint accessPoint) {
        if (wifiPresenter == null)
            return;
        List<AccessPoint> accessPointList = wifiPresenter.getAccessPoints();
        if (accessPointList == null || accessPointList.isEmpty())
            return;
        for (AccessPoint currentAccessPoint2 : accessPointList) {
            if (currentAccessPoint2.ssid.equals(accessPoint.ssid)) {
                accessPoint.setWifiConfiguration(currentAccessPoint2.wifiConfiguration);
            }
        }
        if (accessPoint.wifiConfiguration != null) {
            wifiManager.removeNetwork(accessPoint.wifiConfiguration.networkId);
        }
    }

    @Override
    public void onRefresh() {
        Intent intent = new Intent(activity, InnerSplashActivity.class);
        intent.putExtra(InnerSplashActivity.positionKey, 5);
        startActivity(intent);
    }



    public void handleAccessPoint(AccessPoint accessPoint) {
        // An already connected network opens its details and does not become currentAccessPoint.
        if (activity.getString(R.string.network_wifi_status_connected).equals(accessPoint.getStatusSummary())) {
            openWifiDetail(accessPoint);
            return;
        }
        currentAccessPoint = accessPoint;
        // Free networks offer a video or password choice: button 0 plays the video, button 1 shows
        // the password dialog.
        if (accessPoint.freeConn) {
            showFreeConnDialog();
        } else {
            showPasswordDialog();
        }
    }

    @Override
    public void onItemClicked(int clickType, WifiListHelper wifiListHelper) {
        wifiPresenter = wifiListHelper;
        checkLocationSetting();
    }

    @Override
    public void onWifiClicked(AccessPoint accessPoint, int clickType, WifiListHelper wifiListHelper) {
        wifiPresenter = wifiListHelper;
        // 0 starts a connection, 1 is a status update for the running attempt, 2 opens details.
        if (clickType == 0) {
            handleAccessPoint(accessPoint);
        } else if (clickType == 1) {
            updateConnectStatus(accessPoint);
        } else if (clickType == 2) {
            openWifiDetail(accessPoint);
        }
    }

    /**
     * Marks the last configuration as having a wrong password and removes the saved network, so
     * the next attempt adds it again with fresh credentials. The flow path fails at step 3, which
     * greys out steps 4 and 5. The free path ends through showFreeFinish.
     */
    public void handleConnectFail() {
        if (wifiPresenter != null && wifiPresenter.getLastWifiConfiguration() != null)
            new AccessPoint(wifiPresenter.getLastWifiConfiguration()).setPasswordError(true);
        if (currentAccessPoint != null)
            removeSavedNetwork(currentAccessPoint);
        if (useFlowStates) {
            connecting = false;
            updateState(new WiFiStateBean(3, "验证密码", 2));
        } else if (currentAccessPoint != null) {
            showFreeFinish();
        } else {
            connecting = false;
            cancelTimeOut();
        }
    }

    @Override
    public void onCancel() {
        handleConnectFail();
    }

    @Override
    public void onExchanged(FlowExchangeBean response) {
        if (activity != null && !activity.isFinishing() && !activity.isDestroyed()
                && !isAdded()) {

        }
    }

    public void openWifiDetail(AccessPoint accessPoint) {
        Intent intent = new Intent(activity, WiFiDetailActivity.class);
        intent.putExtra("AccessPoint", accessPoint);
        activity.startActivity(intent);
    }

    @Override
    public void onCountChanged(int gold) {
        if (activity != null && !activity.isFinishing() && !activity.isDestroyed()
                && isAdded() && !isDetached()) {
            if (!UserUtils.isCountEnabled()) {
                return;
            }
            GoldDialogFragment3 dialog = GoldDialogFragment3.newInstance();
            // The last flag is true only while sRedPacketState is 5.
            dialog.applyGoldInfo(gold + "", RefreshHomeEvent.POSITION_HOME_OTHER, false,
                    HomeActivity.sRedPacketState == 5);
            //添加到队列中
            addDialogToQueue(dialog);

            MainThreadPoster.postDelayed(new BaseRunnable() {
                @Override
                public void run() {
                    EventBus.getDefault().post(new RefreshHomeEvent(true, RefreshHomeEvent.POSITION_HOME_MAIN));
                }
            }, 300);
        }
    }
}
