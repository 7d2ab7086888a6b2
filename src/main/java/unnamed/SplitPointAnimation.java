/*
 * Animates a point whose x and y come from two separate float animations. Setting progress drives
 * both, copies their values into one shared PointF and notifies listeners. It has no keyframes of
 * its own.
 */
package unnamed;

import android.graphics.PointF;

import com.airbnb.lottie.value.Keyframe;

import java.util.Collections;

/**
 * Operates on two animations of floats. It should be used when the x and y properties are
 * animated separately.
 */
public class SplitPointAnimation extends BaseKeyframeAnimation2<PointF, PointF> {
  private final BaseKeyframeAnimation2<Float, Float> xAnimation;
  private final BaseKeyframeAnimation2<Float, Float> yAnimation;

  private final PointF point = new PointF();

  public SplitPointAnimation(BaseKeyframeAnimation2<Float, Float> xAnimation,
      BaseKeyframeAnimation2<Float, Float> yAnimation) {
    super(Collections.<Keyframe<PointF>>emptyList());
    this.xAnimation = xAnimation;
    this.yAnimation = yAnimation;
    // Fills point from the starting progress, so getValue has coordinates before any later
    // progress change.
    setProgress(getProgress());
  }

  @Override public void setProgress(float progress) {
    xAnimation.setProgress(progress);
    yAnimation.setProgress(progress);
    point.set(xAnimation.getValue(), yAnimation.getValue());
    for (int i = 0; i < listeners.size(); i++) {
      listeners.get(i).onValueChanged();
    }
  }

  @Override PointF getValueInternal(Keyframe<PointF> keyframe, float keyframeProgress) {
    // Always returns the same PointF instance, so callers see it change on the next setProgress
    // and must copy it to keep a value.
    return point;
  }

  @Override public PointF getValue() {
    return getValueInternal(null, 0f);
  }
}
