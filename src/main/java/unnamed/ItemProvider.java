/*
 * Indexed source of items: getCount gives how many, getItem returns the one at a position.
 */
package unnamed;

public interface ItemProvider<T> {
    T getItem(int position);

    int getCount();
}
