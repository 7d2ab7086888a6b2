package unnamed;

import android.util.JsonReader;

import java.io.IOException;

/**
 * Parses a value of type {@code V} from a JSON reader.
 */
interface ValueParser<V> {
  /**
   * The same reader is passed on; IOException is left for the caller.
   */
  V parse(JsonReader reader, float scale) throws IOException;
}
