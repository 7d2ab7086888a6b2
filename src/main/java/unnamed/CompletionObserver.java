/*
 * Observer for a valueless task: subscription, error or completion.
 */
package unnamed;

import io.reactivex.disposables.Disposable;

public interface CompletionObserver {

    void onSubscribe(Disposable d);

    void onError(Throwable e);

    void onComplete();
}
