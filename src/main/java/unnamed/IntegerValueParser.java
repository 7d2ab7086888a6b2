/*
 * Stateless singleton that reads one JSON number and scales it to an int.
 */
package unnamed;

import android.util.JsonReader;

import java.io.IOException;

public class IntegerValueParser implements ValueParser<Integer> {
  public static final IntegerValueParser INSTANCE = new IntegerValueParser();

  private IntegerValueParser() {
  }

  @Override
  public Integer parse(JsonReader reader, float scale) throws IOException {
    // Rounds rather than truncates: 2.4 scaled by 1.5 gives 3.6, returned as 4.
    return Math.round(PointParser.parseFloat(reader) * scale);
  }
}
