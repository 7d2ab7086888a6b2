package unnamed;

import java.util.List;

public class KeyframeAnimatorWrapper extends BaseKeyframeAnimation<KeyframeValue, KeyframeValue> {
  public KeyframeAnimatorWrapper(List<Keyframe2<KeyframeValue>> keyframes) {
    super(keyframes);
  }

  @Override
  public KeyframeAnimation createAnimation() {
    return new KeyframeAnimation(keyframes);
  }
}
