package unnamed;

import io.reactivex.disposables.Disposable;

/**
 * A data observer that can also be disposed through the same reference.
 */
public interface DisposableSource<T> extends DataObserver<T>, Disposable {

}
