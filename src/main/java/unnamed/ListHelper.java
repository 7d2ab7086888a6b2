package unnamed;

import java.util.List;

/**
 * Static helper that forwards to CollectionUtils.
 */
public final class ListHelper extends BaseUtils {
    public static <T> List<T> toList(T[] array) {
        return CollectionUtils.toList(array);
    }
}
