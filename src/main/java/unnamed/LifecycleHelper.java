package unnamed;

import android.os.Bundle;

import com.garrilix.net.NetClient;
import com.garrilix.wifi.bean.HomeMeUserInfo;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;

/**
 * Loads the me-tab page list for HomeMePresenter. onDestroy is called on every pause, so it only
 * cancels what is pending; the client stays usable for the next load.
 */
public class LifecycleHelper implements NetClient.HttpCallback<Object> {

    private final HomeMePresenter presenter;
    private NetClient client;
    private int page;

    public LifecycleHelper(HomeMePresenter presenter) {
        this.presenter = presenter;
    }

    public void onCreate(Bundle savedInstanceState) {
        if (client == null) {
            client = new NetClient();
        }
    }

    public void loadData(String sid, String type, int page) {
        this.page = page;
        onCreate(null);
        client.request(sid, type, this);
    }

    public void onStop() {
        if (client != null) {
            client.cancel();
        }
    }

    public void onDestroy() {
        onStop();
    }

    @Override
    public void onSuccess(Object data, int status, String msg) {
        List<Object> list = data == null ? null : MeFeaturesLoader.parseFeatures(new Gson().toJson(data));
        // the user info block (type 1) heads the list
        if (list != null && data instanceof JsonObject && ((JsonObject) data).has("list")) {
            for (JsonElement item : ((JsonObject) data).getAsJsonArray("list")) {
                if (item.getAsJsonObject().has("type") && item.getAsJsonObject().get("type").getAsInt() == 1) {
                    list.add(0, new Gson().fromJson(item, HomeMeUserInfo.class));
                }
            }
        }
        presenter.showData(list, page);
    }

    @Override
    public void onError(boolean serverError, int code, String msg) {
        presenter.showError(msg, page);
    }
}
