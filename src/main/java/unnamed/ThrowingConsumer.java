/*
 * Consumer whose accept may throw any exception, including checked ones.
 */
package unnamed;

public interface ThrowingConsumer<T> {
    void accept(T t) throws Exception;
}
