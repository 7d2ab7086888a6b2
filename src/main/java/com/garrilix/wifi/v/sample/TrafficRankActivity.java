/*
 * Hosts a TrafficRankFragment in the activity_ad_fragment layout and logs an analytics event each
 * time the activity is created. Only the DateType integer extra of the launching intent reaches
 * the fragment, wrapped in a fresh Bundle. Back presses go through shouldInterceptBack, and
 * onDestroy resets adManager when it is set. initImmersionBar is not overridden here, so these
 * bars are not set in this class.
 */
package com.garrilix.wifi.v.sample;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.garrilix.base.BaseActivity2;
import com.garrilix.wifi.R;
import com.garrilix.wifi.utils.AnalyticsHelper;

import unnamed.UnimplementedBase;
import unnamed.TrafficRankFragment;

public class TrafficRankActivity extends BaseActivity2 {

    private UnimplementedBase adManager;
    private FrameLayout adContainer;
    private TrafficRankFragment trafficRankFragment;

    private void destroyAd() {
        if (adManager == null) {
            return;
        }
        adManager.reset();
    }

    private void initFragment() {
        if (trafficRankFragment == null) {
            trafficRankFragment = new TrafficRankFragment();
        }
        if (getIntent() != null) {
            // A missing DateType extra falls back to 1, and the arguments are replaced on every
            // call, not only when the fragment is first built.
            int dateType = getIntent().getIntExtra("DateType", 1);
            Bundle bundle = new Bundle();
            bundle.putInt("DateType", dateType);
            trafficRankFragment.setArguments(bundle);
        }
        addFragment(trafficRankFragment, R.id.content);
    }


    @Override
    public void onBackPressed() {
        if (shouldInterceptBack()) {
            return;
        }
        super.onBackPressed();
    }

    private boolean shouldInterceptBack() {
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
        initFragment();
        // Runs on every onCreate, including recreation, after the fragment has been added.
        AnalyticsHelper.getInstance().trackEventWithUserType(this, "count_into_wifi_detect");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        destroyAd();
    }
}
