// Stand-in for OkGo 3's model.Progress: state of one file transfer.
package com.lzy.okgo.model;

import android.os.SystemClock;

public class Progress {
    public String tag;
    public String url;
    public String filePath;
    public String fileName;
    public float fraction;
    public long totalSize;
    public long currentSize;
    public int status;
    private long lastRefreshTime;

    public interface Action {
        void call(Progress progress);
    }

    /** Adds writeSize bytes; tells the action at most every 300 ms, and always when the transfer is complete. */
    public static Progress changeProgress(Progress progress, long writeSize, Action action) {
        progress.currentSize += writeSize;
        long now = SystemClock.elapsedRealtime();
        boolean done = progress.totalSize > 0 && progress.currentSize >= progress.totalSize;
        if (now - progress.lastRefreshTime >= 300 || done) {
            progress.fraction = progress.totalSize > 0 ? progress.currentSize * 1.0f / progress.totalSize : 0;
            progress.lastRefreshTime = now;
            if (action != null) action.call(progress);
        }
        return progress;
    }
}
