/*
 * Shows a MineFragment, created with newInstance(false), in R.id.content of the activity_fragment
 * layout, keeps the screen on, and gives the status and navigation bars a white background with
 * light icons.
 */
package com.garrilix.wifi.v.sample;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.WindowManager;

import com.garrilix.base.BaseActivity2;
import com.garrilix.wifi.R;

import com.gyf.immersionbar.ImmersionBar;

import unnamed.MineFragment;

public class WiFiMineActivity extends BaseActivity2 {
    private MineFragment wifiMineFragment;

    private void initFragment() {
        // Created only once per activity instance, so repeated calls add the same fragment.
        if (wifiMineFragment == null) {
            wifiMineFragment = MineFragment.newInstance(false);
        }
        addFragment(wifiMineFragment, R.id.content);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_fragment);
        initFragment();
    }

    @Override
    protected void initImmersionBar() {
        ImmersionBar immersionBar = ImmersionBar.with(this);
        immersionBar.statusBarDarkFont(false);
        immersionBar.navigationBarDarkIcon(false);
        immersionBar.fitsSystemWindows(true);
        immersionBar.statusBarColor("#ffffff");
        immersionBar.navigationBarColor("#ffffff");
        // init applies the settings above; the setters before it only configure the builder.
        immersionBar.init();
    }
}
