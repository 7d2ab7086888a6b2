/*
 * Sends flow-reward and sign-reward requests through NetClient and routes replies to the presenter
 * by a request code stored just before each call. Only one code is held, so onSuccess and onError
 * match a reply against the most recent request.
 */
package unnamed;

import com.garrilix.wifi.bean.FlowRewardBean;
import com.garrilix.wifi.bean.SignRewardBean;
import com.garrilix.wifi.utils.LogUtil;
import com.garrilix.net.NetClient;

public class HomeNetFlowModel implements NetClient.HttpCallback {

    private NetClient request;
    private HomeNetSpeedPresenter callback;
    /**
     * Code of the most recent request; 0 until one is sent.
     */
    private int requestCode = 0;

    public HomeNetFlowModel(HomeNetSpeedPresenter callback) {
        this.callback = callback;
        this.request = new NetClient();
    }

    public void requestFlowReward(String pid, String bytes) {
        if (request != null) {
            requestCode = 1123;
            request.postFlow(pid, bytes, this);
        }
    }

    @Override
    public void onSuccess(Object result, int code, String errMsg) {
        // A null result is dropped without telling the presenter anything.
        if (result == null) {
            return;
        }
        if (callback != null) {
            switch (requestCode) {
                case 1120:
                    callback.onDataLoaded(result, requestCode);
                    break;
                case 1121:
                    callback.onExchangeSuccess(result);
                    break;
                case 1122:
                    // A result of another type is ignored rather than cast.
                    if (result instanceof SignRewardBean) {
                        callback.showSignReward((SignRewardBean) result);
                    }
                    break;
                case 1123:
                    if (result instanceof FlowRewardBean) {
                        callback.resetFlowReward((FlowRewardBean) result);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onError(boolean isServerError, int code, String msg) {
        LogUtil.logError("HomeNetFlowModel", "serverError = " + isServerError + " errCode = " + code + " errMsg = " + msg);
        if (callback != null) {
            // A failure under code 1121 surfaces as a plain message; any other code goes to
            // showError with the code so the presenter can tell which request failed.
            if (requestCode == 1121) {
                callback.showMessage(msg);
            } else {
                callback.showError(msg, requestCode);
            }
        }
    }

    public void requestSignReward(String apkName, String channel) {
        if (request != null) {
            requestCode = 1122;
            request.postSign(apkName, channel, this);
        }
    }
}
