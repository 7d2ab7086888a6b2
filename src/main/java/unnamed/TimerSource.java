/*
 * Wraps the producing code in an io.reactivex.Observable through RxObservable.wrap and keeps it
 * raw, since the emitter type is raw. subscribeOn hands out that observable moved to the given
 * scheduler, and interval delegates straight to Observable.interval.
 */
package unnamed;

import io.reactivex.Scheduler;

import java.util.concurrent.TimeUnit;

/**
 * An untyped observable built from producing code, and the periodic tick source.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class TimerSource {

    private final io.reactivex.Observable source;

    private TimerSource(io.reactivex.Observable source) {
        this.source = source;
    }

    public static TimerSource create(ThrowingConsumer<SourceEmitter> producer) {
        return new TimerSource(RxObservable.wrap((ThrowingConsumer) producer));
    }

    public static io.reactivex.Observable<Long> interval(long initialDelay, long period, TimeUnit unit) {
        return io.reactivex.Observable.interval(initialDelay, period, unit);
    }

    public io.reactivex.Observable subscribeOn(Scheduler scheduler) {
        return source.subscribeOn(scheduler);
    }
}
