/*
 * Runs an OkGo request under a cache policy in which a 304 reply is answered from the stored cache
 * entry. runWithCache must run first, because it stores the listener and then prepares and starts
 * the call. Network results, errors and 304 replies then reach that listener through postToMain.
 * The success, error and 304 paths call the result callback and then listener.onFinish, while a
 * prepareCall failure calls only onError.
 */
package unnamed;

import com.lzy.okgo.cache.CacheEntity;
import com.lzy.okgo.exception.CacheException;
import com.lzy.okgo.request.base.Request;

import okhttp3.Call;
import okhttp3.Response;

public class CacheCallback<T> extends BaseCacheLoader<T> {

    public CacheCallback(Request<T, ? extends Request> request) {
        super(request);
    }

    @Override
    public void onSuccess(final com.lzy.okgo.model.Response<T> response) {
        postToMain(new Runnable() {
            @Override
            public void run() {
                listener.onSuccess(response);
                listener.onFinish();
            }
        });
    }

    @Override
    public void runWithCache(CacheEntity<T> cacheEntity, DownloadCallback<T> listener) {
        // The field is set before posting because every later callback, including those fired by
        // the call, reads this field rather than the parameter.
        this.listener = listener;
        postToMain(new Runnable() {
            @Override
            public void run() {
                listener.onStart(request);
                try {
                    // A throw from prepareCall becomes an error response with the first flag
                    // false, is reported through onError only, and startCall is skipped.
                    prepareCall();
                } catch (Throwable throwable) {
                    final com.lzy.okgo.model.Response<T> error = com.lzy.okgo.model.Response.error(false, call, null, throwable);
                    CacheCallback.this.listener.onError(error);
                    return;
                }
                startCall();
            }
        });
    }

    @Override
    public boolean interceptResponse(final okhttp3.Call call, okhttp3.Response response) {
        // Any status other than 304 returns false, so this method leaves the response alone.
        if (response.code() != 304) return false;
        // A 304 with no cached entry cannot be served, so it is reported as a NON_AND_304
        // CacheException built from the request's cache key.
        if (cacheEntity == null) {
            final com.lzy.okgo.model.Response error = com.lzy.okgo.model.Response.error(true, call, response,
                    CacheException.NON_AND_304(request.getCacheKey()));
            postToMain(new Runnable() {
                @Override
                public void run() {
                    listener.onError(error);
                    listener.onFinish();
                }
            });
        } else {
            // The cached data is wrapped with the first flag true and delivered through
            // onCacheSuccess instead of onSuccess.
            final com.lzy.okgo.model.Response success = com.lzy.okgo.model.Response.success(true, cacheEntity.getData(), call, response);
            postToMain(new Runnable() {
                @Override
                public void run() {
                    listener.onCacheSuccess(success);
                    listener.onFinish();
                }
            });
        }
        return true;
    }

    @Override
    public void onError(final com.lzy.okgo.model.Response<T> error) {
        postToMain(new Runnable() {
            @Override
            public void run() {
                listener.onError(error);
                listener.onFinish();
            }
        });
    }

}
