/*
 * A single-method source that hands a value of type T to a ResultCallback and may throw any
 * Exception.
 */
package unnamed;

public interface Producer<T> {
    void produce(ResultCallback<T> consumer) throws Exception;
}
