/*
 * Shows a guide screen that closes when its root layout is tapped, and sets
 * AppApplication.skipSplash to true when it is destroyed.
 */
package com.garrilix.wifi.main.activity;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.RelativeLayout;

import com.gyf.immersionbar.ImmersionBar;
import com.garrilix.AppApplication;
import com.garrilix.wifi.R;

public class SettingGuideActivity extends FragmentActivity {
    private RelativeLayout rootLayout;
    /**
     * The annotation marks onCreate as requiring API level JELLY_BEAN or higher.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Status and navigation bars are configured before the layout is set.
        initImmersionBar();
        setContentView(R.layout.activity_setting_guide);
        initViews();
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    private void initImmersionBar(){
        ImmersionBar immersionBar = ImmersionBar.with(this);
        immersionBar.statusBarDarkFont(false);
        immersionBar.navigationBarDarkIcon(false);
        immersionBar.fitsSystemWindows(true);
        immersionBar.statusBarColor("#ffffff");
        immersionBar.navigationBarColor("#ffffff");
        immersionBar.init();
    }

    private void initViews(){
        // The whole root layout acts as a dismiss button.
        rootLayout = findViewById(R.id.root_lay);
        rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Set however the screen ends, including through the tap handler in initViews.
        AppApplication.skipSplash = true;
    }
}
