/*
 * Static shortcut methods that each pass their arguments unchanged to another class's method of
 * the same name and return whatever it returns; the Appendable variant may throw IOException.
 */
package kotlin.text;

import java.io.IOException;

import unnamed.Transformer;

public final class u1052 extends u11f3 {
   public static <T> void ᖝ(Appendable appendable, T element, Transformer<? super T, ? extends CharSequence> transform)
           throws IOException {
      u141c.ᖝ(appendable, element, transform);
   }

   public static String ᜩ(String text, String from, String to, boolean ignoreCase, int mask, Object marker) {
      return u97b.ᜩ(text, from, to, ignoreCase, mask, marker);
   }

   public static boolean ᨼ(CharSequence sequence, CharSequence other, boolean ignoreCase, int mask, Object marker) {
      return StringsKt__StringsKt.ᨼ(sequence, other, ignoreCase, mask, marker);
   }
}
