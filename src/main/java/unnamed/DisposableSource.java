/*
 * Combines an RxJava Observer with Disposable, so one object receives events and can be disposed.
 */
package unnamed;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public interface DisposableSource<T> extends Observer<T>, Disposable {

}
