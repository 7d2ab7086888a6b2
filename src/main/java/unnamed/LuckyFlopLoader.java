/*
 * Sends the page request and the flip request through one NetClient and hands every answer to the
 * same controller, whichever request it came from. A success goes to handleResult with its status,
 * a failure to showMessage with its code. After release, pending calls are cancelled, and any late
 * answer is dropped because the controller is null.
 */
package unnamed;

import com.garrilix.net.NetClient;

/**
 * Lucky-flop requests: the page data (LuckyFlopData) and a flip (LuckyFlopInfoData).
 */
public class LuckyFlopLoader implements NetClient.HttpCallback<Object> {

    private LuckyFlopController controller;
    private final NetClient client = new NetClient();

    public LuckyFlopLoader(LuckyFlopController controller) {
        this.controller = controller;
    }

    public void loadData(String sid) {
        client.requestFlopPage(sid, this);
    }

    public void click(String sid) {
        client.drawFlop(sid, this);
    }

    public void release() {
        client.cancel();
        controller = null;
    }

    @Override
    public void onSuccess(Object data, int status, String msg) {
        if (controller != null) {
            controller.handleResult(data, status);
        }
    }

    @Override
    public void onError(boolean serverError, int code, String msg) {
        if (controller != null) {
            controller.showMessage(msg, code);
        }
    }
}
