/*
 * Presenter for the "mine" screen that builds a HomeMeView, a LifecycleHelper and a
 * RewardRequestHandler in its constructor and forwards lifecycle calls to them. onCreate hands the
 * saved state to all three. onRefresh loads data through the helper using the stored sid. showData
 * and showError pass results on to the view. reportEvent sends an action through the request
 * handler only when a sid is stored.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.garrilix.wifi.utils.LogUtil;
import com.garrilix.wifi.utils.SpUtils;

import java.util.List;

public class HomeMePresenter {

    private HomeMeView meView;
    private Context context;
    private LifecycleHelper lifecycleHelper;
    private RewardRequestHandler userTracker;

    public HomeMePresenter(Context context, LoadCallback loadStatusListener, RequestCallback listener) {
        this.context = context;

        meView = new HomeMeView(context, this, loadStatusListener);
        lifecycleHelper = new LifecycleHelper(this);
        userTracker = new RewardRequestHandler(listener);
    }

    public void onCreate(Bundle savedInstanceState) {
        meView.initView(savedInstanceState);

        lifecycleHelper.onCreate(savedInstanceState);
        userTracker.onCreate(savedInstanceState);
    }

    /**
     * requestType is ignored; only the message reaches the view.
     */
    public void showError(String msg, int requestType) {
        meView.onLoadError(msg);
    }

    /**
     * currentPage only appears in the log; every refresh loads with the fixed arguments "mine" and
     * 2.
     */
    public void onRefresh(int currentPage) {
        if (context == null) {
            return;
        }

        LogUtil.logError("HomeMePresenter", "onRefresh  currentPage = " + currentPage);
        String sid = SpUtils.getString("sid", context);
        lifecycleHelper.loadData(sid, "mine", 2);
    }

    public void showData(List<Object> list, int currentPage) {
        meView.showData(list);
    }

    public void onPause() {
        if (meView != null) {
            meView.refreshIfNeeded();
        }
    }

    public void reportEvent(String action) {
        String sid = SpUtils.getString("sid", context);
        // An empty or missing sid skips the report entirely.
        if (userTracker != null && !TextUtils.isEmpty(sid)) {
            userTracker.requestReward(sid, action);
        }
    }

    public void onResume() {
        if (meView != null) {
            meView.openUserSettings();
        }
    }

    /**
     * Unregisters view events, stops the helper and cancels any pending reward request, in that
     * order.
     */
    public void onStop() {
        if (meView != null) {
            meView.unregisterEvents();
        }

        if (lifecycleHelper != null) {
            lifecycleHelper.onStop();
        }

        if (userTracker != null) {
            userTracker.cancelRequest();
        }
    }

    public void onDestroy() {
        if (meView != null) {
            meView.onAttach();
        }

        if (lifecycleHelper != null) {
            lifecycleHelper.onDestroy();
        }

        if (userTracker != null) {
            userTracker.onDestroy();
        }
    }

    public void onDestroyView() {

    }

    /**
     * Returns null only when meView is null, which the constructor never leaves it.
     */
    public View createView() {
        if (meView != null) {
            return meView.getGamesCenterView();
        }

        return null;
    }
}
