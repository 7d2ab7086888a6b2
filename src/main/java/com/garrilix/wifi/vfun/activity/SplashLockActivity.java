/*
 * Splash screen for the app-lock feature. On creation it starts the app-list service, starts the
 * lock service when "app_lock_state" is set, and fades the splash image from half to full opacity.
 * When the fade ends it opens the gesture unlock screen if "is_lock" is false. If "is_lock" is
 * true or unset, it checks usage-stats access and then moves to password creation. Usage access is
 * requested through a dialog and the system settings page, and the result comes back through
 * onActivityResult.
 */
package com.garrilix.wifi.vfun.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.gyf.immersionbar.ImmersionBar;
import com.garrilix.base.BaseActivity2;
import com.garrilix.wifi.R;
import com.garrilix.wifi.utils.ToastUtils;
import com.garrilix.wifi.vfun.service.LoadAppListService;
import com.garrilix.wifi.vfun.service.LockService;
import com.garrilix.wifi.vfun.service.ServiceLauncher;
import com.garrilix.wifi.vfun.utils.BitmapDeviceUtils;
import com.garrilix.wifi.vfun.utils.PreferenceHelper;
import com.garrilix.wifi.vfun.utils.WindowFlagUtils;

import unnamed.AskPermissionDialogFragment;

public class SplashLockActivity extends BaseActivity2 {
    private ImageView splashImage;
    @Nullable
    private ObjectAnimator alphaAnimator;

    /**
     * Below Lollipop no page is opened, so no result with code 1 arrives.
     */
    private void openUsageAccessSettings() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
            startActivityForResult(intent, 1);
        }
    }

    private void ensurePermissionsThenEnter() {
        // The dialog is shown only when access is missing and the device has a usage-access
        // settings screen. Without such a screen, the flow goes on without access.
        if (!BitmapDeviceUtils.hasUsageStatsAccess(this) && BitmapDeviceUtils.hasUsageAccessSettings(this)) {
            AskPermissionDialogFragment.newInstance(
                    Settings.ACTION_USAGE_ACCESS_SETTINGS,
                    () -> {
                        openUsageAccessSettings();
                    }
            ).show(getSupportFragmentManager(), AskPermissionDialogFragment.class.getName());
        } else {
            goToPasswordLock();
        }
    }

    private void goToPasswordLock() {
        Intent intent = new Intent(SplashLockActivity.this, CreatePwdLockActivity.class);
        startActivity(intent);
        finish();
        // Called after finish so the fade replaces the default exit animation.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 1 returns from the usage-access page: access is checked again, and a denial shows a
        // toast and closes the splash. Code 3 moves on without any check.
        if (requestCode == 1) {
            if (BitmapDeviceUtils.hasUsageStatsAccess(this)) {
                goToPasswordLock();
            } else {
                ToastUtils.showToast("权限被拒绝");
                finish();
            }
        }
        if (requestCode == 3) {
            goToPasswordLock();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        initViews(savedInstanceState);
        startLockServices();
        onSetupComplete();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Listeners are removed before cancel because cancel also fires onAnimationEnd, which
        // would otherwise start the next activity from one being destroyed.
        if (alphaAnimator != null) {
            alphaAnimator.removeAllListeners();
            alphaAnimator.cancel();
        }
        alphaAnimator = null;
    }

    protected void startLockServices() {
        // The same singleton is fetched and attached to this activity before each startService
        // call.
        ServiceLauncher appListLauncher = ServiceLauncher.getInstance();
        appListLauncher.attach(this);
        appListLauncher.startService(LoadAppListService.class);
        if (PreferenceHelper.getInstance().getBoolean("app_lock_state", false)) {
            ServiceLauncher lockLauncher = ServiceLauncher.getInstance();
            lockLauncher.attach(this);
            lockLauncher.startService(LockService.class);
        }
        alphaAnimator = ObjectAnimator.ofFloat(
                splashImage,
                "alpha",
                0.5f,
                1f
        );
        alphaAnimator.setDuration(500);
        alphaAnimator.start();
        // The listener is added after start(), yet the end callback still arrives, because the 500
        // ms animation ends on a later frame.
        alphaAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // The default is true, so an unset preference takes the permission check and
                // password-creation path.
                if (PreferenceHelper.getInstance().getBoolean("is_lock", true)) {
                    ensurePermissionsThenEnter();
                } else {
                    Intent intent = new Intent(SplashLockActivity.this, GestureSelfUnlockLockActivity.class);
                    // The extras name this app as the package to guard and record which screen
                    // opened the unlock activity.
                    intent.putExtra("lock_package_name", getPackageName());
                    intent.putExtra("lock_from", "lock_from_lock_main_activity");
                    startActivity(intent);
                    finish();
                }
            }
        });
    }

    protected void initViews(Bundle savedInstanceState) {
        WindowFlagUtils.setFullscreen(getWindow(), true);
        splashImage = findViewById(R.id.img_splash);
    }

    @Override
    public void setupStatusBar() {
        ImmersionBar immersionBar = ImmersionBar.with(this);
        immersionBar.statusBarDarkFont(false);
        immersionBar.navigationBarDarkIcon(false);
        immersionBar.fitsSystemWindows(true);
        immersionBar.statusBarColor("#ffffff");
        immersionBar.navigationBarColor("#ffffff");
        immersionBar.init();
    }

    /**
     * Empty hook run last in onCreate, after the services and the animation have started;
     * subclasses can override it along with getLayoutId.
     */
    protected void onSetupComplete() {

    }

    public int getLayoutId() {
        return R.layout.activity_lock_splash;
    }
}
