/*
 * Wraps callback-style work in an RxJava Single. On each subscription the Producer runs, and the
 * value it passes to ResultCallback.onSuccess becomes the Single's success value. The inner Single
 * is reachable only through subscribeOn, so callers choose the scheduler the producer runs on.
 */
package unnamed;

import io.reactivex.Scheduler;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;

/**
 * A single result produced by code that reports it to a ResultCallback.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class AsyncSingle {

    private final Single source;

    private AsyncSingle(Single source) {
        this.source = source;
    }

    public static AsyncSingle create(final Producer producer) {
        return new AsyncSingle(Single.create(new SingleOnSubscribe() {
            @Override
            public void subscribe(final SingleEmitter emitter) throws Exception {
                // produce runs once per subscription, so subscribing twice runs the producer
                // twice.
                producer.produce(new ResultCallback() {
                    @Override
                    public void onSuccess(Object response) {
                        emitter.onSuccess(response);
                    }
                });
            }
        }));
    }

    public Single subscribeOn(Scheduler scheduler) {
        return source.subscribeOn(scheduler);
    }
}
