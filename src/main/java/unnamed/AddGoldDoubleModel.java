/*
 * Sends a request to add a doubled gold amount and passes the outcome to a ResultListener.
 * loadGoldDouble hands this object to NetClient as the callback, so the reply comes back through
 * onError or onSuccess, each of which logs and then notifies the listener if one is set.
 */
package unnamed;

import com.garrilix.net.NetClient;
import com.garrilix.wifi.bean.GoldBean;
import com.garrilix.wifi.utils.LogUtil;

/**
 * 请求添加翻倍金币
 */
public class AddGoldDoubleModel implements NetClient.HttpCallback<GoldBean> {
    private NetClient netClient;
    private ResultListener listener;

    public AddGoldDoubleModel(ResultListener listener) {
        this.listener = listener;
        netClient = new NetClient();
    }

    /**
     * 增加金币
     */
    public void loadGoldDouble(String did, String imei, String gold) {
        if (netClient != null) {
            netClient.addGoldDouble(did, imei, gold, this);
        }
    }

    @Override
    public void onError(boolean isFromExceptionPoint, int errorCode, String errorMsg) {
        // All three error fields are logged, but only the message and code reach the listener;
        // isFromExceptionPoint is used for logging only.
        LogUtil.logError("AddGoldDoubleModel", "onFailed serverError = " + isFromExceptionPoint + " errCode = " + errorCode
                + " errMsg = " + errorMsg);
        if (null != listener) {
            listener.onError(errorMsg, errorCode);
        }
    }

    @Override
    public void onSuccess(GoldBean goldBean, int totalCount, String msg) {
        LogUtil.logError("AddGoldDoubleModel", " status = " + totalCount);
        // A null bean is dropped, so the listener gets neither a success nor an error call.
        if (goldBean != null && null != listener) {
            LogUtil.logError("AddGoldDoubleModel", " gold  = " + goldBean.getGold());
            listener.onSuccess(goldBean, totalCount);
        }
    }
}
