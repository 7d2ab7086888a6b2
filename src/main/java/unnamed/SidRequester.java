/*
 * Asks NetClient for the lottery page and passes the reply to the CirclePresenter, tagged 1 on
 * both success and error. release() cancels the request and clears the presenter, so any callback
 * that arrives later is dropped.
 */
package unnamed;

import com.garrilix.net.NetClient;

/**
 * Loads the wheel-lottery page data (draw counts, prizes, banner) for CirclePresenter.
 */
public class SidRequester implements NetClient.HttpCallback<Object> {

    private CirclePresenter presenter;
    private final NetClient client = new NetClient();

    public SidRequester(CirclePresenter presenter) {
        this.presenter = presenter;
    }

    public void requestSid(String sid) {
        client.requestLotteryPage(sid, this);
    }

    public void cancel() {
        client.cancel();
    }

    public void release() {
        cancel();
        presenter = null;
    }

    @Override
    public void onSuccess(Object data, int status, String msg) {
        // The presenter is null after release(), and a late reply is then ignored.
        if (presenter != null) {
            presenter.onDataReceived(data, 1);
        }
    }

    @Override
    public void onError(boolean serverError, int code, String msg) {
        if (presenter != null) {
            presenter.onError(msg, 1);
        }
    }
}
