/*
 * Runs a lucky red-packet page built on a three-column grid of nine face-down cards. A shake
 * animation moves across the visible cards one at a time, and a tap flips a card while the page
 * bean still shows draws left. A finished flip calls the controller's fetchData, and the host
 * passes the outcome back through handleDrawResult. That method either plays a gift animation,
 * which may end in a full-screen video, or hands the result to the callback. The drawing flag
 * blocks a second flip until a result arrives and a delay passes, while videoAdWatched, visible
 * and the stored autoClick switch decide whether autoStartIfReady taps the next card. createView
 * must run first because it registers for events and builds the views, and onDestroy unregisters
 * and stops the shake loop.
 */
package com.garrilix.wifi.luckly.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.garrilix.AppApplication;
import com.garrilix.base.XGridLayoutManager;
import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.BannerAdInfo;
import com.garrilix.wifi.bean.CloseFullScreenVideoEvent;
import com.garrilix.wifi.bean.GoldEvent;
import com.garrilix.wifi.bean.LuckyFlopData;
import com.garrilix.wifi.bean.LuckyRedGoBean;
import com.garrilix.wifi.bean.LuckyRedPageBean;
import com.garrilix.wifi.bean.TaskContinueEvent;
import com.garrilix.wifi.main.activity.DispatchActivity;
import com.garrilix.wifi.utils.NumberUtils;
import com.garrilix.wifi.utils.LogUtil;
import com.garrilix.wifi.utils.SpUtils;
import com.garrilix.wifi.utils.ToastUtils;
import com.garrilix.wifi.utils.TaskDispatchUtil;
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
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.BaseRecyclerAdapter;
import unnamed.BaseRunnable;
import unnamed.AdCodeIdUtils;
import unnamed.FeedAdPresenter;
import unnamed.FullScreenVideoPresenter;
import unnamed.LuckyRedCallback;
import unnamed.LuckyRedController;
import unnamed.MainThreadPoster;
import unnamed.PageAdModel;
import unnamed.BannerAdListener;
import unnamed.ViewHolder;

/**
 * Serves as the click listener for the auto-toggle and back buttons, as the banner-ad listener
 * handed to PageAdModel in reportTask, and as the carousel click listener that resolves positions
 * against bannerAds.
 */
public class LuckyRedPacketView implements View.OnClickListener, BannerAdListener, OnBannerListener {

    /**
     * 日志TAG
     */
    private String logTag = "LuckyRedView";

    private Activity activity;
    /**
     * Data source: loadData is asked for page state at creation and when draws run out, and
     * fetchData is called only after a card's flip sequence ends.
     */
    private LuckyRedController listener;
    /**
     * Receives draw outcomes and banner clicks; every use is null-checked, so a null callback just
     * drops those notifications.
     */
    private LuckyRedCallback callback;
    /**
     * 私有页面属性
     */
    private RelativeLayout rootView;
    private TextView todayNumTv,autoRedTv;
    private RecyclerView recyclerView;
    private XGridLayoutManager gridLayoutManager;
    /**
     * 动画
     */
    private LottieAnimationView lotteryView;
    private FrameLayout lotteryLayout;
    private AnimatorSet animatorSet;
    /**
     * 数据
     */
    private BaseRecyclerAdapter<Integer> cardAdapter;
    /**
     * autoClick is stored in Hawk under KEY_LUCKY_RED_AUTO_CLICK and defaults to true; hideBack
     * makes initViews hide the back button instead of wiring it.
     */
    private boolean autoClick,hideBack;
    /**
     * cardImages holds the nine resource ids given to the adapter; selectedPositions collects the
     * positions flipped in the current round and is cleared when every recorded card has been
     * flipped.
     */
    private List<Integer> cardImages, selectedPositions = new ArrayList<>();
    private LuckyRedPageBean pageBean;
    /**
     * 可见性，专用于自动开启
     */
    private boolean visible = true, drawing, videoAdWatched, destroyed;
    private BannerAdView bannerAdView;
    private BannerAdInfo bannerAdInfo;
    private TuiAAdView tuiAdView;
    private Banner banner;
    /**
     * Filled from the page bean in updatePageBean; OnBannerClick indexes into it.
     */
    private List<LuckyFlopData.AdBean> bannerAds;
    //信息流广告
    private FeedAdPresenter adHelper;

    /**
     * 自动抽卡
     */
    private int currentPos, firstVisiblePos, lastVisiblePos, flipDuration;
    /**
     * Views of the completely visible cards in position order, rebuilt by each recordVisibleCards
     * call.
     */
    private List<View> cardViews;

    /**
     * Only stores references; no views exist until createView runs.
     */
    public LuckyRedPacketView(Activity activity, LuckyRedController listener, LuckyRedCallback callback, boolean hideBack) {
        this.activity = activity;
        this.listener = listener;
        this.callback = callback;
        this.hideBack = hideBack;
    }

    /**
     * Shows the overlay and plays gift_lottery.json with images from the giftlottery asset folder.
     * Earlier listeners are removed first so repeated draws do not stack end handlers. Returns
     * quietly before createView or after onDestroy has cleared lotteryView.
     */
    private void showLotteryAnimation() {
        if (lotteryLayout == null || lotteryView == null) {
            return;
        }
        lotteryLayout.setVisibility(View.VISIBLE);
        //动画
        lotteryView.useHardwareAcceleration(true);
        lotteryView.setImageAssetsFolder("giftlottery");
        lotteryView.setAnimation("gift_lottery.json");
        lotteryView.removeAllAnimatorListeners();
        lotteryView.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                //动画完，显示看视频解锁
                if (UserUtils.shouldShowVideoAd()) {
                    if (lotteryLayout != null) {
                        lotteryLayout.setVisibility(View.GONE);
                    }
                    showVideoAd();
                }
                // In both branches drawing stays true for another 1500 ms, so card taps in that
                // window are ignored.
                MainThreadPoster.postDelayedImmediately(new BaseRunnable() {
                    @Override
                    public void run() {
                        drawing = false;
                    }
                }, 1500);
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });
        lotteryView.playAnimation();

    }

    /**
     * 加载 TuiA 广告
     */
    private void loadTuiAd() {
        if (tuiAdView != null) {
            // Appending "" turns the id into the string loadAd takes.
            tuiAdView.loadAd(AdCodeIdUtils.CONFIG_ID_B + "");
        }
    }

    /**
     * 记录可见卡片
     */
    private void recordVisibleCards() {

        // Only completely visible items are counted; if all nine cards fit on screen this gives 0
        // and 8, and cardViews receives nine views.
        firstVisiblePos = gridLayoutManager.findFirstCompletelyVisibleItemPosition();
        lastVisiblePos = gridLayoutManager.findLastCompletelyVisibleItemPosition();
        cardViews = new ArrayList<>();
        for (int i = firstVisiblePos; i <= lastVisiblePos; i++) {

            cardViews.add(gridLayoutManager.findViewByPosition(i));
        }
        // Resets the shake cursor to the first card and starts the loop again; this also runs
        // after every completed round.
        currentPos = firstVisiblePos;
        flipDuration = 500;
        flipNextCard();
    }

    /**
     * 调用全屏视频
     */
    private void showVideoAd() {

        LogUtil.logError(logTag, "--showVideoAd--" + "调用全屏视频");
        // The same 1042 value is checked by the CloseFullScreenVideoEvent handler to tell that
        // this video closed.
        FullScreenVideoPresenter.getInstance(activity).showFullScreenVideoAt(activity, 1042);
    }

    /**
     * 卡片翻转动画
     *
     * @param cardView 卡片
     */
    private void flipCard(final View cardView) {

        // Plays an 800 ms spin of three full turns on Y, then a 300 ms grow to 1.3x, then a 300 ms
        // -360 degree turn. After that the image is swapped and a 300 ms shrink back to 1x runs.
        final ObjectAnimator flip = ObjectAnimator.ofFloat(cardView, "rotationY", 0f, 1080f).setDuration(800);
        ObjectAnimator punchUp = ObjectAnimator.ofFloat(cardView, "rotationY", 0f, -360f).setDuration(300);
        ObjectAnimator scaleXA = ObjectAnimator.ofFloat(cardView, "scaleX", 1f, 1.3f).setDuration(300);
        ObjectAnimator scaleYA = ObjectAnimator.ofFloat(cardView, "scaleY", 1f, 1.3f).setDuration(300);
        ObjectAnimator scaleXB = ObjectAnimator.ofFloat(cardView, "scaleX", 1.3f, 1f).setDuration(300);
        ObjectAnimator scaleYB = ObjectAnimator.ofFloat(cardView, "scaleY", 1.3f, 1f).setDuration(300);
        final AnimatorSet animatorA = new AnimatorSet();
        final AnimatorSet animatorB = new AnimatorSet();
        // The scales start when the spin ends and the punch turn starts when the scales end, so
        // animatorA lasts 800 + 300 + 300 = 1400 ms and the whole flip lasts 1700 ms.
        animatorA.play(scaleXA).with(scaleYA).after(flip).before(punchUp);
        animatorB.play(scaleXB).with(scaleYB);
        // The draw request goes out only after the full 1700 ms sequence, so the card has finished
        // turning before fetchData is called.
        animatorB.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (listener != null) {
                    listener.fetchData();
                }
            }
        });
        animatorA.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The face switches to the opened image before the shrink, so the card settles to
                // normal size already open.
                ImageView cardIv = cardView.findViewById(R.id.luckyFlopCardIv);
                if (cardIv != null) {
                    cardIv.setImageDrawable(activity.getDrawable(R.mipmap.luck_red_hb_complete));
                }
                animatorB.start();
            }
        });
        animatorA.start();
    }

    /**
     * 请求加载数据
     */
    private void notifyDrawFinished() {

        // Asks the controller to reload page state; without a controller this does nothing.
        if (listener == null) {
            return;
        }
        listener.loadData();
    }

    /**
     * 刷新卡片
     */
    private void refreshCards() {

        // Returns before initViews has filled cardImages.
        if (activity == null || cardImages == null || cardImages.isEmpty()) {
            return;
        }
        if (cardAdapter == null) {
            // The adapter is built once and reused; convert is empty, so the ids in cardImages are
            // not bound to views here.
            cardAdapter = new BaseRecyclerAdapter<Integer>(activity, R.layout.item_lucky_red_card, cardImages) {
                @Override
                public void convert(ViewHolder holder, Integer o, int position) {
                }
            };
        }
        // The adapter is reattached and the click listener replaced on every refresh, which makes
        // the grid lay its items out again after a round resets.
        recyclerView.setAdapter(cardAdapter);
        cardAdapter.setData(cardImages);
        cardAdapter.setOnCardClickListener(new BaseRecyclerAdapter.OnCardClickListener() {
            @Override
            public void onCardClick(RecyclerView.ViewHolder holder, View view, int position) {
                // Draws left = day_draws_num minus user_draws_num, and unparsable values count as
                // 0. With "5" and "3" two draws remain and the flip goes ahead; with "5" and "5"
                // it falls to the else branch.
                if (pageBean != null && (NumberUtils.parseInt(pageBean.getDay_draws_num(), 0) -
                        NumberUtils.parseInt(pageBean.getUser_draws_num(), 0)) > 0) {
                    // A draw is still in progress, so the tap is ignored without reloading or
                    // toasting.
                    if (drawing) {
                        return;
                    }
                    drawing = true;
                    // Disabling the view marks the card as flipped; clickNextCard skips disabled
                    // cards.
                    view.setEnabled(false);
                    selectedPositions.add(position);
                    flipCard(view);
                } else {
                    // Clearing the flag stops autoStartIfReady from tapping again, and the reload
                    // refreshes the draw count shown.
                    videoAdWatched = false;
                    notifyDrawFinished();
                    ToastUtils.showToast("今日抽红包次数已用完，请明天再来！");
                }
            }
        });
    }

    private void initViews() {

        todayNumTv = rootView.findViewById(R.id.todayNumTv);
        autoRedTv = rootView.findViewById(R.id.autoRedTv);
        recyclerView = rootView.findViewById(R.id.recyclerView);
        lotteryLayout = rootView.findViewById(R.id.lottery_animation_lay);
        lotteryView = rootView.findViewById(R.id.lottery_animation_view);
        bannerAdView = rootView.findViewById(R.id.bannerAdView);
        tuiAdView = rootView.findViewById(R.id.TMAw1);

        // Defaults to auto-click on when nothing has been stored yet.
        autoClick = Hawk.get("KEY_LUCKY_RED_AUTO_CLICK", Boolean.TRUE);
        autoRedTv.setSelected(autoClick);
        autoRedTv.setOnClickListener(this);

        if (hideBack) {
            rootView.findViewById(R.id.back).setVisibility(View.INVISIBLE);
        } else {
            rootView.findViewById(R.id.back).setOnClickListener(this);
        }

        // Three columns, so the nine cards form a 3x3 grid; the spacing is given to
        // GridSpaceDecoration as 33dp and 18dp converted to pixels.
        gridLayoutManager = new XGridLayoutManager(activity, 3);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.addItemDecoration(
                new GridSpaceDecoration(3,
                        SpUtils.dpToPx(activity, 33f),
                        SpUtils.dpToPx(activity, 18f), true));
        recyclerView.setHasFixedSize(true);
        // Nine identical face-down entries; their count sets how many cards the grid shows.
        cardImages = new ArrayList<>();
        cardImages.add(R.mipmap.luck_red_hb_default);
        cardImages.add(R.mipmap.luck_red_hb_default);
        cardImages.add(R.mipmap.luck_red_hb_default);
        cardImages.add(R.mipmap.luck_red_hb_default);
        cardImages.add(R.mipmap.luck_red_hb_default);
        cardImages.add(R.mipmap.luck_red_hb_default);
        cardImages.add(R.mipmap.luck_red_hb_default);
        cardImages.add(R.mipmap.luck_red_hb_default);
        cardImages.add(R.mipmap.luck_red_hb_default);

        cardViews = new ArrayList<>();


        todayNumTv.setText("0个");
        refreshCards();
        // The 500 ms delay gives the grid time to lay out, because before layout the manager has
        // no child views to report as visible.
        MainThreadPoster.postDelayed(new BaseRunnable() {
            @Override
            public void run() {
                recordVisibleCards();
            }
        }, 500);//动画
    }

    /**
     * Squeezes to 0.9 for the first fifth, swells to 1.1, then returns to 1.0 at the end.
     * Meanwhile it swings between -3*range and +3*range degrees, so range 1.3 gives about ±3.9
     * degrees. The duration is read from flipDuration at call time, which recordVisibleCards sets
     * to 500.
     */
    private ObjectAnimator createShakeAnimator(View view, float range) {

        PropertyValuesHolder scaleXVH = PropertyValuesHolder.ofKeyframe(View.SCALE_X,
                Keyframe.ofFloat(0f, 1.0f),
                Keyframe.ofFloat(0.1f, 0.9f),
                Keyframe.ofFloat(0.2f, 0.9f),
                Keyframe.ofFloat(0.3f, 1.1f),
                Keyframe.ofFloat(0.4f, 1.1f),
                Keyframe.ofFloat(0.5f, 1.1f),
                Keyframe.ofFloat(0.6f, 1.1f),
                Keyframe.ofFloat(0.7f, 1.1f),
                Keyframe.ofFloat(0.8f, 1.1f),
                Keyframe.ofFloat(0.9f, 1.1f),
                Keyframe.ofFloat(1.0f, 1.0f));

        PropertyValuesHolder scaleYVH = PropertyValuesHolder.ofKeyframe(View.SCALE_Y,
                Keyframe.ofFloat(0f, 1.0f),
                Keyframe.ofFloat(0.1f, 0.9f),
                Keyframe.ofFloat(0.2f, 0.9f),
                Keyframe.ofFloat(0.3f, 1.1f),
                Keyframe.ofFloat(0.4f, 1.1f),
                Keyframe.ofFloat(0.5f, 1.1f),
                Keyframe.ofFloat(0.6f, 1.1f),
                Keyframe.ofFloat(0.7f, 1.1f),
                Keyframe.ofFloat(0.8f, 1.1f),
                Keyframe.ofFloat(0.9f, 1.1f),
                Keyframe.ofFloat(1.0f, 1.0f));
        PropertyValuesHolder rotateVH = PropertyValuesHolder.ofKeyframe(View.ROTATION,
                Keyframe.ofFloat(0f, 0f),
                Keyframe.ofFloat(0.1f, -3f * range),
                Keyframe.ofFloat(0.2f, -3f * range),
                Keyframe.ofFloat(0.3f, 3f * range),
                Keyframe.ofFloat(0.4f, -3f * range),
                Keyframe.ofFloat(0.5f, 3f * range),
                Keyframe.ofFloat(0.6f, -3f * range),

                Keyframe.ofFloat(0.7f, 3f * range),
                Keyframe.ofFloat(0.8f, -3f * range),
                Keyframe.ofFloat(0.9f, 3f * range),
                Keyframe.ofFloat(1.0f, 0f));
        return ObjectAnimator.ofPropertyValuesHolder(view, scaleXVH, scaleYVH, rotateVH).setDuration(flipDuration);
    }

    /**
     * 加载信息流广告
     */
    private void loadFeedAd(View view) {

        // Needs a root view holding adContainer, so it returns before createView.
        if (view == null) {
            return;
        }
        FrameLayout adContainer = view.findViewById(R.id.adContainer);
        if (adContainer == null) {
            return;
        }

        // When the flag is set the container is made INVISIBLE, which keeps its space in the
        // layout, and no ad is requested.
        if (AppApplication.isFlagEnabled) {
            adContainer.setVisibility(View.INVISIBLE);
        } else {
            adContainer.setVisibility(View.VISIBLE);

            // The presenter is created on the first resume and reused, so later resumes only ask
            // it to show again.
            if (adHelper == null) {
                adHelper = new FeedAdPresenter(activity, AdCodeIdUtils.getRewardAdCodeDefault());
            }
            adHelper.showFeedAd(adContainer, activity, "抽红包界面");
        }

    }

    /**
     * Taps the first enabled card in visible order through performClick, so the normal handler
     * still applies its draw-count and drawing checks. Does nothing when every recorded card is
     * disabled.
     */
    private void clickNextCard() {

        if (cardViews != null && !cardViews.isEmpty()) {
            LogUtil.logDebug(logTag, "---autoStart()---");
            for (View v : cardViews) {
                if (v != null && v.isEnabled()) {
                    v.performClick();
                    return;
                }
            }

        }
    }

    /**
     * 依次抖动未翻开的卡片
     */
    private void flipNextCard() {


        // If currentPos is on a flipped card it advances, wrapping around, and recurses. Example:
        // with positions 0 and 1 flipped and currentPos 0, the calls move to 1 and then 2, and
        // card 2 shakes.
        for (int i : selectedPositions) {

            if (currentPos == i) {
                if (currentPos < lastVisiblePos) {
                    currentPos++;

                } else {
                    currentPos = firstVisiblePos;
                }

                // Once flipped positions equal the number of recorded views, the round ends: cards
                // are re-enabled and reset, refreshCards runs at 1000 ms, and recordVisibleCards
                // starts a new loop at 1500 ms.
                if (cardViews.size() != selectedPositions.size()) {
                    flipNextCard();
                } else {
                    currentPos = firstVisiblePos;
                    selectedPositions.clear();
                    for (View view : cardViews) {
                        view.setEnabled(true);
                        ImageView cardIv = view.findViewById(R.id.luckyFlopCardIv);
                        if (cardIv != null) {
                            cardIv.setImageResource(R.mipmap.luck_red_hb_default);
                        }
                    }
                    MainThreadPoster.postDelayed(new BaseRunnable() {
                        @Override
                        public void run() {
                            refreshCards();
                        }
                    }, 1000);

                    MainThreadPoster.postDelayed(new BaseRunnable() {
                        @Override
                        public void run() {
                            recordVisibleCards();
                        }
                    }, 1500);
                }

                // Leaving here is required because the branch above may clear selectedPositions
                // while it is being iterated; continuing would throw
                // ConcurrentModificationException.
                return;
            }
        }

        // Clamps currentPos into cardViews' index range before the lookup.
        if (currentPos >= cardViews.size()) {
            currentPos = cardViews.size() - 1;
        }
        if (currentPos < 0) {
            currentPos = 0;
        }

        View view = cardViews.get(currentPos);
        // Only the end listener schedules the next shake, so a null entry ends the loop until
        // recordVisibleCards runs again.
        if (view != null) {
            ObjectAnimator shake = createShakeAnimator(view, 1.3f);
            shake.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {

                    // Stops the loop after onDestroy instead of posting another shake.
                    if (destroyed) {
                        return;
                    }
                    // The loop runs until the page is destroyed. Each card shakes for flipDuration, then
                    // waits flipDuration before the next one. With 500 ms, that is one card per
                    // second.
                    MainThreadPoster.postDelayed(new BaseRunnable() {
                        @Override
                        public void run() {
                            // Steps to the next visible position, wrapping from the last back to
                            // the first.
                            if (currentPos < lastVisiblePos) {
                                currentPos++;

                            } else {
                                currentPos = firstVisiblePos;
                            }

                            flipNextCard();
                        }
                    }, flipDuration);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            shake.start();
        }
    }

    @Override
    public void OnBannerClick(int position) {

        // bannerAds comes from updatePageBean, and out-of-range positions are ignored.
        if (position < 0 || position >= bannerAds.size()) {
            return;
        }
        LogUtil.logDebug("OnBannerClick", "position = " + position);
        if (activity == null) {
            return;
        }

        String adLink = bannerAds.get(position).getLink();
        // Virtual-task links go to DispatchActivity by task name; other links open in
        // WebViewActivity tagged "H5".
        if (TaskDispatchUtil.isVirtualTask(adLink)) {
            String taskID = TaskDispatchUtil.getTaskName(adLink);
            DispatchActivity.startDispatch(activity, taskID, "");
        } else {
            Intent intent = new Intent(activity, WebViewActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("Url", adLink);
            bundle.putString("Title", "");
            bundle.putString("Task", "H5");
            intent.putExtras(bundle);
            activity.startActivity(intent);
        }
    }

    /**
     * 按钮监听
     *
     * @param v 被点击的控件
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.autoRedTv:
                // The new value is saved to Hawk so the next page creation starts with it.
                autoClick = !autoClick;
                autoRedTv.setSelected(autoClick);
                Hawk.put("KEY_LUCKY_RED_AUTO_CLICK", autoClick);

                break;
            case R.id.back:

                if (activity != null) {
                    activity.onBackPressed();
                }
                break;
            default:
        }
    }

    /**
     * 关闭全屏视频事件
     *
     * @param event 全屏视频关闭事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onContinueEvent(CloseFullScreenVideoEvent event) {
        // Only the position passed in showVideoAd counts; the flag is used on the next resume.
        if (event != null && event.getPosition() == 1042) {
            videoAdWatched = true;
        }
    }

    /**
     * Stores the bean even before views exist, because the card click handler reads draw counts
     * from it.
     */
    public void updatePageBean(LuckyRedPageBean bean) {

        pageBean = bean;

        if (bean != null && todayNumTv != null) {

            // The displayed count is clamped at zero: "10" and "12" give -2, which shows as 0.
            int num = NumberUtils.parseInt(bean.getDay_draws_num(), 0) -
                    NumberUtils.parseInt(bean.getUser_draws_num(), 0);
            if (num <= 0) {
                num = 0;
            }
            todayNumTv.setText(activity.getString(R.string.lucky_red_todayNum, num));
            // bannerAds is refreshed only once todayNumTv exists, that is, after createView.
            bannerAds = bean.getImg_h5_ad();
        }
    }

    /**
     * Needs a watched video, a visible page and auto-click on. The flag is cleared at once, so one
     * video leads to at most one automatic tap, made 400 ms later.
     */
    public void autoStartIfReady() {
        LogUtil.logDebug(logTag, "---autoStart()---" + videoAdWatched + "---" + visible + "---" + autoClick);
        if (videoAdWatched && visible && autoClick) {
            videoAdWatched = false;
            MainThreadPoster.postDelayed(new BaseRunnable() {
                @Override
                public void run() {
                    clickNextCard();
                }
            }, 400);
        }
    }

    /**
     * Order matters: events are registered, then the layout is inflated without a parent (the host
     * attaches getRootView). initViews must come before loadTuiAd, which uses a view it looks up.
     * The page data and banner ads are then requested.
     */
    public void createView(Bundle savedInstanceState) {

        if (activity == null) {
            return;
        }
        EventBus.getDefault().register(this);
        rootView = (RelativeLayout) LayoutInflater.from(activity).inflate(R.layout.lucky_red_view, null);
        initViews();
        notifyDrawFinished();
        reportTask();
        loadTuiAd();
    }

    public void startBannerAutoPlay() {

        if (banner != null) {
            banner.startAutoPlay();
        }
    }

    public void setVideoAdWatched(boolean watched) {
        videoAdWatched = watched;
    }

    /**
     * After this, the shake loop stops at its next animation end and showLotteryAnimation returns
     * early because lotteryView is null.
     */
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        destroyed = true;
        if (lotteryView != null) {
            lotteryView.cancelAnimation();
            lotteryView = null;
        }

        if (animatorSet != null) {
            animatorSet.cancel();
            animatorSet = null;
        }
    }

    /**
     * The type is compared as a string, so these checks hold whether getType yields a number or
     * text. Type 2 plays the gift animation, which releases drawing itself; type 3 reports an
     * empty packet; anything else goes to onRedPacketResult.
     */
    public void handleDrawResult(LuckyRedGoBean data) {
        if (data == null) {
            return;
        }
        if ("2".equals("" + data.getType())) {
            showLotteryAnimation();
        }else if ("3".equals("" + data.getType())) {
            if (callback != null) {
                callback.onRedPacketEmpty();
            }
            MainThreadPoster.postDelayedImmediately(new BaseRunnable() {
                @Override
                public void run() {
                    drawing = false;
                }
            }, 1500);
        } else {
            if (callback != null) {
                callback.onRedPacketResult(data);
            }
            MainThreadPoster.postDelayedImmediately(new BaseRunnable() {
                @Override
                public void run() {
                    drawing = false;
                }
            }, 1500);
        }
    }

    public void onResume() {

        // Each resume refreshes the feed ad, then tries an automatic tap, which fires when a video
        // closed while the page was hidden.
        visible = true;
        loadFeedAd(rootView);
        LogUtil.logError(logTag, "isVisible = " + visible);
        autoStartIfReady();
    }

    @Override
    public void onLoadFailed(int code, String msg) {

        LogUtil.logError(logTag, "errCode = " + code + " errMsg = " + msg);
        // A failed banner load hides the banner view.
        bannerAdView.setVisibility(View.GONE);
    }

    /**
     * Releases drawing at once so the user can tap again. Messages containing the quota phrases
     * (used up, all done, come back tomorrow) are logged but get no toast.
     */
    public void showFetchError(String message) {

        drawing = false;
        LogUtil.logDebug(logTag, message);
        if (!TextUtils.isEmpty(message) &&
                (
                        message.contains("用尽") ||
                                message.contains("全部完成") ||
                                message.contains("明日再来")
                )) {
            return;
        }
        ToastUtils.showToast("获取数据失败，请再试！");
    }

    public void onPause() {
        visible = false;
        LogUtil.logError(logTag, "isVisible = " + visible);
    }

    public View getRootView() {
        return rootView;
    }

    /**
     * 加载完 Banner 广告
     *
     * @param bannerAdInfos banner 信息列表
     */
    @Override
    public void onBannerLoaded(List<BannerAdInfo> bannerAdInfos) {

        // Only the first loaded entry is shown.
        if (bannerAdInfos == null || bannerAdInfos.isEmpty()) {
            bannerAdView.setVisibility(View.GONE);
        } else {
            bannerAdInfo = bannerAdInfos.get(0);
            bannerAdView.setVisibility(View.VISIBLE);
            bannerAdView.setBannerAdInfo(bannerAdInfo);
            bannerAdView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, WebViewActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("Url", bannerAdInfo.getUrl());
                    bundle.putString("Title", bannerAdInfo.getTitle());
                    bundle.putString("Task", "H5AD");
                    bundle.putInt("ViewTime", bannerAdInfo.getViewTime());
                    bundle.putBoolean("HasGot", bannerAdInfo.isHasGot());
                    bundle.putInt("position", GoldEvent.POSITION_LUCKY_RED);
                    intent.putExtras(bundle);
                    activity.startActivity(intent);

                    if (callback != null) {
                        callback.onBannerClicked(bannerAdInfo.getTask_id());
                    }
                    // One second after opening the ad page, banner ads are requested again so the
                    // view reflects the click.
                    MainThreadPoster.postDelayed(new BaseRunnable() {
                        @Override
                        public void run() {
                            reportTask();
                        }
                    }, 1000);
                }
            });
        }
    }

    /**
     * 请求页面 Banner 广告
     */
    public void reportTask() {

        // A new model is created on each call with this view as its listener, and the session id
        // is read from SpUtils.
        PageAdModel adModel = new PageAdModel(this);

        String sId = SpUtils.getString("sid", activity);

        adModel.loadPageAds(sId, "1");
    }

    /**
     * 接收内容 TaskContinueEvent
     *
     * @param event TaskContinueEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onContinueEvent(TaskContinueEvent event) {

        // A task-continue event for the lucky-red position with type 5000 also marks the video as
        // watched, arming autoStartIfReady.
        if (event != null && event.getPosition() == GoldEvent.POSITION_LUCKY_RED && event.getType() == 5000) {
            videoAdWatched = true;
        }
    }
}
