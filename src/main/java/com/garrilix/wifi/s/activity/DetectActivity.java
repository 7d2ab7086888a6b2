/*
 * Hosts a detection fragment, keeps the screen on and logs analytics events on entry. Guide mode
 * is read from the "IsWiFiGuide" intent extra and blocks the back key until a GuideEnableEvent
 * with send id "KEY_WIFI_GUIDE_0" clears it. The activity registers with EventBus in onCreate and
 * unregisters in onDestroy.
 */
package com.garrilix.wifi.s.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.garrilix.AppApplication;
import com.garrilix.base.BaseActivity2;
import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.GuideEnableEvent;
import com.garrilix.wifi.main.activity.HomeActivity;
import com.garrilix.wifi.utils.AnalyticsHelper;
import com.orhanobut.hawk.Hawk;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.DetectFragment;
import unnamed.UnimplementedBase;

public class DetectActivity extends BaseActivity2 {

    private DetectFragment detectFragment;
    /**
     * True while back presses are swallowed; set from the intent and cleared only by the guide
     * event.
     */
    private boolean isWifiGuide;
    private UnimplementedBase presenter;
    private FrameLayout container;

    private void releasePresenter() {
        if (presenter == null) return;
        presenter.reset();
    }

    /**
     * The fragment is built once and reused; the guide flag is read only at that first build, and
     * the intent extras become the fragment's arguments.
     */
    private void showDetectFragment() {
        if (detectFragment == null) {
            detectFragment = new DetectFragment();
            if (getIntent() != null) {
                isWifiGuide = getIntent().getBooleanExtra("IsWiFiGuide", false);
                if (isWifiGuide) {
                    AnalyticsHelper.getInstance().trackEventWithUserType(AppApplication.getContext(), "count_into_wifi_detect_yd");
                }
                detectFragment.setArguments(getIntent().getExtras());
            }
        }
        addFragment(detectFragment, R.id.content);
    }

    /**
     * Returns whether the back press was consumed.
     */
    private boolean interceptBack() {
        if (detectFragment != null && !detectFragment.canGoBack()) {
            return false;
        }

        if (null != presenter
                && null != container) {
            presenter.isAvailable();
            throw null;
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        // In guide mode the press does nothing at all: no navigation and no finish.
        if (isWifiGuide) {
            return;
        }
        //尝试拦截返回键
        if (interceptBack()) return;

        // With the default of 1, a missing key just finishes; a stored 0, for example, opens
        // HomeActivity with a fade and then finishes.
        if (Hawk.get("KEY_TO_MAIN_ACTIVITY", Integer.valueOf(1)).intValue()
                != 1) {
            startActivity(new Intent(this, HomeActivity.class));
            overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_fade_out);
        }
        finish();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering before the fragment is shown lets guide events reach onGuideEnableEvent;
        // onDestroy unregisters to match.
        EventBus.getDefault().register(this);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_fragment);
        isCreated = true;
        showDetectFragment();
        AnalyticsHelper.getInstance().trackEventWithUserType(this, "count_into_wifi_detect");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Does nothing when no presenter was set.
        releasePresenter();
    }

    /**
     * Delivered on the main thread, so the flag change is seen by onBackPressed on that same
     * thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGuideEnableEvent(GuideEnableEvent event) {
        if (event != null) {
            // Any other send id leaves guide mode on; null events are ignored.
            if ("KEY_WIFI_GUIDE_0".equals(event.getSendId())) {
                isWifiGuide = false;
            }
            return;
        }
    }


}
