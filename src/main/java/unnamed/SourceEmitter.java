package unnamed;

/**
 * The emitter handed to the producing code of an RxObservable or a TimerSource.
 */
public interface SourceEmitter<T> extends RxEmitter<T> {
}
