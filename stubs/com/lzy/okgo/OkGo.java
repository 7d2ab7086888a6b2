// Stand-in for OkGo 3 (com.lzy.okgo): entry point for requests, run on OkHttp 3.
package com.lzy.okgo;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * The OkHttp client is fixed at 60-second timeouts; unlike OkGo 3, this stub has no
 * setOkHttpClient to replace it.
 */
public class OkGo {
    private static final OkGo INSTANCE = new OkGo();
    private final Handler delivery = new Handler(Looper.getMainLooper());
    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(60, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS)
            .writeTimeout(60, TimeUnit.SECONDS)
            .build();

    public static OkGo getInstance() {
        return INSTANCE;
    }

    public static <T> GetRequest<T> get(String url) {
        return new GetRequest<>(url);
    }

    public static <T> PostRequest<T> post(String url) {
        return new PostRequest<>(url);
    }

    /** Main-thread handler that callbacks are posted to. */
    public Handler getDelivery() {
        return delivery;
    }

    public OkHttpClient getOkHttpClient() {
        return client;
    }
}
