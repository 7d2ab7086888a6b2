/*
 * Callback for an OkGo request that also converts the response, receiving start, upload and
 * download progress, cached or network success, error and finish notifications.
 */
package unnamed;

import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

public interface DownloadCallback<T> extends ResponseConverter<T> {
    void onFinish();

    void onSuccess(Response<T> response);

    void onStart(Request<T, ? extends Request> request);

    void onUploadProgress(Progress progress);

    void onDownloadProgress(Progress progress);

    void onCacheSuccess(Response<T> response);

    void onError(Response<T> response);
}
