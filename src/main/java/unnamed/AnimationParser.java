/*
 * Reads one path keyframe from JSON through the shared keyframe parser, using the path value
 * parser and the curve scale, then wraps the keyframe with its composition.
 */
package unnamed;

import android.util.JsonReader;
import android.util.JsonToken;

import com.airbnb.lottie.value.Keyframe;

import java.io.IOException;

class AnimationParser {
    static PathKeyFrame parse(JsonReader reader, com.airbnb.lottie.LottieComposition composition) throws IOException {
        // Tells the keyframe parser whether the next value opens a JSON object.
        boolean isObject = reader.peek() == JsonToken.BEGIN_OBJECT;
        Keyframe keyframe = KeyframeParser3.parse(reader, composition, CurveUtils.getScale(),
                PathValueParser.INSTANCE,
                isObject);

        return new PathKeyFrame(composition, keyframe);
    }
}
