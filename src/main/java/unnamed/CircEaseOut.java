package unnamed;

import com.daimajia.easing.BaseEasingMethod;

public class CircEaseOut extends BaseEasingMethod {

  public CircEaseOut(float duration) {
    super(duration);
  }

  /*
   * Circular easing: endValue * sqrt(1 - (time / totalDuration - 1)^2) + startValue.
   */
  @Override
  public Float calculate(float time, float startValue, float endValue, float totalDuration) {
    // time is reassigned to time/totalDuration - 1 before squaring. At t=0 this gives startValue, and
    // at t=1 it gives startValue+endValue.
    return endValue * (float) Math.sqrt(1 - (time = time/totalDuration - 1)*time) + startValue;
  }
}
