/*
 * Delivers a request's outcome to a DownloadCallback, sending every listener call through
 * postToMain. runWithCache stores the callback, then runs onStart, prepareCall and startCall in
 * one posted task. The overridden onSuccess and onError report the result and then call onFinish.
 * On error, a non-null cacheEntity from the base class replaces the failure with a cache-success
 * response.
 */
package unnamed;

import com.lzy.okgo.cache.CacheEntity;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

public class CacheRequestCall<T> extends BaseCacheLoader<T> {

    public CacheRequestCall(Request<T, ? extends Request> request) {
        super(request);
    }

    /** 回调成功结果并结束 */
    @Override
    public void onSuccess(final Response<T> response) {
        postToMain(new Runnable() {
            @Override
            public void run() {
                listener.onSuccess(response);
                listener.onFinish();
            }
        });
    }

    @Override
    public void runWithCache(final CacheEntity<T> cache, final DownloadCallback<T> callback) {
        // Must be set before the posted task runs, since every later callback reads listener.
        this.listener = callback;

        // onStart, prepareCall and startCall all run on the main thread. A failure in prepareCall
        // stops here: startCall is skipped and the error response goes to onError.
        postToMain(new Runnable() {
            @Override
            public void run() {
                listener.onStart(request);
                try {
                    prepareCall();
                } catch (Throwable e) {
                    Response<T> error = Response.error(false, call, null, e);
                    listener.onError(error);
                    return;
                }
                startCall();
            }
        });
    }

    /** 有缓存时回调缓存数据，否则回调错误 */
    @Override
    public void onError(final Response<T> error) {
        if (cacheEntity != null) {
            // The cached data is wrapped in a success response together with the failed call's raw
            // call and response, so the listener gets onCacheSuccess and not onError.
            final Response<T> response = Response.success(true, cacheEntity.getData(), error.getRawCall(), error.getRawResponse());
            postToMain(new Runnable() {
                @Override
                public void run() {
                    listener.onCacheSuccess(response);
                    listener.onFinish();
                }
            });
        } else {
            postToMain(new Runnable() {
                @Override
                public void run() {
                    listener.onError(error);
                    listener.onFinish();
                }
            });
        }
    }
}
