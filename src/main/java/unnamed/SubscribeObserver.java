package unnamed;

import io.reactivex.disposables.Disposable;

/**
 * 订阅观察回调
 */
public interface SubscribeObserver<T> {
    /**
     * 订阅
     * @param d 订阅信息
     */
    void onSubscribe(Disposable d);

    /**
     * 完成
     */
    void onComplete();

    /**
     * 错误
     * @param e 异常
     */
    void onError(Throwable e);
}
