package unnamed;

/**
 * 值回调
 */
public interface ValueCallback2<T> {
    /**
     * 处理回调结果
     * @param value 回调结果
     */
    void accept(T value);
}
