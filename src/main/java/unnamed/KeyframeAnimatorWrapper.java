/*
 * Binds KeyframeValue keyframes to the base animation and builds a KeyframeAnimation over that
 * same keyframe list on request.
 */
package unnamed;

import com.airbnb.lottie.value.Keyframe;

import java.util.List;

public class KeyframeAnimatorWrapper extends BaseKeyframeAnimation<KeyframeValue, KeyframeValue> {
  public KeyframeAnimatorWrapper(List<Keyframe<KeyframeValue>> keyframes) {
    super(keyframes);
  }

  @Override
  public KeyframeAnimation createAnimation() {
    return new KeyframeAnimation(keyframes);
  }
}
