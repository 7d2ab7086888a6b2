// Stand-in for OkGo 3's CacheMode.
package com.lzy.okgo.cache;

public enum CacheMode {
    /** Never read or write the cache. */
    NO_CACHE,
    /** Cache by the HTTP cache headers; a 304 answer is served from the cache. */
    DEFAULT
}
