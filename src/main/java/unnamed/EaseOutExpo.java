/*
 * Exponential ease-out curve that a base easing class evaluates over a fixed duration.
 */
package unnamed;

import com.daimajia.easing.BaseEasingMethod;

public class EaseOutExpo extends BaseEasingMethod {
  public EaseOutExpo(float duration) {
    super(duration);
  }

  @Override public Float calculate(float time, float value, float change, float duration) {
    // At time equal to duration it returns value + change exactly; elsewhere, half time gives 1 -
    // 2^-5 ≈ 97% of change.
    return (time==duration)? value + change: change * (-(float)Math.pow(2, -10 * time / duration) + 1) + value;
  }
}
