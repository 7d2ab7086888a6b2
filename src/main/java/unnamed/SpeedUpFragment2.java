/*
 * Runs a timed network speed-up screen: it plays a Lottie animation, lists four steps with
 * spinners, and marks them done one by one on main-thread delays while a countdown timer drives a
 * percentage label. The steps chain, each posted runnable scheduling the next, and every callback
 * rechecks isUnavailable because it may fire after the activity or fragment has gone. When
 * AppApplication.isFlagEnabled is set the result panel appears after the fourth step; otherwise a
 * full-screen video or tips dialog is offered and the result is shown when an EventBus event
 * reports the video closed or the task continued.
 */
package unnamed;

import android.app.Activity;
import android.os.Bundle;
import android.os.CountDownTimer;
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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.gyf.immersionbar.ImmersionBar;
import com.garrilix.AppApplication;
import com.garrilix.base.BaseFragment;
import com.garrilix.base.XLinearLayoutManager;
import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.CloseFullScreenVideoEvent;
import com.garrilix.wifi.bean.EventTipsFinish;
import com.garrilix.wifi.bean.GoldEvent;
import com.garrilix.wifi.bean.GuideEnableEvent;
import com.garrilix.wifi.bean.RefreshNetTimeEvent;
import com.garrilix.wifi.bean.SpeedUpBean;
import com.garrilix.wifi.bean.TaskContinueEvent;
import com.garrilix.wifi.utils.AnalyticsHelper;
import com.garrilix.wifi.utils.AppUtils;
import com.garrilix.wifi.utils.DailyTaskRecords;
import com.garrilix.wifi.utils.LogUtil;
import com.garrilix.wifi.utils.NetworkUtils;
import com.orhanobut.hawk.Hawk;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SpeedUpFragment2 extends BaseFragment implements View.OnClickListener {
	private double progress;
	private CountDownTimer progressTimer;
	private String netType = "";
	private List<SpeedUpBean> tasks;
	private BaseRecyclerAdapter<SpeedUpBean> adapter;
	private RecyclerView recyclerView;
	private RotateAnimation rotateAnim;
	private TextView progressTv;
	private TextView percentTv;
	private FeedAdPresenter adHelper;
	private View finishLay;
	private LottieAnimationView speedUpAnim;
	private View scanLay;
	private FrameLayout adContainer;

	/**
	 * Random step durations in milliseconds, chosen in startSpeedUp; their sum is also the
	 * progress countdown's length.
	 */
	private int delay1;
	private int delay2;
	private int delay3;
	private int delay4;
	/**
	 * Guards startProgressTimer against a second start while a countdown runs; cleared by
	 * stopProgressTimer.
	 */
	private boolean isTiming;
	/**
	 * Set once the result panel is shown, and reported by isFinished.
	 */
	private boolean speedUpDone;
	private boolean isWifiGuide;
	private Activity activity;

	public static SpeedUpFragment2 newInstance() {
		SpeedUpFragment2 fragment = new SpeedUpFragment2();
		return fragment;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregisters from EventBus and cancels the countdown so neither callback reaches this
		// fragment after destruction.
		EventBus.getDefault().unregister(this);
		stopProgressTimer();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable("android:support:fragments", null);
	}

	@Override
	public void initStatusBar() {
		ImmersionBar.with(this)
				.statusBarColorTransform("#ffffff")
				.fitsSystemWindows(true)
				.statusBarColor("#ffffff")
				.navigationBarColor("#ffffff")
				.statusBarDarkFont(true, 0.2f)
				.init();
	}

	@Override
	public void onLazyLoad() {
		super.onLazyLoad();
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AnalyticsHelper.getInstance().trackEventWithUserType(AppApplication.getContext(), "count_yjjs");
	}

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		activity = getActivity();
		// Registration is guarded because onCreateView can run again on the same fragment instance
		// while it is still registered, and EventBus throws on a second register of the same
		// subscriber.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
		View contentView = inflater.inflate(R.layout.activity_wifi_speed_up_tool, container, false);

		if (getArguments() != null) {
			isWifiGuide = getArguments().getBoolean("IsWiFiGuide", false);
		}
		initViews(contentView);
		return contentView;
	}

	private void initViews(View contentView) {
		progressTv = (TextView) contentView.findViewById(R.id.progressTv);
		LinearLayout finishTopLay = (LinearLayout) contentView.findViewById(R.id.finishTopLay);
		TextView topText = (TextView) contentView.findViewById(R.id.runSpeedTv);
		ImageView backIv = (ImageView) contentView.findViewById(R.id.back_iv);
		speedUpAnim = (LottieAnimationView) contentView.findViewById(R.id.speedUpLav);
		recyclerView = (RecyclerView) contentView.findViewById(R.id.recyclerView);
		contentView.findViewById(R.id.taskLay);
		finishLay = contentView.findViewById(R.id.finishLay);
		percentTv = (TextView) contentView.findViewById(R.id.speedUpPercentTv);
		scanLay = contentView.findViewById(R.id.scanLay);
		adContainer = (FrameLayout) contentView.findViewById(R.id.tt_express_container);

		backIv.setOnClickListener(this);
		recyclerView.setLayoutManager(new XLinearLayoutManager(activity));
		// Starts the animation, the step sequence and the feed ad only after all views are looked
		// up, since each of them reads the fields assigned above.
		playSpeedUpAnimation();
		startSpeedUp();
		showExpressAd();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back_iv:
				if (activity != null) {
					activity.onBackPressed();
				}
				break;
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onContinueEvent(CloseFullScreenVideoEvent event) {
		if (event != null) {
			// Position 1035 is the slot showFullScreenVideoAd passes to the video presenter, so
			// closing that video reveals the result.
			if (event.getPosition() == 1035) {
				showFinishResult();
			}
		}
	}

	/**
	 * 显示全屏视频
	 */
	private void showFullScreenVideoAd() {
		if (activity == null) {
			return;
		}
		if (isWifiGuide) {
			AnalyticsHelper.getInstance().trackEventWithUserType(AppApplication.getContext(), "count_yjjs_yd_video");
		}
		FullScreenVideoPresenter.getInstance(activity).showFullScreenVideoAt(activity, 1035);
	}

	private void startProgressTimer(final int time) {
		if (isTiming) {
			return;
		}
		stopProgressTimer();
		isTiming = true;
		progress = 0;
		final int countDownInterval = 300;
		progressTimer = new CountDownTimer(time, countDownInterval) {
			@Override
			public void onTick(long millisUntilFinished) {
				if (progressTv != null) {
					// progress counts ticks, so the percent is elapsed ticks times 300 ms over the
					// total time; with time 12000 and 20 ticks that is 300 * 20 / 12000 * 100 =
					// 50. progress is a double, so the division does not truncate before scaling.
					progressTv.setText(Html.fromHtml(activity.getString(R.string.wifi_detect_check_progress, String.valueOf((int) (countDownInterval * progress / time * 100)))));
				}
				progress++;
			}

			@Override
			public void onFinish() {
				if (progressTv != null) {
					// The last tick usually falls short of 100, so onFinish writes 100 explicitly
					// before releasing the timer.
					progressTv.setText(Html.fromHtml(activity.getString(R.string.wifi_detect_check_progress, "100")));
				}
				stopProgressTimer();
			}
		};
		progressTimer.start();
	}

	private void stopProgressTimer() {
		isTiming = false;
		if (progressTimer != null) {
			progressTimer.cancel();
			progressTimer = null;
		}
	}

	private void startSpeedUp() {
		if (isUnavailable()) {
			return;
		}
		resolveNetworkName();
		initTasks();
		refreshAdapter();
		// randomInRange excludes max, so delay1, delay2 and delay4 fall in 2200 to 3199 ms and
		// delay3 in 4500 to 5199 ms, giving a whole run of 11100 to 14796 ms.
		delay1 = randomInRange(2200, 3200);
		delay2 = randomInRange(2200, 3200);
		delay3 = randomInRange(4500, 5200);
		delay4 = randomInRange(2200, 3200);
		startProgressTimer(delay1 + delay2 + delay3 + delay4);
		MainThreadPoster.postDelayed(new BaseRunnable() {
			@Override
			public void run() {
				if (isUnavailable()) {
					return;
				}
				if (tasks != null && !tasks.isEmpty()) {
					tasks.get(0).setLoading(false);
				}
				refreshAdapter();
				// Only when the flag is off is the video or tips dialog offered, after the first
				// step; the step chain continues either way.
				if (!AppApplication.isFlagEnabled) {
					showRewardOrTips();
				}
				advanceTask2();
			}
		}, delay1);
	}

	private void showRewardOrTips() {
		if (isUnavailable()) {
			return;
		}
		// The stored home-page value defaults to 1 when nothing is saved. With home page 1 the
		// video plays directly if the flag is set or daily task 33 is recorded as done today;
		// otherwise a tips dialog of type 3 shows the video from its callback.
		int homePage = Hawk.get("KEY_TO_MAIN_ACTIVITY", 1);
		if (homePage == 1 && AppApplication.isFlagEnabled) {
			showFullScreenVideoAd();
		} else if (homePage == 1 && DailyTaskRecords.isDoneToday(33)) {
			showFullScreenVideoAd();
		} else {
			RewardTipsDialog dialog = RewardTipsDialog.newInstance();
			dialog.setCallback(() -> showFullScreenVideoAd());
			dialog.showWithType(getChildFragmentManager(), "showTipsDialog", 3);
		}
	}

	private void advanceTask2() {
		if (isUnavailable()) {
			return;
		}
		MainThreadPoster.postDelayed(new BaseRunnable() {
			@Override
			public void run() {
				if (isUnavailable()) {
					return;
				}
				// The size checks keep the chain from throwing if tasks holds fewer than four
				// steps.
				if (tasks != null && tasks.size() > 1) {
					tasks.get(1).setLoading(false);
				}
				refreshAdapter();
				advanceTask3();

			}
		}, delay2);
	}

	private void advanceTask3() {
		if (isUnavailable()) {
			return;
		}
		MainThreadPoster.postDelayed(new BaseRunnable() {
			@Override
			public void run() {
				if (isUnavailable()) {
					return;
				}
				if (tasks != null && tasks.size() > 2) {
					tasks.get(2).setLoading(false);
				}
				refreshAdapter();
				advanceTask4();

			}
		}, delay3);
	}

	private void advanceTask4() {
		if (isUnavailable()) {
			return;
		}
		MainThreadPoster.postDelayed(new BaseRunnable() {
			@Override
			public void run() {
				if (isUnavailable()) {
					return;
				}
				if (tasks != null && tasks.size() > 3) {
					tasks.get(3).setLoading(false);
				}
				refreshAdapter();
				// With the flag on the result appears right after the last step; with it off,
				// showFinishResult waits for a video-closed or task-continue event.
				if (AppApplication.isFlagEnabled) {
					showFinishResult();
				}
			}
		}, delay4);
	}


	/**
	 * 展示结果页
	 */
	private void showFinishResult() {
		if (isUnavailable()) {
			return;
		}
		// With the flag on the panel is swapped in at once; otherwise an interstitial is requested
		// and the same swap runs 500 ms later. The saving figure is random in 20 to 30 percent,
		// since randomInRange excludes 31.
		if (AppApplication.isFlagEnabled) {
			if (speedUpAnim != null) {
				speedUpAnim.cancelAnimation();
				speedUpAnim.setVisibility(View.GONE);
			}
			if (scanLay != null) {
				scanLay.setVisibility(View.GONE);
			}
			if (percentTv != null && finishLay != null) {
				finishLay.setVisibility(View.VISIBLE);
				percentTv.setText(Html.fromHtml(getString(R.string.speed_up_finish, Integer.valueOf(randomInRange(20, 31)))));
			}
			speedUpDone = true;
		} else {
			showInterstitial();
			MainThreadPoster.postDelayed(new BaseRunnable() {
				@Override
				public void run() {
					if (isUnavailable()) {
						return;
					}
					if (speedUpAnim != null) {
						speedUpAnim.cancelAnimation();
						speedUpAnim.setVisibility(View.GONE);
					}
					if (scanLay != null) {
						scanLay.setVisibility(View.GONE);
					}
					if (percentTv != null && finishLay != null) {
						finishLay.setVisibility(View.VISIBLE);
						percentTv.setText(Html.fromHtml(getString(R.string.speed_up_finish, Integer.valueOf(randomInRange(20, 31)))));
					}
					speedUpDone = true;
				}
			}, 500);
		}

		// These events are posted immediately in both branches, before the delayed panel swap when
		// the flag is off.
		EventBus.getDefault().post(new RefreshNetTimeEvent());
		if (isWifiGuide) {
			EventBus.getDefault().post(new GuideEnableEvent("KEY_WIFI_GUIDE_MARKET_1"));
		}
		EventBus.getDefault().post(new EventTipsFinish());
	}

	private void initTasks() {
		// Each call builds a fresh list of four steps, all loading; the first title embeds
		// netType, so resolveNetworkName must run first.
		tasks = new ArrayList<>();
		tasks.add(new SpeedUpBean("优化" + netType + "信号", "", true));
		tasks.add(new SpeedUpBean("智能调整WAN模式", "", true));
		tasks.add(new SpeedUpBean("清理闲置内存", "", true));
		tasks.add(new SpeedUpBean("优化Host/DNS域服务器", "", true));

		// The rotation is built once and shared by every loading row: one turn about the icon's
		// centre each 800 ms, repeating without end.
		if (rotateAnim == null) {
			rotateAnim = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF,
					0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			LinearInterpolator lin = new LinearInterpolator();
			rotateAnim.setInterpolator(lin);
			rotateAnim.setDuration(800);//设置动画持续时间
			rotateAnim.setRepeatCount(-1);//设置重复次数
			rotateAnim.setFillAfter(true);
			rotateAnim.setStartOffset(10);// 执行前的等待时间
		}
	}

	private int randomInRange(int min, int max) {
		// Returns an int from min up to max - 1; for example (20, 31) yields 20 to 30.
		return min + (int) (Math.random() * (max - min));
	}

	private void refreshAdapter() {
		// The first call creates the adapter over tasks and attaches it; later calls hand it the
		// current list and reattach only if the RecyclerView holds another adapter.
		if (adapter == null) {
			adapter = new BaseRecyclerAdapter<SpeedUpBean>(activity, R.layout.item_wifi_speed_up_tool, tasks) {
				@Override
				public void convert(ViewHolder holder, SpeedUpBean item, int position) {
					TextView contentTv = (TextView) holder.findView(R.id.contentTv);
					ImageView animationIv = (ImageView) holder.findView(R.id.animationIv);
					contentTv.setText(item.getTitle());
					// Loading rows show the shared spinning icon; finished rows clear the
					// animation and show the check icon.
					if (item.isLoading()) {
						animationIv.setImageResource(R.mipmap.wifi_safe_loading);
						animationIv.setVisibility(View.VISIBLE);
						animationIv.setAnimation(rotateAnim);
					} else {
						animationIv.clearAnimation();
						animationIv.setImageResource(R.mipmap.wifi_safe_gou);
					}
				}
			};
			recyclerView.setAdapter(adapter);
		} else {
			adapter.setData(tasks);
			if (recyclerView.getAdapter() != adapter) {
				recyclerView.setAdapter(adapter);
			}
		}
	}

	private void playSpeedUpAnimation() {
		if (speedUpAnim != null) {
			speedUpAnim.setVisibility(View.VISIBLE);
			speedUpAnim.useHardwareAcceleration(true);
			speedUpAnim.setImageAssetsFolder("speed_up_tool");
			speedUpAnim.setAnimation("speed_up_tool.json");
			speedUpAnim.playAnimation();
		}
	}

	private void resolveNetworkName() {
		if (isUnavailable()) {
			return;
		}
		NetworkUtils.NetworkType type = NetworkUtils.getNetworkType();
		// With no network netType keeps its value; WiFi gives "WiFi"; a mobile connection maps the
		// SIM operator code to one of three carrier labels, leaving unmatched codes unchanged, and
		// appends a 5G, 4G or generic network suffix.
		if (type != NetworkUtils.NetworkType.NETWORK_NO) {
			if (type == NetworkUtils.NetworkType.NETWORK_WIFI) {
				netType = "WiFi";
			} else {
				String operator = AppUtils.getSimOperator(activity);
				LogUtil.logError("SpeedManager", "netType = " + operator);
				if ("46000".equals(operator) || "46002".equals(operator) || "46007".equals(operator) || "46004".equals(operator)) {
					netType = "中国移动";
				} else if ("46001".equals(operator) || "46006".equals(operator) || "46009".equals(operator)) {
					netType = "中国联通";
				} else if ("46003".equals(operator) || "46011".equals(operator) || "46005".equals(operator)) {
					netType = "中国电信";
				}
				if (NetworkUtils.getNetworkType() == NetworkUtils.NetworkType.NETWORK_5G) {
					netType += "5G";
				} else if (NetworkUtils.getNetworkType() == NetworkUtils.NetworkType.NETWORK_4G) {
					netType += "4G";
				} else {
					netType += "网络";
				}
			}
		}
	}

	private void showInterstitial() {
		int homePage = Hawk.get("KEY_TO_MAIN_ACTIVITY", 1);
		// The interstitial at slot 1016 is shown only when the stored home-page value is not 1.
		if (!isUnavailable() && homePage != 1) {
			InterstitialAdHelper.getInstance(activity).show(activity, 1016);
		}
	}

	private boolean isUnavailable() {
		// True when the host activity is absent, finishing or destroyed, or the fragment is not
		// attached; every delayed callback returns early on it.
		return activity == null || activity.isFinishing() || activity.isDestroyed() || !isAdded() || isDetached();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onContinueEvent(TaskContinueEvent event) {
		if (event != null) {
			// Only a continue event for the speed-up position with type 5000 finishes the run.
			if (event.getPosition() == GoldEvent.POSITION_WIFI_SPEED_UP) {
				if (isUnavailable()) {
					return;
				}
				if (event.getType() == 5000) {
					showFinishResult();
				}
			}
		}
	}

	private void showExpressAd() {
		if (adContainer == null) {
			return;
		}
		// With the flag on, the ad container is made INVISIBLE, keeping its layout space, and no
		// ad is loaded; otherwise the presenter is created once and reused.
		if (AppApplication.isFlagEnabled) {
			adContainer.setVisibility(View.INVISIBLE);
			return;
		}
		if (adHelper == null) {
			adHelper = new FeedAdPresenter(activity, AdCodeIdUtils.getRewardAdCodeFallback(), 1);
		}
		adHelper.showFeedAd(adContainer, activity, "网络加速");
	}

	public boolean isFinished() {
		return speedUpDone;
	}
}
