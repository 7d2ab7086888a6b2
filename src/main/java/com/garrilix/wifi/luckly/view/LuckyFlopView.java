/*
 * Runs a screen for a daily card-flip draw, built on a six-card grid, an overlay card, a prize
 * animation and several ad slots. createView inflates the layout and sets up the views and
 * adapter, then asks the presenter for draw data and requests page ads. A card tap is accepted
 * only when a draw remains and no flip is running; it records the tapped cell in clickedView and
 * passes it to the presenter. startFlip then flies an overlay card from that cell's screen
 * position, and the result type decides between the prize animation, closing, or forwarding the
 * info. resetClickState re-enables taps afterwards, and releaseResources cancels the animations.
 */
package com.garrilix.wifi.luckly.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.garrilix.AppApplication;
import com.garrilix.base.XGridLayoutManager;
import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.BannerAdInfo;
import com.garrilix.wifi.bean.GoldEvent;
import com.garrilix.wifi.bean.LuckyFlopData;
import com.garrilix.wifi.bean.LuckyFlopInfoData;
import com.garrilix.wifi.main.activity.DispatchActivity;
import com.garrilix.wifi.main.activity.HomeActivity;
import com.garrilix.wifi.utils.AppUtils;
import com.garrilix.wifi.utils.LogUtil;
import com.garrilix.wifi.utils.NumberUtils;
import com.garrilix.wifi.utils.TaskDispatchUtil;
import com.garrilix.wifi.utils.ToastUtils;
import com.garrilix.wifi.utils.UserUtils;
import com.garrilix.wifi.view.BannerAdView;
import com.garrilix.wifi.view.TuiAAdView;
import com.garrilix.wifi.web.WebViewActivity;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.List;

import unnamed.BaseRecyclerAdapter;
import unnamed.ViewHolder;
import unnamed.AdCodeIdUtils;
import unnamed.BaseRunnable;
import unnamed.LuckyFlopController;
import unnamed.LuckyFlopListener;
import unnamed.MainThreadPoster;
import unnamed.FeedAdPresenter;
import unnamed.PageAdModel;
import unnamed.RewardVideoPresenter;
import unnamed.BannerAdListener;

public class LuckyFlopView implements View.OnClickListener, BannerAdListener, OnBannerListener {
    private String logTag = "LuckyFlopView";
    private Activity activity;
    private LuckyFlopController presenter;
    private LuckyFlopListener viewCallback;
    private RelativeLayout rootLayout;
    private TextView todayNumText;
    private ArrayList<Integer> cardList;

    private BaseRecyclerAdapter<Integer> cardAdapter;

    /**
     * Set when a card tap is accepted, and cleared by resetClickState or when no draws remain;
     * while true, further taps are ignored, so only one flip runs at a time.
     */
    private boolean clickBusy;
    /**
     * The grid cell last tapped: startFlip reads its screen position and hides it, and
     * resetClickState shows it again and clears it.
     */
    private View clickedView;
    /**
     * Overlay image that is moved over the tapped cell and animated in its place.
     */
    private ImageView cardView;

    private FrameLayout lotteryContainer;
    private LottieAnimationView lotteryAnimView;

    private ImageView bgDotView;
    private AlphaAnimation blinkAnimation;
    private AnimatorSet flipAnimatorSet;

    private LuckyFlopData flopData;
    private LuckyFlopInfoData flopInfo;

    private Banner banner;
    private List<LuckyFlopData.AdBean> bannerList;

    private RecyclerView recyclerView;
    private FeedAdPresenter feedAdHelper;
    private BannerAdView bannerAdView;
    private TuiAAdView tuiAdView;
    private BannerAdInfo bannerAdInfo;

    public LuckyFlopView(Activity a, LuckyFlopController p, LuckyFlopListener c) {
        new ArrayList<>();
        activity = a;
        presenter = p;
        viewCallback = c;
    }

    /**
     * Called from the shown code only when the lottery animation ends for a user who passes
     * isLoginForAd; it shows the reward video with no listener and empty task info.
     */
    private void showVideoAd() {
        LogUtil.logError(logTag, "--showVideoAd--调用激励视频");
        RewardVideoPresenter videoListener = RewardVideoPresenter.getInstance(activity);
        videoListener.setTaskInfo(0, "", "");
        videoListener.setListener(null);
        videoListener.showRewardVideoWithCallback(1000, activity, true);
    }

    private void loadTuiAd() {
        if (tuiAdView == null) return ;
        // The config id is concatenated with an empty string to pass it as a String.
        tuiAdView.loadAd(""+ AdCodeIdUtils.CONFIG_ID_B);
    }

    private void initFeedAd(final View rootView) {
        if (rootView == null) {
            return;
        }
        final FrameLayout FeedAdFrame = rootView.findViewById(R.id.adContainer);
        if (FeedAdFrame == null) {
            return;
        }
        // With the flag on, the container is hidden with INVISIBLE, so it keeps its layout space.
        if (AppApplication.isFlagEnabled) {
            FeedAdFrame.setVisibility(View.INVISIBLE);
            return;
        }
        FeedAdFrame.setVisibility(View.VISIBLE);
        // The helper is created once and reused when initAd runs again.
        if (feedAdHelper == null) {
            feedAdHelper = new FeedAdPresenter(activity, AdCodeIdUtils.getRewardAdCodeDefault()); //执行加载广告操作
        }
        feedAdHelper.showFeedAd(FeedAdFrame, activity, "幸运翻牌界面");
    }

    private void showCard(int[] location, final LuckyFlopInfoData pr) {
        // The cast requires cardView's parent to be a RelativeLayout; the margins place the
        // overlay's top-left at the coordinates that getLocationOnScreen gave for the tapped cell.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) cardView.getLayoutParams();
        params.leftMargin = location[0];
        params.topMargin = location[1];
        cardView.setLayoutParams(params);
        cardView.setImageResource(R.mipmap.lucky_flop_card);
        // The flip is posted to a later main-thread message rather than started inline, so it runs
        // after this method returns and the new layout params have been requested.
        MainThreadPoster.post(new BaseRunnable() {
            @Override
            public void run() {
                animateCardFlip(cardView, location, pr);
            }
        });
    }

    private void animateCardFlip(final View v, final int[] location, final LuckyFlopInfoData info) {
        if (activity == null || v == null) {
            return;
        }
        int x = location[0];
        int y = location[1];
        // Ends with the card centred horizontally. For example, with a 1080 px display, a 300 px
        // card and x = 60: (1080 - 300) / 2 - 60 = 330 px to the right. The subtraction uses
        // integer division.
        ObjectAnimator translationX = ObjectAnimator.ofFloat(v, "translationX", 0.0f,
                (activity.getWindowManager().getDefaultDisplay().getWidth() - v.getMeasuredWidth()) / 2 - x);
        // Moves the card up by y minus two card heights. For example, y = 900 and a height of 300
        // give -300, so the card ends at 600, two heights from the top.
        ObjectAnimator translationY = ObjectAnimator.ofFloat(v, "translationY", 0.0f,
                -(y - 2 * v.getMeasuredHeight()));
        ObjectAnimator rotationY = ObjectAnimator.ofFloat(v, "rotationY", 0.0f, 360f);
        flipAnimatorSet = new AnimatorSet();
        // The two translations run together, and the 360° turn starts after them. setDuration
        // applies 500 ms to each child, so the whole flip takes about one second.
        flipAnimatorSet.play(translationX).with(translationY).before(rotationY);
        flipAnimatorSet.setDuration(500);
        flipAnimatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (v != null) {
                    v.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (v != null) {
                    v.setVisibility(View.GONE);
                }
                // Type "2" plays the prize animation and type "3" closes through the callback. Any
                // other non-null info is forwarded only when the user is logged in.
                if (info != null && "2".equals(info.getType())) {
                    showPrize(info);
                } else if (info != null && "3".equals(info.getType())) {
                    if (LuckyFlopView.this.viewCallback != null) {
                        LuckyFlopView.this.viewCallback.onClose();
                    }
                } else if (LuckyFlopView.this.viewCallback != null && info != null && UserUtils.isLogin()) {
                    LuckyFlopView.this.viewCallback.onInfoLoaded(info);
                }
                // Re-enables taps and shows the hidden cell half a second after the flip, whatever
                // the type was.
                MainThreadPoster.postDelayed(new BaseRunnable() {
                    @Override
                    public void run() {
                        resetClickState();
                    }
                }, 500);

                LogUtil.logError("showAnimator", "onAnimationEnd");
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        flipAnimatorSet.start();
    }

    private void initViews() {
        TextView ruleText = rootLayout.findViewById(R.id.ruleTv);
        todayNumText = rootLayout.findViewById(R.id.todayNumTv);
        recyclerView = rootLayout.findViewById(R.id.LFRecyclerView);
        bgDotView = rootLayout.findViewById(R.id.luckyFlopBgDotIv);
        lotteryContainer = rootLayout.findViewById(R.id.lottery_animation_lay);
        lotteryAnimView = rootLayout.findViewById(R.id.lottery_animation_view);
        bannerAdView = rootLayout.findViewById(R.id.bannerAdView);
        tuiAdView = rootLayout.findViewById(R.id.TMAw1);

        rootLayout.findViewById(R.id.back).setOnClickListener(this);
        // Three columns, so the six cards form two rows.
        XGridLayoutManager layoutManager = new XGridLayoutManager(activity, 3);
        recyclerView.setLayoutManager(layoutManager);
        // The spacing values are given in dp and converted to pixels for this activity.
        recyclerView.addItemDecoration(new GridSpaceDecoration(3, AppUtils.dpToPx(activity, 10.0f),
                AppUtils.dpToPx(activity, 9.0f), true));
        recyclerView.setHasFixedSize(true);
        cardView = rootLayout.findViewById(R.id.cardIv);
        // Background dots fade between 10% and full opacity every 300 ms, reversing direction
        // forever until releaseResources cancels them.
        blinkAnimation = new AlphaAnimation(0.1f, 1.0f);
        blinkAnimation.setDuration(300);
        blinkAnimation.setRepeatCount(AlphaAnimation.INFINITE);
        blinkAnimation.setRepeatMode(AlphaAnimation.REVERSE);
        bgDotView.setAnimation(blinkAnimation);
        blinkAnimation.start();

        ruleText.setOnClickListener(this);
        // Six identical entries. convert binds nothing, so only the count of entries affects the
        // grid.
        cardList = new ArrayList<>();
        cardList.add(R.mipmap.lucky_flop_card);
        cardList.add(R.mipmap.lucky_flop_card);
        cardList.add(R.mipmap.lucky_flop_card);
        cardList.add(R.mipmap.lucky_flop_card);
        cardList.add(R.mipmap.lucky_flop_card);
        cardList.add(R.mipmap.lucky_flop_card);
        // Shows zero remaining draws until updateFlopData supplies real counts.
        todayNumText.setText(activity.getString(R.string.lucky_flop_todayNum, 0));
        setupCardAdapter();
    }

    private void playLotteryAnimation() {
        // flopInfo must already be set, which showPrize does before calling here; the listener
        // logs read it.
        if (lotteryContainer == null || lotteryAnimView == null || flopInfo == null) {
            return;
        }
        lotteryContainer.setVisibility(View.VISIBLE);
        lotteryAnimView.useHardwareAcceleration(true);
        lotteryAnimView.setImageAssetsFolder("giftlottery");
        lotteryAnimView.setAnimation("gift_lottery.json");
        // Clears listeners from earlier prizes so that each animation end triggers the video only
        // once.
        lotteryAnimView.removeAllAnimatorListeners();
        lotteryAnimView.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                LogUtil.logError(logTag, "onAnimationStart type = " + flopInfo.getAvt());
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                LogUtil.logError(logTag, "onAnimationEnd  type = " + flopInfo.getAvt());
                // The overlay is hidden and the video shown only for users who pass isLoginForAd;
                // otherwise the animation container stays visible.
                if (UserUtils.isLoginForAd()) {
                    if (lotteryContainer != null) {
                        lotteryContainer.setVisibility(View.GONE);
                    }
                    showVideoAd();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                LogUtil.logError(logTag, "onAnimationCancel  type = " + flopInfo.getAvt());
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                LogUtil.logError(logTag, "onAnimationRepeat  type = " + flopInfo.getAvt());
            }
        });
        lotteryAnimView.playAnimation();
    }

    private void requestData() {
        if (presenter == null) {
            return;
        }
        presenter.loadData();
    }

    /**
     * 卡片点击并翻牌
     */
    private void setupCardAdapter() {
        if (activity == null) {
            return;
        }
        // The adapter is built once; on later calls, such as from resetClickState, the same list
        // is set again and the click listener is registered afresh.
        if (cardAdapter == null) {
            cardAdapter = new BaseRecyclerAdapter<Integer>(activity, R.layout.item_lucky_flop_card, cardList) {
                @Override
                public void convert(ViewHolder holder, Integer integer, int position) {

                }
            };
            recyclerView.setAdapter(cardAdapter);
        } else {
            cardAdapter.setData(cardList);
        }
        cardAdapter.setOnCardClickListener(new BaseRecyclerAdapter.OnCardClickListener() {
            @Override
            public void onCardClick(RecyclerView.ViewHolder holder, View view, int position) {
                //点击后&判断是否登陆，避免重复点击
                if (UserUtils.isLoginForDraw() && !clickBusy) {
                    clickBusy = true;
                    // Remaining draws = daily limit minus draws used, with unparsable values read
                    // as 0. For example, "5" and "3" give 2, so the tap proceeds; "3" and "3" give
                    // 0, so the toast is shown and clickBusy is released.
                    if (flopData != null && NumberUtils.parseIntOrDefault(flopData.getDay_draws_num(), 0) -
                            NumberUtils.parseIntOrDefault(flopData.getUser_draws_num(), 0) > 0) {
                        clickedView = view;
                        if (presenter == null) {
                            return;
                        }
                        presenter.onClick(view);
                    } else {
                        clickBusy = false;
                        ToastUtils.show("今日翻牌次数已用完，请明天再来！");
                    }
                }
            }
        });
    }

    @Override
    public void OnBannerClick(int position) {
        // Positions outside bannerList are ignored.
        if (position < 0 || position >= bannerList.size()) {
            return;
        }
        LogUtil.logDebug("OnBannerClick", "position = " + position);
        if (activity == null) return;
        String taskUrl = bannerList.get(position).getLink();
        // Links recognised as virtual tasks open DispatchActivity with the task name; any other
        // link opens in WebViewActivity as an "H5" task with an empty title.
        if (TaskDispatchUtil.isVirtualTask(taskUrl)) {
            String taskName = TaskDispatchUtil.getTaskName(taskUrl);
            DispatchActivity.startDispatch(activity, taskName, "");
        } else {
            Intent intent = new Intent(activity, WebViewActivity.class);
            Bundle bl = new Bundle();
            bl.putString("Url", taskUrl);
            bl.putString("Title", "");
            bl.putString("Task", "H5");
            intent.putExtras(bl);
            activity.startActivity(intent);
        }
    }

    @Override
    public void onClick(View v) {
        // Back opens HomeActivity with a fade transition and finishes this activity.
        switch (v.getId()) {
            case R.id.back:
                if (activity == null) {
                    return;
                }
                Intent intent = new Intent(activity, HomeActivity.class);
                activity.startActivity(intent);
                activity.overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_fade_out);
                activity.finish();
                break;

            case R.id.ruleTv:
                if (viewCallback == null) {
                    return;
                }
                // The rule link passes the description and rule strings to the callback for
                // display.
                viewCallback.onResult(activity.getString(R.string.lucky_flop_des),
                        activity.getString(R.string.lucky_flop_rule));
                break;
            default:
                break;
        }
    }

    /**
     * 请求广告数据
     */
    public void requestFlopData() {
        // Loads ads for page "5", using the "sid" value stored in shared preferences. This view is
        // passed to the model and implements BannerAdListener.
        new PageAdModel(this).loadPageAds(AppUtils.getSpString("sid", activity), "5");
    }

    public void startFlip(LuckyFlopInfoData info) {
        // Needs a prior accepted tap; without clickedView there is no position to start from, and
        // the call does nothing.
        if (activity == null || clickedView == null) {
            return;
        }
        int[] location = new int[2];
        clickedView.getLocationOnScreen(location);
        // The cell is hidden so that the overlay card appears to lift out of it.
        clickedView.setVisibility(View.INVISIBLE);
        showCard(location, info);
    }

    public void onDataError(String errorMsg) {
        LogUtil.logDebug(logTag, errorMsg);
        // Taps are re-enabled before deciding whether to show a toast.
        resetClickState();
        // Errors whose text says the draws are used up, all tasks are completed, or to come back
        // tomorrow are only logged; other errors, including empty ones, show a generic failure
        // toast.
        if (!TextUtils.isEmpty(errorMsg) && (errorMsg.contains("用尽") || errorMsg.contains("全部完成") ||
                errorMsg.contains("明日再来"))) {
            return;
        }
        ToastUtils.show("获取数据失败，请再试！");
    }

    public void showPrize(LuckyFlopInfoData info) {
        // The info must be stored before playLotteryAnimation, which returns early when flopInfo
        // is null.
        this.flopInfo = info;
        playLotteryAnimation();
    }

    /**
     * Releases the tap lock and restores the hidden cell. When no cell was recorded, it re-runs
     * setupCardAdapter instead.
     */
    public void resetClickState() {
        clickBusy = false;
        if (clickedView != null) {
            clickedView.setVisibility(View.VISIBLE);
            clickedView = null;
        } else {
            setupCardAdapter();
        }
    }

    /**
     * The layout must be inflated before initViews, which reads every child from rootLayout; data
     * and ad requests follow once the views exist.
     */
    public void createView(Bundle savedInstanceState) {
        if (activity == null) return;
        rootLayout = (RelativeLayout) LayoutInflater.from(activity).inflate(R.layout.lucky_flop_view, null);
        initViews();
        requestData();  //请求幸运翻牌的实时数据
        requestFlopData(); //请求广告
        loadTuiAd();
    }

    public View getRootLayout() {
        return rootLayout;
    }

    @Override
    public void onLoadFailed(int code, String errMsg) {
        LogUtil.logError(logTag, "errCode = " + code + " errMsg = " + errMsg);
        bannerAdView.setVisibility(View.GONE);
    }

    public void updateFlopData(LuckyFlopData bean) {
        this.flopData = bean;
        if (flopData == null || todayNumText == null) {
            return;
        }
        // Negative remainders are clamped to zero: a limit of 3 with 5 used would give -2, so 0 is
        // shown.
        int todayCount = NumberUtils.parseIntOrDefault(flopData.getDay_draws_num(), 0) -
                NumberUtils.parseIntOrDefault(flopData.getUser_draws_num(), 0);
        if (todayCount <= 0) {
            todayCount = 0;
        }
        todayNumText.setText(activity.getString(R.string.lucky_flop_todayNum, todayCount));
        // Taken from the draw data; OnBannerClick indexes this list.
        bannerList = bean.getImgH5Ad();
    }

    /**
     * Cancels every running animation and drops the view references; the animation methods check
     * for null before using most of them.
     */
    public void releaseResources() {
        if (bgDotView != null) {
            bgDotView.clearAnimation();
            bgDotView = null;
        }
        if (blinkAnimation != null) {
            blinkAnimation.cancel();
            blinkAnimation = null;
        }
        if (lotteryAnimView != null) {
            lotteryAnimView.cancelAnimation();
            lotteryAnimView = null;
        }
        if (flipAnimatorSet != null) {
            flipAnimatorSet.cancel();
            flipAnimatorSet = null;
        }
        if (cardView != null) {
            cardView.clearAnimation();
            cardView = null;
        }
    }

    /**
     * Kept separate from createView so the caller decides when the feed ad loads.
     */
    public void initAd() {
        initFeedAd(rootLayout);
    }

    public void startBannerAutoPlay() {
        if (banner != null) {
            banner.startAutoPlay();
        }
    }

    @Override
    public void onBannerLoaded(List<BannerAdInfo> dataList) {
        // A null or empty result hides the banner slot, just as onLoadFailed does.
        if (dataList == null || dataList.isEmpty()) {
            bannerAdView.setVisibility(View.GONE);
            return ;
        }
        // Only the first ad is shown, and the click handler below reads it from the field.
        bannerAdInfo = dataList.get(0);
        bannerAdView.setVisibility(View.VISIBLE);
        bannerAdView.setBannerAdInfo(bannerAdInfo);
        bannerAdView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, WebViewActivity.class);
                Bundle bl = new Bundle();
                bl.putString("Url", bannerAdInfo.getUrl());
                bl.putString("Title", bannerAdInfo.getTitle());
                bl.putString("Task", "H5AD");
                bl.putInt("ViewTime", bannerAdInfo.getViewTime());
                bl.putBoolean("HasGot", bannerAdInfo.isHasGot());
                bl.putInt("position", GoldEvent.POSITION_LUCKY_FLOP);
                intent.putExtras(bl);
                activity.startActivity(intent);

                // The ad's task id is passed to the callback's onError method after the web page
                // is started.
                if (viewCallback != null) viewCallback.onError(bannerAdInfo.getTask_id());

                // Page ads are requested again one second after the ad page opens.
                MainThreadPoster.postDelayed(new BaseRunnable() {
                    @Override
                    public void run() {
                        requestFlopData();
                    }
                }, 1000);
            }
        });

    }
}
