/*
 * Wraps a NetClient for a GuessIdiomPresenter. Each of the three request methods sends its request
 * with this object as the callback. Errors are forwarded as code and message, successes pass on
 * only non-null data, and release cancels every request in flight.
 */
package unnamed;

import com.garrilix.net.NetClient;

public class NetRequestWrapper implements NetClient.HttpCallback<Object> {

    private NetClient requestClient;

    private GuessIdiomPresenter listener;

    public void fetchAuxData(String url) {
        if (requestClient == null) {
            return;
        }

        requestClient.requestAuxData(url, this);
    }

    public void sendRequest(String url, String param, String value) {
        if (requestClient == null) {

            return;
        }

        requestClient.requestWithParams(url, param, value, this);
    }

    public void fetchData(String url) {
        if (requestClient == null) {
            return;
        }

        requestClient.requestData(url, this);
    }

    public NetRequestWrapper(GuessIdiomPresenter listener) {
        this.listener = listener;
        this.requestClient = new NetClient();
    }

    @Override
    public void onError(boolean flag, int code, String msg) {
        if (this.listener != null) {
            this.listener.onLoadError(code, msg);
        }

    }

    @Override
    public void onSuccess(Object data, int code, String msg) {
        // A success with null data is dropped silently, so the presenter sees neither a load nor
        // an error.
        if (data != null && this.listener != null) {
            this.listener.onDataLoaded(data);
        }

    }

    public void release() {
        if (this.requestClient != null) {
            this.requestClient.cancelAll();
        }

    }
}
