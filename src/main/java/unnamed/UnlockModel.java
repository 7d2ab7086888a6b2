/*
 * Sends one request through its own NetClient, logs the outcome and passes it to the
 * ResultListener given at construction.
 */
package unnamed;

import com.garrilix.net.NetClient;
import com.garrilix.wifi.utils.LogUtil;

public class UnlockModel implements NetClient.HttpCallback {
    private NetClient netClient = new NetClient();
    private ResultListener listener;

    public UnlockModel(ResultListener resultListener) {
        this.listener = resultListener;
    }

    // 执行网络请求
    public void requestUnlock(String url, String params) {
        if (netClient != null) {
            // Passes itself as the callback, so results arrive in onSuccess or onError.
            netClient.request(url, params, this);
        }
    }

    @Override
    public void onSuccess(Object data, int status, String msg) {
        // The server message is only logged. The listener gets the data and the status.
        LogUtil.logError("UnLockModel", "status = " + status + " msg = " + msg);
        if (listener != null) {
            listener.onSuccess(data, status);
        }
    }

    @Override
    public void onError(boolean networkError, int errCode, String errMsg) {
        if (listener != null) {
            // Passes the message before the code, and the networkError flag reaches only the log.
            listener.onError(errMsg, errCode);
        }
        LogUtil.logError("UnLockModel", "serverError = " + networkError + " errCode = " + errCode + " errMsg = " + errMsg);

    }
}
