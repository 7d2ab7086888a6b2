/*
 * Process-wide LRU cache of LottieComposition objects keyed by string, reached through one static
 * instance.
 */
package unnamed;

import android.support.annotation.Nullable;
import android.support.annotation.RestrictTo;
import android.support.annotation.VisibleForTesting;
import android.support.v4.util.LruCache;

import com.airbnb.lottie.LottieComposition;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class LottieCompositionCache {

    private static final LottieCompositionCache INSTANCE = new LottieCompositionCache();

    public static LottieCompositionCache getInstance() {
        return INSTANCE;
    }

    private final LruCache<String, LottieComposition> cache;

    @VisibleForTesting
    LottieCompositionCache() {
        // Holds at most 20 entries; adding a 21st evicts the least recently used one.
        cache = new LruCache<>(20);
    }

    /**
     * A null key is ignored here and makes get return null, so callers without a key need no check
     * of their own.
     */
    public void put(@Nullable String cacheKey, LottieComposition composition) {
        if (cacheKey == null) {
            return;
        }
        cache.put(cacheKey, composition);
    }

    @Nullable
    public LottieComposition get(@Nullable String cacheKey) {
        if (cacheKey == null) {
            return null;
        }
        return cache.get(cacheKey);
    }
}
