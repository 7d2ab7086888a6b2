/*
 * Receives the outcome of a network call and turns it into RechargeGoldBean objects for a
 * home-screen presenter and a battery presenter, either of which may be null. A success payload is
 * serialized back to JSON with Gson and read field by field. Server errors and parse failures are
 * both sent to each receiver together with the current requestType. cancelRequest stops the
 * NetClient created in the constructor.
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
 * 首页数据模型
 */
public class HomeBatteryAddGoldModel implements NetClient.HttpCallback {
    private NetClient netRequest;
    private HomeNetSpeedPresenter callback;
    private BatteryChangePresenter listener;
    /**
     * Passed to both receivers with every result and every error, so they can tell which request
     * answered.
     */
    private int requestType;

    public HomeBatteryAddGoldModel(HomeNetSpeedPresenter callback,BatteryChangePresenter listener) {
        this.callback = callback;
        this.listener=listener;
        netRequest = new NetClient();
    }

    @Override
    public void onError(boolean isUserTokenExpired, int errorType, String errorMessage) {
        LogUtil.logError("HomeBatteryAddGoldModel", "serverError = " + isUserTokenExpired + " errCode = " + errorType + " errMsg = " + errorMessage + " mRequestType = " + requestType);
        // Both receivers get the server's error message. The token-expiry flag is only logged.
        if (callback != null) {
            callback.showError(errorMessage, requestType);
        }
        if (listener != null) {
            listener.showMessage(errorMessage, requestType);
        }

    }

    @Override
    public void onSuccess(Object o, int retCode, String retMsg) {
        // A null result is ignored silently, and neither receiver is told.
        if (o == null) {
            return;
        }
        try {
            // Turning the object back into JSON lets the fields be read without knowing the
            // response class. A missing or null field falls back to 0 for the amounts, -1 for the
            // two status codes, and an empty string for msg.
            String json = new Gson().toJson(o);
            LogUtil.logError("HomeBatteryAddGoldModel", " mRequestType = " + requestType + " json = " + json);
            if (TextUtils.isEmpty(json)) {
                return;
            }
            JSONObject jso = new JSONObject(json);
            int gold = !jso.isNull("gold") ? jso.getInt("gold") : 0;
            int reward_status = !jso.isNull("reward_status") ? jso.getInt("reward_status") : -1;
            int recharge_status = !jso.isNull("recharge_status") ? jso.getInt("recharge_status") : -1;
            int recharge_process_reward = !jso.isNull("recharge_process_reward") ? jso.getInt("recharge_process_reward") : 0;
            String msg = !jso.isNull("msg") ? jso.getString("msg") : "";
            if (callback != null) {
                // Each receiver gets its own bean built from the same values, so changes one
                // receiver makes do not reach the other.
                RechargeGoldBean rechargeGoldBean = new RechargeGoldBean(gold, reward_status, recharge_process_reward);
                rechargeGoldBean.setRechargeStatus(recharge_status);
                rechargeGoldBean.setMsg(msg);
                callback.onDataLoaded(rechargeGoldBean, requestType);
            }
            if (listener != null) {
                RechargeGoldBean rechargeGoldBean = new RechargeGoldBean(gold, reward_status, recharge_process_reward);
                rechargeGoldBean.setRechargeStatus(recharge_status);
                rechargeGoldBean.setMsg(msg);
                listener.showData(rechargeGoldBean, requestType);
            }

        } catch (Exception e) {
            // Any failure in parsing, such as a non-numeric value read with getInt, becomes one
            // generic error message sent to both receivers.
            if (callback != null) {
                callback.showError("出现错误，稍后重试", requestType);
            }
            if (listener != null) {
                listener.showMessage("出现错误，稍后重试", requestType);
            }
            e.printStackTrace();
        }
    }

    /**
     * 取消请求
     */
    public void cancelRequest() {
        if (netRequest != null) {
            netRequest.cancel();
        }
    }

    public void restoreState(Bundle state) {

    }

    public void release() {
    }
}
