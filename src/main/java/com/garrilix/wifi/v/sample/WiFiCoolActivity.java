/*
 * Hosts a WifiCoolFragment in the activity_ad_fragment layout, keeps the screen on, and gives the
 * status and navigation bars a white background. Back presses first go to shouldInterceptBack,
 * which lets them through while the fragment reports it has not finished. onDestroy resets
 * adManager when one is set.
 */
package com.garrilix.wifi.v.sample;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.garrilix.base.BaseActivity2;
import com.garrilix.wifi.R;

import com.gyf.immersionbar.ImmersionBar;

import unnamed.UnimplementedBase;
import unnamed.WifiCoolFragment;

public class WiFiCoolActivity extends BaseActivity2 {
    private WifiCoolFragment wifiCoolFragment;

    private UnimplementedBase adManager;
    private FrameLayout adContainer;

    private void destroyAd() {
        if (adManager == null) {
            return;
        }
        adManager.reset();
    }

    private void initFragment() {
        if (wifiCoolFragment == null) {
            // Created once per activity instance; repeated calls hand the same fragment to
            // addFragment.
            wifiCoolFragment = WifiCoolFragment.newInstance();
        }
        addFragment(wifiCoolFragment, R.id.content);
    }

    @Override
    public void onBackPressed() {
        if (shouldInterceptBack()) {
            return;
        }
        super.onBackPressed();
    }

    private boolean shouldInterceptBack() {
        // An unfinished fragment means back is not intercepted here, so onBackPressed passes the
        // key on to super.onBackPressed.
        if (wifiCoolFragment != null && !wifiCoolFragment.isFinished()) {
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
        immersive = true;
        initFragment();
    }

    @Override
    protected void onDestroy() {
        // The base class teardown runs first; destroyAd does nothing while adManager is null.
        super.onDestroy();
        destroyAd();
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
