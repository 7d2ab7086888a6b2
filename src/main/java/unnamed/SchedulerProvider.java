package unnamed;

import java.util.concurrent.Callable;

import io.reactivex.internal.schedulers.u159d;
import io.reactivex.internal.schedulers.u1729;
import io.reactivex.internal.schedulers.u1874;
import io.reactivex.internal.schedulers.u1a3c;
import io.reactivex.internal.schedulers.ua9f;

/**
 * Builds the default schedulers once during class initialization and always returns whatever
 * SchedulerHooks gives back for the stored instance.
 */
public final class SchedulerProvider {
    static final Scheduler ioScheduler;
    static final Scheduler singleScheduler;

    static {
        SchedulerHooks.initComputationScheduler(new ComputationCallable());
        ioScheduler = SchedulerHooks.initIoScheduler(new IoCallable());
        singleScheduler=SchedulerHooks.initSingleScheduler(new SingleCallable());
        u1874.ၒ();
        SchedulerHooks.setInitTrampolineHandler(new TrampolineCallable());
    }

    /**
     * Goes through the hook on every call, not only at startup.
     */
    public static Scheduler getIoScheduler() {
        return SchedulerHooks.onIoScheduler(ioScheduler);
    }

    public static Scheduler getSingleTaskScheduler(){
        return SchedulerHooks.onSingleScheduler(singleScheduler);
    }

    /**
     * Each callable reads a holder's static field, so that scheduler is built only when call()
     * first runs, once and thread-safely by JVM class initialization.
     */
    static final class ComputationCallable implements Callable<Scheduler> {
        @Override
        public Scheduler call() throws Exception {
            return ComputationHolder.ioScheduler;
        }
    }

    static final class SingleCallable implements Callable<Scheduler> {
        @Override
        public Scheduler call() throws Exception {
            return SingleHolder.ioScheduler;
        }
    }

    static final class IoCallable implements Callable<Scheduler> {
        @Override
        public Scheduler call() throws Exception {
            return IoHolder.ioScheduler;
        }
    }

    static final class TrampolineCallable implements Callable<Scheduler> {
        @Override
        public Scheduler call() throws Exception {
            return TrampolineHolder.ioScheduler;
        }
    }

    static final class ComputationHolder {
        static final Scheduler ioScheduler = new u1a3c();
    }

    static final class SingleHolder {
        static final Scheduler ioScheduler = new ua9f();
    }

    static final class IoHolder {
        static final Scheduler ioScheduler = new u159d();
    }

    static final class TrampolineHolder {
        static final Scheduler ioScheduler = new u1729();
    }

}
