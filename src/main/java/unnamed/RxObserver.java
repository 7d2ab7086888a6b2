package unnamed;

/**
 * Observer of an RxObservable.
 */
public interface RxObserver<T> extends Observer<T> {
}
