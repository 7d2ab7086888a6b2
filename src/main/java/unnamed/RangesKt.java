/*
 * Static entry points for integer range helpers. Each method passes its arguments unchanged to the
 * method of the same name in RangeOperations and returns that result as is, so any behaviour
 * change belongs there.
 */
package unnamed;

public final class RangesKt extends RangeOperations {
    public static  int coerceAtLeast(int $this$coerceAtLeast, int minimumValue) {
        return RangeOperations.coerceAtLeast($this$coerceAtLeast, minimumValue);
    }

    public static  int coerceAtMost(int $this$coerceAtMost, int maximumValue) {
        return RangeOperations.coerceAtMost($this$coerceAtMost, maximumValue);
    }

    public static  IntProgression downTo(int $this$downTo, int to) {
        return RangeOperations.downTo($this$downTo, to);
    }

    public static  IntRange until(int $this$until, int to) {
        return RangeOperations.until($this$until, to);
    }

    public static  int coerceIn(int $this$coerceIn, int minimumValue, int maximumValue) {
        return RangeOperations.coerceIn($this$coerceIn, minimumValue, maximumValue);
    }
}
