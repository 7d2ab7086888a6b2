/*
 * Wraps a network client's account-deletion request and relays its outcome to a caller-supplied
 * LogoutCallback. The object passes itself as the HTTP callback, so the client's result arrives at
 * onError or onSuccess here, which log it and forward the message, plus the status on success.
 */
package unnamed;

import com.garrilix.net.NetClient;
import com.garrilix.wifi.utils.LogUtil;

public class DestroyAccountModel implements NetClient.HttpCallback{
    private NetClient model;
    private  LogoutCallback callback;

    public DestroyAccountModel( LogoutCallback callback){
        this.model=new NetClient();
        this.callback=callback;
    }

    /**
     * Reports back through onError or onSuccess on this object.
     */
    public void destroyAccount(String token){
        if(model!=null){
            model.destroyAccount(token,this);
        }
    }

    @Override
    public void onError(boolean serverError, int errCode, String errMsg) {
        if (callback != null) {
            // Only the message reaches the caller; serverError and errCode go only to the log
            // below.
            callback.onFailure(errMsg);
        }
        LogUtil.logError("DestroyAccountModel","serverError = " + serverError + " errCode = " + errCode + " errMsg = " + errMsg);
    }

    @Override
    public void onSuccess(Object response, int status, String msg) {
        LogUtil.logError("DestroyAccountModel","status = " + status + " msg = " + msg);
        if (callback != null) {
            callback.onResult(status, msg);
        }
    }
}
