/*
 * Builds and runs the guess-the-idiom game screen inside a host Activity. The screen asks the
 * presenter for page data and a question, then shows the idiom as a row of cells, where each "?"
 * becomes an empty slot, and the options as a row of tappable cells. Tapping an option fills the
 * first empty slot. When the last slot is filled and draws remain, the presenter is asked to
 * submit, and the result comes back through checkAnswer to the callback. The bind methods set the
 * shared fields lastDraw, question and adBeans, which the click handlers later read. All view
 * fields are created in onCreateView, so the bind, visibility and ad methods rely on it having run
 * first.
 */
package com.garrilix.wifi.luckly.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.garrilix.AppApplication;
import com.garrilix.base.PullRefreshLayout;
import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.BannerAdInfo;
import com.garrilix.wifi.bean.GIAnswerBean;
import com.garrilix.wifi.bean.GIOptionsBean;
import com.garrilix.wifi.bean.GIPageBean;
import com.garrilix.wifi.bean.GIQuestionBean;
import com.garrilix.wifi.bean.GoldEvent;
import com.garrilix.wifi.main.activity.DispatchActivity;
import com.garrilix.wifi.main.activity.HomeActivity;
import com.garrilix.wifi.utils.NumberUtils;
import com.garrilix.wifi.utils.LogUtil;
import com.garrilix.wifi.utils.SpUtils;
import com.garrilix.wifi.utils.ToastUtils;
import com.garrilix.wifi.view.BannerAdView;
import com.garrilix.wifi.view.TuiAAdView;
import com.garrilix.wifi.web.WebViewActivity;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import java.util.List;

import unnamed.AdCodeIdUtils;
import unnamed.BannerAdListener;
import unnamed.BaseRunnable;
import unnamed.FeedAdPresenter;
import unnamed.GuessIdiomCallback;
import unnamed.GuessIdiomPresenter;
import unnamed.MainThreadPoster;
import unnamed.PageAdModel;
import com.garrilix.wifi.utils.TaskDispatchUtil;
import com.garrilix.wifi.utils.UserUtils;

/**
 * 猜成语游戏页面
 */
public class GuessIdiomView implements View.OnClickListener, BannerAdListener, OnBannerListener {

    /**
     * Tag used for every log call in this class.
     */
    private String TAG = "GuessIdiomView";

    private Activity activity;

    private FrameLayout rootLayout;

    private TextView todayNumView;
    private TextView hintView;
    private LinearLayout questionLayout;
    private LinearLayout answerLayout;//底部的备选答案控件

    private PullRefreshLayout refreshLayout;//下拉刷新

    /**
     * True when exactly one draw remains according to the last bound question. It is passed to
     * loadQuestion and to the callback in checkAnswer, and bindPageData resets it when no draws
     * remain.
     */
    private boolean lastDraw;
    /**
     * The last question passed to bindQuestion. onClick reads its draw counts and id, and
     * checkAnswer hands it to the callback.
     */
    private GIQuestionBean question;

    private GuessIdiomPresenter presenter;
    private FeedAdPresenter adLoader;

    /**
     * Set by onVisible and onInvisible. Its only use is to decide whether onPageLoadError shows a
     * toast.
     */
    private boolean visible;//是否可见

    /**
     * When true, initViews hides the back button.
     */
    private boolean hideBack;

    private GuessIdiomCallback callback;

    /**
     * Blinking animation on the question dot. It is kept as a field so that release can cancel it.
     */
    private AlphaAnimation alphaAnimation;
    private ImageView questionDotView;
    private BannerAdView bannerAdView;
    private BannerAdInfo bannerAdInfo;

    /**
     * Image/link ads taken from page data. OnBannerClick indexes into this list by click position.
     */
    private List<GIPageBean.AdBean> adBeans;
    private Banner banner;
    private TuiAAdView tuiAdView;

    /**
     * Only stores its collaborators; no views exist until onCreateView runs.
     */
    public GuessIdiomView(Activity activity, GuessIdiomPresenter presenter, GuessIdiomCallback callback, boolean hideBack) {
        this.activity = activity;
        this.presenter = presenter;
        this.callback = callback;
        this.hideBack = hideBack;
    }

    /**
     * Does nothing when there is no activity. Otherwise it inflates the layout, wires the views
     * and starts four independent loads, whose results arrive later through bindPageData,
     * bindQuestion and the banner listener methods.
     */
    public void onCreateView(Bundle savedInstanceState) {
        if (activity == null) {
            return;
        }
        // Inflated without a parent, so the view is unattached until the host takes it from
        // getRootLayout and adds it.
        rootLayout = (FrameLayout) LayoutInflater.from(activity).inflate(R.layout.guess_idiom_view, null);

        // Must run before the requests, because their callbacks write into the views found here.
        initViews();
        requestPageData();//请求页面数据
        requestAnswerState();//请求答题次数、下发成语
        loadGuessIdiomData();//请求页面下方Banner广告数据
        loadTuiAd();//加载TuiA广告
    }

    private void loadTuiAd() {
        if (tuiAdView != null) {
            // Appending an empty string turns the config id into the String that loadAd takes.
            tuiAdView.loadAd(AdCodeIdUtils.CONFIG_ID_B + "");
        }
    }

    private void requestAnswerState() {
        //请求答题次数、下发成语
        if (presenter != null) {
            // On the first call lastDraw still holds its default of false; later calls pass the
            // value set by the last bindQuestion or bindPageData.
            presenter.loadQuestion(lastDraw);
        }
    }

    private void initViews() {
        //显示今日猜成语次数
        todayNumView = rootLayout.findViewById(R.id.todayNumTv);
        hintView = rootLayout.findViewById(R.id.hintTv);
        //问题显示容器
        questionLayout = rootLayout.findViewById(R.id.questionLLy);
        //答案显示容器
        answerLayout = rootLayout.findViewById(R.id.answerLLy);
        //返回按钮
        LinearLayout imgBack = rootLayout.findViewById(R.id.back);
        refreshLayout = rootLayout.findViewById(R.id.pull_refresh_layout);
        ScrollView scrollView = rootLayout.findViewById(R.id.scrollView);
        // Scroll position toggles pull-to-refresh, so a downward drag only refreshes when the
        // content is at the top.
        scrollView.setOnScrollChangeListener(this::onScrollChanged);
        refreshLayout.setOnRefreshListener(this::onRefresh);
        imgBack.setOnClickListener(this);
        if (hideBack) {
            imgBack.setVisibility(View.GONE);
        } else {
            imgBack.setVisibility(View.VISIBLE);
        }

        questionDotView = rootLayout.findViewById(R.id.questionDotIv);
        bannerAdView = rootLayout.findViewById(R.id.bannerAdView);
        tuiAdView = rootLayout.findViewById(R.id.TMAw1);

        // Fades from 0.4 to full opacity over 350 ms, then reverses, forever, so the dot pulses
        // with a 700 ms full cycle.
        alphaAnimation = new AlphaAnimation(0.4f, 1.0f);
        //设置透明度渐变动画的时长
        alphaAnimation.setDuration(350);
        //设置透明度渐变动画重复循环播放
        alphaAnimation.setRepeatCount(Animation.INFINITE);
        //设置动画重复模式为反转，即每次播放结束的状态作为下一次播放的开始状态，
        // 即如果初始状态为透明，则下次播放动画时的初始状态也是透明的，于是就成了闪烁了
        alphaAnimation.setRepeatMode(Animation.REVERSE);
        //设置存在Animation对象，但不执行时所显示的内容
        questionDotView.setAnimation(alphaAnimation);
        //开启透明度渐变动画
        alphaAnimation.start();
    }

    /**
     * 请求页面数据
     */
    private void requestPageData() {
        // Asks the presenter for page-level data; the presenter delivers the result later, not
        // here.
        if (presenter != null) {
            presenter.requestQuestion();
        }
    }

    @Override
    public void onClick(View v) {
        // Every click, including back, passes through this rate limit; a rejected click only shows
        // a toast.
        boolean canClick = UserUtils.canClick();
        if (canClick) {
            // Back goes to HomeActivity with a fade and finishes this activity, so this screen
            // leaves the back stack.
            if (v.getId() == R.id.back) {
                if (activity != null) {
                    Intent intent = new Intent(activity, HomeActivity.class);
                    activity.startActivity(intent);
                    activity.overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_fade_out);
                    activity.finish();
                }
            } else {
                // Option cells carry their GIOptionsBean as a tag, set in bindQuestion.
                GIOptionsBean optionsBean = (GIOptionsBean) v.getTag();
                // Disabling the cell makes each option usable once per question. bindQuestion
                // re-enables cells when it reuses them.
                v.setEnabled(false);

                // The chosen text goes into the leftmost blank. If no blank is left, nothing is
                // written and nothing is submitted.
                TextView emptyTv = findEmptySlot();
                if (emptyTv != null) {
                    emptyTv.setText(optionsBean.getValue());
                }
                // Submits only when this click filled the last blank. For example, with "一?二?" the
                // first click leaves a blank, so nothing is sent; the second click fills it and
                // triggers a submit carrying that second option's id.
                if (emptyTv != null && !hasEmptyAnswer()) {
                    int totalNum = NumberUtils.toInt(question.getDay_draws_num(), 0);//总答题次数
                    int userDrawsNum = NumberUtils.toInt(question.getUser_draws_num(), 0);//已答题次数
                    // Remaining draws are the daily total minus the draws used; for example, 10 −
                    // 10 = 0 shows the out-of-draws toast instead of submitting.
                    if ((totalNum - userDrawsNum) > 0) {
                        presenter.submitAnswer(question.getId(), optionsBean.getId());
                    } else {
                        ToastUtils.showToast("今天答题次数已用完，请明天再来!");
                    }

                }
            }
        } else {
            ToastUtils.showToast("您点击太快了，请稍后");
        }
    }

    /**
     * 是否还有空位填答案
     */
    private boolean hasEmptyAnswer() {
        // A cell counts as empty when its text is null or zero length, which is how blank "?"
        // cells are created.
        for (int i = 0; i < questionLayout.getChildCount(); i++) {
            CharSequence answerText = ((TextView) questionLayout.getChildAt(i)).getText();
            if (TextUtils.isEmpty(answerText)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 启动轮播切换
     */
    public void startBannerAutoPlay() {
        if (banner != null) {
            banner.startAutoPlay();
        }
    }

    /**
     * 展示问题
     */
    public void bindQuestion(GIQuestionBean question) {
        // The question is stored before the activity check, so onClick and checkAnswer still see
        // the latest question.
        this.question = question;
        stopRefresh();
        if (activity == null) {
            return;
        }
        // Cell sizes are given in dp and converted to pixels for this screen's density.
        int questionItemSize = SpUtils.dp2px(activity, 41);
        int hMaxMargin = SpUtils.dp2px(activity, 50);
        int vMaxMargin = SpUtils.dp2px(activity, 54);
        int totalNum = NumberUtils.toInt(question.getDay_draws_num(), 0);//总答题次数
        int userDrawsNum = NumberUtils.toInt(question.getUser_draws_num(), 0);//已答题次数
        int localCanDrawCount = totalNum - userDrawsNum;
        // Example: a daily total of 5 with 4 used leaves 1, so this is the last draw; with 3 used
        // it is not.
        lastDraw = localCanDrawCount == 1;
        //更新今日成语数量
        updateTodayNum(localCanDrawCount);
        DisplayMetrics displayMetrics = activity.getResources().getDisplayMetrics();
        //取屏幕长宽中较小的那条边
        int smallerSide = Math.min(displayMetrics.widthPixels, displayMetrics.heightPixels);

        // Gap between question cells: the side minus 75 dp of margin on each side minus four 41 dp
        // cells, split five ways. For example, at density 1 on a 360 px side, 360 − 150 − 164 =
        // 46, giving 9 px.
        int space = smallerSide - SpUtils.dp2px(activity, 75 * 2) - questionItemSize * 4;//总间隔空间
        //一个间距的宽度
        int qItemSpace = space / 5;

        // Same scheme for the option row, using 60 dp margins and four 50 dp cells. At density 1
        // on a 360 px side, 360 − 120 − 200 = 40, giving 8 px.
        int aSpace = smallerSide - SpUtils.dp2px(activity, 60 * 2) - hMaxMargin * 4;//总间隔空间
        //一个间距的宽度
        int aItemSpace = aSpace / 5;

        String idioms = question.getIdions();
        // Each character becomes one cell. Both the ASCII and the full-width question mark become
        // blank slots.
        char[] idiomChars = idioms.toCharArray();
        int questionCount = idiomChars.length;
        int oldQuestionCount = questionLayout.getChildCount();
        // When the cell count matches, the existing cells are reused and only their text is reset.
        // Otherwise the row is rebuilt; an empty idiom leaves it empty.
        if (questionCount > 0 && oldQuestionCount == questionCount) {
            for (int i = 0; i < questionCount; i++) {

                String idiom = String.valueOf(idiomChars[i]);

                TextView questionView = (TextView) questionLayout.getChildAt(i);
                questionView.setText(idiom);
                if ("?".equals(idiom) || "？".equals(idiom)) {
                    questionView.setText("");
                }
            }
        } else {
            questionLayout.removeAllViews();
            for (int i = 0; i < questionCount; i++) {
                String idiom = String.valueOf(idiomChars[i]);

                TextView idiomTv = createQuestionView(questionItemSize, qItemSpace, i);
                idiomTv.setText(idiom);
                if ("?".equals(idiom) || "？".equals(idiom)) {
                    idiomTv.setText("");
                }
                questionLayout.addView(idiomTv);
            }
        }

        List<GIOptionsBean> optionsBeans = question.getOptions();
        int optionsCount = optionsBeans.size();

        int oldOptionCount = answerLayout.getChildCount();
        // Reused option cells are re-enabled, because earlier clicks disabled them. Their tag and
        // listener are reset to the new options.
        if (optionsCount > 0 && oldOptionCount == optionsCount) {
            for (int i = 0; i < optionsCount; i++) {

                GIOptionsBean optionsBean = optionsBeans.get(i);

                TextView optionsTv = (TextView) answerLayout.getChildAt(i);
                optionsTv.setText(optionsBean.getValue());
                optionsTv.setEnabled(true);
                optionsTv.setTag(optionsBean);
                optionsTv.setOnClickListener(this);
            }
        } else {
            answerLayout.removeAllViews();
            for (int i = 0; i < optionsCount; i++) {
                GIOptionsBean optionsBean = optionsBeans.get(i);

                TextView optionsTv = createOptionView(hMaxMargin, vMaxMargin, aItemSpace, i);
                optionsTv.setText(optionsBean.getValue());
                optionsTv.setTag(optionsBean);
                optionsTv.setOnClickListener(this);
                answerLayout.addView(optionsTv);
            }
        }
    }

    /**
     * 创建答案View
     */
    private TextView createOptionView(int hMaxMargin, int vMaxMargin, int aItemSpace, int i) {
        // Each option cell is 50 dp wide and 54 dp tall. Only cells after the first get a left
        // margin, so gaps appear only between cells.
        TextView optionView = new TextView(activity);
        LinearLayout.LayoutParams optionLayoutParams = new LinearLayout.LayoutParams(hMaxMargin, vMaxMargin);
        if (i != 0) {
            optionLayoutParams.leftMargin = aItemSpace;
        }
        optionView.setLayoutParams(optionLayoutParams);
        optionView.setGravity(Gravity.CENTER);

        optionView.setTextColor(Color.parseColor("#ffffff"));
        Drawable optionDrawable = activity.getDrawable(R.mipmap.guess_idiom_answern_text_bg);
        optionView.setBackground(optionDrawable);
        optionView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 26);
        return optionView;
    }

    /**
     * 创建问题View
     */
    private TextView createQuestionView(int questionItemSize, int qItemSpace, int i) {
        // Question cells are square, using the same size for width and height.
        TextView idiomTv = new TextView(activity);
        LinearLayout.LayoutParams idiomLayoutParams = new LinearLayout.LayoutParams(questionItemSize, questionItemSize);
        if (i != 0) {
            idiomLayoutParams.leftMargin = qItemSpace;
        }
        idiomTv.setLayoutParams(idiomLayoutParams);
        idiomTv.setGravity(Gravity.CENTER);
        idiomTv.setBackgroundResource(R.mipmap.guess_idiom_question_text_bg);
        idiomTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 23);
        idiomTv.setTextColor(Color.parseColor("#06774B"));
        return idiomTv;
    }

    /**
     * 更新猜词数量
     *
     * @param totalNum 剩余答题次数
     */
    private void updateTodayNum(int totalNum) {
        // The count is clamped to 0 for display. With no draws left, the hint is shown and both
        // rows are emptied.
        if (totalNum <= 0) {
            totalNum = 0;
            hintView.setVisibility(View.VISIBLE);
            questionLayout.removeAllViews();
            answerLayout.removeAllViews();
        } else {
            hintView.setVisibility(View.GONE);
        }
        // The remaining count is formatted into the string resource.
        String todayNumTitle = activity.getString(R.string.GI_todayNum, totalNum);
        todayNumView.setText(todayNumTitle);
    }

    /**
     * 刷新页面数据
     */
    private void onRefresh() {
        // A pull refresh repeats the page, question and banner loads, but not the TuiA ad.
        requestPageData();//请求页面数据
        requestAnswerState();//请求答题次数、下发成语
        loadGuessIdiomData();//请求页面下方Banner广告数据
    }

    private void onScrollChanged(View view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        // Refresh is enabled only at scroll offset zero. The isEnabled checks avoid redundant
        // setEnabled calls on every scroll event.
        if (scrollY == 0) {
            if (!refreshLayout.isEnabled()) {
                refreshLayout.setEnabled(true);
            }
        } else {
            if (refreshLayout.isEnabled()) {
                refreshLayout.setEnabled(false);
            }
        }
    }

    /**
     * 视图从底层界面切换到前面
     */
    public void onVisible() {
        // Each time the screen becomes visible, the feed ad is shown again and the TuiA ad
        // reloads.
        visible = true;
        LogUtil.logError(TAG, "onVisible");
        showAd(rootLayout);
        loadTuiAd();
    }

    /**
     * 视图从前面切换到底层界面
     */
    public void onInvisible() {
        visible = false;
        LogUtil.logError(TAG, "onInvisible");
    }

    /**
     * 展示广告
     */
    private void showAd(View view) {
        if (rootLayout == null) return;
        FrameLayout adContainer = view.findViewById(R.id.adContainer);
        if (adContainer == null) return;
        // When the application flag is set, the container is made invisible, which keeps its
        // space, and no ad is requested.
        if (AppApplication.isFlagEnabled) {
            adContainer.setVisibility(View.INVISIBLE);
            return;
        }
        adContainer.setVisibility(View.VISIBLE);
        // The feed ad presenter is created once and reused on later visibility changes.
        if (adLoader == null) {
            adLoader = new FeedAdPresenter(activity, AdCodeIdUtils.getRewardAdCodeDefault());
        }
        adLoader.showFeedAd(adContainer, activity, "猜成语界面");
    }

    /**
     * Called from each bind and error path, so the refresh spinner stops whichever result arrives.
     */
    public void stopRefresh() {
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
    }

    /**
     * 返回该View的容器
     */
    public View getRootLayout() {
        return rootLayout;
    }

    /**
     * 释放资源
     */
    public void release() {
        // Stops the dot animation and drops both references; the other fields are left as they
        // are.
        if (questionDotView != null) {
            questionDotView.clearAnimation();
            questionDotView = null;
        }
        if (alphaAnimation != null) {
            alphaAnimation.cancel();
            alphaAnimation = null;
        }
    }

    /**
     * 加载答题数据出错
     */
    public void onPageLoadError(int errCode, String errMsg) {
        stopRefresh();
        LogUtil.logDebug(TAG, errMsg);

        // Messages containing any of these three phrases end silently. Any other error shows a
        // toast, but only while the screen is visible.
        if (!TextUtils.isEmpty(errMsg) && (errMsg.contains("用尽") || errMsg.contains("全部完成") || errMsg.contains("明日再来"))) {

        } else {
            if (visible) {
                ToastUtils.showToast("获取数据失败，请再试！");
            }
        }
    }

    @Override
    public void OnBannerClick(int position) {
        // Positions outside the current adBeans list are ignored.
        if (position >= 0 && position < adBeans.size()) {
            LogUtil.logDebug("OnBannerClick", "position = " + position);
            if (activity == null) return;
            String link = adBeans.get(position).getLink();
            // Links that TaskDispatchUtil recognises as virtual tasks go to DispatchActivity by
            // task name. Any other link opens in WebViewActivity as an "H5" task.
            if (TaskDispatchUtil.isVirtualTask(link)) {
                String task = TaskDispatchUtil.getTaskName(link);
                DispatchActivity.startDispatch(activity, task, "");
            } else {
                Intent intent = new Intent(activity, WebViewActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("Url", link);
                bundle.putString("Title", "");
                bundle.putString("Task", "H5");
                intent.putExtras(bundle);
                activity.startActivity(intent);
            }
        }
    }

    @Override
    public void onBannerLoaded(List<BannerAdInfo> result) {
        // Only the first banner ad is shown. A null or empty result hides the view.
        if (result != null && !result.isEmpty()) {
            bannerAdInfo = result.get(0);
            bannerAdView.setVisibility(View.VISIBLE);
            bannerAdView.setBannerAdInfo(bannerAdInfo);
            // A click opens the ad page with its view time and claimed state, reports the ad's
            // task id to the callback, then reloads banner ads after one second.
            bannerAdView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String url = bannerAdInfo.getUrl();
                    Intent intent = new Intent(activity, WebViewActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("Url", url);
                    bundle.putString("Title", bannerAdInfo.getTitle());
                    bundle.putString("Task", "H5AD");
                    bundle.putInt("ViewTime", bannerAdInfo.getViewTime());
                    bundle.putBoolean("HasGot", bannerAdInfo.isHasGot());
                    bundle.putInt("position", GoldEvent.POSITION_GUESS_IDIOM);
                    intent.putExtras(bundle);

                    if (activity != null) {
                        activity.startActivity(intent);
                    }

                    if (callback != null) {
                        callback.onAdTaskFinished(bannerAdInfo.getTask_id());
                    }
                    MainThreadPoster.postDelayed(new BaseRunnable() {
                        @Override
                        public void run() {
                            loadGuessIdiomData();
                        }
                    }, 1000);

                }
            });
        } else {
            bannerAdView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onLoadFailed(int errCode, String errMsg) {
        LogUtil.logError(TAG, "errCode = " + errCode + " errMsg = " + errMsg);
        // A failed banner load hides the view rather than leaving stale content.
        bannerAdView.setVisibility(View.GONE);
    }

    /**
     * 加载页面下方的Banner广告
     */
    public void loadGuessIdiomData() {

        // A new model is created on each call with this view as its listener. Results arrive in
        // onBannerLoaded or onLoadFailed.
        PageAdModel pageAdModel = new PageAdModel(this);
        // The id is read from preferences under "sid" and sent with a fixed page code.
        String appid = SpUtils.get("sid", activity);
        pageAdModel.loadPageAds(appid, "3");
    }

    /**
     * 加载猜成语页面的Banner
     */
    public void bindPageData(GIPageBean data) {
        // Acts on the draw counts only when none remain; otherwise it just stores the ads.
        stopRefresh();
        if (data == null) {
            return;
        }
        //总答题次数
        int totalNum = NumberUtils.toInt(data.getDay_draws_num(), 0);
        //已答题次数
        int userDrawsNum = NumberUtils.toInt(data.getUser_draws_num(), 0);
        //剩余答题次数
        int userEmptyNum = totalNum - userDrawsNum;
        if (userEmptyNum <= 0) {
            // No draws left means no current draw can be the last one.
            lastDraw = false;
            updateTodayNum(userEmptyNum);
        }
        adBeans = data.getImgH5Ad();
    }

    /**
     * 检查答案
     */
    public void checkAnswer(GIAnswerBean answerBean) {
        // Forwards the answer together with the current question and lastDraw; no callback means
        // the result is dropped.
        if (callback != null) {
            callback.onAnswerChecked(question, answerBean, lastDraw);
        }
    }

    /**
     * Returns the leftmost blank cell, or null when all cells are filled or the row has no cells.
     */
    private TextView findEmptySlot() {
        for (int i = 0; i < questionLayout.getChildCount(); i++) {
            TextView answerView = (TextView) questionLayout.getChildAt(i);
            CharSequence answerText = answerView.getText();
            if (TextUtils.isEmpty(answerText)) {
                return answerView;
            }
        }
        return null;
    }
}
