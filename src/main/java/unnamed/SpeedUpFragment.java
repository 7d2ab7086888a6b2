/*
 * Shows a staged speed-up screen: an animation plays while three list rows turn from loading to
 * done after random delays, then a finish panel shows a random percentage. onCreateView binds the
 * views and starts a run at once, and the start button reruns it. Each stage posts the next
 * through MainThreadPoster, so startSpeedUp, runStepTwo, runStepThree and onSpeedUpFinished fire
 * in that order. Every stage first checks isUnavailable, because a delayed task can fire after the
 * fragment is gone. The stages share speedUpItems, the adapter and one rotation animation.
 */
package unnamed;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.gyf.immersionbar.ImmersionBar;
import com.garrilix.AppApplication;
import com.garrilix.base.BaseFragment;
import com.garrilix.base.XLinearLayoutManager;
import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.RefreshNetTimeEvent;
import com.garrilix.wifi.bean.SpeedUpBean;
import com.garrilix.wifi.utils.AnalyticsHelper;
import com.garrilix.wifi.utils.AppUtils;
import com.garrilix.wifi.utils.LogUtil;
import com.garrilix.wifi.utils.NetworkUtils;
import com.garrilix.wifi.utils.WifiUtils;

import java.util.ArrayList;
import java.util.List;

public class SpeedUpFragment extends BaseFragment implements View.OnClickListener {

    private TextView startTv;
    private TextView percentTv;
    private View finishLay;
    private LottieAnimationView speedUpLav;
    private View scanLay;
    private RecyclerView recyclerView;
    private Activity activity;
    /**
     * Rebuilt by initSpeedUpItems on each run. The posted stages read this field when they fire
     * and clear items 0, 1 and 2 in turn.
     */
    private List<SpeedUpBean> speedUpItems;
    /**
     * Built once and attached to every loading row, so all spinners share one rotation.
     */
    private RotateAnimation rotateAnimation;
    private TextView netNameTv;
    /**
     * Created by the first refreshList and reused afterwards with new data.
     */
    private BaseRecyclerAdapter<SpeedUpBean> adapter;
    private TextView netNameEndTv;

    /**
     * The result runs from min to max minus one, because Math.random stays below 1 and the cast
     * truncates: randomBetween(20, 31) yields 20 to 30.
     */
    private int randomBetween(int min, int max) {
        return min + (int) (Math.random() * (max - min));
    }

    /**
     * True when the host activity is missing, finishing or destroyed, or the fragment is not
     * attached; callers then return without touching views.
     */
    private boolean isUnavailable() {
        return activity == null || activity.isFinishing() || activity.isDestroyed() || !isAdded() || isDetached();
    }

    /**
     * All three rows start out loading, and the delayed stages clear them one at a time.
     */
    private void initSpeedUpItems() {
        speedUpItems = new ArrayList<>();
        speedUpItems.add(new SpeedUpBean("清理加速", "清理闲置内存", true));
        speedUpItems.add(new SpeedUpBean("信号优化", "防止信号频段干扰", true));
        speedUpItems.add(new SpeedUpBean("进入智能加速频道", "优化网络节点", true));
        // Only the first run builds the spinner animation; later runs reuse it.
        if (rotateAnimation == null) {
            rotateAnimation = new RotateAnimation(0, 360,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            LinearInterpolator lin = new LinearInterpolator();
            rotateAnimation.setInterpolator(lin);
            rotateAnimation.setDuration(800);//设置动画持续周期
            rotateAnimation.setRepeatCount(-1);//设置重复次数
            rotateAnimation.setFillAfter(true);//动画执行完后是否停留在执行完的状态
            rotateAnimation.setStartOffset(10);//执行前的等待时间
        }
    }

    /**
     * Each call sets the asset folder and file again, then plays, so a rerun shows the animation
     * again.
     */
    private void startLottieAnimation() {
        if (speedUpLav != null) {
            speedUpLav.setVisibility(View.VISIBLE);
            speedUpLav.useHardwareAcceleration(true);
            speedUpLav.setImageAssetsFolder("speed_up_tool");
            speedUpLav.setAnimation("speed_up_tool.json");
            speedUpLav.playAnimation();
        }
    }

    /**
     * Builds the label for both name views. It is empty with no network, the SSID on Wi-Fi, and
     * otherwise a carrier label from the operator code followed by a network suffix.
     */
    private void updateNetworkName() {
        if (isUnavailable()) {
            return;
        }
        NetworkUtils.NetworkType netWorkState = NetworkUtils.getNetworkType();
        String netName = "";
        if (netWorkState != NetworkUtils.NetworkType.NETWORK_NO) {
            if (netWorkState == NetworkUtils.NetworkType.NETWORK_WIFI) {
                netName = WifiUtils.getSsid();
            } else {
                String netType = AppUtils.getOperator(activity);
                LogUtil.logError("SpeedManager", "netType = " + netType);
                // Three fixed groups of operator code strings each select one carrier label. A
                // code in none of them leaves the label empty, so only the suffix shows.
                if ("46000".equals(netType) || "46002".equals(netType) || "46007".equals(netType) || "46004".equals(netType)) {
                    netName = "中国移动";
                } else if ("46001".equals(netType) || "46006".equals(netType) || "46009".equals(netType)) {
                    netName = "中国联通";
                } else if ("46003".equals(netType) || "46011".equals(netType) || "46005".equals(netType)) {
                    netName = "中国电信";
                }
                // The network type is read again to pick the suffix; any type other than 5G or 4G
                // gets the generic one.
                if (NetworkUtils.getNetworkType() == NetworkUtils.NetworkType.NETWORK_5G) {
                    netName = netName + "5G网络";
                } else if (NetworkUtils.getNetworkType() == NetworkUtils.NetworkType.NETWORK_4G) {
                    netName = netName + "4G网络";
                } else {
                    netName = netName + "网络";
                }
            }
        }
        if (netNameTv != null) {
            netNameTv.setText(netName);
        }
        if (netNameEndTv != null) {
            netNameEndTv.setText(netName);
        }
    }

    /**
     * The first call builds the adapter and binds it. Later calls hand it the current speedUpItems
     * and rebind only if the RecyclerView holds a different adapter.
     */
    private void refreshList() {
        if (adapter == null) {
            adapter = new BaseRecyclerAdapter<SpeedUpBean>(activity, R.layout.item_wifi_speed_up, speedUpItems) {
                @Override
                public void convert(final ViewHolder holder, final SpeedUpBean item, int position) {
                    final TextView titleTv = (TextView) holder.findView(R.id.titleTv);
                    final TextView desTv = (TextView) holder.findView(R.id.desTv);
                    final ImageView animationIv = (ImageView) holder.findView(R.id.animationIv);
                    titleTv.setText(item.getTitle());
                    desTv.setText(item.getDes());
                    // A finished row stops its spinner and shows the finished image. A loading row
                    // shows the loading image with the shared rotation attached.
                    if (!item.isLoading()) {
                        animationIv.clearAnimation();
                        animationIv.setImageResource(R.mipmap.wifi_safe_gou);
                    } else {
                        animationIv.setImageResource(R.mipmap.wifi_safe_loading);
                        animationIv.setVisibility(View.VISIBLE);
                        animationIv.setAnimation(rotateAnimation);
                    }
                }
            };
            recyclerView.setAdapter(adapter);
        } else {
            adapter.setData(speedUpItems);
            if (recyclerView.getAdapter() != adapter) {
                recyclerView.setAdapter(adapter);
            }
        }
    }

    /**
     * Resets the label, rows and list, then schedules the first row to finish after 2200 to 3199
     * ms. That task then starts runStepTwo.
     */
    private void startSpeedUp() {
        if (isUnavailable()) {
            return;
        }
        updateNetworkName();
        initSpeedUpItems();
        refreshList();
        MainThreadPoster.postDelayed(new BaseRunnable() {
            @Override
            public void run() {
                if (isUnavailable()) {
                    return;
                }
                if (speedUpItems != null && !speedUpItems.isEmpty()) {
                    speedUpItems.get(0).setLoading(false);
                }
                refreshList();
                runStepTwo();
            }
        }, randomBetween(2200, 3200));
    }

    /**
     * Fires only after step two has cleared the second row. It clears the third row after 4500 to
     * 5199 ms, then shows the result.
     */
    private void runStepThree() {
        if (isUnavailable()) {
            return;
        }
        MainThreadPoster.postDelayed(new BaseRunnable() {
            @Override
            public void run() {
                if (isUnavailable()) {
                    return;
                }
                if (speedUpItems != null && speedUpItems.size() > 2) {
                    speedUpItems.get(2).setLoading(false);
                }
                refreshList();
                onSpeedUpFinished();
            }
        }, randomBetween(4500, 5200));
    }

    /**
     * Clears the second row after 2200 to 3199 ms and chains to runStepThree. A full run therefore
     * takes between 2200+2200+4500 = 8900 ms and 3199+3199+5199 = 11597 ms.
     */
    private void runStepTwo() {
        if (isUnavailable()) {
            return;
        }
        MainThreadPoster.postDelayed(new BaseRunnable() {
            @Override
            public void run() {
                if (isUnavailable()) {
                    return;
                }
                if (speedUpItems != null && speedUpItems.size() > 1) {
                    speedUpItems.get(1).setLoading(false);
                }
                refreshList();
                runStepThree();
            }
        }, randomBetween(2200, 3200));
    }

    /**
     * All views must be found before startSpeedUp runs, because it writes to the name views and
     * the list right away.
     */
    private void initViews(View rootView) {
        ImageView backIv = (ImageView) rootView.findViewById(R.id.back_iv);
        speedUpLav = (LottieAnimationView) rootView.findViewById(R.id.speedUpLav);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        View taskLay = rootView.findViewById(R.id.taskLay);
        finishLay = rootView.findViewById(R.id.finishLay);
        percentTv = (TextView) rootView.findViewById(R.id.speedUpPercentTv);
        scanLay = rootView.findViewById(R.id.scanLay);
        startTv = (TextView) rootView.findViewById(R.id.speedUpStartTv);
        netNameTv = (TextView) rootView.findViewById(R.id.netNameTv);
        netNameEndTv = (TextView) rootView.findViewById(R.id.netNameEndTv);
        startTv.setOnClickListener(this);
        backIv.setOnClickListener(this);
        recyclerView.setLayoutManager(new XLinearLayoutManager(activity));
        startLottieAnimation();
        startSpeedUp();
    }

    /**
     * Hides the animation and scan area, then shows the finish panel with a random 20 to 30
     * formatted into speed_up_finish as HTML. It also posts a RefreshNetTimeEvent on the default
     * EventBus.
     */
    private void onSpeedUpFinished() {
        if (isUnavailable()) {
            return;
        }
        if (speedUpLav != null) {
            speedUpLav.cancelAnimation();
            speedUpLav.setVisibility(View.GONE);
        }
        if (scanLay != null) {
            scanLay.setVisibility(View.GONE);
        }
        if (percentTv != null && finishLay != null) {
            finishLay.setVisibility(View.VISIBLE);
            percentTv.setText(Html.fromHtml(getString(R.string.speed_up_finish, randomBetween(20, 31))));
        }
        org.greenrobot.eventbus.EventBus.getDefault().post(new RefreshNetTimeEvent());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_iv:
                if (activity != null) {
                    activity.onBackPressed();
                }
                break;
            case R.id.speedUpStartTv:
                // Hides the finish panel and restores the animation and scan area, so the rerun
                // looks like the first one.
                if (finishLay != null) {
                    finishLay.setVisibility(View.GONE);
                }
                startLottieAnimation();
                if (scanLay != null) {
                    scanLay.setVisibility(View.VISIBLE);
                }
                startSpeedUp();
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Records the count_yjjs analytics event once each time the fragment is created.
        AnalyticsHelper.getInstance().trackEventWithUserType(AppApplication.getContext(), "count_yjjs");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Stored before initViews, because isUnavailable, the adapter and the layout manager all
        // use this field.
        activity = getActivity();
        View rootView = inflater.inflate(R.layout.activity_wifi_speed_up_tool, container, false);
        initViews(rootView);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void initStatusBar() {
        // Gives white status and navigation bars with light icons and fits the content inside the
        // system bars.
        ImmersionBar mImmersionBar = ImmersionBar.with(this);
        mImmersionBar.statusBarDarkFont(false);
        mImmersionBar.navigationBarDarkIcon(false);
        mImmersionBar.fitsSystemWindows(true);
        mImmersionBar.statusBarColor("#ffffff");
        mImmersionBar.navigationBarColor("#ffffff");
        mImmersionBar.init();
    }

    @Override
    public void onVisible() {
        super.onVisible();
    }
}
