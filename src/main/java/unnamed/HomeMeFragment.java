/*
 * Hosts a presenter-built view and shows gold reward dialogs in response to EventBus events.
 * onCreateView inflates the layout, creates HomeMePresenter with this fragment as both callbacks,
 * and adds the presenter's view to the root layout. The GoldEvent and RefreshHomeEvent subscribers
 * run on the main thread and act only on events for POSITION_HOME_ME. While instance state is
 * saved, a gold event is recorded and its dialog is shown from onResume instead. Presenter
 * callbacks fill adData, which decides whether an ad event is reported through the presenter or
 * shown as a dialog.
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
import android.widget.LinearLayout;

import com.gyf.immersionbar.ImmersionBar;
import com.garrilix.base.BaseFragment;
import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.GoldEvent;
import com.garrilix.wifi.bean.RefreshHomeEvent;
import com.garrilix.wifi.utils.LogUtil;
import com.garrilix.wifi.utils.UserUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeMeFragment extends BaseFragment implements
        RequestCallback, LoadCallback {
    private String TAG = "HomeMeFragment";
    private LinearLayout rootLayout;
    private GoldDialogFragment goldDialog;
    private GoldDialogFragment3 rewardDialog;
    private Activity activity;
    private View rootView;
    private HomeMePresenter presenter;
    private String goldType;
    private String action;
    private String pkgName;
    /**
     * Set in onSaveInstanceState and cleared in onResume and onViewStateRestored; while true, gold
     * events are deferred.
     */
    private boolean stateSaved;
    /**
     * Marks a gold event that arrived while stateSaved was true; onResume shows its dialog from
     * the stored goldType, action and pkgName, then clears it.
     */
    private boolean pendingRefresh;
    /**
     * Holds the last onFailed message, and onError empties it. A non-empty value sends an ad-type
     * gold event to presenter.reportEvent instead of a dialog.
     */
    private String adData;

    @Override
    public void onError(int i, String s) {
        // The int argument is passed on as the gold amount in the reward dialog.
        showGoldDialog(i);
        adData = "";
        LogUtil.logError(TAG, "msg = " + s + " gold = " + i);
    }

    @Override
    public void onFailed(String s) {
        adData = s;
    }

    @Override
    public void onSuccess(String s) {
        String errMsg = s;
        LogUtil.logError(TAG, "errMsg = " + errMsg);
    }

    /***
     * 显示金币领取弹窗
     */
    private void showGoldDialog(int gold) {
        LogUtil.logError(TAG, "showGoldDialog isVisible = " + isVisible);
        // Returns without showing when the activity is gone, the fragment is detached or not
        // added, or UserUtils forbids gold; unlike the action dialog, this check ignores
        // isVisible.
        if (activity == null || activity.isFinishing() || activity.isDestroyed() || !isAdded() || isDetached() || !UserUtils.canShowGold()) {
            return;
        }
        // One dialog instance is created lazily and reused, and it is shown again only when not
        // already showing, so repeated events do not stack dialogs.
        if (rewardDialog == null) {
            rewardDialog = GoldDialogFragment3.newInstance();
            rewardDialog.showGoldDialog(getChildFragmentManager(), TAG,gold,RefreshHomeEvent.POSITION_HOME_ME);
        } else {
            if (!rewardDialog.isShowing()) {
                rewardDialog.showGoldDialog(getChildFragmentManager(), TAG,gold,RefreshHomeEvent.POSITION_HOME_ME);
            }
        }

    }

    /***
     * 显示随机金币弹窗
     */
    private void showGoldDialogWithAction(String goldType, String action, String pkgName) {
        LogUtil.logError(TAG, "showGoldDialog isVisible = " + isVisible);
        // Also requires isVisible, so events for a hidden fragment are dropped rather than queued.
        if (activity == null || activity.isFinishing() || activity.isDestroyed() || !isAdded() || !isVisible || !UserUtils.canShowGoldWithAction()) {
            return;
        }
        if (goldDialog == null) {
            goldDialog = GoldDialogFragment.newInstance();
            // The field action and the action parameter are both passed; on both call paths they
            // hold the same value, because onGoldEventEvent stores the event's action in the field
            // before either call.
            goldDialog.showWithParams(getChildFragmentManager(), TAG, goldType, this.action, GoldEvent.POSITION_HOME, action, pkgName,RefreshHomeEvent.POSITION_HOME_ME);
        } else {
            if (!goldDialog.isShowing()) {
                goldDialog.showWithParams(getChildFragmentManager(), TAG, goldType, this.action, GoldEvent.POSITION_HOME, action, pkgName,RefreshHomeEvent.POSITION_HOME_ME);
            }
        }
        // The close listener is replaced on every call, even when the dialog was already showing.
        goldDialog.setCloseListener(new ActionCallback() {
            @Override
            public void onDone() {
                // Checks the field goldType, which holds the type of the latest GoldEvent, so
                // closing an appInstall dialog refreshes the page.
                if ("appInstall".equals(HomeMeFragment.this.goldType)) {
                    onRefresh();
                }
            }
        });
    }

    public static HomeMeFragment newInstance() {
        return new HomeMeFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with unregister in onDestroy, so events keep arriving across view recreation
        // until the fragment is destroyed.
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        activity = getActivity();
        rootView = inflater.inflate(R.layout.home_me_fragment, container, false);
        rootLayout = (LinearLayout) rootView.findViewById(R.id.fragment_root);
        // A new presenter is built for each view; it gets the saved state in onCreate before
        // createView is asked for the content view.
        presenter = new HomeMePresenter(activity, this, this);
        presenter.onCreate(savedInstanceState);
        View view = presenter.createView();
        // When createView returns null, the root layout stays empty.
        if (view != null) {
            rootLayout.addView(view);
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (this.presenter != null) {
            // Fragment lifecycle calls go to differently named presenter methods: onDestroy to
            // onStop, onPause to onDestroy, onResume to onPause, and onLoaded to onResume.
            this.presenter.onStop();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /***
     * 显示随机金币弹窗
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGoldEventEvent(final GoldEvent event) {
        if (event != null) {
            if (event.isShow() && event.getPosition() == GoldEvent.POSITION_HOME_ME) {
                // The event's fields are stored before the stateSaved check, so a deferred dialog
                // can be rebuilt in onResume.
                goldType = event.getType();
                action = event.getAction();
                pkgName = event.getPkgName();
                if (stateSaved) {
                    pendingRefresh = true;
                } else {
                    // An ad event with adData present is reported instead of shown; any other
                    // type, or an ad with empty adData, shows the dialog after 100 ms.
                    if ("ad".equals(event.getType()) && !(adData == null || TextUtils.isEmpty(adData))) {
                        if (presenter != null) {
                            presenter.reportEvent(adData);
                        }
                    } else {
                        MainThreadPoster.postDelayed(new BaseRunnable() {
                            @Override
                            public void run() {
                                // Uses the event's own values captured by the runnable, not the
                                // fields, which a later event may overwrite within the delay.
                                showGoldDialogWithAction(event.getType(), event.getAction(), event.getPkgName());
                            }
                        }, 100);
                    }
                }
            }
            LogUtil.logInfo(TAG, "onGoldEventEvent Position = " + event.getPosition());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (this.presenter != null) {
            this.presenter.onDestroy();
        }
    }

    public void onRefresh() {
        if (presenter == null) {
            return;
        }
        presenter.onRefresh(0);
    }

    /***
     * 刷新界面
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshHomeEvent(RefreshHomeEvent event) {
        if (event != null) {
            LogUtil.logInfo(TAG, "RefreshHomeMeEvent isVisible = " + isVisible);
            // Refreshes only when the event targets this position and isVisible is set; other
            // events are only logged.
            if (event.isRefresh() && event.getPosition() == RefreshHomeEvent.POSITION_HOME_ME && isVisible) {
                onRefresh();
                LogUtil.logInfo(TAG, "RefreshHomeMeEvent");
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (this.presenter != null) {
            this.presenter.onPause();
        }
        stateSaved = false;
        // The deferred dialog is shown 200 ms later from the stored fields, without the ad-type
        // adData check that onGoldEventEvent makes; pendingRefresh is cleared at once, so it fires
        // only once.
        if (pendingRefresh) {
            MainThreadPoster.postDelayed(new BaseRunnable() {
                @Override
                public void run() {
                    showGoldDialogWithAction(goldType, action, pkgName);
                }
            }, 200);
            pendingRefresh = false;
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        stateSaved = true;
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        stateSaved = false;
    }

    @Override
    public void initImmersionBar() {
        // White status and navigation bars with light icons; fitsSystemWindows keeps content from
        // being drawn under the bars.
        ImmersionBar mImmersionBar = ImmersionBar.with(this);
        mImmersionBar.statusBarDarkFont(false);
        mImmersionBar.navigationBarDarkIcon(false);
        mImmersionBar.fitsSystemWindows(true);
        mImmersionBar.statusBarColor("#ffffff");
        mImmersionBar.navigationBarColor("#ffffff");
        mImmersionBar.init();
    }

    @Override
    public void onLoaded() {
        if (this.presenter != null) {
            this.presenter.onResume();
        }
    }

    @Override
    public void onInvisible() {
        LogUtil.logDebug(TAG, "onInvisible");
    }

    @Override
    public void onVisible() {
        LogUtil.logDebug(TAG, "onVisible");
        // Refreshing on becoming visible is gated by UserUtils and delayed 300 ms.
        if (!UserUtils.shouldRefreshOnVisible()) {
            return;
        }
        MainThreadPoster.postDelayed(new BaseRunnable() {
            @Override
            public void run() {
                onRefresh();
            }
        }, 300);
    }
}
