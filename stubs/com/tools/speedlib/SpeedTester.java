// Stand-in for speedlib's SpeedTester (com.tools.speedlib): measures download and upload speed against the given URL over OkHttp for a fixed time and reports bytes per second.
package com.tools.speedlib;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.BufferedSink;

import unnamed.SpeedCallback;

/**
 * Runs the test on daemon threads: start clamps the count to 2..8 (1 gives 2, 12 gives 8), makes
 * even indexes download and odd ones post 8192-byte uploads, and each thread repeats requests
 * until running clears, resting 500 ms after a failed one. Both kinds add to shared atomic
 * counters. A main-looper tick each second reports the change since the previous tick; once the
 * timeout has passed it clears running and reports totals over whole elapsed seconds, at least 1.
 * stop clears running and the pending tick.
 */
public class SpeedTester {
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS).readTimeout(10, TimeUnit.SECONDS).writeTimeout(10, TimeUnit.SECONDS).build();

    /** One small body a request, so that each one ends within a second on a slow uplink. */
    private static final int UPLOAD_BYTES = 8192;

    private final String url;
    private final int threads;
    private final long timeout;
    private final SpeedCallback callback;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final AtomicLong downBytes = new AtomicLong();
    private final AtomicLong upBytes = new AtomicLong();
    private volatile boolean running;
    private long startTime;
    private long lastDown;
    private long lastUp;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!running) return;
            long down = downBytes.get();
            long up = upBytes.get();
            if (callback != null) callback.onProgress(down - lastDown, up - lastUp);
            lastDown = down;
            lastUp = up;
            if (System.currentTimeMillis() - startTime >= timeout) {
                running = false;
                long seconds = Math.max(1, (System.currentTimeMillis() - startTime) / 1000);
                if (callback != null) callback.onFinish(down / seconds, up / seconds);
            } else {
                main.postDelayed(this, 1000);
            }
        }
    };

    private SpeedTester(Builder builder) {
        url = builder.url;
        threads = Math.min(8, Math.max(2, builder.threads)); // at most 8 connections at once
        timeout = builder.timeout;
        callback = builder.callback;
    }

    public static class Builder {
        private String url;
        private int threads = 2;
        private long timeout = 10_000L;
        private SpeedCallback callback;

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        /** Parallel connections, half downloading and half uploading. */
        public Builder setThreadCount(int threads) {
            this.threads = threads;
            return this;
        }

        /** setThreadCount. */
        public Builder setThreads(int threads) {
            return setThreadCount(threads);
        }

        /** Length of the test, ms. */
        public Builder setTimeout(long timeout) {
            this.timeout = timeout;
            return this;
        }

        public Builder setCallback(SpeedCallback callback) {
            this.callback = callback;
            return this;
        }

        public SpeedTester build() {
            return new SpeedTester(this);
        }
    }

    /** Starts the transfers; the callback gets bytes/s every second and the averages at the end, on the main thread. */
    public void start() {
        if (running || url == null) return;
        running = true;
        startTime = System.currentTimeMillis();
        for (int i = 0; i < threads; i++) {
            final boolean upload = i % 2 == 1;
            Thread t = new Thread(new Runnable() {
                @Override
                public void run() {
                    while (running) {
                        if (!transfer(upload)) sleepQuietly();
                    }
                }
            }, "speed-test");
            t.setDaemon(true);
            t.start();
        }
        main.postDelayed(tick, 1000);
    }

    public void stop() {
        running = false;
        main.removeCallbacks(tick);
    }

    /** stop(). */
    public void cancel() {
        stop();
    }

    private boolean transfer(boolean upload) {
        Request.Builder request = new Request.Builder().url(url);
        if (upload) {
            request.post(new RequestBody() {
                @Override
                public MediaType contentType() {
                    return MediaType.parse("application/octet-stream");
                }

                @Override
                public void writeTo(BufferedSink sink) throws IOException {
                    sink.write(new byte[UPLOAD_BYTES]);
                }
            });
        }
        Call call = CLIENT.newCall(request.build());
        try (Response response = call.execute()) {
            // an upload counts once the server has answered, i.e. has taken all of its bytes
            if (upload && response.isSuccessful()) upBytes.addAndGet(UPLOAD_BYTES);
            if (upload || response.body() == null) return true;
            InputStream in = response.body().byteStream();
            byte[] buffer = new byte[8192];
            int n;
            while (running && (n = in.read(buffer)) != -1) {
                downBytes.addAndGet(n);
            }
            return true;
        } catch (IOException | IllegalArgumentException e) {
            return false;
        }
    }

    private void sleepQuietly() {
        try {
            Thread.sleep(500);
        } catch (InterruptedException ignored) {
        }
    }
}
