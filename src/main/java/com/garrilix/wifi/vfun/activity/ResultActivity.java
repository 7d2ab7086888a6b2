/*
 * Shows the completion screen for a finished cleaning tool, then a list of other tools to try. The
 * tool comes from an int id extra, and a deep clean flag overrides it. It is then marked used in
 * AppPrefs. A done animation plays first. When it ends, it hands off to a full-screen video, and
 * the CloseFullScreenVideoEvent received on EventBus slides in the info panel. Tapping a
 * suggestion posts a FunctionSelectedEvent on BusManager, and this activity's EventBus subscriber
 * opens the matching tool screen.
 */
package com.garrilix.wifi.vfun.activity;

import android.animation.Animator;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.gyf.immersionbar.ImmersionBar;
import com.garrilix.base.BaseActivity;
import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.CloseFullScreenVideoEvent;
import com.garrilix.wifi.utils.LogUtil;
import com.garrilix.wifi.vfun.adapter.FunctionAdapter;
import com.garrilix.wifi.vfun.model.FunctionSelectedEvent;
import com.garrilix.wifi.vfun.model.ResultExitEvent;
import com.garrilix.wifi.vfun.model.ResultShownEvent;
import com.garrilix.wifi.vfun.utils.Config;
import com.garrilix.wifi.vfun.utils.BusManager;
import com.garrilix.wifi.vfun.utils.AppPrefs;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.FullScreenVideoPresenter;

public class ResultActivity extends BaseActivity {
    RecyclerView suggestList;
    TextView toolbarTitle;
    ImageView backButton;
    LottieAnimationView doneAnimation;
    NestedScrollView infoScroll;
    View doneLayout;
    View backgroundLayout;
    View paddingLayout;
    TextView titleText;
    private View rootView;
    private FunctionAdapter suggestAdapter;
    private Config.FUNCTION function;
    /**
     * Read from the "result deep clean data" extra. When true, it replaces whatever function the
     * id extra gave.
     */
    private boolean deepClean;

    private void initStatusBar() {
        ImmersionBar bar = ImmersionBar.with(this);
        bar.statusBarDarkFont(false);
        bar.navigationBarDarkIcon(false);
        bar.fitsSystemWindows(true);
        bar.statusBarColor("#ffffff");
        bar.navigationBarColor("#ffffff");
        bar.init();
    }

    private void initViews() {
        suggestList = findViewById(R.id.rcv_funtion_suggest);
        toolbarTitle = findViewById(R.id.tv_toolbar);
        backButton = findViewById(R.id.im_back_toolbar);
        doneAnimation = findViewById(R.id.imgDone);
        infoScroll = findViewById(R.id.ll_infor);
        doneLayout = findViewById(R.id.ll_done);
        findViewById(R.id.ll_main_result);
        backgroundLayout = findViewById(R.id.ll_background);
        paddingLayout = findViewById(R.id.layout_padding);
        titleText = findViewById(R.id.tv_title);
        // The info panel and padding start fully transparent. They only appear when
        // CloseFullScreenVideoEvent (the video shown after the done animation) fades them in.
        paddingLayout.setAlpha(0f);
        infoScroll.setAlpha(0f);
        if (getIntent() != null) {
            // The other screen passes only the id extra, so this flag is false by default.
            deepClean = getIntent().getBooleanExtra("result deep clean data", false);
        }
        // A missing extra gives id 0. If the lookup returns null, the title setup below is skipped
        // and the suggestion code treats a null function as "suggest everything".
        function = Config.getFunctionById(getIntent().getIntExtra("data open result screen", 0));
        if (deepClean) {
            function = Config.FUNCTION.DEEP_CLEAN;
        }
        if (function != null) {
            toolbarTitle.setText(getString(function.title));
            titleText.setText(getString(function.titleResult));
            // Records that this tool was used, which may affect what AppPrefs.isSuggestable later
            // reports.
            AppPrefs.markFunctionUsed(function);
        }
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // When the animation ends, the done layout is hidden and the full-screen video is
        // requested. The info panel stays invisible until the video's close event arrives.
        doneAnimation.playAnimation();
        doneAnimation.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                doneAnimation.pauseAnimation();
                doneLayout.setVisibility(View.GONE);
                FullScreenVideoPresenter.getInstance(ResultActivity.this).showFullScreenVideo(ResultActivity.this);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    /**
     * Keeps each suggestable tool except the current one. For example, with 6 tools, 4 of them
     * suggestable and one of those the current tool, 3 are shown. The list is then copied into the
     * array the adapter takes, and ResultShownEvent is posted.
     */
    private void initSuggestions() {
        List<Config.FUNCTION> suggests = new ArrayList<>();
        for (int i = 0; i < Config.ALL_FUNCTIONS.length; i++) {
            if (AppPrefs.isSuggestable(Config.ALL_FUNCTIONS[i])) {
                if (function != null) {
                    if (Config.ALL_FUNCTIONS[i] != function) {
                        suggests.add(Config.ALL_FUNCTIONS[i]);
                    }
                } else {
                    suggests.add(Config.ALL_FUNCTIONS[i]);
                }
            }
        }
        Config.FUNCTION[] functions = new Config.FUNCTION[suggests.size()];
        for (int i = 0; i < suggests.size(); i++) {
            functions[i] = suggests.get(i);
        }
        suggestAdapter = new FunctionAdapter(functions, Config.TYPE_DISPLAY_ADAPTER.SUGGEST);
        suggestAdapter.setOnFunctionClickListener(f -> onSuggestionClicked(f));
        suggestList.setAdapter(suggestAdapter);
        BusManager.getInstance().post(new ResultShownEvent());
    }

    private void onSuggestionClicked(Config.FUNCTION f) {
        BusManager.getInstance().post(new FunctionSelectedEvent(f));
        // With no known function, finishAffinity closes every activity in the task, whereas a
        // normal result only closes this one.
        if (function == null) {
            finishAffinity();
        } else {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Deep clean reposts its own function as a selection and finishes. Every other tool posts
        // ResultExitEvent before the normal back handling.
        if (function == Config.FUNCTION.DEEP_CLEAN) {
            BusManager.getInstance().post(new FunctionSelectedEvent(function));
            finish();
        } else {
            BusManager.getInstance().post(new ResultExitEvent());
            super.onBackPressed();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCloseFullScreenVideoEvent(CloseFullScreenVideoEvent event) {
        if (null != event) {
            // Hides the done layout again in case this event arrives before the animation's end
            // callback has run.
            doneAnimation.pauseAnimation();
            doneLayout.setVisibility(View.GONE);

            YoYo.with(Techniques.SlideInUp)
                    .duration(1000)
                    .playOn(infoScroll);
            YoYo.with(Techniques.FadeIn)
                    .duration(1000)
                    .playOn(backgroundLayout);
            YoYo.with(Techniques.FadeIn)
                    .duration(1000)
                    .playOn(paddingLayout);
            LogUtil.logInfo("ResultAcitvity", "onCloseFullScreenVideoEvent");
        }

    }

    /**
     * A suggestion's tap arrives here while this screen is still registered, and opens that tool's
     * screen. Deep clean has no screen of its own.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFunctionSelectedEvent(FunctionSelectedEvent event) {
        // Only the cases listed start a screen, and any other function is ignored.
        switch (event.getFunction()) {
            case PHONE_BOOST:
            case CPU_COOLER:
            case POWER_SAVING:
                PhoneBoostActivity.start(this, event.getFunction());
                break;
            case JUNK_FILES:
                startActivity(new Intent(this, JunkFileActivity.class));
                break;
            case ANTIVIRUS:
                startActivity(new Intent(this, AntivirusActivity.class));
                break;
            case SMART_CHARGE:
                startActivity(new Intent(this, SmartChargerActivity.class));
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rootView = View.inflate(this, R.layout.acitivty_result, null);
        setContentView(rootView);
        initStatusBar();
        // Registered before initViews, so a close event triggered from the done animation's video
        // has a subscriber. It is unregistered in onDestroy.
        EventBus.getDefault().register(this);
        initViews();
        initSuggestions();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
