/*
 * Reads one shape from a JSON object into a ShapeData made of cubic curves that start at the first
 * vertex. Vertex and tangent lists are read through PointParser with the given scale, and each
 * relative tangent is added to its vertex to get absolute control points.
 */
package unnamed;

import android.graphics.PointF;
import android.util.JsonReader;
import android.util.JsonToken;

import com.airbnb.lottie.model.CubicCurveData;
import com.airbnb.lottie.model.content.ShapeData;
import com.airbnb.lottie.utils.MiscUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Parses shape data from its vertices ("v"), in-tangents ("i"), out-tangents ("o")
 * and closed flag ("c"). Tangents are relative to their vertex.
 */
  public class ShapeDataParser implements ValueParser<ShapeData> {

  /**
   * Shared instance; the constructor is private, so this is the only one.
   */
  public static final ShapeDataParser INSTANCE = new ShapeDataParser();

  private ShapeDataParser(){ }

  /**
   * Keys may come in any order and unknown keys are skipped. "v", "i" and "o" are required; "c"
   * defaults to false.
   */
  @Override public ShapeData parse(JsonReader reader, float scale) throws IOException {
    // Shape data may be wrapped in an array.
    if (reader.peek() == JsonToken.BEGIN_ARRAY) {
      reader.beginArray();
    }
    reader.beginObject();
    List<PointF> pointsList = null;
    List<PointF> inTangent = null;
    List<PointF> outTangent = null;
    boolean closed = false;
    while (reader.hasNext()) {
      switch (reader.nextName()) {
        case "c":
          closed = reader.nextBoolean();
          break;
        case "v":
          pointsList = PointParser.parsePointList(reader, scale);
          break;
        case "i":
          inTangent = PointParser.parsePointList(reader, scale);
          break;
        case "o":
          outTangent = PointParser.parsePointList(reader, scale);
          break;
        default:
          reader.skipValue();
          break;
      }
    }

    reader.endObject();

    // Closes the wrapper array only when the next token ends it, matching the optional opening
    // above.
    if (reader.peek() == JsonToken.END_ARRAY) {
      reader.endArray();
    }

    if (pointsList == null || inTangent == null || outTangent == null) {
      throw new IllegalArgumentException("Shape data was missing information.");
    }


    // No vertices gives an empty open shape at the origin, even when "c" was true.
    if (pointsList.isEmpty()) {
      return new ShapeData(new PointF(), false, Collections.<CubicCurveData>emptyList());
    }

    // Curve i runs from vertex i-1 to vertex i using the out-tangent of i-1 and the in-tangent of
    // i, so an open shape of n vertices yields n-1 curves. Both tangent lists must be at least as
    // long as the vertex list, or get throws. Example: vertices (0,0),(10,0) with out[0]=(3,0) and
    // in[1]=(-3,0) give controls (3,0),(7,0) ending at (10,0).
    int length = pointsList.size();
    PointF vertex = pointsList.get(0);
    PointF initialPoint = vertex;
    List<CubicCurveData> pointsData = new ArrayList<>(length);
    for (int i = 1; i < length; i++) {
      PointF vertex1 = pointsList.get(i);
      PointF previousVertex = pointsList.get(i - 1);
      PointF controlPoint1 = outTangent.get(i - 1);
      PointF controlPoint2 = inTangent.get(i);

      // Shift the points from the relative position to absolute position.
      PointF shiftedControlPoint1 = MiscUtils.addPoints(previousVertex, controlPoint1);
      PointF shiftedControlPoint2 = MiscUtils.addPoints(vertex1, controlPoint2);

      CubicCurveData cubicCurveData =
          new CubicCurveData(shiftedControlPoint1, shiftedControlPoint2, vertex1);

      pointsData.add(cubicCurveData);
    }

    // Closing adds one more curve from the last vertex back to the first, giving n curves.
    if (closed) {
      PointF vertex1 = pointsList.get(0);
      PointF previousVertex = pointsList.get(length - 1);
      PointF controlPoint1 = outTangent.get(length - 1);
      PointF controlPoint2 = inTangent.get(0);

      // Shift the points from the relative position to absolute position.
      PointF shiftedControlPoint1 = MiscUtils.addPoints(previousVertex, controlPoint1);
      PointF shiftedControlPoint2 = MiscUtils.addPoints(vertex1, controlPoint2);

      CubicCurveData cubicCurveData =
          new CubicCurveData(shiftedControlPoint1, shiftedControlPoint2, vertex1);

      pointsData.add(cubicCurveData);
    }

    return new ShapeData(initialPoint, closed, pointsData);
  }
}
