/*
 * Redeclares the three RxJava SingleObserver callbacks under a project-level name.
 */
package unnamed;

import io.reactivex.disposables.Disposable;

public interface SingleCallback<T> extends io.reactivex.SingleObserver<T> {
	void onSubscribe(Disposable d);
	void onSuccess(T t);
	void onError(Throwable e);
}
