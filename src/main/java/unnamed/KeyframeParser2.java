/*
 * Reads Lottie JSON for animated point values. parseKeyframes reads either an array of keyframes
 * or one static point, and wraps the result in u9a1. parseSplitPoint reads an object that holds
 * either combined keyframes under k or separate x and y float animations, and returns whichever it
 * found.
 */
package unnamed;

import android.graphics.PointF;
import android.util.JsonReader;
import android.util.JsonToken;

import com.airbnb.lottie.LottieComposition;

import com.airbnb.lottie.value.Keyframe;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class KeyframeParser2 {

  /**
   * An array is parsed element by element with AnimationParser and then passed to
   * KeyframeUtils.setEndValues. Any other token is read as one point scaled by CurveUtils.getScale
   * and wrapped in a single Keyframe.
   */
  public static u9a1 parseKeyframes(
      JsonReader reader, LottieComposition composition) throws IOException {
    List keyframes = new ArrayList<>();
    if (reader.peek() == JsonToken.BEGIN_ARRAY) {
      reader.beginArray();
      while (reader.hasNext()) {
        keyframes.add(AnimationParser.parse(reader, composition));
      }
      reader.endArray();
      KeyframeUtils.setEndValues(keyframes);
    } else {
      keyframes.add(new Keyframe(PointParser.parsePoint(reader, CurveUtils.getScale())));
    }

    return new u9a1(keyframes);
  }


  /**
   * Reads keys until END_OBJECT and skips unknown ones. When k is present its result is returned
   * and x and y are ignored. Otherwise a SplitPointValue is built, holding null for an axis that
   * is absent or given as a string. Example: {"x": 5, "y": "e"} yields a SplitPointValue with an x
   * animation and a null y, and sets hasExpression.
   */
  static u1009<PointF, PointF> parseSplitPoint(JsonReader reader,
                                               LottieComposition composition)
      throws IOException {
    u9a1 point = null;
    u1571 animationX = null;
    u1571 animationY = null;

    boolean hasExpression = false;
    reader.beginObject();
    while (reader.peek() != JsonToken.END_OBJECT) {
      String name = reader.nextName();
      switch (name) {
        case "k":
          point = KeyframeParser2.parseKeyframes(reader, composition);
          break;
        case "x":
          if (reader.peek() != JsonToken.STRING) {
            animationX = KeyframeParsers.parseFloat(reader, composition);
          } else {
            hasExpression = true;
            reader.skipValue();
          }
          break;
        case "y":
          if (reader.peek() != JsonToken.STRING) {
            animationY = KeyframeParsers.parseFloat(reader, composition);
          } else {
            hasExpression = true;
            reader.skipValue();
          }
          break;
        default:
          reader.skipValue();
          break;
      }
    }
    reader.endObject();

    // Checked once after the whole object is read, however many axes were strings.
    if (hasExpression) {
      composition.ᖝ("Lottie doesn't support expressions.");
    }

    if (point != null) {
      return point;
    } else {
      return new SplitPointValue(animationX, animationY);
    }
  }
}
