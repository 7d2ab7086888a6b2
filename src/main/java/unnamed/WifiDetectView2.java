/*
 * Builds and drives a staged WiFi check screen for a host activity, reporting progress through a
 * WifiDetectDelegate and a DetectConfig. initView inflates one of two layouts depending on whether
 * WiFi is connected. Only the connected layout starts the staged run. All delayed steps go through
 * one main-looper handler: the signal item is added and later passed to showDetectResult.
 * showEngineResult leads on to a network phase that may insert a banner, then a final item whose
 * bean goes to bindBean. The progress ring moves 0→50→60→100 across these phases, and the list
 * shows the newest item at index 0.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garrilix.AppApplication;
import com.garrilix.base.XLinearLayoutManager;
import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.BannerAdInfo;
import com.garrilix.wifi.bean.EventTipsFinish;
import com.garrilix.wifi.bean.GoldEvent;
import com.garrilix.wifi.bean.WifiDetectBean;
import com.garrilix.wifi.utils.LogUtil;
import com.garrilix.wifi.utils.SpUtils;
import com.garrilix.wifi.utils.WifiUtils;
import com.garrilix.wifi.view.BannerAdView;
import com.garrilix.wifi.view.CircleProgress;
import com.garrilix.wifi.web.WebViewActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;
import org.greenrobot.eventbus.EventBus;

public class WifiDetectView2 implements View.OnClickListener, BannerAdListener {

    private MultiTypeAdapter adapter;
    private TextView signalTv;
    private RecyclerView recyclerView;
    private RelativeLayout rootView;
    private Activity activity;
    private View completeIcon;
    private View completeTv;
    private CircleProgress progress;
    private ImageView backIv;
    private WifiDetectDelegate listener;
    private DetectConfig finishListener;
    private String TAG = "WifiDetectView";
    private RelativeLayout topLayout;
    private String[] titles = {"检测情况", "WiFi检测"};
    private String[] moduleNames = {"无线模块", "信号模块", "网络模块"};
    private String[] detectItems = {"检测WiFi链接引擎", "检测网络多线程", "检测WiFi内存", "检测WiFi网络选择"};
    /**
     * Random wait in ms, between 4200 and 6199, before the signal item goes to the delegate.
     */
    private int progressDuration;
    /**
     * Random length in ms, between 3200 and 5200, of the final progress animation and of the wait
     * before bindBean.
     */
    private int signalDuration;
    private BannerAdView bannerAdView;
    /**
     * First banner from the page ad load. The network phase inserts it into the list when it is
     * present.
     */
    private BannerAdInfo bannerInfo;
    /**
     * Shared by every delayed step, so stopAnimation can drop all pending steps with one call.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Newest first. addItem inserts at index 0, and the adapter is handed this same list.
     */
    private List<Object> items = new ArrayList<>();

    public WifiDetectView2(Activity activity, WifiDetectDelegate listener, DetectConfig finish) {
        this.activity = activity;
        this.listener = listener;
        this.finishListener = finish;
    }

    private void initViews() {
        topLayout = rootView.findViewById(R.id.topLay);
        backIv = rootView.findViewById(R.id.back_iv);
        TextView titleTv = rootView.findViewById(R.id.titleTv);
        progress = rootView.findViewById(R.id.animationIv);
        completeIcon = rootView.findViewById(R.id.completeIv);
        completeTv = rootView.findViewById(R.id.completeTv);
        signalTv = rootView.findViewById(R.id.wifi_signal_tv);
        recyclerView = rootView.findViewById(R.id.recyclerView);

        backIv.setOnClickListener(this);
        String wifiName = WifiUtils.getWifiName();
        titleTv.setText(wifiName);

        recyclerView.setLayoutManager(new XLinearLayoutManager(activity));
        // The 800 ms add duration applies to items inserted through notifyItemInserted in addItem.
        RecyclerView.ItemAnimator animator = new DetectItemAnimator();
        animator.setAddDuration(800L);
        recyclerView.setItemAnimator(animator);
        initAdapter();

        progressDuration = randomBetween(4200, 6200);
        signalDuration = randomBetween(3200, 5200);
        // The ring animation is 300 ms longer than progressDuration to cover the 300 ms delay
        // before the signal step. It therefore reaches 50 as the delegate callback fires: with
        // 5000, the item is added at 300 ms and the callback runs at 5300 ms.
        progress.animateProgress(0, 50, progressDuration + 300);
        handler.postDelayed(new BaseRunnable() {
            @Override
            public void run() {
                startSignalDetect();
            }
        }, 300L);

    }

    private void initAdapter() {
        adapter = new MultiTypeAdapter();
        adapter.register(WifiDetectBean.class, new WifiDetectAdapter());
        adapter.register(BannerAdInfo.class, new TaskBannerViewBinder());
        recyclerView.setAdapter(adapter);
    }

    /**
     * Skipped when the global flag is set, in which case onBannerLoaded is never reached through
     * this path.
     */
    private void requestConfig() {
        if (AppApplication.isFlagEnabled) return;
        PageAdModel adModel = new PageAdModel(this);
        adModel.loadPageAds(SpUtils.get("sid", activity), "8");
    }

    /**
     * Uses notifyItemInserted(0) rather than a full refresh so the item animator can run. It then
     * scrolls to the top, where the new item sits.
     */
    private void addItem(Object bean) {
        items.add(0, bean);
        if (adapter != null) {
            adapter.setItems(items);
            adapter.notifyItemInserted(0);
        }
        if (recyclerView != null) {
            recyclerView.scrollToPosition(0);
        }
    }

    private void startSignalDetect() {
        if (signalTv != null) {
            signalTv.setText("信号检测中");
        }
        WifiDetectBean bean = new WifiDetectBean();
        bean.setItemType(0);
        bean.setItemStatus(0);
        bean.setItemText("");
        bean.setTitle(titles[1]);
        addItem(bean);

        // The bean is handed to the delegate after progressDuration. The delegate is expected to
        // fill it, for example through showEngineResult or showSignalResult.
        handler.postDelayed(new BaseRunnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.showDetectResult(bean);
                }
            }
        }, progressDuration);
    }

    /**
     * Moves the ring from 50 to 60 over 500 ms. The next phase is posted with the same 500 ms
     * delay, so it starts as this step ends.
     */
    private void startNetworkPhase() {
        progress.animateProgress(50, 60, 500L);
        if (!AppApplication.isFlagEnabled) {
            if (bannerInfo != null) {
                addItem(bannerInfo);
            }
        }
        handler.postDelayed(new BaseRunnable() {
            @Override
            public void run() {
                startFinalPhase();
            }
        }, 500L);
    }

    private void startFinalPhase() {
        WifiDetectBean bean = new WifiDetectBean();
        bean.setItemType(0);
        bean.setItemStatus(0);
        bean.setItemText("");
        bean.setTitle(titles[0]);
        addItem(bean);
        // Starts the 60→100 animation with the same duration as the delay before bindBean, so the
        // callback arrives when the ring is full.
        progress.animateProgress(60, 100, signalDuration);

        handler.postDelayed(new BaseRunnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.bindBean(bean);
                }
            }
        }, signalDuration);
    }

    /**
     * Math.random() is below 1, so the result lies from start up to end - 1. For 3200 and 5200
     * that is 3200 to 5199.
     */
    private int randomBetween(int start, int end) {
        return start + (int) (Math.random() * (end - start));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back_iv) {
            if (activity != null) {
                activity.finish();
            }
        }
    }

    /**
     * The bean is changed in place, so only notifyDataSetChanged redraws it. The scroll waits 300
     * ms, after which the DetectConfig is called with false.
     */
    public void showSignalResult(WifiDetectBean resultBean) {
        resultBean.setItems(Arrays.asList(moduleNames));
        resultBean.setEnd(true);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        handler.postDelayed(new BaseRunnable() {
            @Override
            public void run() {
                if (recyclerView != null) {
                    recyclerView.scrollToPosition(0);
                }
            }
        }, 300L);
        if (finishListener != null) {
            finishListener.startDetect(false);
        }
    }

    /**
     * Requires the connected layout to be built first, since progress is used without a null
     * check. It replays the same first phase with the existing progressDuration.
     */
    public void restartDetect() {
        progress.animateProgress(0, 50, progressDuration + 300);
        handler.postDelayed(new BaseRunnable() {
            @Override
            public void run() {
                startSignalDetect();
            }
        }, 300L);
    }

    /**
     * Hides the ring and shows the completion views, then posts EventTipsFinish on EventBus.
     */
    public void showComplete() {
        if (progress != null) {
            progress.clearAnimation();
            progress.setVisibility(View.GONE);
        }
        if (completeTv != null) {
            completeTv.setVisibility(View.VISIBLE);
        }
        if (completeIcon != null) {
            completeIcon.setVisibility(View.VISIBLE);
        }
        if (signalTv != null) {
            signalTv.setText("已完成您的信号检测至100%");
        }
        EventBus.getDefault().post(new EventTipsFinish());
    }

    /**
     * Fills the bean with the fixed engine item list and redraws. After 300 ms the network phase
     * starts, which continues the chain toward bindBean.
     */
    public void showEngineResult(WifiDetectBean detectBean) {
        detectBean.setItems(Arrays.asList(detectItems));
        detectBean.setEnd(true);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        if (recyclerView != null) {
            recyclerView.scrollToPosition(0);
        }
        handler.postDelayed(new BaseRunnable() {
            @Override
            public void run() {
                startNetworkPhase();
            }
        }, 300L);
    }

    /**
     * Without WiFi, only the fallback layout and its banner view are set up, and no detection
     * steps are scheduled. With WiFi, bannerAdView stays null and any loaded banner appears only
     * as a list item.
     */
    public void initView(Bundle savedInstanceState) {
        if (activity == null) return;
        boolean wifiConnected = WifiUtils.isWifiConnected(activity);
        if (wifiConnected) {
            rootView = (RelativeLayout) LayoutInflater.from(activity).inflate(R.layout.wifi_signal_view, null);
            requestConfig();
            initViews();
        } else {
            rootView = (RelativeLayout) LayoutInflater.from(activity).inflate(R.layout.wifi_detect_no_wifi_view, null);
            View backIv = rootView.findViewById(R.id.back_iv);
            backIv.setOnClickListener(this);
            TextView titleTv = rootView.findViewById(R.id.titleTv);
            titleTv.setText("WiFi信号检测");
            TextView tipsTv = rootView.findViewById(R.id.textTv);
            tipsTv.setText("您当前未连接WiFi\n无法为您提供信号检测");
            bannerAdView = rootView.findViewById(R.id.bannerAdView);
            requestConfig();
        }
    }

    @Override
    public void onLoadFailed(int errCode, String errMsg) {
        LogUtil.logError(TAG, "errCode = " + errCode + " errMsg = " + errMsg);
    }

    /**
     * Null until initView has run with a non-null activity.
     */
    public View getView() {
        return rootView;
    }

    /**
     * Passing null removes every pending callback and message on this handler, which stops the
     * phase chain wherever it is.
     */
    public void stopAnimation() {
        handler.removeCallbacksAndMessages(null);
        if (progress != null) {
            progress.clearAnimation();
        }
    }

    /**
     * Only the first banner is kept. A null or empty result hides the fallback banner view when it
     * exists.
     */
    @Override
    public void onBannerLoaded(List<BannerAdInfo> infoList) {
        if (infoList != null && !infoList.isEmpty()) {
            bannerInfo = infoList.get(0);
            if (bannerAdView != null) {
                bannerAdView.setVisibility(View.VISIBLE);
                bannerAdView.setBannerAdInfo(bannerInfo);
                bannerAdView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The click reads bannerInfo when the view is tapped, so a later load that
                        // replaces it changes the page that opens.
                        Intent intent = new Intent(activity, WebViewActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("Url", bannerInfo.getUrl());
                        bundle.putString("Title", bannerInfo.getTitle());
                        bundle.putString("Task", "H5AD");
                        bundle.putInt("ViewTime", bannerInfo.getViewTime());
                        bundle.putBoolean("HasGot", bannerInfo.isHasGot());
                        bundle.putInt("position", GoldEvent.POSITION_WITH_DRAW);
                        intent.putExtras(bundle);
                        activity.startActivity(intent);
                    }
                });
            }
        } else {
            if (bannerAdView != null) {
                bannerAdView.setVisibility(View.GONE);
            }
        }
    }
}
