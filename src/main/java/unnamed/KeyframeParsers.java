/*
 * Static helpers that read a keyframe list from JSON with a matching ValueParser and wrap it in an
 * animatable or animation type. Two private parseKeyframes overloads both forward to
 * KeyframeParser.parseKeyframes: one passes an explicit scale, the other passes a scale of 1.
 * Paths, shape data and floats marked as dp are scaled by CurveUtils.getScale(). Colors, points,
 * scale pairs, integers and gradients are read unscaled.
 */
package unnamed;

import android.support.annotation.Nullable;
import android.util.JsonReader;

import com.airbnb.lottie.LottieComposition;

import com.airbnb.lottie.value.Keyframe;

import java.io.IOException;
import java.util.List;

public class KeyframeParsers {

  static AnimatableColorValue parseColor(JsonReader reader, LottieComposition composition)
      throws IOException {
    return new AnimatableColorValue(parseKeyframes(reader, composition, ColorParser.INSTANCE));
  }

  public static FloatKeyframeAnimation parseFloat(JsonReader reader,
      LottieComposition composition) throws IOException {
    // isDp defaults to true, so the two-argument float parse applies the CurveUtils scale.
    return parseFloat(reader, composition, true);
  }

  public static FloatKeyframeAnimation parseFloat(JsonReader reader,
      LottieComposition composition, boolean isDp) throws IOException {
    // With isDp false the scale is 1, which leaves the values as they were read.
    return new FloatKeyframeAnimation(
        parseKeyframes(reader, isDp ? CurveUtils.getScale() : 1f, composition, FloatParser.INSTANCE));
  }

  static PointValueAnimation parsePoint(JsonReader reader, LottieComposition composition)
      throws IOException {
    return new PointValueAnimation(parseKeyframes(reader, composition, ScalePointParser.INSTANCE));
  }

  @Nullable
  private static <T> List<Keyframe<T>> parseKeyframes(
      JsonReader reader, float scale, LottieComposition composition, ValueParser<T> valueParser)
      throws IOException {
    // The result is marked @Nullable and is handed straight to the wrapper constructors, with no
    // check here.
    return KeyframeParser.parseKeyframes(reader, composition, scale, valueParser);
  }

  static AnimatablePathValue parsePath(JsonReader reader, LottieComposition composition)
      throws IOException {
    return new AnimatablePathValue(parseKeyframes(reader, CurveUtils.getScale(), composition,
        PathParser.INSTANCE));
  }

  static PathKeyframeAnimation parseShapeData(JsonReader reader, LottieComposition composition)
      throws IOException {
    return new PathKeyframeAnimation(parseKeyframes(reader, CurveUtils.getScale(), composition,
        ShapeDataParser.INSTANCE));
  }

  static KeyframeAnimatorWrapper parseScaleXY(JsonReader reader, LottieComposition composition)
      throws IOException {
    return new KeyframeAnimatorWrapper(parseKeyframes(reader, composition, ScaleXYParser.INSTANCE));
  }

  static AnimatableIntegerValue parseInteger(JsonReader reader, LottieComposition composition)
      throws IOException {
    return new AnimatableIntegerValue(parseKeyframes(reader, composition, IntegerValueParser.INSTANCE));
  }

  @Nullable
  private static <T> List<Keyframe<T>> parseKeyframes(
      JsonReader reader, LottieComposition composition, ValueParser<T> valueParser)
      throws IOException {
    return KeyframeParser.parseKeyframes(reader, composition, 1, valueParser);
  }

  static AnimatableGradientColorValue parseGradientColor(
      JsonReader reader, LottieComposition composition, int points) throws IOException {
    // A new GradientColorParser is made on each call because it carries the point count, unlike
    // the shared INSTANCE parsers used elsewhere.
    return new AnimatableGradientColorValue(
        parseKeyframes(reader, composition, new GradientColorParser(points)));
  }

}
