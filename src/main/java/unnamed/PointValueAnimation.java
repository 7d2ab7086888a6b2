/*
 * A keyframe animation over AdSize values whose default is AdSize(1f, 1f) unless another value or
 * keyframe list is supplied.
 */
package unnamed;

import com.airbnb.lottie.value.Keyframe;

import java.util.List;

public class PointValueAnimation extends BaseKeyframeAnimation<AdSize, AdSize> {
  PointValueAnimation() {
    super(new AdSize(1f, 1f));
  }

  @Override
  public BaseKeyframeAnimation2<AdSize, AdSize> createAnimation() {
    // Each call wraps the current keyframes in a new PointKeyframeAnimation.
    return new PointKeyframeAnimation(keyframes);
  }

  public PointValueAnimation(AdSize defaultValue) {
    super(defaultValue);
  }

  public PointValueAnimation(List<Keyframe<AdSize>> keyframes) {
    super(keyframes);
  }
}
