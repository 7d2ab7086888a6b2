/*
 * Holds point keyframes and builds a keyframe animation from them; the no-argument constructor
 * supplies a single keyframe at the origin.
 */
package unnamed;

import android.graphics.PointF;

import com.airbnb.lottie.value.Keyframe;

import java.util.Collections;
import java.util.List;

public class AnimatablePointValue implements AnimatableValue<PointF, PointF> {
  private final List<Keyframe<PointF>> keyframes;

  public AnimatablePointValue(List<Keyframe<PointF>> keyframes) {
    this.keyframes = keyframes;
  }

  public AnimatablePointValue() {
    this.keyframes = Collections.singletonList(new Keyframe<>(new PointF(0f, 0f)));
  }

  @Override
  public BaseKeyframeAnimation2<PointF, PointF> createAnimation() {
    // Only the first keyframe decides the animation type: a static first keyframe yields
    // PointKeyframeAnimation, any other yields StaticKeyframeAnimation. An empty list throws at
    // get(0).
    if (keyframes.get(0).isStatic()) {
      return new PointKeyframeAnimation(keyframes);
    }

    return new StaticKeyframeAnimation(keyframes);
  }
}
