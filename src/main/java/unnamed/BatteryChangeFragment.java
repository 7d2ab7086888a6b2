/*
 * Hosts the home page content supplied by BatteryChangePresenter and turns EventBus events and
 * presenter callbacks into reward, countdown and help dialogs. It registers with EventBus in
 * onCreate and unregisters in onDestroy, builds the presenter in onCreateView and forwards resume
 * and destroy to it. Reward dialogs passed to showDialog go through a queue so only one is on
 * screen at a time. The stateSaved flag holds them back between onSaveInstanceState and the next
 * onResume or onViewStateRestored, after which the queue is drained again. Several paths call
 * refreshData(2), directly or after a 300 ms delay, to reload page data after a reward.
 */
package unnamed;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.gyf.immersionbar.ImmersionBar;
import com.garrilix.base.BaseFragment;
import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.FlowExchangeBean;
import com.garrilix.wifi.bean.GoldEvent;
import com.garrilix.wifi.bean.HelpEvent;
import com.garrilix.wifi.bean.RefreshHomeEvent;
import com.garrilix.wifi.bean.ShowCountDownDialogEvent;
import com.garrilix.wifi.bean.TaskContinueEvent;
import com.garrilix.wifi.main.activity.HomeActivity;
import com.garrilix.wifi.utils.LogUtil;
import com.garrilix.wifi.utils.UserUtils;
import com.garrilix.wifi.view.RewardState;

import java.util.LinkedList;
import java.util.Queue;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BatteryChangeFragment extends BaseFragment implements
		ItemCallback<Long>, StatusCallback, HomeNavigator, RequestCallback {
	// 活动页面
	private Activity activity;
	private FrameLayout container;
	// 一些弹窗
	private CountDownDialog countDownDialog;
	private GoldDialogFragment goldDialog;
	private HelpDialogFragment helpDialog;
	// 管理器
	private BatteryChangePresenter presenter;
	private View rootView;
	// 用于控制弹窗有序性
	private Queue<BaseRewardDialog> dialogQueue = new LinkedList<>();
	private BaseRewardDialog currentDialog = null;
	// 自定义属性
	private String tag = "BatteryChangeFragment";
	private String action;
	private String eventType;
	private String adContent;
	/**
	 * True between onSaveInstanceState and the next onViewStateRestored or onResume; while set,
	 * showDialog queues but does not show, and several handlers skip their dialog paths.
	 */
	private boolean stateSaved;

	public static BatteryChangeFragment newInstance() {
		BatteryChangeFragment goldFragment = new BatteryChangeFragment();
		return goldFragment;
	}

	// 各种生命周期回调
	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Paired with the unregister in onDestroy, so the @Subscribe handlers below receive events
		// until the fragment itself is destroyed.
		EventBus.getDefault().register(this);
	}

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		activity = this.getActivity();
		rootView = inflater.inflate(R.layout.home_main_fragment, container,
				false);
		rootView.setBackgroundResource(0);
		this.container = rootView.findViewById(R.id.fragment_root);
		// The presenter gets this fragment as its callbacks and listener and restores its own
		// state from savedInstanceState, which is null on first creation; its view, if any, is
		// placed in fragment_root.
		presenter = new BatteryChangePresenter(activity, this, this);
		presenter.setListener(this);
		presenter.restoreState(savedInstanceState);
		View presenterView = presenter.getView();
		if (presenterView != null) {
			this.container.addView(presenterView);
		}
		return rootView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
		if (presenter != null) {
			// The presenter is paused before being destroyed, because this fragment's onPause does
			// not forward to it.
			presenter.onPause();
			presenter.onDestroy();
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		if (presenter != null) {
			presenter.onResume();
		}
		// Clearing the flag first lets showDialog(null) show any dialog that was queued while the
		// state was saved.
		stateSaved = false;
		showDialog(null);
	}

	@Override
	public void onSaveInstanceState(@NonNull Bundle outState) {
		super.onSaveInstanceState(outState);
		stateSaved = true;
	}

	@Override
	public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
		super.onViewStateRestored(savedInstanceState);
		stateSaved = false;
	}

	@Override
	public void initImmersionBar() {
		// Configures white status and navigation bars with non-dark icons and fits content to the
		// system windows.
		ImmersionBar.with(this).statusBarDarkFont(false).navigationBarDarkIcon(false).fitsSystemWindows(true)
				.statusBarColor("#ffffff").navigationBarColor("#ffffff").init();
	}

	// 下面是EventBus
	/**
	 * 刷新首页事件
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onRefreshHomeEvent(RefreshHomeEvent event) {
		// Only a refresh aimed at POSITION_HOME_MAIN reloads, and only while the fragment is
		// visible; showRewardGold posts such an event 300 ms after queuing its dialog.
		if (event != null) {
			LogUtil.logInfo(tag,
					"RefreshHomeEvent isVisible = " + this.isVisible);
			if (event.isRefresh()
					&& event.getPosition() == RefreshHomeEvent.POSITION_HOME_MAIN
					&& this.isVisible) {
				refreshData(2);
				LogUtil.logInfo(tag, "RefreshHomeEvent");
			}
		}
	}

	/**
	 * 金币奖励事件
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onGoldEventEvent(GoldEvent event) {
		if (event != null) {
			if (event.isShow()
					&& (event.getPosition() == GoldEvent.POSITION_HOME
							|| event.getPosition() == GoldEvent.POSITION_CHARGE_BOX
							|| event.getPosition() == GoldEvent.POSITION_HOME_POWER_UP_TASK || event
							.getPosition() == GoldEvent.POSITION_HOME_HEADER_TASK_RIGHT_TOP)) {
				// Once eventType is "index_videoInstall", neither it nor action is overwritten by
				// later events, because eventType is assigned nowhere else.
				if (!"index_videoInstall".equals(eventType)) {
					eventType = event.getType();
					action = event.getAction();
				}
				// The first test uses the event's own type, the second the stored eventType; for
				// example, with "index_videoInstall" already stored, an "sdkAppInstall" event
				// falls through to showGoldDialog. An "ad" event asks the presenter for data only
				// when setAdContent has supplied non-empty content, which onError clears.
				if ("ad".equals(event.getType())
						&& adContent != null && !TextUtils.isEmpty(adContent)) {
					if (presenter != null) {
						presenter.requestData(adContent);
					}
				} else if ("sdkAppInstall".equals(eventType)) {
					showPlayAppGoldDialog(
							"sdkAppInstall",
							event.getSdkType(),
							event.getTaskId(), event.getPkgName());
				} else {
					showGoldDialog(event.getType(), event.getTaskId(),
							event.getPkgName());
				}
			}
			LogUtil.logInfo(tag, "onGoldEventEvent Position = "
					+ event.getPosition());
		}
	}

	/**
	 * 主界面提示事件
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onHelpEvent(HelpEvent event) {
		// Help is shown only for type 1, and not while the state is saved or the activity or
		// fragment is going away.
		if (isInvalidState()) {
			return;
		}
		if (event.getType() == 1) {
			showHelpDialog();
		}
	}

	/**
	 * 倒计时事件
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onShowCountDownDialogEvent(ShowCountDownDialogEvent event) {
		if (event != null && event.isShow()) {
			// A countdown event that arrives while the state is saved is dropped, not queued.
			if (!stateSaved) {
				showCountDownDialog(event.getResidueTime(), event.getType());
				LogUtil.logInfo(tag, "onShowCountDownDialogEvent");
			}
		}
	}

	/**
	 * 任务继续事件
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onContinueEvent(TaskContinueEvent event) {
		if (event != null
				&& event.getPosition() == GoldEvent.POSITION_HOME_FLOW) {
			// For a flow continue of type 7000, a positive RewardState.amount clears the
			// presenter's temporary data; otherwise a type-3 flow exchange runs 300 ms later on
			// the main thread.
			if (event.getType() == 7000) {
				if (RewardState.amount > 0 && presenter != null) {
					presenter.clearTempData();
				} else {
					final FlowExchangeBean bean = new FlowExchangeBean();
					bean.setType(3);
					MainThreadPoster.postDelayed(new BaseRunnable() {

						@Override
						public void run() {
							onFlowExchange(bean);
						}
					}, 300);
				}
			}
		} else if (event != null
				&& event.getPosition() == GoldEvent.POSITION_CHARGE_BOX) {

		}
	}

	/**
	 * 页面切换至前台
	 */
	@Override
	public void onVisibleToUser() {
		LogUtil.logDebug(tag, "onVisible");
		if (presenter != null) {
			// Coming to the front hides any presenter dialog. If an automatic reward may be
			// requested, then 300 ms later page data is reloaded with type 2 and the reward video
			// is reloaded if invalid.
			presenter.hideDialog();
		}
		if (UserUtils.canRequestAutoReward()) {
			MainThreadPoster.postDelayed(new BaseRunnable() {

				@Override
				public void run() {
					refreshData(2);
					RewardVideoPresenter
							.getInstance(activity).reloadVideoIfInvalid();
				}
			}, 300);
			return;
		}
	}

	// 页面切换至后台
	@Override
	public void onInvisibleToUser() {
		LogUtil.logDebug(tag, "onInvisible");
		if (presenter != null) {
			presenter.hideLoading();
		}
	}

	// 自定义逻辑

	private boolean isInvalidState() {
		// Combines a saved state with an activity or fragment that can no longer host dialogs;
		// used by onHelpEvent and onError.
		return stateSaved || activity == null || activity.isFinishing()
				|| activity.isDestroyed() || !isAdded() || isDetached();
	}

	private void showPlayAppGoldDialog(String type, String subType,
			String taskId, String pkgName) {
		LogUtil.logError(tag, "showPlayAppGoldDialog isVisible = "
				+ this.isVisible);
		if (activity == null || activity.isFinishing()
				|| activity.isDestroyed() || !isAdded()) {
			return;
		}
		if (this.isVisible) {
			if (UserUtils.canShowPlayAppGold()) {
				// Unlike showGoldDialog, this keeps one reused GoldDialogFragment and shows it
				// directly, bypassing the queue, and only when it is not already showing. The
				// close listener is set again on every call and reloads page data with type 2.
				if (goldDialog == null) {
					goldDialog = GoldDialogFragment.newInstance();
					goldDialog
							.showWithSource(
									getChildFragmentManager(),
									tag,
									type,
									subType,
									action,
									GoldEvent.POSITION_HOME,
									taskId,
									pkgName,
									com.garrilix.wifi.bean.RefreshHomeEvent.POSITION_HOME_MAIN);
				} else {
					if (!goldDialog.isShowing()) {
						goldDialog
								.showWithSource(
										getChildFragmentManager(),
										tag,
										type,
										subType,
										action,
										GoldEvent.POSITION_HOME,
										taskId,
										pkgName,
										com.garrilix.wifi.bean.RefreshHomeEvent.POSITION_HOME_MAIN);
					}
				}
				goldDialog.setCloseListener(new ActionCallback() {

					@Override
					public void onDone() {
						refreshData(2);
					}
				});
			}
		}
	}

	private void showGoldDialog(String type, String taskId, String pkgName) {
		LogUtil.logError(tag, "showGoldDialog 0 type = " + type + " taskId = "
				+ taskId + " pkgName = " + pkgName);
		LogUtil.logError(tag, "showGoldDialog isVisible = " + this.isVisible);
		if (activity == null || activity.isFinishing()
				|| activity.isDestroyed() || !isAdded() || !this.isVisible) {
			return;
		}
		LogUtil.logError(tag, "showGoldDialog 1  ");
		if (UserUtils.canShowGold()) {
			LogUtil.logError(tag, "showGoldDialog 2  ");
			// A fresh dialog is made on each call and carries the stored action rather than one
			// from this call. It is queued, so it waits behind any dialog already on screen.
			GoldDialogFragment dialog = GoldDialogFragment.newInstance();
			dialog.setParams(type, action, GoldEvent.POSITION_HOME, taskId,
					pkgName,
					com.garrilix.wifi.bean.RefreshHomeEvent.POSITION_HOME_MAIN);
			showDialog(dialog);
		}
	}

	private void showAddGoldDialog(int gold) {
		LogUtil.logInfo(tag, "showAddGoldDialog ShowGoldDialogFragment gold = "
				+ gold);
		if (activity == null || activity.isFinishing()
				|| activity.isDestroyed() || !isAdded() || isDetached()) {
			return;
		}
		if (UserUtils.canShowAddGold()) {
			GoldDialogFragment3 dialog = GoldDialogFragment3.newInstance();
			// The integer gold is passed as its decimal string, e.g. 50 becomes "50", with
			// POSITION_HOME_OTHER and no tip.
			dialog.setGoldInfo(gold + "",
					com.garrilix.wifi.bean.RefreshHomeEvent.POSITION_HOME_OTHER, false);
			showDialog(dialog);
		}
	}

	/**
	 * Passing null only tries to show the next queued dialog. Example: two gold dialogs arrive
	 * back to back; the first is polled and shown while the second waits with queue size 1. When
	 * the first closes, its listener clears currentDialog and calls showDialog(null), which polls
	 * and shows the second.
	 */
	private void showDialog(BaseRewardDialog dialog) {
		if (dialog != null) {
			dialogQueue.offer(dialog);
			LogUtil.logDebug(tag, "加入队列 size = " + dialogQueue.size());
		}
		if (currentDialog == null && !stateSaved) {
			currentDialog = dialogQueue.poll();
			LogUtil.logDebug(tag, "读取队列 size = " + dialogQueue.size());
			if (currentDialog == null) {
				return;
			}
			currentDialog.setCloseListener(new ActionCallback() {

				@Override
				public void onDone() {
					currentDialog = null;
					showDialog(null);
					LogUtil.logDebug(tag, "关闭弹窗监听");
				}
			});
			// Each of these two dialog classes is shown through the child fragment manager under
			// this fragment's tag.
			if (currentDialog instanceof GoldDialogFragment) {
				LogUtil.logDebug(tag, "显示GoldDialogFragment弹窗");
				((GoldDialogFragment) currentDialog).show(
						getChildFragmentManager(), this.tag);
			} else if (currentDialog instanceof GoldDialogFragment3) {
				LogUtil.logDebug(tag, "显示ShowGoldDialogFragment弹窗");
				((GoldDialogFragment3) currentDialog).show(
						getChildFragmentManager(), this.tag);
			}
		}
	}

	private void showHelpDialog() {
		if (activity == null || activity.isFinishing()
				|| activity.isDestroyed() || !isAdded()) {
			return;
		}
		if (UserUtils.canShowHelp()) {
			// One help dialog instance is kept and shown again only when it is not already shown,
			// so repeated help events do not stack copies.
			if (helpDialog == null) {
				helpDialog = HelpDialogFragment.newInstance();
				helpDialog.show(getChildFragmentManager(), "HelpDialog");
			} else {
				if (!helpDialog.isShown()) {
					helpDialog.show(getChildFragmentManager(), "HelpDialog");
				}
			}
		}
	}

	private void showCountDownDialog(long residueTime, String type) {
		if (activity == null || activity.isFinishing()
				|| activity.isDestroyed() || !isAdded()) {
			return;
		}
		if (UserUtils.canShowCountDown()) {
			// Same reuse pattern as the help dialog; the callback is set on every call, even when
			// the dialog is already showing, so its callbacks reach this fragment.
			if (countDownDialog == null) {
				countDownDialog = CountDownDialog.newInstance();
				countDownDialog.showWithTimeout(getChildFragmentManager(),
						"CountDownFragment", residueTime, type);
			} else {
				if (!countDownDialog.isShowing()) {
					countDownDialog.showWithTimeout(getChildFragmentManager(),
							"CountDownFragment", residueTime, type);
				}
			}
			countDownDialog.setCallback(this);
		}
	}

	private void startListCountdown() {
		if (presenter != null) {
			presenter.startListCountdown();
		}
	}

	@Override
	public void showRewardGold(String gold, boolean showTip) {
		LogUtil.logInfo(tag, "showRewardGold ShowGoldDialogFragment gold = "
				+ gold);
		if (activity == null || activity.isFinishing()
				|| activity.isDestroyed() || !isAdded() || isDetached()) {
			return;
		}
		if (UserUtils.canShowRewardGold()) {
			GoldDialogFragment3 dialog = GoldDialogFragment3.newInstance();
			dialog.setGoldInfo(gold,
					com.garrilix.wifi.bean.RefreshHomeEvent.POSITION_HOME_OTHER, showTip);
			showDialog(dialog);
			// The home refresh event is posted 300 ms after queuing, and onRefreshHomeEvent
			// handles it by reloading with type 2 if the fragment is visible.
			MainThreadPoster.postDelayed(new BaseRunnable() {

				@Override
				public void run() {
					EventBus.getDefault().post(
							new com.garrilix.wifi.bean.RefreshHomeEvent(
									true,
									com.garrilix.wifi.bean.RefreshHomeEvent.POSITION_HOME_MAIN));
				}
			}, 300);
		}
	}

	@Override
	public void onItemChanged(Long item, int requestType) {
		// Auto requests (type 2) with time left are ignored. Otherwise, with tips allowed and the
		// state not saved, a positive item is the remaining time for a countdown (30 opens a
		// countdown of 30), zero opens the "limitSignVideo" gold dialog, and negative values do
		// nothing.
		if (requestType == 2 && item > 0) {
			LogUtil.logInfo(tag, "requestType REQUEST_AUTO");
			return;
		}
		if (!HomeActivity.sCanShowTips) {
			return;
		}
		if (item > 0 && !stateSaved) {
			showCountDownDialog(item, "limitSignVideo");
		} else if (item == 0 && !stateSaved) {
			showGoldDialog("limitSignVideo", "", "");
		}
	}

	@Override
	public void addGold(int gold) {
		showAddGoldDialog(gold);
	}

	@Override
	public void setAdContent(String content) {
		adContent = content;
	}

	@Override
	public void onError(int gold, String message) {
		if (isInvalidState()) {
			return;
		}
		// A full reward-video error schedules a type-3 flow exchange after one second. Any other
		// error shows the gold amount, clears adContent so later "ad" gold events stop requesting
		// data, and restarts the list countdown.
		if ("RewardVideoErrorFull".equals(message)) {
			final FlowExchangeBean bean = new FlowExchangeBean();
			bean.setType(3);
			MainThreadPoster.postDelayed(new BaseRunnable() {

				@Override
				public void run() {
					onFlowExchange(bean);
				}
			}, 1000);
		} else {
			showAddGoldDialog(gold);
			adContent = "";
			startListCountdown();
			LogUtil.logError(tag, "msg = " + message + " gold = " + gold);
		}
	}

	@Override
	public void onError2(int gold, String message) {

	}

	@Override
	public void onSuccess(String message) {
		LogUtil.logError(tag, "errMsg = " + message);
	}

	public void refreshData(int type) {
		// Does nothing before onCreateView has built the presenter; every caller in this class
		// passes type 2.
		if (presenter == null) {
			return;
		}
		presenter.loadPageData(type);
	}

	@Override
	public void onFlowExchange(FlowExchangeBean bean) {
		if (activity == null || activity.isFinishing()
				|| activity.isDestroyed() || !isAdded()) {
			return;
		}
	}
}
