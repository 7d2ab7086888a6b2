/*
 * Opens the red-envelope screen. onCreate keeps the display awake, inflates a layout whose
 * R.id.content container receives a LuckyRedFragment, then logs the "count_into_chb" analytics
 * event. Unlike the other lottery screens, back uses the default behaviour.
 */
package com.garrilix.wifi.luckly.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.WindowManager;

import com.garrilix.base.BaseActivity2;
import com.garrilix.wifi.R;
import com.garrilix.wifi.utils.AnalyticsHelper;

import unnamed.LuckyRedFragment;

public class LuckyRedActivity extends BaseActivity2 {

    private LuckyRedFragment redFragment;

    private void initFragment() {
        // Creates the fragment only once per activity instance and reuses it on later calls.
        if (redFragment == null) {
            redFragment = new LuckyRedFragment();
        }
        addFragment(redFragment, R.id.content);
    }

    @Override
    public void onBackPressed() {
        // Leaves back handling to the base class, so the user returns to whatever screen was below
        // instead of being sent to HomeActivity.
        super.onBackPressed();
    }

    /**
     * 埋点-拆红包-进入
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_fragment);
        initFragment();
        AnalyticsHelper.getInstance().trackEventWithUserType(this, "count_into_chb");
    }

    @Override
    protected void onDestroy() {
        // No cleanup beyond the base class.
        super.onDestroy();
    }
}
