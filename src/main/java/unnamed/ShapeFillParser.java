/*
 * Reads one shape fill's fields from a JsonReader already positioned inside its object and builds
 * a ShapeFill.
 */
package unnamed;

import android.graphics.Path;
import android.util.JsonReader;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.model.content.ShapeFill;

import java.io.IOException;

/**
 * Contains utility methods for parsing {@link ShapeFill}s.
 */
class ShapeFillParser {

  static ShapeFill parseFill(JsonReader reader, LottieComposition composition)
      throws IOException {
    String name = null;
    AnimatableColorValue color = null;
    AnimatableIntegerValue opacity = null;
    boolean fillEnabled = false;
    int fillType = 1;
    // Keys are nm name, c color, o opacity, fillEnabled flag and r fill rule; other keys are
    // skipped so unknown properties don't stop the loop, and a missing c or o leaves that value
    // null.
    while (reader.hasNext()) {
      switch (reader.nextName()) {
        case "nm":
          name = reader.nextString();
          break;
        case "c":
          color = KeyframeParsers.parseColor(reader, composition);
          break;
        case "o":
          opacity = KeyframeParsers.parseInteger(reader, composition);
          break;
        case "fillEnabled":
          fillEnabled = reader.nextBoolean();
          break;
        case "r":
          fillType = reader.nextInt();
          break;
        default:
          reader.skipValue();
          break;
      }
    }
    // An r of 1, or no r at all, gives WINDING; any other number gives EVEN_ODD.
    Path.FillType type = fillType == 1 ? Path.FillType.WINDING : Path.FillType.EVEN_ODD;
    return new ShapeFill(name, fillEnabled, type, color, opacity);
  }
}
