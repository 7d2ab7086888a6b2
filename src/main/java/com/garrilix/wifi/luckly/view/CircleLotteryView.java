/*
 * Drives a prize-wheel screen: onCreate inflates the layout, wires the wheel and toggle views,
 * asks the CirclePresenter to refresh, loads page ads, and registers on the default EventBus,
 * which unregisterEvents must later undo. A wheel click or an event-driven auto draw goes through
 * requestLottery to callback.draw. The result comes back in onLotteryResult, which spins the wheel
 * to a slot picked from the result type and updates the remaining-draws text. When the spin ends,
 * onRotateEnd hands the result to the CircleLotteryCallback, signals completion, or plays a
 * full-screen video whose close event can start the next automatic draw. The shared rotating flag
 * keeps wheel clicks from starting a second draw while one is in flight.
 */
package com.garrilix.wifi.luckly.view;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garrilix.AppApplication;
import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.BannerAdInfo;
import com.garrilix.wifi.bean.CircleLotteryPageData;
import com.garrilix.wifi.bean.CircleLotteryResultData;
import com.garrilix.wifi.bean.CloseFullScreenVideoEvent;
import com.garrilix.wifi.bean.GoldEvent;
import com.garrilix.wifi.bean.HomePageRefreshEvent;
import com.garrilix.wifi.bean.LotteryContinueEvent;
import com.garrilix.wifi.bean.TaskContinueEvent;
import com.garrilix.wifi.main.activity.DispatchActivity;
import com.garrilix.wifi.main.activity.HomeActivity;
import com.garrilix.wifi.utils.LogUtil;
import com.garrilix.wifi.utils.SpUtils;
import com.garrilix.wifi.utils.TaskDispatchUtil;
import com.garrilix.wifi.utils.ToastUtils;
import com.garrilix.wifi.utils.UserUtils;
import com.garrilix.wifi.view.BannerAdView;
import com.garrilix.wifi.view.TuiAAdView;
import com.garrilix.wifi.web.WebViewActivity;
import com.orhanobut.hawk.Hawk;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.Subscribe;

import unnamed.AdCodeIdUtils;
import unnamed.BannerAdListener;
import unnamed.BaseRunnable;
import unnamed.CircleLotteryCallback;
import unnamed.CirclePresenter;
import unnamed.FeedAdPresenter;
import unnamed.FullScreenVideoPresenter;
import unnamed.MainThreadPoster;
import unnamed.PageAdModel;

/**
 * Not a View itself: it implements four listener interfaces so one object handles clicks on its
 * own views, wheel rotation, banner-ad loading and banner clicks, and getView exposes the inflated
 * root.
 */
public class CircleLotteryView implements View.OnClickListener, RotateListener, BannerAdListener, OnBannerListener {


    private View contentView;

    private Context context;

    /**
     * Treated as draws already used today: seeded from the page data's user draw count and
     * incremented on each result. The remaining count shown is drawsNum minus this, clamped at 0.
     */
    private int residueTimes;

    private int drawsNum;

    private WheelSurfView wheelView;

    private TextView residueText;

    private ImageView autoIcon;

    /**
     * Last draw result, kept because onRotateEnd runs only after the spin animation finishes and
     * must act on it then.
     */
    private CircleLotteryResultData result;

    private BannerAdView bannerAdView;

    private BannerAdInfo bannerAdInfo;

    /**
     * Set on a wheel click; cleared when a draw request is not sent, when page data arrives, when
     * the last draw is used, or 800 ms after a spin ends.
     */
    private boolean rotating;

    /**
     * Cached copy of the stored auto-draw preference, reloaded by updateAutoIcon.
     */
    private boolean autoLottery;

    /**
     * Only onHide clears this, and only for the home-tab instance; it gates automatic draws.
     */
    private boolean visible = true;

    private boolean fromHomeTab;

    private CirclePresenter callback;

    private CircleLotteryCallback lotteryCallback;

    /**
     * Image ads from page data; set only by setPageData.
     */
    private List<CircleLotteryPageData.AdBean> adList;

    private Banner banner;

    /**
     * Created lazily on the first onShow that shows the feed ad, then reused.
     */
    private FeedAdPresenter adLoader;
    private RelativeLayout rootLayout;
    private TextView ruleText;
    private TuiAAdView tuiAdView;

    public CircleLotteryView(Context context, boolean fromHomeTab, CirclePresenter callback, CircleLotteryCallback lotteryCallback) {
        new ArrayList<>();
        this.context = context;
        this.fromHomeTab = fromHomeTab;
        this.callback = callback;
        this.lotteryCallback = lotteryCallback;
    }

    private void notifyListener() {
        if (callback == null) {
            return;
        }
        callback.refresh();
    }


    // Random wheel slot for the result: even slots when type is "1"
    private int randomPosition(String type) {

        // Math.random returns a value in [0,1), so the four quarter bands cover every value and
        // the final return 1 is not reached. For example, 0.6 falls in the third band, giving 6
        // for type "1" and 5 for any other type, null included.
        double random = Math.random();
        if (random >= 0 && random < 1 / 4.0) {

            return "1".equals(type) ? 2 : 1;

        } else if (random >= 1 / 4.0 && random < 2 / 4.0) {
            return "1".equals(type) ? 4 : 3;
        } else if (random >= 2 / 4.0 && random < 3 / 4.0) {
            return "1".equals(type) ? 6 : 5;
        } else if (random >= 3 / 4.0 && random <= 1) {
            return "1".equals(type) ? 8 : 7;
        }
        return 1;
    }

    /**
     * Casts context, so the view needs an Activity context. The slot 1041 is the one
     * onContinueEvent(CloseFullScreenVideoEvent) checks, so closing this video triggers
     * tryAutoLottery.
     */
    private void showVideoAd() {
        LogUtil.logError("CircleLotteryView", "--showVideoAd--调用全屏视频");
        FullScreenVideoPresenter.getInstance((Activity) context).showFullScreenVideoAt((Activity) context, 1041);
    }

    private void loadAdContainer(View view) {
        if (view == null) return;
        FrameLayout adContainer = view.findViewById(R.id.adContainer);
        if (adContainer == null) {
            return;
        }
        // INVISIBLE rather than GONE keeps the container's space in the layout while no ad is
        // shown.
        if (AppApplication.isFlagEnabled) {
            adContainer.setVisibility(View.INVISIBLE);
        } else {
            adContainer.setVisibility(View.VISIBLE);
            if (adLoader == null) {
                adLoader = new FeedAdPresenter((Activity) context, AdCodeIdUtils.getRewardAdCodeDefault());
            }
            // Runs on every onShow, so the feed ad is requested again each time the view is shown,
            // through the same presenter.
            adLoader.showFeedAd(adContainer, (Activity) context, "大转盘界面");
        }
    }

    private void requestLottery() {
        // Clearing rotating on this early exit lets the next tap retry. Otherwise the flag stays
        // set until the result or the end of the spin clears it.
        if (callback == null || !UserUtils.isLogin()) {
            rotating = false;
            return;
        }
        callback.draw();
    }

    private void refreshTuiAd() {
        if (tuiAdView != null) {
            tuiAdView.loadAd(AdCodeIdUtils.CONFIG_ID_B + "");
        }
    }

    /**
     * Must run after contentView is inflated. The back row is hidden on the home tab, and the last
     * step syncs the toggle icon with the stored preference.
     */
    private void initViews() {
        wheelView = contentView.findViewById(R.id.wheelSurfView);
        autoIcon = contentView.findViewById(R.id.choose_auto);
        autoIcon.setOnClickListener(this);
        residueText = contentView.findViewById(R.id.residue_times);
        bannerAdView = contentView.findViewById(R.id.bannerAdView);

        LinearLayout backView = contentView.findViewById(R.id.back);
        ruleText = contentView.findViewById(R.id.circleRuleTv);
        tuiAdView = contentView.findViewById(R.id.TMAw1);

        backView.setOnClickListener(this);

        if (fromHomeTab) {
            backView.setVisibility(View.GONE);
        }
        wheelView.setRotateListener(this);
        updateAutoIcon();
    }

    private void updateAutoIcon() {
        // The TRUE default means automatic draws are on until the user turns them off.
        autoLottery = Hawk.get("KEY_AUTO_LOTTERY", Boolean.TRUE);
        if (autoLottery) {
            autoIcon.setImageResource(R.mipmap.luck_red_icon_select);
        } else {
            autoIcon.setImageResource(R.mipmap.luck_red_icon_unselect);
        }
    }


    @Override
    public void OnBannerClick(int position) {
        // Links recognised as virtual tasks open the dispatch screen with the task name. Any other
        // link opens the web view with an empty title and the "H5" task tag.
        if (position < 0 || position >= adList.size()) {
            return;
        }
        LogUtil.logDebug("OnBannerClick", "position = " + position);
        if (context == null) {
            return;
        }
        String link = adList.get(position).getLink();
        if (TaskDispatchUtil.isVirtualTask(link)) {
            String task = TaskDispatchUtil.getTaskName(link);
            DispatchActivity.startDispatch(context, task, "");
        } else {
            Intent itt1 = new Intent(context, WebViewActivity.class);
            Bundle b1 = new Bundle();
            b1.putString("Url", link);
            b1.putString("Title", "");
            b1.putString("Task", "H5");
            itt1.putExtras(b1);
            context.startActivity(itt1);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.choose_auto) {
            // Writes the inverse of the cached value, then re-reads it, so the field and the icon
            // both follow what was stored.
            Hawk.put("KEY_AUTO_LOTTERY", !autoLottery);
            updateAutoIcon();
        } else if (id == R.id.back) {
            // Starts HomeActivity with a fade transition and finishes the current activity, only
            // when the context is an Activity.
            if (context != null && context instanceof Activity) {

                Intent intent = new Intent(context, HomeActivity.class);
                context.startActivity(intent);
                ((Activity) context).overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_fade_out);
                ((Activity) context).finish();

            }
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onContinueEvent(CloseFullScreenVideoEvent event) {
        if (event == null) return;
        // Only the close of the video that showVideoAd starts resumes automatic drawing.
        if (event.getPosition() == 1041) {
            tryAutoLottery();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHomePageRefreshEvent(HomePageRefreshEvent event) {
        if (event == null) {
            return;
        }
        // A refresh aimed at the home lottery position re-fetches through the presenter and
        // reloads the toggle state.
        if (event.isRefresh() && HomePageRefreshEvent.POSITION_HOME_LOTTERY == event.getPosition()) {
            notifyListener();
            updateAutoIcon();
            LogUtil.logInfo("CircleLotteryView", "lottery onHomePageRefreshEvent");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLotteryContinueEvent(LotteryContinueEvent event) {
        if (event == null) {
            return;
        }
        if (event.isContinueLottery()) {
            tryAutoLottery();
            LogUtil.logInfo("CircleLotteryView", "LotteryContinueEvent");
        }
    }


    /**
     * Resets rotating, so fresh page data unblocks wheel clicks. Example: a day limit of 10 and a
     * user count of 3 shows 7, while a user count of 12 gives -2, which is clamped to 0. The rules
     * text is replaced only when non-empty, so earlier text stays otherwise.
     */
    public void setPageData(CircleLotteryPageData pageData) {
        if (pageData != null) {
            rotating = false;
            drawsNum = pageData.getDay_draws_num();
            residueTimes = pageData.getUser_draws_num();
            int rs = drawsNum - residueTimes;
            if (rs < 0) {
                rs = 0;
            }
            String rule = pageData.getRotary_table_tips();
            if (!TextUtils.isEmpty(rule)) {
                ruleText.setText(Html.fromHtml(rule));
            }
            residueText.setText(rs + "");
            adList = pageData.getImgH5Ad();
        }
    }

    public void requestPageData() {
        // Loads page ads for the session id stored under "sid" with page type "4", passing this
        // object to the model.
        String sid = SpUtils.getString("sid", context);
        PageAdModel pageAdModel = new PageAdModel(this);
        pageAdModel.loadPageAds(sid, "4");
    }

    @Override
    public void onWheelClick(ImageView view) {

        // The flag is set before the request goes out, so repeated taps while the network call is
        // pending are ignored.
        if (rotating) return;
        rotating = true;
        requestLottery();
    }


    public void onHide() {
        if (fromHomeTab) {
            visible = false;
        }
        LogUtil.logError("CircleLotteryView", "isVisible = " + visible);
    }

    public void onCreate(Bundle savedInstanceState) {

        // Without a context nothing is inflated and getView returns null. Inflation comes first
        // because initViews, getView and the ad loaders all read the layout, and event
        // registration comes last.
        if (context == null) return;
        contentView = LayoutInflater.from(context).inflate(R.layout.circle_lottery_view, null);
        rootLayout = contentView.findViewById(R.id.lottery_root);
        initViews();
        notifyListener();
        requestPageData();

        refreshTuiAd();
        EventBus.getDefault().register(this);
    }

    public void showError(String msg) {
        LogUtil.logDebug("CircleLotteryView", msg);
        if (!TextUtils.isEmpty(msg)) {
            // Messages containing these phrases are dropped silently. Every other message,
            // including an empty or null one, shows the generic failure toast.
            if (msg.contains("用尽") || msg.contains("全部完成") || msg.contains("明日再来")) {
                return;
            }
        }
        ToastUtils.showToast("获取数据失败，请再试！");
    }

    public View getView() {
        return rootLayout;
    }

    @Override
    public void onLoadFailed(int errCode, String errMsg) {
        LogUtil.logError("CircleLotteryView", "BannerAdView errCode = " + errCode + " errMsg = " + errMsg);
        // Hides the banner ad view when loading fails.
        bannerAdView.setVisibility(View.GONE);
    }


    /**
     * Entry point for event-driven draws. It needs the auto toggle on and the view visible, and it
     * does not consult rotating the way onWheelClick does.
     */
    public void tryAutoLottery() {
        LogUtil.logError("CircleLotteryView", "isAutoLottery  = " + autoLottery + " isVisible = " + visible);
        if (!autoLottery || !visible) {
            return;
        }
        requestLottery();
    }


    public void unregisterEvents() {
        // Must pair with the register call in onCreate.
        EventBus.getDefault().unregister(this);
    }

    public void stopBanner() {
        if (banner != null) {
            banner.stopAutoPlay();
        }
    }

    @Override
    public void onRotateEnd(int position, String text) {
        // Type "1" goes to onResult, type "3" to onComplete, and any other type plays the
        // full-screen video, whose close event can chain the next auto draw. Nothing is dispatched
        // without both a result and a callback.
        if (result != null && lotteryCallback != null) {
            if ("1".equals(result.getType())) {
                lotteryCallback.onResult(result);
            } else  if ("3".equals(result.getType())) {
                if(lotteryCallback != null){
                    lotteryCallback.onComplete();
                }
            } else {
                showVideoAd();
            }
        }


        // Clearing rotating 800 ms after the spin, not immediately, ignores a tap that lands right
        // as the wheel stops.
        MainThreadPoster.postDelayedImmediately(new BaseRunnable() {
            @Override
            public void run() {
                rotating = false;
            }
        }, 800L);
        LogUtil.logError("CircleLotteryView", "rotateEnd  position = " + position);

    }

    public void onLotteryResult(CircleLotteryResultData result) {

        if (result != null) {
            // Counts the draw, stores the result for onRotateEnd and spins to the chosen slot.
            // Example: drawsNum 10 and residueTimes 9 become 10, so rs is 0, rotating is cleared
            // at once and the text shows 0.
            residueTimes++;

            this.result = result;
            String type = result.getType();
            int position = randomPosition(type);
            LogUtil.logError("CircleLotteryView", "rotateBefore position = " + position + " type " + type);
            wheelView.rotateTo(position);
            int rs = drawsNum - residueTimes;
            if (rs < 0) {
                rs = 0;
            }
            if (rs <= 0) {
                rotating = false;
            }
            residueText.setText(rs + "");
        }
    }

    public void showDrawsExhausted() {

        if (context == null) {
            return;
        }
        // Skips the toast when the hosting activity is finishing or destroyed.
        if (context instanceof Activity) {
            if (((Activity) context).isFinishing() || ((Activity) context).isDestroyed()) {
                return;
            }
        }

        ToastUtils.showToast("本日抽奖次数已用尽");
    }

    public void onShow() {
        visible = true;
        LogUtil.logError("CircleLotteryView", "isVisible = " + visible);
        // Marks the view visible again and reloads the feed ad container.
        loadAdContainer(contentView);
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {

    }

    @Override
    public void onBannerLoaded(List<BannerAdInfo> bannerAdInfoList) {
        LogUtil.logError("CircleLotteryView", "BannerAdView onSuccess");
        if (bannerAdInfoList != null && !bannerAdInfoList.isEmpty()) {
            // Only the first entry is shown.
            bannerAdInfo = bannerAdInfoList.get(0);
            bannerAdView.setVisibility(View.VISIBLE);
            bannerAdView.setBannerAdInfo(bannerAdInfo);
            bannerAdView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the web view with the ad's URL, title, view time and got flag, plus a
                    // position code that depends on fromHomeTab.
                    Intent itt1 = new Intent(context, WebViewActivity.class);
                    Bundle b1 = new Bundle();
                    b1.putString("Url", bannerAdInfo.getUrl());
                    b1.putString("Title", bannerAdInfo.getTitle());
                    b1.putString("Task", "H5AD");
                    b1.putInt("ViewTime", bannerAdInfo.getViewTime());
                    b1.putInt("position", fromHomeTab ? GoldEvent.POSITION_HOME_TAB_LOTTERY : GoldEvent.POSITION_LOTTERY);
                    b1.putBoolean("HasGot", bannerAdInfo.isHasGot());
                    itt1.putExtras(b1);
                    context.startActivity(itt1);
                    if (lotteryCallback != null) {
                        // Passes the ad's task id to lotteryCallback.onError.
                        lotteryCallback.onError(bannerAdInfo.getTask_id());
                    }
                    LogUtil.logError("CircleLotteryView", "BannerAdView onSuccess bannerAdInfoList h5 ");
                    // Requests page ads again one second later.
                    MainThreadPoster.postDelayed(new BaseRunnable() {
                        @Override
                        public void run() {
                            requestPageData();
                            LogUtil.logError("CircleLotteryView", "BannerAdView onSuccess getAd ");
                        }
                    }, 1000L);
                }
            });
        } else {
            // A null or empty list hides the banner view.
            bannerAdView.setVisibility(View.GONE);
            LogUtil.logError("CircleLotteryView", "BannerAdView onSuccess bannerAdInfoList = null ");
        }
    }

    public void startBanner() {
        if (banner != null) {
            banner.startAutoPlay();
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onContinueEvent(TaskContinueEvent event) {
        if (event == null)
            return;
        // Both home-tab and standalone instances match only POSITION_LOTTERY together with type
        // 5000 here.
        if (event.getPosition() == GoldEvent.POSITION_LOTTERY && event.getType() == 5000) {
            tryAutoLottery();
        }
    }

}
