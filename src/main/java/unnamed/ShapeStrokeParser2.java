/*
 * Reads one Lottie shape-stroke JSON object, with the reader already inside it, into a ShapeStroke
 * by mapping each short key to a field and skipping unknown keys. Entries of the dash array are
 * sorted by their "n" name into either the offset or the dash/gap list, and a lone dash value is
 * duplicated. Line cap and join arrive as 1-based indexes into the enum value arrays.
 */
package unnamed;

import android.util.JsonReader;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.model.content.ShapeStroke;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

class ShapeStrokeParser2 {

  static ShapeStroke parse(JsonReader reader, LottieComposition composition)
      throws IOException {
    String name = null;
    AnimatableColorValue color = null;

    // Starts empty and is passed on as-is when no "d" key appears; other absent fields stay null
    // and the miter limit stays 0.
    List<FloatKeyframeAnimation> lineDashPattern = new ArrayList<>();
    FloatKeyframeAnimation offset = null;
    AnimatableIntegerValue opacity = null;
    FloatKeyframeAnimation width = null;
    ShapeStroke.LineCapType capType = null;
    ShapeStroke.LineJoinType joinType = null;
    float miterLimit = 0f;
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
        case "w":
          width = KeyframeParsers.parseFloat(reader, composition);
          break;
        case "d":
          reader.beginArray();
          while (reader.hasNext()) {
            String n = null;
            FloatKeyframeAnimation val = null;
            reader.beginObject();
            while (reader.hasNext()) {
              switch (reader.nextName()) {
                case "n":
                  n = reader.nextString();
                  break;
                case "v":
                  val = KeyframeParsers.parseFloat(reader, composition);
                  break;
                default:
                  reader.skipValue();
              }
            }
            reader.endObject();
            //noinspection ConstantConditions
            switch (n) {
              case "o":
                offset = val;
                break;
              case "d":
              case "g":
                // File order is kept, so entries named d, g, d, g become dash, gap, dash, gap.
                lineDashPattern.add(val);
                break;
            }
          }
          reader.endArray();
          if (lineDashPattern.size() == 1) {
            // A single value is used for both the dash and the gap.
            lineDashPattern.add(lineDashPattern.get(0));
          }
          break;
        case "lc":
          // Example: "lc": 1 selects values()[0], the first constant; 0 or a value above the
          // constant count throws ArrayIndexOutOfBoundsException.
          capType = ShapeStroke.LineCapType.values()[reader.nextInt() - 1];
          break;
        case "lj":
          joinType = ShapeStroke.LineJoinType.values()[reader.nextInt() - 1];
          break;
        case "ml":
          miterLimit = (float) reader.nextDouble();
          break;
        default:
          reader.skipValue();
      }
    }

    return new ShapeStroke(name, offset, lineDashPattern, color, opacity, width,
        capType, joinType, miterLimit
    );
  }
}
