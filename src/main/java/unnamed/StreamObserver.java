package unnamed;

/**
 * 流式观察者
 */
public interface StreamObserver<T> {
    /**
     * 处理下一个值
     * @param value 值
     */
    void onNext(T value);

    /**
     * 错误
     * @param t 异常
     */
    void onError(Throwable t);

    /**
     * 完成
     */
    void onComplete();
}
