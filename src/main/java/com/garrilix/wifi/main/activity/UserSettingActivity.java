/*
 * A settings screen for the app's floating net-speed window, a second floating view, the
 * status-bar notification, push messages and account logout or deletion. Each switch reads its
 * starting value from Hawk, and toggling it writes the new value back and then acts: it posts an
 * EventBus event, cancels notifications, calls JPush, or asks for the overlay permission (that
 * answer comes back through onActivityResult). A list of feature rows passed in the intent is
 * turned into clickable BarView rows, and onClick sends each row to an in-app task, a settings
 * screen or a WebView. Deleting an account goes through two dialogs, each with a button that stays
 * disabled until a countdown of delayed main-thread posts runs out; the second dialog ends the
 * process.
 */
package com.garrilix.wifi.main.activity;

import android.annotation.TargetApi;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import cn.jpush.android.ups.JPushUPSManager;
import cn.jpush.android.ups.TokenResult;
import cn.jpush.android.ups.UPSTurnCallBack;

import com.gyf.immersionbar.ImmersionBar;
import com.garrilix.AppApplication;
import com.garrilix.base.BaseActivity;
import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.HomeMeFeatures;
import com.garrilix.wifi.bean.HomeUpdateFloatViewEvent;
import com.garrilix.wifi.bean.LogoutEvent;
import com.garrilix.wifi.bean.NetworkChangeEvent;
import com.garrilix.wifi.main.service.PollingService;
import com.garrilix.wifi.update.UpdatePresenter;
import com.garrilix.wifi.utils.AnalyticsHelper;
import com.garrilix.wifi.utils.AppUtils;
import com.garrilix.wifi.utils.DeviceUtils;
import com.garrilix.wifi.utils.LogUtil;
import com.garrilix.wifi.utils.PrefsHelper;
import com.garrilix.wifi.utils.SpUtils;
import com.garrilix.wifi.utils.TaskDispatchUtil;
import com.garrilix.wifi.utils.ToastUtils;
import com.garrilix.wifi.view.BarView;
import com.garrilix.wifi.view.CustomDialog;
import com.garrilix.wifi.view.LoadingDialog;
import com.garrilix.wifi.web.WebViewActivity;
import com.orhanobut.hawk.Hawk;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import unnamed.AppConfigManager;
import unnamed.BaseRunnable;
import unnamed.DestroyAccountModel;
import unnamed.LogoutCallback;
import unnamed.MainThreadPoster;
import unnamed.NotificationHelper2;
import unnamed.UserState;

/**
 * One click listener serves the back button, the destroy-account and exit-account rows, and every
 * generated feature row; onClick tells them apart by view id first and by view tag after that.
 */
public class UserSettingActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Holds the latest destroy-account confirmation dialog so that showAccountDestroyedDialog can
     * dismiss it; it stays null until that dialog has been opened once.
     */
    private CustomDialog dialog;
    /**
     * Read from the "isTool" extra, false by default; it sets the title, hides the notification
     * row, picks the deletion warning text and decides whether back goes to the previous screen or
     * to HomeActivity.
     */
    private boolean isTool;
    private FrameLayout pushLayout;
    private UpdatePresenter appUpdater;

    /**
     * Assigned only inside the delayed callback that runs when the notification switch is turned
     * off.
     */
    private NotificationManager notificationManager;

    //注销账号相关
    private Button rightButton;
    /**
     * Created in cancelAccount and dismissed in both network callbacks.
     */
    private LoadingDialog loadingDialog;

    //退出账号相关
    private Button exitButton;

    private FrameLayout tkjLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_setting);
        initStatusBar();
        initViews();
        AnalyticsHelper.getInstance().trackEventWithUserType(this,"count_into_function");
    }


    private Switch flowPopSwitch;
    private Switch tkjSwitch;
    /**
     * 初始化视图
     */
    private void initViews() {
        pushLayout = findViewById(R.id.pushLay);
        isTool = getIntent().getBooleanExtra("isTool", false);
        TextView titleTv = findViewById(R.id.titleTv);
        FrameLayout notificationLayout = findViewById(R.id.notificationLay);
        titleTv.setText(isTool ? "账号管理" : "功能设置");
        notificationLayout.setVisibility(isTool ? View.GONE : View.VISIBLE);
        // Null when the extra is missing; in that case taskLay is left exactly as the layout
        // defines it.
        List<HomeMeFeatures.DataBean.ListBean> features = (List<HomeMeFeatures.DataBean.ListBean>)
                getIntent().getSerializableExtra("HomeMeFeaturesList");
        //设置开关初始状态
        flowPopSwitch = findViewById(R.id.flowPopSwitch);
        // Defaults to 3 when the key was never written; only types 1 and 2 count as on, so a fresh
        // install shows the switch unchecked.
        int windowType = Hawk.get("KEY_SHOW_NET_FLOW_WINDOW_TYPE", 3);
        flowPopSwitch.setChecked(windowType == 1 || windowType == 2);
        //添加开关状态觉变的监听器
        flowPopSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    openFlowWindow();
                } else {
                    closeFlowWindow();
                }
            }
        });
        tkjLayout = findViewById(R.id.tkj_lay);
        tkjSwitch = findViewById(R.id.tkjSwitch);
        // The row shows only when the config value is exactly 1, but its switch is still set up
        // and wired while hidden.
        int mBall2 = AppConfigManager.config.getLtvTab();
        if (mBall2 == 1) {
            tkjLayout.setVisibility(View.VISIBLE);
        } else {
            tkjLayout.setVisibility(View.GONE);
        }
        Boolean open2 = Hawk.get("KEY_SHOW_TKJ_WINDOW", true);
        tkjSwitch.setChecked(open2);
        //添加开关状态觉变的监听器
        tkjSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    Hawk.put("KEY_SHOW_TKJ_WINDOW", true);
                    // The event carries no data, so the Hawk value written just before it is the
                    // only record of the new state.
                    EventBus.getDefault().post(new HomeUpdateFloatViewEvent());
                } else {
                    Hawk.put("KEY_SHOW_TKJ_WINDOW", false);
                    EventBus.getDefault().post(new HomeUpdateFloatViewEvent());
                }
            }
        });
        Boolean open3 = Hawk.get("KEY_SHOW_NOTIFICATION_BAR", true);
        //添加开关状态觉变的监听器
        Switch notificationSwitch = findViewById(R.id.notificationSwitch);
        notificationSwitch.setChecked(open3);
        notificationSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    Hawk.put("KEY_SHOW_NOTIFICATION_BAR", true);
                    // The preference is written at once and the event is posted 1000 ms later, so
                    // by the time it runs the key already holds the user's choice.
                    MainThreadPoster.postDelayed(new BaseRunnable() {
                        @Override
                        public void run() {
                            //show Notification
                            EventBus.getDefault().post(new NetworkChangeEvent());
                        }
                    }, 1000);
                } else {
                    Hawk.put("KEY_SHOW_NOTIFICATION_BAR", false);
                    MainThreadPoster.postDelayed(new BaseRunnable() {
                        @Override
                        public void run() {
                            //clear Notification
                            notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                            NotificationHelper2.getInstance().cancelAll(notificationManager);
                        }
                    }, 1000);
                }
            }
        });


        Boolean open4 = Hawk.get("KEY_SHOW_PUSH_MSG", true);
        //添加开关状态觉变的监听器
        Switch pushSwitch = findViewById(R.id.pushSwitch);
        pushSwitch.setChecked(open4);
        // The preference is saved before JPush answers and is not rolled back if the call fails;
        // the callback ignores a null result and only logs when the return code is 0.
        pushSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    Hawk.put("KEY_SHOW_PUSH_MSG", true);
                    //开启推送
                    JPushUPSManager.turnOnPush(AppApplication.getContext(), new UPSTurnCallBack() {
                        @Override
                        public void onResult(TokenResult tokenResult) {
                            if (tokenResult == null) {
                                return;
                            }
                            if (tokenResult.getReturnCode() == 0) {
                                LogUtil.logError("ToolSettingFragment", "开启推送");
                            }
                        }
                    });

                } else {
                    Hawk.put("KEY_SHOW_PUSH_MSG", false);
                    JPushUPSManager.turnOffPush(AppApplication.getContext(), new UPSTurnCallBack() {
                        @Override
                        public void onResult(TokenResult tokenResult) {
                            if (tokenResult == null) {
                                return;
                            }
                            if (tokenResult.getReturnCode() == 0) {
                                LogUtil.logError("ToolSettingFragment", "关闭推送");
                            }
                        }
                    });
                }
            }
        });


        LinearLayout taskLay = findViewById(R.id.taskLay);


        if (features != null) {
            // Rows from the layout are cleared before the list is rebuilt; an empty list hides the
            // whole container.
            taskLay.removeAllViews();
            taskLay.setVisibility(features.isEmpty() ? View.GONE : View.VISIBLE);
            // Converts 50 dp to pixels once, and every row shares the same LayoutParams instance.
            int itemH = SpUtils.dpToPx(this, 50);
            final LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemH);
            if (!features.isEmpty()) {
                for (HomeMeFeatures.DataBean.ListBean item : features) {
                    BarView view = new BarView(this);
                    view.setLayoutParams(lp);
                    view.setLeftText(item.getText());
                    TextView rightTextView = view.getRightTextView();
                    // With a notice, the right text is the notice followed by the app version
                    // name; for example "New " and "1.2.0" give "New 1.2.0", and a dot drawable is
                    // added. Without a notice the text and drawable are cleared and hidden.
                    if (!TextUtils.isEmpty(item.getNotice())) {
                        rightTextView.setText(item.getNotice() + AppUtils.getVersionName(AppApplication.getContext()));
                        Drawable rightDrawable = getResources().getDrawable(R.drawable.home_me_icon_dot);
                        rightTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, rightDrawable, null);
                        rightTextView.setVisibility(View.VISIBLE);
                    } else {
                        rightTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                        rightTextView.setVisibility(View.GONE);
                    }
                    //处理消息推送展示
                    if ("消息推送".equals(item.getText())) {
                        pushLayout.setVisibility(View.VISIBLE);
                        continue;
                    }
                    view.setLine(!item.isHideDivider());
                    // onClick reads this tag back to find the item; a view with no tag makes
                    // onClick return.
                    view.setTag(item);
                    view.setOnClickListener(this);
                    taskLay.addView(view);
                }
            }

        }
        View destroyTextView = findViewById(R.id.destroyAccountTv);
        View toolBack = findViewById(R.id.back);
        destroyTextView.setOnClickListener(this);
        toolBack.setOnClickListener(this);


        // The exit row is wired whatever the mode, unlike the notification row.
        findViewById(R.id.exitAccountTv).setOnClickListener(this);

    }


    /**************************************************注销账号相关****************************************************/

    /**
     * 显示 注销账号弹窗
     */
    private void showDestroyAccountDialog() {
        dialog = new CustomDialog(this, true);
        // Unlike the exit dialogs, this confirmation can be dismissed by touching outside it.
        dialog.setCanceledOnTouchOutside(true);
        View destroyView = View.inflate(this, R.layout.dialog_destroy_account, null);

        TextView tipTv = (TextView) destroyView.findViewById(R.id.contentTv);
        Button leftBtn = (Button) destroyView.findViewById(R.id.leftBtn);
        rightButton = (Button) destroyView.findViewById(R.id.rightBtn);

        if (isTool) {
            tipTv.setText("尊敬的用户您好：注销账户后" + "\n" + "您相关隐私信息及账号资料将全部清除！");
        } else {
            tipTv.setText("尊敬的用户您好：注销账户后" + "\n" + "金币会全部清零，账号资料也会清除！");
        }

        // The confirm button starts disabled and countdown is reset to 5 every time the dialog
        // opens, so each new dialog waits the full time.
        rightButton.setEnabled(false);
        countdown = 5;
        startDestroyCountdown();

        leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelAccount();
            }
        });
        dialog.setDialogView(destroyView);
        dialog.show();
    }

    private int countdown;

    /**
     * Ticks once a second on the main thread while countdown is at least 0, then enables the
     * button. Starting from 5, the count goes 5, 4, 3, 2, 1, 0 and then -1, which is six posts, so
     * the button enables after about six seconds.
     */
    private void startDestroyCountdown() {
        // Captures the button this chain belongs to. Reopening the dialog replaces rightButton, so
        // an older chain stops at its next tick and only the newest chain decrements the shared
        // count and enables the newest button.
        final Button chainButton = rightButton;
        if (countdown >= 0) {
            MainThreadPoster.postDelayed(new BaseRunnable() {
                @Override
                public void run() {
                    if (chainButton != rightButton) {
                        return;
                    }
                    countdown--;
                    startDestroyCountdown();
                }
            }, 1000);
        } else {
            if (rightButton != null) {
                rightButton.setEnabled(true);
            }
        }
    }

    /**
     * 注销账号
     */
    private void cancelAccount() {
        // Sends the deletion request with the sid read through SpUtils; the callbacks below decide
        // which dialog or toast follows.
        loadingDialog = new LoadingDialog(this, "正在注销...", false, true);
        new DestroyAccountModel(new LogoutCallback() {
            @Override
            public void onResult(int code, String message) {
                // Once the activity is finishing or destroyed, the callback returns before
                // touching dialogs, services or stored state.
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                // These local logout steps run for every server response, whatever its code. A
                // non-200 answer still stops PollingService, resets the stored rewards and counts,
                // and clears sid before the toast is shown.
                UserState.loggedIn = false;
                stopService(new Intent(UserSettingActivity.this, PollingService.class));
                Hawk.put("KEY_FLOW_REWARD_GOLD", 0.0);
                Hawk.put("KEY_FLOW_COUNT", 0L);
                Hawk.put("KEY_POWER_REWARD_GOLD", 0.0);
                Hawk.put("KEY_SHOW_GUIDE", true);
                PrefsHelper.getInstance(UserSettingActivity.this).putString2("sid", "");
                loadingDialog.dismiss();
                if (code == 200) {//注销成功
                    showAccountDestroyedDialog();
                    AnalyticsHelper.getInstance().trackEventWithUserType(UserSettingActivity.this,"count_into_destruction");//注销页面
                } else {
                    ToastUtils.showToast(message);
                }

            }

            @Override
            public void onFailure(String errorMessage) {
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                loadingDialog.dismiss();
                // A failure whose message contains "timeout" is treated as a completed deletion
                // and shows the final dialog. Other failures, or a null or empty message, only
                // show a retry toast, and local state is left alone.
                if (!TextUtils.isEmpty(errorMessage) && errorMessage.contains("timeout")) {
                    showAccountDestroyedDialog();
                } else {
                    ToastUtils.showToast("网络连接失败，请重试...");
                }
            }
        }).destroyAccount(SpUtils.getString("sid", this));

    }

    /**
     * Dismisses the confirmation dialog if one exists, then shows a dialog that outside touches
     * cannot close, so the exit button is the only way on.
     */
    private void showAccountDestroyedDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
        CustomDialog exitAccountDialog = new CustomDialog(this, false);
        exitAccountDialog.setCanceledOnTouchOutside(false);
        View destroyView = View.inflate(this, R.layout.dialog_destroy_account_exit, null);
        exitButton = (Button) destroyView.findViewById(R.id.exitBtn);

        // Same timing as the deletion countdown: exitCountdown is reset to 5 and the button
        // enables after about six one-second ticks.
        exitButton.setEnabled(false);
        exitCountdown = 5;
        startExitCountdown();
        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitAccountDialog.dismiss();
                PrefsHelper.getInstance(UserSettingActivity.this).putString2("sid", "");
                EventBus.getDefault().post(new LogoutEvent(true));
                finish();
                // Ends the whole process right after LogoutEvent is posted and the activity is
                // finished, not just this screen.
                System.exit(0);
            }
        });
        exitAccountDialog.setDialogView(destroyView);
        exitAccountDialog.show();
    }


    private int exitCountdown;

    /**
     * Unlike startDestroyCountdown it has no button-identity check; when the count drops below
     * zero it enables whichever exitButton is current, if any.
     */
    private void startExitCountdown() {
        if (exitCountdown >= 0) {
            MainThreadPoster.postDelayed(new BaseRunnable() {
                @Override
                public void run() {
                    exitCountdown--;
                    startExitCountdown();
                }
            }, 1000);
        } else {
            if (exitButton != null) {
                exitButton.setEnabled(true);
            }
        }
    }

    /**
     * Logout confirmation: the right button clears sid, posts LogoutEvent and ends the process,
     * and the left button only closes the dialog.
     */
    private void showExitAccountDialog() {
        CustomDialog dialog = new CustomDialog(this, false);
        dialog.setCanceledOnTouchOutside(false);
        View exitView = View.inflate(this, R.layout.dialog_exit_account, null);
        Button leftBtn = (Button) exitView.findViewById(R.id.leftBtn);
        Button rightBtn = (Button) exitView.findViewById(R.id.rightBtn);

        // Continues the shared exitCountdown from its current value; neither button in this dialog
        // is disabled, so both can be tapped at once.
        startExitCountdown();

        rightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                PrefsHelper.getInstance(UserSettingActivity.this).putString2("sid", "");
                EventBus.getDefault().post(new LogoutEvent(true));
                finish();
                System.exit(0);
            }
        });
        leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setDialogView(exitView);
        dialog.show();
    }

    /**
     * App应用更新
     */
    private void checkAppUpdate() {
        LogUtil.logInfo("AppUpdatePresenter", "initUpdateApp ------ ");
        // The presenter is built on the first call and reused after that; checkUpdate always
        // receives the fixed string "3".
        if (appUpdater == null) {
            appUpdater = new UpdatePresenter(this);
        }
        String IMEI = "3";
        appUpdater.checkUpdate(IMEI);
    }

    /**
     * 设置沉浸式状态栏
     */
    private void initStatusBar() {
        // Sets up white status and navigation bars with dark status-bar text; init applies the
        // settings, so it must be the last call.
        ImmersionBar mImmersionbar = ImmersionBar.with(this);
        mImmersionbar.statusBarColorTransform("#ffffff");
        mImmersionbar.keyboardEnable(true);
        mImmersionbar.fitsSystemWindows(true);
        mImmersionbar.statusBarColor("#ffffff");
        mImmersionbar.navigationBarColor("#ffffff");
        mImmersionbar.statusBarDarkFont(true, 0.2f);
        mImmersionbar.init();
    }

    /**
     * 关闭网速显示
     */
    private void closeFlowWindow() {
        // Type 3 is read in initViews as unchecked.
        Hawk.put("KEY_SHOW_NET_FLOW_WINDOW_TYPE", 3);
    }

    /**
     * 打开网速显示
     */
    private void openFlowWindow() {
        // The window type is stored as 1 (always) only when the overlay permission is already held.
        // Otherwise the value is decided in onActivityResult with request code 11, which must match
        // the code used below.
        boolean haveOverlayPermission = true;
        //判断悬浮窗权限
        if (Build.VERSION.SDK_INT >= 23) {
            // Below API 23 the check is skipped and the permission counts as held.
            if (!Settings.canDrawOverlays(getApplicationContext())) {
                haveOverlayPermission = false;
            }
        }
        if (haveOverlayPermission) {
            Hawk.put("KEY_SHOW_NET_FLOW_WINDOW_TYPE", 1);
            return;
        }
        //弹窗权限授权
        ToastUtils.showToast(R.string.permission_alert);
        try {
            // On that ROM and OS version only a result toast is shown; the stored type is not
            // written and the switch stays checked.
            if (DeviceUtils.isSpecialRom() && "8.1.0".equals(AppUtils.getOsVersion())) {
                ToastUtils.showToast(R.string.permission_result);
            } else {
                //若没有权限，提示获取。
                AppApplication.skipSplash = true;
                startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + AppApplication.getContext().getPackageName())), 11);

            }
        } catch (Exception e) {

        }
    }

    /**
     * 返回首页
     */
    private void goHome() {
        // Used when back is pressed outside tool mode: it opens HomeActivity with a fade and
        // finishes this screen.
        Intent intent = new Intent(this, HomeActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_fade_out);
        finish();
    }

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 11) {//悬浮窗权限授权
            // Below API 23 the condition is false, so the else branch stores type 1 as if
            // permission had been granted.
            if (Build.VERSION.SDK_INT >= 23 && !Settings.canDrawOverlays(getApplicationContext())) {
                ToastUtils.showToast(R.string.permission_result);
                // Unchecking the switch fires its listener, which calls closeFlowWindow and stores
                // type 3 (never). This keeps the stored key in line with the switch when permission
                // was refused.
                if (flowPopSwitch != null) {
                    flowPopSwitch.setChecked(false);
                }
            } else {
                //存在悬浮窗权限
                Hawk.put("KEY_SHOW_NET_FLOW_WINDOW_TYPE", 1);
                AnalyticsHelper.getInstance().trackEventWithUserType(this,"count_set_xfc");
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Tool mode goes back normally; otherwise back always leads to HomeActivity.
        if (isTool) {
            super.onBackPressed();
        } else {
            goHome();
        }
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.destroyAccountTv) {
            //注销账号
            showDestroyAccountDialog();
        } else if (i == R.id.exitAccountTv) {
            //退出账号
            showExitAccountDialog();
        } else if (i == R.id.back) {
            //返回
            onBackPressed();
        } else {
            //点击功能设置栏目
            HomeMeFeatures.DataBean.ListBean item = (HomeMeFeatures.DataBean.ListBean) v.getTag();
            if (item == null) {
                return;
            }
            String urlAddress = item.getUrl();
            // TaskDispatchUtil decides whether the URL names an in-app task; anything else,
            // including an empty URL, is opened as a web page.
            boolean isVirtualTask = TaskDispatchUtil.isVirtualTask(urlAddress);
            if (isVirtualTask) {
                String task = TaskDispatchUtil.getTaskName(urlAddress);
                // 处理不统一的任务
                if ("appUpgrade".equals(task)) {
                    // The update check runs only when the row has a notice, which is the same
                    // condition that showed the dot and version text.
                    if (!TextUtils.isEmpty(item.getNotice())) {
                        checkAppUpdate();
                    } else {
                        ToastUtils.showToast("没有新版本");
                    }
                } else if ("xfqSet".equals(task)) {
                    // The delCalendar task stops here without doing anything, so it never reaches
                    // DispatchActivity; a null notice is passed on as an empty string.
                    startActivity(new Intent(this, FloatingBallSettingActivity.class));
                } else if ("delCalendar".equals(task)) {

                } else {
                    //处理内置 任务
                    DispatchActivity.startDispatch(this, task, item.getNotice() == null ? "" : item.getNotice());
                }
            } else {
                //处理H5链接
                Intent intent = new Intent(this, WebViewActivity.class);
                Bundle bundle = new Bundle();
                // Uses the H5 URL when the item's URL is empty; Task is always "Login" and the row
                // text becomes the page title.
                bundle.putString("Url", TextUtils.isEmpty(urlAddress) ? item.getH5Url() : urlAddress);
                bundle.putString("Task", "Login");
                bundle.putString("Title", item.getText());
                intent.putExtras(bundle);
                startActivity(intent);
            }
        }
    }

}
