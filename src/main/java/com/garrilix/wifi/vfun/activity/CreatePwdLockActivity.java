/*
 * Screen on which the user draws a new unlock pattern. Finished drawings go from PatternController
 * to LockPresenter, together with the previously held pattern and the current stage. The presenter
 * answers through the LockPatternListener callbacks, which set the tip text, the display mode and
 * input state, the stage and the held cells. onPatternStarted writes the held cells to
 * PatternStorage and moves on to SecuritySettingActivity for first setup.
 */
package com.garrilix.wifi.vfun.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.garrilix.base.BaseActivity2;
import com.garrilix.wifi.R;
import com.garrilix.wifi.vfun.model.LockStage;
import com.garrilix.wifi.vfun.utils.PatternStorage;
import com.garrilix.wifi.vfun.view.LockPatternView;
import com.garrilix.wifi.vfun.view.PatternController;

import java.util.List;

import unnamed.LockPatternListener;
import unnamed.LockPresenter;

public class CreatePwdLockActivity extends BaseActivity2 implements View.OnClickListener, LockPatternListener {
    private LockPatternView lockPatternView;
    private TextView tipText;
    private TextView resetButton;
    private ImageView menuButton;
    private TextView toolbarTitle;
    private ImageView backButton;
    private LockPresenter presenter;
    private PatternController patternPresenter;

    @Nullable
    private List<LockPatternView.Cell> pattern = null;
    @NonNull
    private final Runnable clearPatternRunnable = new Runnable() {
        public void run() {
            lockPatternView.clearPattern();
        }
    };

    private PatternStorage lockStorage;
    /**
     * Starts at Introduction, changes only through onStageChanged, and goes with each completed
     * pattern to the presenter.
     */
    private LockStage stage = LockStage.Introduction;

    public int getLayoutId() {
        return R.layout.activity_lock_create_pwd;
    }

    protected void findViews(Bundle savedInstanceState) {
        lockPatternView = findViewById(R.id.lock_pattern_view);
        tipText = findViewById(R.id.lock_tip);
        resetButton = findViewById(R.id.btn_reset);
        toolbarTitle = findViewById(R.id.tv_toolbar);
        backButton = findViewById(R.id.im_back_toolbar);
        menuButton = findViewById(R.id.id_menu_toolbar);
    }

    @Override
    public void onCellCount(int stringID) {
        tipText.setText(stringID);
    }

    @Override
    public void onVerifyResult(String status, boolean successful) {
        tipText.setText(status);
    }

    @Override
    public void onRetry() {
        lockPatternView.clearPattern();
    }

    protected void setListeners() {
        resetButton.setOnClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());

        // Views must be found before initViews, which uses them to build the presenter and attach
        // listeners.
        findViews(savedInstanceState);
        initViews();
        setListeners();
    }

    private void resetToIntro() {
        presenter.showStage(LockStage.Introduction);
        tipText.setText(getString(R.string.lock_recording_intro_header));
    }

    /**
     * Sets up the pattern storage and the listener of the pattern view.
     */
    private void initPresenter() {
        lockStorage = new PatternStorage(this);
        patternPresenter = new PatternController(lockPatternView);
        patternPresenter.setListener(new PatternController.Listener() {
            @Override
            public void onPatternDetected(@NonNull final List<LockPatternView.Cell> pattern) {
                // The qualified name is needed because the parameter pattern hides the field
                // holding the earlier cells.
                presenter.onPatternCompleted(pattern, CreatePwdLockActivity.this.pattern, stage);
            }
        });
        lockPatternView.setOnPatternListener(patternPresenter);
        lockPatternView.setTactileFeedbackEnabled(true);
    }

    private void onBackClicked(View view) {
        onBackPressed();
    }

    @Override
    public void onClick(@NonNull View v) {
        switch (v.getId()) {
            case R.id.btn_reset:
                resetToIntro();
                break;
        }
    }

    protected void initViews() {
        toolbarTitle.setText("应用锁");
        menuButton.setVisibility(View.GONE);
        backButton.setOnClickListener(this::onBackClicked);
        presenter = new LockPresenter(this, this);
        initPresenter();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.release();
    }

    @Override
    public void onClearPattern() {
        onRetry();
    }

    @Override
    public void onCancel() {

    }

    @Override
    public void onPatternStarted() {
        // Saves the held cells, clears the drawing, then replaces this screen with the security
        // settings in FIRST_SETUP mode.
        lockStorage.save(pattern);
        onRetry();
        SecuritySettingActivity.start(this, SecuritySettingActivity.TYPE_OPEN.FIRST_SETUP);
        finish();
    }

    @Override
    public void onStageChanged(LockStage stage) {
        this.stage = stage;
    }

    @Override
    public void initImmersionBar() {
        ImmersionBar bar = ImmersionBar.with(this);
        bar.statusBarDarkFont(false);
        bar.navigationBarDarkIcon(false);
        bar.fitsSystemWindows(true);
        bar.statusBarColor("#ffffff");
        bar.navigationBarColor("#ffffff");
        bar.init();
    }

    @Override
    public void onCellsSelected(List<LockPatternView.Cell> patterns) {
        pattern = patterns;
    }

    @Override
    public void onPatternCleared() {

    }

    @Override
    public void onFinish() {
        // Wrong
        lockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
        // Removing any pending clear before posting leaves a single clear queued, so the 500 ms
        // delay restarts with each failure.
        lockPatternView.removeCallbacks(clearPatternRunnable);
        lockPatternView.postDelayed(clearPatternRunnable, 500);
    }

    @Override
    public void onDisplayModeChanged(boolean clear, LockPatternView.DisplayMode displayMode) {
        // Disable input
        if (clear) {
            lockPatternView.disableInput();
        } else {
            lockPatternView.enableInput();
        }
        lockPatternView.setDisplayMode(displayMode);
    }

    @Override
    public void onReset() {
        // Behaves like onFinish: the pattern is shown as wrong, then cleared after 500 ms.
        lockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
        lockPatternView.removeCallbacks(clearPatternRunnable);
        lockPatternView.postDelayed(clearPatternRunnable, 500);
    }
}
