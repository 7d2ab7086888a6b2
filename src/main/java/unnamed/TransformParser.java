/*
 * Reads the fields of one Lottie JSON object into a RectangleShape. "nm" gives the name, "p" a
 * split point, "s" a point value and "r" a float value, each parsed with the composition; any
 * other key is skipped.
 */
package unnamed;

import android.graphics.PointF;
import android.util.JsonReader;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.model.content.RectangleShape;

import java.io.IOException;

class TransformParser {

    static RectangleShape parse(
            JsonReader reader, LottieComposition composition) throws IOException {
        String name = null;
        AnimatableValue<PointF, PointF> anchorPoint = null;
        AnimatablePoint scale = null;
        FloatKeyframeAnimation rotation = null;
        // The caller must already have opened the object; the loop stops at its end without
        // closing it.
        while (reader.hasNext()) {
            switch (reader.nextName()) {
                case "nm":
                    name = reader.nextString();
                    break;
                case "p":
                    anchorPoint = KeyframeParser2.parseSplitPoint(reader, composition);
                    break;
                case "s":
                    scale = KeyframeParsers.parsePointValue(reader, composition);
                    break;
                case "r":
                    rotation = KeyframeParsers.parseFloatValue(reader, composition);
                    break;
                default:
                    reader.skipValue();
            }
        }

        // Keys absent from the JSON leave their values null.
        return new RectangleShape(name, anchorPoint, scale, rotation);
    }
}
