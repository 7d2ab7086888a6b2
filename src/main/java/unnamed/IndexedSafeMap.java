/*
 * Extends the iterable safe map with a HashMap index from each key to its node, so lookups by key
 * are hash lookups. Every insert through putIfAbsent and every remove updates the node list and
 * the index together, which keeps the two consistent.
 */
package unnamed;

import android.support.annotation.NonNull;
import android.support.annotation.RestrictTo;

import java.util.HashMap;
import java.util.Map;

/**
 * Safe iterable map that additionally keeps a hash index of its entries
 * for fast lookup by key.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class IndexedSafeMap<K, V> extends IterableSafeMap<K, V> {

    /**
     * Must always hold the same keys as the inherited node list, or lookups and iteration will
     * disagree.
     */
    private HashMap<K, Node<K, V>> entryMap = new HashMap<>();


    public boolean contains(K key) {
        return entryMap.containsKey(key);
    }

    /**
     * Every caller of findEntry, including putIfAbsent, gets the node from the index and not from
     * the list.
     */
    @Override
    protected Node<K, V> findEntry(K key) {
        return entryMap.get(key);
    }

    public Map.Entry<K, V> getEntry(K key) {
        if (contains(key)) {
            return entryMap.get(key).previous;
        }
        return null;
    }

    @Override
    public V remove(@NonNull K key) {
        // Removes from the inherited list first, then from the index. A key that is absent gives
        // the base result, and the index is left unchanged.
        V ret = super.remove(key);
        entryMap.remove(key);
        return ret;
    }

    @Override
    public V putIfAbsent(@NonNull K key, @NonNull V v) {
        Node<K, V> currentEntry = findEntry(key);
        if (currentEntry != null) {
            return currentEntry.value;
        }
        entryMap.put(key, putEntry(key, v));
        return null;
    }
}
