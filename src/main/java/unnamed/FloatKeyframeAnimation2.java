package unnamed;

import java.util.List;

public class FloatKeyframeAnimation2 extends BaseKeyframeAnimation<Float> {

  public FloatKeyframeAnimation2(List<Keyframe2<Float>> keyframes) {
    super(keyframes);
  }

  /**
   * Both ends must be set. A non-null callback value wins; otherwise the result is a linear blend,
   * e.g. 0 to 10 at 0.25 gives 2.5.
   */
  @Override
  Float getValue(Keyframe2<Float> keyframe, float keyframeProgress) {
    if (keyframe.startValue == null || keyframe.endValue == null) {
      throw new IllegalStateException("Missing values for keyframe.");
    }
    if (valueCallback != null) {
      Float value = valueCallback.getValue(keyframe.startFrame, keyframe.endFrame,
          keyframe.startValue, keyframe.endValue, keyframeProgress, getLinearCurrentKeyframeProgress(),
          getInterpolatedCurrentKeyframeProgress());
      if (value != null) {
        return value;
      }
    }
    return MathUtils.lerp(keyframe.startValue, keyframe.endValue, keyframeProgress);
  }
}
