/*
 * Builds a Lottie CircleShape from the name/value pairs of one JSON object, reading until the
 * reader has no more entries. The caller opens and closes the object.
 */
package unnamed;

import android.graphics.PointF;
import android.util.JsonReader;

import java.io.IOException;

/**
 * Parses a circle shape item.
 */
class ShapeContentParser {
  /**
   * The keys nm, p, s and d fill name, position, size and direction; any other key is skipped. An
   * absent key leaves its value null. A direction of 3 means reversed, and defaultDirection
   * supplies that value when d is missing.
   */
  static com.airbnb.lottie.model.content.CircleShape parse(
      JsonReader reader, com.airbnb.lottie.LottieComposition composition, int defaultDirection) throws IOException {
    String name = null;
    AnimatableValue<PointF, PointF> position = null;
    AnimatableSizeValue size = null;
    boolean reversed = defaultDirection == 3;

    while (reader.hasNext()) {
      switch (reader.nextName()) {
        case "nm":
          name = reader.nextString();
          break;
        case "p":
          position = KeyframeParser2.parseSplitPoint(reader, composition);
          break;
        case "s":
          size = KeyframeParsers.parseSize(reader, composition);
          break;
        case "d":
          reversed = reader.nextInt() == 3;
          break;
        default:
          reader.skipValue();
      }
    }

    return new com.airbnb.lottie.model.content.CircleShape(name, position, size, reversed);
  }
}
