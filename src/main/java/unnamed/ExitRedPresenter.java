/*
 * Sends the exit red packet request for a session id and decodes a successful reply into a
 * GoldBean for the ResultListener, passing the reply status as the code. Errors are passed on as
 * message, then code.
 */
package unnamed;

import com.garrilix.net.NetClient;
import com.garrilix.wifi.bean.GoldBean;
import com.google.gson.Gson;
import com.google.gson.JsonElement;

/**
 * Claims the once-a-day exit red packet; the listener gets a GoldBean.
 */
public class ExitRedPresenter implements NetClient.HttpCallback<JsonElement> {

    private final ResultListener listener;
    private final NetClient client = new NetClient();

    public ExitRedPresenter(ResultListener listener) {
        this.listener = listener;
    }

    public void requestExitRed(Object sid) {
        // String.valueOf turns any sid into text, so a null sid is sent as the text null.
        client.requestExitRed(String.valueOf(sid), this);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onSuccess(JsonElement data, int status, String msg) {
        if (listener != null && data != null) {
            listener.onSuccess(new Gson().fromJson(data, GoldBean.class), status);
        }
    }

    @Override
    public void onError(boolean serverError, int code, String msg) {
        if (listener != null) {
            listener.onError(msg, code);
        }
    }
}
