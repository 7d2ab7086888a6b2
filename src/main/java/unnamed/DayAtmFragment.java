/*
 * Drives a daily cash page that shows a locally ticking balance, a top banner, a task list and a
 * trial list, and opens web pages, splash-hosted activities, reward videos and a share dialog from
 * them. Each time the page becomes visible, loadData asks an AtmPresenter, created with this
 * fragment as its callback. bindData then stores the returned URLs and texts, fills both
 * RecyclerViews and starts the one-second balance timer. EventBus events feed back in: a
 * withdrawal event lets the next server total replace the local one, a reward-video task event
 * requests the reward and shows a gold dialog, and a gold event reports the last trial task. On a
 * new user's first visit, the ATM dialog, a highlight guide over layerView and a guide over the
 * withdraw button follow one another.
 */
package unnamed;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.iwgang.countdownview.CountdownView;

import com.airbnb.lottie.LottieAnimationView;
import com.binioter.guideview.GuideBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.gyf.immersionbar.ImmersionBar;
import com.garrilix.base.BaseFragment;
import com.garrilix.base.XLinearLayoutManager;
import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.DayAtmBean;
import com.garrilix.wifi.bean.GoldEvent;
import com.garrilix.wifi.bean.HomeRewardVideoTaskEvent;
import com.garrilix.wifi.bean.HomeViewPageEvent;
import com.garrilix.wifi.bean.RefreshHomeEvent;
import com.garrilix.wifi.bean.RewardVideoBean;
import com.garrilix.wifi.bean.SwTaskBean;
import com.garrilix.wifi.bean.withDrawSuccessEvent;
import com.garrilix.wifi.main.activity.InnerSplashActivity;
import com.garrilix.wifi.utils.AnalyticsHelper;
import com.garrilix.wifi.utils.DateUtil;
import com.garrilix.wifi.utils.DisplayUtils;
import com.garrilix.wifi.utils.LogUtil;
import com.garrilix.wifi.utils.NumberFormatUtils;
import com.garrilix.wifi.utils.SpUtils;
import com.garrilix.wifi.utils.TaskDispatchUtil;
import com.garrilix.wifi.utils.ToastUtils;
import com.garrilix.wifi.utils.UserUtils;
import com.garrilix.wifi.view.ShowGuideView;
import com.garrilix.wifi.view.WithdrawGuideView;
import com.garrilix.wifi.web.WebViewActivity;
import com.orhanobut.hawk.Hawk;
import com.robinhood.ticker.TickerView;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 日日atm
 */
public class DayAtmFragment extends BaseFragment implements View.OnClickListener, RequestCallback {

    /**
     * Used both as the log tag and as the fragment tag when the gold and ATM dialogs are shown.
     */
    private String TAG = "DayAtmFragment";

    private View layerView;
    private Activity activity;
    private ScrollView scrollView;
    private String waiterUrl;
    private TickerView userMoneyTv;
    /**
     * Balance shown in userMoneyTv. bindData only raises it to the server total or resets it after
     * a withdrawal, and the timer adds to it every second.
     */
    private double totalMoney;
    private TextView topMarqueeTv;
    private TextView withdrawTv;
    private FrameLayout taskListLayout, swListLayout;
    private RecyclerView taskRecycler, swAdRecycler;
    /**
     * When true, the back button is hidden and the idiom puzzle task does not finish the host
     * activity.
     */
    private boolean fromHome;
    private AtmPresenter atmPresenter;
    private TextView moneySecretTv;
    /**
     * Used only to report trial task ids when a matching gold event arrives.
     */
    private HomeMainPresenter dataPresenter;
    /**
     * Created on first use and then reused, so a second reward does not stack another dialog while
     * one is showing.
     */
    private GoldDialogFragment3 videoAdDialog;

    private BaseRecyclerAdapter<DayAtmBean.TaskListBean> taskAdapter;
    private BaseRecyclerAdapter<SwTaskBean> swAdapter;
    private Timer countdownTimer;
    private ShareDialogFragment shareDialog;
    /**
     * Stays empty until bindData fills it, so sharing before data arrives copies an empty string
     * to the clipboard.
     */
    private String inviteFriendContent = "";
    private String ruleUrl;
    private String ruleName;
    private String videoCourseUrl;
    /**
     * Set by a withdrawal event and cleared by the next bindData, which then takes the server
     * total even when it is lower than the local ticking value.
     */
    private boolean hasWithdrawn;
    /**
     * Guards startCountdown so that repeated bindData calls start only one timer.
     */
    private boolean countdownStarted;
    /**
     * Task id of the last trial item opened. A positive id is reported on the next matching gold
     * event, and onError sets it back to 0.
     */
    private int currentTaskId;
    private AtmDialog atmGuideDialog;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // EventBus throws if the same subscriber registers twice, so the check comes first;
        // onCreateView can run again when the view is recreated while the fragment instance lives
        // on.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        activity = getActivity();
        View view = inflater.inflate(R.layout.fragment_day_atm_layout, container, false);
        Bundle arguments = getArguments();
        if (arguments != null) {
            // Defaults to false, so a fragment opened without arguments keeps its back button.
            fromHome = arguments.getBoolean("fromHome", false);
        }
        dataPresenter = new HomeMainPresenter(activity, this, null);
        initViews(view);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // atmPresenter exists only after the first loadData, so it can still be null here.
        if (atmPresenter != null) {
            atmPresenter.destroy();
        }
        EventBus.getDefault().unregister(this);
        // Stops the balance timer so its thread no longer posts view updates after the fragment is
        // gone.
        cancelTimer();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGoldEventEvent(GoldEvent goldEvent) {
        // Reacts only to shown ad-type gold events for POSITION_DAY_ATM, the same position
        // onSwTaskClick passes to the web page. The id is sent as a string, so id 57 becomes "57";
        // with id 0, nothing is reported.
        if (goldEvent != null && goldEvent.isShow() && goldEvent.getPosition() == GoldEvent.POSITION_DAY_ATM
                && "ad".equals(goldEvent.getType())) {
            if (currentTaskId > 0 && dataPresenter != null) {
                dataPresenter.reportEvent(currentTaskId + "");
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRewardVideoTaskEvent(HomeRewardVideoTaskEvent homeRewardVideoTaskEvent) {
        // Handles only events tagged POSITION_ATM_REWARD_TASK, the position playRewardVideo sets
        // on the presenter. The event's task string serves as the active id, and an empty one
        // stops here.
        if (homeRewardVideoTaskEvent != null && (homeRewardVideoTaskEvent.getPosition()
                == HomeRewardVideoTaskEvent.POSITION_ATM_REWARD_TASK)) {
            String activeSid = homeRewardVideoTaskEvent.getTask();
            if (TextUtils.isEmpty(activeSid)) {
                LogUtil.logInfo(TAG, "Task rule id is null ");
                return;
            }
            // On success, the returned video_gold goes to showRewardVideoDialog. Failures are only
            // logged, so the user sees nothing.
            HomeRewardVideoModel model = new HomeRewardVideoModel(new ResultListener<RewardVideoBean>() {
                @Override
                public void onSuccess(RewardVideoBean object, int totalSize) {

                    LogUtil.logInfo(TAG, "HomeRewardVideoModel onLoadDataSuccess ");
                    showRewardVideoDialog(object.getVideo_gold());
                }

                @Override
                public void onError(String errMsg, int totalSize) {
                    LogUtil.logInfo(TAG, "HomeRewardVideoModel onLoadDataFail ");

                }
            });
            // The model is built for every matching event, but only type 3 events with an attached
            // activity send the request, using the "sid" value stored in SpUtils.
            if (activity != null && homeRewardVideoTaskEvent.getType() == 3) {
                String sid = SpUtils.getString("sid", activity);
                //调接口
                model.requestRewardVideo(sid, activeSid);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWithDrawSuccessEvent(withDrawSuccessEvent event) {
        if (event != null) {
            // Makes the next bindData accept the server total even when it is lower than the local
            // ticking balance.
            hasWithdrawn = true;
        }
    }

    /**
     * @Description: 显示看广告后得到的奖励
     */
    private void showRewardVideoDialog(int gold) {
        // Showing a fragment dialog on a finishing or destroyed activity would fail, so those
        // cases return first, followed by zero or negative gold and logged-out users.
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        if (gold <= 0) {
            return;
        }
        if (!UserUtils.isLoggedIn()) {
            return;
        }
        // A single dialog instance is kept: it is created and shown on first use, and later shown
        // again only when it is not already visible.
        BaseRewardDialog dialog = videoAdDialog;
        if (dialog == null) {
            videoAdDialog = GoldDialogFragment3.newInstance();
            videoAdDialog.showGoldDialog(getChildFragmentManager(), TAG, gold, RefreshHomeEvent.POSITION_HOME_OTHER);
        } else {
            if (!dialog.isShowing()) {
                videoAdDialog.showGoldDialog(getChildFragmentManager(), TAG, gold, RefreshHomeEvent.POSITION_HOME_OTHER);
            }
        }
        // Closing the reward dialog reloads the page data, so the balance and task states pick up
        // the reward.
        videoAdDialog.setCloseListener(new ActionCallback() {
            @Override
            public void onDone() {
                loadData();
            }
        });
    }

    /**
     * @Description: 显示atm引导弹窗，关闭后显示新手引导
     */
    public void showAtmDialog() {
        // Uses the same single-instance pattern as the reward dialog. Its done callback starts
        // showGuide, which in turn starts showWithdrawGuide when dismissed.
        if (atmGuideDialog == null) {
            atmGuideDialog = AtmDialog.newInstance();
        }
        if (!atmGuideDialog.isShown()) {
            atmGuideDialog.show(getChildFragmentManager(), TAG);
        }
        atmGuideDialog.setListener(new ActionCallback() {
            @Override
            public void onDone() {
                showGuide();
            }
        });
    }

    @Override
    public void initImmersionBar() {
        //设置共同沉浸式样式
        ImmersionBar.with(this)
                .statusBarDarkFont(true)
                .navigationBarDarkIcon(false)
                .fitsSystemWindows(true)
                .statusBarColor("#ffffff")
                .navigationBarColor("#3d3d3d")
                .navigationBarEnable(true)
                .statusBarColorTransform("#ffffff")
                .keyboardEnable(true)
                .init();
    }

    /**
     * @Description: 取消计时器
     */
    public void cancelTimer() {
        // purge removes cancelled tasks from the timer queue, and nulling the field lets later
        // checks see that no timer is running.
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer.purge();
            countdownTimer = null;
        }
    }

    @Override
    public void onVisible() {
        super.onVisible();
        // Data reloads on every visibility change, and each resulting bindData reuses the existing
        // adapters.
        loadData();
        //新用户且未显示过atm弹窗时显示
        boolean showAtm = UserUtils.isNewUser() && Hawk.get("KEY_SHOW_ATM_DIALOG", true);
        if (showAtm) {
            //首次引导显示atm弹窗
            showAtmDialog();
            Hawk.put("KEY_SHOW_ATM_DIALOG", false);
        }
    }

    /**
     * @Description: 获取数据
     */
    private void loadData() {
        // The presenter is created lazily on the first load and receives this fragment as its
        // callback.
        if (atmPresenter == null) {
            atmPresenter = new AtmPresenter(activity, this);
        }
        atmPresenter.loadData();
    }

    public void onLoadFail(String msg) {
        LogUtil.logDebug(TAG, msg);
        // Messages containing the pending marker text count as non-errors and get no toast; any
        // other message, including null or empty, shows the generic failure toast.
        if (!TextUtils.isEmpty(msg) && msg.contains("等待处理"))
            return;
        ToastUtils.show("获取数据失败，请再试！");
    }

    /**
     * @Description: 显示新手引导动画
     */
    private void showGuide() {
        // layerView is assigned in initViews; before that there is nothing to highlight.
        if (layerView == null) {
            return;
        }
        if (scrollView != null) {
            // Scrolls to the y offset of layerView's bottom edge before the guide is built;
            // showWithdrawGuide later scrolls back to the top.
            scrollView.scrollTo(0, layerView.getBottom());
        }
        GuideBuilder builder = new GuideBuilder();
        builder.setTargetView(layerView);
        builder.setAlpha(220);
        builder.setHighTargetCorner(20);
        builder.setHighTargetPadding(10);
        builder.setOnVisibilityChangedListener(new GuideBuilder.OnVisibilityChangedListener() {
            @Override
            public void onShown() {

            }

            @Override
            public void onDismiss() {
                // Dismissing this guide starts the withdraw guide, so the two run one after the
                // other.
                showWithdrawGuide();
            }

            @Override
            public void onHighClick() {

            }

            @Override
            public void onOutsideClick() {

            }
        });
        builder.addComponent(new ShowGuideView());
        builder.createGuide().show(activity);
    }

    /**
     * @Description: 显示新手提现引导动画
     */
    private void showWithdrawGuide() {
        if (withdrawTv == null) {
            return;
        }
        // Resets the scroll to the top before withdrawTv is highlighted, undoing the scroll made
        // by showGuide.
        if (scrollView != null) {
            scrollView.scrollTo(0, 0);
        }
        GuideBuilder builder = new GuideBuilder();
        builder.setTargetView(withdrawTv);
        builder.setAlpha(220);
        builder.setHighTargetCorner(100);
        builder.setHighTargetPaddingTop(20);
        builder.setHighTargetPaddingRight(20);
        builder.setHighTargetPaddingLeft(35);
        builder.setHighTargetPaddingBottom(35);
        builder.addComponent(new WithdrawGuideView());
        builder.createGuide().show(activity);
    }

    /**
     * @Description: 总数据绑定
     */
    public void bindData(DayAtmBean dayAtm) {
        // Example: with a local 3.000021 and a server 3.0, the local value is kept, so the ticker
        // does not jump back; a server 3.5 replaces it; after a withdrawal event, a server 1.0
        // replaces 3.000021 and the flag is cleared.
        if (totalMoney < dayAtm.getTotal_money() || hasWithdrawn) {
            totalMoney = dayAtm.getTotal_money();
            hasWithdrawn = false;
        }
        // startCountdown returns early after its first call, so reloads do not add further timers.
        startCountdown();
        topMarqueeTv.setText("今日已送出" + dayAtm.getToday_send_money() + "元");
        ruleUrl = dayAtm.getRule_url();
        ruleName = dayAtm.getRule_name();
        waiterUrl = dayAtm.getWaiter_url();
        inviteFriendContent = dayAtm.getInvite_friend_cont();
        videoCourseUrl = dayAtm.getVideo_course_url();
        // The secret entry becomes visible once a non-empty course URL arrives; nothing here hides
        // it again.
        if (!TextUtils.isEmpty(videoCourseUrl)) {
            moneySecretTv.setVisibility(View.VISIBLE);
        }
        bindTaskList(dayAtm.getTask_list());
        bindSwList(dayAtm.getSw_list());
    }


    /**
     * @Description: 显示任务列表
     */
    private void bindTaskList(List<DayAtmBean.TaskListBean> taskList) {
        // A null or empty list hides the whole section and leaves the adapter untouched.
        if (taskList == null || taskList.isEmpty()) {
            taskListLayout.setVisibility(View.GONE);
            return;
        }
        taskListLayout.setVisibility(View.VISIBLE);
        // The height is set before binding so the non-scrolling RecyclerView shows every row
        // inside the outer ScrollView.
        setRecyclerHeight(taskRecycler, taskList.size());
        // The adapter is built once with the first list; later loads only swap the data through
        // setData.
        if (taskAdapter == null) {
            taskAdapter = new BaseRecyclerAdapter<DayAtmBean.TaskListBean>(activity
                    , R.layout.item_day_atm_task, taskList) {
                @Override
                public void convert(ViewHolder holder, DayAtmBean.TaskListBean taskListBean, int position) {
                    ImageView icon = (ImageView) holder.findView(R.id.icon);
                    TextView title = (TextView) holder.findView(R.id.title);
                    TextView detailContent = (TextView) holder.findView(R.id.detail_content);
                    CountdownView countdownView = (CountdownView) holder.findView(R.id.count_down_view);
                    TextView button = (TextView) holder.findView(R.id.button);
                    String imageUrl = taskListBean.getIcon_url();
                    // URLs ending in ".gif" load as animated GIFs with resource disk caching and
                    // ARGB_8888 decoding; anything else, including null, goes through the plain
                    // Glide load.
                    if (imageUrl != null && imageUrl.endsWith(".gif")) {
                        LogUtil.logError("imageUrl", "gif imageUrl = " + imageUrl);
                        Glide.with(activity)
                                .asGif()
                                .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                                .apply(new RequestOptions().format(DecodeFormat.PREFER_ARGB_8888))
                                .load(imageUrl)
                                .into(icon);
                    } else {
                        Glide.with(activity).load(imageUrl).into(icon);
                    }
                    title.setText(taskListBean.getTitle());
                    detailContent.setText(taskListBean.getDescribe());
                    RelativeLayout.LayoutParams iconLp = (RelativeLayout.LayoutParams) icon.getLayoutParams();
                    RelativeLayout.LayoutParams titleLp = (RelativeLayout.LayoutParams) title.getLayoutParams();
                    // Items without a positive max_num or without rand_str get a 39dp icon, a 10dp
                    // title margin and the normal button; the others get 45dp, 5dp and the gold
                    // button.
                    if (taskListBean.getMax_num() <= 0 || TextUtils.isEmpty(taskListBean.getRand_str())) {
                        iconLp.width = SpUtils.dpToPx(activity, 39.0F);
                        iconLp.height = SpUtils.dpToPx(activity, 39.0F);
                        titleLp.leftMargin = SpUtils.dpToPx(activity, 10.0F);
                        button.setBackgroundResource(R.drawable.selector_withdraw_atm_task);
                    } else {
                        iconLp.width = SpUtils.dpToPx(activity, 45.0F);
                        iconLp.height = SpUtils.dpToPx(activity, 45.0F);
                        titleLp.leftMargin = SpUtils.dpToPx(activity, 5.0F);
                        button.setBackgroundResource(R.drawable.selector_withdraw_atm_task_gold);
                    }
                    // A positive djs_time is passed to CountdownView.start and formatMillis as
                    // milliseconds, so 90000 shows 01:30. The button stays disabled while each
                    // one-second interval rewrites its text, and the end listener hides the
                    // countdown and restores the button label.
                    if (taskListBean.getDjs_time() > 0) {
                        //需要倒计时
                        button.setEnabled(false);
                        countdownView.start(taskListBean.getDjs_time());
                        button.setText(DateUtil.formatMillis(taskListBean.getDjs_time(), "mm:ss"));
                        countdownView.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {
                            @Override
                            public void onEnd(CountdownView cv) {
                                cv.setVisibility(View.GONE);
                                button.setEnabled(true);
                                button.setText(taskListBean.getBtn_name());
                            }
                        });
                        //刷新时间
                        countdownView.setOnCountdownIntervalListener(1000, new CountdownView.OnCountdownIntervalListener() {
                            @Override
                            public void onInterval(CountdownView cv, long ms) {
                                button.setText(DateUtil.formatMillis(ms, "mm:ss"));
                            }
                        });
                    } else {
                        //不需要倒计时
                        countdownView.setOnCountdownEndListener(null);
                        countdownView.setOnCountdownIntervalListener(0, null);
                        countdownView.setVisibility(View.GONE);
                        // A max_num of 0 or less never limits the task. Otherwise, with max_num 3,
                        // the task stays open at today_num 2 and shows "已完成", disabled, at 3.
                        if (taskListBean.getMax_num() <= 0 || taskListBean.getToday_num() < taskListBean.getMax_num()) {
                            //任务可领取
                            button.setEnabled(true);
                            button.setText(taskListBean.getBtn_name());

                        } else {
                            //任务已领取
                            button.setEnabled(false);
                            button.setText("已完成");
                        }
                    }
                    // The listener is set on enabled and disabled buttons alike; a disabled button
                    // delivers no clicks.
                    button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            handleTaskClick(taskListBean);
                        }
                    });
                }
            };
            taskRecycler.setAdapter(taskAdapter);
        } else {
            taskAdapter.setData(taskList);
        }

    }

    /**
     * @Description: 任务列表点击
     */
    private void handleTaskClick(DayAtmBean.TaskListBean taskItem) {
        String taskUrl = taskItem.getUrl();
        // Virtual task URLs are dispatched by the name TaskDispatchUtil extracts. Three names open
        // InnerSplashActivity at positions 1, 2 and 3, and a name matching no branch does nothing.
        if (TaskDispatchUtil.isVirtualTask(taskUrl)) {
            String taskName = TaskDispatchUtil.getTaskName(taskUrl);
            if ("flop".equals(taskName)) {
                //翻牌
                Intent intent = new Intent(activity, InnerSplashActivity.class);
                intent.putExtra(InnerSplashActivity.positionKey, 1);
                activity.startActivity(intent);
            } else if ("idionsPuzzle".equals(taskName)) {
                //成语拼图
                EventBus.getDefault().post(new HomeViewPageEvent(HomeViewPageEvent.HOME_CCY_PAGE));
                // Inside home, posting the page-switch event is the only step; otherwise the host
                // activity is finished after the event is posted.
                if (!fromHome) {
                    activity.finish();
                }
            } else if ("index_guideLottery".equals(taskName)) {
                Intent intent = new Intent(activity, InnerSplashActivity.class);
                intent.putExtra(InnerSplashActivity.positionKey, 2);
                activity.startActivity(intent);
            } else if ("chouhongbao".equals(taskName)) {
                //抽红包
                Intent intent = new Intent(activity, InnerSplashActivity.class);
                intent.putExtra(InnerSplashActivity.positionKey, 3);
                activity.startActivity(intent);
            } else if ("ltvVideo".equals(taskName)) {
                //视频
                playRewardVideo(activity, taskItem.getRand_str());
            }
        } else {
            // Any non-virtual URL opens in WebViewActivity with the task title.
            Intent intent = new Intent(activity, WebViewActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("Url", taskUrl);
            bundle.putString("Title", taskItem.getTitle());
            intent.putExtras(bundle);
            activity.startActivity(intent);
        }
    }

    /**
     * @Description: 播放激励视频
     */
    private void playRewardVideo(Activity activity, String adSId) {
        // Tags the shared presenter with POSITION_ATM_REWARD_TASK, the position
        // onRewardVideoTaskEvent filters on, and the item's rand_str. The listener is cleared
        // before the video is requested.
        RewardVideoPresenter presenter = RewardVideoPresenter.getInstance(activity);
        presenter.setTaskInfo(HomeRewardVideoTaskEvent.POSITION_ATM_REWARD_TASK, adSId, "");
        presenter.setListener(null);
        presenter.showRewardVideoWithCallback(15000, activity, true);
    }

    /**
     * @Description: 显示试玩列表
     */
    private void bindSwList(List<SwTaskBean> swList) {
        // Follows the same hide, size and reuse steps as bindTaskList.
        if (swList == null || swList.isEmpty()) {
            swListLayout.setVisibility(View.GONE);
            return;
        }
        swListLayout.setVisibility(View.VISIBLE);
        setRecyclerHeight(swAdRecycler, swList.size());
        if (swAdapter == null) {
            swAdapter = new BaseRecyclerAdapter<SwTaskBean>(activity, R.layout.item_day_atm_sw, swList) {
                @Override
                public void convert(ViewHolder holder, SwTaskBean swTaskBean, int position) {
                    ImageView icon = (ImageView) holder.findView(R.id.icon);
                    TextView title = (TextView) holder.findView(R.id.title);
                    TextView button = (TextView) holder.findView(R.id.button);
                    String imageUrl = swTaskBean.getIcon();
                    // Same GIF and plain loading split as in the task list.
                    if (imageUrl != null && imageUrl.endsWith(".gif")) {
                        LogUtil.logError("imageUrl", "gif imageUrl = " + imageUrl);
                        Glide.with(activity)
                                .asGif()
                                .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                                .apply(new RequestOptions().format(DecodeFormat.PREFER_ARGB_8888))
                                .load(imageUrl)
                                .into(icon);
                    } else {
                        Glide.with(activity).load(imageUrl).into(icon);
                    }
                    title.setText(swTaskBean.getTitle());
                    button.setText(swTaskBean.getBtnContent());
                    button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            onSwTaskClick(view, swTaskBean);
                        }
                    });
                }
            };
            swAdRecycler.setAdapter(swAdapter);
        } else {
            swAdapter.setData(swList);
        }
    }

    /**
     * @Description: 试玩列表点击
     */
    private void onSwTaskClick(View view, SwTaskBean swTaskBean) {
        String url = swTaskBean.getUrl();
        // Remembered so a later gold event for POSITION_DAY_ATM can report which trial task was
        // opened.
        currentTaskId = swTaskBean.getTaskId();
        Intent intent = new Intent(activity, WebViewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("Url", url);
        bundle.putString("Title", swTaskBean.getTitle());
        // The web page receives the task "cashRed", the view time, the already-got flag and
        // POSITION_DAY_ATM, the position onGoldEventEvent filters on.
        bundle.putString("Task", "cashRed");
        bundle.putInt("ViewTime", swTaskBean.getViewTime());
        bundle.putBoolean("HasGot", swTaskBean.isHasGot());
        bundle.putInt("position", GoldEvent.POSITION_DAY_ATM);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    private void initViews(View view) {
        ImageView backIv = view.findViewById(R.id.backIv);
        TextView onlineTv = view.findViewById(R.id.onlineTV);
        TextView ruleTv = view.findViewById(R.id.ruleTv);
        LottieAnimationView atmMoneyIv = view.findViewById(R.id.atmMoneyIv);
        topMarqueeTv = view.findViewById(R.id.topMarqueeTv);
        userMoneyTv = view.findViewById(R.id.userMoneyTv);

        withdrawTv = view.findViewById(R.id.withdrawTv);
        TextView useTaskTv = view.findViewById(R.id.useTaskTv);
        taskRecycler = view.findViewById(R.id.taskRv);
        swAdRecycler = view.findViewById(R.id.swAdRv);
        taskListLayout = view.findViewById(R.id.taskListLay);
        swListLayout = view.findViewById(R.id.swListLay);
        layerView = view.findViewById(R.id.layerView);
        scrollView = view.findViewById(R.id.scrollView);
        moneySecretTv = view.findViewById(R.id.moneySecretTv);
        // Both lists lay out vertically with nested scrolling off, so the outer ScrollView handles
        // all scrolling while setRecyclerHeight gives each list its full height.
        taskRecycler.setLayoutManager(new XLinearLayoutManager(activity));
        taskRecycler.setNestedScrollingEnabled(false);
        swAdRecycler.setLayoutManager(new XLinearLayoutManager(activity));
        swAdRecycler.setNestedScrollingEnabled(false);
        // The Lottie animation loads from the "atmmoney" asset folder and loops for as long as the
        // view lives.
        atmMoneyIv.useHardwareAcceleration(true);
        atmMoneyIv.setImageAssetsFolder("atmmoney");
        atmMoneyIv.setAnimation("atmmoney.json");
        atmMoneyIv.loop(true);
        atmMoneyIv.playAnimation();
        backIv.setOnClickListener(this);
        onlineTv.setOnClickListener(this);
        ruleTv.setOnClickListener(this);
        withdrawTv.setOnClickListener(this);
        useTaskTv.setOnClickListener(this);
        moneySecretTv.setOnClickListener(this);
        if (fromHome) {
            backIv.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.backIv:
                // backIv is hidden when the page is hosted in home.
                if (activity != null) {
                    activity.finish();
                }
                break;
            case R.id.useTaskTv:
                showShareDialog();
                break;
            case R.id.ruleTv:
                openRule();
                break;
            case R.id.onlineTV:
                openOnlineService();
                break;
            case R.id.withdrawTv:
                if (activity != null) {
                    Intent intent = new Intent(activity, InnerSplashActivity.class);
                    // The withdraw button opens InnerSplashActivity at position 10, the same route
                    // the task list uses with positions 1 to 3.
                    intent.putExtra(InnerSplashActivity.positionKey, 10);
                    startActivity(intent);
                }
                break;
            case R.id.moneySecretTv:
                openSecret();
                break;
        }
    }

    /**
     * @Description: 打开规则
     */
    private void openRule() {
        // Both the URL and the title are required; if either is missing, the click is ignored.
        if (TextUtils.isEmpty(ruleUrl) || TextUtils.isEmpty(ruleName)) {
            return;
        }
        Intent intent = new Intent(activity, WebViewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("Url", ruleUrl);
        bundle.putString("Title", ruleName);
        bundle.putString("Task", "H5");
        bundle.putBoolean("isShowClose", false);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    /**
     * @Description: 在线客服
     */
    private void openOnlineService() {
        // With no service URL, the user gets a toast instead of an empty web page.
        if (TextUtils.isEmpty(waiterUrl)) {
            ToastUtils.show("客服未在线上，请稍后联系！");
            return;
        }
        Intent intent = new Intent(activity, WebViewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("Url", waiterUrl);
        bundle.putString("Title", "在线客服");
        bundle.putBoolean("showHead", true);
        bundle.putBoolean("isShowClose", false);
        bundle.putString("Task", "H5");
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * @Description: 打开赚钱秘籍
     */
    private void openSecret() {
        // Without a course URL the click is ignored silently, unlike the online service, which
        // shows a toast.
        if (TextUtils.isEmpty(videoCourseUrl)) {
            return;
        }
        Intent intent = new Intent(activity, WebViewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("Url", videoCourseUrl);
        bundle.putString("Title", "赚钱秘籍");
        bundle.putBoolean("showHead", true);
        bundle.putBoolean("isShowClose", false);
        bundle.putString("Task", "H5");
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * @Description: 设置列表高度
     */
    public void setRecyclerHeight(RecyclerView recyclerView, int count) {
        // Example: at a density where 75dp is 150px, 4 rows give 600px. The width is forced to
        // MATCH_PARENT.
        ViewGroup.LayoutParams layoutParams = recyclerView.getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = DisplayUtils.dpToPx(activity, 75.0F) * count;
        recyclerView.setLayoutParams(layoutParams);
    }

    /**
     * @Description: 开始倒计时
     */
    public void startCountdown() {
        if (countdownStarted) {
            return;
        }
        LogUtil.logDebug(TAG, "countdown== startTime");
        countdownStarted = true;
        // The timer runs on its own thread, starting at once and repeating every 1000 ms, so each
        // tick posts to the main thread before touching the view.
        countdownTimer = new Timer();
        countdownTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                MainThreadPoster.post(new BaseRunnable() {
                    @Override
                    public void run() {
                        if (userMoneyTv != null) {
                            // Each tick adds 3e-06, so 2.5 becomes 2.50003 after ten ticks. The
                            // double is only formatted for display by formatSixDecimals.
                            totalMoney += 3e-06;
                            userMoneyTv.setText(NumberFormatUtils.formatSixDecimals(totalMoney));
                        }
                    }
                });
            }
        }, 0, 1000);
    }

    /**
     * @Description: 分享
     */
    private void showShareDialog() {
        // A dialog cannot be shown on a finishing or destroyed activity, and users failing
        // UserUtils.canShare get nothing.
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        if (!UserUtils.canShare()) {
            return;
        }
        if (shareDialog == null) {
            shareDialog = ShareDialogFragment.newInstance();
            shareDialog.show(getChildFragmentManager(), "ShareDialog");
        } else {
            if (!shareDialog.isShowing()) {
                shareDialog.show(getChildFragmentManager(), "ShareDialog");
            }
        }
        //拷贝内容，可以粘贴分享
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("share", inviteFriendContent));

        // The listener is replaced on each call, and only the share click leads on to
        // shareToWeChat.
        shareDialog.setListener(new DialogListener() {
            @Override
            public void onShareClick() {
                shareToWeChat();
            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * @Description: 分享到微信
     */
    private void shareToWeChat() {
        if (activity == null) {
            return;
        }
        try {
            // getLaunchIntentForPackage returns null when the package is not installed or has no
            // launcher entry, so a null intent and ActivityNotFoundException show the same toast.
            Intent intent = activity.getPackageManager().getLaunchIntentForPackage("com.tencent.mm");
            if (intent == null) {
                //未安装微信时没有启动入口
                ToastUtils.showLong("检查到您手机没有安装微信，请安装后使用该功能");
            } else {
                startActivity(intent);
            }
        } catch (ActivityNotFoundException e) {
            ToastUtils.showLong("检查到您手机没有安装微信，请安装后使用该功能");

        } catch (Exception e) {
            e.printStackTrace();
        }

        // The share event is tracked after every attempt with an attached activity, whether or not
        // the app opened.
        AnalyticsHelper.getInstance().trackEventWithUserType(activity, "count_share");
    }

    @Override
    public void onSuccess(String errMsg) {
        // Only logs the string it is given.
        LogUtil.logError(TAG, "errMsg = " + errMsg);
    }

    @Override
    public void onError(int goldNumber, String errMsg) {
        // The gold count goes through showRewardVideoDialog's checks, so 0 or less shows nothing.
        // The trial id is cleared so it is not reported again.
        showRewardVideoDialog(goldNumber);
        currentTaskId = 0;
        LogUtil.logError(TAG, "msg = " + errMsg + " gold = " + goldNumber);
    }
}
