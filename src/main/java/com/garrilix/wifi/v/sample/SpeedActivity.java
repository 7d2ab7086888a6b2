/*
 * Hosts a NetSpeedFragment, created with false, in the content frame with the screen kept on. It
 * runs no connectivity check. The status and navigation bars are styled through ImmersionBar.
 * Saved fragment state is dropped so recreation builds a fresh fragment. Back presses consult
 * handleBackPress before the default handling runs.
 */
package com.garrilix.wifi.v.sample;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.gyf.immersionbar.ImmersionBar;
import com.garrilix.base.BaseActivity2;
import com.garrilix.wifi.R;

import unnamed.NetSpeedFragment;
import unnamed.UnimplementedBase;

/**
 * wifi测速
 */
public class SpeedActivity extends BaseActivity2 {
    private NetSpeedFragment speedFragment;
    private FrameLayout contentFrame;
    private UnimplementedBase fragmentController;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_ad_fragment);
        firstLoad = true;
        showContentFragment();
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

    private void showContentFragment() {
        if (speedFragment == null) {
            // The fragment is created once with false and reused on later calls.
            speedFragment = NetSpeedFragment.newInstance(false);
        }
        addFragment(speedFragment, R.id.content);
    }

    private void releaseFragment() {
        // With no controller, nothing is reset on destroy.
        if (fragmentController == null) {
            return;
        }

        fragmentController.reset();

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        releaseFragment();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Clearing the support library's fragment entry means recreation restores no old fragment,
        // and onCreate adds a new one.
        outState.putParcelable("android:support:fragments", null);
    }

    private boolean handleBackPress() {
        if (speedFragment != null
                && !speedFragment.isTestDone()) {
            return false;
        }

        if (fragmentController != null && contentFrame != null) {
            fragmentController.isAvailable();
            throw null;
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        // A true result would consume the press; otherwise super.onBackPressed runs.
        if (handleBackPress()) {
            return;
        } else {
            super.onBackPressed();
        }
    }
}
