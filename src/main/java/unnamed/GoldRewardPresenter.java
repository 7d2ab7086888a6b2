/*
 * Requests a gold reward through NetClient and passes the outcome to a HomeNetSpeedPresenter.
 * requestGoldReward posts the four strings with this object as the callback. onSuccess reads the
 * response's gold count and hands it to updateTaskProgress, while onError and any parsing failure
 * go to showError. cancel stops pending requests on the shared client.
 */
package unnamed;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.garrilix.net.NetClient;

import org.json.JSONObject;

/**
 * requestCode is set to 1200 before each post; onSuccess acts only while it is still 1200, and
 * onError reports whichever code was set last.
 */
public class GoldRewardPresenter implements NetClient.HttpCallback {
    private  int requestCode;
    private NetClient client;

    private HomeNetSpeedPresenter callback;

    public GoldRewardPresenter(HomeNetSpeedPresenter callback) {
        this.callback = callback;
        client = new NetClient();
    }

  public void release() {
  }

  public void cancel() {
        if (client != null) {
            client.cancelRequests();
        }
    }

    public void requestGoldReward(String position, String type, String scene, String taskType) {
        if (client != null) {
            requestCode = 1200;
            client.post(position, type, scene, taskType, this);
        }
    }



    @Override
    public void onError(boolean isSocketError, int errorCode, String errorMsg) {
        if (callback != null) {
            callback.showError(errorMsg, requestCode);
        }
    }

    @Override
    public void onSuccess(Object response, int code, String message) {
        // A null response ends here without notifying the callback, so the caller sees neither
        // progress nor an error.
        if (response == null) {
            return;
        }
        if (callback != null && requestCode == 1200) {
            try {
                // The response arrives as an untyped object, so it is turned into JSON text with
                // Gson and read back with JSONObject. For example, a response with gold 30 yields
                // progress 30, while a missing or JSON-null gold key leaves progress at 0.
                String data = new Gson().toJson(response);
                if (TextUtils.isEmpty(data)) {
                    return;
                }
                JSONObject object = new JSONObject(data);
                String gold = "gold";
                int progress = 0;
                if (!object.isNull(gold)) {
                    progress = object.getInt(gold);
                }
                if (callback != null) {
                    callback.updateTaskProgress(progress, requestCode);
                }
            } catch (Exception e) {
                // Malformed JSON, or a gold value getInt cannot read as a number, ends here and
                // reports a fixed message instead of progress.
                if (callback != null) {
                    callback.showError("出现错误，稍后重试", requestCode);
                }
                e.printStackTrace();
            }
        }
    }
}
