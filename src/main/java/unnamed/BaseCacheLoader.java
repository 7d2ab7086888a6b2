/*
 * Reads a request's cached response and runs its network call, retrying on timeouts and passing
 * every outcome to notifySuccess or notifyError. loadCache fills in a default cache key and mode,
 * reads the entry from CacheStore, and returns null unless a fresh, complete entry exists.
 * prepareCall must run before startCall, because it creates the raw call that startCall enqueues
 * and it can run only once per loader. On a response, the body is converted, stored according to
 * the cache mode, and then reported as a success.
 */
package unnamed;

import android.graphics.Bitmap;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheEntity;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.exception.HttpException;
import com.lzy.okgo.request.base.Request;

import java.io.IOException;
import java.net.SocketTimeoutException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.Response;

public abstract class BaseCacheLoader<T> implements CacheLoader<T> {

    /**
     * Replaced with a fresh raw call on each timeout retry, so it refers to the latest attempt.
     */
    protected Call call;
    protected CacheEntity<T> cacheEntity;
    protected DownloadCallback<T> listener;
    protected boolean executed;
    /**
     * Checked in prepareCall and again before each retry, so a cancel stops the next attempt from
     * being enqueued.
     */
    protected volatile boolean canceled;
    /**
     * Counts timeout retries against request.getRetryCount(); with a limit of 2, a request gets at
     * most three attempts.
     */
    protected volatile int retryCount = 0;

    protected Request<T, ? extends Request> request;

    public BaseCacheLoader(Request<T, ? extends Request> request) {
        this.request = request;
    }

    /**
     * Bitmap data and NO_CACHE mode are never stored; a null entry from the builder removes any
     * stale entry under the same key.
     */
    private void saveCache(Headers headers, T data) {
        if (request.getCacheMode() == CacheMode.NO_CACHE) return;
        if (data instanceof Bitmap) return;
        CacheEntity<T> cache = CacheEntityBuilder.build(headers, data, request.getCacheMode(), request.getCacheKey());
        if (cache == null) {
            CacheStore.getInstance().remove(request.getCacheKey());
        } else {
            CacheStore.getInstance().put(request.getCacheKey(), cache);
        }
    }

    protected void postToMain(Runnable runnable) {
        OkGo.getInstance().getDelivery().post(runnable);
    }

    @Override
    public CacheEntity<T> loadCache() {
        // The default key is built from the base URL and URL parameters, and is written back so
        // saveCache later uses the same key.
        if (request.getCacheKey() == null) request.cacheKey(CacheKeyBuilder.generateCacheKey(request.getBaseUrl(), request.getParams().urlParamsMap));
        if (request.getCacheMode() == null) request.cacheMode(CacheMode.NO_CACHE);
        CacheMode cacheMode = request.getCacheMode();
        if (cacheMode != CacheMode.NO_CACHE) {
            cacheEntity = (CacheEntity<T>) CacheStore.getInstance().get(request.getCacheKey());   //取出缓存
            CacheEntityBuilder.applyCacheMode(request, cacheEntity, cacheMode);
            // An expired entry is only flagged here; the check below discards it.
            if (cacheEntity != null && cacheEntity.checkExpire(cacheMode, request.getCacheTime(), System.currentTimeMillis())) {
                cacheEntity.setExpire(true);
            }
        }
        // A missing entry, an expired one, or one without data or headers all yield null, so
        // callers see a single "no usable cache" case.
        if (cacheEntity == null || cacheEntity.isExpire() || cacheEntity.getData() == null || cacheEntity.getResponseHeaders() == null) {
            cacheEntity = null;
        }
        return cacheEntity;
    }

    protected void startCall() {
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                //error重试
                if ((e instanceof SocketTimeoutException) && retryCount < request.getRetryCount()) {
                    retryCount++;           //重试次数
                    BaseCacheLoader.this.call = request.getRawCall();     //重新进行请求
                    // The same callback is reused for the new call, so later failures pass through
                    // this retry check again.
                    if (canceled) BaseCacheLoader.this.call.cancel();     //如果已经取消，则重新请求会立即终止
                    else BaseCacheLoader.this.call.enqueue(this);         //否则进行重新请求
                } else if (!call.isCanceled()) {
                    com.lzy.okgo.model.Response<T> result = com.lzy.okgo.model.Response.error(false, call, null, e);      //构建错误回调
                    notifyError(result);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                int code = response.code();
                // A 404 or 5xx response becomes an error without reaching the converter; any other
                // code, such as 403, is passed to the converter.
                if (code == 404 || code >= 500) {    //404和5xx异常
                    com.lzy.okgo.model.Response<T> result = com.lzy.okgo.model.Response.error(false, call, response, HttpException.NET_ERROR());
                    notifyError(result);
                } else {
                    // A subclass can take over the response here, which skips conversion, caching
                    // and notification.
                    if (interceptResponse(call, response)) return;       //根据响应拦截器，继续判断是否需要拦截
                    try {
                        T body = request.getConverter().convert(response);      //自定义转换器，将返回数据转换
                        // The cache is saved before success is reported, and any converter or
                        // cache exception is reported as an error in the catch below.
                        saveCache(response.headers(), body);                   //根据响应头保留缓存
                        com.lzy.okgo.model.Response<T> result = com.lzy.okgo.model.Response.success(false, body, call, response);
                        notifySuccess(result);
                    } catch (Throwable t) {
                        com.lzy.okgo.model.Response<T> result = com.lzy.okgo.model.Response.error(false, call, response, t);     //自定义转换异常
                        notifyError(result);
                    }
                }
            }
        });
    }

    /**
     * Synchronized with the executed flag, so a second call throws; if cancel came first, the new
     * call is canceled at once.
     */
    public synchronized Call prepareCall() throws Throwable {
        if (executed) throw HttpException.COMMON("Already executed!");
        executed = true;
        call = request.getRawCall();
        if (canceled) call.cancel();
        return call;
    }

    /**
     * 是否拦截服务器返回的数据，默认不拦截
     */
    public boolean interceptResponse(final okhttp3.Call call, final okhttp3.Response response) {
        return false;
    }
}
