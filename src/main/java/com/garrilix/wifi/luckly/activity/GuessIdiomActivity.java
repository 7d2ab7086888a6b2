/*
 * Opens the idiom-guessing screen. onCreate keeps the display awake, inflates a layout whose
 * R.id.content container receives an IdiomFragment, then logs the "count_into_chengyu" analytics
 * event. Back navigation is redirected to HomeActivity.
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

import unnamed.IdiomFragment;

public class GuessIdiomActivity extends BaseActivity2 {

    private IdiomFragment idiomFragment;

    private void initFragment() {
        // The null check keeps one fragment per activity instance, even if initFragment runs
        // again.
        if (idiomFragment == null) {
            idiomFragment = new IdiomFragment();
        }
        addFragment(idiomFragment, R.id.content);
    }

    @Override
    public void onBackPressed() {
        // Replaces the normal back step: HomeActivity is launched with a fade animation and this
        // screen is finished, rather than returning to the previous screen.
        startActivity(new Intent(this, HomeActivity.class));
        overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_fade_out);
        finish();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_fragment);
        initFragment();
        AnalyticsHelper.getInstance().trackEventWithUserType(this, "count_into_chengyu");
    }

    @Override
    protected void onDestroy() {
        // Pure pass-through to the base class with no extra cleanup.
        super.onDestroy();
    }
}
