/*
 * Sends a request that links the profile held in a WechatBean to the account for a token, with
 * this object as the HTTP callback. The outcome goes to the LogoutCallback and is also logged.
 */
package unnamed;

import com.garrilix.net.NetClient;
import com.garrilix.wifi.bean.WechatBean;
import com.garrilix.wifi.utils.LogUtil;

public class BindWXModel implements NetClient.HttpCallback {

    private NetClient netClient = new NetClient();
    private LogoutCallback callback;

    public BindWXModel(LogoutCallback callback) {
        this.callback = callback;
    }

    /**
     * wxBean must not be null. A sex value of 2 sends the first label, and any other value sends
     * the second.
     */
    public void bindWechat(String token, WechatBean wxBean ) {
        if (netClient != null) {
            netClient.bindWechat(token, wxBean.getUnionid(), wxBean.getOpenid(),
                    wxBean.getNickname(), wxBean.getHeadimgurl(), wxBean.getSex() == 2 ? "女" : "男",
                    wxBean.getProvince(), wxBean.getCity(), this);
        }
    }

    @Override
    public void onError(boolean serverError, int errCode, String errMsg) {
        if (callback != null) {
            callback.onFailure(errMsg);
        }
        LogUtil.logError("BindWXModel","serverError = " + serverError +  (" errCode = " + errCode) + (" errMsg = " + errMsg));
    }

    @Override
    public void onSuccess(Object data, int status, String msg) {
        LogUtil.logError("BindWXModel","status = " + status + (" msg = " + msg));
        if (callback != null) {
            callback.onResult(status, msg);
        }
    }
}
