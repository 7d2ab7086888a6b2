/*
 * Hosts a NetOptFragment in the content frame, and only while Wi-Fi is connected; otherwise it
 * shows a toast and finishes right away. The status and navigation bars are styled through
 * ImmersionBar with white backgrounds. The support library's saved fragment state is dropped, so
 * recreation builds a fresh fragment in onCreate. onBackPressed asks handleBackPress first and
 * otherwise runs the default back handling.
 */
package com.garrilix.wifi.v.sample;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.gyf.immersionbar.ImmersionBar;
import com.garrilix.base.BaseActivity2;
import com.garrilix.wifi.R;
import com.garrilix.wifi.utils.ToastUtils;
import com.garrilix.wifi.utils.WifiUtils;

import unnamed.NetOptFragment;
import unnamed.UnimplementedBase;

/**
 * 网络优化
 */
public class NetOptActivity extends BaseActivity2 {
    private NetOptFragment netOptFragment;
    private FrameLayout contentFrame;
    private UnimplementedBase fragmentController;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_ad_fragment);
        // The connectivity check comes after setContentView, so the layout is set even when the
        // activity finishes straight away.
        if (WifiUtils.isWifiConnected(this)) {
            firstLoad = true;
            showContentFragment();
        } else {
            ToastUtils.show("请先连接WiFi");
            finish();
        }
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
        // The fragment is created only once; later calls add the same instance.
        if (netOptFragment == null) {
            netOptFragment = NetOptFragment.newInstance();
        }
        addFragment(netOptFragment, R.id.content);
    }

    private void releaseFragment() {
        // Without a controller there is nothing to reset on destroy.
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
        // Clearing this entry means a recreated activity restores no old fragment, and onCreate
        // adds one again.
        outState.putParcelable("android:support:fragments", null);
    }

    private boolean handleBackPress() {
        if (netOptFragment != null
                ) {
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
        // A false result from handleBackPress leads to the platform's default back handling.
        if (handleBackPress()) {
            return;
        } else {
            super.onBackPressed();
        }
    }
}
