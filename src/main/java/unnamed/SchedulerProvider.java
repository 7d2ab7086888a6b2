/*
 * Installs RxJava's default schedulers through RxJavaPlugins when the class is first loaded, and
 * exposes the io and single schedulers through the plugin hooks. Each Callable hands a lazily
 * created scheduler from its holder class to the matching RxJavaPlugins init method. Only the io
 * and single results are kept in fields.
 */
package unnamed;

import java.util.concurrent.Callable;

import io.reactivex.Scheduler;
import io.reactivex.internal.schedulers.ComputationScheduler;
import io.reactivex.internal.schedulers.IoScheduler;
import io.reactivex.internal.schedulers.NewThreadScheduler;
import io.reactivex.internal.schedulers.SingleScheduler;
import io.reactivex.internal.schedulers.TrampolineScheduler;
import io.reactivex.plugins.RxJavaPlugins;

public final class SchedulerProvider {
    static final Scheduler ioScheduler;
    static final Scheduler singleScheduler;

    static {
        RxJavaPlugins.initComputationScheduler(new ComputationCallable());
        // Init results pass through any scheduler init handler registered with RxJavaPlugins, so
        // the stored schedulers may differ from the holder instances.
        ioScheduler = RxJavaPlugins.initIoScheduler(new IoCallable());
        singleScheduler=RxJavaPlugins.initSingleScheduler(new SingleCallable());
        // The computation and new-thread init results are discarded; this call only touches the
        // trampoline singleton.
        TrampolineScheduler.instance();
        RxJavaPlugins.initNewThreadScheduler(new TrampolineCallable());
    }

    public static Scheduler getIoScheduler() {
        // Each getter passes the stored scheduler through the runtime override hook, so a handler
        // set later, such as in tests, replaces it at call time.
        return RxJavaPlugins.onIoScheduler(ioScheduler);
    }

    public static Scheduler getSingleScheduler(){
        return RxJavaPlugins.onSingleScheduler(singleScheduler);
    }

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
        static final Scheduler ioScheduler = new ComputationScheduler();
    }

    static final class SingleHolder {
        static final Scheduler ioScheduler = new SingleScheduler();
    }

    static final class IoHolder {
        static final Scheduler ioScheduler = new IoScheduler();
    }

    static final class TrampolineHolder {
        static final Scheduler ioScheduler = new NewThreadScheduler();
    }

}
