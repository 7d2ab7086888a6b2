/*
 * Produces integer values between Lottie keyframes, letting a value callback override the result
 * and otherwise interpolating linearly.
 */
package unnamed;

import com.airbnb.lottie.value.Keyframe;

import java.util.List;

public class IntegerKeyframeAnimation extends BaseKeyframeAnimation2<Integer, Integer> {

  public IntegerKeyframeAnimation(List<Keyframe<Integer>> keyframes) {
    super(keyframes);
  }

  @Override public Integer getValueInternal(Keyframe<Integer> keyframe, float keyframeProgress) {
    // Both ends must be set; failing here is clearer than a null-unboxing error on the next lines.
    if (keyframe.startValue == null || keyframe.endValue == null) {
      throw new IllegalStateException("Missing values for keyframe.");
    }
    // For example, ends 0 and 255 at progress 0.5 give 127.5, which the final cast truncates to
    // 127.
    int startValue = keyframe.startValue;
    int endValue = keyframe.endValue;
    // A callback that returns null falls back to the linear value.
    if (valueCallback != null) {
      Integer value =
          valueCallback.getValueInternal(keyframe.startFrame, keyframe.endFrame, startValue, endValue, keyframeProgress,
              getLinearCurrentKeyframeProgress(), getProgress());
      if (value != null) {
        return value;
      }
    }
    // Without an override, the two ends are interpolated linearly at the keyframe progress.
    return (int) (startValue + keyframeProgress * (endValue - startValue));
  }
}
