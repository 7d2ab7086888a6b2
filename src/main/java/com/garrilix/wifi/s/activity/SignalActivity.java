/*
 * Opens a WiFi signal screen that hosts a TaskRewardFragment in the content container, but only
 * while WiFi is connected; otherwise it shows a toast and closes at once. Back navigation reads
 * the same Hawk flag as the network screen to decide whether to open HomeActivity first.
 */
package com.garrilix.wifi.s.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.WindowManager;

import com.garrilix.base.BaseActivity2;
import com.garrilix.wifi.R;
import com.garrilix.wifi.main.activity.HomeActivity;
import com.garrilix.wifi.utils.WifiUtils;
import com.garrilix.wifi.utils.AnalyticsHelper;
import com.garrilix.wifi.utils.ToastUtils;
import com.orhanobut.hawk.Hawk;

import unnamed.TaskRewardFragment;

public class SignalActivity extends BaseActivity2 {
    private TaskRewardFragment fragment;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);//设置不息屏
        setContentView(R.layout.activity_fragment);
        // The analytics event is recorded only when the fragment is actually shown.
        if (WifiUtils.isWifiConnected(this)) {
            showFragment();
            AnalyticsHelper.getInstance().trackEventWithUserType(SignalActivity.this, "count_into_wifi_signal");
        } else {
            ToastUtils.showShort("请先连接WiFi，再检测WiFi信号");
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        int toMain = Hawk.get("KEY_TO_MAIN_ACTIVITY", 1);
        if (toMain != 1) {
            startActivity(new Intent(this, HomeActivity.class));
            overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_fade_out);
        }
        finish();
    }

    private void showFragment() {
        // The fragment is created only if the field is still null.
        if (fragment == null) {
            fragment = new TaskRewardFragment();
        }
        addFragment(fragment, R.id.content);
    }
}
