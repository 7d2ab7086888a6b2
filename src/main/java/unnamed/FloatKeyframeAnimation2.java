/*
 * Produces the animated float for one keyframe segment: a registered value callback may supply the
 * value, and otherwise the start and end values are interpolated linearly by the segment's
 * progress.
 */
package unnamed;

import com.airbnb.lottie.utils.MiscUtils;
import com.airbnb.lottie.value.Keyframe;

import java.util.List;

public class FloatKeyframeAnimation2 extends BaseKeyframeAnimation2<Float, Float> {

  public FloatKeyframeAnimation2(List<Keyframe<Float>> keyframes) {
    super(keyframes);
  }

  @Override
  Float getValueInternal(Keyframe<Float> keyframe, float keyframeProgress) {
    // Both endpoints are needed for interpolation, so a keyframe missing either one throws at
    // once.
    if (keyframe.startValue == null || keyframe.endValue == null) {
      throw new IllegalStateException("Missing values for keyframe.");
    }
    if (valueCallback != null) {
      Float value = valueCallback.getValueInternal(keyframe.startFrame, keyframe.endFrame,
          keyframe.startValue, keyframe.endValue, keyframeProgress, getLinearCurrentKeyframeProgress(),
          getProgress());
      // A null from the callback means no override, so control falls through to the default
      // interpolation.
      if (value != null) {
        return value;
      }
    }
    // For example, start 10, end 20 and progress 0.25 give 12.5.
    return MiscUtils.lerp(keyframe.startValue, keyframe.endValue, keyframeProgress);
  }
}
