/*
 * Static shortcuts for running BaseRunnable tasks. post and postDelayed queue the task on a
 * Handler bound to the main Looper. The Immediately variants pass the task to ThreadUtils instead.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

public class MainThreadPoster {

    /**
     * Created when the class loads and bound to the main Looper, so posted tasks run on the main
     * thread.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void post(BaseRunnable runnable) {
        if (mainHandler == null) return;
        mainHandler.post(runnable);
    }

    public static void postImmediately(BaseRunnable runnable) {
        ThreadUtils.execute(runnable);
    }

    public static void postDelayed(BaseRunnable runnable, long delay) {
        if (mainHandler == null) return;
        mainHandler.postDelayed(runnable, delay);
    }

    public static void postDelayedImmediately(BaseRunnable runnable, long delay) {
        ThreadUtils.postDelayed(runnable, delay);
    }
}
