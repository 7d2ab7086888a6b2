/*
 * Runs work on the main thread through a Handler bound to the main looper, and tells whether the
 * caller is on that looper's thread.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;

/**
 * Default TaskExecutor2: posts to the main looper.
 */
public class StandardTaskExecutor extends TaskExecutor2 {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public void executeOnMainThread(@NonNull Runnable runnable) {
        // post always queues the runnable, even when called on the main thread, so it never runs
        // inline.
        mainHandler.post(runnable);
    }

    @Override
    public boolean isMainThread() {
        return Looper.getMainLooper().getThread() == Thread.currentThread();
    }
}
