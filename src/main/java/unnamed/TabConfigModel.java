/*
 * Requests the tab configuration from a URL through a NetClient and passes the outcome to a
 * ResultListener after logging it. The model is itself the HTTP callback: requestTabConfig hands
 * `this` to the client, and the answer returns through onSuccess or onError.
 */
package unnamed;

import com.garrilix.net.NetClient;
import com.garrilix.wifi.bean.TabConfigList;
import com.garrilix.wifi.utils.LogUtil;

public class TabConfigModel implements NetClient.HttpCallback<TabConfigList>{

    private ResultListener listener;

    private NetClient client = new NetClient();


    public TabConfigModel(ResultListener listener) {
        this.listener = listener;
    }

    @Override
    public void onSuccess(TabConfigList result, int status, String msg) {
        LogUtil.logError("TabConfigModel","status = "+status+" msg = "+msg);
        // With no listener the result is only logged and then dropped.
        if (listener == null) {
            return;
        }
        listener.onSuccess(result, status);
    }

    @Override
    public void onError(boolean isServerError, int errCode, String errMsg) {
        LogUtil.logError("TabConfigModel","serverError = "+isServerError+" errCode = "+errCode+" errMsg = "+errMsg);
        if (listener == null) {
            return;
        }
        // The argument order flips here (message first, then code), and isServerError is logged
        // but not passed on.
        listener.onError(errMsg, errCode);
    }


    public void requestTabConfig(String url) {
        if(client!=null) {
            client.request(url, this);
        }
    }
}
