// Stand-in for OkGo 3's request.base.Request: url, params, cache settings; builds the OkHttp call
// and runs it through the app's cache policy (unnamed.CacheCallback).
package com.lzy.okgo.request.base;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.HttpParams;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.HttpUrl;

import unnamed.CacheCallback;
import unnamed.DownloadCallback;
import unnamed.ResponseConverter;

public abstract class Request<T, R extends Request> {
    private final String url;
    private final String method;
    private final HttpParams params = new HttpParams();
    private final Headers.Builder headers = new Headers.Builder();
    private String cacheKey;
    /**
     * This is null until cacheMode is called, whereas OkGo 3 starts each request with the global
     * mode, which is NO_CACHE by default.
     */
    private CacheMode cacheMode;
    /**
     * There is no setter here for cacheTime or retryCount, so every request keeps -1 and 3; OkGo 3
     * lets each request set both.
     */
    private long cacheTime = -1;
    private int retryCount = 3;
    private ResponseConverter<T> converter;

    protected Request(String url, String method) {
        this.url = url;
        this.method = method;
    }

    @SuppressWarnings("unchecked")
    public R params(Map<String, String> map) {
        if (map != null) {
            for (Map.Entry<String, String> e : map.entrySet()) {
                List<String> values = new ArrayList<>();
                values.add(e.getValue());
                params.urlParamsMap.put(e.getKey(), values);
            }
        }
        return (R) this;
    }

    @SuppressWarnings("unchecked")
    public R headers(String name, String value) {
        headers.set(name, value);
        return (R) this;
    }

    @SuppressWarnings("unchecked")
    public R cacheKey(String key) {
        this.cacheKey = key;
        return (R) this;
    }

    @SuppressWarnings("unchecked")
    public R cacheMode(CacheMode mode) {
        this.cacheMode = mode;
        return (R) this;
    }

    public String getBaseUrl() {
        return url;
    }

    public HttpParams getParams() {
        return params;
    }

    public String getCacheKey() {
        return cacheKey;
    }

    public CacheMode getCacheMode() {
        return cacheMode;
    }

    public long getCacheTime() {
        return cacheTime;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public ResponseConverter<T> getConverter() {
        return converter;
    }

    /** A new OkHttp call for this request: GET puts the params in the query, POST in a form body. */
    public Call getRawCall() {
        okhttp3.Request.Builder builder = new okhttp3.Request.Builder().headers(headers.build());
        if ("POST".equals(method)) {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, List<String>> e : params.urlParamsMap.entrySet()) {
                for (String v : e.getValue()) form.add(e.getKey(), v == null ? "" : v);
            }
            builder.url(url).post(form.build());
        } else {
            HttpUrl.Builder u = HttpUrl.get(url).newBuilder();
            for (Map.Entry<String, List<String>> e : params.urlParamsMap.entrySet()) {
                for (String v : e.getValue()) u.addQueryParameter(e.getKey(), v);
            }
            builder.url(u.build()).get();
        }
        return OkGo.getInstance().getOkHttpClient().newCall(builder.build());
    }

    /** Runs the request; the callback also converts the response, and all callbacks come on the main thread. */
    public void execute(DownloadCallback<T> callback) {
        this.converter = callback;
        CacheCallback<T> policy = new CacheCallback<>(this);
        policy.runWithCache(policy.loadCache(), callback);
    }
}
