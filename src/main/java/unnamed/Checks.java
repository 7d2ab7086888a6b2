/*
 * Static argument checks and three-way comparisons; the checks return the value they checked so
 * they can be used inline.
 */
package unnamed;

import java.util.Objects;

public final class Checks {

    public static <T> T requireNonNull(T obj, String message) {
        Objects.requireNonNull(obj, message);
        return obj;
    }

    /**
     * Zero and negative values fail. For example, value 0 with message "count" throws "count > 0
     * required but it was 0".
     */
    public static int checkPositive(int value, String message) {
        if (value <= 0) {
            throw new IllegalArgumentException(message + " > 0 required but it was " + value);
        }
        return value;
    }

    /**
     * Yields -1, 0 or 1 by comparison rather than subtraction, so extreme values cannot overflow.
     */
    public static int compareInt(int requestsDiff, int requestsDiff1) {
        return requestsDiff < requestsDiff1 ? -1 : requestsDiff > requestsDiff1 ? 1 : 0;
    }

    public static int compareLong(long requestsDiff, long requestsDiff1) {
        return requestsDiff < requestsDiff1 ? -1 : requestsDiff > requestsDiff1 ? 1 : 0;
    }
}
