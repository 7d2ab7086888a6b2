/*
 * Hosts a SpeedUpFragment2 in R.id.content and passes it every extra of the launching intent as
 * its arguments. When the IsWiFiGuide extra is true, the activity logs an analytics event and
 * ignores back presses. That lasts until a GuideEnableEvent with send id KEY_WIFI_GUIDE_MARKET_1
 * arrives over EventBus and clears the flag. EventBus registration happens in onCreate and is
 * undone in onDestroy; the screen stays on and both system bars are white.
 */
package com.garrilix.wifi.v.sample;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.garrilix.AppApplication;
import com.garrilix.base.BaseActivity2;
import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.GuideEnableEvent;
import com.garrilix.wifi.utils.AnalyticsHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import com.gyf.immersionbar.ImmersionBar;

import unnamed.SpeedUpFragment2;
import unnamed.UnimplementedBase;

public class SpeedUpActivity extends BaseActivity2 {

    private SpeedUpFragment2 speedUpFragment;

    /**
     * Set from the intent only when the fragment is first built, and cleared only by
     * onGuideEnableEvent; while it is true, onBackPressed drops the back key.
     */
    private boolean isWiFiGuide;
    private UnimplementedBase adManager;
    private FrameLayout adContainer;

    private void destroyAd() {
        if (adManager == null) {
            return;
        }
        adManager.reset();
    }

    private void initFragment() {
        // The fragment is built and the intent is read only when no fragment exists yet, so the
        // guide flag and the analytics event come from that first call; addFragment still runs on
        // every call.
        if (speedUpFragment == null) {
            speedUpFragment = SpeedUpFragment2.newInstance();
            if (getIntent() != null) {
                isWiFiGuide = getIntent().getBooleanExtra("IsWiFiGuide", false);

                if (isWiFiGuide) {
                    AnalyticsHelper.getInstance().trackEventWithUserType(AppApplication.getContext(), "count_yjjs_yd");
                }

                speedUpFragment.setArguments(getIntent().getExtras());
            }
        }
        addFragment(speedUpFragment, R.id.content);
    }


    @Override
    public void onBackPressed() {
        if (shouldInterceptBack() || isWiFiGuide) {
            return;
        }
        super.onBackPressed();
    }

    private boolean shouldInterceptBack() {
        // While the fragment reports it has not finished, back is not intercepted here, so
        // isWiFiGuide is what decides whether the key is dropped.
        if (speedUpFragment != null && !speedUpFragment.isFinished()) {
            return false;
        }
        if (adManager != null && adContainer != null) {
            adManager.isAvailable();
            throw null;
        }
        return false;
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_ad_fragment);

        EventBus.getDefault().register(this);

        immersive = true;
        initFragment();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        destroyAd();
        // Pairs with the register call in onCreate; without it, EventBus would keep delivering
        // events to the destroyed activity and keep a reference to it.
        EventBus.getDefault().unregister(this);
    }

    /**
     * MAIN delivery puts the flag write on the UI thread, the same thread onBackPressed reads it
     * on.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGuideEnableEvent(GuideEnableEvent event) {
        if (event == null) {
            return;
        }
        String sendId = event.getSendId();
        if ("KEY_WIFI_GUIDE_MARKET_1".equals(sendId)) {
            isWiFiGuide = false;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // super writes the fragment state first, so the null has to be put afterwards to overwrite
        // that entry.
        super.onSaveInstanceState(outState);
        // Keep fragments from being restored after recreation
        outState.putParcelable("android:support:fragments", null);
    }

    @Override
    protected void initImmersionBar() {
        ImmersionBar immersionBar = ImmersionBar.with(this);
        immersionBar.statusBarDarkFont(false);
        immersionBar.navigationBarDarkIcon(false);
        immersionBar.fitsSystemWindows(true);
        immersionBar.statusBarColor("#ffffff");
        immersionBar.navigationBarColor("#ffffff");
        immersionBar.init();
    }

}
