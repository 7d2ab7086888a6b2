// Stand-in for OkGo 3's CacheEntity: one cached response body with its headers.
package com.lzy.okgo.cache;

import okhttp3.Headers;

public class CacheEntity<T> {
    private final String key;
    private final T data;
    private final Headers responseHeaders;
    private final long localExpire;
    private boolean isExpire;

    public CacheEntity(String key, T data, Headers responseHeaders, long localExpire) {
        this.key = key;
        this.data = data;
        this.responseHeaders = responseHeaders;
        this.localExpire = localExpire;
    }

    /** True once the entry is older than cacheTime (-1 never expires); DEFAULT entries expire at their header time. */
    public boolean checkExpire(CacheMode cacheMode, long cacheTime, long baseTime) {
        if (cacheMode == CacheMode.DEFAULT) return localExpire < baseTime;
        if (cacheTime == -1) return false;
        return localExpire + cacheTime < baseTime;
    }

    public String getKey() {
        return key;
    }

    public T getData() {
        return data;
    }

    public Headers getResponseHeaders() {
        return responseHeaders;
    }

    public boolean isExpire() {
        return isExpire;
    }

    public void setExpire(boolean expire) {
        isExpire = expire;
    }
}
