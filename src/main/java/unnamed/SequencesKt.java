/*
 * Static entry points for sequence helpers. Each method passes every argument unchanged, including
 * mask and marker, to the method of the same name in SequenceOperations.
 */
package unnamed;

public final class SequencesKt extends SequenceOperations {
    public static java.lang.String joinToString(Sequence $this$joinToString, java.lang.CharSequence separator, java.lang.CharSequence prefix, java.lang.CharSequence postfix, int limit, java.lang.CharSequence truncated, Function1 transform, int mask, java.lang.Object marker) {
        return SequenceOperations.joinToString($this$joinToString, separator, prefix, postfix, limit, truncated, transform, mask, marker);
    }

    public static  <T, R> Sequence<R> map(Sequence<? extends T> $this$map, Function1<? super T, ? extends R> transform) {
        return SequenceOperations.map($this$map, transform);
    }
}
