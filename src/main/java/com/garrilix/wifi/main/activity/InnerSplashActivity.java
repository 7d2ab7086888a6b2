/*
 * Shows a loading screen with a percentage bar, then opens one of several screens chosen by an
 * integer extra under positionKey. onCreate reads that position and either forwards at once, or
 * (for position 13 with the open-screen switch on) builds a HomeSplashPresenter, loads a splash ad
 * and starts a tick loop. In that loop, message 1002 reaches handleMessage, which calls
 * updateProgress, which schedules the next 1002 until the count reaches 100. A
 * CloseHomeSplashEvent delivered on the main thread either jumps the bar to 100 or forwards to the
 * target screen. The presenter also receives this activity's pause, resume and stop callbacks.
 */
package com.garrilix.wifi.main.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.garrilix.AppApplication;
import com.garrilix.base.BaseActivity2;
import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.CloseHomeSplashEvent;
import com.garrilix.wifi.luckly.activity.CircleLotteryActivity;
import com.garrilix.wifi.luckly.activity.LuckyFlopActivity;
import com.garrilix.wifi.luckly.activity.LuckyRedActivity;
import com.garrilix.wifi.s.activity.DetectActivity;
import com.garrilix.wifi.s.activity.NetActivity;
import com.garrilix.wifi.s.activity.SignalActivity;
import com.garrilix.wifi.utils.AnalyticsHelper;
import com.garrilix.wifi.utils.LogUtil;
import com.garrilix.wifi.v.sample.CengNetActivity;
import com.garrilix.wifi.v.sample.SetMobileFlowActivity;
import com.garrilix.wifi.v.sample.SpeedActivity;
import com.garrilix.wifi.v.sample.SpeedUpActivity;
import com.garrilix.wifi.v.sample.TrafficRankActivity;
import com.garrilix.wifi.v.sample.WiFiCoolActivity;
import com.garrilix.wifi.vfun.activity.JunkFileActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.AppConfigManager;
import unnamed.BaseRunnable;
import unnamed.CountdownHandler;
import unnamed.HomeSplashPresenter;
import unnamed.MainThreadPoster;

public class InnerSplashActivity extends BaseActivity2 implements CountdownHandler.MessageCallback {
    /**
     * Intent extra key for the target position; a missing extra leaves position at 0, which
     * matches no case in startActivity.
     */
    public static String positionKey = "POSITION";

    private TextView progressText, desText;
    private RelativeLayout progressLayout;
    private ProgressBar progressBar;
    /**
     * Last shown percentage; handleMessage feeds it back into updateProgress, which stores it plus
     * one.
     */
    private int progress;
    /**
     * Delivers delayed 1002 messages back to handleMessage through the MessageCallback this
     * activity implements.
     */
    private final CountdownHandler handler = new CountdownHandler(this);
    /**
     * Tick interval in milliseconds, used until updateProgress reassigns it once progress passes
     * 10.
     */
    private int delayMillis = 100; // 默认延迟时间
    private FrameLayout adContainer;
    private RelativeLayout bottomLayout;
    private HomeSplashPresenter splashAdManager;
    private int position;

    /**
     * Forwards to the screen for position and then finishes this one, so the splash leaves the
     * back stack. Any value outside 1 to 16, such as the default 0, opens nothing but still
     * finishes. The guard skips everything once the activity is closing, so a call arriving after
     * finish does not start the screen again.
     */
    private void startActivity() {
        if (isFinishing() || isDestroyed()) {
            return;
        }
        // 根据入口位置跳转到对应页面
        switch (position) {
            case 1:
                startActivity(new Intent(InnerSplashActivity.this, LuckyFlopActivity.class));
                break;
            case 2:
                startActivity(new Intent(InnerSplashActivity.this, CircleLotteryActivity.class));
                break;
            case 3:
                startActivity(new Intent(InnerSplashActivity.this, LuckyRedActivity.class));
                break;
            case 4:
                startActivity(new Intent(InnerSplashActivity.this, BatteryChangeActivity.class));
                break;
            case 5:
                startActivity(new Intent(InnerSplashActivity.this, DetectActivity.class));
                break;
            case 6:
                startActivity(new Intent(InnerSplashActivity.this, WiFiCoolActivity.class));
                break;
            case 7:
                startActivity(new Intent(InnerSplashActivity.this, SpeedActivity.class));
                break;
            case 8:
                startActivity(new Intent(InnerSplashActivity.this, SignalActivity.class));
                break;
            case 9:
                startActivity(new Intent(InnerSplashActivity.this, NetActivity.class));
                break;
            case 10:
                startActivity(new Intent(InnerSplashActivity.this, AtmWithDrawActivity.class));
                break;
            case 11:
                startActivity(new Intent(InnerSplashActivity.this, CengNetActivity.class));
                break;
            case 12:
                startActivity(new Intent(InnerSplashActivity.this, SpeedUpActivity.class));
                break;
            case 13:
                startActivity(new Intent(InnerSplashActivity.this, HomeActivity.class));
                break;
            case 14:
                startActivity(new Intent(InnerSplashActivity.this, JunkFileActivity.class));
                break;
            case 15:
                startActivity(new Intent(InnerSplashActivity.this, TrafficRankActivity.class));
                break;
            case 16:
                startActivity(new Intent(InnerSplashActivity.this, SetMobileFlowActivity.class));
                break;
        }
        finish();
        // The fade animation replaces the default transition between this screen and the one just
        // started.
        overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_fade_out);
    }


    /**
     * Stores progress + 1, so each tick advances by one. For example, handleMessage passes the current
     * 41 and the bar shows 42%. Returns early while the views are not bound or the activity is
     * closing.
     */
    private void updateProgress(int progress) {
        if (isFinishing() || isDestroyed()) {
            return;
        }
        if (progressText == null || progressBar == null || progressLayout == null) {
            return;
        }
        this.progress = progress + 1;
        LogUtil.logError("JLHomeSplashActivity", "updateProgress = " + this.progress);

        // Reaching 100 ends the loop, because no new 1002 is sent from this branch. For example,
        // the event path passes 99, which gives 100 here.
        if (this.progress >= 100) {
            // 进度完成，稍后隐藏进度条
            progressText.setText("加载中" + this.progress + "%");
            progressBar.setProgress(this.progress);

            // Hides the bar 80 ms later so 100% stays visible briefly; the runnable rechecks the
            // activity state because it may close in between.
            MainThreadPoster.postDelayed(new BaseRunnable() {
                @Override
                public void run() {
                    if (!isFinishing() && !isDestroyed() && progressLayout != null) {
                        progressLayout.setVisibility(View.GONE);
                    }
                }
            }, 80);
            // Clears any 1002 still queued, so an earlier tick does not call updateProgress again
            // and push the count past 100.
            handler.removeCallbacksAndMessages(null);
        } else {
            progressLayout.setVisibility(View.VISIBLE);
            progressText.setText("加载中" + this.progress + "%");
            progressBar.setProgress(this.progress);

            int _p = this.progress;
            if (_p > 10) {
                this.delayMillis = 120;
            } else if (_p > 30) {
                this.delayMillis = 150;
            } else if (_p > 60) {
                this.delayMillis = 200;
            } else if (_p > 85) {
                this.delayMillis = 400;
            } else if (_p > 87) {
                this.delayMillis = 2000;
            } else if (_p > 89) {
                this.delayMillis = 200;
            } else if (_p > 94) {
                this.delayMillis = 2000;
            } else if (_p > 97) {
                this.delayMillis = 300;
            } else if (_p > 99) {
                this.delayMillis = 3000;
            }
            // 调整进度增加的时间间隔
            handler.sendEmptyMessageDelayed(1002, delayMillis);
        }
    }


    /**
     * Does nothing until onCreate has built the presenter; logs a load event for analytics each
     * time an ad load starts.
     */
    private void loadSplashAd() {
        if (splashAdManager != null) {
            splashAdManager.loadSplashAd();
            AnalyticsHelper.getInstance().trackEventWithUserType(AppApplication.getContext(), "count_splash_load");
        }
    }


    /**
     * Runs on the main thread, so it may touch views directly. Type 1 calls updateProgress(99),
     * which stores 100, shows 100% and stops ticking without leaving the screen. Any other type
     * forwards to the target screen. A null event is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCloseHomeSplashEvent(CloseHomeSplashEvent event) {

        if (event != null) {
            if (event.getType() == 1) {
                updateProgress(99);
            } else {
                startActivity();
            }
            LogUtil.logInfo("HomeActivity", "onCloseHomeSplashEvent");
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title feature request and fullscreen flags come before setContentView, as the window
        // feature must be requested before content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.home_splash_activity);
        // Registration is paired with the unregister in onDestroy.
        EventBus.getDefault().register(InnerSplashActivity.this);

        Intent intent = getIntent();

        if (intent != null) {
            // Without extras, position keeps its field default of 0.
            if (intent.getExtras() != null) {
                position = intent.getExtras().getInt(positionKey, 0);
            }
        }
        LogUtil.logError("JLHomeSplashActivity", "mPosition = " + position + "isAppOpenInnerSplash = "
                + AppConfigManager.config.isAppOpenScreenSwitch());
        bottomLayout = findViewById(R.id.bottom_lay);
        adContainer = findViewById(R.id.ad_splash_content);
        progressBar = findViewById(R.id.progress);
        progressText = findViewById(R.id.progressTv);
        progressLayout = findViewById(R.id.progressLay);
        desText = findViewById(R.id.desTv);
        desText.setText("正在加载数据...");
        // The bar runs from 0 to 100, matching the stop condition in updateProgress.
        progressBar.setMax(100);

        // When this application flag is set, the ad and progress bar are skipped and the target
        // opens at once.
        if (AppApplication.isFlagEnabled) {
            startActivity();
        } else {
            // 仅在首页入口时展示开屏广告
            boolean shouldShowAd = (position == 13);

            // Both conditions are needed for the ad path; for example, position 7 with the switch
            // on still forwards directly.
            if (shouldShowAd && AppConfigManager.config.isAppOpenScreenSwitch()) {
                splashAdManager = new HomeSplashPresenter(InnerSplashActivity.this, adContainer, bottomLayout);
                loadSplashAd();
                // Sends the first 1002 with no delay, so the loop starts from progress 0 and first
                // shows 1%.
                handler.sendEmptyMessage(1002);
            } else {
                // 直接跳转
                startActivity();

            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes back and home key presses, so they do not close the splash;
        // other keys get the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    protected void onPause() {
        super.onPause();
        // The presenter exists only on the ad path, hence the null check in each lifecycle
        // callback.
        if (splashAdManager != null) {
            splashAdManager.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (splashAdManager != null) {
            splashAdManager.onResume();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (splashAdManager != null) {
            splashAdManager.onDestroy();
        }

    }

    @Override
    protected void initImmersionBar() {
        ImmersionBar immersionBar = ImmersionBar.with(this);
        immersionBar.transparentStatusBar();
        immersionBar.fitsSystemWindows(true);
        immersionBar.statusBarColor("#ffffff");
        immersionBar.navigationBarColor("#ffffff");
        immersionBar.init();
    }

    @Override
    public void handleMessage(Message msg) {
        LogUtil.logError("JLHomeSplashActivity", "handleMsg msg.what = " + msg.what);
        if (msg.what == 1002) {
            // Only code 1002 drives progress; other messages are just logged.
            updateProgress(progress);
        }
    }
}
