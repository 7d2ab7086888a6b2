/*
 * Parses a Lottie gradient from a flat list of numbers. The list holds colorPoints groups of
 * position, red, green and blue as fractions, optionally followed by position and alpha pairs.
 * Colors are built first with full opacity. applyAlphaStops then replaces each color's alpha with
 * the alpha interpolated at that color's position.
 */
package unnamed;

import android.graphics.Color;
import android.support.annotation.IntRange;
import android.util.JsonReader;
import android.util.JsonToken;

import com.airbnb.lottie.model.content.GradientColor;
import com.airbnb.lottie.utils.MiscUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class GradientColorParser implements ValueParser<GradientColor> {
  private int colorPoints;

  public GradientColorParser(int colorPoints) {
    this.colorPoints = colorPoints;
  }

  /**
   * Finds the first alpha stop at or past location and interpolates linearly from the stop before
   * it. If no stop qualifies, the last alpha is used. For example, positions [0, 1] and alphas [1,
   * 0] at location 0.5 give 0.5, which becomes 127.
   */
  @IntRange(from = 0, to = 255) private int alphaAt(double location, double[] positions,
      double[] alphas) {
    double alpha = alphas[alphas.length - 1];
    for (int i = 1; i < positions.length; i++) {
      double lastPosition = positions[i - 1];
      double thisPosition = positions[i];
      if (positions[i] >= location) {
        double progress = (location - lastPosition) / (thisPosition - lastPosition);
        alpha = MiscUtils.lerp(alphas[i - 1], alphas[i], progress);
        break;
      }
    }
    return (int) (alpha * 255);
  }

  private void applyAlphaStops(GradientColor gradientColor, List<Float> array) {
    int startIndex = colorPoints * 4;
    if (array.size() <= startIndex) {
      // No alpha stops.
      return;
    }
    int alphaPoints = (array.size() - startIndex) / 2;
    double[] alphaPositions = new double[alphaPoints];
    double[] alphas = new double[alphaPoints];

    int alphaOffset = 0;
    for (int i = startIndex; i < array.size(); i++) {
      // startIndex is a multiple of 4, so even absolute indices hold positions and odd ones hold
      // alphas. alphaOffset advances after each pair.
      if (i % 2 == 0) {
        alphaPositions[alphaOffset] = array.get(i);
      } else {
        alphas[alphaOffset] = array.get(i);
        alphaOffset++;
      }
    }

    for (int i = 0; i < gradientColor.getSize(); i++) {
      int color = gradientColor.getColors()[i];
      int alpha = alphaAt(gradientColor.getPositions()[i], alphaPositions, alphas);
      int alphaColor = Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color));
      gradientColor.getColors()[i] = alphaColor;
    }
  }

  @Override public GradientColor parse(JsonReader reader, float scale) throws IOException {
    List<Float> array = new ArrayList<>();
    boolean isArray = reader.peek() == JsonToken.BEGIN_ARRAY;
    if (isArray) {
      reader.beginArray();
    }
    while (reader.hasNext()) {
      array.add((float) reader.nextDouble());
    }
    if (isArray) {
      reader.endArray();
    }

    // With -1, the count is inferred as size / 4. The field is overwritten, so later parses with
    // this instance reuse the inferred count.
    if (colorPoints == -1) {
      colorPoints = array.size() / 4;
    }

    float[] positions = new float[colorPoints];
    int[] colors = new int[colorPoints];
    int r = 0;
    int g = 0;
    // r and g are kept across iterations, so the color is assembled only at the blue value, the
    // fourth entry of each group.
    for (int i = 0; i < colorPoints * 4; i++) {
      int colorIndex = i / 4;
      double value = array.get(i);
      switch (i % 4) {
        case 0:
          positions[colorIndex] = (float) value;
          break;
        case 1:
          r = (int) (value * 255);
          break;
        case 2:
          g = (int) (value * 255);
          break;
        case 3:
          int b = (int) (value * 255);
          colors[colorIndex] = Color.argb(255, r, g, b);
          break;
      }
    }

    GradientColor gradientColor = new GradientColor(positions, colors);
    applyAlphaStops(gradientColor, array);
    return gradientColor;
  }
}
