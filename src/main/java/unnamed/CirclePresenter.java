/*
 * Coordinates the lottery wheel screen. It owns a CircleLotteryView, a CircleLotteryModel and a
 * SidRequester, each constructed with this presenter. Incoming data is routed by its runtime type:
 * lottery results go to the view's result handler, page data to setPageData. refresh and draw read
 * the stored "sid" and hand it to the requester or the model. Lifecycle calls are forwarded to the
 * parts: onPause stops the banner and cancels sid requests, and onDestroy unregisters view events,
 * cancels model requests and releases the requester.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.garrilix.wifi.bean.CircleLotteryPageData;
import com.garrilix.wifi.bean.CircleLotteryResultData;
import com.garrilix.wifi.luckly.view.CircleLotteryView;
import com.garrilix.wifi.utils.SpUtils;

public class CirclePresenter {
    private CircleLotteryView view;
    private Context context;
    private boolean fromHomeTab;
    private CircleLotteryModel model;
    private SidRequester sidRequester;

    public CirclePresenter(Context context, boolean fromHomeTab, CircleLotteryCallback callback) {
        this.context = context;
        this.fromHomeTab = fromHomeTab;
        view = new CircleLotteryView(context, fromHomeTab, this, callback);
        sidRequester = new SidRequester(this);
        model = new CircleLotteryModel(this);
    }

    /**
     * A null context counts as invalid, while a context that is not an Activity counts as valid.
     */
    private boolean isActivityInvalid() {
        if (context == null) {
            return true;
        }
        if (context instanceof Activity) {
            return ((Activity) context).isFinishing() || ((Activity) context).isDestroyed();
        }
        return false;
    }

    public void onPause() {
        if (view != null) {
            view.stopBanner();
        }
        if (model != null) {
            model.onStart();
        }
        if (sidRequester != null) {
            sidRequester.cancel();
        }
    }

    /**
     * Data of any other type, or data arriving once the activity is finishing or destroyed, is
     * dropped.
     */
    public void onDataReceived(Object data, int actionType) {
        if (view == null || isActivityInvalid()) {
            return;
        }
        if (data instanceof CircleLotteryResultData) {
            CircleLotteryResultData resultData = (CircleLotteryResultData) data;
            view.onLotteryResult(resultData);
        } else if (data instanceof CircleLotteryPageData) {
            CircleLotteryPageData pageData = (CircleLotteryPageData) data;
            view.setPageData(pageData);
        }
    }

    /**
     * Reads the stored "sid" and passes it to the requester; draw does the same for the model.
     */
    public void refresh() {
        if (context == null) {
            return;
        }
        String sid = SpUtils.getString("sid", context);
        sidRequester.requestSid(sid);
    }

    public void onShow() {
        if (view != null) {
            view.onShow();
        }
    }

    /**
     * Passes the saved state to both the view and the model; it has no null checks, because the
     * constructor sets both.
     */
    public void init(Bundle savedInstanceState) {
        view.onCreate(savedInstanceState);
        model.onRestoreState(savedInstanceState);
    }

    public void onHide() {
        if (view != null) {
            view.onHide();
        }
    }

    public void onResume() {
        if (view != null) {
            view.startBanner();
        }
    }

    public void onRefresh() {
        if (view != null) {
            view.requestPageData();
        }
    }

    public void showDrawsExhausted() {
        if (view != null && !isActivityInvalid()) {
            view.showDrawsExhausted();
        }
    }

    public void onError(String errCode, int actionType) {
        if (view == null) {
            return;
        }
        view.showError(errCode);
    }

    public void draw() {
        if (context == null) {
            return;
        }
        String sid = SpUtils.getString("sid", context);
        model.requestLottery(sid);
    }

    public void resumeLottery() {
        if (view == null) {
            return;
        }
        view.tryAutoLottery();
    }

    public View getView() {
        if (view != null) {
            return view.getView();
        }
        return null;
    }

    public void onDestroy() {
        if (view != null) {
            view.unregisterEvents();
        }
        if (model != null) {
            model.cancelRequests();
        }
        if (sidRequester != null) {
            sidRequester.release();
        }
    }
}
