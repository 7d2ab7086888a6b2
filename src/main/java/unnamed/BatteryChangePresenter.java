/*
 * Sits between a screen and several request helpers: the constructor builds a HomeNetChangeView
 * and five helpers that each get this object back, plus a RewardRequestHandler that reports to the
 * caller's RequestCallback. Request methods read the stored "sid" and hand it to a helper. Result
 * methods such as showData, showTaskList and showSignReward forward to the view, and
 * startCountdown forwards to the item listener. Lifecycle calls fan out to every part:
 * restoreState first, then onResume, onPause to cancel requests and onDestroy to release them.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.garrilix.wifi.bean.HomeMainSignBean;
import com.garrilix.wifi.bean.MainHeaderTaskBean;
import com.garrilix.wifi.bean.PowerUpRewardBean;
import com.garrilix.wifi.bean.RechargeGoldBean;
import com.garrilix.wifi.bean.SignRewardBean;
import com.garrilix.wifi.utils.LogUtil;
import com.garrilix.wifi.utils.SpUtils;
import com.garrilix.wifi.utils.UserUtils;

import java.util.List;

public class BatteryChangePresenter {

    private Context context;
    private HomeNetChangeView view;
    private PageDataModel infoPresenter;
    private HomeBatteryAddGoldModel taskPresenter;
    private final HomeMainHeaderTaskModel rewardPresenter;
    private BatteryInfoModel rechargePresenter;
    private final RewardPresenter signPresenter;
    private ItemCallback listener;
    /**
     * Static, so every instance shares it; it starts as an empty string and each loadPageData call
     * overwrites it with the stored sid.
     */
    public static String currentSid = "";
    private RewardRequestHandler powerUpPresenter;

    public BatteryChangePresenter(Context context, HomeNavigator navigator, RequestCallback callback) {
        this.context = context;
        view = new HomeNetChangeView(context, this, navigator);
        infoPresenter = new PageDataModel(null, this);
        taskPresenter = new HomeBatteryAddGoldModel(null, this);
        rewardPresenter = new HomeMainHeaderTaskModel(null, this);
        rechargePresenter = new BatteryInfoModel(null, this);
        signPresenter = new RewardPresenter(this);
        powerUpPresenter = new RewardRequestHandler(callback);
    }

    /**
     * A null context counts as gone and a context that is not an Activity never does; an Activity
     * counts as gone once it is finishing or destroyed, so the guarded methods send nothing to a
     * screen that is closing.
     */
    private boolean isActivityGone() {
        if (context == null) return true;
        if (!(context instanceof Activity)) return false;
        return ((Activity) context).isFinishing() || ((Activity) context).isDestroyed();
    }

    /**
     * Sends the stored sid even when it is empty, unlike requestData, which skips the call in that
     * case.
     */
    public void reportAction(String action) {
        if (signPresenter != null) {
            String sid = SpUtils.getString("sid", context);
            signPresenter.requestPowerUp(sid, action);
        }
    }

    /**
     * Releases each part that is not null; onPause has already cancelled their requests, and here
     * the view gets onSignEnd rather than onDestroy.
     */
    public void onDestroy() {
        if (view != null) {
            view.onSignEnd();
        }
        if (infoPresenter != null) {
            infoPresenter.release();
        }
        if (rechargePresenter != null) {
            rechargePresenter.onDestroy();
        }
        if (taskPresenter != null) {
            taskPresenter.release();
        }
        if (rewardPresenter != null) {
            rewardPresenter.onFinish();
        }
        if (signPresenter != null) {
            signPresenter.release();
        }
        if (powerUpPresenter != null) {
            powerUpPresenter.onDestroy();
        }
    }

    public void onPayResult(int page, int price, String msg) {
        if (view != null && isActivityGone()) {
        }
    }

    public void onTabSelected(int index) {
        if (view != null && isActivityGone()) {
        }
    }

    public void startListCountdown() {
        if (view != null) {
            view.startListCountdown();
        }
    }

    public void onResume() {
        if (view != null) {
            view.onResume();
        }
    }

    public void clearTempData() {
        UserUtils.clearUserData();
    }

    /**
     * Calls each part without null checks, so it relies on the constructor having built all seven;
     * the view is restored before the helpers.
     */
    public void restoreState(Bundle savedInstanceState) {
        view.onCreate(savedInstanceState);
        infoPresenter.restoreState(savedInstanceState);
        taskPresenter.restoreState(savedInstanceState);
        rewardPresenter.onRestore(savedInstanceState);
        rechargePresenter.onCreate(savedInstanceState);
        signPresenter.restoreState(savedInstanceState);
        powerUpPresenter.onCreate(savedInstanceState);
    }

    public void setListener(ItemCallback listener) {
        this.listener = listener;
    }

    /**
     * Code 112 goes to notifyFlowMsg and any other code, such as 500, goes to onLoadError; nothing
     * is shown once the activity is gone.
     */
    public void showMessage(String message, int code) {
        if (view != null && !isActivityGone()) {
            if (code == 112) {
                view.notifyFlowMsg(message);
            } else {
                view.onLoadError(message);
            }
        }
    }

    public void showPowerUpReward(PowerUpRewardBean bean) {
        LogUtil.logInfo("BatteryChangeFragment", "powerUpRewardSuccess ShowGoldDialogFragment");
        if (view != null) {
            view.onPowerUpSuccess(bean);
        }
    }

    /**
     * Multiplies in long arithmetic, so a duration of 90 reaches the listener as 90000 and large
     * values do not overflow int; with no listener set the call is dropped.
     */
    public void startCountdown(int duration, int currentDay) {
        if (listener != null) {
            listener.onItemChanged(duration * 1000L, currentDay);
        }
    }

    /**
     * An empty or missing sid means no request is made.
     */
    public void requestData(String type) {
        String sid = SpUtils.getString("sid", context);
        if (powerUpPresenter != null && !TextUtils.isEmpty(sid)) {
            powerUpPresenter.requestReward(sid, type);
        }
    }

    public void hideLoading() {
        if (view != null) {
            view.onTimeout();
        }
    }

    /**
     * Only a List reaches the view, passed unchecked to onDataLoaded; other objects cause no view
     * update.
     */
    public void showData(Object data, int type) {
        if (view == null || isActivityGone()) return;
        if (data instanceof List) {
            List tasks = (List) data;
            view.onDataLoaded(tasks);
        } else if (data instanceof RechargeGoldBean) {
            RechargeGoldBean user = (RechargeGoldBean) data;
        }
    }

    public void hideDialog() {
        if (view != null) {
            view.onDataChanged();
        }
    }

    /**
     * The day becomes a string by concatenation, so day 3 is sent as "3"; bean must not be null.
     */
    public void onSignDay(HomeMainSignBean bean) {
        if (signPresenter != null) {
            String sid = SpUtils.getString("sid", context);
            signPresenter.requestSign(sid, bean.getDay() + "");
        }
    }

    public void loadPageData(int delay) {
        if (context == null || infoPresenter == null) {
            return;
        }
        LogUtil.logDebug("BatteryChangePresenter", "---loadPageData----- requestType = " + delay);
        // Stored in the static field before the request, so code reading currentSid sees the sid
        // of the latest page load.
        currentSid = SpUtils.getString("sid", context);
        infoPresenter.requestPageData(currentSid, delay);
    }

    public void showTaskList(List<MainHeaderTaskBean> taskList, String mode) {
        HomeNetChangeView homeNetChangeView = view;
        if (homeNetChangeView == null) {
            return;
        }
        view.updateTaskList(taskList);
    }

    public void showSignReward(SignRewardBean bean) {
        LogUtil.logInfo("BatteryChangeFragment", "signSuccess ShowGoldDialogFragment");
        if (view != null) {
            view.onSignSuccess(bean);
        }
    }

    public View getView() {
        if (view != null) {
            return view.getRootView();
        }
        return null;
    }

    /**
     * Cancels in-flight requests on all six helpers without releasing them, so onDestroy is still
     * needed to free them; the view gets its onDestroy call here, while onDestroy gives it
     * onSignEnd instead.
     */
    public void onPause() {
        if (view != null) {
            view.onDestroy();
        }
        if (infoPresenter != null) {
            infoPresenter.cancelRequest();
        }
        if (rechargePresenter != null) {
            rechargePresenter.cancel();
        }
        if (taskPresenter != null) {
            taskPresenter.cancelRequest();
        }
        if (rewardPresenter != null) {
            rewardPresenter.cancel();
        }
        if (signPresenter != null) {
            signPresenter.cancelRequest();
        }
        if (powerUpPresenter != null) {
            powerUpPresenter.cancelRequest();
        }
    }
}
