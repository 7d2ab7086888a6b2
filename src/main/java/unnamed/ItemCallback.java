/*
 * Callback reporting that the item at a given list position has changed.
 */
package unnamed;

public interface ItemCallback<T> {
    void onItemChanged(T item, int position);
}
