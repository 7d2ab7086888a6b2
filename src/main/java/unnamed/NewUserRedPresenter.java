/*
 * Sends the new-user red packet claim and passes the reply on to RequestCallback. A JSON object
 * reply is read for gold and did, which default to 0 and "" when absent. Any error passes on only
 * its message.
 */
package unnamed;

import com.garrilix.net.NetClient;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Claims the new-user red packet. The gold and its record id (did, for doubling) reach the
 * callback's onError(gold, did); a refusal reaches onSuccess(msg).
 */
public class NewUserRedPresenter implements NetClient.HttpCallback<JsonElement> {

    private final RequestCallback callback;
    private final NetClient client = new NetClient();

    public NewUserRedPresenter(RequestCallback callback) {
        this.callback = callback;
    }

    public void requestNewUserRed(String sid) {
        client.requestNewUserRed(sid, this);
    }

    @Override
    public void onSuccess(JsonElement data, int status, String msg) {
        // A reply that is null or not a JSON object never reaches the callback, so the host gets
        // neither result.
        if (callback == null || data == null || !data.isJsonObject()) {
            return;
        }
        JsonObject object = data.getAsJsonObject();
        // For example, {"gold":50} gives gold 50 and an empty did.
        int gold = object.has("gold") ? object.get("gold").getAsInt() : 0;
        String did = object.has("did") ? object.get("did").getAsString() : "";
        callback.onError(gold, did);
    }

    @Override
    public void onError(boolean serverError, int code, String msg) {
        if (callback != null) {
            callback.onSuccess(msg);
        }
    }
}
