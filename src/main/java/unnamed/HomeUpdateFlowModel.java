/*
 * Handles the callbacks of one NetClient request for the home flow update. An error is logged and
 * then reported to the presenter as showError with code 1. On success, the data is only serialized
 * to JSON with Gson and logged. If that serialization fails, a fixed user-facing message is shown
 * instead.
 */
package unnamed;

import android.os.Bundle;

import com.google.gson.Gson;
import com.garrilix.net.NetClient;
import com.garrilix.wifi.utils.LogUtil;

public class HomeUpdateFlowModel implements NetClient.HttpCallback {

    private NetClient netClient;
    private HomeNetSpeedPresenter presenter;

    public HomeUpdateFlowModel(HomeNetSpeedPresenter presenter) {
        this.presenter = presenter;
        netClient = new NetClient();
    }

    @Override
    public void onError(boolean status, int code, String msg) {
        LogUtil.logError("HomeUpdateFlowModel", "serverError = " + status + " errCode = "
                + code + " errMsg = " + msg);

        if (presenter != null) {
            presenter.showError(msg, 1);
        }
    }

    public void onCreate(Bundle savedInstanceState) {

    }

    public void onPause() {

    }

    /**
     * Cancels the request held by this model's own NetClient.
     */
    public void onDestroy() {
        if (netClient != null) {
            netClient.cancel();
        }
    }

    @Override
    public void onSuccess(Object data, int status, String msg) {
        // Null data returns early, so nothing is logged and no error is reported.
        if (data == null) {
            return;
        }
        try {
            String json = new Gson().toJson(data);
            LogUtil.logError("HomeUpdateFlowModel", "json = " + json);
        } catch (Exception e) {
            if (presenter != null) {
                presenter.showError("出现错误，稍后重试", 1);
            }
            e.printStackTrace();
        }
    }

}
