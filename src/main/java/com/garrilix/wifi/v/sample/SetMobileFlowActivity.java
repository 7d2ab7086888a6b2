/*
 * Hosts a SetMobileFlowFragment in the content frame with the screen kept on. Unlike the Wi-Fi
 * screens, it runs no connectivity check and leaves saved fragment state untouched. Back presses
 * go through handleBackPress before the default handling.
 */
package com.garrilix.wifi.v.sample;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.garrilix.base.BaseActivity2;
import com.garrilix.wifi.R;

import unnamed.SetMobileFlowFragment;
import unnamed.UnimplementedBase;

/**
 * 设置流量按钮
 */
public class SetMobileFlowActivity extends BaseActivity2 {
    private SetMobileFlowFragment mobileFlowFragment;
    private FrameLayout contentFrame;
    private UnimplementedBase fragmentController;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // This layout provides the R.id.content container that addFragment fills.
        setContentView(R.layout.activity_ad_fragment);
        showContentFragment();


    }

    private void showContentFragment() {
        // The fragment is built lazily and reused if it already exists.
        if (mobileFlowFragment == null) {
            mobileFlowFragment = SetMobileFlowFragment.newInstance();
        }
        addFragment(mobileFlowFragment, R.id.content);
    }

    private void releaseFragment() {
        // With no controller, onDestroy has nothing to reset.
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

    private boolean handleBackPress() {
        if (fragmentController != null && contentFrame != null) {
            fragmentController.isAvailable();
            throw null;
        }
      return false;
    }


    @Override
    public void onBackPressed() {
        // When handleBackPress returns false, the default back handling runs.
        if (handleBackPress()){
            return;
        }else{
            super.onBackPressed();
        }
    }
}
