package unnamed;

import android.util.JsonReader;
import android.util.JsonToken;

import java.io.IOException;

/**
 * Parses a static value scaled relative to the given scale.
 */
public class ScalePointParser implements ValueParser<AdSize> {
  public static final ScalePointParser instance = new ScalePointParser();

  private ScalePointParser() {
  }

  @Override
  public AdSize parse(JsonReader reader, float scale) throws IOException {
    // Accepts either a bare x, y pair or one wrapped in an array.
    boolean arrayStarted = reader.peek() == JsonToken.BEGIN_ARRAY;
    if (arrayStarted) {
      reader.beginArray();
    }

    float x = (float) reader.nextDouble();
    float y = (float) reader.nextDouble();

    // Anything after the first two numbers is read and discarded.
    while (reader.hasNext()) {
      // Do nothing. This allows for extra values to be in the array safely.
      reader.skipValue();
    }
    if (arrayStarted) {
      reader.endArray();
    }

    // Values are divided by 100 and then scaled. For example, [50, 200] with scale 2 gives (1.0,
    // 4.0).
    return new AdSize(x / 100 * scale, y / 100 * scale);
  }
}
