/*
 * Runs the page request and the open-packet request on one NetClient and passes each result to the
 * controller. A success goes to onBeanSelected with its status, whichever request it answers; a
 * failure goes to showMessage with its code. detach cancels pending requests and clears the
 * controller, so any answer that still arrives is ignored.
 */
package unnamed;

import com.garrilix.net.NetClient;

/**
 * Lucky red-packet requests: the page data (LuckyRedPageBean) and an opened packet
 * (LuckyRedGoBean).
 */
public class LuckyRedPresenter implements NetClient.HttpCallback<Object> {

    private LuckyRedController controller;
    private final NetClient client = new NetClient();

    public LuckyRedPresenter(LuckyRedController controller) {
        this.controller = controller;
    }

    public void loadData(String sid) {
        client.requestRedPage(sid, this);
    }

    public void fetchData(String sid) {
        client.drawRed(sid, this);
    }

    public void detach() {
        client.cancel();
        controller = null;
    }

    @Override
    public void onSuccess(Object data, int status, String msg) {
        if (controller != null) {
            controller.onBeanSelected(data, status);
        }
    }

    @Override
    public void onError(boolean serverError, int code, String msg) {
        if (controller != null) {
            controller.showMessage(msg, code);
        }
    }
}
