/*
 * Shows the pattern screen and compares each drawn pattern with the stored one. A wrong pattern is
 * flagged and cleared after half a second. A correct one either opens the lock settings, when the
 * target is this app or no package was given, or records the target package in
 * LockService.unlockedPackage and closes. Back closes normally for this app, but for another app
 * it sends the user to the home screen.
 */
package com.garrilix.wifi.vfun.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.garrilix.base.BaseActivity2;
import com.garrilix.wifi.R;
import com.garrilix.wifi.vfun.service.LockService;
import com.garrilix.wifi.vfun.utils.PatternStorage;
import com.garrilix.wifi.vfun.view.LockPatternView;
import com.garrilix.wifi.vfun.view.PatternController;

import java.util.List;

/**
 * The lock screen: asks for the saved pattern. Opened for this app itself (from the lock splash) it
 * leads to the lock settings; opened over a locked app it lets that app through, and Back goes
 * to the home screen instead.
 */
public class GestureSelfUnlockLockActivity extends BaseActivity2 {
    private LockPatternView patternView;
    private TextView tipText;
    private PatternStorage storage;
    /**
     * Package named in the intent extra; null counts as this app.
     */
    private String lockPackage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lock_create_pwd);
        lockPackage = getIntent().getStringExtra("lock_package_name");
        storage = new PatternStorage(this);
        patternView = findViewById(R.id.lock_pattern_view);
        tipText = findViewById(R.id.lock_tip);
        ((TextView) findViewById(R.id.tv_toolbar)).setText("应用锁");
        // The reset button and toolbar menu of the shared layout are hidden on this screen.
        findViewById(R.id.btn_reset).setVisibility(View.GONE);
        findViewById(R.id.id_menu_toolbar).setVisibility(View.GONE);
        findViewById(R.id.im_back_toolbar).setOnClickListener(v -> onBackPressed());
        tipText.setText("请绘制解锁图案");
        // The controller receives the view's pattern events and passes each finished pattern to
        // onPattern.
        PatternController controller = new PatternController(patternView);
        controller.setListener(new PatternController.Listener() {
            @Override
            public void onPatternDetected(@NonNull List<LockPatternView.Cell> pattern) {
                onPattern(pattern);
            }
        });
        patternView.setOnPatternListener(controller);
        patternView.setTactileFeedbackEnabled(true);
    }

    private boolean isSelf() {
        // True when no package was passed or the passed package is this app.
        return lockPackage == null || lockPackage.equals(getPackageName());
    }

    private void onPattern(List<LockPatternView.Cell> pattern) {
        if (!storage.matches(pattern)) {
            tipText.setText("图案错误，请重试");
            patternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
            // The delay keeps the wrong pattern on screen for 500 ms before it is cleared for a
            // new try.
            patternView.postDelayed(() -> patternView.clearPattern(), 500);
            return;
        }
        if (isSelf()) {
            SecuritySettingActivity.start(this, SecuritySettingActivity.TYPE_OPEN.FIRST_SETUP);
        } else {
            // Sets a static field read by LockService; this screen only records the package and
            // does not launch it.
            LockService.unlockedPackage = lockPackage;
        }
        // Reached only after a match, in both branches.
        finish();
    }

    @Override
    public void onBackPressed() {
        if (isSelf()) {
            super.onBackPressed();
            return;
        }
        // Backing out would show the locked app again, so the home screen is launched instead.
        // NEW_TASK adds the flag Android needs to start an activity in a separate task.
        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
        home.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(home);
        finish();
    }
}
