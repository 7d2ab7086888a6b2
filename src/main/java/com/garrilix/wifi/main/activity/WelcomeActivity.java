/*
 * Launch screen that sends the user either to the guide screen or on to HomeSplashActivity. On its
 * first resume, a true (or unset) KEY_SHOW_GUIDE value sends it straight to the guide. Otherwise
 * it shows the progress bar, asks for missing phone-state and storage permissions when
 * DailyTaskRecords says they are due, then starts a config request together with a one-second
 * timer. The config callbacks and the timer message both end in gotoNext, and the navigated flag
 * lets the timer stand down once navigation has happened. The startHandled flag keeps that launch
 * sequence from running again on later resumes.
 */
package com.garrilix.wifi.main.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.garrilix.AppApplication;
import com.garrilix.base.BaseActivity2;
import com.garrilix.wifi.R;
import com.garrilix.wifi.utils.ActivityStack;
import com.garrilix.wifi.utils.AnalyticsHelper;
import com.garrilix.wifi.utils.DailyTaskRecords;
import com.garrilix.wifi.utils.FlowUtils;
import com.garrilix.wifi.utils.LogUtil;
import com.garrilix.wifi.utils.PrefsHelper;
import com.garrilix.wifi.utils.ScreenUtil;
import com.orhanobut.hawk.Hawk;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppConfigManager;
import unnamed.CountdownHandler;
import unnamed.LogoutCallback;
import unnamed.StatsReporter;

/**
 * Serves as both the config request's callback target (onResult/onFailure) and the
 * CountdownHandler's message target, so each path can trigger navigation.
 */
public class WelcomeActivity extends BaseActivity2 implements LogoutCallback, CountdownHandler.MessageCallback {
    //是否跳转
    private boolean navigated;
    //是否已执行启动流程
    private boolean startHandled;
    private String logTag = "JLWelcomeActivity";
    private PopupWindow popupWindow;
    private View progressLayout;
    private ProgressBar progressBar;
    private TextView descText;
    private CountdownHandler countdownHandler;
    private AppConfigManager configManager;

    /**
     * Single exit point of the screen: it starts the next activity and then always finishes this
     * one. The early return stops a callback that arrives after finish or destroy from starting a
     * second activity. Setting navigated makes a still-pending timeout message a no-op.
     */
    private void gotoNext(){
        if (isFinishing()||isDestroyed()){
            return;
        }
        navigated = true;
        startHandled = false;
        // The Hawk flag is read again rather than reused from onResume, because this method is
        // also reached from the config and timer callbacks.
        boolean showGuide = Hawk.get("KEY_SHOW_GUIDE", true);
        if (showGuide) {
            Intent firstIntent = new Intent(this, GuideActivity.class);
            firstIntent.putExtras(new Bundle());
            startActivity(firstIntent);
        } else {
            int toActivity = Hawk.get("KEY_TO_MAIN_ACTIVITY", 1);
            // The bar is filled to 100 only when KEY_TO_MAIN_ACTIVITY is 1 (its default when
            // unset) and the application flag is on. The wording depends on the channel check.
            if (toActivity == 1 && AppApplication.isFlagEnabled) {
                progressBar.setProgress(100);
                if(!AppApplication.getInstance().is561Channel()){
                    descText.setText("免费WiFi连接中100%");
                }else{
                    descText.setText("加载中100%");
                }
            }
            Intent intent = new Intent(this, HomeSplashActivity.class);
            // The launching intent's extras are forwarded unchanged. If there are none, the new
            // intent carries none.
            if (getIntent()!=null&&getIntent().getExtras()!=null){
                intent.putExtras(getIntent().getExtras());
            }
            startActivity(intent);
        }
        finish();
    }

    /**
     * 加载初始化信息
     */
    private void loadConfig(){
        // Each call builds a fresh manager with the application's current sid. The outcome arrives
        // through onResult or onFailure.
        configManager = new AppConfigManager(this);
        String sid = AppApplication.getSid();
        configManager.requestConfig(sid);
        // Pending messages on the previous handler are cleared before it is replaced, so a reload
        // through the "reLoad" failure path does not leave an older timeout queued.
        if (countdownHandler!=null){
            countdownHandler.removeCallbacksAndMessages(null);
        }
        countdownHandler = new CountdownHandler(this);
        //超时跳开屏页面
        countdownHandler.sendEmptyMessageDelayed(1000, 1000);
        new StatsReporter().report();
    }

    /**
     * 权限申请弹框
     */
    private void showPermissionPopup(){
        // The popup needs the decor view of a live window. Without this check, a call during
        // teardown would try to show it on a dead window.
        if (getWindow()==null||isFinishing()||isDestroyed()){
            return;
        }
        View contentView= LayoutInflater.from(this).inflate(R.layout.window_request_per,null);
        TextView textTV = contentView.findViewById(R.id.textTv);
        textTV.setText("为了能正常读取设备号码，保证您能正常保存图片、视频或者缓存信息到手机上使用，我们会向系统申请“读取手机状态和写入外部存储卡权限”。");
        // Passing true as the last argument makes the popup focusable.
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        //设置可触摸
        popupWindow.setTouchable(true);
        // 设置 PopupWindow 的触摸事件监听器
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false means the interceptor consumes nothing, so touches get the
                // popup's normal handling.
                return false;
            }
        });
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        try {
            // Any exception from showing the popup is printed and swallowed, so checkPermissions
            // still goes on to request the permissions.
            popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.TOP | Gravity.CENTER,
                    0, ScreenUtil.dpToPx(this,50));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature must be requested before setContentView, so this order is required.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.guide_activity);
        initStatusBar();
        progressLayout = findViewById(R.id.progressLay);
        progressBar = findViewById(R.id.progress);
        descText = findViewById(R.id.desTv);
        AnalyticsHelper.getInstance().trackEventWithUserType(AppApplication.getContext(),"count_welcome");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling the request and clearing the timer stops both callback paths once the
        // activity is gone. gotoNext also guards against running after destroy.
        if (configManager!=null){
            configManager.cancelRequest();
        }
        if (countdownHandler!=null){
            countdownHandler.removeCallbacksAndMessages(null);
            countdownHandler = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 1000 is the request code used in checkPermissions. Config loading starts whether or not
        // the permissions were granted, because grantResults is never inspected.
        if (requestCode==1000){
            loadConfig();
            if (popupWindow!=null){
                popupWindow.dismiss();
            }
            LogUtil.logError(logTag,"onRequestPermissionsResult ");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        navigated = false;
        // startHandled is reset only in gotoNext. A resume caused by the system permission dialog
        // closing therefore does not rerun the launch sequence.
        if (!startHandled){
            startHandled = true;
            boolean showGuide = Hawk.get("KEY_SHOW_GUIDE", true);
            LogUtil.logError(logTag,"TTMediationSDK onResume ");
            if (showGuide) {
                gotoNext();
            } else {
                // When no permission check is due, config loading starts immediately. Otherwise it
                // starts once permissions are found already granted or the request result arrives.
                if(DailyTaskRecords.isPhonePermissionDue()){
                    checkPermissions();
                }else{
                    loadConfig();
                }
                if (progressLayout!=null){
                    progressLayout.setVisibility(View.VISIBLE);
                }
                if (progressBar!=null){
                    // Progress starts at 1%. gotoNext may later set it to 100% just before
                    // leaving.
                    progressBar.setProgress(1);
                    descText.setText("免费WiFi连接中1%");
                }
                FlowUtils.startFlow(AppApplication.getContext());
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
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

    /**
     * 获取初始化配置信息成功
     * @param eventCode
     * @param msg
     */
    @Override
    public void onResult(int eventCode, String msg) {
        LogUtil.logError(logTag,"onSuccess  ");
        // eventCode and msg are ignored, so any successful result navigates immediately.
        gotoNext();
    }

    /**
     * 获取配置信息超时，跳开屏页面不再等待
     * @param message
     */
    @Override
    public void handleMessage(@NonNull Message message) {
        if (message.what==1000){
            // If a config callback has already navigated, the timeout does nothing.
            if (!navigated){
                gotoNext();
                finish();
                LogUtil.logDebug(logTag,"获取配置信息超时，跳到开屏页面");
            }
        }
    }

    /**
     * 获取初始化配置信息失败
     * @param errMsg
     */
    @Override
    public void onFailure(String errMsg) {
        LogUtil.logError(logTag,"onFail  errMsg = "+errMsg);
        // "exit" closes every activity tracked by ActivityStack. "reLoad" clears the stored sid
        // and restarts loadConfig, which also restarts the one-second timer. Any other error
        // navigates onward.
        if ("exit".equals(errMsg)){
            ActivityStack.getInstance().finishAllActivities();
        }else if ("reLoad".equals(errMsg)){
            PrefsHelper.getInstance(AppApplication.getContext()).putString2("sid","");
            loadConfig();
        }else{
            gotoNext();
        }
    }

    /**
     * Android 6.0以上版本权限申请
     */
    @TargetApi(23)
    public void checkPermissions() {
        // Only permissions not yet granted are collected. For example, if phone state is granted
        // but storage is not, the request contains only WRITE_EXTERNAL_STORAGE. If none are
        // missing, config loads with no popup. Otherwise the explanatory popup is shown and the
        // request result returns to onRequestPermissionsResult with code 1000.
        List<String> permissions = new ArrayList<>();
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.READ_PHONE_STATE);
        }
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        //权限已经都通过了，可以将程序继续打开了
        if (permissions.size() == 0) {
            loadConfig();
        } else {
            showPermissionPopup();
            String[] permissionsArr = new String[permissions.size()];
            permissions.toArray(permissionsArr);
            // requestPermissions is an API 23 method, which is why the method carries
            // @TargetApi(23).
            requestPermissions(permissionsArr, 1000);
        }
    }
}
