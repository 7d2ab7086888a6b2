/*
 * Requests the page list of type "6" and hands BatteryChangePresenter one of two things: the list
 * parsed by HomeNetSpeedModel.parseHomeList, tagged with the requestType of the latest call, or
 * the error message with its code. The HomeNetSpeedPresenter constructor argument is not kept.
 * cancelRequest only stops what is pending; release also drops the client and the listener, after
 * which requestPageData does nothing.
 */
package unnamed;

import android.os.Bundle;

import com.garrilix.net.NetClient;
import com.google.gson.Gson;

/**
 * Loads the power-up tab's page list (the home list format) for BatteryChangePresenter.
 */
public class PageDataModel implements NetClient.HttpCallback<Object> {

    private BatteryChangePresenter listener;
    private NetClient client = new NetClient();
    private int requestType;

    public PageDataModel(HomeNetSpeedPresenter presenter, BatteryChangePresenter listener) {
        this.listener = listener;
    }

    public void requestPageData(String sid, int requestType) {
        // Only one requestType is remembered, so when two requests overlap, both answers carry the
        // type of the later call.
        this.requestType = requestType;
        if (client != null) {
            client.request(sid, "6", this);
        }
    }

    public void cancelRequest() {
        if (client != null) {
            client.cancel();
        }
    }

    public void release() {
        cancelRequest();
        client = null;
        listener = null;
    }

    /**
     * Nothing is restored; this model keeps no state of its own across recreation.
     */
    public void restoreState(Bundle savedInstanceState) {
    }

    @Override
    public void onSuccess(Object data, int status, String msg) {
        if (listener != null && data != null) {
            // Gson turns the data back into JSON, which is then parsed as the home list; a null
            // reply is dropped without telling the listener.
            listener.showData(HomeNetSpeedModel.parseHomeList(new Gson().toJson(data)), requestType);
        }
    }

    @Override
    public void onError(boolean serverError, int code, String msg) {
        if (listener != null) {
            listener.showMessage(msg, code);
        }
    }
}
