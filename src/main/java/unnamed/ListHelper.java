package unnamed;

import java.util.List;

/**
 * Static helper that forwards to ListUtils.
 */
public final class ListHelper extends BaseUtils {
    public static <T> List<T> toList(T[] array) {
        return ListUtils.toList(array);
    }
}
