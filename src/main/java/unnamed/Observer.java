package unnamed;

/**
 * Receives the items, the error and the completion of an observable stream.
 */
public interface Observer<T> extends io.reactivex.Observer<T> {
}
