package unnamed;

/**
 * A queue that offers and polls single items.
 */
public interface SimpleQueue<E> {

    boolean offer(E e);

    E poll();

    boolean isEmpty();

    void clear();
}
