/*
 * Reads the fields of one polystar object from a Lottie JSON stream, name by name, until hasNext
 * is false. It then builds a PolystarShape from them. The caller must already have entered the
 * object, because this loop neither begins nor ends it. Keys that are not listed are skipped. Any
 * field whose key is missing stays null in the shape it builds.
 */
package unnamed;

import android.graphics.PointF;
import android.util.JsonReader;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.model.content.PolystarShape;

import java.io.IOException;

class PolystarShapeParser {

  static PolystarShape parse(
      JsonReader reader, LottieComposition composition) throws IOException {
    String name = null;
    PolystarShape.Type type = null;
    FloatKeyframeAnimation points = null;
    AnimatableValue<PointF, PointF> position = null;
    FloatKeyframeAnimation rotation = null;
    FloatKeyframeAnimation innerRadius = null;
    FloatKeyframeAnimation outerRadius = null;
    FloatKeyframeAnimation innerRoundedness = null;
    FloatKeyframeAnimation outerRoundedness = null;

    while (reader.hasNext()) {
      switch (reader.nextName()) {
        case "nm":
          name = reader.nextString();
          break;
        case "sy":
          // The shape type comes from an integer code through PolystarShape.Type.forValue.
          type = PolystarShape.Type.forValue(reader.nextInt());
          break;
        case "pt":
          // Points, rotation and both roundedness fields pass false as the third argument. The
          // radii at "or" and "ir" use the two-argument overload instead, so moving a field
          // between the two forms changes how KeyframeParsers reads it.
          points = KeyframeParsers.parseAnimatableFloat(reader, composition, false);
          break;
        case "p":
          // Position is read as a split point and yields an AnimatableValue of PointF rather than
          // a float animation.
          position = KeyframeParser2.parseSplitPoint(reader, composition);
          break;
        case "r":
          rotation = KeyframeParsers.parseAnimatableFloat(reader, composition, false);
          break;
        case "or":
          outerRadius = KeyframeParsers.parseAnimatableFloat(reader, composition);
          break;
        case "os":
          outerRoundedness = KeyframeParsers.parseAnimatableFloat(reader, composition, false);
          break;
        case "ir":
          innerRadius = KeyframeParsers.parseAnimatableFloat(reader, composition);
          break;
        case "is":
          innerRoundedness = KeyframeParsers.parseAnimatableFloat(reader, composition, false);
          break;
        default:
          // skipValue consumes the whole value, nested ones included, so the next nextName lands
          // on the following key.
          reader.skipValue();
      }
    }

    // The constructor takes the inner radius before the outer radius, and the inner roundedness
    // before the outer roundedness.
    return new PolystarShape(
        name, type, points, position, rotation, innerRadius, outerRadius, innerRoundedness,
        outerRoundedness);
  }

}
