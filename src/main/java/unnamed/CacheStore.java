/*
 * A process-wide, in-memory map from cache key to CacheEntity, held in one shared instance. Every
 * access is synchronized on that instance, so callers on different threads see one consistent map.
 * An entry stays until it is removed or replaced by a put with the same key.
 */
package unnamed;

import com.lzy.okgo.cache.CacheEntity;

import java.util.HashMap;
import java.util.Map;

/**
 * Cached responses by cache key, kept for the life of the process.
 */
public class CacheStore {
    private static final CacheStore INSTANCE = new CacheStore();
    private final Map<String, CacheEntity<?>> entries = new HashMap<>();

    public static CacheStore getInstance() {
        return INSTANCE;
    }

    public synchronized CacheEntity<?> get(String key) {
        return entries.get(key);
    }

    public synchronized void put(String key, CacheEntity<?> entity) {
        entries.put(key, entity);
    }

    public synchronized void remove(String key) {
        entries.remove(key);
    }
}
