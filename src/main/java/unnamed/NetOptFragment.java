/*
 * Fragment that shows the current connection (none, WiFi with its SSID, or mobile with carrier and
 * generation) plus three numbers kept as static fields on MainFlowTopItemViewBinder. onCreateView
 * caches the activity, registers with EventBus and calls bindViews, which creates a
 * NetworkChangeHelper that reports back through onProgress. onLazyLoad fills both the numbers and
 * the status. onProgress types 1 and 3 refresh the status again after 1500 ms, and each
 * RefreshNetTimeEvent lowers the static numbers. onDestroy releases the helper and the EventBus
 * subscription.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.garrilix.base.BaseFragment;
import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.RefreshNetTimeEvent;
import com.garrilix.wifi.main.activity.InnerSplashActivity;
import com.garrilix.wifi.main.view.binder.MainFlowTopItemViewBinder;
import com.garrilix.wifi.utils.AppUtils;
import com.garrilix.wifi.utils.LogUtil;
import com.garrilix.wifi.utils.NetworkChangeHelper;
import com.garrilix.wifi.utils.NetworkUtils;
import com.garrilix.wifi.utils.SpUtils;
import com.garrilix.wifi.utils.WifiUtils;
import com.garrilix.wifi.web.WebViewActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NetOptFragment extends BaseFragment implements View.OnClickListener, ProgressCallback {
    /**
     * Cached in onCreateView; it is used for the helper, the operator lookup, starting activities
     * and the transition animation.
     */
    private Activity activity;

    private NetworkChangeHelper speedMonitor;

    private ImageView netStatusIcon;
    private TextView netNameText;
    private TextView netConnText;
    private TextView netTimeText;
    private TextView netOptText;
    private TextView netStaText;

    /**
     * Stores the display views in fields; the two clickable views stay local because only their
     * click listener is needed.
     */
    private void bindViews(View view) {
        ImageView freeLL = view.findViewById(R.id.freeLLIv);
        netStatusIcon = view.findViewById(R.id.netStatusIv);
        netNameText = view.findViewById(R.id.netNameTv);
        netConnText = view.findViewById(R.id.netConnTv);
        netTimeText = view.findViewById(R.id.netTimeTv);
        netOptText = view.findViewById(R.id.netOptTv);
        netStaText = view.findViewById(R.id.netStaTv);
        TextView speedUpLL = view.findViewById(R.id.speedUpTv);

        freeLL.setOnClickListener(this);
        speedUpLL.setOnClickListener(this);

        // activity must already be set, because onCreateView assigns it before calling bindViews.
        // An earlier helper is released here before it is replaced; the last one is released in onDestroy.
        if (speedMonitor != null) {
            speedMonitor.unregister();
        }
        speedMonitor = new NetworkChangeHelper(activity, this);
    }

    public static NetOptFragment newInstance() {
        return new NetOptFragment();
    }

    /**
     * Shows the shared static values with unit suffixes, e.g. wlDelayMs 80 becomes "80MS". Within
     * this class it runs only from onLazyLoad, so values lowered by reduceSpeedValues appear on
     * the next lazy load.
     */
    private void refreshSpeedTexts() {
        netTimeText.setText(MainFlowTopItemViewBinder.wlDelayMs + "MS");
        netOptText.setText(MainFlowTopItemViewBinder.yhDelayPercent + "%");
        netStaText.setText(MainFlowTopItemViewBinder.wdPercent + "%");
    }

    /**
     * Chooses one of three displays from the network type: no network; WiFi, with a generic label
     * when the SSID is empty or null; or any other type, which is treated as mobile.
     */
    private void refreshNetStatus() {
        NetworkUtils.NetworkType networkType = NetworkUtils.getNetworkType();
        String ssid = WifiUtils.getConnectedSsid();
        if (networkType == NetworkUtils.NetworkType.NETWORK_NO) {
            netStatusIcon.setImageResource(R.mipmap.market_icon_net_liuliang);
            netNameText.setText("网络未开启");
            netConnText.setText("连接已断开");
        } else if (networkType == NetworkUtils.NetworkType.NETWORK_WIFI) {
            netStatusIcon.setImageResource(R.mipmap.market_icon_net_wifi);
            netConnText.setText("WiFi已连接");
            if (TextUtils.isEmpty(ssid)) {
                netNameText.setText("未知WiFi网络");
            } else {
                netNameText.setText(ssid);
            }
        } else {
            // Known operator codes map to a carrier name; an unmatched or null code leaves op
            // empty, so the label may be only the generation or blank.
            String operatorCode = AppUtils.getOperatorCode(activity);
            LogUtil.logError("SpeedManager", "netType = " + operatorCode);
            String op = "";
            if ("46000".equals(operatorCode) || "46002".equals(operatorCode)
                    || "46007".equals(operatorCode) || "46004".equals(operatorCode)) {
                op = "中国移动";
            } else if ("46001".equals(operatorCode) || "46006".equals(operatorCode)
                    || "46009".equals(operatorCode)) {
                op = "中国联通";
            } else if ("46003".equals(operatorCode) || "46011".equals(operatorCode)
                    || "46005".equals(operatorCode)) {
                op = "中国电信";
            }
            // The type is queried again for each test; 5G, 4G and 3G append a suffix, and any
            // other mobile type appends nothing.
            if (NetworkUtils.getNetworkType() == NetworkUtils.NetworkType.NETWORK_5G) {
                op = op + "5G";
            } else if (NetworkUtils.getNetworkType() == NetworkUtils.NetworkType.NETWORK_4G) {
                op = op + "4G";
            } else if (NetworkUtils.getNetworkType() == NetworkUtils.NetworkType.NETWORK_3G) {
                op = op + "3G";
            }

            netStatusIcon.setImageResource(R.mipmap.market_icon_net_liuliang);
            netNameText.setText(op);
            netConnText.setText("移动网络已连接");
        }
    }

    /**
     * Lowers each shared value by a random step, but only while the value is above its threshold
     * (50 for the delay, 20 for both percentages). Example: wlDelayMs 55 with a step of 15 becomes
     * 40, and later events then leave it alone; the threshold is not a clamp, so a value can end
     * below it.
     */
    private void reduceSpeedValues() {
        int wlDelayMs = MainFlowTopItemViewBinder.wlDelayMs;
        if (wlDelayMs > 50) {
            int random = SpUtils.getRandom(10, 20);
            MainFlowTopItemViewBinder.wlDelayMs = wlDelayMs - random;
        }
        int yhDelayPercent = MainFlowTopItemViewBinder.yhDelayPercent;
        if (yhDelayPercent > 20) {
            int random = SpUtils.getRandom(5, 10);
            MainFlowTopItemViewBinder.yhDelayPercent = yhDelayPercent - random;
        }
        int wdPercent = MainFlowTopItemViewBinder.wdPercent;
        if (wdPercent > 20) {
            int random = SpUtils.getRandom(5, 15);
            MainFlowTopItemViewBinder.wdPercent = wdPercent - random;
        }
    }

    /**
     * The free-traffic icon opens WebViewActivity with Url, Title and Task extras; the speed-up
     * text opens InnerSplashActivity with position 12 and a fade transition.
     */
    @Override
    public void onClick(View v) {
        int viewId = v.getId();

        if (viewId == R.id.freeLLIv) {
            Intent intent = new Intent(activity, WebViewActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("Url", AdConfig.h5AdUrl);
            bundle.putString("Title", "免费流量");
            bundle.putString("Task", "H5AD");
            intent.putExtras(bundle);
            activity.startActivity(intent);

            return;
        }

        if (viewId == R.id.speedUpTv) {
            // 跳转网速加速
            Intent intent = new Intent(activity, InnerSplashActivity.class);
            intent.putExtra(InnerSplashActivity.positionKey, 12);
            activity.startActivity(intent);
            activity.overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_fade_out);
            return;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        activity = getActivity();

        FrameLayout view = (FrameLayout) inflater.inflate(R.layout.fragment_net_opt, container, false);

        // EventBus throws when the same subscriber registers twice, so this check keeps a
        // recreated view from failing here.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        bindViews(view);

        return view;
    }

    /**
     * Releases what onCreateView and bindViews acquired; speedMonitor is null if no view was ever
     * created.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (speedMonitor != null) {
            speedMonitor.unregister();
        }
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread. It changes only the static values, not the texts, which keep
     * their old numbers until refreshSpeedTexts runs again; a null event is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefresh(RefreshNetTimeEvent event) {
        if (event != null) {
            reduceSpeedValues();
        }
    }

    @Override
    public void setStatusBar() {
        // White status and navigation bars with light icons, with fitsSystemWindows set so the
        // content is not laid out under the bars.
        ImmersionBar with = ImmersionBar.with(this);
        with.statusBarDarkFont(false);
        with.navigationBarDarkIcon(false);
        with.fitsSystemWindows(true);
        with.statusBarColor("#ffffff");
        with.navigationBarColor("#ffffff");
        with.init();
    }

    @Override
    public void onProgress(int type) {
        // Only types 1 and 3 trigger a status refresh, posted 1500 ms later; all other types are
        // ignored.
        if (type == 1 || type == 3) {
            MainThreadPoster.postDelayed(new BaseRunnable() {
                @Override
                public void run() {
                    refreshNetStatus();
                }
            }, 1500);
        }
    }

    @Override
    public void onLazyLoad() {
        super.onLazyLoad();

        refreshSpeedTexts();
        refreshNetStatus();
    }
}
