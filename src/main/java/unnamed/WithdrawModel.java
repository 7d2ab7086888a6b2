/*
 * Sends a withdrawal request through NetClient and acts as its callback, passing responses to the
 * listener given at construction. Success hands on the result and status, errors the message and
 * code; the other values are only logged. With a null listener responses are only logged.
 */
package unnamed;

import com.garrilix.net.NetClient;
import com.garrilix.wifi.bean.WithdrawResult;
import com.garrilix.wifi.utils.LogUtil;

/**
 * 提现model
 */
public class WithdrawModel implements NetClient.HttpCallback<WithdrawResult> {

    private NetClient netClient;

    private ResultListener<WithdrawResult> listener;


    @Override
    public void onSuccess(WithdrawResult result, int status, String msg) {
        LogUtil.logError("TiXianModel", "status = " + status + " msg = " + msg);
        if (listener != null) {
            listener.onSuccess(result, status);
        }
    }

    @Override
    public void onError(boolean ServerReturnError, int errorCode, String msg) {
        if (listener != null) {
            listener.onError(msg, errorCode);
        }
        LogUtil.logError("TiXianModel", "serverError = " + ServerReturnError + " errCode = " + errorCode + " errMsg = " + msg);
    }

    public WithdrawModel(ResultListener<WithdrawResult> listener) {
        netClient = new NetClient();
        this.listener = listener;
    }

    /**
     * 请求提现数据
     */
    public void requestWithdraw(String sid, String money, String withdrawId, String type) {
        if (netClient != null) {
            // The model passes itself as the callback, so the response arrives in onSuccess or
            // onError.
            netClient.postWithdraw(sid, money, withdrawId, type, this);
        }
    }
}
