/*
 * Runs the first-launch consent sequence. It shows a delayed agreement dialog, then a re-agreement
 * dialog if the user refuses, then a permission check that starts app initialization and a config
 * request before HomeSplashActivity is opened again. If the user refuses both dialogs, or
 * agreement is not required, the activity finishes without moving on. Both permission paths run
 * the same init steps: at once when nothing is missing, or in onRequestPermissionsResult after a
 * tip popup and the system prompt. The stateSaved flag, kept by the save, restore and resume
 * hooks, stops the agreement dialog from being shown after instance state is saved.
 */
package com.garrilix.wifi.main.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.gyf.immersionbar.ImmersionBar;
import com.garrilix.AppApplication;
import com.garrilix.base.BaseActivity2;
import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.AgreementBean;
import com.garrilix.wifi.utils.AnalyticsHelper;
import com.garrilix.wifi.utils.AppUtils;
import com.garrilix.wifi.utils.DailyTaskRecords;
import com.garrilix.wifi.utils.FlowUtils;
import com.garrilix.wifi.utils.LogUtil;
import com.garrilix.wifi.utils.ScreenUtil;
import com.garrilix.wifi.utils.SpUtils;
import com.garrilix.wifi.utils.UserUtils;
import com.orhanobut.hawk.Hawk;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppConfigManager;
import unnamed.BaseRunnable;
import unnamed.CountdownHandler;
import unnamed.DialogListener;
import unnamed.FeedAdSinglePresenter;
import unnamed.FullScreenVideoPresenter;
import unnamed.LogoutCallback;
import unnamed.MainThreadPoster;
import unnamed.PermissionDescDialog;
import unnamed.RewardVideoPresenter;
import unnamed.StatsReporter;
import unnamed.UserAgreementDialog;

/**
 * Entry flow reached from HomeSplashActivity while KEY_SHOW_GUIDE is unset or true. It shows the
 * user agreement, then requests runtime permissions, then opens HomeSplashActivity. That last step
 * happens only through onResult or onFailure.
 */
public class GuideActivity extends BaseActivity2 implements CountdownHandler.MessageCallback, LogoutCallback {

    /**
     * Created on first need and kept, so a later pass through showUserAgreement re-shows the same
     * dialog instead of stacking a new one.
     */
    private UserAgreementDialog userAgreementDialog;


    private String logTag = "JLGuideActivity";

    private View progressLayout;

    private ProgressBar progressBar;
    private TextView descText;

    /**
     * Parsed from the user_agreement string resource in parseAgreement and passed to the dialog
     * each time it is shown.
     */
    private AgreementBean agreementBean;

    /**
     * Tip popup shown above the system permission prompt. It is dismissed when the permission
     * result arrives or in onDestroy.
     */
    private PopupWindow permissionPopup;
    /**
     * True between onSaveInstanceState and the next restore or resume. While it is set, the
     * delayed agreement task returns without touching the fragment manager.
     */
    private boolean stateSaved;

    private PermissionDescDialog userReAgreementDialog;

    /**
     * Created by initNetwork. It is held only so onDestroy can cancel a request still in flight.
     */
    private AppConfigManager configHelper;

    /**
     * Calls getInstance on each ad presenter singleton with this activity, just before
     * HomeSplashActivity is started.
     */
    private void initSdks() {
        RewardVideoPresenter.getInstance(this);
        FullScreenVideoPresenter.getInstance(this);
        FeedAdSinglePresenter.getInstance(this);
    }

    /**
     * Does not call super; it finishes with the same fade used when leaving for the home screen.
     */
    public void onBackPressed() {
        overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_fade_out);
        finish();
    }

    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.guide_activity);
        initStatusBar();

        ImageView bgImage = findViewById(R.id.image_bg);
        progressLayout = findViewById(R.id.progressLay);
        progressBar = (ProgressBar) findViewById(R.id.progress);
        descText = findViewById(R.id.desTv);

        // Starts the whole flow: parsing leads into showUserAgreement, and everything else follows
        // from dialog and permission callbacks.
        parseAgreement();
        AnalyticsHelper.getInstance().trackEventWithUserType(AppApplication.getContext(), "count_xieyi");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null when the flow never reached initNetwork, for example if the user declined the
        // agreement.
        if (configHelper != null) {
            configHelper.cancelRequest();
        }
        if (permissionPopup != null && permissionPopup.isShowing()) {
            permissionPopup.dismiss();
        }
    }

    private void initNetwork() {
        configHelper = new AppConfigManager(this);
        String sid = SpUtils.getString("sid",  this);
        configHelper.requestConfig(sid);

        StatsReporter exposureReport = new StatsReporter();
        exposureReport.report();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 1000 is the request code passed by checkPermissions. The init steps run whatever the
        // grant results are, so a denied permission still moves the flow on.
        if (requestCode == 1000) {
            AppApplication.getInstance().performInit();
            FlowUtils.initFlow(AppApplication.getContext());
            MainThreadPoster.postImmediately(new BaseRunnable() {
                public void run() {
                    AppUtils.fetchNetworkInfo();
                    LogUtil.logError(logTag, " NExecutor.post getNetIp getMacFromHardware ");
                }
            });

            // Delayed by 500 ms, so the activity may be gone by then; the isDestroyed check avoids
            // starting a request and touching views of a dead activity. Setting progress to 1
            // shows the bar has started.
            MainThreadPoster.postDelayed(new BaseRunnable() {
                public void run() {
                    if (isDestroyed()) {
                        return;
                    }
                    initNetwork();
                    if (progressLayout != null) {
                        progressLayout.setVisibility(View.VISIBLE);
                    }
                    if (progressBar != null) {
                        progressBar.setProgress(1);
                    }
                }
            }, 500);

            LogUtil.logError(logTag, "onRequestPermissionsResult ");

            // The tip only explains the system prompt, so it is removed once the user has
            // answered.
            if (permissionPopup != null) {
                permissionPopup.dismiss();
            }

        }
    }

    /**
     * Builds a focusable, wrap-content popup with an explanatory text and pins it to the top
     * centre of the decor view, 50 dp down. It returns early if there is no window to anchor to.
     */
    private void showPermissionTip() {
        Window window = getWindow();
        if (window == null) {
            return;
        }

        View contentView = LayoutInflater.from(GuideActivity.this)
                .inflate(R.layout.window_request_per, null);
        TextView textTv = contentView.findViewById(R.id.textTv);
        textTv.setText("为了能正常读取设备号码，保证您能正常保存图片、视频或者缓存信息到手机上使用，我们会向系统申请“读取手机状态和写入外部存储卡权限”。");

        permissionPopup = new PopupWindow(contentView,
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

        permissionPopup.setTouchable(true);
        permissionPopup.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 这里如果返回true的话，touch事件将被拦截
                // 拦截后 PopupWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss
                return false;
            }
        });
        // ColorDrawable(0) is fully transparent, so only the inflated layout is visible.
        permissionPopup.setBackgroundDrawable(new ColorDrawable(0));
        try {
            permissionPopup.showAtLocation(window.getDecorView(), Gravity.TOP | Gravity.CENTER_HORIZONTAL,
                    0, ScreenUtil.dpToPx(GuideActivity.this, 50.0F));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        this.stateSaved = false;
    }

    protected void onResume() {
        super.onResume();


        this.stateSaved = false;
    }


    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        this.stateSaved = true;
    }

    /**
     * requestPermissions on Activity exists only from API 23, hence the TargetApi annotation. Only
     * permissions not yet granted are collected, so an empty list means both READ_PHONE_STATE and
     * WRITE_EXTERNAL_STORAGE are already held.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public void checkPermissions() {
        List<String> permissions = new ArrayList<>();
        if (ContextCompat.checkSelfPermission(GuideActivity.this, Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.READ_PHONE_STATE);
        }
        if (ContextCompat.checkSelfPermission(GuideActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        DailyTaskRecords.isPhonePermissionDue();
        if (permissions.size() == 0) {
            // 权限都申请了

            AppApplication.getInstance().performInit();
            FlowUtils.initFlow(AppApplication.getContext());
            MainThreadPoster.postImmediately(new BaseRunnable() {
                public void run() {
                    AppUtils.fetchNetworkInfo();
                    LogUtil.logError(logTag, " NExecutor.post getNetIp getMacFromHardware ");
                }
            });
            initNetwork();
        } else {
            // The popup is shown first so it is on screen while the system dialog is up. The
            // request code 1000 must match the check in onRequestPermissionsResult.
            showPermissionTip();
            String[] permissionslist = new String[permissions.size()];
            permissions.toArray(permissionslist);
            requestPermissions(permissionslist, 1000);
        }
    }

    /**
     * 沉浸式状态栏
     */
    @Override
    protected void initStatusBar() {
        ImmersionBar immersionBar = ImmersionBar.with(this);
        immersionBar.statusBarDarkFont(false);
        immersionBar.navigationBarDarkIcon(false);
        immersionBar.fitsSystemWindows(true);
        immersionBar.statusBarColor("#ffffff");
        immersionBar.navigationBarColor("#ffffff");
        immersionBar.init();

    }

    @Override
    public void onResult(int requestCode, String deniedPermission) {
        // Any result, whatever its request code, moves on to the home splash.
        enterHome();
    }

    private void parseAgreement() {
        String jsonData = getString(R.string.user_agreement);
        // If Gson yields null, for example for empty resource text, showUserAgreement skips the
        // dialog and goes straight to the permission check.
        agreementBean = new Gson().fromJson(jsonData, AgreementBean.class);
        showUserAgreement();
    }

    private void showUserAgreement() {


        if (agreementBean == null) {
            startPermissionCheck();
            return;
        }

        // Posted 200 ms later, so the activity may have been saved, finished or destroyed in
        // between; any of those cancels the dialog.
        MainThreadPoster.postDelayed(new BaseRunnable() {
            public void run() {
                if (stateSaved || isFinishing() || isDestroyed()) {
                    return;
                }
                if (UserUtils.isAgreementRequired()) {
                    if (userAgreementDialog == null) {
                        userAgreementDialog = UserAgreementDialog.newInstance();
                        userAgreementDialog.showWithAgreement(getSupportFragmentManager(), "UserAgreementDialog", agreementBean);
                    } else if (!userAgreementDialog.isShown()) {
                        userAgreementDialog.showWithAgreement(getSupportFragmentManager(), "UserAgreementDialog", agreementBean);
                    }

                    // The listener is set again on every pass, after showing. Confirming goes to
                    // permissions; cancelling offers the re-agreement dialog.
                    userAgreementDialog.setListener(new DialogListener() {
                        @Override
                        public void onConfirm() {
                            startPermissionCheck();
                        }

                        @Override
                        public void onCancel() {
                            showReAgreement();
                        }
                    });
                } else {
                    // When no agreement is required the activity just closes and never reaches
                    // permissions or HomeSplashActivity.
                    finish();
                }
            }
        }, 200L);
    }


    /**
     * 跳转主页
     */
    private void enterHome() {
        // The bar is filled to 100 only when KEY_TO_MAIN_ACTIVITY is 1 (also the default when
        // unset) and the app flag is on. The text differs for the 561 channel.
        if (Hawk.get("KEY_TO_MAIN_ACTIVITY", 1) == 1
                && AppApplication.isFlagEnabled) {
            progressBar.setProgress(100);
            if (!AppApplication.getInstance().is561Channel()) {
                descText.setText("免费WiFi连接中100%");
            } else {
                descText.setText("加载中100%");
            }

        }
        initSdks();
        AnalyticsHelper.getInstance().trackEventWithUserType(AppApplication.getContext(), "count_xieyi_to_home");

        Intent intent = new Intent(GuideActivity.this, HomeSplashActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_fade_out);

        // Finishing removes this activity, so back from the home splash does not return to the
        // consent flow.
        finish();
    }


    private void startPermissionCheck() {
        checkPermissions();
    }

    /**
     * Second chance after the user cancels the agreement. Confirming loops back to
     * showUserAgreement, so agree and refuse can cycle until one path finishes. Cancelling, or
     * re-agreement not being required, finishes the activity.
     */
    private void showReAgreement() {


        if (UserUtils.isReAgreementRequired()) {
            if (userReAgreementDialog == null) {
                userReAgreementDialog = PermissionDescDialog.newInstance();
                userReAgreementDialog.show(getSupportFragmentManager(), "UserReAgreementDialog");
            } else if (!userReAgreementDialog.isShown()) {
                userReAgreementDialog.show(getSupportFragmentManager(), "UserReAgreementDialog");
            }

            userReAgreementDialog.setListener(new DialogListener() {
                @Override
                public void onConfirm() {
                    showUserAgreement();
                }

                public void onCancel() {
                    finish();
                }
            });
        } else {
            finish();
        }
    }

    @Override
    public void onFailure(String action) {
        // A failure from any action leads to the home splash as well, so the flow continues even
        // if the config request fails.
        enterHome();
    }

    @Override
    public void handleMessage(Message msg) {

    }
}
