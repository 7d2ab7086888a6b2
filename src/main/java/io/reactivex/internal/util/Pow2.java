package io.reactivex.internal.util;

/**
 * Utility to compute the next power-of-2 value.
 */
public final class Pow2 {

    public static int roundToPowerOfTwo(int value) {
        // Rounds up to the next power of two. For example, 10 gives 16, while 16 and 1 stay
        // unchanged.
        return 1 << (32 - Integer.numberOfLeadingZeros(value - 1));
    }
}
