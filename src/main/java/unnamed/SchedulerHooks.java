package unnamed;

import io.reactivex.Scheduler;
import io.reactivex.exceptions.Exceptions;

import java.util.concurrent.Callable;

/**
 * Hook points for the main-thread scheduler; with no handler set they hand the scheduler through.
 */
public final class SchedulerHooks {

    private SchedulerHooks() {
    }

    public static Scheduler initMainThreadScheduler(Callable<Scheduler> scheduler) {
        try {
            return scheduler.call();
        } catch (Exception e) {
            throw Exceptions.propagate(e);
        }
    }

    public static Scheduler onMainThreadScheduler(Scheduler scheduler) {
        return scheduler;
    }
}
