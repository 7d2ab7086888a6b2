/*
 * Provides an RxJava Scheduler that posts work to the Android main looper. SchedulerHooks is
 * applied once when the scheduler is created and again on each getMainThread call.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import io.reactivex.Scheduler;

import java.util.concurrent.Callable;

public final class MainThreadSchedulers {
    /**
     * The holder class creates the Handler-based scheduler only when it is first touched, which
     * happens inside the Callable.
     */
    private static final class MainThreadHolder {
        static final Scheduler scheduler = new HandlerScheduler(new Handler(Looper.getMainLooper()), false);
    }

    private static final Scheduler mainThread = SchedulerHooks.initMainThreadScheduler(new Callable<Scheduler>() {
        @Override
        public Scheduler call() throws Exception {
            return MainThreadHolder.scheduler;
        }
    });

    public static Scheduler getMainThread() {
        // Returns whatever the hook returns for the stored scheduler.
        return SchedulerHooks.onMainThreadScheduler(mainThread);
    }
}
