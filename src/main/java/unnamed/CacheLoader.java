package unnamed;

import com.lzy.okgo.cache.CacheEntity;
import com.lzy.okgo.model.Response;

/**
 * One cache policy of a request: loads the cached entry, runs the call and reports the result.
 */
public interface CacheLoader<T> {
    CacheEntity<T> loadCache();

    void runWithCache(CacheEntity<T> cacheEntity, DownloadCallback<T> callback);

    void onSuccess(Response<T> response);

    void onError(Response<T> response);

    default void notifySuccess(Response<T> response) {
        onSuccess(response);
    }

    default void notifyError(Response<T> response) {
        onError(response);
    }
}
