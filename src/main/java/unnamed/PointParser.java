/*
 * Reads points, point lists, colors and floats from a streaming JsonReader, accepting several JSON
 * shapes for one value. parsePoint picks the shape from the next token, and every point is
 * returned with both coordinates multiplied by scale.
 */
package unnamed;

import android.graphics.Color;
import android.graphics.PointF;
import android.support.annotation.ColorInt;
import android.util.JsonReader;
import android.util.JsonToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

class PointParser {

    /**
     * Keys other than x and y are skipped and a missing key stays 0, so {"x":2} at scale 3 gives
     * (6, 0).
     */
    private static PointF parseObjectPoint(JsonReader reader, float scale) throws IOException {
        float x = 0f;
        float y = 0f;
        reader.beginObject();
        while (reader.hasNext()) {
            switch (reader.nextName()) {
                case "x":
                    x = parseFloat(reader);
                    break;
                case "y":
                    y = parseFloat(reader);
                    break;
                default:
                    reader.skipValue();
            }
        }
        reader.endObject();
        return new PointF(x * scale, y * scale);
    }

    /**
     * The token is only peeked, so each branch starts with the whole value still unread; any other
     * token, such as a string, throws.
     */
    static PointF parsePoint(JsonReader reader, float scale) throws IOException {
        switch (reader.peek()) {
            case BEGIN_ARRAY:
                return parseArrayPoint(reader, scale);
            case BEGIN_OBJECT:
                return parseObjectPoint(reader, scale);
            case NUMBER:
                return parseNumberPoint(reader, scale);
            default:
                throw new IllegalArgumentException("Unknown point starts with " + reader.peek());
        }
    }

    /**
     * Expects an array of arrays, so [[1,2],[3,4]] at scale 2 gives (2,4) and (6,8); the inner
     * array is opened here, so parsePoint sees a NUMBER and the inner endArray closes it.
     */
    static List<PointF> parsePointList(JsonReader reader, float scale) throws IOException {
        List<PointF> points = new ArrayList<>();
        reader.beginArray();
        while (reader.peek() == JsonToken.BEGIN_ARRAY) {
            reader.beginArray();
            points.add(parsePoint(reader, scale));
            reader.endArray();
        }
        reader.endArray();
        return points;
    }

    private static PointF parseArrayPoint(JsonReader reader, float scale) throws IOException {
        float x = 0f;
        float y = 0f;
        reader.beginArray();
        x = (float) reader.nextDouble();
        y = (float) reader.nextDouble();
        // Extra entries after x and y, such as a third coordinate, are skipped.
        while (reader.peek() != JsonToken.END_ARRAY) {
            reader.skipValue();
        }
        reader.endArray();
        return new PointF(x * scale, y * scale);
    }

    @ColorInt
    static int parseColor(JsonReader reader) throws IOException {
        double r = 0;
        double g = 0;
        double b = 0;
        reader.beginArray();
        r = reader.nextDouble();
        g = reader.nextDouble();
        b = reader.nextDouble();
        while (reader.hasNext()) {
            reader.skipValue();
        }
        reader.endArray();
        // Each channel is multiplied by 255 and truncated, so [1, 0.5, 0] gives red 255, green
        // 127, blue 0 with full alpha; a fourth entry is skipped.
        return Color.argb(255, (int) (r * 255), (int) (g * 255), (int) (b * 255));
    }

    /**
     * Runs with the reader already inside an array and leaves the closing bracket to the caller.
     */
    private static PointF parseNumberPoint(JsonReader reader, float scale) throws IOException {
        float x = (float) reader.nextDouble();
        float y = (float) reader.nextDouble();
        while (reader.hasNext()) {
            reader.skipValue();
        }
        return new PointF(x * scale, y * scale);
    }

    static float parseFloat(JsonReader reader) throws IOException {
        switch (reader.peek()) {
            case NUMBER:
                return (float) reader.nextDouble();
            // An array yields its first element, so [12.5, 3] gives 12.5.
            case BEGIN_ARRAY:
                reader.beginArray();
                float value = (float) reader.nextDouble();
                while (reader.hasNext()) {
                    reader.skipValue();
                }
                reader.endArray();
                return value;
            default:
                throw new IllegalArgumentException("Unknown value for token of type " + reader.peek());
        }
    }
}
