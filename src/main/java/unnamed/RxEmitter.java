/*
 * Stream observer that also takes a Disposable or Cancellable and reports whether it is disposed.
 */
package unnamed;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Cancellable;

public interface RxEmitter<T> extends StreamObserver<T> {
	void setDisposable(Disposable d);

	void setCancellable(Cancellable c);

	boolean isDisposed();
}
