/*
 * Wraps a NetClient to send reward requests and relays its callbacks to a RequestCallback. One
 * requestReward overload needs non-empty did and sid and uses client.request, while the other
 * passes its six fields to submitReward unchecked. Results come back with callback roles swapped:
 * network errors reach callback.onSuccess as strings, and a successful result reaches
 * callback.onError as a gold amount and a did. onCreate and onDestroy do nothing.
 */
package unnamed;

import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.garrilix.net.NetClient;
import com.garrilix.wifi.utils.LogUtil;
import com.garrilix.wifi.utils.NumberUtils;

import org.json.JSONObject;

public class RewardRequestHandler implements NetClient.HttpCallback {

    private RequestCallback callback;

    private NetClient client;

    public RewardRequestHandler(RequestCallback callback) {
        this.callback = callback;
        client= new NetClient();
    }

    public void onDestroy() {

    }

    public void onCreate(Bundle bundle) {

    }

    /**
     * 请求领取奖励
     */
    public void requestReward(String did, String sid) {
        // A null or empty did or sid skips the request silently, so no callback fires at all.
        if (client != null)
            if (!TextUtils.isEmpty(did) && !TextUtils.isEmpty(sid))
                client.request(did, sid, this);
    }

    public void requestReward(String sid, String type, String sdkType, String action, String taskId, String pkgName) {
        if (client != null)
            client.submitReward(sid, type, sdkType, action, taskId, pkgName, this);
    }

    /**
     * 取消请求
     */
    public void cancelRequest() {
        if (client != null) {
            client.cancel();
        }
    }

    /**
     * Code 302 sends "done" and 301 sends "close" plus a log line; errMsg is then sent in every
     * case, so a 302 produces two onSuccess calls, "done" followed by errMsg.
     */
    @Override
    public void onError(boolean serverError, int errCode, String errMsg) {
        if (callback != null) {
            if (errCode == 302)
                callback.onSuccess("done");
            if (errCode == 301) {
                callback.onSuccess("close");
                LogUtil.logError("HomeMainRewardModel", "限时任务时间没到" + "  errCode = " + errCode + " errMsg = " + errMsg);
            }
            callback.onSuccess(errMsg);
        }
        LogUtil.logError("HomeMainRewardModel", "serverError = " + serverError + " errCode = " + errCode + " errMsg = " + errMsg);
    }

    @Override
    public void onSuccess(Object result, int code, String msg) {
        // A null result gives no callback. Otherwise the result is serialized with Gson and
        // reparsed as a JSONObject, so only its gold and did fields are read.
        if (result != null && callback != null)
            try {
                String json = new Gson().toJson(result);
                LogUtil.logError("HomeMainRewardModel", "json = " + json);
                if (TextUtils.isEmpty(json))
                    return;
                JSONObject jsonObject = new JSONObject(json);
                // Missing or null fields stay as empty strings and are passed on that way.
                String gold = "";
                String did = "";
                if (!jsonObject.isNull("gold"))
                    gold = jsonObject.getString("gold");
                if (!jsonObject.isNull("did"))
                    did = jsonObject.getString("did");
                LogUtil.logError("HomeMainRewardModel", "gold = " + gold + " did = " + did);
                // Gold goes through NumberUtils.parseInt, so a result with gold "50" and did "a1"
                // becomes onError(50, "a1").
                if (callback != null)
                    callback.onError(NumberUtils.parseInt(gold), did);
            } catch (Exception e) {
                // Any serialization or parse failure is reported as a retry-later message through
                // onSuccess.
                if (callback != null)
                    callback.onSuccess("出现错误，稍后重试");
                e.printStackTrace();
            }
    }
}
