/*
 * Hosts BatteryChangeFragment in the content container of the shared fragment layout, keeps the
 * screen on and records "count_into_dimension" on entry. Back navigation opens HomeActivity with a
 * fade instead of returning to the previous screen.
 */
package com.garrilix.wifi.main.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.WindowManager;

import com.garrilix.base.BaseActivity2;
import com.garrilix.wifi.R;
import com.garrilix.wifi.utils.AnalyticsHelper;

import unnamed.BatteryChangeFragment;

public class BatteryChangeActivity extends BaseActivity2 {

    private BatteryChangeFragment fragment;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_fragment);
        addFragment();
        AnalyticsHelper.getInstance().trackEventWithUserType(this, "count_into_dimension");
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, HomeActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_fade_out);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void addFragment() {
        // The fragment is created once per activity instance and reused if addFragment runs again.
        if (null == fragment) {
            fragment = new BatteryChangeFragment();
        }
        replaceFragment(fragment, R.id.content);
    }
}
