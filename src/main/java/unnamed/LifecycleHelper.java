package unnamed;

import android.os.Bundle;

import com.garrilix.net.NetClient;
import com.google.gson.Gson;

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
        presenter.showData(list, page);
    }

    @Override
    public void onError(boolean serverError, int code, String msg) {
        presenter.showError(msg, page);
    }
}
