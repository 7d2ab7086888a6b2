/*
 * Splash screen that either forwards right away or shows a splash ad and a simulated percentage
 * bar while a config request runs. onCreate chooses the path: when the app flag is on or
 * KEY_TO_MAIN_ACTIVITY is 1, it calls gotoNext directly; otherwise it starts the progress ticker,
 * loads the ad and requests config. The ticker is a chain of delayed 1002 messages: handleMessage
 * calls updateProgress, which adds one percent and posts the next message until it reaches 100.
 * gotoNext routes to GuideActivity, MainActivity or HomeActivity based on Hawk keys. A
 * CloseHomeSplashEvent can end the bar or leave early, and the exiting flag blocks navigation
 * after an "exit" failure action.
 */
package com.garrilix.wifi.main.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;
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
import com.garrilix.wifi.utils.AnalyticsHelper;
import com.garrilix.wifi.utils.LogUtil;
import com.garrilix.wifi.utils.PrefsHelper;
import com.garrilix.wifi.utils.SpUtils;
import com.garrilix.wifi.utils.ToastUtils;
import com.garrilix.wifi.v.sample.MainActivity;
import com.orhanobut.hawk.Hawk;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.AppConfigManager;
import unnamed.BaseRunnable;
import unnamed.CountdownHandler;
import unnamed.HomeSplashPresenter;
import unnamed.LogoutCallback;
import unnamed.MainThreadPoster;

public class HomeSplashActivity extends BaseActivity2 implements CountdownHandler.MessageCallback, LogoutCallback {


    /**
     * Built with this activity as its MessageCallback; handleMessage turns each 1002 message into
     * one progress step.
     */
    private final CountdownHandler handler = new CountdownHandler(this);

    /**
     * Read with default 0 in onCreate to choose the path, then overwritten in gotoNext with the
     * value it routes on.
     */
    private int mainTarget;
    /**
     * Set by the "exit" failure action so gotoNext does nothing while the process is waiting to
     * exit; onResult clears it.
     */
    private boolean exiting;
    private FrameLayout adContainer;

    private HomeSplashPresenter adLoader;


    /**
     * Delay before the next progress tick. It starts at 100 ms and is changed only once progress
     * passes 10.
     */
    private int delayMillis = 100;

    private RelativeLayout bottomLayout;
    private ProgressBar progressBar;
    private RelativeLayout progressLayout;

    private int progressValue;
    private TextView descText;


    /**
     * Counts onFailure calls of every action; it caps the retries in the fallback branch.
     */
    private int reloadCount;
    private AppConfigManager configHelper;
    private boolean adLoaded;


    /**
     * One tick of the bar. Each call adds 1, so from 0 it takes 100 calls to reach the final
     * branch. It returns silently if the activity is ending or any progress view is missing.
     */
    private void updateProgress() {
        if (isFinishing() || isDestroyed() || descText == null || progressBar == null || progressLayout == null) {
            return;
        }
        progressValue += 1;
        LogUtil.logError("JLHomeSplashActivity", "updateProgress = " + progressValue);
        // Values above 100 land here too, as when the close event sets 100 and this call bumps it
        // to 101. Removing every pending message stops the tick chain, and the layout is hidden 80
        // ms later.
        if (progressValue >= 100) {

            descText.setText("免费WiFi连接中100%");
            progressBar.setProgress(100);
            MainThreadPoster.postDelayed(new BaseRunnable() {
                public void run() {
                    if (isFinishing() || isDestroyed()) {
                        return;
                    }

                    if (progressLayout != null) {
                        progressLayout.setVisibility(View.GONE);
                    }
                }
            }, 80);
            handler.removeCallbacksAndMessages(null);
        } else {
            progressLayout.setVisibility(View.VISIBLE);
            descText.setText("免费WiFi连接中" + progressValue + "%");
            progressBar.setProgress(progressValue);

            int progress = progressValue;

            // Tests run in order and the first match wins. For example, progress 50 passes the
            // first test, so the next tick comes after 120 ms; values 1 to 10 match nothing and
            // keep the previous delay.
            if (progress > 10) {
                delayMillis = 120;
            } else if (progress > 30) {
                delayMillis = 150;
            } else if (progress > 60) {
                delayMillis = 200;
            } else if (progress > 85) {
                delayMillis = 400;
            } else if (progress > 87) {
                delayMillis = 2000;
            } else if (progress > 89) {
                delayMillis = 200;
            } else if (progress > 94) {
                delayMillis = 2000;
            } else if (progress > 97) {
                delayMillis = 300;
            } else if (progress > 99) {
                delayMillis = 3000;
            }
            handler.sendEmptyMessageDelayed(1002, delayMillis);
        }
    }

    /**
     * The exiting guard keeps an "exit" failure from being overridden by navigation.
     */
    private void gotoNext() {
        if (isFinishing() || isDestroyed() || exiting) {
            return;
        }

        // 如果用户首次安装之后，第一次打开应用的时候进入GuideActivity
        if (Hawk.get("KEY_SHOW_GUIDE", Boolean.TRUE)) {
            Intent intent = new Intent(HomeSplashActivity.this, GuideActivity.class);
            intent.putExtras(new Bundle());
            startActivity(intent);
        } else {
            Intent intent;
            // Here the default is 1, so an unset key opens MainActivity, and any other stored
            // value opens HomeActivity.
            int target = Hawk.get("KEY_TO_MAIN_ACTIVITY", 1);
            mainTarget = target;
            if (target == 1) {
                intent = new Intent(HomeSplashActivity.this, MainActivity.class);
            } else {
                intent = new Intent(HomeSplashActivity.this, HomeActivity.class);
            }

            // Extras from the launching intent are forwarded only on the main-screen path, not to
            // the guide.
            if (getIntent() != null && getIntent().getExtras() != null) {
                intent.putExtras(getIntent().getExtras());
            }
            startActivity(intent);
        }

        finish();
        // The three home tab counters are reset to 0 on every exit through gotoNext, whichever
        // screen is opened.
        Hawk.put("KEY_HOME_TAB_VIDEO_COUNT", 0);
        Hawk.put("KEY_HOME_TAB_NEWS_COUNT", 0);
        Hawk.put("KEY_HOME_TAB_ME_COUNT", 0);
        overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_fade_out);
    }

    private void loadAd() {
        if (adLoader != null) {
            // Set before loading so that onResult does not request a second ad.
            adLoaded = true;
            adLoader.loadSplashAd();
            AnalyticsHelper.getInstance().trackEventWithUserType(AppApplication.getContext(), "count_splash_load");
        }
    }

    private void initConfig() {
        // A request is made only when the current config is not new. Each call replaces
        // configHelper, so only the latest request can be cancelled in onDestroy.
        if (!AppConfigManager.config.isNewConfig()) {
            configHelper = new AppConfigManager(this);
            String sid = SpUtils.getString("sid", HomeSplashActivity.this);
            configHelper.requestConfig(sid);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCloseHomeSplashEvent(CloseHomeSplashEvent nEvent) {
        if (nEvent != null) {

            // Type 1 finishes the bar without leaving; the bar reaches 100 and its layout is
            // hidden. Any other type navigates at once.
            if (nEvent.getType() == 1) {
                progressValue = 100;
                updateProgress();
            } else {
                gotoNext();
            }
            LogUtil.logInfo("HomeActivity", "onCloseHomeSplashEvent");
        }
    }

    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come before setContentView; 1 is Window.FEATURE_NO_TITLE, and together with the
        // fullscreen flag it removes the title and status bars.
        this.requestWindowFeature(1);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.home_splash_activity);
        EventBus.getDefault().register(this);


        bottomLayout = findViewById(R.id.bottom_lay);

        adContainer = findViewById(R.id.ad_splash_content);
        descText = findViewById(R.id.desTv);
        progressBar = findViewById(R.id.progress);
        progressLayout = findViewById(R.id.progressLay);

        progressBar.setMax(100);

        reloadCount = 0;

        mainTarget = Hawk.get("KEY_TO_MAIN_ACTIVITY", 0);

        // On this path no ad, ticker or config request starts, so adLoader and configHelper stay
        // null.
        if (AppApplication.isFlagEnabled || mainTarget == 1) {
            gotoNext();
        } else {
            // The first 1002 message starts the tick chain described on updateProgress.
            handler.sendEmptyMessage(1002);
            adLoader = new HomeSplashPresenter(this, adContainer, bottomLayout);
            loadAd();
            initConfig();

            AnalyticsHelper.getInstance().trackEventWithUserType(AppApplication.getContext(), "count_splash");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Clears the app-wide skipSplash flag whenever this screen is destroyed.
        AppApplication.skipSplash = false;
        if (configHelper != null) {
            configHelper.cancelRequest();
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes HOME and BACK key presses, so the user cannot leave the splash
        // with them.
        switch (keyCode) {
            case KeyEvent.KEYCODE_HOME:
                return true;
            case KeyEvent.KEYCODE_BACK:
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        if (adLoader != null) {
            adLoader.onPause();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (adLoader != null) {
            adLoader.onResume();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The ad presenter's onDestroy is called as soon as the activity stops, not only when it
        // is destroyed.
        if (adLoader != null) {
            adLoader.onDestroy();
        }
    }

    /**
     * 沉浸式状态栏
     */
    @Override
    protected void initStatusBar() {
        ImmersionBar immersionBar = ImmersionBar.with(this);
        immersionBar.transparentStatusBar();
        immersionBar.fitsSystemWindows(true);
        immersionBar.statusBarColor("#ffffff");
        immersionBar.navigationBarColor("#ffffff");
        immersionBar.init();
    }

    @Override
    public void onResult(int requestCode, String deniedPermission) {
        // Only a live activity may load an ad. If the ad was already requested, onResult only
        // clears exiting.
        boolean isActivityRunning = !isDestroyed() && !isFinishing();
        if (isActivityRunning) {
            if (!adLoaded) {
                loadAd();
            }
            exiting = false;
        }
    }

    @Override
    public void handleMessage(Message msg) {
        LogUtil.logError("JLHomeSplashActivity", "handleMsg msg.what = " + msg.what);
        // 1002 is the only message this screen posts, and it drives updateProgress.
        if (msg.what == 1002) {
            updateProgress();
        }
    }

    @Override
    public void onFailure(String action) {
        boolean isActivityRunning = !isDestroyed() && !isFinishing();
        if (!isActivityRunning) {
            return;
        }
        // The count is raised before the action is checked, so "exit" and "reLoad" calls also use
        // up retries.
        reloadCount += 1;

        if ("exit".equals(action)) {
            exiting = true;

            if (!isFinishing() && !isDestroyed()) {
                ToastUtils.showToast("您已成功注销账号，感谢您的使用！");
            }

            // The 5 s delay leaves time for the toast to show before the process exits.
            MainThreadPoster.postDelayed(new BaseRunnable() {
                public void run() {
                    try {
                        System.exit(0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 5000);
        } else if ("reLoad".equals(action)) {
            // The stored sid is blanked through PrefsHelper before the config is requested again.
            PrefsHelper.getInstance(AppApplication.getContext()).putString2("sid", "");
            initConfig();
        } else {
            // Any other action retries the config only while the count is under 3. For example,
            // the third failure makes it 3, so no more retries are made.
            if (reloadCount < 3) {
                initConfig();
            }
        }
    }
}
