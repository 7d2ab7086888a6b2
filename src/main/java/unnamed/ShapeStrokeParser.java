/*
 * Reads one gradient stroke object from a Lottie JSON stream into a GradientStroke, consuming
 * names until the object has no more members. The caller must already have entered the object,
 * because the top-level loop never calls beginObject or endObject. Animated properties are
 * delegated to KeyframeParsers with the shared composition. Unknown keys are skipped, and fields
 * that never appear stay null, except miterLimit, which stays 0.
 */
package unnamed;

import android.util.JsonReader;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.model.content.GradientStroke;
import com.airbnb.lottie.model.content.GradientType;
import com.airbnb.lottie.model.content.ShapeStroke;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

class ShapeStrokeParser {
  static GradientStroke parse(JsonReader reader, LottieComposition composition)
      throws IOException {
    String name = null;
    AnimatableGradientColorValue gradientColor = null;
    AnimatableIntegerValue opacity = null;
    FloatKeyframeAnimation width = null;
    // Used for gradients
    AnimatablePointValue startPoint = null;
    AnimatablePointValue endPoint = null;
    GradientType gradientType = null;

    ShapeStroke.LineCapType capType = null;
    ShapeStroke.LineJoinType joinType = null;
    float miterLimit = 0f;
    FloatKeyframeAnimation offset = null;
    List<FloatKeyframeAnimation> lineDashPattern = new ArrayList<>();

    while (reader.hasNext()) {
      switch (reader.nextName()) {
        case "nm":
          name = reader.nextString();
          break;
        case "g":
          // The color stop count defaults to -1. It reaches the gradient parser only if "p" comes
          // before "k", since keys are read in stream order.
          int points = -1;
          reader.beginObject();
          while (reader.hasNext()) {
            switch (reader.nextName()) {
              case "p":
                points = reader.nextInt();
                break;
              case "k":
                gradientColor = KeyframeParsers.parseGradientColor(reader, composition, points);
                break;
              default:
                reader.skipValue();
                break;
            }
          }
          reader.endObject();
          break;
        case "o":
          opacity = KeyframeParsers.parseInteger(reader, composition);
          break;
        case "w":
          width = KeyframeParsers.parseFloat(reader, composition);
          break;
        case "lc":
          // Cap and join codes are one-based, so 1 maps to the first enum constant. A code of 0,
          // or one past the last constant, throws ArrayIndexOutOfBoundsException.
          capType = ShapeStroke.LineCapType.values()[reader.nextInt() - 1];
          break;
        case "lj":
          joinType = ShapeStroke.LineJoinType.values()[reader.nextInt() - 1];
          break;
        case "ml":
          miterLimit = (float) reader.nextDouble();
          break;
        case "s":
          startPoint = KeyframeParsers.parsePoint(reader, composition);
          break;
        case "e":
          endPoint = KeyframeParsers.parsePoint(reader, composition);
          break;
        case "t":
          // Only type 1 is linear; every other integer gives radial.
          gradientType = reader.nextInt() == 1 ? GradientType.Linear : GradientType.Radial;
          break;
        case "d":
          // Each dash entry is an object in which "n" names its role and "v" holds its animated
          // length. "o" sets the offset, "d" and "g" are appended in array order, and other names
          // are dropped.
          reader.beginArray();
          while (reader.hasNext()) {
            String propertyName = null;
            FloatKeyframeAnimation nextDashPattern = null;
            reader.beginObject();
            while (reader.hasNext()) {
              switch (reader.nextName()) {
                case "n":
                  propertyName = reader.nextString();
                  break;
                case "v":
                  nextDashPattern = KeyframeParsers.parseFloat(reader, composition);
                  break;
                default:
                  reader.skipValue();
                  break;
              }
            }
            // Each entry must carry "n", because propertyName is dereferenced here.
            if (propertyName.equals("o")) {
              offset = nextDashPattern;
            } else if (propertyName.equals("d") || propertyName.equals("g")) {
              lineDashPattern.add(nextDashPattern);
            }
            reader.endObject();
          }
          reader.endArray();
          if (lineDashPattern.size() == 1) {
            // If there is only 1 value then it is used for both the gap and the dash.
            lineDashPattern.add(lineDashPattern.get(0));
          }
          break;
        default:
          reader.skipValue();
      }
    }

    // The dash list is always passed as a list, even when empty, and offset stays null if no "o"
    // entry appeared.
    return new GradientStroke(
        name,
        gradientType,
        gradientColor,
        opacity,
        startPoint,
        endPoint,
        width,
        capType,
        joinType,
        miterLimit,
        lineDashPattern,
        offset
    );
  }
}
