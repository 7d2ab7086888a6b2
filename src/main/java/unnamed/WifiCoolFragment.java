/*
 * Shows a phone-cooling screen. It plays a Lottie animation, loads a feed ad, and after a random
 * two to three seconds moves on to a full-screen video, either at once or after a reward dialog.
 * When EventBus delivers the close event for video position 1037, the screen switches to a
 * finished layout. That layout shows the current battery temperature and the drop since the screen
 * opened, then may show an interstitial. The activity is captured and EventBus registration
 * happens in onCreateView, before initViews uses them, and unregistration happens in onDestroy.
 * The ambient temperature sensor, registered in onResume and removed in onPause, only logs its
 * readings.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.gyf.immersionbar.ImmersionBar;
import com.garrilix.AppApplication;
import com.garrilix.base.BaseFragment;
import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.CloseFullScreenVideoEvent;
import com.garrilix.wifi.bean.EventTipsFinish;
import com.garrilix.wifi.utils.AnalyticsHelper;
import com.garrilix.wifi.utils.BatteryUtils;
import com.garrilix.wifi.utils.DailyTaskRecords;
import com.garrilix.wifi.utils.LogUtil;
import com.orhanobut.hawk.Hawk;

import java.util.ArrayList;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WifiCoolFragment extends BaseFragment implements View.OnClickListener, SensorEventListener {
    private Activity activity;
    private View coolLayout;
    private View finishLayout;
    private LottieAnimationView coolAnimView;
    private TextView tempView;
    private TextView tipsView;
    private double tempReduced;
    private double startTemp;
    private SensorManager sensorManager;
    private Sensor ambientTempSensor;
    private boolean finished;
    private FrameLayout adContainer;
    private FeedAdPresenter adLoader;

    public WifiCoolFragment() {
        new ArrayList<>();
    }

    /**
     * The delayed callback can fire after the user has left, which is why navigateAfterCooling
     * checks isActivityGone first.
     */
    private void scheduleNavigation() {
        MainThreadPoster.postDelayed(new BaseRunnable() {
            @Override
            public void run() {
                WifiCoolFragment.this.navigateAfterCooling();
            }
        }, randomBetween(2000, 3000));
    }

    private void startCoolAnimation() {
        if (this.coolAnimView != null) {
            this.coolAnimView.setVisibility(View.VISIBLE);
            this.coolAnimView.useHardwareAcceleration(true);
            this.coolAnimView.setImageAssetsFolder("wifi_cool");
            this.coolAnimView.setAnimation("wifi_cool.json");
            this.coolAnimView.playAnimation();
        }
    }

    /**
     * Rounds to one decimal with Locale.US so the '.' separator parses back. Whole values drop the
     * ".0": 36.04 becomes "36" and 36.26 becomes "36.3".
     */
    private String formatTemp(double temperature) {
        double value = Double.parseDouble(String.format(Locale.US, "%.1f", temperature));
        boolean isWholeNumber = Math.round(value) - value == 0.0d;
        return isWholeNumber ? String.valueOf((int) value) : String.valueOf(value);
    }

    private void showFullScreenVideo() {
        if (activity == null) {
            return;
        }
        // 1037 is the ad position of this screen; the close event is matched against it
        FullScreenVideoPresenter.getInstance(activity).showFullScreenVideoAt(activity, 1037);
    }

    private int randomBetween(int min, int max) {
        // Math.random lies in [0,1), so the result is in [min, max); for example, 2000 and 3000
        // with 0.5 give 2500.
        return min + (int) ((max - min) * Math.random());
    }

    private void showInterstitialAd() {
        // KEY_TO_MAIN_ACTIVITY defaults to 1 when unset, and the interstitial appears only for
        // other stored values while the host activity is alive.
        int ktoMA = Hawk.get("KEY_TO_MAIN_ACTIVITY", 1);
        if (!isActivityGone() && ktoMA != 1) {
            InterstitialAdHelper.getInstance(activity).show(activity, 1015);
        }
    }


    private void initViews(View rootView) {
        ImageView backButton = rootView.findViewById(R.id.back_iv);
        coolLayout = rootView.findViewById(R.id.coolLay);
        finishLayout = rootView.findViewById(R.id.coolFinishLay);
        coolAnimView = rootView.findViewById(R.id.wifiCoolLav);
        TextView scanDeviceText = rootView.findViewById(R.id.scanDeviceText);
        adContainer = rootView.findViewById(R.id.tt_express_container);
        tempView = rootView.findViewById(R.id.tempTv);
        tipsView = rootView.findViewById(R.id.tipsTv);
        FrameLayout coolingLayout = rootView.findViewById(R.id.coolingLay);
        backButton.setOnClickListener(this);
        // activity must already be set, which onCreateView does before calling this method.
        sensorManager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        ambientTempSensor = sensorManager.getDefaultSensor(Sensor.TYPE_AMBIENT_TEMPERATURE);

        long listTime = Hawk.get("KEY_COOL_CLEAN_LIST_TIME", 0L);
        long timeDiff = System.currentTimeMillis() - listTime;
        // The battery reading is scaled by 1/10, so 365 becomes 36.5. It is kept as the baseline
        // for the drop computed in showFinishedState.
        startTemp = BatteryUtils.getTemperature(activity) / 10.0d;

        startCooling();
    }

    public static WifiCoolFragment newInstance() {
        return new WifiCoolFragment();
    }

    private void loadAd() {
        if (adContainer == null) {
            return;
        }
        // With the flag on, the container is hidden but keeps its layout space, and no ad is
        // requested.
        if (AppApplication.isFlagEnabled) {
            adContainer.setVisibility(View.INVISIBLE);
            return;
        }
        if (adLoader == null) {
            // The presenter is created on first use and reused by later calls.
            adLoader = new FeedAdPresenter(activity, AdCodeIdUtils.getRewardAdCodeFallback(), 1);
        }
        adLoader.showFeedAd(adContainer, activity, "手机降温");
    }

    private void startCooling() {
        startCoolAnimation();
        scheduleNavigation();
        loadAd();
    }

    private boolean isActivityGone() {
        // Guards UI work that runs from delayed posts, dialog callbacks or events, when the host
        // may be finishing, destroyed or detached.
        return activity == null || activity.isFinishing() || activity.isDestroyed() || !isAdded() || isDetached();
    }

    private void showFinishedState() {
        if (isActivityGone()) {
            return;
        }
        if (coolLayout != null) {
            coolLayout.setVisibility(View.GONE);
        }
        if (finishLayout != null) {
            finishLayout.setVisibility(View.VISIBLE);
        }
        finished = true;
        if (tempView != null) {
            double temp = BatteryUtils.getTemperature(activity) / 10.0d;
            // The drop is clamped at zero, so a warmer second reading takes the zero branch below.
            // For example, a start of 38.0 and a current 36.5 give 1.5.
            tempReduced = Math.max(0, startTemp - temp);
            CharSequence tempHtml = Html.fromHtml(getString(R.string.wifi_cool_temp, formatTemp(temp)));
            tempView.setText(tempHtml);
        }
        if (tipsView != null) {
            if (tempReduced == 0.0) {
                tipsView.setText("完成降温");
            } else {
                tipsView.setText(Html.fromHtml(getString(R.string.wifi_cool_down, formatTemp(tempReduced))));
            }
        }
        EventBus.getDefault().post(new EventTipsFinish());
    }

    private void navigateAfterCooling() {
        if (isActivityGone()) {
            return;
        }
        // With index 1 and either the flag set or daily task 33 done, the video is shown directly.
        // Otherwise a reward dialog is shown, and its onDone shows the video.
        int index = Hawk.get("KEY_TO_MAIN_ACTIVITY", 1);
        if (index == 1 && AppApplication.isFlagEnabled) {
            showFullScreenVideo();
        } else if (index == 1 && DailyTaskRecords.isDoneToday(33)) {
            showFullScreenVideo();
        } else {
            RewardTipsDialog dialog = RewardTipsDialog.newInstance();
            dialog.setCallback(new ActionCallback() {
                @Override
                public void onDone() {
                    WifiCoolFragment.this.showFullScreenVideo();
                }
            });
            dialog.showWithType(getChildFragmentManager(), "showTipsDialog", 4);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (isActivityGone()) {
            return;
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.back_iv && activity != null) {
            activity.onBackPressed();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onContinueEvent(CloseFullScreenVideoEvent event) {
        // Only the close of the video at position 1037, the one showFullScreenVideo requests, ends
        // cooling. Main-thread delivery lets the views be updated directly.
        if (event != null && event.getPosition() == 1037) {
            showFinishedState();
            showInterstitialAd();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AnalyticsHelper.getInstance().trackEventWithUserType(AppApplication.getContext(), "count_sjjw");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        activity = getActivity();
        // EventBus rejects a second registration of the same subscriber, so this check lets
        // onCreateView run again while the earlier registration from this instance remains.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        View view = inflater.inflate(R.layout.activity_wifi_cool, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // sensorManager is only assigned in initViews, so this method and onResume rely on the
        // view having been created.
        sensorManager.unregisterListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        sensorManager.registerListener(this, ambientTempSensor, SensorManager.SENSOR_DELAY_NORMAL);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("android:support:fragments", null);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // For an ambient temperature sensor, values[0] is degrees Celsius; it is only logged and
        // never shown.
        LogUtil.logDebug("WiFiCoolFragment", "onSensorChanged ambient_temperature=" + event.values[0]);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void initImmersionBar() {
        // Sets white status and navigation bars with non-dark icons and text, and pads the content
        // so it fits below the system bars.
        ImmersionBar with = ImmersionBar.with(this);
        with.statusBarDarkFont(false);
        with.navigationBarDarkIcon(false);
        with.fitsSystemWindows(true);
        with.statusBarColor("#ffffff");
        with.navigationBarColor("#ffffff");
        with.init();
    }

    /**
     * Becomes true once the finished layout has been shown and never resets.
     */
    public boolean isFinished() {
        return finished;
    }

    @Override
    public void lazyLoad() {
        super.lazyLoad();
    }
}
