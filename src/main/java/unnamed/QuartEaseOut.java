package unnamed;

import com.daimajia.easing.BaseEasingMethod;

public class QuartEaseOut extends BaseEasingMethod {

  public QuartEaseOut(float duration) {
    super(duration);
  }

  @Override
  public Float calculate(float time, float start, float change, float duration) {
    // Time is rescaled to t/duration - 1, so the curve runs from start to start + change; halfway
    // gives start + change * 15/16.
    return -change * ((time = time / duration - 1) * time * time * time - 1) + start;
  }
}
