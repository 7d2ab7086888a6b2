/*
 * Opens the wheel-lottery screen. onCreate keeps the display awake, inflates a layout whose
 * R.id.content container receives a CircleLotteryFragment, then records the
 * "count_into_dazhuanpan" analytics event. Pressing back goes to HomeActivity.
 */
package com.garrilix.wifi.luckly.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.WindowManager;

import com.garrilix.base.BaseActivity2;
import com.garrilix.wifi.R;
import com.garrilix.wifi.main.activity.HomeActivity;
import com.garrilix.wifi.utils.AnalyticsHelper;

import unnamed.CircleLotteryFragment;

public class CircleLotteryActivity extends BaseActivity2 {

    private CircleLotteryFragment lotteryFragment;

    private void initFragment() {
        // Reuses the fragment this instance already built, so a second call does not create
        // another fragment object.
        if (lotteryFragment == null) {
            lotteryFragment = new CircleLotteryFragment();
        }
        addFragment(lotteryFragment, R.id.content);
    }

    @Override
    public void onBackPressed() {
        // Instead of the default back behaviour, HomeActivity is started explicitly with a fade
        // transition and this activity finishes, so back always lands on the home screen.
        startActivity(new Intent(this, HomeActivity.class));
        overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_fade_out);
        finish();
    }

    /**
     * 埋点-大转盘-进入
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_fragment);
        initFragment();
        AnalyticsHelper.getInstance().trackEventWithUserType(this, "count_into_dazhuanpan");
    }

    @Override
    protected void onDestroy() {
        // Only delegates to the base class; this activity releases nothing of its own.
        super.onDestroy();
    }
}
