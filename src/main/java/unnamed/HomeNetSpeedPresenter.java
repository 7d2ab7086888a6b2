/*
 * Coordinates a home-screen view with several request models and keeps them in step with the
 * Activity lifecycle. The constructor builds the view and each model with a reference back to this
 * presenter. The models report results through callbacks such as onDataLoaded, showError,
 * showSignReward and onExchangeSuccess, and the presenter passes those results on to the view.
 * Before each request, the session id is read again from SpUtils under the key "sid". onCreate,
 * onPause and onDestroy fan out to the view and the models, and most view updates are skipped once
 * the host Activity is finishing or destroyed.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.garrilix.wifi.bean.FlowExchangeBean;
import com.garrilix.wifi.bean.FlowNetEvent;
import com.garrilix.wifi.bean.FlowRewardBean;
import com.garrilix.wifi.bean.HomeMainAppTaskInfo;
import com.garrilix.wifi.bean.HomeMainSignBean;
import com.garrilix.wifi.bean.MainHeaderTaskBean;
import com.garrilix.wifi.bean.SignRewardBean;
import com.garrilix.wifi.utils.LogUtil;
import com.garrilix.wifi.utils.SpUtils;
import com.orhanobut.hawk.Hawk;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

public class HomeNetSpeedPresenter {

    private HomeBatteryAddGoldModel taskModel;
    private HomeMainHeaderTaskModel rewardModel;
    private BatteryInfoModel exchangeModel;
    private HomeNetFlowModel signModel;
    private Context context;
    private GoldRewardPresenter appUsageModel;
    /**
     * Static, so every presenter instance shares it. Only loadPageData overwrites it, while the
     * other request methods read the sid again into a local variable.
     */
    public static String currentSid = "";
    private HomeNetSpeedModel model;
    private HomeNetSpeedView view;
    private RewardRequestHandler adModel;
    private HomeUpdateFlowModel updateModel;
    /**
     * Stays null until setListener is called, and until then startCountdown has no effect.
     */
    private ItemCallback listener;


    /**
     * Every model except the reward request handler gets this presenter so it can call back into
     * it. That handler gets closeListener instead, and the view also gets the navigator.
     */
    public HomeNetSpeedPresenter(Activity activity, HomeSignListener navigator, RequestCallback closeListener) {
        context = activity;
        view = new HomeNetSpeedView(activity, this, navigator);
        model = new HomeNetSpeedModel(this);
        taskModel = new HomeBatteryAddGoldModel(this, null);
        rewardModel = new HomeMainHeaderTaskModel(this, null);
        exchangeModel = new BatteryInfoModel(this, null);
        signModel = new HomeNetFlowModel(this);
        appUsageModel = new GoldRewardPresenter(this);
        updateModel = new HomeUpdateFlowModel(this);
        adModel = new RewardRequestHandler(closeListener);
        new HomeInitializer();
    }

    /**
     * A null context counts as gone. A context that is not an Activity is never treated as gone,
     * so callbacks still reach the view.
     */
    private boolean isActivityGone() {
        if (context == null) {
            return true;
        }
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            return activity.isFinishing() || activity.isDestroyed();
        }
        return false;
    }

    public void onLoadError(int position, int requestType, String msg) {
        if (view != null && isActivityGone()) {
            return;
        }
    }

    public void clearView() {
        if (view != null) {
            view.clearSignCheck();
        }
    }

    /**
     * The view gets the reward first. The stored gold and count are then zeroed and a zeroed
     * FlowNetEvent is posted even when the view is null, so other subscribers always see the
     * reset.
     */
    public void resetFlowReward(FlowRewardBean rewardBean) {
        if (view != null) {
            view.onFlowRewardReceived(rewardBean);
        }
        Hawk.put("KEY_FLOW_REWARD_GOLD", 0D);
        Hawk.put("KEY_FLOW_COUNT", 0L);
        EventBus.getDefault().post(new FlowNetEvent(0D, 0L, 0D, 0D, false));
    }

    /**
     * bean must be non-null. The day is sent as a decimal string, for example day 7 becomes "7".
     */
    public void saveSignDay(HomeMainSignBean bean) {
        if (signModel == null) {
            return;
        }
        String sid = SpUtils.getString("sid", context);
        signModel.requestSignReward(sid, bean.getDay() + "");
    }

    public void showHeaderTasks(List<MainHeaderTaskBean> body, String sid) {
        if (view == null) {
            return;
        }
        view.updateHeaderTasks(body);
    }

    public void updateTaskProgress(int taskId, int progress) {
        if (view != null) {
            view.onTaskClick(taskId);
        }
    }

    /**
     * Chooses the view update from the runtime type of result. A List refreshes the home data, a
     * FlowExchangeBean starts an exchange, and any other type updates nothing but still schedules
     * the reward refresh.
     */
    public void onDataLoaded(Object result, int requestType) {
        if (view != null && !isActivityGone()) {
            if (result instanceof List) {
                List data = (List) result;
                view.showHomeData(data);
            } else if (result instanceof FlowExchangeBean) {
                FlowExchangeBean bean = (FlowExchangeBean) result;
                view.exchangeFlowWithType(bean);
            }
            // Waits 300 ms, then reloads the header reward state with the current sid.
            MainThreadPoster.postDelayedImmediately(new BaseRunnable() {
                @Override
                public void run() {
                    refreshRewardState();
                }
            }, 300L);

        }
    }

    /**
     * mColdDown is in seconds and is converted to milliseconds before it is handed on, for example
     * 5 becomes 5000L.
     */
    public void startCountdown(int mColdDown, int position) {
        if (listener != null) {
            listener.onItemChanged(mColdDown * 1000L, position);
        }
    }


    public void loadPageData(int requestType) {
        if (context == null || model == null) {
            return;
        }
        LogUtil.logDebug("HomeNetSpeedPresenter","---loadPageData----- requestType = " + requestType);
        // Updates the shared static sid before the list request so that other code reading
        // currentSid sees the same value.
        currentSid = SpUtils.getString("sid", context);
        model.loadHomeList(currentSid, requestType);
    }

    public void refreshView() {
        if (view != null) {
            view.retryIfNeeded();
        }
    }

    public void showMessage(String msg) {
        if (view != null) {
            view.sendExchangeError(msg);
        }
    }

    public void showLoading() {
        if (view != null) {
            view.scheduleSignCheck();
        }
    }

    /**
     * Each component has its own null check, so a missing one does not stop the others from being
     * paused.
     */
    public void onPause() {
        if (view != null) {
            view.onStop();
        }
        if (model != null) {
            model.onRequestStart();
        }
        if (exchangeModel != null) {
            exchangeModel.onDestroy();
        }

        if (taskModel != null) {
            taskModel.release();
        }

        if (rewardModel != null) {
            rewardModel.onFinish();
        }
        if (updateModel != null) {
            updateModel.onPause();
        }
        if (appUsageModel != null) {
            appUsageModel.release();
        }
    }

    public void showError(String msg, int errorCode) {
        if (view != null && !isActivityGone()) {
            view.showLoadError(msg);
        }
    }

    public void submitTask(String action) {
        String sid = SpUtils.getString("sid", context);
        // No reward request is sent while the stored sid is null or empty.
        if (adModel == null || TextUtils.isEmpty(sid)) {
            return;
        }
        adModel.requestReward(sid, action);
    }

    /**
     * Releases the view and cancels any requests still pending in each model.
     */
    public void onDestroy() {
        if (view != null) {
            view.release();
        }
        if (model != null) {
            model.cancelRequest();
        }
        if (exchangeModel != null) {
            exchangeModel.cancel();
        }
        if (taskModel != null) {
            taskModel.cancelRequest();
        }
        if (rewardModel != null) {
            rewardModel.cancel();
        }
        if (updateModel != null) {
            updateModel.onDestroy();
        }
        if (appUsageModel != null) {
            appUsageModel.cancel();
        }
    }

    public void onExchangeSuccess(Object result) {
        // result must be a FlowExchangeBean, or this cast throws ClassCastException.
        FlowExchangeBean bean = (FlowExchangeBean) result;
        if (view != null) {
            view.exchangeFlow(bean);
        }
    }

    /**
     * Called directly and also from the delayed runnable scheduled in onDataLoaded.
     */
    public void refreshRewardState() {
        if (context == null || rewardModel == null) {
            return;
        }
        String sid = SpUtils.getString("sid", context);
        rewardModel.fetch(sid);
    }

    public void hideLoading() {
        if (view != null) {
            view.onPause();
        }
    }

    public void showSignReward(SignRewardBean data) {
        if (view != null) {
            view.onSignReward(data);
        }
    }

    public View getHeaderView() {
        if (view != null) {
            // Returns null when there is no view.
            return view.getRootView();
        }
        return null;
    }

    public void setListener(ItemCallback mListener) {
        listener = mListener;
    }

    /**
     * Has no null checks and relies on the constructor having created every field. The sign model,
     * app-usage model and ad model do not receive the saved state.
     */
    public void onCreate(Bundle savedInstanceState) {
        view.onCreate(savedInstanceState);
        model.onRestoreState(savedInstanceState);
        taskModel.restoreState(savedInstanceState);
        rewardModel.onRestore(savedInstanceState);
        exchangeModel.onCreate(savedInstanceState);
        updateModel.onCreate(savedInstanceState);
    }

    public void onStop() {
        if (view != null) {
            view.onResume();
        }
    }

    public void submitSignTask(String action) {
        if (signModel == null) {
            return;
        }
        String sid = SpUtils.getString("sid", context);
        signModel.requestFlowReward(sid, action);
    }

    public void reportAppUsage(HomeMainAppTaskInfo info) {
        if (appUsageModel == null) {
            return;
        }
        String sid = SpUtils.getString("sid", context);
        // info must be non-null. The used time is sent as a decimal string together with the
        // package name and the reward gold.
        appUsageModel.requestGoldReward(info.getUseAppRewardGold(), info.getmUsedTime() + "", info.getmPackageName(), sid);
    }

    public void showNetworkError(int requestType) {
        if (view != null && isActivityGone()) {

        }
    }
}
