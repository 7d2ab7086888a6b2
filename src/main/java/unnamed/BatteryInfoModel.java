/*
 * Turns NetClient HTTP callbacks for two request types into calls on two presenters, either of
 * which may be null. onSuccess re-serializes the response with Gson, reads optional fields with
 * zero or empty defaults and passes them to the view and the listener. Any parse failure, and
 * every onError call, sends a message to both instead. The requestType field, read at callback
 * time, picks the branch. cancel stops the NetClient created in the constructor.
 */
package unnamed;

import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.garrilix.net.NetClient;
import com.garrilix.wifi.bean.RechargeGoldBean;
import com.garrilix.wifi.utils.LogUtil;

import org.json.JSONObject;

/**
 * Model层
 */
public class BatteryInfoModel implements NetClient.HttpCallback {
    private HomeNetSpeedPresenter view;
    private BatteryChangePresenter listener;
    private NetClient httpRequest;
    /**
     * Selects the onSuccess branch and is passed back with every error or data call; only 116 and
     * 113 are handled, and any other value makes onSuccess do nothing.
     */
    private int requestType;

    public BatteryInfoModel(HomeNetSpeedPresenter view, BatteryChangePresenter listener) {
        this.view = view;
        this.listener = listener;
        httpRequest = new NetClient();
    }

    public void cancel() {
        if (httpRequest != null)
            httpRequest.cancel();
    }

    public void onCreate(Bundle savedInstanceState) {

    }

    public void onDestroy() {
    }

    @Override
    public void onError(boolean code, int errorMsg, String msg) {
        if (view != null) {
            view.showError(msg, requestType);
        }

        if (listener != null) {
            listener.showMessage(msg, requestType);
        }
    }

    @Override
    public void onSuccess(Object response, int requestCode, String errorMsg) {
        // A null response is dropped with no call to either receiver.
        if (response == null) {
            return;
        }
        if (requestType == 116) {
            try {
                Gson gson = new Gson();
                // Gson turns whatever object NetClient produced back into JSON text, so JSONObject
                // can read it whatever its concrete type.
                String json = gson.toJson(response);
                LogUtil.logError("HomeUpdateBatteryInfoModel", "json = " + json);
                if (TextUtils.isEmpty(json)) {
                    return;
                }
                JSONObject object = new JSONObject(json);
                // isNull is true for both a missing and a JSON-null field, so gvt stays 0 in those
                // cases; a present non-numeric value makes getInt throw into the catch.
                int gvt = 0;
                if (!object.isNull("gvt")) {
                    gvt = object.getInt("gvt");
                }

                int rechargeProcessReward = 0;
                if (!object.isNull("recharge_process_reward")) {
                    rechargeProcessReward = object.getInt("recharge_process_reward");
                }

                LogUtil.logError("HomeUpdateBatteryInfoModel", "gvt = " + gvt);
                if (view != null) {
                    view.showNetworkError(gvt);
                }

                if (listener != null) {
                    listener.onTabSelected(gvt);
                    // Only the third argument carries data; the first two are fixed at 0.
                    RechargeGoldBean rechargeGoldBean = new RechargeGoldBean(0, 0, rechargeProcessReward);
                    listener.showData(rechargeGoldBean, requestType);
                }
            } catch (Exception e) {
                if (view != null) {
                    view.showError("出现错误，稍后重试", requestType);
                }

                if (listener != null) {
                    listener.showMessage("出现错误，稍后重试", requestType);
                }
                e.printStackTrace();
            }
        } else if (requestType == 113) {
            try {
                Gson gson = new Gson();
                String json = gson.toJson(response);
                LogUtil.logError("HomeUpdateBatteryInfoModel", "json = " + json);
                if (TextUtils.isEmpty(json)) {
                    return;
                }

                JSONObject object = new JSONObject(json);
                int gold = 0;
                if (!object.isNull("gold")) {
                    gold = object.getInt("gold");
                }

                int gvt = 0;
                if (!object.isNull("gvt")) {
                    gvt = object.getInt("gvt");
                }

                // ad_gold is read as a string and stays empty when absent; e.g. {"gold":5} yields
                // gold 5, gvt 0 and adGold "".
                String adGold = "";
                if (!object.isNull("ad_gold")) {
                    adGold = object.getString("ad_gold");
                }

                LogUtil.logError("HomeUpdateBatteryInfoModel", "gold = " + gold + "--gvt = " + gvt + "--ad_gold = " + adGold);
                if (view != null) {
                    view.onLoadError(gold, gvt, adGold);
                }

                if (listener != null) {
                    listener.onPayResult(gold, gvt, adGold);
                }
            } catch (Exception e) {
                if (view != null) {
                    view.showError("出现错误，稍后重试", requestType);
                }

                if (listener != null) {
                    listener.showMessage("出现错误，稍后重试", requestType);
                }
                e.printStackTrace();
            }
        }
    }
}
