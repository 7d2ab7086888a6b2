/*
 * Runs the gold-to-cash withdrawal screen: it loads the user's account data, shows payout tiers
 * and H5 ad cards in two grids, and turns a tier tap into a withdrawal request. Data comes in
 * through AtmWithdrawPresenter, which calls back into bindUserInfo, onWechatBound,
 * onWithdrawResult, onWithdrawError, onVerifySuccess and onAuthFailed. A tap runs
 * checkWithdrawable, which may instead open a lock dialog, a WeChat binding prompt, or Umeng
 * one-tap phone verification whose token goes back to the presenter. EventBus events and a
 * WeChat-code broadcast resume these flows, and both are registered in onCreateView and released
 * in onDestroy. A Timer counts down the ad cards while the page lives.
 */
package unnamed;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.garrilix.AppApplication;
import com.garrilix.base.BaseFragment;
import com.garrilix.glide.GlideImageLoader;
import com.garrilix.wifi.R;
import com.garrilix.wifi.auth.activity.MessageAuthActivity;
import com.garrilix.wifi.bean.BannerAdInfo;
import com.garrilix.wifi.bean.GoldEvent;
import com.garrilix.wifi.bean.GoldUpdateEvent;
import com.garrilix.wifi.bean.HomeViewPageEvent;
import com.garrilix.wifi.bean.RefreshHomeEvent;
import com.garrilix.wifi.bean.TaskContinueEvent;
import com.garrilix.wifi.bean.UserInfo;
import com.garrilix.wifi.bean.UserVerityEvent;
import com.garrilix.wifi.bean.WechatBean;
import com.garrilix.wifi.bean.WithdrawNoteRulesBean;
import com.garrilix.wifi.bean.WithdrawResult;
import com.garrilix.wifi.bean.withDrawSuccessEvent;
import com.garrilix.wifi.main.activity.WithDrawDataActivity;
import com.garrilix.wifi.utils.AnalyticsHelper;
import com.garrilix.wifi.utils.DailyTaskRecords;
import com.garrilix.wifi.utils.LogUtil;
import com.garrilix.wifi.utils.NumberFormatUtils;
import com.garrilix.wifi.utils.NumberUtils;
import com.garrilix.wifi.utils.ToastUtils;
import com.garrilix.wifi.utils.UserUtils;
import com.garrilix.wifi.view.CustomDialog;
import com.garrilix.wifi.view.LoadingDialog;
import com.garrilix.wifi.view.TuiAAdView;
import com.garrilix.wifi.web.WebViewActivity;
import com.orhanobut.hawk.Hawk;
import com.umeng.umverify.UMVerifyHelper;
import com.umeng.umverify.listener.UMTokenResultListener;
import com.umeng.umverify.model.UMTokenRet;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as the view for two presenters (RequestCallback for HomeMainPresenter's gold reporting) and
 * as the listener for Umeng one-tap login tokens; most entry points first check that the hosting
 * activity is still alive.
 */
public class AtmWithdrawFragment extends BaseFragment implements View.OnClickListener, RequestCallback, UMTokenResultListener {

    private String tag = "AtmWithDrawFragment";
    private FragmentActivity activity;
    private TuiAAdView adView;
    private TextView goldCountTv;
    private TextView precautionTitleTv;
    private TextView precautionDesTv;
    private TextView moneyTv;
    private TextView atmMoneyCountTv;
    private GridView withdrawGrid;
    private GridView h5AdGrid;
    /**
     * Money string of the last submitted request; both success dialogs read it and do nothing
     * while it is empty.
     */
    private String withdrawMoney;
    /**
     * Task id of the last H5 ad card the user opened; onGoldEventEvent reports it and onError
     * clears it to an empty string.
     */
    private String taskId;
    private ShareDialogFragment shareDialog;

    private HomeMainPresenter rewardAdHelper;
    private WechatCodeReceiver wechatReceiver;
    private BaseListAdapter<WithdrawNoteRulesBean> withdrawAdapter;
    private BaseListAdapter<BannerAdInfo> h5AdAdapter;
    private List<WithdrawNoteRulesBean> withdrawRules;
    private List<BannerAdInfo> bannerAds;
    private AtmWithdrawPresenter presenter;
    /**
     * Tier chosen in the grid; checkWithdrawable, submitWithdraw and submitWithdrawAfterLogin all
     * read it, and it stays null until the first tap.
     */
    private WithdrawNoteRulesBean selectedRule;
    private UserInfo userInfo;
    /**
     * When true, the ATM balance views, the ltv tip and the HTML money label are shown, and the
     * record link switches from withdrawRecordTv1 to withdrawRecordTv.
     */
    private boolean atmEnabled;
    private UMVerifyHelper verifyHelper;
    /**
     * Created in startAuthVerify, stopped right away, started again by onResume, and released once
     * a token result arrives.
     */
    private ViewLifecycle authPageHelper;
    /**
     * Replaced by every showLoading call, so dismissLoading and showLoadingMessage act on the most
     * recently created dialog.
     */
    private LoadingDialog loadingDialog;
    private GlideImageLoader imageLoader;
    private Timer countdownTimer;
    /**
     * Set once startCountdown runs and never reset, so later startCountdown calls on this instance
     * return early even after stopCountdown.
     */
    private boolean countdownStarted;
    private FeedAdPresenter expressAdManager;
    private GoldDialogFragment3 rewardDialog;

    /**
     * Receives the WeChat authorization code after presenter.sendWechatAuth and hands it to the
     * presenter to exchange for a token, which completes the binding flow behind dialog type 0.
     */
    private class WechatCodeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // The action must match the one added to the IntentFilter in registerReceiver; a
                // null code is still passed on.
                if ("com.updata.personal".equals(intent.getAction())) {
                    String code = intent.getStringExtra("wechat_code");
                    //请求token
                    if (presenter != null) {
                        presenter.fetchAccessToken(code);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Gives the page a white status bar with dark icons and a dark navigation bar;
     * fitsSystemWindows keeps content below the status bar.
     */
    @Override
    public void initImmersionBar() {
        ImmersionBar bar = ImmersionBar.with(this);
        bar.statusBarDarkFont(true);
        bar.navigationBarDarkIcon(false);
        bar.fitsSystemWindows(true);
        bar.statusBarColor("#ffffff");
        bar.navigationBarColor("#3d3d3d");
        bar.navigationBarEnable(true);
        bar.statusBarColorTransform("#ffffff");
        bar.keyboardEnable(true);
        bar.init();
    }

    /**
     * 需要接受的wechat广播
     */
    private void registerReceiver() {
        // Needs the activity as the registration context; the null check on wechatReceiver stops a
        // second registration when the view is recreated, because the field is only cleared in
        // onDestroy.
        if (activity == null) {
            return;
        }
        if (wechatReceiver != null) {
            return;
        }
        wechatReceiver = new WechatCodeReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.updata.personal");
        if (Build.VERSION.SDK_INT >= 33) {
            // Context.RECEIVER_NOT_EXPORTED: only broadcasts from this app are delivered
            activity.registerReceiver(wechatReceiver, filter, 0x4);
        } else {
            // Below 33 only senders holding this app's signature permission are delivered
            activity.registerReceiver(wechatReceiver, filter, activity.getPackageName() + ".permission.WECHAT_CODE", null);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle
            savedInstanceState) {
        // The registration check lets onCreateView run again for a recreated view without EventBus
        // throwing on a duplicate register.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        activity = getActivity();
        // Registration has to happen before any binding flow starts, so that the code broadcast
        // from the WeChat callback is not missed.
        registerReceiver();
        View contentView = inflater.inflate(R.layout.fragment_atm_withdraw_layout, container, false);
        initViews(contentView);
        return contentView;
    }

    private void initExpressAd(View contentView) {
        FrameLayout mExpressContainer = contentView.findViewById(R.id.tt_express_container);
        if (mExpressContainer == null) {
            return;
        }
        // INVISIBLE hides the feed ad but keeps its space in the layout, whereas GONE would
        // collapse it.
        if (AppApplication.hideFeedAd) {
            mExpressContainer.setVisibility(View.INVISIBLE);
            return;
        }
        // The manager is built once and reused, so later calls only show the ad again in the
        // container.
        if (expressAdManager == null) {
            expressAdManager = new FeedAdPresenter(activity,
                    AdCodeIdUtils.getRewardAdCodeFallback(), 1);
        }
        expressAdManager.showFeedAd(mExpressContainer, activity, "提现界面");
    }

    /**
     * 打开视频教程
     */
    private void openVideoCourse() {
        // Does nothing until bindUserInfo has supplied userInfo and the URL is non-empty; the
        // bundle keys are the ones WebViewActivity reads.
        if (userInfo != null && !TextUtils.isEmpty(userInfo.getVideo_course_url())) {
            Intent intent = new Intent(activity, WebViewActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("Url", userInfo.getVideo_course_url());
            bundle.putString("Title", "赚钱秘籍");
            bundle.putBoolean("showHead", true);
            bundle.putBoolean("isShowClose", false);
            bundle.putString("Task", "H5");
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    /**
     * 提现规则包含判断是否锁定等
     */
    private void updateWithdrawRules() {
        // Called from bindUserInfo after userInfo is set; the first call creates the adapter and
        // later calls hand it the new list, so the grid keeps one adapter.
        withdrawRules = userInfo.getWithdraw_note_rules();
        if (withdrawRules != null) {
            if (withdrawAdapter == null) {
                withdrawAdapter = new BaseListAdapter<WithdrawNoteRulesBean>(
                        activity, R.layout.item_withdraw_atm, withdrawRules) {
                    @Override
                    public void convert(ViewHolder holder, WithdrawNoteRulesBean bean, int position) {
                        // Each cell's tip badge and money label depend on the tier kind, checked
                        // in this order: new-user, "video", "ltv", then every other type.
                        if (holder != null && bean != null) {
                            RelativeLayout rl = (RelativeLayout) holder.findView(R.id.itemView);
                            TextView tvMoneyText = (TextView) holder.findView(R.id.moneyTv);
                            TextView tvTopRightTip = (TextView) holder.findView(R.id.rightTopTipTv);
                            TextView tvTopLeftTip = (TextView) holder.findView(R.id.bottomTipTv);
                            String descText = bean.getDesc_text();
                            // The unlock hint keeps the layout's default text when the bean has
                            // none; it is shown only while the tier is still locked.
                            if (!TextUtils.isEmpty(bean.getUnlock_text())) {
                                tvTopLeftTip.setText(bean.getUnlock_text());
                            }
                            tvTopLeftTip.setSelected(bean.isSelect());
                            tvTopLeftTip.setVisibility(bean.isUnlock() ? View.GONE : View.VISIBLE);
                            // A tier counts as new-user either by the is_nuser flag "1" or by its
                            // description containing "新人", and this check wins over the type.
                            if ("1".equals(bean.getIs_nuser()) || (!TextUtils.isEmpty(descText) && descText.contains("新人"))) {
                                //新人用户
                                tvTopRightTip.setBackgroundResource(R.drawable.bg_shape_atm_tx_new_item);
                                tvTopRightTip.setTextColor(Color.parseColor("#ae5501"));
                                tvTopRightTip.setVisibility(View.VISIBLE);
                                tvTopRightTip.setText(descText);
                                tvMoneyText.setText(bean.getMoney() + "元");
                            } else {
                                if (TextUtils.equals("video", bean.getType())) {
                                    //视频类型
                                    tvTopRightTip.setBackgroundResource(R.drawable.bg_shape_atm_tx_day_item);
                                    tvTopRightTip.setTextColor(Color.parseColor("#FFFFFF"));
                                    tvTopRightTip.setVisibility(View.VISIBLE);
                                    tvTopRightTip.setText(descText);
                                    tvMoneyText.setText(bean.getMoney() + "元");
                                } else if (TextUtils.equals("ltv", bean.getType())) {
                                    //老人用户
                                    tvTopRightTip.setBackgroundResource(R.drawable.bg_shape_atm_tx_old_item);
                                    tvTopRightTip.setTextColor(Color.parseColor("#FFFFFF"));
                                    // For ltv tiers the badge is INVISIBLE rather than GONE when
                                    // the ATM is off, so the cell keeps its height.
                                    tvTopRightTip.setVisibility(atmEnabled ? View.VISIBLE : View.INVISIBLE);
                                    tvTopRightTip.setText(descText);
                                    tvMoneyText.setText(bean.getMoney() + "元");
                                } else {
                                    tvTopRightTip.setVisibility(View.GONE);
                                    // Without a badge, the ATM mode formats the money and
                                    // description (falling back to "金币提现") through an HTML string
                                    // resource; otherwise it shows plain money plus "元".
                                    if (atmEnabled) {
                                        tvMoneyText.setText(Html.fromHtml(getString(R.string.withdraw_money_item,
                                                bean.getMoney(), TextUtils.isEmpty(descText) ? "金币提现" : descText)));
                                    } else {
                                        tvMoneyText.setText(bean.getMoney() + "元");
                                    }
                                }
                            }
                            tvMoneyText.setSelected(bean.isSelect());
                        }
                    }
                };
                withdrawGrid.setAdapter(withdrawAdapter);
            } else {
                withdrawAdapter.setItems(withdrawRules);
            }
            //提现金额选择
            withdrawGrid.setOnItemClickListener((parent, view, position, id) -> {
                // Only the tapped cell ends up selected: with four rules and position 2, rules[2]
                // is set true and 0, 1 and 3 false. The listener reads the field at tap time, so
                // it always walks the latest list.
                for (int i = 0; i < withdrawRules.size(); i++) {
                    if (position == i) {
                        withdrawRules.get(i).setSelect(true);
                        selectedRule = withdrawRules.get(i);
                    } else {
                        withdrawRules.get(i).setSelect(false);
                    }
                }
                withdrawAdapter.notifyDataSetChanged();
                // A tap submits straight away: submitWithdraw(false) runs the full prerequisite
                // check before any request.
                submitWithdraw(false);
                refreshAdView();
            });
        }
        // Runs on both the create and update paths, so new selection states or texts are redrawn
        // even when the rules list is null.
        if (withdrawAdapter != null) {
            withdrawAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 刷新广告
     */
    private void refreshAdView() {
        if (adView != null) {
            // Loading the id again is the way to reload the floating ad. It happens on init, on
            // tier selection and when the page becomes visible.
            adView.loadAd("" + AdCodeIdUtils.atmFloatCodeId);
        }
    }

    /**
     * h5广告数据
     */
    private void updateH5Ads() {
        bannerAds = userInfo.getApp_h5();
        // Hides the whole card grid when the server sends no H5 ads.
        if (bannerAds == null || bannerAds.isEmpty()) {
            h5AdGrid.setVisibility(View.GONE);
        } else {
            //最多展示两条广告
            List<BannerAdInfo> adInfos = bannerAds;
            // subList gives a view of the first two entries, so a list of five ads shows cards 0
            // and 1, and their countdown changes made through bannerAds appear in the cards.
            if (bannerAds.size() > 2) {
                adInfos = bannerAds.subList(0, 2);
            }
            // The countdown starts only when at least one ad exists; startCountdown ignores repeat
            // calls.
            startCountdown();
            h5AdGrid.setVisibility(View.VISIBLE);
            // The adapter is created once, and later refreshes only swap its items.
            if (h5AdAdapter == null) {
                h5AdAdapter = new BaseListAdapter<BannerAdInfo>(
                        activity, R.layout.item_withdraw_h5_ad, adInfos) {
                    @Override
                    public void convert(ViewHolder holder, BannerAdInfo item, int position) {
                        ImageView ivAdImg = (ImageView) holder.findView(R.id.adIconIv);
                        imageLoader.displayImage(activity, item.getIcon(), ivAdImg);
                        TextView tvAdTitle = (TextView) holder.findView(R.id.adContentTv);
                        TextView tvAdDesc = (TextView) holder.findView(R.id.adDesTv);
                        TextView tvAdBtn = (TextView) holder.findView(R.id.adBtnTv);
                        tvAdTitle.setText(item.getTitle());
                        tvAdDesc.setText(item.getContent());
                        tvAdBtn.setText(item.getBtnContent());
                        tvAdBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(activity, WebViewActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putString("Url", item.getUrl());
                                bundle.putString("Title", item.getTitle());
                                bundle.putString("Task", "H5AD");
                                bundle.putInt("ViewTime", item.getViewTime());
                                bundle.putBoolean("HasGot", item.isHasGot());
                                bundle.putInt("position", GoldEvent.POSITION_WITH_DRAW_ATM);
                                intent.putExtras(bundle);
                                activity.startActivity(intent);
                                // Remembers the task so that the later GoldEvent for
                                // POSITION_WITH_DRAW_ATM can be reported against it.
                                taskId = item.getTask_id();
                                AnalyticsHelper.getInstance().trackEventWithUserType(
                                        activity, "count_click_atm_ti_xian_h5_ad");
                            }
                        });

                    }
                };
                h5AdGrid.setAdapter(h5AdAdapter);
            } else {
                h5AdAdapter.setItems(adInfos);
            }
        }
    }

    /**
     * 初始化界面
     *
     * @param contentView
     */
    private void initViews(View contentView) {
        // Without an activity no views are wired and no data is requested, leaving the page empty.
        if (activity == null) {
            return;
        }
        //控件
        ImageView backIv = contentView.findViewById(R.id.backIv);
        TextView rulesTv = contentView.findViewById(R.id.ruleTv);
        goldCountTv = contentView.findViewById(R.id.goldCountTv);
        moneyTv = contentView.findViewById(R.id.moneyTv);
        adView = contentView.findViewById(R.id.TMAw1);
        withdrawGrid = contentView.findViewById(R.id.withdrawGv);
        h5AdGrid = contentView.findViewById(R.id.h5AdGv);
        precautionTitleTv = contentView.findViewById(R.id.precautionsTv);
        precautionDesTv = contentView.findViewById(R.id.precautionsDesTv);
        TextView withdrawTv = contentView.findViewById(R.id.withdrawRecordTv);
        TextView atmWithdrawTv = contentView.findViewById(R.id.withdrawRecordTv1);
        TextView atmTitleTv = contentView.findViewById(R.id.atmMoneyTv);
        atmMoneyCountTv = contentView.findViewById(R.id.atmMoneyCountTv);
        TextView atmUnitTv = contentView.findViewById(R.id.atmMoneyUnitTv);

        // The visibility follows atmEnabled as it stands when the view is built; bindUserInfo does
        // not re-run this.
        atmTitleTv.setVisibility(atmEnabled ? View.VISIBLE : View.INVISIBLE);
        atmMoneyCountTv.setVisibility(atmEnabled ? View.VISIBLE : View.INVISIBLE);
        atmUnitTv.setVisibility(atmEnabled ? View.VISIBLE : View.INVISIBLE);
        withdrawTv.setVisibility(atmEnabled ? View.VISIBLE : View.GONE);
        atmWithdrawTv.setVisibility(atmEnabled ? View.GONE : View.VISIBLE);

        //事件
        atmTitleTv.setOnClickListener(this);
        withdrawTv.setOnClickListener(this);
        atmWithdrawTv.setOnClickListener(this);
        backIv.setOnClickListener(this);
        rulesTv.setOnClickListener(this);

        // Both presenters take this fragment as their callback target, and they must exist before
        // loadWithdrawData, which does nothing while presenter is null.
        rewardAdHelper = new HomeMainPresenter(activity, this, null);
        presenter = new AtmWithdrawPresenter(activity, this);
        initExpressAd(contentView);

        //开始加载
        showLoading();
        //请求接口
        loadWithdrawData();
        //加载广告
        refreshAdView();
    }

    /**
     * Both record links open the same history screen, and the two rule links show server-supplied
     * HTML only after userInfo has loaded.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.backIv:
                if (activity != null) {
                    activity.finish();
                }
                break;
            case R.id.ruleTv:
                if (userInfo != null) {
                    showHtmlDialog(userInfo.getHtml_gzsm());
                }
                break;
            case R.id.atmMoneyTv:
                if (userInfo != null) {
                    showHtmlDialog(userInfo.getHtml_tkjzcsm());
                }
                break;
            case R.id.withdrawRecordTv:
            case R.id.withdrawRecordTv1:
                if (activity != null) {
                    startActivity(new Intent(activity, WithDrawDataActivity.class));
                }
                break;
        }
    }

    /**
     * 显示解锁弹窗
     */
    private void showUnlockDialog() {
        // Purely informational: the button only dismisses the dialog.
        final CustomDialog dialog = new CustomDialog(activity, true);
        dialog.setCanceledOnTouchOutside(true);
        View view = View.inflate(activity, R.layout.dialog_withdraw_unlock, null);
        TextView tvUnlock = view.findViewById(R.id.unLockTv);
        tvUnlock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setDialogView(view);
        dialog.show();
    }

    /**
     * 显示锁定弹窗
     */
    private void showLockDialog() {
        // The lock button starts the reward video that unlocks the tier; the close icon only
        // dismisses.
        final CustomDialog dialog = new CustomDialog(activity, true);
        dialog.setCanceledOnTouchOutside(true);
        View view = View.inflate(activity, R.layout.dialog_withdraw_lock, null);
        TextView tvLockTip = view.findViewById(R.id.lockTv);
        ImageView ivClose = view.findViewById(R.id.lockCloseIv);
        tvLockTip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //开启任务
                startUnlockTask();
                dialog.dismiss();
            }
        });
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setDialogView(view);
        dialog.show();
    }

    /**
     * 显示说明弹窗
     */
    private void showHtmlDialog(String html) {
        // Empty or null HTML shows nothing, so links tapped before the data arrives do nothing.
        if (TextUtils.isEmpty(html)) return;
        HtmlDialogHelper.getInstance().show(getChildFragmentManager(), tag, html);
    }

    private void startUnlockTask() {
        // The position POSITION_WITH_DRAW_LOCK and the value 5000 are the same pair
        // onContinueEvent checks for before resubmitting the selected tier.
        RewardVideoPresenter loader = RewardVideoPresenter.getInstance(activity);
        loader.setTaskInfo(GoldEvent.POSITION_WITH_DRAW_LOCK, "", "");
        loader.setListener(null);
        loader.showRewardVideoWithCallback(5000, activity, false);
    }

    private void showShareDialog() {
        // Runs only while the activity is alive and there is invite text to copy.
        if (activity.isFinishing() || activity.isDestroyed() || userInfo == null
                || TextUtils.isEmpty(userInfo.getInvite_friend_cont())) {
            return;
        }
        // Today's date is stored before the isShareEnabled check, so it is recorded even when no
        // dialog appears.
        Hawk.put("KEY_SHOW_DAY_TX_SHARE", DailyTaskRecords.getTodayDate());
        if (UserUtils.isShareEnabled()) {
            if (shareDialog == null) {
                shareDialog = ShareDialogFragment.newInstance();
                shareDialog.show(getChildFragmentManager(), "ShareDialog");
            } else if (!shareDialog.isShowing()) {
                shareDialog.show(getChildFragmentManager(), "ShareDialog");
            }
            // The invite text is put on the clipboard so that the user can paste it after WeChat
            // opens.
            ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData mClipData = ClipData.newPlainText("share", userInfo.getInvite_friend_cont());
            cm.setPrimaryClip(mClipData);
            // The listener is set again on every call, and closing the share dialog finishes the
            // whole activity.
            shareDialog.setListener(new DialogListener() {
                @Override
                public void onShareClick() {
                    shareToWechat();
                }

                @Override
                public void onClose() {
                    if (activity != null) {
                        activity.finish();
                    }
                }
            });
        }
    }

    /**
     * 显示提现弹窗
     *
     * @param type 0未绑定微信，1、3余额不足，2提交失败，5账号状态异常，6今日已提现，7提款机资产不足
     */
    public void showWithdrawDialog(final int type) {
        // Type 5 is only a toast, so the later type 5 layout never takes this path; other types
        // build the dialog below.
        if (type == 5) {
            ToastUtils.showMessage("系统检测账号状态异常，提现失败！如有疑问请联系软件下方客服QQ反馈。");
        } else {
            final CustomDialog dialog = new CustomDialog(activity, true);
            dialog.setCanceledOnTouchOutside(true);
            View view = View.inflate(activity, R.layout.dialog_withdraw, null);
            TextView title = view.findViewById(com.bun.miitmdid.R.id.title);
            TextView tvMsg = view.findViewById(R.id.tv_msg);
            ImageView ivIcon = view.findViewById(R.id.iv_type);
            ImageView ivClose = view.findViewById(R.id.closeIv);
            Button btnText = view.findViewById(R.id.three_bei_btn);
            // Types 1 and 3 share the same text, while any type not listed here, such as 4, shows
            // the "提交成功" success layout.
            if (type == 0) {
                btnText.setText("立即绑定");
                tvMsg.setText("绑定微信");
                ivIcon.setBackgroundResource(R.drawable.shibai);
            } else if (type == 1 || type == 3) {
                btnText.setText("做任务");
                tvMsg.setText("提交失败，余额不足");
                ivIcon.setBackgroundResource(R.drawable.shibai);
            } else if (type == 2) {
                btnText.setText("知道了");
                tvMsg.setText("提交失败，请稍后再试");
                ivIcon.setBackgroundResource(R.drawable.shibai);
            } else if (type == 5) {
                title.setVisibility(View.VISIBLE);
                title.setText("温馨提示");
                btnText.setText("知道了");
                tvMsg.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                tvMsg.setText("系统检测账号状态异常，提现失败！如有疑问请联系软件下方客服QQ反馈。");
                ivIcon.setBackgroundResource(R.drawable.tx_icon_remind);
                btnText.setBackgroundResource(R.drawable.bg_shape_main_color_30);
            } else if (type == 6) {
                title.setVisibility(View.VISIBLE);
                title.setText("温馨提示");
                btnText.setText("好的");
                tvMsg.setText("您今日已经提现过一次，平台规则为每天只能提现一次，请明日再来");
                ivIcon.setBackgroundResource(R.drawable.shibai);
            } else if (type == 7) {
                ivClose.setVisibility(View.VISIBLE);
                title.setVisibility(View.VISIBLE);
                title.setText("温馨提示");
                btnText.setText("视频教程");
                tvMsg.setText("提款机资产不足，请参与天天提款机活动。如需了解天天提款机活动详情，请点击下方视频查看活动介绍。");
                ivIcon.setBackgroundResource(R.drawable.shibai);
            } else {
                btnText.setText("知道了");
                tvMsg.setText("提交成功");
                ivIcon.setBackgroundResource(R.drawable.tijiaochenggong);
            }
            btnText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Type 0 starts WeChat authorization, whose code comes back through
                    // WechatCodeReceiver; type 1 leaves the page and tells the home screen to
                    // switch to its main tab.
                    if (type == 0) {
                        if (presenter != null) {
                            presenter.sendWechatAuth();
                        }
                        dialog.dismiss();
                    } else if (type == 1) {
                        dialog.dismiss();
                        activity.finish();
                        EventBus.getDefault().post(
                                new HomeViewPageEvent(HomeViewPageEvent.HOME_MAIN_PAGE));
                    } else if (type == 5) {
                        dialog.dismiss();
                    } else if (type == 7) {
                        openVideoCourse();
                    } else {
                        dialog.dismiss();
                    }

                }
            });
            ivClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (type == 7) {
                        dialog.dismiss();
                    }
                }
            });
            dialog.setDialogView(view);
            dialog.show();
        }
    }

    /**
     * 提现成功弹窗
     */
    private void showRewardSuccessDialog() {
        // Needs both the loaded user and the money recorded by requestWithdraw; the name falls
        // back from uname to nickname.
        if (userInfo == null || TextUtils.isEmpty(withdrawMoney)) {
            return;
        }
        AtmWithDrawSuccessDialogFragment dialog = AtmWithDrawSuccessDialogFragment.newInstance();
        if (!dialog.isShowingDialog()) {
            String name = TextUtils.isEmpty(userInfo.getUname()) ? userInfo.getNickName() : userInfo.getUname();
            // The money string is reparsed and printed with two decimals for the dialog.
            double money = NumberUtils.parseDouble(withdrawMoney);
            dialog.showWithInfo(getChildFragmentManager(), tag, NumberFormatUtils.formatTwoDecimals(money), name);
        }
        dialog.setCallback(new ActionCallback() {
            @Override
            public void onDone() {
                // The share prompt follows only if daily task 17 has not been marked done today.
                if (!DailyTaskRecords.isDoneToday(17)){
                    showShareDialog();
                }
            }
        });
    }

    /**
     * 显示提现成功弹窗
     */
    private void showWithdrawConfirm(String message) {
        // Shown when contact_tips is not 1, with the WeChat account from the result passed through
        // as the message.
        if (userInfo == null || TextUtils.isEmpty(withdrawMoney)) {
            return;
        }
        AtmWithdrawSuccessDialog dialog = AtmWithdrawSuccessDialog.newInstance();
        if (!dialog.isDialogShowing()) {
            String name = TextUtils.isEmpty(userInfo.getUname()) ? userInfo.getNickName() : userInfo.getUname();
            double money = NumberUtils.parseDouble(withdrawMoney);
            dialog.showWithData(getChildFragmentManager(), tag,
                    NumberFormatUtils.formatTwoDecimals(money), name, message);
        }
        // Dismissing this dialog finishes the activity, while its share action opens WeChat
        // instead.
        dialog.setDismissListener(new ActionCallback() {
            @Override
            public void onDone() {
                if (activity != null) {
                    activity.finish();
                }
            }
        });
        dialog.setListener(new CompletionCallback() {
            @Override
            public void onFinish() {
                shareToWechat();
            }
        });
    }

    /**
     * 展示弹窗
     */
    private void showRewardDialog(int gold) {
        // The code passed in as gold goes straight to the dialog; nothing happens for a logged-out
        // user.
        if (isPageInvalid()) {
            return;
        }
        if (UserUtils.isLoggedIn()) {
            // One dialog instance is kept and shown again only if it is not already on screen.
            if (rewardDialog == null) {
                rewardDialog = GoldDialogFragment3.newInstance();
                rewardDialog.showGoldDialog(getChildFragmentManager(), tag, gold,
                        RefreshHomeEvent.POSITION_HOME_OTHER);
            } else if (!rewardDialog.isShowing()) {
                rewardDialog.showGoldDialog(getChildFragmentManager(), tag, gold,
                        RefreshHomeEvent.POSITION_HOME_OTHER);
            }
            rewardDialog.setCloseListener(new ActionCallback() {
                @Override
                public void onDone() {
                }
            });
        }
    }

    /**
     * 打开微信分享
     */
    private void shareToWechat() {
        // skipSplash is set before the launch attempt, and the share event is counted whether or
        // not WeChat opened.
        if (activity == null) {
            return;
        }
        try {
            AppApplication.skipSplash = true;
            Intent launchIntent = activity.getPackageManager().getLaunchIntentForPackage("com.tencent.mm");
            // A missing launch intent is treated like an absent app, so both end in the same
            // toast.
            if (launchIntent == null) {
                throw new ActivityNotFoundException();
            }
            startActivity(launchIntent);
        } catch (ActivityNotFoundException e) {
            ToastUtils.showToast("检查到您手机没有安装微信，请安装后使用该功能");
        } catch (Exception e) {
            e.printStackTrace();
        }
        AnalyticsHelper.getInstance().trackEventWithUserType(activity, "count_share");
    }

    /**
     * 重新提交所选提现档位
     */
    private void submitWithdrawAfterLogin() {
        // Resumes the selected tier after the unlock video through bindAccount; it needs
        // selectedRule to have been set by a grid tap.
        if (presenter != null) {
            presenter.bindAccount(selectedRule.getWithdraw_id());
        }
    }

    /**
     * 微信绑定成功
     */
    public void onWechatBound(WechatBean bean) {
        // Marks the cached user as bound with the WeChat nickname, so the next check gets past the
        // binding step without a reload.
        if (isPageInvalid()) {
            return;
        }
        dismissLoading();
        if (userInfo != null && bean != null) {
            userInfo.setBind_wx(true);
            userInfo.setUname(bean.getNickname());
        }
    }

    /**
     * 绑定用户信息
     */
    public void bindUserInfo(UserInfo info) {
        // info must be non-null, because its HTML fields are read directly.
        if (isPageInvalid()) {
            return;
        }
        dismissLoading();
        // userInfo is assigned first because updateH5Ads and updateWithdrawRules read it, and
        // imageLoader is set before the ad adapter's convert uses it.
        userInfo = info;
        //底部说明
        precautionTitleTv.setText(Html.fromHtml(info.getWithdraw_note_item_title()));
        precautionDesTv.setText(Html.fromHtml(userInfo.getWithdraw_note_item_content()));
        //金额
        goldCountTv.setText(userInfo.getGold());
        moneyTv.setText("约" + userInfo.getMoney() + "元");
        //atm
        atmMoneyCountTv.setText(getString(R.string.money, userInfo.getRemain_withdraw_ltv() + ""));
        imageLoader = new GlideImageLoader();
        //初始化展示数据 h5数据
        updateH5Ads();
        //提现规则
        updateWithdrawRules();
    }

    @Override
    public void onError(int code, String msg) {
        if (isPageInvalid()) {
            return;
        }
        // For this callback the integer is used as a gold amount: the dialog shows it, the
        // withdrawal data is reloaded, and the listeners refresh afterwards.
        showRewardDialog(code);
        taskId = "";
        //请求接口，更新提现状态
        loadWithdrawData();
        //更新金额
        final int gold = code;
        // The reward dialog has already added the gold to the cached balance; after 500 ms
        // listeners are told to refresh.
        MainThreadPoster.postDelayed(new BaseRunnable() {
            @Override
            public void run() {
                EventBus.getDefault().post(new GoldUpdateEvent());
            }
        }, 500);
        LogUtil.logError(tag, "msg = " + msg + " gold = " + gold);
    }

    @Override
    public void onSuccess(String data) {
        LogUtil.logError(tag, "errMsg = " + data);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onContinueEvent(TaskContinueEvent event) {
        // Acts only on the position and type that startUnlockTask passed to the reward video, so
        // other tasks' continue events are ignored.
        if (event != null && event.getPosition() == GoldEvent.POSITION_WITH_DRAW_LOCK && event.getType() == 5000) {
            submitWithdrawAfterLogin();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Brings back the auth page helper created in startAuthVerify when the user returns to
        // this screen.
        if (authPageHelper != null) {
            authPageHelper.start();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the countdown timer, whose posted tasks would otherwise keep touching the adapter
        // after destruction.
        stopCountdown();
        // Undoes registerReceiver and the EventBus registration from onCreateView.
        if (wechatReceiver != null) {
            activity.unregisterReceiver(wechatReceiver);
            wechatReceiver = null;
        }
        EventBus.getDefault().unregister(this);
    }

    /**
     * Guards the presenter and SDK callbacks, which can arrive after the user has left the page.
     */
    private boolean isPageInvalid() {
        return activity == null || activity.isFinishing() || activity.isDestroyed()
                || isDetached() || !isAdded();
    }

    /**
     * 加载提现所需数据
     */
    public void loadWithdrawData() {
        // Fetches the account data again; the result comes back through bindUserInfo.
        if (presenter != null) {
            presenter.refreshInfo();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGoldEventEvent(GoldEvent event) {
        // Reports the opened H5 ad task when a shown "ad" gold event arrives for this page, and
        // does nothing if no card was opened since the last onError.
        if (event != null && event.isShow() &&
                event.getPosition() == GoldEvent.POSITION_WITH_DRAW_ATM && "ad".equals(event.getType())) {
            //h5广告
            if (taskId == null || TextUtils.isEmpty(taskId)) {
                return;
            }
            if (rewardAdHelper != null) {
                rewardAdHelper.reportEvent(taskId);
            }
        }
    }

    //一键登录认证
    private void startAuthVerify() {
        if (isPageInvalid()) {
            return;
        }
        // The helper is set up with this fragment as the token listener, and the auth page helper
        // is stopped until onResume starts it.
        verifyHelper = UMVerifyHelper.getInstance(activity, this);
        verifyHelper.setAuthSDKInfo("YOUR_UMVERIFY_AUTH_SDK_INFO");
        authPageHelper = BaseAuthHelper.create(activity, verifyHelper);
        authPageHelper.stop();
        //开始授权
        verifyHelper.getLoginToken(activity, 5000);
    }

    /**
     * Once a tick, the first running immediately and then every 1100 ms, each ad with a positive
     * countdown loses one; a card at 3 reaches 0 on the third tick, about 2.2 s after the start.
     */
    public void startCountdown() {
        if (countdownStarted) {
            return;
        }
        LogUtil.logDebug(tag, "countdown== startTime");
        countdownStarted = true;
        // Timer tasks run on a background thread, so each tick posts its work to the main thread
        // before touching the adapter.
        countdownTimer = new Timer();
        countdownTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                MainThreadPoster.post(new BaseRunnable() {
                    @Override
                    public void run() {
                        // When the adapter or the ads are gone the timer cancels itself; ads at
                        // zero or null entries are left alone.
                        if (h5AdAdapter == null || bannerAds == null || bannerAds.isEmpty()) {
                            stopCountdown();
                        } else {
                            for (int i = 0; i < bannerAds.size(); i++) {
                                BannerAdInfo info = bannerAds.get(i);
                                if (info == null) continue;
                                int countdown = info.getCountdown();
                                if (countdown > 0) {
                                    info.setCountdown(countdown - 1);
                                    h5AdAdapter.notifyDataSetChanged();
                                }
                            }
                        }
                    }
                });
            }
        }, 0, 1100);
    }

    /**
     * cancel plus purge drops any pending ticks, and nulling the field makes a second call do
     * nothing.
     */
    public void stopCountdown() {
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer.purge();
            countdownTimer = null;
        }
    }

    @Override
    public void onPageVisible() {
        super.onPageVisible();
        // Each time the page becomes visible the floating ad reloads.
        refreshAdView();
    }

    //一键授权成功
    @Override
    public void onTokenSuccess(String s) {
        if (isPageInvalid()) {
            return;
        }
        LogUtil.logError(tag, "获取token成功");
        dismissLoading();
        try {
            UMTokenRet tokenRet = UMTokenRet.fromJson(s);
            // Code 600001 is only logged; only 600000 carries a token and leads to the withdrawal
            // request.
            if ("600001".equals(tokenRet.getCode())) {
                LogUtil.logInfo(tag, "唤起授权页成功：" + s);
            }
            // The token goes to presenter.withdraw under the "认证中..." loading text; the login page
            // is closed on the main thread and the auth helper released.
            if ("600000".equals(tokenRet.getCode())) {
                LogUtil.logInfo(tag, "获取token成功");
                //刷新token
                String token = tokenRet.getToken();
                //发起提现
                if (presenter != null) {
                    showLoadingMessage("认证中...");
                    //请求验证接口
                    presenter.withdraw(token);
                }
                //关闭授权页
                MainThreadPoster.post(new BaseRunnable() {
                    @Override
                    public void run() {
                        if (verifyHelper != null) {
                            verifyHelper.quitLoginPage();
                        }
                    }
                });
                if (authPageHelper != null) {
                    authPageHelper.release();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 一键登录取号失败
     */
    @Override
    public void onTokenFailed(String s) {
        if (isPageInvalid()) {
            return;
        }
        LogUtil.logError(tag, "获取token失败：" + s);
        dismissLoading();
        // On failure the login page is closed first; every code except 700000 then opens
        // MessageAuthActivity instead.
        verifyHelper.quitLoginPage();
        try {
            UMTokenRet tokenRet = UMTokenRet.fromJson(s);
            if (!"700000".equals(tokenRet.getCode())) {
                openMessageAuth();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (authPageHelper != null) {
            authPageHelper.release();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserVerityEvent(UserVerityEvent event) {
        // Any verification event reloads the data, so that the new verification state reaches
        // userInfo.
        if (isPageUnavailable()) {
            return;
        }
        if (event != null) {
            loadWithdrawData();
        }
    }

    /**
     * 认证成功
     */
    public void onVerifySuccess() {
        if (isPageUnavailable()) {
            return;
        }
        dismissLoading();
        //刷新提现数据
        loadWithdrawData();
        ToastUtils.showMessage("恭喜认证成功，请继续提现！");
    }

    /**
     * 认证失败
     */
    public void onAuthFailed(String msg, int gold) {
        if (isPageUnavailable()) {
            return;
        }
        // The message is shown only for this exact value, while every failure still dismisses the
        // loading dialog.
        if (gold == 657226) {
            ToastUtils.showMessage(msg);
        }
        dismissLoading();
    }

    /**
     * 去认证
     */
    private void openMessageAuth() {
        Intent intent = new Intent(activity, MessageAuthActivity.class);
        startActivity(intent);
    }

    /**
     * Reuses the dialog from showLoading and only changes its text if it is not already showing;
     * it does nothing before showLoading has run.
     */
    public void showLoadingMessage(String message) {
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.setMessage(message);
            loadingDialog.show();
        }
    }

    /**
     * A new dialog is created every time, and touching outside it cancels it.
     */
    public void showLoading() {
        loadingDialog = new LoadingDialog(activity, "加载中...", true, true);
        loadingDialog.setCanceledOnTouchOutside(true);
        loadingDialog.show();
    }

    public void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }


    /**
     * 提现接口错误回调
     */
    public void onWithdrawError(int code, String msg) {
        if (isPageInvalid()) return;
        dismissLoading();
        // Code 11004 maps to the type 6 dialog, which says one withdrawal per day; every other
        // code shows the server message.
        if (code == 11004) {
            showWithdrawDialog(6);
        } else {
            ToastUtils.showErrorToast(msg);
        }
    }

    /**
     * 用户提交结果回调
     */
    public void onWithdrawResult(int code, WithdrawResult data) {
        if (isPageInvalid()) return;
        dismissLoading();
        // A 200 with null data just closes the loading dialog; a non-200 shows a generic failure
        // toast.
        if (code == 200) {
            if (data == null) return;
            // contact_tips 1 selects the success dialog that leads to the share prompt; any other
            // value selects the confirm dialog that finishes the page when dismissed.
            if (data.getContact_tips() == 1) {
                showRewardSuccessDialog();
            } else {
                showWithdrawConfirm(data.getWechat_account());
            }
            EventBus.getDefault().post(new withDrawSuccessEvent());
        } else {
            ToastUtils.showErrorToast("提现失败，请联系客服");
        }
    }

    /**
     * 显示解锁结果弹窗
     */
    public void showUnlockResult() {
        showUnlockDialog();
    }

    /**
     * 提现请求
     */
    private void requestWithdraw(String money, String withdrawId, String type) {
        // The money is stored before the request so that the success dialogs can show it when the
        // result arrives.
        withdrawMoney = money;
        if (presenter != null) {
            presenter.submitAccount(money, withdrawId, type);
        }
    }

    private void submitWithdraw(boolean bindSuccess) {
        // true skips the checks entirely; with false the request is sent only if checkWithdrawable
        // passes, and it needs selectedRule to be set.
        if (bindSuccess || checkWithdrawable()) {
            showLoading();
            requestWithdraw(selectedRule.getMoney(), selectedRule.getWithdraw_id(), selectedRule.getType());
        }
        // The analytics event is sent on every call, including when a check blocks the request.
        AnalyticsHelper.getInstance().trackEventWithUserType(activity, "count_into_money");
    }

    /**
     * 检查提现前提条件是否满足
     */
    private boolean checkWithdrawable() {
        // Returns true only if all checks pass, and each failure shows its own dialog or starts a
        // flow: the lock dialog, binding, phone verification or a toast.
        if (userInfo == null || selectedRule == null) {
            showWithdrawDialog(2);
            return false;
        }
        boolean canDraw = true;
        // A locked tier stops here with the lock dialog, before any balance check.
        if (!selectedRule.isUnlock()) {
            //没有解锁
            showLockDialog();
            canDraw = false;
        } else {
            List<WithdrawNoteRulesBean> rules = userInfo.getWithdraw_note_rules();
            String money = selectedRule.getMoney();
            String type = selectedRule.getType();
            if (rules == null || rules.isEmpty()) {
                showWithdrawDialog(2);
                canDraw = false;
            } else {
                // Non-ltv tiers compare against the gold-converted money and ltv tiers against the
                // ATM balance; for example 10 against a balance of "5.5" shows type 1. A
                // non-numeric string makes Double.parseDouble throw, and nothing catches it here.
                if (!"ltv".equals(type) && Double.parseDouble(money) > Double.parseDouble(userInfo.getMoney())) {
                    //余额不足
                    showWithdrawDialog(1);
                    canDraw = false;
                } else if ("ltv".equals(type) && Double.parseDouble(money) > userInfo.getRemain_withdraw_ltv()) {
                    showWithdrawDialog(7);
                    canDraw = false;
                } else if (!userInfo.isBind_wx()) {
                    showWithdrawDialog(0);
                    canDraw = false;
                } else {
                    // A tier that needs phone verification returns false and starts one-tap auth;
                    // the request is then sent from onTokenSuccess through presenter.withdraw.
                    if (selectedRule.getIsVerifyPhone() != 0) {
                        //需要验证，开始验证
                        startAuthVerify();
                        canDraw = false;
                    } else {
                        // The status check runs only for tiers without phone verification, and
                        // status 2 gives the type 5 toast.
                        if (userInfo.getStatus() == 2) {
                            //用户状态异常，提示
                            showWithdrawDialog(5);
                            canDraw = false;
                        }
                    }
                }
            }
        }
        return canDraw;
    }

    /**
     * Same test as isPageInvalid; the verification callbacks use this one.
     */
    private boolean isPageUnavailable() {
        return activity == null || activity.isFinishing() || activity.isDestroyed()
                || !isAdded() || isDetached();
    }
}
