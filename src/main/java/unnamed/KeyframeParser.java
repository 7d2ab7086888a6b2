/*
 * Reads a property's keyframe list from a JsonReader, hands each keyframe to
 * KeyframeParser3.parse, then links neighbours with setEndValues. Only the "k" member of the
 * property object is read; every other member is skipped. A string in place of the object adds a
 * warning to the composition and yields an empty list.
 */
package unnamed;

import android.util.JsonReader;
import android.util.JsonToken;

import com.airbnb.lottie.LottieComposition;

import com.airbnb.lottie.value.Keyframe;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

class KeyframeParser {

  static <T> List<Keyframe<T>> parseKeyframes(
      JsonReader reader, LottieComposition composition, float scale, ValueParser<T> valueParser)
      throws IOException {
    List<Keyframe<T>> keyframes = new ArrayList<>();

    if (reader.peek() == JsonToken.STRING) {
      composition.addWarning("Lottie doesn't support expressions.");
      return keyframes;
    }

    reader.beginObject();
    while (reader.hasNext()) {
      switch (reader.nextName()) {
        case "k":
          if (reader.peek() == JsonToken.BEGIN_ARRAY) {
            reader.beginArray();
            if (reader.peek() == JsonToken.NUMBER) {
              // For properties in which the static value is an array of numbers.
              keyframes.add(KeyframeParser3.parse(reader,
                      composition, scale, valueParser, false));
            } else {
              // Any other first element means each array element is a separate keyframe, parsed
              // with the flag true until the array ends.
              while (reader.hasNext()) {
                keyframes.add(KeyframeParser3.parse(reader,
                        composition, scale, valueParser, true));
              }
            }
            reader.endArray();
          } else {
            keyframes.add(KeyframeParser3.parse(reader,
                    composition, scale, valueParser, false));
          }
          break;
        default:
          reader.skipValue();
      }
    }
    reader.endObject();
    setEndValues(keyframes);
    return keyframes;
  }

  /**
   * Sets each keyframe's endFrame to the following keyframe's startFrame; the last keeps its own.
   * Example: start frames 0, 10, 25 give end frames 10, 25, and the last stays unchanged.
   */
  public static void setEndValues(List<? extends Keyframe<?>> keyframes) {
    int size = keyframes.size();
    for (int i = 0; i < size - 1; i++) {
      Keyframe<?> keyframe = keyframes.get(i);
      Keyframe<?> nextKeyframe = keyframes.get(i + 1);
      keyframe.endFrame = nextKeyframe.startFrame;
    }
    Keyframe<?> lastKeyframe = keyframes.get(size - 1);
    // Drop the last keyframe when it carries no value.
    if (lastKeyframe.startValue == null) {
      keyframes.remove(lastKeyframe);
    }
  }

}
