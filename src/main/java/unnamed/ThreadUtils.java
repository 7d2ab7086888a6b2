/*
 * Runs work on the shared executor from ThreadPoolManager, either at once through execute or after
 * a delay through postDelayed. Delays are timed by a Handler on a lazily started HandlerThread.
 * When a posted runnable comes due, MainThreadHandler hands it to the executor instead of running
 * it on the handler thread.
 */
package unnamed;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import java.util.concurrent.ExecutorService;

public class ThreadUtils {

    private static MainThreadHandler handler;
    private static final ExecutorService executor = ThreadPoolManager.getExecutor();

    public static void execute(Runnable runnable) {
        executor.execute(runnable);
    }

    public static void postDelayed(Runnable run, long delayMillis) {
        ensureHandler();
        handler.postDelayed(run, delayMillis);
    }

    /**
     * The class lock makes concurrent first calls start only one HandlerThread and handler.
     */
    private static void ensureHandler() {
        synchronized (ThreadUtils.class) {
            if (handler == null) {
                HandlerThread handlerThread = new HandlerThread("TExecutorInternal_handlerThread");
                handlerThread.start();
                handler = new MainThreadHandler(handlerThread.getLooper());
            }

        }
    }

    static class MainThreadHandler extends Handler {
        public MainThreadHandler(Looper mainLooper) {
            super(mainLooper);
        }

        @Override
        public void dispatchMessage(Message msg) {
            if (msg.getCallback() != null) {
                executor.execute(msg.getCallback());
            }

        }
    }
}
