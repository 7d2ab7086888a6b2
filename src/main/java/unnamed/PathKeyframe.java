package unnamed;

import android.graphics.Path;
import android.graphics.PointF;
import android.support.annotation.Nullable;

public class PathKeyframe extends Keyframe2<PointF> {

  @Nullable private Path path;

  public PathKeyframe(com.airbnb.lottie.LottieComposition composition, Keyframe2<PointF> keyframe) {
    super(composition, keyframe.startValue, keyframe.endValue, keyframe.interpolator, keyframe.startFrame, keyframe.endFrame);
    // When start equals end, no path is built, so getPath returns null for a stationary keyframe.
    // A null end value also leaves path null.
    boolean pathCreated = endValue != null && startValue != null && startValue.equals(endValue.x, endValue.y);
    if (endValue != null && !pathCreated) {
      path = CurveUtils.createPath(startValue, endValue, keyframe.controlPoint1, keyframe.controlPoint2);
    }
  }

  @Nullable
  Path getPath() {
    return path;
  }
}
