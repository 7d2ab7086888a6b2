/*
 * Wraps an RxJava Observable made with Observable.create. Each subscription runs the producer with
 * a fresh Emitter, which passes items, the error, completion and cancellation hooks straight to
 * RxJava's ObservableEmitter. subscribeOn returns the plain RxJava Observable, so scheduling and
 * subscribing then go on in RxJava itself. An exception the producer throws leaves subscribe, and
 * Observable.create delivers it as onError.
 */
package unnamed;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Scheduler;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Cancellable;

/**
 * An observable whose items come from producing code that is given a SourceEmitter.
 */
public class RxObservable<T> {

    final io.reactivex.Observable<T> source;

    RxObservable(io.reactivex.Observable<T> source) {
        this.source = source;
    }

    public static <T> RxObservable<T> create(ThrowingConsumer<? super SourceEmitter<T>> producer) {
        return new RxObservable<T>(wrap(producer));
    }

    static <T> io.reactivex.Observable<T> wrap(final ThrowingConsumer<? super SourceEmitter<T>> producer) {
        return io.reactivex.Observable.create(new ObservableOnSubscribe<T>() {
            @Override
            public void subscribe(ObservableEmitter<T> emitter) throws Exception {
                // Runs once per subscriber; the producer's output is not cached, so a second
                // subscriber runs it again.
                producer.accept(new Emitter<T>(emitter));
            }
        });
    }

    public io.reactivex.Observable<T> subscribeOn(Scheduler scheduler) {
        return source.subscribeOn(scheduler);
    }

    static final class Emitter<T> implements SourceEmitter<T> {
        private final ObservableEmitter<T> emitter;

        Emitter(ObservableEmitter<T> emitter) {
            this.emitter = emitter;
        }

        @Override
        public void onNext(T value) {
            emitter.onNext(value);
        }

        @Override
        public void onError(Throwable t) {
            emitter.onError(t);
        }

        @Override
        public void onComplete() {
            emitter.onComplete();
        }

        @Override
        public void setDisposable(Disposable d) {
            // In RxJava, setting a new Disposable or Cancellable disposes of the one set before.
            emitter.setDisposable(d);
        }

        @Override
        public void setCancellable(Cancellable c) {
            emitter.setCancellable(c);
        }

        @Override
        public boolean isDisposed() {
            // True once the downstream has disposed or a terminal event was sent; a producer can
            // check it to stop emitting.
            return emitter.isDisposed();
        }
    }
}
