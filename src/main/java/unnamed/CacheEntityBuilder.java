package unnamed;

import com.lzy.okgo.cache.CacheEntity;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.request.base.Request;

import okhttp3.Headers;

import java.util.Date;

/**
 * Builds cache entries from response headers and adds the revalidation headers to a request.
 */
public class CacheEntityBuilder {

    /**
     * DEFAULT mode honours the response's cache headers: no-cache / no-store or no expiry time
     * gives null. Other modes keep the entry from now on.
     */
    public static <T> CacheEntity<T> build(Headers headers, T data, CacheMode mode, String key) {
        long now = System.currentTimeMillis();
        long expire = now;
        if (mode == CacheMode.DEFAULT) {
            String cacheControl = headers.get("Cache-Control");
            if (cacheControl != null && (cacheControl.contains("no-cache") || cacheControl.contains("no-store"))) return null;
            long maxAge = -1;
            if (cacheControl != null) {
                for (String part : cacheControl.split(",")) {
                    part = part.trim();
                    if (part.startsWith("max-age=")) {
                        try {
                            maxAge = Long.parseLong(part.substring(8));
                        } catch (NumberFormatException ignored) {
                        }
                    }
                }
            }
            Date expires = headers.getDate("Expires");
            if (maxAge > 0) expire = now + maxAge * 1000;
            else if (expires != null) expire = expires.getTime();
            else if (headers.get("ETag") == null && headers.get("Last-Modified") == null) return null;
        }
        return new CacheEntity<>(key, data, headers, expire);
    }

    /** In DEFAULT mode a cached entry makes the request conditional (ETag / Last-Modified), so the server can answer 304. */
    public static <T> void applyCacheMode(Request<T, ? extends Request> request, CacheEntity<T> cacheEntity, CacheMode mode) {
        if (mode != CacheMode.DEFAULT || cacheEntity == null || cacheEntity.getResponseHeaders() == null) return;
        Headers headers = cacheEntity.getResponseHeaders();
        String eTag = headers.get("ETag");
        if (eTag != null) request.headers("If-None-Match", eTag);
        String lastModified = headers.get("Last-Modified");
        if (lastModified != null) request.headers("If-Modified-Since", lastModified);
    }
}
